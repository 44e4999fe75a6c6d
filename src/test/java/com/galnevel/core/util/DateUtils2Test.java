/*
 * Checks DateUtils2's timestamp formatting and its English day-of-month suffixes.
 */
package com.galnevel.core.util;

import static org.junit.Assert.assertEquals;

import java.util.TimeZone;

import org.junit.Test;

public class DateUtils2Test {

    @Test
    public void timestampsAreSecondsAndEmptyValuesShowADash() {
        TimeZone saved = TimeZone.getDefault();
        // The default zone is pinned to UTC and restored in finally, so the expected text holds on
        // any machine and later tests keep their zone. An input of 60 formats as 00:01, one minute
        // past the epoch, which shows the input is in seconds.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            assertEquals("1970-01-01 00:01", DateUtils2.formatTimestamp("60", "yyyy-MM-dd HH:mm"));
        } finally {
            TimeZone.setDefault(saved);
        }
        for (String empty : new String[]{"null", "", "TRUE", "false"}) {
            assertEquals("-", DateUtils2.formatTimestamp(empty, "yyyy"));
        }
    }

    @Test
    public void dayOfMonthSuffixTreatsTheTeensAsTh() {
        assertEquals("st", DateUtils2.getDayOfMonthSuffix(21));
        assertEquals("nd", DateUtils2.getDayOfMonthSuffix(2));
        assertEquals("rd", DateUtils2.getDayOfMonthSuffix(23));
        assertEquals("th", DateUtils2.getDayOfMonthSuffix(12));
        assertEquals("th", DateUtils2.getDayOfMonthSuffix(13));
    }
}
