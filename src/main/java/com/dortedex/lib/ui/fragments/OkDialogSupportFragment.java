/*
 * Shows an OK-only alert dialog from an androidx fragment, with an optional title, a message, an
 * optional OK listener and a flag for whether a touch outside cancels it. The shorter showDialog
 * overloads all reach the six-argument form. That form builds a retained instance through
 * newInstance and shows it, and onCreateDialog reads back the fields newInstance set. The fields
 * are protected so that a subclass can fill them and build on the same dialog.
 */
package com.dortedex.lib.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.dortedex.lib.log.AxisLog;
import com.dortedex.lib.ui.R;

public class OkDialogSupportFragment extends DialogFragment {
	
	protected String title;
	protected String message;
	/**
	 * When null, the OK button uses defaultDismissCallback, which only dismisses the fragment.
	 */
	protected DialogInterface.OnClickListener dismissCallback;
	protected final DialogInterface.OnClickListener defaultDismissCallback = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dismiss();
		}
	};
	/**
	 * Applied to every dialog this fragment creates. The shorter showDialog overloads pass true; a
	 * subclass that never sets it gets false.
	 */
	protected boolean cancelOnTouchOutside;
	
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getString(R.string.app_ok), dismissCallback == null ? defaultDismissCallback : dismissCallback);
		AlertDialog dialog = builder.create();
        // Set after create because it is a setting on the dialog object, not on the builder.
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
    	return dialog;
	}
	
	@Override
	public void onDestroyView() {
		Dialog dialog = getDialog();

		if (dialog != null) {
	        // Detaches the dismiss message before the view goes away, so the dialog closing with
	        // its view does not report a dismiss to this retained fragment and remove it.
	        dialog.setDismissMessage(null);
	    }
		
		super.onDestroyView();
	}

	public static boolean showDialog(String title, String message, String tag, FragmentManager fr, boolean cancelOnTouchOutside, DialogInterface.OnClickListener onClickListener) {
		OkDialogSupportFragment dialog = newInstance(title, message, onClickListener, cancelOnTouchOutside);
		try {
			dialog.show(fr, tag);
			return true;
		} catch (IllegalStateException ex) {
            // The failure is logged before returning false, so a caller that ignores the result
            // still leaves a trace.
            AxisLog.e("Dialog couldn't be shown, activity was most likely destroyed", ex);
			return false;
		}
	}

	/**
	 * Defaults cancelOnTouchOutside to true.
	 */
	public static boolean showDialog(String title, String message, String tag, FragmentManager fr, DialogInterface.OnClickListener onClickListener) {
		return showDialog(title, message, tag, fr, true, onClickListener);
	}
	
	public static boolean showDialog(String title, String message, String tag, FragmentManager fr) {
		return showDialog(title, message, tag, fr, null);
	}
	
	public static boolean showDialog(String message, String tag, FragmentManager fr) {
		return showDialog(null, message, tag, fr, null);
	}
	
	/**
	 * Values are set on fields, not arguments; the retained instance keeps them across
	 * configuration changes.
	 */
	private static OkDialogSupportFragment newInstance(String title, String message, DialogInterface.OnClickListener callback, boolean cancelOnTouchOutside) {
	    OkDialogSupportFragment dialog = new OkDialogSupportFragment();
	    dialog.setRetainInstance(true);
	    dialog.title = title;
	    dialog.message = message;
	    dialog.dismissCallback = callback;
        dialog.cancelOnTouchOutside = cancelOnTouchOutside;
	    return dialog;
	}
	
}
