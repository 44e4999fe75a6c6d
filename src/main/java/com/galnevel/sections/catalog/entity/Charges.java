/*
 * Holds one label and value pair, read as text from the JSON keys of the same names.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Charges {

    @Expose
    @SerializedName("label")
    public String label;
    @Expose
    @SerializedName("value")
    public String value;

}
