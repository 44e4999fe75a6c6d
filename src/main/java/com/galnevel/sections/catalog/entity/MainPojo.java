/*
 * Wraps one exposed Result from a response, readable only through getResult.
 */
package com.galnevel.sections.catalog.entity;

import com.google.gson.annotations.Expose;

public class MainPojo {
    @Expose
    private Result result;

    public Result getResult() {
        return result;
    }
}
