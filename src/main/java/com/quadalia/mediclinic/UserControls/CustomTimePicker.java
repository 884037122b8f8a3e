/*
 * A TimePickerDialog that stops the wheel from resting on a time earlier than the moment the
 * dialog was built. Each change is compared with that moment and reset to it when earlier.
 */
package com.quadalia.mediclinic.UserControls;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

import java.util.Calendar;

public class CustomTimePicker extends TimePickerDialog {
    private int minHour;
    private int minMin;
    private long currentMillsec;

    public CustomTimePicker(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView) {
        super(context, callBack, hourOfDay, minute, is24HourView);
        init(hourOfDay, minute);

    }

    /**
     * The floor is the current clock time with seconds zeroed, captured once here and not
     * refreshed while the dialog stays open.
     */
    private void init(int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.SECOND, 0);
        minHour = cal.get(Calendar.HOUR_OF_DAY);
        minMin = cal.get(Calendar.MINUTE);
        currentMillsec = cal.getTimeInMillis();


    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        super.onTimeChanged(view, hourOfDay, minute);

        // The candidate keeps today's date, so with a floor of 14:30, choosing 09:00 counts as
        // earlier and snaps back to 14:30.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
        cal.set(Calendar.MINUTE, minute);
        // Times in the past snap back to the current time
        if (currentMillsec > cal.getTimeInMillis()) {
            view.setCurrentHour(minHour);
            view.setCurrentMinute(minMin);

        }
    }
}
