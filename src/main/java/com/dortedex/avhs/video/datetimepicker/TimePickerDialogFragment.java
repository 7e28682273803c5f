/*
 * Shows an AlertDialog that wraps a TimePicker, set to the hour and minute of the Calendar passed
 * to setUp and to the device's 12- or 24-hour setting. The OK button reports the picked hour and
 * minute through TimePickerListener. Both the cancel button and a fragment cancel report onCancel.
 * setUp must be called before show, and the dialog is dismissed on any configuration change.
 */
package com.dortedex.avhs.video.datetimepicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.ContextThemeWrapper;
import android.widget.ScrollView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.dortedex.avhs.R;

import java.util.Calendar;

public class TimePickerDialogFragment extends DialogFragment {

    private TimePickerListener timePickerListener;
    private Calendar initialDate;

    /**
     * Package-private; DateTimePicker implements it to continue after the date step.
     */
    interface TimePickerListener {
        void onTimeSet(int hourOfDay, int minute);

        void onCancel();
    }

    /**
     * Keeps a reference to the Calendar; only its hour and minute are read, when the dialog is
     * built.
     */
    public void setUp(@NonNull Calendar initialDate, @NonNull TimePickerListener timePickerListener) {
        this.timePickerListener = timePickerListener;
        this.initialDate = initialDate;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without setUp there is no listener to report to, so building the dialog throws.
        if (timePickerListener == null) {
            throw new IllegalStateException("Listener must be set via setUp method before calling show");
        }
        return createTimePickerDialog(getActivity(), initialDate, timePickerListener);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Dismiss the dialog on configuration changes, e.g. screen rotation.
        dismissAllowingStateLoss();
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // The listener is not null-checked here, because onCreateDialog has already required it.
        timePickerListener.onCancel();
    }

    private AlertDialog createTimePickerDialog(Context context, Calendar initialDate, final TimePickerListener timePickerListener) {
        // The themed context styles only the TimePicker; the AlertDialog itself uses the plain
        // context.
        final TimePicker timePicker = new TimePicker(new ContextThemeWrapper(context, R.style.DateTimePickerDialogTheme));
        timePicker.setIs24HourView(DateFormat.is24HourFormat(context));
        // HOUR_OF_DAY gives 0 to 23, which setHour takes in either display mode; 15:05 shows as
        // 3:05 PM in 12-hour mode.
        timePicker.setHour(initialDate.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(initialDate.get(Calendar.MINUTE));

        // The ScrollView lets the picker scroll when the dialog is shorter than the picker.
        ScrollView container = new ScrollView(context);
        container.addView(timePicker);

        return new AlertDialog.Builder(context)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The values are read at click time, so they reflect the user's edits.
                        timePickerListener.onTimeSet(timePicker.getHour(), timePicker.getMinute());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel is reported here for the negative button; back press or an
                        // outside tap reaches onCancel through the fragment's onCancel.
                        timePickerListener.onCancel();
                        // dismiss, unlike cancel, does not run the fragment's onCancel, so the
                        // listener hears of this cancel only once.
                        dialog.dismiss();
                    }
                })
                .setView(container)
                .setTitle(null)
                .create();
    }
}
