/*
 * Holds one parsed card section: its id, app tab id, label, description and photo data, all set
 * through setters after the no-argument constructor. Only the photo data can be read back, through
 * getPhotoData.
 */
package com.galnevel.cards;

import com.galnevel.datamodel.entities.PhotoDataModel;

public class CardTabData {

    private String id, apptabId;
    private String label, description;
    private PhotoDataModel photoData;

    public CardTabData(){}

    public void setId(String id){
        this.id = id;
    }

    public void setApptabId(String apptabId){
        this.apptabId = apptabId;
    }

    public void setLabel(String label){
        this.label = label;
    }

    public void setDescription(String desc){
        this.description = desc;
    }

    public PhotoDataModel getPhotoData() {
        return photoData;
    }

    public void setPhotoData(PhotoDataModel photoData) {
        this.photoData = photoData;
    }
}
