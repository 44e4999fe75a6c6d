/*
 * Static string helpers for emptiness checks and word capitalisation.
 */
package com.galnevel.utilities;

import android.text.TextUtils;

public class SnapTextUtil {

    /**
     * Null, "" and "null" in any case count as empty, e.g. "NULL" gives true.
     */
    public static boolean isEmpty(String str){
        str = TextUtils.isEmpty(str) || str.equalsIgnoreCase("null") ? "" : str;
        return TextUtils.isEmpty(str);
    }

    /**
     * Splits on single spaces, so " hello  wORLD" gives "Hello  World", keeping the double space.
     */
    public static String toCamelCase(String s) {
        String[] ar = s.split(" ");
        String word = "";
        for (String s1 : ar) {
            if (s1.length() > 1)
                word += " " + s1.substring(0, 1).toUpperCase() + s1.substring(1).toLowerCase();
            else
                word += " " + s1.toUpperCase();
        }

        return word.trim();
    }
}
