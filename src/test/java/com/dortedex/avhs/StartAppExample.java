/*
 * Walks by hand through the app's first screens. It launches StartActivity, waits for each screen
 * to ask for the next one, and prints the visible texts of the screen it is leaving. It asserts
 * nothing and always stops the portal in finally.
 */
package com.dortedex.avhs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortedex.stubs.portal.PortalStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would, against the stand-in portal, and prints each screen that
 * opens with its visible texts. Robolectric is the app's host here; this example does the host's
 * part only: it starts the activities that the app asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppExample {

    @Test
    @SuppressWarnings("unchecked")
    public void startTheApp() throws Exception {
        // The port comes from the system property portal.port, so the portal can be reached at a
        // known address; it is 0 when the property is unset.
        PortalStandIn portal = PortalStandIn.start(Integer.getInteger("portal.port", 0));
        try {
            System.out.println("Stand-in portal: " + portal.getProviderAddress());
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(RuntimeEnvironment.getApplication(), StartActivity.class);
            // Handles at most three screens; the walk also ends when a screen asks for no next
            // activity within the wait.
            for (int screen = 0; intent != null && screen < 3; screen++) {
                Class<Activity> screenClass = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
                Activity activity = Robolectric.buildActivity(screenClass, intent).setup().get();
                // Cleared so that the wait below only finds an activity started by this screen.
                intent = null;
                // Polls for up to 5 seconds, idling the main looper about every 20 ms so that
                // posted work can start the next activity; the texts are printed after this wait.
                for (long deadline = System.currentTimeMillis() + 5_000; intent == null && System.currentTimeMillis() < deadline; ) {
                    shadowOf(Looper.getMainLooper()).idle();
                    intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    Thread.sleep(20);
                }
                System.out.println("Screen: " + activity.getClass().getSimpleName());
                printTexts(activity.getWindow().getDecorView());
            }
        } finally {
            portal.stop();
        }
    }

    private static void printTexts(View view) {
        // An invisible view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text wins over hint: an empty field prints its hint, and a view with neither prints
        // nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println("  field: " + ((TextView) view).getHint());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
