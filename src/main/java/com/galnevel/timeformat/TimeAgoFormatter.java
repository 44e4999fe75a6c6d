package com.galnevel.timeformat;

import android.content.Context;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import java.util.Date;

/**
 * Describes a past moment relative to now ("5 minutes ago", "2 days ago"). Moments more than a
 * week back are shown as a date in the user's date format.
 */
public class TimeAgoFormatter {

    private final Context context;

    public TimeAgoFormatter(Context context) {
        this.context = context;
    }

    /**
     * @param timeMillis the moment, in milliseconds since the epoch
     */
    public String formatTimeAgo(long timeMillis) {
        long now = System.currentTimeMillis();
        // Math.abs makes moments more than a week ahead fall back to a date as well.
        if (Math.abs(now - timeMillis) >= DateUtils.WEEK_IN_MILLIS) {
            return DateFormat.getDateFormat(context).format(new Date(timeMillis));
        }
        // Counts in whole minutes at the finest, so seconds are never shown.
        return DateUtils.getRelativeTimeSpanString(timeMillis, now, DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
