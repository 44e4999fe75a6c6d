/*
 * Static log calls grouped by level (verbose, info, warn, debug, error), each taking a tag and
 * message, with some overloads also taking a Throwable.
 */
package com.galnevel.core.util;

/**
 * Logging is disabled: every method ignores its arguments and returns 0.
 */
public class AppLogger {
    /**
     * The int return keeps the same shape as the platform Log methods, so call sites can switch
     * between them without changes.
     */
    public static int verbose(String tag, String msg) {
        return 0;
    }

    public static int verbose(String tag, String msg, Throwable tr) {
        return 0;
    }

    public static int verbose(String tag, Throwable tr) {
        return 0;
    }


    public static int info(String tag, String msg) {
        return 0;
    }

    public static int info(String tag, String msg, Throwable tr) {
        return 0;
    }

    public static int warn(String tag, String msg) {
        return 0;
    }

    public static int debug(String tag, String msg) {
        return 0;
    }

    public static int error(String tag, String msg) {
        return 0;
    }

}
