/*
 * Static notice screen for a catalog tab that cannot take orders: it shows the tab name as the
 * title when the arguments carry the tab, and a fixed message.
 */
package com.galnevel.sections.catalog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigfishventures.bigfish.R;
import com.galnevel.client.TopBarScreen;
import com.galnevel.datamodel.entities.HomeTabData;
import com.galnevel.sections.catalog.contract.CatalogFragmentMarker;

/**
 * Shown for a catalog tab when none of its locations offers delivery, pickup or dine-in.
 */
public class NoOrderingFragment extends TopBarScreen implements CatalogFragmentMarker {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_no_ordering, container, false);
        // With no arguments or no tab data, the title keeps its layout text.
        HomeTabData homeTabData = getArguments() != null ? (HomeTabData) getArguments().getParcelable("HOME_TAB_DATA") : null;
        if (homeTabData != null) {
            ((TextView) rootView.findViewById(R.id.tvTitle)).setText(homeTabData.getTabCustomName());
        }
        ((TextView) rootView.findViewById(R.id.tvMessage)).setText(R.string.message_no_ordering);
        return rootView;
    }
}
