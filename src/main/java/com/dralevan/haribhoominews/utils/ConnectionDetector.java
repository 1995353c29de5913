/*
 * Asks the system ConnectivityManager for the active network and reports true only when one exists
 * and is connected. A missing service or no active network both give false. Being connected does
 * not show that the internet is reachable.
 */
package com.dralevan.haribhoominews.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network, so a failed request can say
 * "Network not available".
 */
public class ConnectionDetector {

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
