/*
 * Keeps one process-wide tracker that holds the application context. Its event, user-event and
 * parameter methods take a name and a string map, do nothing with them, and return the same
 * instance so that calls can be chained.
 */
package com.galnevel.analytics;

import android.content.Context;

import java.util.Map;

public class AnalyticsTracker {
    private static final String TAG = "a";
    private static AnalyticsTracker instance;
    private Context context;

    private AnalyticsTracker(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Creates the instance on the first call only; later calls ignore their context argument and
     * get that first instance.
     */
    public static synchronized AnalyticsTracker getInstance(Context context) {
        AnalyticsTracker analyticsTracker;
        synchronized (AnalyticsTracker.class) {
            if (instance == null) {
                instance = new AnalyticsTracker(context);
            }
            analyticsTracker = instance;
        }
        return analyticsTracker;
    }

    public final AnalyticsTracker addEvent(String str, Map<String, String> map) {
        return this;
    }

    public final AnalyticsTracker addUserEvent(String str, Map<String, String> map) {
        return this;
    }

    public final AnalyticsTracker addParams(Map<String, String> map) {
        return this;
    }
}
