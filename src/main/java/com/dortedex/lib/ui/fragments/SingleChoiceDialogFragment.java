/*
 * Shows a list of radio-button choices with one positive button and hands the chosen index to the
 * caller's listener. The radio listener records each tap in selectedItem. The positive listener
 * forwards that stored index as its which argument, so the caller receives the choice rather than
 * the button constant. showDialog fills the fields directly on a retained instance and turns an
 * initial selection past the end of the list into -1.
 */
package com.dortedex.lib.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class SingleChoiceDialogFragment extends DialogFragment {
	
	private String title;
	private String message;
	private CharSequence[] singleChoiceItems;
	/**
	 * Index of the checked choice, or -1 for none; written on every radio tap and read when the
	 * positive button is pressed.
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
			// Substitutes selectedItem for which, which here would be the positive button's
			// constant.
			positiveButtonListener.onClick(dialog, selectedItem);
		}
	}; 
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The message is passed only when the choice array is empty. With any choices it is null
		// and the list alone fills the body.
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
	        dialog.setDismissMessage(null);
	    }
		
		super.onDestroyView();
	}
	
	public static boolean showDialog(@Nullable String title, @Nullable String message, @NonNull CharSequence[] singleChoiceItems, int selectedItem, @Nullable String positiveButtonText, @NonNull DialogInterface.OnClickListener onClickListener, @NonNull FragmentManager fragmentManager, @NonNull String tag) {
        SingleChoiceDialogFragment dialog = new SingleChoiceDialogFragment();
        dialog.setRetainInstance(true);
        dialog.title = title;
        dialog.message = message;
        dialog.singleChoiceItems = singleChoiceItems;
        // Example: with 3 items, an index of 3 or more becomes -1, while 0 to 2 pass through
        // unchanged.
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
