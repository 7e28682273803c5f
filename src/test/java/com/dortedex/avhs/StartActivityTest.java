/*
 * Checks StartActivity after a simulated restart. With alice stored and her site 102 selected, it
 * must log in by itself and open the camera overview with that site loaded. If the portal rejects
 * the stored password, it must open the account list instead.
 */
package com.dortedex.avhs;

import static com.dortedex.avhs.login.PortalTestSupport.logIn;
import static com.dortedex.avhs.login.PortalTestSupport.waitForStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.dortedex.avhs.accountlist.AccountsActivity;
import com.dortedex.avhs.cameraoverview.CameraOverviewActivity;
import com.dortedex.avhs.communication.ApiClient;
import com.dortedex.avhs.login.PortalTestSupport;
import com.dortedex.avhs.repositories.SiteRepository;
import com.dortedex.avhs.storage.SessionPrefsHelper;
import com.dortedex.stubs.portal.PortalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Collections;

/**
 * The launcher logs a saved account in by itself after a restart (the start without an account
 * is in LoginActivityTest).
 */
@RunWith(AndroidJUnit4.class)
public class StartActivityTest {

    private PortalStandIn portal;

    @Before
    public void setUp() {
        PortalTestSupport.resetApp();
        portal = PortalStandIn.start(0);
        logIn(portal, "alice", "alice-pass-1");
        // The stored selection that the first test expects to be loaded after the automatic login.
        SessionPrefsHelper.getInstance().setSelectedSiteId(102);
        // A restart keeps only what the app stored.
        ApiClient.shared = null;
        SiteRepository.updateSites(Collections.emptyList());
    }

    @After
    public void tearDown() {
        portal.stop();
    }

    @Test
    public void afterRestart_savedAccountIsLoggedIn_andSelectedSiteOpens() {
        // Built with no intent, as a launcher start; the test then waits for the screen it opens.
        Robolectric.buildActivity(StartActivity.class).setup();

        assertEquals(CameraOverviewActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
        assertNotNull(SiteRepository.findSite(102));
    }

    @Test
    public void afterRestart_failedLoginOpensAccounts() {
        // The stored password no longer matches on the portal, so the automatic login fails.
        portal.setPassword("alice", "changed-pass");

        Robolectric.buildActivity(StartActivity.class).setup();

        assertEquals(AccountsActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
    }
}
