package com.galnevel.genericpage;

/**
 * One input of a generic page form: key is the field id ("-1" for the amount field a payment page
 * adds), inputType one of Text, Number, Date, Time, DateTime, Dropdown, options the comma-separated
 * dropdown choices and label the hint shown in the input.
 */
public class FormField {
    private String key;
    private String inputType;
    private String title;
    /**
     * Raw comma-separated text. GenericTextView splits it on commas and trims each choice.
     */
    private String options;
    private String label;
    /**
     * When true, an empty input reads as "NULL" instead of "" in GenericEditText, GenericButton
     * and GenericTextView.
     */
    private boolean required;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(String inputType) {
        this.inputType = inputType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getOptions() {
        return options;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }
}
