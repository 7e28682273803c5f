/*
 * Shows an AlertDialog with an optional title, a message and two buttons, hosted in a retained
 * DialogFragment. The static showDialog overloads go through newInstance, which copies the texts
 * and callbacks into package-visible fields, and then through show, which adds the fragment to a
 * FragmentManager. onCreateDialog reads those fields back through getDefaultDialogBuilder, which
 * subclasses in this package reuse before calling create(). A null button callback is replaced by
 * one that only dismisses the fragment.
 */
package com.dortedex.lib.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dortedex.lib.log.AxisLog;

public class TwoButtonsDialogSupportFragment extends DialogFragment {
    /**
     * These fields are set by newInstance before the fragment is shown and are not saved to a
     * Bundle; they last across configuration changes only because the instance is retained.
     */
    String title;
    String message;
    String positiveButtonLabel;
    String negativeButtonLabel;
    /**
     * A null value here makes the button use defaultDismissCallback.
     */
    DialogInterface.OnClickListener positiveCallback;
    DialogInterface.OnClickListener negativeCallback;

    /** By default the dialog shouldn't do anything onclick, just dismiss. */
    final DialogInterface.OnClickListener defaultDismissCallback = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            dismiss();
        }
    };

    @Override
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState) {
        // Builds a new dialog from the current fields each time the fragment creates its dialog.
        return getDefaultDialogBuilder().create();
    }

    @Override
    public void onDestroyView() {
        // Clearing the dismiss message stops the dialog, when it is torn down with the view, from
        // reporting a dismissal to the retained fragment, which would otherwise remove the
        // fragment during a configuration change.
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.setDismissMessage(null);
        }
        super.onDestroyView();
    }

    /**
     * Returns false instead of throwing when the FragmentManager refuses the transaction.
     */
    public static boolean showDialog(@Nullable String title, String message, String positiveButtonLabel,
                                     String negativeButtonLabel, String tag, FragmentManager fragmentManager,
                                     @Nullable DialogInterface.OnClickListener positiveCallback,
                                     @Nullable DialogInterface.OnClickListener negativeCallback) {
        TwoButtonsDialogSupportFragment dialog =
                newInstance(title, message, positiveButtonLabel, negativeButtonLabel, positiveCallback, negativeCallback);
        return show(dialog, fragmentManager, tag);
    }

    public static boolean showDialog(@Nullable String title, String message, String positiveButtonLabel,
                                     String negativeButtonLabel, String tag, FragmentManager fragmentManager) {
        // With null callbacks, both buttons only dismiss.
        return showDialog(title, message, positiveButtonLabel, negativeButtonLabel, tag, fragmentManager, null, null);
    }

    public static boolean showDialog(String message, String positiveButtonLabel, String negativeButtonLabel, String tag,
                                     FragmentManager fragmentManager) {
        // Passes a null title, so the dialog shows no title.
        return showDialog(null, message, positiveButtonLabel, negativeButtonLabel, tag, fragmentManager, null, null);
    }

    /**
     * Package-visible so a subclass can add a view to the builder before create(); it uses
     * getActivity(), so it can only run while the fragment is attached.
     */
    AlertDialog.Builder getDefaultDialogBuilder() {
        return new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButtonLabel,
                        positiveCallback == null ? defaultDismissCallback : positiveCallback)
                .setNegativeButton(negativeButtonLabel,
                        negativeCallback == null ? defaultDismissCallback : negativeCallback);
    }

    /**
     * Show the dialog fragment.
     * An IllegalStateException is caught and logged instead of crashing; returns whether the dialog was shown.
     **/
    static boolean show(DialogFragment dialog, FragmentManager fragmentManager, String tag) {
        try {
            // show() commits a fragment transaction, which throws IllegalStateException once the
            // manager has saved its state.
            dialog.show(fragmentManager, tag);
            return true;
        } catch (IllegalStateException e) {
            AxisLog.e("Dialog couldn't be shown, activity was most likely destroyed", e);
            return false;
        }
    }

    private static TwoButtonsDialogSupportFragment newInstance(String title, String message, String positiveButtonLabel,
                                                               String negativeButtonLabel, DialogInterface.OnClickListener positiveCallback,
                                                               DialogInterface.OnClickListener negativeCallback) {
        TwoButtonsDialogSupportFragment dialog = new TwoButtonsDialogSupportFragment();
        // Retaining keeps this object, and with it the non-bundled fields above, when the activity
        // is recreated.
        dialog.setRetainInstance(true);
        dialog.title = title;
        dialog.message = message;
        dialog.positiveButtonLabel = positiveButtonLabel;
        dialog.negativeButtonLabel = negativeButtonLabel;
        dialog.positiveCallback = positiveCallback;
        dialog.negativeCallback = negativeCallback;
        return dialog;
    }

}
