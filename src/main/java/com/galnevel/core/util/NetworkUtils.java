package com.galnevel.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the device's active network from the connectivity service.
 */
public class NetworkUtils {

    /**
     * @return the active network, or null when there is none
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        // getSystemService can return null; there is then no network to report.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * False when no network is active, and also when one is active but not yet connected.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }
}
