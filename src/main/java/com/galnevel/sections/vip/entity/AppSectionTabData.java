/*
 * Gson-mapped model for one tab entry of a section, filled from JSON whose keys are tabCustomName,
 * tab_id, section_detail, id and a nested Tab object, and read back through plain getters and
 * setters that neither check nor convert values. Any key missing from the JSON leaves its field
 * null.
 */
package com.galnevel.sections.vip.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.galnevel.datamodel.entities.BaseDataModel;
import com.galnevel.datamodel.entities.TabDataModel;

public class AppSectionTabData extends BaseDataModel {

    @SerializedName("tabCustomName")
    @Expose
    private String tabCustomName;
    @SerializedName("tab_id")
    @Expose
    private String tabId;
    @SerializedName("section_detail")
    @Expose
    private String sectionDetail;
    @SerializedName("id")
    @Expose
    private String id;
    /**
     * The capitalised JSON key "Tab" holds a whole nested object, not a string like the other
     * fields, and is parsed into a TabDataModel.
     */
    @SerializedName("Tab")
    @Expose
    private TabDataModel tabdata;

    /**
     *
     * @return
     * The id
     */
    public String getId() {
        return id;
    }

    /**
     *
     * @param id
     * The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     *
     * @return
     * The tab id
     */
    public String getTabId() {
        return tabId;
    }

    /**
     *
     * @param tabId
     * The tab_id
     */
    public void setTabId(String tabId) {
        this.tabId = tabId;
    }

    /**
     *
     * @return
     * The tab custom name
     */
    public String getTabCustomName() {
        return tabCustomName;
    }

    /**
     *
     * @param tabCustomName
     * The tabCustomName
     */
    public void setTabCustomName(String tabCustomName) {
        this.tabCustomName = tabCustomName;
    }

    /**
     *
     * @return
     * The sectionDetail
     */
    public String getSectionDetail() {
        return sectionDetail;
    }

    /**
     *
     * @param sectionDetail
     * The section_detail
     */
    public void setSectionDetail(String sectionDetail) {
        this.sectionDetail = sectionDetail;
    }

    /**
     * Returns null when the response carried no "Tab" object.
     */
    public TabDataModel getTabdata() {
        return tabdata;
    }

    public void setTabdata(TabDataModel tabdata) {
        this.tabdata = tabdata;
    }
}
