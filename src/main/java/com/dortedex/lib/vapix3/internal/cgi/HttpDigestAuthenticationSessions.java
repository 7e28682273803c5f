/*
 * Keeps at most one digest authentication session per device in a static WeakHashMap, so later
 * requests can reuse a session and an entry vanishes once its device key is garbage collected.
 * Both methods are synchronized on the class, which guards the shared map.
 */
package com.dortedex.lib.vapix3.internal.cgi;

import com.dortedex.lib.http.httpdigest.HttpDigestAuthenticationSession;
import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.vapix3.VapixDevice;

import java.util.Map;
import java.util.WeakHashMap;

final class HttpDigestAuthenticationSessions {

    private static Map<VapixDevice, HttpDigestAuthenticationSession> activeSessions = new WeakHashMap<>();

    private HttpDigestAuthenticationSessions() {
        // No instances of this class allowed.
    }

    static synchronized HttpDigestAuthenticationSession getSessionForDevice(VapixDevice device) {
        return activeSessions.get(device);
    }

    static synchronized void setSessionForDevice(VapixDevice device, HttpDigestAuthenticationSession session) {
        // Returns early for the same instance, or for null when nothing is stored, so an unchanged
        // session is not logged again.
        if (getSessionForDevice(device) == session) {
            return;
        }

        if (session == null) {
            AxisLog.d("Removing HTTP digest authentication session for " + device);
            activeSessions.remove(device);
        } else {
            AxisLog.d("Registering HTTP digest authentication session for " + device);
            activeSessions.put(device, session);
        }
    }
}
