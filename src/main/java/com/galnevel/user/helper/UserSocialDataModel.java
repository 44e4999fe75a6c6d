/*
 * Holds profile fields (email, name, photo, social id, birthday) together with the
 * UserController.LoginMethod they belong to. Each setter returns this, so a model can be filled in
 * one chained expression.
 */
package com.galnevel.user.helper;

public class UserSocialDataModel {
    private String email,name,photo, socialId,birthday;
    private UserController.LoginMethod loginMethod;

    public String getEmail() {
        return email;
    }

    /**
     * For example, new UserSocialDataModel().setEmail(e).setName(n) returns the same object with
     * both fields set; fields never set stay null.
     */
    public UserSocialDataModel setEmail(String email) {
        this.email = email;return this;
    }

    public String getName() {
        return name;
    }

    public UserSocialDataModel setName(String name) {
        this.name = name;return this;
    }

    public String getPhoto() {
        return photo;
    }

    public UserSocialDataModel setPhoto(String photo) {
        this.photo = photo;return this;
    }

    public String getSocialId() {
        return socialId;
    }

    public UserSocialDataModel setSocialId(String socialId) {
        this.socialId = socialId;return this;
    }

    public String getBirthday() {
        return birthday;
    }

    public UserSocialDataModel setBirthday(String birthday) {
        this.birthday = birthday;return this;
    }

    public UserController.LoginMethod getLoginMethod() {
        return loginMethod;
    }

    public UserSocialDataModel setLoginMethod(UserController.LoginMethod loginMethod) {
        this.loginMethod = loginMethod;return this;
    }
}
