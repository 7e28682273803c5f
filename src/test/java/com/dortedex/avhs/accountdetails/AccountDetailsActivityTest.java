/*
 * Runs the account details screen against a PortalStandIn portal. The first test reaches the
 * screen from the sites menu, checks the shown user and provider, and logs out through the third
 * list item, then checks the portal, the session and the stored account. The second test turns
 * file logging on, taps the first item and follows the report dialog to the shared zip. Items are
 * addressed by their position in the list, so reordering the screen's entries breaks these tests.
 */
package com.dortedex.avhs.accountdetails;

import static com.dortedex.avhs.login.PortalTestSupport.logIn;
import static com.dortedex.avhs.login.PortalTestSupport.waitForStartedActivity;
import static com.dortedex.avhs.login.PortalTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.dortedex.avhs.R;
import com.dortedex.avhs.accountlist.AccountsActivity;
import com.dortedex.avhs.helpers.SettingsPrefsHelper;
import com.dortedex.avhs.login.PortalTestSupport;
import com.dortedex.avhs.sites.SitesActivity;
import com.dortedex.avhs.storage.AccountsPrefsHelper;
import com.dortedex.avhs.storage.SessionPrefsHelper;
import com.dortedex.lib.log.AxisLog;
import com.dortedex.stubs.portal.PortalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Jobs 6 and 18: account details of the logged-in account, reporting a problem with the zipped
 * logs, and logging out.
 */
@RunWith(AndroidJUnit4.class)
public class AccountDetailsActivityTest {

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
    public void fromTheSitesMenu_showsUserAndProvider_andLogsOut() {
        // Set before logging in; the wait below confirms that the portal then lists this token
        // among alice's communication channels.
        SettingsPrefsHelper.Companion.getInstance().setFcmToken("push-token-6");
        logIn(portal, "alice", "alice-pass-1");
        waitUntil(() -> portal.getCommunicationChannels("alice").contains("push-token-6"));
        SitesActivity sites = Robolectric.buildActivity(SitesActivity.class).setup().get();
        shadowOf(sites).clickMenuItem(R.id.menu_account_details);
        Intent details = waitForStartedActivity();
        assertEquals(AccountDetailsActivity.class.getName(), details.getComponent().getClassName());

        AccountDetailsActivity activity = Robolectric.buildActivity(AccountDetailsActivity.class, details).setup().get();
        settle();
        assertEquals("alice", text(activity, R.id.account_details_accounts_parent_username_label));
        assertEquals(portal.getProviderAddress(), text(activity, R.id.account_details_accounts_parent_provider_label));

        // Position 2 is the log-out entry.
        item(activity, 2).performClick();

        Intent accounts = waitForStartedActivity();
        assertEquals(AccountsActivity.class.getName(), accounts.getComponent().getClassName());
        // Logging out must remove the push channel from the portal and clear the session user,
        // while alice's stored account stays but no longer has all its data.
        assertTrue(portal.getCommunicationChannels("alice").isEmpty());
        assertEquals("", SessionPrefsHelper.getInstance().getUsername());
        assertFalse(AccountsPrefsHelper.getInstance().getAccounts().get(0).hasAllData());
    }

    @Test
    public void reportingAProblem_sharesTheZippedLogs() throws Exception {
        // File logging is turned on once per process; this test's app gets a log of its own.
        AxisLog.disableFileLogging();
        AxisLog.enableFileLogging(RuntimeEnvironment.getApplication());
        // Writes one line and waits for it to reach the log file, so the zip has known content.
        AxisLog.d("Before the report");
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs/log.txt");
        waitUntil(() -> log.length() > 0);
        // Makes the report action show its dialog; the last assertion checks that sending the
        // report turned this off again.
        SettingsPrefsHelper.Companion.getInstance().setShouldShowReportProblemDialog(true);
        logIn(portal, "alice", "alice-pass-1");
        AccountDetailsActivity activity = Robolectric.buildActivity(AccountDetailsActivity.class).setup().get();
        settle();

        // Position 0 is the report entry.
        item(activity, 0).performClick();
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.account_details_report_problem_message), shadowOf(dialog).getMessage().toString());
        ((CheckBox) dialog.findViewById(R.id.checkbox)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The share is wrapped in a chooser; the inner ACTION_SEND intent carries the zip as a
        // content URI of the log provider.
        Intent chooser = waitForStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri zip = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dortedex.avhs.log", zip.getAuthority());
        // The file behind the provider's content URI (files-path "logs").
        File zipFile = new File(log.getParentFile(), zip.getLastPathSegment());
        try (ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry = zipIn.getNextEntry();
            // The first entry must be named after the app's package and hold both the line written
            // above and the device info section.
            assertTrue(entry.getName(), entry.getName().startsWith("log_com.dortedex.avhs_"));
            String text = new String(zipIn.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(text, text.contains("Before the report"));
            assertTrue(text, text.contains("---Device info---"));
        }
        assertFalse(SettingsPrefsHelper.Companion.getInstance().getShouldShowReportProblemDialog());
    }

    private static String text(AccountDetailsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getChildAt counts laid-out rows, so positions match the list only while it is unscrolled and
     * every item is laid out.
     */
    private static android.view.View item(AccountDetailsActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.account_details_list);
        return list.getChildAt(position);
    }

    /** Runs the main looper for a few frames, so that layout and pending bindings are done. */
    private static void settle() {
        // 100 ms of main-looper time runs the screen's posted work before its views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
