package com.galnevel.sections.catalog.entity.orderlater;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The time slots of one week day; the list holds seven of these, Sunday first.
 */
public class SlotsData {
    @Expose
    private String day;
    /**
     * Stays an empty list when the day's JSON has no slots key.
     */
    @Expose
    private List<Slot> slots = new ArrayList<>();

    public String getDay() {
        return day;
    }

    public List<Slot> getSlots() {
        return slots;
    }
}
