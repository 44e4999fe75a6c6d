/*
 * Fluent wrapper over a Bundle. The UI command methods delegate to the matching UiCommandBundler
 * call, and the put methods write raw keys, all into the same Bundle. getBundle returns that
 * Bundle for NavigationUICommand.applyBundle and other readers. Every method returns this so calls
 * can be chained.
 */
package com.galnevel.navigation.ui;

import android.os.Bundle;
import android.os.Parcelable;

import com.galnevel.datamodel.entities.HomeTabData;

import java.util.ArrayList;

public class UiCommandBuilder {
    private Bundle bundle;

    /**
     * Keeps the given Bundle itself, so every call below also changes the caller's Bundle.
     */
    public UiCommandBuilder(Bundle bundle) {
        this.bundle = bundle;
    }

    public UiCommandBuilder() {
        bundle = new Bundle();
    }

    /**
     * Show and hide pairs go through UiCommandBundler, which removes the opposite key, so the
     * later of two opposite calls wins.
     */
    public UiCommandBuilder hideTopBar() {
        UiCommandBundler.hideTopBar(bundle);
        return this;
    }

    public UiCommandBuilder showTopBar() {
        UiCommandBundler.showTopBar(bundle);
        return this;
    }

    public UiCommandBuilder hideMenuIcon() {
        UiCommandBundler.hideMenuIcon(bundle);
        return this;
    }

    public UiCommandBuilder showMenuIcon() {
        UiCommandBundler.showMenuIcon(bundle);
        return this;
    }

    public UiCommandBuilder showBoxBelowTopBar() {
        UiCommandBundler.showBoxBelowTopBar(bundle);
        return this;
    }

    public UiCommandBuilder showTopBarRightIcon() {
        UiCommandBundler.showTopBarRightIcon(bundle);
        return this;
    }

    /**
     * Writes only the disable key; no method here turns navigation back on.
     */
    public UiCommandBuilder disableNavigation() {
        UiCommandBundler.disableNavigation(bundle);
        return this;
    }

    public UiCommandBuilder setTopBarTitle(String title) {
        UiCommandBundler.setTopBarTitle(bundle, title);
        return this;
    }

    public UiCommandBuilder setHomeTabData(HomeTabData homeTabData) {
        UiCommandBundler.setHomeTabData(bundle, homeTabData);
        return this;
    }

    public UiCommandBuilder setPropertyFragmentName(String name) {
        UiCommandBundler.setPropertyFragmentName(bundle, name);
        return this;
    }

    public UiCommandBuilder hideTopBarTitle() {
        UiCommandBundler.hideTopBarTitle(bundle);
        return this;
    }

    /**
     * Marks the transaction type "ADD", which NavigationUICommand treats as an add transaction.
     */
    public UiCommandBuilder addFragmentTransaction() {
        UiCommandBundler.addFragmentTransaction(bundle);
        return this;
    }

    /**
     * The current screen stays under the new one (showFragmentByClassName reads
     * ADD_TO_BACK_STACK); clearTop is the opposite, and the last call wins.
     */
    public UiCommandBuilder addToBackStack() {
        bundle.putBoolean("ADD_TO_BACK_STACK", true);
        return this;
    }

    /**
     * The current screen is popped before the new one is added.
     */
    public UiCommandBuilder clearTop() {
        bundle.putBoolean("ADD_TO_BACK_STACK", false);
        return this;
    }

    /*
        Standard Bundler Passthrough Methods
     */
    public Bundle getBundle() {
        // Returns the live Bundle rather than a copy, so builder calls made afterwards still
        // change it.
        return bundle;
    }

    /**
     * Raw puts share the Bundle with the command keys, so a put with one of those keys replaces
     * that command.
     */
    public UiCommandBuilder putFloat(String key, float value) {
        bundle.putFloat(key, value);
        return this;
    }

    public UiCommandBuilder putParcelable(String key, Parcelable p) {
        bundle.putParcelable(key, p);
        return this;
    }

    public UiCommandBuilder putParcelableList(String key, ArrayList<? extends Parcelable> data) {
        bundle.putParcelableArrayList(key, data);
        return this;
    }

    public UiCommandBuilder putBoolean(String key, boolean value) {
        bundle.putBoolean(key, value);
        return this;
    }

    public UiCommandBuilder putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public UiCommandBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

}
