/*
 * Shows an error on a TextInputLayout and its EditText after a delay, and lets later calls replace
 * or withdraw it. At most one error runnable is pending at a time: each show call removes the
 * previous one before posting. hideErrorText removes the pending runnable and clears both error
 * displays.
 */
package com.dortedex.lib.ui;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

public class EditTextErrorHandler {

    private static final String EMPTY_STRING_VALUE = "";
    private static final long STANDARD_ERROR_TEXT_DELAY_MILLIS = 500L;

    private final long errorDelay;
    private final TextInputLayout textInputLayout;
    private final EditText editText;
    private final Handler errorTextHandler;
    private final Drawable errorIcon;
    private Runnable errorTextRunnable;

    public EditTextErrorHandler(final TextInputLayout textInputLayout, final EditText editText,
                                final Drawable errorIcon) {
        this(textInputLayout, editText, STANDARD_ERROR_TEXT_DELAY_MILLIS, errorIcon);
    }

    public EditTextErrorHandler(final TextInputLayout textInputLayout, final EditText editText,
                                final long errorDelay, final Drawable errorIcon) {
        // The no-argument Handler posts to the constructing thread's looper, so this object must
        // be built on a thread that has one, normally the UI thread.
        errorTextHandler = new Handler();
        // A placeholder so that removeCallbacks always has a target, even before the first show.
        errorTextRunnable = createErrorTextRunnable(EMPTY_STRING_VALUE);

        this.textInputLayout = textInputLayout;
        this.editText = editText;
        this.errorDelay = errorDelay;
        this.errorIcon = errorIcon;

        // EditText.setError with an icon expects the icon's bounds to be set already.
        errorIcon.setBounds(0, 0, errorIcon.getIntrinsicWidth(), errorIcon.getIntrinsicHeight());
    }

    public void showErrorTextAfterDelay(final String text, final long errorDelay) {
        // Debounce: show("a"), then show("b") 300 ms later with a 500 ms delay, displays only "b",
        // at 800 ms.
        errorTextHandler.removeCallbacks(errorTextRunnable);

        errorTextRunnable = createErrorTextRunnable(text);

        errorTextHandler.postDelayed(errorTextRunnable, errorDelay);
    }

    public void showErrorTextAfterDelay(final String text) {
        showErrorTextAfterDelay(text, errorDelay);
    }

    public void hideErrorText() {
        errorTextHandler.removeCallbacks(errorTextRunnable);
        textInputLayout.setError(null);
        textInputLayout.setErrorEnabled(false);
        editText.setError(null);
    }

    private Runnable createErrorTextRunnable(final String newErrorText) {
        return new Runnable() {
            final String errorText = newErrorText;
            @Override
            public void run() {
                textInputLayout.setError(errorText);
                editText.setError(errorText, errorIcon);
            }
        };
    }

}
