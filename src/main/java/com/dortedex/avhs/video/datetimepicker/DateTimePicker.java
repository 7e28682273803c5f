/*
 * Chains a date dialog and then a time dialog, and reports the combined choice through
 * DateTimePickerListener. show opens DatePickerDialogFragment with this object as the date
 * listener. onDateSet stores the picked day and opens TimePickerDialogFragment, seeded with the
 * initial time. onTimeSet then passes the stored date together with the picked hour and minute.
 * Cancelling either dialog ends in the listener's onCancel.
 */
package com.dortedex.avhs.video.datetimepicker;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import androidx.fragment.app.FragmentManager;

import java.util.Calendar;

public class DateTimePicker implements DatePickerDialog.OnDateSetListener, TimePickerDialogFragment.TimePickerListener {

    private final FragmentManager fragmentManager;
    private final Calendar initialDate;
    private final DateTimePickerListener dateTimePickerListener;
    /**
     * Written by onDateSet and read by onTimeSet; the month is zero-based, as the date picker
     * gives it.
     */
    private int setYear;
    private int setMonth;
    private int setDay;
    private final DialogInterface.OnCancelListener onCancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            dateTimePickerListener.onCancel();
        }
    };
    private final int dayOffset;

    public interface DateTimePickerListener {
        void onCancel();

        void onDateTimeSet(int year, int month, int day, int hourOfDay, int minute);
    }

    /**
     * time is in epoch milliseconds, since it goes to setTimeInMillis; dayOffset is passed on to
     * limit how far back the date picker reaches.
     */
    public DateTimePicker(FragmentManager fragmentManager, DateTimePickerListener listener, long time, int dayOffset) {
        this.fragmentManager = fragmentManager;
        this.dateTimePickerListener = listener;
        this.initialDate = Calendar.getInstance();
        this.initialDate.setTimeInMillis(time);
        this.dayOffset = dayOffset;
    }

    public void show() {
        DatePickerDialogFragment datePickerDialog = new DatePickerDialogFragment();
        datePickerDialog.setUp(initialDate, dayOffset, this, onCancelListener);
        datePickerDialog.show(fragmentManager, DatePickerDialogFragment.class.getSimpleName());
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        this.setYear = year;
        this.setMonth = month;
        this.setDay = day;

        TimePickerDialogFragment timePickerDialog = new TimePickerDialogFragment();
        // The time dialog starts at the hour and minute of the initial time, not at the current
        // time.
        timePickerDialog.setUp(initialDate, this);
        timePickerDialog.show(fragmentManager, TimePickerDialogFragment.class.getSimpleName());
    }

    @Override
    public void onTimeSet(int hourOfDay, int minute) {
        // The month is passed on zero-based, exactly as the date picker reported it.
        dateTimePickerListener.onDateTimeSet(this.setYear, this.setMonth, this.setDay, hourOfDay, minute);
    }

    @Override
    public void onCancel() {
        dateTimePickerListener.onCancel();
    }
}
