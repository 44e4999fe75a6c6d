/*
 * Carries five string values (tab, section and record ids, a custom value and a type) with a plain
 * getter and setter for each and no other logic. Every field starts null until it is set.
 */
package com.galnevel.datamodel.entities;

public class QRCodeResultDataModel {

    /**
     * The ids are kept as strings, not parsed numbers.
     */
    private String tab_id;
    private String section_id;
    private String record_id;
    private  String custom;
    private String type;


    public String getTab_id() {
        return tab_id;
    }

    public void setTab_id(String tab_id) {
        this.tab_id = tab_id;
    }

    public String getSection_id() {
        return section_id;
    }

    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }

    public String getRecord_id() {
        return record_id;
    }

    public void setRecord_id(String record_id) {
        this.record_id = record_id;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
