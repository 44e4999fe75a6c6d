package com.galnevel.storelogin.modals;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the notification records the backend sends (parsed with Gson). linkType says what a
 * link opens: 1, 3 and 4 an invoice, 2 order tracking, 7 a survey. Two rows with the same id are
 * the same notification, so a page that repeats a row shows it once.
 */
public class NotificationDataModel {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("message")
    private String message;
    @SerializedName("datetime")
    private String datetime;
    @SerializedName("type")
    private String type;
    @SerializedName("link")
    private String link;
    /**
     * 0 when "link_type" is absent, a value none of the listed link types use.
     */
    @SerializedName("link_type")
    private int linkType;
    @SerializedName("user_responded")
    private boolean userResponded;
    @SerializedName("valid_survey_for_user")
    private boolean validSurveyForUser;

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getType() {
        return type;
    }

    public String getLink() {
        return link;
    }

    public int getLinkType() {
        return linkType;
    }

    public boolean isUserResponded() {
        return userResponded;
    }

    public boolean isValidSurveyForUser() {
        return validSurveyForUser;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NotificationDataModel)) return false;
        NotificationDataModel other = (NotificationDataModel) o;
        // Rows with an id are equal when the ids match. Rows without one are equal only to
        // themselves, since super.equals is identity.
        return id != null ? id.equals(other.id) : other.id == null && super.equals(o);
    }

    @Override
    public int hashCode() {
        // Matches equals: the id's hash when present, the identity hash otherwise. Hash sets
        // therefore drop repeated rows only when they carry an id.
        return id != null ? id.hashCode() : System.identityHashCode(this);
    }
}
