/*
 * Checks that a connectivity broadcast sets the network-changed flag, and that the next live
 * stream request then fetches the client IP again and clears that flag. The site is populated
 * first because the VideoClient needs a video source with a default live stream profile.
 */
package com.dortedex.avhs;

import static com.dortedex.avhs.login.PortalTestSupport.logIn;
import static com.dortedex.avhs.login.PortalTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.dortedex.avhs.cameraoverview.SiteProvider;
import com.dortedex.avhs.data.Site;
import com.dortedex.avhs.data.VideoSource;
import com.dortedex.avhs.helpers.SettingsPrefsHelper;
import com.dortedex.avhs.login.PortalTestSupport;
import com.dortedex.avhs.repositories.SiteRepository;
import com.dortedex.avhs.video.clients.VideoClient;
import com.dortedex.stubs.portal.PortalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * A connectivity change (NetworkBroadcastReceiver, registered by GuardianApplication) makes
 * VideoClient fetch the client IP again before it decides on a direct connection.
 */
@RunWith(AndroidJUnit4.class)
public class NetworkChangeTest {

    private PortalStandIn portal;

    @Before
    public void setUp() {
        PortalTestSupport.resetApp();
        portal = PortalStandIn.start(0);
        logIn(portal, "alice", "alice-pass-1");
    }

    @After
    public void tearDown() {
        portal.stop();
    }

    @Test
    public void networkChange_makesVideoClientRenewTheClientIp() {
        Site site = SiteRepository.findSite(101);
        SiteProvider siteProvider = new SiteProvider();
        // Fetches the site's details from the portal; its video sources are used only once the
        // site is completely populated.
        siteProvider.refreshSiteAsync(site);
        waitUntil(() -> site.isCompletelyPopulated());
        VideoSource videoSource = site.getVideoSources().get(0);

        SettingsPrefsHelper settings = SettingsPrefsHelper.Companion.getInstance();
        // An old IP is stored so that the final assertion can tell the value was replaced.
        settings.setClientIpAddress("203.0.113.9");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is handled asynchronously; the flag turning true shows that the receiver
        // ran.
        waitUntil(settings::getNetworkChanged);

        VideoClient videoClient = new VideoClient(videoSource);
        videoClient.getLiveStreamingInfoAsync(videoSource.getDefaultLiveStreamProfile().getId(), 30);
        // The flag going back to false shows that the client fetched the IP; the request is then
        // cancelled, because only that fetch matters here.
        waitUntil(() -> !settings.getNetworkChanged());
        videoClient.cancel();

        // The address expected back from PortalStandIn for a client on the same machine.
        assertEquals("127.0.0.1", settings.getClientIpAddress());
    }
}
