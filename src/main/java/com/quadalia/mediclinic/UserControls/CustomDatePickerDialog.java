package com.quadalia.mediclinic.UserControls;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date dialog that reports picks through IDateDialogListner instead of the platform callback.
 */
public class CustomDatePickerDialog extends DatePickerDialog {
    IDateDialogListner listnerActivity;
    long mLastListnerTime = -1;
    public Calendar calendarInstance;
    Context context;

    public CustomDatePickerDialog(IDateDialogListner currentActivity, int year,
                                  int monthOfYear, int dayOfMonth, long mLastTime, Calendar calendarInstance) {
        // No platform listener is passed, so results go only to listnerActivity. currentActivity
        // must also be an Activity, or the cast throws.
        super((Activity) currentActivity, null, year, monthOfYear, dayOfMonth);
        this.context = (Context) currentActivity;
        this.calendarInstance = calendarInstance;
        mLastListnerTime = mLastTime;
        this.listnerActivity = currentActivity;

    }

    public void setCustomDatePickerDialog(long mLastTime) {

    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
        super.onDateChanged(view, year, monthOfYear, dayOfMonth);
        // Every wheel change is forwarded as a date set, not only the final confirmation.
        onDateSet(view, year, monthOfYear, dayOfMonth);

    }

    public void onDateSet(DatePicker view, int selectedYear, int selectedMonth,
                          int selectedDay) {
        // Debounce. A repeat of the last reported date less than 1000 ms after the last accepted
        // event is dropped, and the timer resets; a new date is always delivered. A value other
        // than -1 passed to the constructor counts as an earlier event.
        if (mLastListnerTime == -1) {
            mLastListnerTime = System.currentTimeMillis();
        } else if (System.currentTimeMillis() - mLastListnerTime < 1000 && calendarInstance != null
                && calendarInstance.get(Calendar.YEAR) == selectedYear
                && calendarInstance.get(Calendar.MONTH) == selectedMonth
                && calendarInstance.get(Calendar.DAY_OF_MONTH) == selectedDay) {
            // this is another event, but emitted before the timeout expires.
            mLastListnerTime = -1;
            return;
        }
        mLastListnerTime = System.currentTimeMillis();
        // This starts from now, so the hour, minute and seconds in the reported millis are taken
        // from the moment of picking.
        calendarInstance = Calendar.getInstance();
        calendarInstance.set(Calendar.DAY_OF_MONTH, selectedDay);
        calendarInstance.set(Calendar.MONTH, selectedMonth);
        calendarInstance.set(Calendar.YEAR, selectedYear);
        if (listnerActivity != null)
            listnerActivity.onDateSet(calendarInstance.getTimeInMillis());
    }

}
