/*
 * Decides whether a direct connection to a video source's device should be tried, and splits a
 * stream URL into username, password and address entries keyed by the constants below.
 */
package com.dortedex.avhs.helpers;

import android.net.Uri;
import android.util.SparseArray;

import com.dortedex.avhs.GuardianApplication;
import com.dortedex.avhs.data.VideoSource;
import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.util.NetworkConnectivityHelper;

import java.util.Locale;

public class DirectConnectionHelper {

    public static final int USERNAME_KEY = 1;
    public static final int PASSWORD_KEY = 2;
    public static final int ADDRESS_KEY = 3;
    public static final int DEFAULT_PORT = 80;

    private static final String RTSP_PREFIX = "rtsp";

    /**
     * All three checks must pass: on Wi-Fi, the parent device allows direct connection, and the
     * client IP from settings equals the device's WAN IP; a null client IP gives false.
     */
    public boolean shouldAttemptDirectConnection(VideoSource videoSource) {
        if (!NetworkConnectivityHelper.isConnectedToWifi(GuardianApplication.getContext())) {
            return false;
        }
        if (!videoSource.getParentDevice().getTryDirectConnection()) {
            return false;
        }

        String clientIp = SettingsPrefsHelper.Companion.getInstance().getClientIpAddress();
        String wanIp = videoSource.getParentDevice().getWanIp();
        AxisLog.d("clientIp=" + clientIp + ", wanIp=" + wanIp);

        return null != clientIp && clientIp.equals(wanIp);
    }

    public static SparseArray<String> parseUrl(String url) {
        SparseArray<String> sparseArray = new SparseArray<>();

        // RTSP-url:
        String[] urlArray;
        if (url.toLowerCase(Locale.US).startsWith(RTSP_PREFIX)) {
            urlArray = url.split("(://|:|@|/)");
            if (urlArray.length < 4) {
                return sparseArray;
            }
            sparseArray.put(USERNAME_KEY, urlArray[1]);
            sparseArray.put(PASSWORD_KEY, urlArray[2]);
            sparseArray.put(ADDRESS_KEY, urlArray[3]);
        }
        else {
            // Other URLs give only ADDRESS_KEY, set to the host that Uri parses.
            sparseArray.put(ADDRESS_KEY, Uri.parse(url).getHost());
        }

        return sparseArray;
    }

}
