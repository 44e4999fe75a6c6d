package com.galnevel.sections.catalog.entity.orderlater;

import com.google.gson.annotations.Expose;

/**
 * One delivery time slot, "from" and "to" in H:mm form; isSelected is screen state only.
 */
public class Slot {
    @Expose
    private String from;
    @Expose
    private String to;
    /**
     * Transient, so Gson and Java serialization skip it. It never comes from or goes to the
     * server.
     */
    public transient boolean isSelected;

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }
}
