/*
 * Shows an AlertDialog with a list of radio choices and reports the selected index to a listener.
 * The choices come either from the list given to the constructor or from a DataFetcher. In that
 * case show() puts a FullscreenProgressView over the activity and calls fetchData, and
 * onDataFetched or onDataFetchFailed are the entry points that end the wait. The dialog is built
 * lazily once and then reused. Its OK button is enabled only when the selection differs from the
 * one checked at build time, and neither button closes the dialog by itself, which leaves closing
 * to the listener, e.g. through dismissDialog.
 */
package com.dortedex.lib.ui.radiogroup;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import com.dortedex.lib.ui.DialogBuilder;
import com.dortedex.lib.ui.FullscreenProgressView;
import com.dortedex.lib.ui.R;

import java.util.List;

public class RadioGroupDialogHandler {
    private Activity activity;

    private AlertDialog dialog;
    private FullscreenProgressView progressView;
    private RadioGroupDialogListener listener;
    private String title;
    private List<RadioButtonData> dataList;
    private View dialogView;
    private RadioGroup radioGroup;

    private DataFetcher dataFetcher;

    public RadioGroupDialogHandler(Activity activity, RadioGroupDialogListener listener,
                                   DataFetcher dataFetcher, String dialogNameString, View dialogView,
                                   RadioGroup radioGroup) {
        // dataList starts out null here, so the choices have to arrive through onDataFetched.
        // createDialog later replaces the dialogView and radioGroup given here with newly inflated
        // ones.
        this(activity, listener, dialogNameString, null);
        this.dataFetcher = dataFetcher;
        this.dialogView = dialogView;
        this.radioGroup = radioGroup;
    }

    public RadioGroupDialogHandler(Activity activity, RadioGroupDialogListener listener,
                                   String dialogNameString, List<RadioButtonData> list) {
        this.activity = activity;
        this.listener = listener;
        this.title = dialogNameString;
        dataList = list;

        // One overlay is created per handler and is added or removed as needed.
        progressView = new FullscreenProgressView(activity);
    }

    /**
     * Starts showing a dialog.
     * If {@code dataFetcher} was provided, shows a loading view until it's ready to display the dialog
     */
    public void show() {
        if(dataFetcher != null) {
            showProgressView();
            dataFetcher.fetchData();
        } else {
            showDialog();
        }
    }

    /**
     * Called when {@code dataFetcher} successfully calls back with data
     */
    public void onDataFetched(List<RadioButtonData> list) {
        // The new list is used only if the dialog has not been built yet; a dialog that already
        // exists keeps its buttons.
        dataList = list;
        showDialog();
    }

    /**
     * Called when {@code dataFetcher} fails to retrieve data
     */
    public void onDataFetchFailed() {
        removeProgressView();
    }

    public void dismissDialog() {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showProgressView() {
        // The overlay is removed first so it is never added twice, since adding a view that
        // already has a parent throws. It goes into the first child of the activity's content
        // frame.
        removeProgressView();
        ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).addView(progressView);
    }

    public void removeProgressView() {
        // A null parent means the overlay is not attached, and removing it is skipped.
        if(progressView.getParent() != null) {
            ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).removeView(progressView);
        }
    }

    public void showDialog() {
        removeProgressView();
        // Showing again while the dialog is visible does nothing.
        if(dialog != null && dialog.isShowing()) {
            return;
        }

        // This starts a fetch but does not wait for it: the dialog is still built and shown below
        // with the current dataList, and a null list gives an empty group.
        if (dataFetcher != null && dataList == null) {
            dataFetcher.fetchData();
        }

        if(dialog == null) {
            // Built only once; later calls reuse the same dialog and its selection state.
            createDialog();
        }

        dialog.show();
    }

    public Button getProgressViewButton() {
        return progressView.getButton();
    }

    private void createDialog() {
        dialogView = LayoutInflater.from(activity).inflate(R.layout.general_radio_group_dialog, null);

        radioGroup = dialogView.findViewById(R.id.general_radio_group);

        // Button ids become list positions 0, 1, 2 and so on, which the listeners below treat as
        // child indices.
        new RadioGroupHelper(activity, radioGroup).addRadioButtons(dataList);

        dialog = new DialogBuilder(activity)
                .setTitle(title)
                .setView(dialogView)
                .setPositiveButton(R.string.app_ok, null)
                .setNegativeButton(R.string.app_cancel, null)
                .create();

        // This is the index of the choice checked when the dialog is built. With three choices and
        // the second one checked it is 1. With none checked, the lookup finds no view and
        // indexOfChild gives -1.
        final int originalSelectedIndex = radioGroup.indexOfChild(dialogView.findViewById(radioGroup.getCheckedRadioButtonId()));

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the id of the newly checked button, which equals its index because of the
                // helper's ids. With an original index of 1, picking 2 enables OK, and picking 1
                // again disables it.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(originalSelectedIndex != i);
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Recomputed on every show, because the reused dialog keeps whatever the user
                // selected last time.
                final int selectedIndex = radioGroup.indexOfChild(dialogView.findViewById(radioGroup.getCheckedRadioButtonId()));
                AlertDialog alertDialog = (AlertDialog) dialogInterface;
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(originalSelectedIndex != selectedIndex);
                // This click listener is set after the dialog is shown and replaces AlertDialog's
                // own handler, so pressing OK no longer dismisses the dialog automatically.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reports the child index of the checked button, or -1 if none is checked.
                        listener.onPositiveButtonClicked(RadioGroupDialogHandler.this, radioGroup.indexOfChild(dialogView.findViewById(radioGroup.getCheckedRadioButtonId())));
                    }
                });

                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onNegativeButtonClicked(RadioGroupDialogHandler.this);
                    }
                });
            }
        });
    }

    public interface RadioGroupDialogListener {
        /**
         * sender lets one listener serve several handlers and call dismissDialog on the right one.
         */
        void onPositiveButtonClicked(RadioGroupDialogHandler sender, int indexOfSelection);
        void onNegativeButtonClicked(RadioGroupDialogHandler sender);
    }
}
