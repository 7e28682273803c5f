/*
 * Adds a checkbox below the message of the two-button dialog. Its showDialog overloads follow the
 * parent's: newInstance fills the inherited fields plus the checkbox label and listener, and the
 * inherited show attaches the fragment. onCreateDialog inflates the checkbox layout, wires it, and
 * hands it to the parent's builder as the dialog's custom view.
 */
package com.dortedex.lib.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.dortedex.lib.ui.R;

public class TwoButtonsDialogWithCheckboxSupportFragment extends TwoButtonsDialogSupportFragment {
    /**
     * Stored only in the fragment instance, like the inherited fields, and kept across recreation
     * through retention.
     */
    private String checkBoxLabel;
    private CompoundButton.OnCheckedChangeListener checkBoxCallback;

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent because the AlertDialog attaches the view itself when it is
        // created.
        @SuppressLint("InflateParams") View dialogView = View.inflate(getActivity(), R.layout.checkbox, null);
        CheckBox checkBox = dialogView.findViewById(R.id.checkbox);
        // A null listener simply leaves the checkbox without a callback.
        checkBox.setOnCheckedChangeListener(checkBoxCallback);
        checkBox.setText(checkBoxLabel);
        // Reuses the parent's title, message and buttons, then adds the checkbox view.
        return getDefaultDialogBuilder().setView(dialogView).create();
    }

    public static boolean showDialog(@Nullable String title, String message, String positiveButtonLabel,
                                     String negativeButtonLabel, String checkBoxLabel, String tag,
                                     FragmentManager fragmentManager,
                                     @Nullable DialogInterface.OnClickListener positiveCallback,
                                     @Nullable DialogInterface.OnClickListener negativeCallback,
                                     @Nullable CompoundButton.OnCheckedChangeListener checkBoxCallback) {
        // Calls this class's own private newInstance; the parent's is private and cannot be
        // reached from here.
        TwoButtonsDialogWithCheckboxSupportFragment dialog =
                newInstance(title, message, positiveButtonLabel, negativeButtonLabel, checkBoxLabel, positiveCallback,
                        negativeCallback, checkBoxCallback);
        return show(dialog, fragmentManager, tag);
    }

    public static boolean showDialog(@Nullable String title, String message, String positiveButtonLabel,
                                     String negativeButtonLabel, String checkBoxLabel, String tag,
                                     FragmentManager fragmentManager) {
        // Null callbacks make both buttons only dismiss, and the checkbox reports nothing.
        return showDialog(title, message, positiveButtonLabel, negativeButtonLabel, checkBoxLabel, tag,
                fragmentManager, null, null, null);
    }

    public static boolean showDialog(String message, String positiveButtonLabel, String negativeButtonLabel,
                                     String checkBoxLabel, String tag, FragmentManager fragmentManager) {
        // Passes a null title, so the dialog shows no title.
        return showDialog(null, message, positiveButtonLabel, negativeButtonLabel, checkBoxLabel, tag,
                fragmentManager);
    }

    private static TwoButtonsDialogWithCheckboxSupportFragment newInstance(
            String title, String message, String positiveButtonLabel, String negativeButtonLabel,
            String checkBoxLabel, DialogInterface.OnClickListener positiveCallback,
            DialogInterface.OnClickListener negativeCallback,
            CompoundButton.OnCheckedChangeListener checkBoxCallback) {
        TwoButtonsDialogWithCheckboxSupportFragment dialog = new TwoButtonsDialogWithCheckboxSupportFragment();
        // Retained for the same reason as in the parent: the fields set below are not saved to a
        // Bundle.
        dialog.setRetainInstance(true);
        dialog.title = title;
        dialog.message = message;
        dialog.positiveButtonLabel = positiveButtonLabel;
        dialog.negativeButtonLabel = negativeButtonLabel;
        dialog.checkBoxLabel = checkBoxLabel;
        dialog.positiveCallback = positiveCallback;
        dialog.negativeCallback = negativeCallback;
        dialog.checkBoxCallback = checkBoxCallback;
        return dialog;
    }
}
