/*
 * Gives activities that extend it a shared base. It records the simple class names of the current
 * and previously created activity in static fields, and reports the screen name to analytics on
 * every resume. It also supplies two observers: one turns each NavigationBundle into an activity
 * start, the other shows each DialogData through DialogManager in this activity's fragment
 * manager. Subclasses only have to name their analytics screen.
 */
package com.dortedex.avhs;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.dortedex.avhs.analytics.AnalyticsAPI;
import com.dortedex.avhs.dialogs.DialogManager;
import com.dortedex.avhs.login.LogoutHelper;
import com.dortedex.avhs.navigation.NavigationBundle;
import com.dortedex.avhs.navigation.NavigationHelper;
import com.dortedex.lib.analytics.DataAnalyticsManager;
import com.dortedex.lib.ui.fragments.OkDialogSupportFragment;

public abstract class BaseActivity extends AppCompatActivity {

  /**
   * Static, so these are shared by all activities in the process and are not part of saved
   * instance state. Both stay null until the first onCreate.
   */
  private static String previousActivityName, currentActivityName;

  protected final Observer<NavigationBundle> navigationObserver = new Observer<NavigationBundle>() {
    @Override
    public void onChanged(@Nullable NavigationBundle navigationBundle) {
      NavigationHelper.startActivity(BaseActivity.this, navigationBundle);
    }
  };

  protected final Observer<DialogManager.DialogData> dialogObserver = new Observer<DialogManager.DialogData>() {
    @Override
    public void onChanged(DialogManager.DialogData dialogData) {
      DialogManager.INSTANCE.showDialog(getSupportFragmentManager(), BaseActivity.this.getClass().getSimpleName(), dialogData);
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The current name must be copied before it is overwritten. If A is created and then B,
    // previous is "A" and current is "B". Recreating an activity, as on rotation, runs this again
    // and makes previous equal to the activity's own name.
    previousActivityName = currentActivityName;
    currentActivityName = this.getClass().getSimpleName();
  }

  @Override
  protected void onResume() {
    super.onResume();
    DataAnalyticsManager.getInstance().setCurrentScreen(this, getAnalyticsScreenName().getNiceName(), this.getClass().getSimpleName());
  }

  protected abstract AnalyticsAPI.ScreenName getAnalyticsScreenName();

  protected String getPreviousActivityName() {
    return previousActivityName;
  }


  protected void showNotAuthenticatedDialog() {
    OkDialogSupportFragment.showDialog(
            getString(R.string.app_default_error_title),
            getString(R.string.app_d_background_login_failed_message),
            BaseActivity.class.getSimpleName(),
            getSupportFragmentManager(),
            false,
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Logout runs before navigation, so the accounts screen opens in a new task with
                // the session already ended.
                LogoutHelper.logOutFromSession();
                NavigationHelper.startActivity(BaseActivity.this, NavigationHelper.ROUTE_ACCOUNTS_NEW_TASK);
              }
            }
    );
  }

}
