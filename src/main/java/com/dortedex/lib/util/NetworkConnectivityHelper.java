/*
 * Static Wi-Fi check on the device's active network; the private constructor keeps the class from
 * ever being instantiated.
 */
package com.dortedex.lib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/**
 * Answers questions about the device's current network connection.
 */
public class NetworkConnectivityHelper {

    private NetworkConnectivityHelper() {
    }

    /**
     * True only when the active network exists and carries Wi-Fi; no network counts as not Wi-Fi.
     */
    public static boolean isConnectedToWifi(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }

        Network network = connectivityManager.getActiveNetwork();
        // Capabilities are requested only when an active network exists; a null network or null
        // capabilities both make the result false rather than throwing.
        NetworkCapabilities capabilities = network == null ? null : connectivityManager.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }
}
