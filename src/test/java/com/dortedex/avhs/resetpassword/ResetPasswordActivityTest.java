/*
 * Drives the login screen to ResetPasswordActivity, then fills in the email and presses reset
 * against a PortalStandIn that each test starts and stops. openFromLogin types the provider
 * address and a username on the login screen, so the tests can check that the reset screen carries
 * them over. binding() reaches the reset screen's data binding to read and set its fields. The
 * outcome is read from the latest AlertDialog: a success message whose positive button finishes
 * the activity, or an error message that leaves it open. settle runs between setting text and
 * clicking, so the bound button state follows the text.
 */
package com.dortedex.avhs.resetpassword;

import static com.dortedex.avhs.login.PortalTestSupport.waitForStartedActivity;
import static com.dortedex.avhs.login.PortalTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.databinding.DataBindingUtil;
import androidx.test.ext.junit.runners.AndroidJUnit4;

import com.dortedex.avhs.R;
import com.dortedex.avhs.databinding.ActivityLoginBinding;
import com.dortedex.avhs.databinding.ActivityResetPasswordBinding;
import com.dortedex.avhs.login.LoginActivity;
import com.dortedex.avhs.login.PortalTestSupport;
import com.dortedex.stubs.portal.PortalStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/**
 * Reset password, reached from the login screen, against the portal stand-in.
 */
@RunWith(AndroidJUnit4.class)
public class ResetPasswordActivityTest {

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
    public void fromTheLoginScreen_aKnownUserAndEmailResetThePassword() {
        ResetPasswordActivity activity = openFromLogin("alice");
        ActivityResetPasswordBinding binding = binding(activity);
        // Neither value was typed on this screen; both come from the login screen's fields through
        // the started intent.
        assertEquals(portal.getProviderAddress(), binding.resetAddressEditText.getText().toString());
        assertEquals("alice", binding.resetUserNameEditText.getText().toString());

        binding.resetEmailEditText.setText("alice@example.com");
        // Without settling, the button could still be disabled from the empty email, and the click
        // would do nothing.
        settle();
        binding.resetButton.performClick();

        // The dialog appears only after the portal answers, so it is polled with waitUntil rather
        // than read at once.
        AlertDialog dialog = waitForDialog();
        assertEquals(activity.getString(R.string.app_d_reset_password_success_message), shadowOf(dialog).getMessage().toString());
        // The positive button of the success dialog finishes the activity; settle lets its handler
        // run before the check.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyEmail_keepsTheResetButtonDisabled() {
        ResetPasswordActivity activity = openFromLogin("alice");
        ActivityResetPasswordBinding binding = binding(activity);

        // No email was typed, so the field is empty from the start and the button stays disabled
        // without any click.
        assertEquals("", binding.resetEmailEditText.getText().toString());
        assertFalse(binding.resetButton.isEnabled());
    }

    @Test
    public void anEmailOfAnotherUser_showsIncorrectUsernameOrEmail() {
        ResetPasswordActivity activity = openFromLogin("alice");
        ActivityResetPasswordBinding binding = binding(activity);

        // This email belongs to a different account, so the portal rejects the pair of username
        // and email.
        binding.resetEmailEditText.setText("bob@example.com");
        settle();
        binding.resetButton.performClick();

        assertEquals(activity.getString(R.string.reset_password_d_incorrect_username_email),
                shadowOf(waitForDialog()).getMessage().toString());
        // The error dialog leaves the screen open for another try.
        assertFalse(activity.isFinishing());
    }

    /** Types the address and username on the login screen and taps its reset password label. */
    private ResetPasswordActivity openFromLogin(String username) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // The layout root with id activityLogin holds the binding that the login activity created;
        // the fields are set through it.
        ActivityLoginBinding loginBinding = DataBindingUtil.getBinding(login.findViewById(R.id.activityLogin));
        loginBinding.loginAddressEditText.setText(portal.getProviderAddress());
        loginBinding.loginUserNameEditText.setText(username);
        // The address and username are set before the tap, so the label's handler finds them in
        // place to pass on.
        loginBinding.lostYourPasswordTextView.performClick();

        Intent reset = waitForStartedActivity();
        // Fails early if the label started some other screen.
        assertEquals(ResetPasswordActivity.class.getName(), reset.getComponent().getClassName());
        ResetPasswordActivity activity = Robolectric.buildActivity(ResetPasswordActivity.class, reset).setup().get();
        settle();
        return activity;
    }

    private static ActivityResetPasswordBinding binding(ResetPasswordActivity activity) {
        // The first child of the content frame is the root of the inflated layout, where
        // DataBindingUtil keeps the binding.
        return DataBindingUtil.getBinding(((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
    }

    private static AlertDialog waitForDialog() {
        // Robolectric clears the latest dialog between tests, so a dialog left over from an
        // earlier test cannot satisfy this wait.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Runs the main looper for a few frames, so that pending bindings are done. */
    private static void settle() {
        // Advances the paused main looper by 100 ms and runs what is due, including binding
        // updates posted by setText.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
