/*
 * Runs the saved-account list against a PortalStandIn portal. Accounts are saved by logging in
 * with the helper and are listed in that order; the tests then tap rows or the per-row menu and
 * check the started screen, the session and the stored accounts. Rows are found by position among
 * the list's children after settle() lets the list lay out.
 */
package com.dortedex.avhs.accountlist;

import static com.dortedex.avhs.login.PortalTestSupport.logIn;
import static com.dortedex.avhs.login.PortalTestSupport.waitForStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.dortedex.avhs.R;
import com.dortedex.avhs.data.Account;
import com.dortedex.avhs.data.Site;
import com.dortedex.avhs.login.LoginActivity;
import com.dortedex.avhs.login.LogoutHelper;
import com.dortedex.avhs.login.PortalTestSupport;
import com.dortedex.avhs.repositories.SiteRepository;
import com.dortedex.avhs.sites.SitesActivity;
import com.dortedex.avhs.storage.AccountsPrefsHelper;
import com.dortedex.avhs.storage.SessionPrefsHelper;
import com.dortedex.stubs.portal.PortalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The saved accounts, logging in with one, and removing them through the bottom menu.
 */
@RunWith(AndroidJUnit4.class)
public class AccountsActivityTest {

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
    public void twoSavedAccountsAreListed_andTheTappedOneLogsIn() {
        logIn(portal, "alice", "alice-pass-1");
        // Two logins leave two stored accounts, listed alice first and bob second.
        logIn(portal, "bob", "bob-pass-2");
        RecyclerView list = openAccounts();

        assertEquals(List.of("alice", "bob"), usernames(list));
        // Tapping bob's row logs him in: the sites screen opens, the session user becomes bob, and
        // the site list holds bob's sites from the portal.
        row(list, 1).performClick();

        assertEquals(SitesActivity.class.getName(), waitForStartedActivity().getComponent().getClassName());
        assertEquals("bob", SessionPrefsHelper.getInstance().getUsername());
        List<String> sites = new ArrayList<>();
        for (Site site : SiteRepository.getSites()) {
            sites.add(site.getName());
        }
        assertEquals(List.of("Corner Shop", "Storage Unit"), sites);
    }

    @Test
    public void anAccountWithoutPassword_opensLoginFilledInWithIt() {
        logIn(portal, "alice", "alice-pass-1");
        // Logging out of the session keeps alice's account without her password, which her row
        // marks with its manual-login text.
        LogoutHelper.logOutFromSession();
        RecyclerView list = openAccounts();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.manual_login_textview).getVisibility());

        row(list, 0).performClick();

        Intent login = waitForStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Account pending = (Account) login.getSerializableExtra(LoginActivity.EXTRA_PENDING_ACCOUNT);
        // The login screen receives the account with an empty password and shows its user name.
        assertEquals(new Account(portal.getProviderAddress(), "alice", ""), pending);
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        settle();
        assertEquals("alice", ((TextView) loginActivity.findViewById(R.id.loginUserNameEditText)).getText().toString());
    }

    @Test
    public void removingAnAccountThroughTheMenu_andRemovingTheLastOpensAddAccount() {
        logIn(portal, "alice", "alice-pass-1");
        logIn(portal, "bob", "bob-pass-2");
        AccountsActivity activity = Robolectric.buildActivity(AccountsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        settle();

        // Removing alice leaves only bob, both on screen and in storage with his full credentials.
        removeThroughMenu(activity, list, 0);
        assertEquals(List.of("bob"), usernames(list));
        assertEquals(List.of(new Account(portal.getProviderAddress(), "bob", "bob-pass-2")),
                AccountsPrefsHelper.getInstance().getAccounts());

        // Removing the last account must open the login screen in add-account mode and leave
        // storage empty.
        removeThroughMenu(activity, list, 0);
        Intent addAccount = waitForStartedActivity();
        assertEquals(LoginActivity.class.getName(), addAccount.getComponent().getClassName());
        assertTrue(addAccount.getBooleanExtra(LoginActivity.EXTRA_ADD_ACCOUNT, false));
        assertTrue(AccountsPrefsHelper.getInstance().getAccounts().isEmpty());
    }

    private static RecyclerView openAccounts() {
        AccountsActivity activity = Robolectric.buildActivity(AccountsActivity.class).setup().get();
        settle();
        return activity.findViewById(R.id.recycler_view);
    }

    private static void removeThroughMenu(AccountsActivity activity, RecyclerView list, int position) {
        // The more icon opens the bottom menu as a fragment, which is then found among the
        // activity's fragments so its remove item can be tapped.
        list.getChildAt(position).findViewById(R.id.more_menu_icon).performClick();
        settle();
        AccountsBottomMenuFragment menu = null;
        // If several such menus were added, the last one still attached is used.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AccountsBottomMenuFragment && fragment.isAdded()) {
                menu = (AccountsBottomMenuFragment) fragment;
            }
        }
        menu.getDialog().findViewById(R.id.remove_account_bottom_menu_item).performClick();
        settle();
    }

    /** Runs the main looper for a few frames, so that layout and pending bindings are done. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The clickable part of a row, inside its card. */
    private static View row(RecyclerView list, int position) {
        // A row's first child is the clickable part inside its card.
        return ((ViewGroup) list.getChildAt(position)).getChildAt(0);
    }

    /**
     * Reads only laid-out children, so it returns every name only while all the rows fit on
     * screen.
     */
    private static List<String> usernames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.username_text_view)).getText().toString());
        }
        return names;
    }
}
