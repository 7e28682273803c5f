/*
 * Two tests of SitesActivity against a PortalStandIn. The first logs in, clears the in-memory API
 * client and site list as a restart would, lets StartActivity choose the next screen, then checks
 * each row's title, camera count and info line, and that a tap stores the site and opens
 * CameraOverviewActivity. The second removes both sites of an account on the portal before login
 * and checks that the list gives way to the information view. text() reads a row's TextView by
 * position, which only works for rows the RecyclerView has laid out.
 */
package com.dortedex.avhs.sites;

import static com.dortedex.avhs.login.PortalTestSupport.logIn;
import static com.dortedex.avhs.login.PortalTestSupport.waitForStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.dortedex.avhs.R;
import com.dortedex.avhs.StartActivity;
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

import java.time.Duration;
import java.util.Collections;

/**
 * The site list of the logged-in account, with camera counts, and a tap on a site.
 */
@RunWith(AndroidJUnit4.class)
public class SitesActivityTest {

    private PortalStandIn portal;

    @Before
    public void setUp() {
        PortalTestSupport.resetApp();
        portal = PortalStandIn.start(0);
    }

    @After
    public void tearDown() {
        portal.stop();
    }

    @Test
    public void fromTheStart_theSitesAreListed_andATapSelectsTheSite() {
        logIn(portal, "alice", "alice-pass-1");
        // A restart keeps only what the app stored.
        ApiClient.shared = null;
        // The repository is emptied too, so any sites shown later come from what the app stored or
        // fetches again, not from the login run.
        SiteRepository.updateSites(Collections.emptyList());
        // StartActivity is only built; the screen it chooses is read from the intent it starts.
        Robolectric.buildActivity(StartActivity.class).setup();
        Intent sites = waitForStartedActivity();
        assertEquals(SitesActivity.class.getName(), sites.getComponent().getClassName());

        SitesActivity activity = Robolectric.buildActivity(SitesActivity.class, sites).setup().get();
        settle();
        RecyclerView list = activity.findViewById(R.id.sites_list_view);

        // Both sites fit on screen, so the number of child views equals the number of sites; rows
        // scrolled out of view would not be counted.
        assertEquals(2, list.getChildCount());
        assertEquals("Head Office", text(list, 0, R.id.site_row_title));
        assertEquals("3", text(list, 0, R.id.site_row_number_of_devices));
        // When every camera of a site is connected, the info line is hidden but keeps its space
        // (INVISIBLE, not GONE).
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.site_row_info).getVisibility());
        assertEquals("Summer House", text(list, 1, R.id.site_row_title));
        assertEquals("2", text(list, 1, R.id.site_row_number_of_devices));
        // The second site reports one of its two cameras as disconnected.
        assertEquals("1 camera disconnected", text(list, 1, R.id.site_row_info));

        ((ViewGroup) list.getChildAt(1)).getChildAt(0).performClick();
        // Lets the click handler store the selection and start the next screen before the checks.
        settle();

        // 102 is the id of the site in the second row; the tap stored it as the selected site.
        assertEquals(102, SessionPrefsHelper.getInstance().getSelectedSiteId());
        assertEquals(CameraOverviewActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAccountWithoutSites_showsTheInfoViewInsteadOfTheList() {
        // Sites 201 and 202 are removed before login, so the account's site list is already empty
        // when it is fetched.
        portal.removeSite(201);
        portal.removeSite(202);
        // Logs in as the account whose sites were removed.
        logIn(portal, "bob", "bob-pass-2");

        SitesActivity activity = Robolectric.buildActivity(SitesActivity.class).setup().get();
        settle();

        // GONE rather than INVISIBLE: the list takes no space while the information view shows the
        // message.
        assertEquals(View.GONE, activity.findViewById(R.id.sites_list_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.inline_information_view).getVisibility());
        assertEquals(activity.getString(R.string.sites_no_sites_info_message),
                ((TextView) activity.findViewById(R.id.information_text_view)).getText().toString());
    }

    private static String text(RecyclerView list, int position, int id) {
        // getChildAt returns null for a row that was not laid out, and the lookup then throws
        // NullPointerException.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /** Runs the main looper for a few frames, so that layout and pending bindings are done. */
    private static void settle() {
        // Advances the paused main looper by 100 ms and runs what is due, so the adapter's rows
        // are bound and laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
