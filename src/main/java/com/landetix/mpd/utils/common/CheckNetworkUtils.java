/*
 * Answers whether the device has a connected network by asking ConnectivityManager for the active
 * network.
 */
package com.landetix.mpd.utils.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetworkUtils {
    /**
     * True when the device has a connected network.
     */
    public static boolean checkNet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the service there is nothing to ask, so the answer is no network.
        if (connectivityManager == null) {
            return false;
        }
        // getActiveNetworkInfo gives null when there is no default network, and that also counts
        // as offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
