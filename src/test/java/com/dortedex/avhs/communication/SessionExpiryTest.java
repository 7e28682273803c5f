/*
 * Checks what the app does when the PortalStandIn rejects its session. After expireSessions, the
 * next call must succeed because LoginRetryInterceptor logs in again. After setPassword, the
 * stored password no longer works, so the not-authenticated dialog appears and leads to the
 * accounts screen. setUp logs the first test user in for each test, so both tests start from a
 * valid session.
 */
package com.dortedex.avhs.communication;

import static com.dortedex.avhs.login.PortalTestSupport.logIn;
import static com.dortedex.avhs.login.PortalTestSupport.waitForStartedActivity;
import static com.dortedex.avhs.login.PortalTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;

import androidx.test.ext.junit.runners.AndroidJUnit4;

import bolts.Task;

import com.dortedex.avhs.accountlist.AccountsActivity;
import com.dortedex.avhs.cameraoverview.CameraOverviewActivity;
import com.dortedex.avhs.communication.clients.async.SiteAsyncClient;
import com.dortedex.avhs.data.Site;
import com.dortedex.avhs.login.PortalTestSupport;
import com.dortedex.avhs.storage.SessionPrefsHelper;
import com.dortedex.stubs.portal.PortalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * A 401 makes LoginRetryInterceptor log in again; when that fails, the not-authenticated
 * dialog leads to the accounts.
 */
@RunWith(AndroidJUnit4.class)
public class SessionExpiryTest {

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
    public void expiredSession_isRenewed_andCallGoesThrough() {
        // The portal drops its sessions while the app keeps its old one, so retrieveSites first
        // gets a 401.
        portal.expireSessions();

        Task<List<Site>> sites = new SiteAsyncClient().retrieveSites(null);
        waitUntil(sites::isCompleted);

        // The error text is the assertion message, so a faulted task shows why; a count of 2 means
        // both of the account's sites came back after the renewed login.
        assertFalse(String.valueOf(sites.getError()), sites.isFaulted());
        assertEquals(2, sites.getResult().size());
    }

    @Test
    public void changedPassword_dialogLeadsToAccounts() {
        SessionPrefsHelper.getInstance().setSelectedSiteId(101);
        // The app still holds the old password, so the login after the 401 fails.
        portal.setPassword("alice", "changed-pass");

        // Building the activity makes it load site 101, which meets the 401 and the failing new
        // login that raise the dialog.
        Robolectric.buildActivity(CameraOverviewActivity.class).setup();
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertEquals(AccountsActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
        // Following the dialog to the accounts must also leave the stored password empty.
        assertEquals("", SessionPrefsHelper.getInstance().getPassword());
    }
}
