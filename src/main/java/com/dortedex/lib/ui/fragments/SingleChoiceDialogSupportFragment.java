/*
 * Shows a list of radio-button choices from an androidx fragment and passes the chosen index to
 * the caller when the positive button is pressed. Each radio tap stores its index in selectedItem.
 * The positive listener then calls the caller's listener with that index in place of the button
 * constant. showDialog sets the fields directly on a retained instance, mapping an initial index
 * at or beyond the list length to -1.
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

public class SingleChoiceDialogSupportFragment extends DialogFragment {

	private String title;
	private String message;
	private CharSequence[] singleChoiceItems;
	/**
	 * Index of the current choice, or -1 for none; changed on each radio tap and read by the
	 * positive listener.
	 */
	private int selectedItem;
	private String positiveButtonText;
	private DialogInterface.OnClickListener positiveButtonListener;
	private final DialogInterface.OnClickListener onRadioButtonSelected = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			selectedItem = which;
		}
	};
	private final DialogInterface.OnClickListener onPositiveButtonClicked = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Replaces the button constant in which with the stored choice index.
			positiveButtonListener.onClick(dialog, selectedItem);
		}
	};

    @NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The message appears only when there are no choices; otherwise null is passed and the
		// list fills the body.
		return new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setMessage(singleChoiceItems.length == 0 ? message : null)
				.setPositiveButton(positiveButtonText, onPositiveButtonClicked)
				.setSingleChoiceItems(singleChoiceItems, selectedItem,  onRadioButtonSelected).create();
	}

	@Override
	public void onDestroyView() {
		Dialog dialog = getDialog();

		if (dialog != null) {
	        // Detaches the dismiss message before the view is destroyed, so the dialog closing
	        // with the view does not report a dismiss to this retained fragment and remove it.
	        dialog.setDismissMessage(null);
	    }

		super.onDestroyView();
	}

	public static boolean showDialog(@Nullable String title, @Nullable String message, @NonNull CharSequence[] singleChoiceItems, int selectedItem, @Nullable String positiveButtonText, @NonNull DialogInterface.OnClickListener onClickListener, @NonNull FragmentManager fragmentManager, @NonNull String tag) {
        SingleChoiceDialogSupportFragment dialog = new SingleChoiceDialogSupportFragment();
        dialog.setRetainInstance(true);
        dialog.title = title;
        dialog.message = message;
        dialog.singleChoiceItems = singleChoiceItems;
        // Example: for items {"A","B"}, selectedItem 2 becomes -1 and selectedItem 1 stays 1.
        selectedItem = singleChoiceItems.length <= selectedItem ? -1 : selectedItem; // -1 will mean that no radiobutton is checked in this case.
        dialog.selectedItem = selectedItem;
        dialog.positiveButtonText = positiveButtonText;
        dialog.positiveButtonListener = onClickListener;
		try {
			dialog.show(fragmentManager, tag);
			return true;
		} catch (IllegalStateException ex) {
			return false;
		}
	}
}
