/*
 * Shared set of navigation routes, plus the single method that turns a route into an activity
 * start. Each route is built once as a static constant, and several are derived from another route
 * by copying it with newBuilder and then adding an extra or replacing the flags. A caller passes a
 * route and the current activity to startActivity, which either finishes that activity or starts
 * the route's target with its extras and flags.
 */
package com.dortedex.avhs.navigation;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.dortedex.avhs.StartActivity;
import com.dortedex.avhs.accountdetails.AccountDetailsActivity;
import com.dortedex.avhs.accountlist.AccountsActivity;
import com.dortedex.avhs.cameraoverview.CameraOverviewActivity;
import com.dortedex.avhs.login.LoginActivity;
import com.dortedex.avhs.privacy.PrivacyPreferenceActivity;
import com.dortedex.avhs.sites.SitesActivity;
import com.dortedex.avhs.storage.SessionPrefsHelper;

public class NavigationHelper {

    /**
     * NEW_TASK together with CLEAR_TASK makes the started activity the only one in a fresh task,
     * which drops the existing back stack.
     */
    public static final NavigationBundle ROUTE_RESTART_NEW_TASK = new NavigationBundle.Builder()
            .setClass(StartActivity.class)
            .addBooleanExtra("com.dortedex.avhs.from_app", true)
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .build();

    public static final NavigationBundle ROUTE_LOGIN = new NavigationBundle.Builder()
            .setClass(LoginActivity.class)
            .build();

    /**
     * Targets the same LoginActivity with one extra added; ROUTE_LOGIN itself stays without extras
     * because newBuilder copies into a separate Bundle.
     */
    public static final NavigationBundle ROUTE_ADD_ACCOUNT = ROUTE_LOGIN.newBuilder()
            .addBooleanExtra("extra_add_account", true)
            .build();

    public static final NavigationBundle ROUTE_ADD_ACCOUNT_NEW_TASK = ROUTE_ADD_ACCOUNT.newBuilder()
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .build();

    public static final NavigationBundle ROUTE_ACCOUNTS = new NavigationBundle.Builder()
            .setClass(AccountsActivity.class)
            .build();

    public static final NavigationBundle ROUTE_ACCOUNTS_NEW_TASK = ROUTE_ACCOUNTS.newBuilder()
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .build();

    /**
     * With CLEAR_TOP, if SitesActivity is already in the back stack, the activities above it are
     * closed instead of a second copy being stacked.
     */
    public static final NavigationBundle ROUTE_SITES_CLEAR_TOP = new NavigationBundle.Builder()
            .setClass(SitesActivity.class)
            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .build();

    /**
     * setFlags replaces CLEAR_TOP here, so this route carries only NEW_TASK and CLEAR_TASK.
     */
    public static final NavigationBundle ROUTE_SITES_NEW_TASK = ROUTE_SITES_CLEAR_TOP.newBuilder()
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .build();

    public static final NavigationBundle ROUTE_CAMERA_OVERVIEW = new NavigationBundle.Builder()
            .setClass(CameraOverviewActivity.class)
            .build();

    public static final NavigationBundle ROUTE_CAMERA_OVERVIEW_NEW_TASK = ROUTE_CAMERA_OVERVIEW.newBuilder()
            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .build();

    public static final NavigationBundle ROUTE_PRIVACY = new NavigationBundle.Builder()
            .setClass(PrivacyPreferenceActivity.class)
            .build();

    public static final NavigationBundle ROUTE_ACCOUNT_DETAILS = new NavigationBundle.Builder()
            .setClass(AccountDetailsActivity.class)
            .build();

    /**
     * Has no class, so startActivity finishes the calling activity instead of starting one.
     */
    public static final NavigationBundle ROUTE_FINISH = new NavigationBundle.Builder().build();

    /**
     * A stored site id of -1 sends the user to the site list; any other id opens the camera
     * overview directly. Both routes clear the task.
     */
    public static NavigationBundle getRouteFromLoginBundle() {
        return SessionPrefsHelper.getInstance().getSelectedSiteId() == -1 ? ROUTE_SITES_NEW_TASK : ROUTE_CAMERA_OVERVIEW_NEW_TASK;
    }

    /**
     * If either argument is null, nothing happens.
     */
    public static void startActivity(@Nullable Activity fromActivity, @Nullable NavigationBundle toRoute) {
        //Only navigate if target activity and context aren't null
        if (toRoute != null && fromActivity != null) {
            if (toRoute.getClazz() == null) {
                //A route without target class, such as ROUTE_FINISH, closes the current activity.
                fromActivity.finish();
            } else {
                Intent intent = new Intent(fromActivity, toRoute.getClazz());
                intent.putExtras(toRoute.getExtras());
                // A zero value leaves the intent's flags as they are; any other value replaces
                // them completely.
                int flags = toRoute.getFlags();
                if (flags != 0) {
                    intent.setFlags(flags);
                }
                fromActivity.startActivity(intent);
            }
        }
    }
}
