// Stand-in for com.google.firebase.messaging.RemoteMessage (Firebase Messaging is not served): the message's data keys as a map and its notification block, taken from a Bundle of extras like the library's.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    /**
     * String extras become the data map; "gcm.notification.title" and "gcm.notification.body",
     * when present, make the notification block.
     */
    public RemoteMessage(Bundle bundle) {
        String title = null;
        String body = null;
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (!(value instanceof String)) continue;
            if (key.equals("gcm.notification.title")) {
                title = (String) value;
            } else if (key.equals("gcm.notification.body")) {
                body = (String) value;
            } else {
                // Other gcm. and google. keys land in the data map here; the library leaves them
                // out.
                data.put(key, (String) value);
            }
        }
        notification = title != null || body != null ? new Notification(title, body) : null;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
