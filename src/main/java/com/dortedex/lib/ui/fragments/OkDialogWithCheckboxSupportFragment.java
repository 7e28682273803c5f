/*
 * Adds a checkbox to the androidx OK dialog, with a caller-supplied label and change listener.
 * onCreateDialog inflates the checkbox layout and configures it. It then lets the parent build the
 * AlertDialog, including its OK button and outside-touch setting, and sets the layout as the
 * dialog's custom view. showDialog fills every field through newInstance on a retained instance.
 */
package com.dortedex.lib.ui.fragments;

import android.app.AlertDialog;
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

public class OkDialogWithCheckboxSupportFragment extends OkDialogSupportFragment {

	private String checkBoxDialogText;
	private CompoundButton.OnCheckedChangeListener checkBoxCallback;

    @NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		View checkBoxLayout = View.inflate(getActivity(), R.layout.checkbox, null);
		CheckBox checkBox = checkBoxLayout.findViewById(R.id.checkbox);
		// No checked state is kept here; the caller tracks it through this listener.
		checkBox.setOnCheckedChangeListener(checkBoxCallback);
		checkBox.setText(checkBoxDialogText);

		// The parent has already applied setCanceledOnTouchOutside, so this dialog gets the
		// inherited flag's value.
		AlertDialog checkBoxDialog = (AlertDialog) super.onCreateDialog(savedInstanceState);
		checkBoxDialog.setView(checkBoxLayout);

		return checkBoxDialog;
	}

	/**
	 * Returns false when the fragment manager throws IllegalStateException, without logging it.
	 */
	public static boolean showDialog(@Nullable String title,
                                     @Nullable String message,
                                     @Nullable String checkBoxText,
                                     @NonNull String tag,
                                     @NonNull FragmentManager fr,
                                     @Nullable DialogInterface.OnClickListener onClickListener,
                                     @Nullable CompoundButton.OnCheckedChangeListener checkBoxCallback) {
		OkDialogWithCheckboxSupportFragment dialog = newInstance(title, message, checkBoxText, onClickListener, checkBoxCallback);
		try {
			dialog.show(fr, tag);
			return true;
		} catch (IllegalStateException ex) {
			return false;
		}
	}

	/**
	 * cancelOnTouchOutside is never set here, so it stays false and a touch outside does not
	 * cancel this dialog. This differs from the parent's shorter overloads, which pass true.
	 */
	private static OkDialogWithCheckboxSupportFragment newInstance(String title, String message, String checkBoxText, DialogInterface.OnClickListener callback, CompoundButton.OnCheckedChangeListener checkBoxCallback) {
		OkDialogWithCheckboxSupportFragment dialog = new OkDialogWithCheckboxSupportFragment();
		dialog.setRetainInstance(true);
		dialog.title = title;
		dialog.message = message;
		dialog.dismissCallback = callback;
		dialog.checkBoxCallback = checkBoxCallback;
		dialog.checkBoxDialogText = checkBoxText;
		return dialog;
	}
}
