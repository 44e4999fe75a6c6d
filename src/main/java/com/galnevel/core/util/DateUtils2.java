/*
 * Date text helpers: formatting a string of seconds since the epoch, choosing the English ordinal
 * suffix for a day of the month, and converting a date string from one pattern to another.
 * Formatters are created on each call with the default locale and time zone.
 */
package com.galnevel.core.util;

import android.annotation.SuppressLint;
import android.support.v4.util.Preconditions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils2 {

    public static String formatTimestamp(String timeStamp, String format) {
        // These sentinel strings give "-"; any other non-numeric text throws
        // NumberFormatException, and a null timeStamp throws NullPointerException.
        if(timeStamp.equalsIgnoreCase("null") ||
                timeStamp.equalsIgnoreCase("") ||
                timeStamp.equalsIgnoreCase("true") ||
                timeStamp.equalsIgnoreCase("false"))
            return "-";

        // The input is in seconds, so multiplying by 1000 gives milliseconds; "1" becomes 1000 ms
        // after the epoch.
        Date resultdate = new Date(Long.parseLong(timeStamp) * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String date2 = sdf.format(resultdate);
        return date2;
    }


    @SuppressLint("RestrictedApi")
    public static String getDayOfMonthSuffix(final int n) {
        // Days outside 1 to 31 throw IllegalArgumentException.
        Preconditions.checkArgument(n >= 1 && n <= 31, "illegal day of month: " + n);

        // 11, 12 and 13 are checked first because their last digit would otherwise pick "st", "nd"
        // or "rd"; 12 gives "th" while 22 gives "nd".
        if (n >= 11 && n <= 13) {
            return "th";
        }
        switch (n % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }


    public static String reformatDate(String time, String inputformat, String outformat) {
        SimpleDateFormat inputSdf = new SimpleDateFormat(inputformat, Locale.getDefault());
        Date dateTime = null;

        try {
            dateTime = inputSdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat outputSdf = new SimpleDateFormat(outformat, Locale.getDefault());

        // If parsing failed, dateTime is still null here, so "-" is returned as for unusable timestamps.
        if (dateTime == null)
            return "-";
        return outputSdf.format(dateTime);
    }

}
