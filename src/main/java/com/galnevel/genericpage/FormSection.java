package com.galnevel.genericpage;

import com.galnevel.datamodel.entities.CurrencyDataModel;

import java.util.ArrayList;

/**
 * A generic page form and its fields. JSONParsingData fills the page-level values into these
 * setters: title holds the page id, description the apptab id, hint the amount, required whether
 * the page takes a payment and options the submit button's label.
 */
public class FormSection {
    private String title;
    private String description;
    /**
     * The amount is kept as text, not as a number.
     */
    private String hint;
    /**
     * True when the page takes a payment. The form then carries the amount field keyed "-1".
     */
    private boolean required;
    private String options;
    private CurrencyDataModel currency;
    /**
     * Null until setFields is called. Fields keep the order of the list as it was filled.
     */
    private ArrayList<FormField> fields;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public void setCurrency(CurrencyDataModel currency) {
        this.currency = currency;
    }

    public ArrayList<FormField> getFields() {
        return fields;
    }

    public void setFields(ArrayList<FormField> fields) {
        this.fields = fields;
    }
}
