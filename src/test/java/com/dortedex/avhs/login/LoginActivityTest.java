/*
 * Runs the login screen against a fresh PortalStandIn. The first test starts StartActivity with no
 * saved account and follows the started intents to LoginActivity and then SitesActivity. It then
 * checks the loaded sites, the saved account and the registered push token. The other two tests
 * type credentials that fail and read the error dialog. logInOnScreen fills the data-bound fields
 * and clicks login; waitForDialogMessage polls until a dialog appears.
 */
package com.dortedex.avhs.login;

import static com.dortedex.avhs.login.PortalTestSupport.waitForStartedActivity;
import static com.dortedex.avhs.login.PortalTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import androidx.databinding.DataBindingUtil;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.dortedex.avhs.R;
import com.dortedex.avhs.StartActivity;
import com.dortedex.avhs.data.Account;
import com.dortedex.avhs.data.Site;
import com.dortedex.avhs.databinding.ActivityLoginBinding;
import com.dortedex.avhs.helpers.SettingsPrefsHelper;
import com.dortedex.avhs.repositories.SiteRepository;
import com.dortedex.avhs.sites.SitesActivity;
import com.dortedex.avhs.storage.AccountsPrefsHelper;
import com.dortedex.stubs.portal.PortalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The start without a saved account, and logging in / adding an account on the login screen,
 * against the portal stand-in.
 */
@RunWith(AndroidJUnit4.class)
public class LoginActivityTest {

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
    public void withoutAccount_startOpensAddAccount_andTypedAccountOpensItsSites() {
        // The push token is stored before login so that login can register it with the portal,
        // which the last line of the test checks.
        SettingsPrefsHelper.Companion.getInstance().setFcmToken("push-token-1");
        // With no saved account, StartActivity must send the user on to LoginActivity with the
        // add-account extra set.
        Robolectric.buildActivity(StartActivity.class).setup();

        Intent loginIntent = waitForStartedActivity();
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());
        assertTrue(loginIntent.getBooleanExtra(LoginActivity.EXTRA_ADD_ACCOUNT, false));

        // The intent that StartActivity started is reused, so the login screen receives the
        // add-account extra.
        logInOnScreen(loginIntent, portal.getProviderAddress(), "alice", "alice-pass-1");

        Intent sitesIntent = waitForStartedActivity();
        assertEquals(SitesActivity.class.getName(), sitesIntent.getComponent().getClassName());
        List<String> siteNames = new ArrayList<>();
        for (Site site : SiteRepository.getSites()) {
            // Each site becomes name:video source count, for example "Head Office:3", in the order
            // the repository holds them.
            siteNames.add(site.getName() + ":" + site.getNumberOfVideoSources());
        }
        assertEquals(List.of("Head Office:3", "Summer House:2"), siteNames);
        // Exactly one account is saved, with the address, username and password as typed.
        assertEquals(List.of(new Account(portal.getProviderAddress(), "alice", "alice-pass-1")),
                AccountsPrefsHelper.getInstance().getAccounts());
        // The registration is polled rather than asserted, so it may finish after the sites screen
        // has been started.
        waitUntil(() -> portal.getCommunicationChannels("alice").contains("push-token-1"));
    }

    @Test
    public void emptyUsername_showsIncorrectUsernameOrPassword() {
        // An empty username gets the same message as a wrong password.
        logInOnScreen(new Intent(), portal.getProviderAddress(), "", "alice-pass-1");

        assertEquals("Incorrect username or password.", waitForDialogMessage());
    }

    @Test
    public void wrongPassword_showsIncorrectUsernameOrPassword_andSavesNothing() {
        logInOnScreen(new Intent(), portal.getProviderAddress(), "alice", "wrong");

        assertEquals("Incorrect username or password.", waitForDialogMessage());
        // A failed login must leave no account saved.
        assertTrue(AccountsPrefsHelper.getInstance().getAccounts().isEmpty());
    }

    private static void logInOnScreen(Intent intent, String address, String username, String password) {
        // setClass points the intent at LoginActivity; a plain new Intent carries no add-account
        // extra.
        intent.setClass(RuntimeEnvironment.getApplication(), LoginActivity.class);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ActivityLoginBinding binding = DataBindingUtil.getBinding(activity.findViewById(R.id.activityLogin));
        binding.loginAddressEditText.setText(address);
        binding.loginUserNameEditText.setText(username);
        binding.loginPasswordEditText.setText(password);
        // Pending binding updates run before the click, so the click sees the typed text.
        binding.executePendingBindings();
        binding.loginButton.performClick();
    }

    private static String waitForDialogMessage() {
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }
}
