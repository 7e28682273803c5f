/*
 * Shows an alert dialog with a title, a message and two buttons whose labels come from the caller,
 * each with an optional listener. The showDialog overloads all reach the eight-argument form. That
 * form builds a retained instance through newInstance and shows it, and onCreateDialog then reads
 * the stored texts and listeners. A button with no listener falls back to a shared callback that
 * only dismisses the fragment.
 */
package com.dortedex.lib.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.Nullable;

public class TwoButtonsDialogFragment extends DialogFragment {

	private String title;
	private String message;
	private String positiveButtonLabel;
	private String negativeButtonLabel;
	/**
	 * When null, the positive button uses defaultDismissCallback.
	 */
	private DialogInterface.OnClickListener positiveCallback;
	/**
	 * When null, the negative button uses defaultDismissCallback.
	 */
	private DialogInterface.OnClickListener negativeCallback;

	/**
	 * Shared by both buttons whenever their own listener is null; it only dismisses the fragment.
	 */
	private final DialogInterface.OnClickListener defaultDismissCallback = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dismiss();
		}
	};
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Each button's listener is chosen on its own, so one button can run a caller's listener
		// while the other only dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positiveButtonLabel, positiveCallback == null ? defaultDismissCallback : positiveCallback)
                .setNegativeButton(negativeButtonLabel, negativeCallback == null ? defaultDismissCallback : negativeCallback);
		return builder.create();
	}
	
	@Override
	public void onDestroyView() {
		Dialog dialog = getDialog();

		if (dialog != null) {
	        // Clears the dismiss message before the view goes away, so the dialog closing with its
	        // view does not report a dismiss to this retained fragment and remove it.
	        dialog.setDismissMessage(null);
	    }
		
		super.onDestroyView();
	}

	/**
	 * Returns true once show is issued, and false when the fragment manager throws
	 * IllegalStateException; in that case nothing is shown.
	 */
	public static boolean showDialog(@Nullable String title,
                                     String message,
                                     String positiveButtonText,
                                     String negativeButtonText,
                                     String tag,
                                     FragmentManager fr,
                                     @Nullable DialogInterface.OnClickListener positiveCallback,
                                     @Nullable DialogInterface.OnClickListener negativeCallback) {
		TwoButtonsDialogFragment dialog = newInstance(title, message, positiveButtonText, negativeButtonText, positiveCallback, negativeCallback);
		try {
			dialog.show(fr, tag);
			return true;
		} catch (IllegalStateException ex) {
			return false;
		}
	}

	/**
	 * Both buttons get defaultDismissCallback, so either press only closes the dialog.
	 */
	public static boolean showDialog(@Nullable String title, String message, String positiveButtonText, String negativeButtonText, String tag, FragmentManager fr) {
		return showDialog(title, message, positiveButtonText, negativeButtonText, tag, fr, null, null);
	}

	/**
	 * Passes a null title and no listeners, so both buttons only dismiss.
	 */
	public static boolean showDialog(String message, String positiveButtonText, String negativeButtonText, String tag, FragmentManager fr) {
		return showDialog(null, message, positiveButtonText, negativeButtonText, tag, fr, null, null);
	}
	
	/**
	 * Stores everything in fields rather than arguments; setRetainInstance keeps this same object,
	 * and so its labels and listeners, across configuration changes.
	 */
	private static TwoButtonsDialogFragment newInstance(String title,
                                                   String message,
                                                   String positiveButtonLabel,
                                                   String negativeButtonLabel,
                                                   DialogInterface.OnClickListener positiveCallback,
                                                   DialogInterface.OnClickListener negativeCallback) {
	    TwoButtonsDialogFragment dialog = new TwoButtonsDialogFragment();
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
