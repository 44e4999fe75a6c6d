/*
 * Top-level menu payload: a list of first-level menus, an id, a string flag for hiding the
 * veg/non-veg filter, and an integer bmi_enabled flag. When keys are absent, the initializers give
 * an empty list, an empty id and "1".
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RootMenu {
  @Expose private List<L1Menu> menu = new ArrayList<>();
  @Expose private String id = "";
  /**
   * Has no setter here, so the "1" default changes only through deserialization.
   */
  @Expose private String hide_veg_nonveg_filter = "1";
  @Expose @SerializedName("bmi_enabled")
  private int bmiEnabled;

  public String getHide_veg_nonveg_filter() {
    return hide_veg_nonveg_filter;
  }

  public int getBmiEnabled() {
    return bmiEnabled;
  }

  public void setBmiEnabled(int bmiEnabled) {
    this.bmiEnabled = bmiEnabled;
  }

  public String getId() {
    return id;
  }

  public List<L1Menu> getMenu() {
    return menu;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setMenu(List<L1Menu> menu) {
    this.menu = menu;
  }
}
