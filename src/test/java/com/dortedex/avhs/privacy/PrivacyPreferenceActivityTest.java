/*
 * Checks that the second row of the account details list opens PrivacyPreferenceActivity, and that
 * clicking the first row of its preference list turns data collection off in PrivacyPrefsHelper,
 * in the "privacy_prefs" shared preferences and in DataAnalyticsManager. Each test resets the app
 * and starts its own PortalStandIn, which tearDown stops. The started intent is captured with
 * waitForStartedActivity and then built into an activity, because Robolectric records an activity
 * start but does not run it.
 */
package com.dortedex.avhs.privacy;

import static com.dortedex.avhs.login.PortalTestSupport.logIn;
import static com.dortedex.avhs.login.PortalTestSupport.waitForStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.dortedex.avhs.R;
import com.dortedex.avhs.accountdetails.AccountDetailsActivity;
import com.dortedex.avhs.login.PortalTestSupport;
import com.dortedex.lib.analytics.DataAnalyticsManager;
import com.dortedex.stubs.portal.PortalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The privacy switch, reached from account details, stops data collection.
 */
@RunWith(AndroidJUnit4.class)
public class PrivacyPreferenceActivityTest {

    private PortalStandIn portal;

    @Before
    public void setUp() {
        PortalTestSupport.resetApp();
        portal = PortalStandIn.start(0);
    }

    @After
    public void tearDown() {
        // As an @After method, this runs even when the test fails, so no portal outlives its test.
        portal.stop();
    }

    @Test
    public void theSwitchStopsDataCollection_andIsStored() {
        logIn(portal, "alice", "alice-pass-1");
        // setup() drives the activity through create, start and resume, so its list is bound
        // before settle lays it out.
        AccountDetailsActivity details = Robolectric.buildActivity(AccountDetailsActivity.class).setup().get();
        settle();
        ((RecyclerView) details.findViewById(R.id.account_details_list)).getChildAt(1).performClick();
        // Robolectric only records the start; this helper waits for that intent and returns it.
        Intent privacy = waitForStartedActivity();
        assertEquals(PrivacyPreferenceActivity.class.getName(), privacy.getComponent().getClassName());
        // Collection starts out allowed, so the false values checked below can only come from the
        // click.
        assertTrue(PrivacyPrefsHelper.isDataCollectionAllowed());

        // Building from the captured intent gives the activity the same extras that the app sent.
        PrivacyPreferenceActivity activity = Robolectric.buildActivity(PrivacyPreferenceActivity.class, privacy).setup().get();
        settle();
        ListView list = activity.findViewById(android.R.id.list);
        // performItemClick goes through the list's click handling, as a tap on the first
        // preference would.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));

        assertFalse(PrivacyPrefsHelper.isDataCollectionAllowed());
        // The default is true, so a missing key would fail here; the assert passes only if false
        // was written under "data_collection_allowed_key".
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("privacy_prefs", Context.MODE_PRIVATE)
                .getBoolean("data_collection_allowed_key", true));
        assertFalse(DataAnalyticsManager.isAnalyticsEnabled());
    }

    /** Runs the main looper for a few frames, so that layout and pending bindings are done. */
    private static void settle() {
        // idleFor moves the paused main looper's clock on by 100 ms and runs every task due by
        // then, including posted layout work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
