/*
 * Wraps one Gson-exposed Data payload, which its getter and setter read and replace.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;

public class Result {

    @Expose
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

}
