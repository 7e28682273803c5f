/*
 * Parses a deep-link URI into provider, credential and playback parameters and keeps the result in
 * one static instance until destroy clears it. newInstance replaces any earlier instance. It reads
 * the authority and the query parameters, classifies the link as credentials, live view, playback
 * or unknown, and starts the deep-link analytics measurement. destroy logs that classification
 * only when it is told this is the first creation. Missing or unparsable numbers stay at sentinel
 * values, and getAccount turns null strings into empty ones.
 */
package com.dortedex.avhs;

import android.net.Uri;

import com.dortedex.avhs.analytics.AnalyticsAPI;
import com.dortedex.avhs.data.Account;

public class LinkSessionHandler {
    /**
     * Sentinel for an absent int. The timestamp field also starts at this value, widened to long,
     * to mean "no timestamp parameter".
     */
    static final int UNDEFINED = Integer.MIN_VALUE;
    /**
     * Sentinel for a timestamp that was present but negative or not a number. It differs from
     * UNDEFINED so that setType can tell a bad timestamp from a missing one.
     */
    static final long INVALID = Long.MIN_VALUE;
    private static final String PARAM_DEVICE_ID = "deviceid";
    private static final String PARAM_PASSWORD = "p";
    private static final String PARAM_SITE_ID = "siteid";
    private static final String PARAM_TIMESTAMP = "timestamp";
    private static final String PARAM_USERNAME = "u";
    private static final String PARAM_VIDEO_SOURCE_ID = "videosourceid";

    private static LinkSessionHandler instance;

    private String loginUrl;
    private String username;
    private String password;
    private int siteId = UNDEFINED;
    private String deviceId;
    private int videoSourceId = UNDEFINED;
    private long timestamp = UNDEFINED;
    private URIType type = URIType.UNKNOWN;

    private LinkSessionHandler() {
    }

    public static LinkSessionHandler newInstance(Uri uri) {
        // Any earlier instance is dropped here without being logged; only destroy logs a link
        // type.
        instance = new LinkSessionHandler();
        instance.parseLink(uri);
        AnalyticsAPI.INSTANCE.startMeasuring("deep_link");
        return instance;
    }

    public static LinkSessionHandler currentInstance() {
        return instance;
    }

    /**
     * With isFirstCreation false the instance is cleared without logging. With no instance the
     * method only assigns null.
     */
    public static void destroy(boolean isFirstCreation) {
        if (instance != null && isFirstCreation) {
            AnalyticsAPI.INSTANCE.logDeepLink(instance.type);
        }
        instance = null;
    }

    public int getSiteId() {
        return siteId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getVideoSourceId() {
        return videoSourceId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getProviderUrl() {
        return loginUrl;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public URIType getType() {
        return type;
    }

    /**
     * Null fields become empty strings, so an Account is built even from a link that has no
     * authority or credentials.
     */
    public Account getAccount() {
        return new Account(
                loginUrl != null ? loginUrl : "",
                username != null ? username : "",
                password != null ? password : ""
        );
    }

    private void parseLink(Uri uri) {
        // The authority keeps a port, which a provider address may have.
        loginUrl = uri.getAuthority();
        username = uri.getQueryParameter(PARAM_USERNAME);
        password = uri.getQueryParameter(PARAM_PASSWORD);

        parseSiteId(uri.getQueryParameter(PARAM_SITE_ID));
        deviceId = uri.getQueryParameter(PARAM_DEVICE_ID);
        parseVideoSourceId(uri.getQueryParameter(PARAM_VIDEO_SOURCE_ID));
        parseTimestamp(uri.getQueryParameter(PARAM_TIMESTAMP));

        setType();
    }

    /**
     * If none of the playback parameters is present, the link is CREDENTIALS. If all live-view
     * fields are present, a missing timestamp gives LIVEVIEW, timestamp=1700 gives PLAYBACK and
     * timestamp=-5 gives UNKNOWN. If only some playback fields are present, type keeps its default
     * UNKNOWN. The password is not required for any of these.
     */
    private void setType() {
        if (!containsAnyPlaybackParameters()) {
            type = URIType.CREDENTIALS;
        } else if (containsAllLiveViewParameters()) {
            if (timestamp == INVALID) {
                type = URIType.UNKNOWN;
            } else if (timestamp == UNDEFINED) {
                type = URIType.LIVEVIEW;
            } else {
                type = URIType.PLAYBACK;
            }
        }
    }

    private boolean containsAnyPlaybackParameters() {
        return siteId != UNDEFINED
                || deviceId != null
                || videoSourceId != UNDEFINED
                || timestamp != UNDEFINED;
    }

    private boolean containsAllLiveViewParameters() {
        return siteId != UNDEFINED
                && deviceId != null
                && videoSourceId != UNDEFINED
                && username != null
                && loginUrl != null;
    }

    /**
     * Integer.parseInt throws NumberFormatException for both null and non-numeric text, so either
     * leaves UNDEFINED. A real site id equal to Integer.MIN_VALUE would also read as absent.
     */
    private void parseSiteId(String stringSiteId) {
        int temp = UNDEFINED;
        try {
            temp = Integer.parseInt(stringSiteId);
        } catch (NumberFormatException ignore) {
        }

        siteId = temp;
    }

    private void parseVideoSourceId(String stringVideoSourceId) {
        int temp = UNDEFINED;
        try {
            temp = Integer.parseInt(stringVideoSourceId);
        } catch (NumberFormatException ignore) {
        }

        videoSourceId = temp;
    }

    /**
     * Unlike the int parsers, this one returns early when the parameter is missing and keeps
     * UNDEFINED. A value that is present but bad sets INVALID: "abc" and "-1" both give INVALID,
     * while "0" gives 0.
     */
    private void parseTimestamp(String stringTimestamp) {
        if (stringTimestamp == null) {
            return;
        }

        long temp = INVALID;
        try {
            temp = Long.parseLong(stringTimestamp);
            if (temp < 0) {
                temp = INVALID;
            }
        } catch (NumberFormatException ignore) {
        }

        timestamp = temp;
    }
}
