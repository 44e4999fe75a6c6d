/*
 * Holds the currently selected home tab and notifies registered observers of each new selection,
 * passing the tab itself as the notification argument.
 */
package com.galnevel.client;

import com.galnevel.core.util.AppLogger;
import com.galnevel.datamodel.entities.HomeTabData;

import java.util.Observable;

public class SelectedTabObservable extends Observable {

    private HomeTabData selectedHomeTabData;

    public HomeTabData getSelectedHomeTabData() {
        return selectedHomeTabData;
    }

    public void setSelectedHomeTabData(HomeTabData selectedHomeTabData) {
        // A null selection is ignored, so the previous tab stays selected and no observer is
        // notified.
        if (null != selectedHomeTabData) {
            this.selectedHomeTabData = selectedHomeTabData;
            AppLogger.info("SelectedHomeTabDataObservable", "setSelectedHomeTabData: " + (selectedHomeTabData != null ? selectedHomeTabData.getTabCustomName() : "null"));
            // setChanged must come first, or notifyObservers would notify no one.
            setChanged();
            notifyObservers(selectedHomeTabData);
        }
    }
}
