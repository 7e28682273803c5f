/*
 * Shows a system date picker limited to a window that ends now and reaches back a given number of
 * days. It reports the picked date to the listener passed in setUp, and a cancel to the optional
 * cancel listener. setUp must run before the fragment is shown, because it copies the year, month
 * and day out of the given Calendar. The dialog's onDateChanged override keeps those fields in
 * step with the picker, and the fragment dismisses itself on any configuration change.
 */
package com.dortedex.avhs.video.datetimepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

public class DatePickerDialogFragment extends DialogFragment {

    private DatePickerDialog.OnDateSetListener onDateSetListener;
    private DialogInterface.OnCancelListener onCancelListener;
    private int currentYear;
    private int currentMonth;
    private int currentDay;
    /**
     * Number of days before now that the picker allows; it sets the minimum date.
     */
    private int dayOffset;

    public void setUp(Calendar initialDate, int dayOffset,
                      DatePickerDialog.OnDateSetListener dateSetListener,
                      DialogInterface.OnCancelListener cancelListener) {
        this.onDateSetListener = dateSetListener;
        this.onCancelListener = cancelListener;
        this.dayOffset = dayOffset;

        currentYear = initialDate.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based (January is 0), which is the form DatePickerDialog takes.
        currentMonth = initialDate.get(Calendar.MONTH);
        currentDay = initialDate.get(Calendar.DATE);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The listener lives only in a field, so the dialog cannot be built unless setUp was
        // called first.
        if (onDateSetListener == null)
            throw new IllegalStateException("Listener must be set via setUp method before calling show");

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), onDateSetListener,
                currentYear, currentMonth, currentDay) {
            @Override
            public void onDateChanged(@NonNull DatePicker view, int year, int month, int day) {
                super.onDateChanged(view, year, month, day);
                // The fields track the date last shown while the user scrolls, not only the
                // confirmed one.
                currentYear = year;
                currentMonth = month;
                currentDay = day;
            }
        };

        Calendar oldestDateWithVideo = Calendar.getInstance();
        // Example: a dayOffset of 7 on 10 March at 14:00 sets the minimum to 3 March at 14:00.
        oldestDateWithVideo.add(Calendar.DAY_OF_MONTH, -dayOffset);
        datePickerDialog.getDatePicker().setMinDate(oldestDateWithVideo.getTimeInMillis());
        // Future dates cannot be picked; the upper bound is the moment the dialog is built.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());

        return datePickerDialog;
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
        // The cancel listener is optional, unlike the date listener.
        if (onCancelListener != null)
            onCancelListener.onCancel(dialog);
    }
}
