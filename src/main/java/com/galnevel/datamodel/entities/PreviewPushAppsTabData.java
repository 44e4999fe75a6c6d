/*
 * Holds eight string values describing an app tab, such as ids, custom and page names and a model
 * name, as a plain bean. The no-argument constructor leaves every field null. Each getter and
 * setter reads or stores its field directly, with no validation or conversion.
 */
package com.galnevel.datamodel.entities;

public class PreviewPushAppsTabData {
	/**
	 * All eight are declared String, so the ids here are held as text rather than numbers.
	 */
	private String appTab_id, appTab_tab_id, mobapp_id, tabCustomName,
			tab_id, tabName, modelName, pageTabName;

	public PreviewPushAppsTabData() {

	}
	public String getAppTab_id() {
		return appTab_id;
	}
	public void setAppTab_id(String appTab_id) {
		this.appTab_id = appTab_id;
	}
	public String getAppTab_tab_id() {
		return appTab_tab_id;
	}
	public void setAppTab_tab_id(String appTab_tab_id) {
		this.appTab_tab_id = appTab_tab_id;
	}
	public String getMobapp_id() {
		return mobapp_id;
	}
	public void setMobapp_id(String mobapp_id) {
		this.mobapp_id = mobapp_id;
	}
	public String getTabCustomName() {
		return tabCustomName;
	}
	public void setTabCustomName(String tabCustomName) {
		this.tabCustomName = tabCustomName;
	}
	public String getTab_id() {
		return tab_id;
	}
	public void setTab_id(String tab_id) {
		this.tab_id = tab_id;
	}
	public String getTabName() {
		return tabName;
	}
	public void setTabName(String tabName) {
		this.tabName = tabName;
	}
	public String getModelName() {
		return modelName;
	}
	public void setModelName(String modelName) {
		this.modelName = modelName;
	}
	public String getPageTabName() {
		return pageTabName;
	}
	public void setPageTabName(String pageTabName) {
		this.pageTabName = pageTabName;
	}

}
