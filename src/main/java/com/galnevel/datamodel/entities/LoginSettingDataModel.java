/*
 * Holds login screen settings: four flags for which fields are required, an id, two app-related
 * ids, an image value, and username and password strings with their hints, plus a lost-pin text.
 * It is a plain getter and setter holder with no parceling or serialization of its own.
 */
package com.galnevel.datamodel.entities;

public class LoginSettingDataModel{
    /**
     * Each flag is false until its setter runs. The getters and setters use names without the is_
     * prefix, such as setdobRequired for is_dob_required.
     */
    private boolean is_anniversary_required, is_dob_required,is_last_name_required, is_gender_required;
    /**
     * id is a String here, so it is stored without any numeric conversion.
     */
    private  String id;
    /**
     * Every String field starts as null. Each one is exposed through an accessor named after the
     * field, with its underscores kept.
     */
    private String apptab_id, mobapp_id, img, reenter_password, reenter_password_hint, username, username_hint,
            password, password_hint, lost_pin_text;


    public boolean isAnniversaryRequired() {
        return is_anniversary_required;
    }

    public void setAnniversaryRequired(boolean is_anniversary_required) {
        this.is_anniversary_required = is_anniversary_required;
    }

    public boolean isDobRequired() {
        return is_dob_required;
    }

    /**
     * The setter name begins with a lowercase d, so callers have to use setdobRequired exactly as
     * written.
     */
    public void setdobRequired(boolean is_dob_required) {
        this.is_dob_required = is_dob_required;
    }

    public boolean isLastNameRequired() {
        return is_last_name_required;
    }

    /**
     * This setter is spelled setlastNameRequired, in lowercase, while its getter is
     * isLastNameRequired.
     */
    public void setlastNameRequired(boolean is_last_name_required) {
        this.is_last_name_required = is_last_name_required;
    }

    public boolean isGenderRequired() {
        return is_gender_required;
    }

    public void setGenderRequired(boolean is_gender_required) {
        this.is_gender_required = is_gender_required;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApptab_id() {
        return apptab_id;
    }

    public void setApptab_id(String apptab_id) {
        this.apptab_id = apptab_id;
    }

    public String getMobapp_id() {
        return mobapp_id;
    }

    public void setMobapp_id(String mobapp_id) {
        this.mobapp_id = mobapp_id;
    }

    public String getReenter_password() {
        return reenter_password;
    }

    public void setReenter_password(String reenter_password) {
        this.reenter_password = reenter_password;
    }

    public String getReenter_password_hint() {
        return reenter_password_hint;
    }

    public void setReenter_password_hint(String reenter_password_hint) {
        this.reenter_password_hint = reenter_password_hint;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername_hint() {
        return username_hint;
    }

    public void setUsername_hint(String username_hint) {
        this.username_hint = username_hint;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword_hint() {
        return password_hint;
    }

    public void setPassword_hint(String password_hint) {
        this.password_hint = password_hint;
    }

    public String getLost_pin_text() {
        return lost_pin_text;
    }

    public void setLost_pin_text(String lost_pin_text) {
        this.lost_pin_text = lost_pin_text;
    }

    /**
     * img is a plain String that is returned exactly as set. It is not parsed or loaded here.
     */
    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

}
