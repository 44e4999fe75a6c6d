// Stand-in for Twitter Kit's com.twitter.sdk.android.core.models.User (library not served): the profile fields the app reads.
package com.twitter.sdk.android.core.models;

public class User {

    public final String email;
    public final long id;
    public final String name;
    public final String profileImageUrl;

    public User(String email, long id, String name, String profileImageUrl) {
        this.email = email;
        this.id = id;
        this.name = name;
        this.profileImageUrl = profileImageUrl;
    }
}
