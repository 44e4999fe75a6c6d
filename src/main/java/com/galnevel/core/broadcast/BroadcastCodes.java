/*
 * Shared constant array of broadcast action name strings, exposed through an interface.
 */
package com.galnevel.core.broadcast;

public interface BroadcastCodes {

    public static final String[] broadcastActions = {"BCAST_REQUEST_TIMED_OUT", "BCAST_REQUEST_NETWORK_ERROR", "BCAST_REQUEST_SERVER_ERROR", "BCAST_FAN_SESSSION_EXPIRED", "BCAST_CONNECTIVITY_ERROR", "BCAST_USER_LOGGED_IN",
            "BCAST_USER_LOGGED_OUT"};

}
