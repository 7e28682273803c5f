/*
 * Extends the OK dialog with a checkbox whose label and change listener come from the caller.
 * onCreateDialog inflates the checkbox layout and wires it up. It then takes the AlertDialog built
 * by the parent and sets that layout as the dialog's custom view. newInstance fills both the
 * checkbox fields and the parent's title, message and OK listener.
 */
package com.dortedex.lib.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.dortedex.lib.ui.R;

public class OkDialogWithCheckboxFragment extends OkDialogFragment {

	private String checkBoxDialogText;
	private CompoundButton.OnCheckedChangeListener checkBoxCallback;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		View checkBoxLayout = View.inflate(getActivity(), R.layout.checkbox, null);
		CheckBox checkBox = (CheckBox) checkBoxLayout.findViewById(R.id.checkbox);
		// The fragment keeps no checked state of its own, so a caller learns the box's state only
		// through this listener.
		checkBox.setOnCheckedChangeListener(checkBoxCallback);
		checkBox.setText(checkBoxDialogText);

		// The cast holds because the parent returns the result of AlertDialog.Builder.create. The
		// view is attached after creation but before the dialog is shown.
		AlertDialog checkBoxDialog = (AlertDialog) super.onCreateDialog(savedInstanceState);
		checkBoxDialog.setView(checkBoxLayout);

		return checkBoxDialog;
	}

	/**
	 * Returns false when the fragment manager throws IllegalStateException on show.
	 */
	public static boolean showDialog(String title, String message, String checkBoxText, String tag, FragmentManager fr, DialogInterface.OnClickListener onClickListener, CompoundButton.OnCheckedChangeListener checkBoxCallback) {
		OkDialogWithCheckboxFragment dialog = newInstance(title, message, checkBoxText, onClickListener, checkBoxCallback);
		try {
			dialog.show(fr, tag);
			return true;
		} catch (IllegalStateException ex) {
			return false;
		}
	}

	/**
	 * Sets the inherited package-visible fields directly, so the parent's onCreateDialog sees the
	 * same title, message and OK listener.
	 */
	private static OkDialogWithCheckboxFragment newInstance(String title, String message, String checkBoxText, DialogInterface.OnClickListener callback, CompoundButton.OnCheckedChangeListener checkBoxCallback) {
		OkDialogWithCheckboxFragment dialog = new OkDialogWithCheckboxFragment();
		dialog.setRetainInstance(true);
		dialog.title = title;
		dialog.message = message;
		dialog.dismissCallback = callback;
		dialog.checkBoxCallback = checkBoxCallback;
		dialog.checkBoxDialogText = checkBoxText;
		return dialog;
	}
}
