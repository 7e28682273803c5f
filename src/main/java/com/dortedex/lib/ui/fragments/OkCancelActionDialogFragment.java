/*
 * Shows an alert dialog with a title, a message and one positive button, and reports a button
 * press or a cancel back to the host activity. The static showDialog methods pack the texts and a
 * tag into the arguments bundle. onCreateDialog reads them back and keeps the tag in a field. Both
 * callbacks then pass that tag to the activity when it implements ButtonClickListener, so one
 * activity can tell several such dialogs apart.
 */
package com.dortedex.lib.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

public class OkCancelActionDialogFragment extends DialogFragment {

	/**
	 * Implemented by the host activity rather than passed in; each method receives the tag given
	 * to showDialog.
	 */
	public interface ButtonClickListener {
		void onPositiveButtonClicked(String requestCode);
		void onCancel(String requestCode);
	}

	private static final String TITLE = "title";
	private static final String MESSAGE = "message";
	private static final String POSITIVE_BUTTON_LABEL = "positiveButton";
	private static final String TAG = "tag";

	/**
	 * Filled in onCreateDialog from the arguments, and later read by both the button listener and
	 * onCancel.
	 */
	private String fragmentTag;


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		Bundle data = getArguments();
		// A missing key falls back to an empty string, so the four-argument showDialog, which
		// leaves the title out, yields an empty title.
		String title = data.getString(TITLE, "");
		String message = data.getString(MESSAGE, "");
		String positiveButtonLabel = data.getString(POSITIVE_BUTTON_LABEL, "");
		fragmentTag = data.getString(TAG, "");

		AlertDialog dialog;
		dialog = new AlertDialog.Builder(getActivity()).create();
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonLabel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Activity activity = getActivity();
				// An activity that does not implement the interface gets no call, and the press
				// only closes the dialog.
				if (activity instanceof ButtonClickListener) {
					ButtonClickListener buttonActivity = (ButtonClickListener) activity;
					buttonActivity.onPositiveButtonClicked(fragmentTag);
				}
			}
		});
		
		return dialog;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		Activity activity = getActivity();
		if (activity instanceof ButtonClickListener) {
			ButtonClickListener buttonActivity = (ButtonClickListener) activity;
			buttonActivity.onCancel(fragmentTag);
		}
	}

	public static boolean showDialog(String title, String message, String positiveLabel, String tag, FragmentManager mgr) {
		OkCancelActionDialogFragment dialog = new OkCancelActionDialogFragment();
		Bundle args = new Bundle();
		// A null title is not stored, so onCreateDialog uses its empty-string default.
		if (title != null) {
			args.putString(TITLE, title);
		}
		args.putString(MESSAGE, message);
		args.putString(POSITIVE_BUTTON_LABEL, positiveLabel);
		args.putString(TAG, tag);
		dialog.setArguments(args);
		// The fragment manager may reject the show with IllegalStateException; that is reported as
		// false instead of being thrown.
		try {
			dialog.show(mgr, tag);
			return true;
		} catch (IllegalStateException ex) {
			return false;
		}
	}

	public static boolean showDialog(String message, String positiveLabel, String tag, FragmentManager mgr) {
		return showDialog(null, message, positiveLabel, tag, mgr);
	}
}
