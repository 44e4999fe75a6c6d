package com.galnevel.utilities;

/**
 * This class for all constants related to activity request codes
 */
public class ActivityRequestCode
{
    /**
     * Request codes must be unique among the codes a single activity handles, or results get
     * routed to the wrong handler.
     */
    public static final int ACTION_SCAN_QR_FOR_ADDING_WALLET_MONEY = 1;
}
