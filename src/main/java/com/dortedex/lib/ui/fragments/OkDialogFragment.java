/*
 * Shows an alert dialog with an optional title, a message and a single OK button whose label comes
 * from a string resource. The static showDialog overloads build the fragment through newInstance,
 * which stores the texts and the click listener directly in fields and keeps the instance across
 * configuration changes. onCreateDialog builds the dialog from those fields each time it runs.
 */
package com.dortedex.lib.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dortedex.lib.ui.R;

public class OkDialogFragment extends DialogFragment {
	
	String title;
	String message;
	/**
	 * Listener for the OK button; when null, onCreateDialog uses defaultDismissCallback, which
	 * only dismisses the fragment.
	 */
	DialogInterface.OnClickListener dismissCallback;
	final DialogInterface.OnClickListener defaultDismissCallback = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dismiss();
		}
	};
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getString(R.string.app_ok), dismissCallback == null ? defaultDismissCallback : dismissCallback);
		return builder.create();
	}
	
	@Override
	public void onDestroyView() {
		Dialog dialog = getDialog();

		if (dialog != null) {
	        // Detaches the dismiss message before the view is torn down, so the dialog closing
	        // along with its view does not report a dismiss to this retained fragment and remove
	        // it.
	        dialog.setDismissMessage(null);
	    }
		
		super.onDestroyView();
	}

	/**
	 * Returns true once show is issued, and false when the fragment manager throws
	 * IllegalStateException.
	 */
	public static boolean showDialog(String title, String message, String tag, FragmentManager fr, DialogInterface.OnClickListener onClickListener) {
		OkDialogFragment dialog = newInstance(title, message, onClickListener);
		try {
			dialog.show(fr, tag);
			return true;
		} catch (IllegalStateException ex) {
			return false;
		}
	}
	
	public static boolean showDialog(String title, String message, String tag, FragmentManager fr) {
		return showDialog(title, message, tag, fr, null);
	}
	
	public static boolean showDialog(String message, String tag, FragmentManager fr) {
		return showDialog(null, message, tag, fr, null);
	}
	
	/**
	 * Values go into fields rather than arguments; setRetainInstance keeps this same object, and
	 * so these values, across configuration changes.
	 */
	private static OkDialogFragment newInstance(String title, String message, DialogInterface.OnClickListener callback) {
	    OkDialogFragment dialog = new OkDialogFragment();
	    dialog.setRetainInstance(true);
	    dialog.title = title;
	    dialog.message = message;
	    dialog.dismissCallback = callback;
	    return dialog;
	}
	
}
