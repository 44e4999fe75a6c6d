/*
 * Lifecycle states that CoreActivity records as each callback runs.
 */
package com.galnevel.core;

public enum ActivityState {
    CREATED,
    RESUMED,
    PAUSED,
    STOPPED,
    DESTROYED,
    RESTARTED,
    STARTED
}
