/*
 * Lets the user create or edit one appointment and schedule its reminder. onCreate picks add or
 * edit mode from saved state or the intent's FROM_ACTIVTY_KEY extra, fills the shared date and
 * hour/minute fields and the text boxes, and wires buttons to managed picker dialogs. The picker
 * listeners validate each choice and write it back into those fields, which the save handler later
 * reads. Saving checks name, location and reminder time, writes the CalendarEvent through
 * AppDBManager, queues it for sync, starts a sync and schedules a one-shot AlarmManager broadcast
 * to TimeAlarm. Deleting cancels the alarm, queues a DELETE and removes the row.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.Activities.TimeAlarm;
import com.quadalia.mediclinic.Activities.Tools.CalendarActivity;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.MediclinicButton;
import com.quadalia.mediclinic.UserControls.MediclinicCustomDialog;
import com.quadalia.mediclinic.Utils.AppSession;
import com.quadalia.mediclinic.Utils.Commons;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.Utils.Models.CalendarEvent;
import com.quadalia.mediclinic.Utils.Models.SyncRecordType;
import com.quadalia.mediclinic.WebService.ConnectivityChangeReceiver;

import java.util.Calendar;
import java.util.Date;

/**
 * Keeps the whole edit state in instance fields rather than in views, so button clicks, picker
 * listeners and the save handler all read the same values. Only part of that state is written out
 * in onSaveInstanceState.
 */
public class AppointmentActivity extends MediclinicBaseActivity {

    /**
     * Set to true when the save handler creates a fresh CalendarEvent, and restored from saved
     * state. It decides whether saving inserts with a NEW sync entry or updates with an UPDATE
     * entry.
     */
    boolean newEvent;
    /**
     * Compared with the FROM_ACTIVTY_KEY extra: addNewEvent selects add mode and updateEvent
     * selects edit mode. Any other value leaves the date and time fields at their defaults.
     */
    private int addNewEvent = 118;
    private int updateEvent = 121;
    @SuppressWarnings("unused")
    private Context context;
    /**
     * Selected date of the appointment. month is the 0-based Calendar.MONTH value and is also used
     * directly as an index into Constants.CALENDAR_MONTHS when the date button is labelled.
     */
    private int day;
    private int month;
    private int year;
    /**
     * End and start times as 24-hour hour and minute. The end time always uses the start's date,
     * since only one day, month and year are kept.
     */
    private int eHour;
    private int eMin;
    private int sHour;
    private int sMin;
    private ProgressDialog progressDialog;
    private MediclinicCustomDialog dialogServerMsg;
    /**
     * Copied from mEvent.Id in edit mode.
     */
    private long eventId;
    int fromActivity;
    /**
     * Null until the save handler creates one in add mode. In edit mode it comes from the intent
     * or saved state, and whether it is null also decides if the delete button is shown.
     */
    CalendarEvent mEvent;
    EditText nameText;
    EditText locationText;
    /**
     * Spinner position of the chosen reminder offset, -1 until a selection arrives. Any value
     * outside 0 to 8 leaves the computed alarm time at 0.
     */
    int reminderOption = -1;
    /**
     * Request ids for the managed dialogs. onCreateDialog builds pickers only for the start date,
     * start time and end time ids.
     */
    static final int START_DATE_DIALOG_ID = 995;
    static final int START_TIME_DIALOG_ID = 996;
    static final int END_DATE_DIALOG_ID = 997;
    static final int END_TIME_DIALOG_ID = 998;
    private DatePickerDialog datePicker;
    private TimePickerDialog timePicker;
    /**
     * Tells the single time-picker listener whether the open dialog edits the start or the end
     * time. It is set both by the button clicks and by onCreateDialog.
     */
    int currentTimeDialog;
    /**
     * Time of the last accepted picker callback, or -1 when the next callback is to be treated as
     * the first. The date and time listeners share this field.
     */
    long mLastListnerTime = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        mActivityId = Constants.ACTIVITY_ID.APPOINTMENT_ACTIVITY;
        setContentView(R.layout.activity_appointment);
        // Only newEvent is read here, before the intent is examined. The other saved values are
        // read inside the mode branches below.
        if (savedInstanceState != null) {
            newEvent = savedInstanceState
                    .getBoolean("newEvent");
        }

        setBtnForTheme(115);
        // The title-bar button opens CalendarActivity and finishes this screen without saving
        // anything.
        ImageButton calendarBtn = (ImageButton) findViewById(R.id.twobnt_titlebar_button1);
        calendarBtn
                .setOnClickListener(new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                        Intent intent = new Intent(AppointmentActivity.this,
                                CalendarActivity.class);
                        AppointmentActivity.this.startActivity(intent);
                        AppointmentActivity.this.finish();
                    }
                });

        // Without extras neither mode branch runs, so day, month and year stay 0 and the labels
        // below are built from those zero values.
        Bundle bundle = getIntent().getExtras();

        nameText = (EditText) findViewById(R.id.appointment_name);
        locationText = (EditText) findViewById(R.id.appointment_location);
        Spinner spinner = (Spinner) findViewById(R.id.appointment_reminder);
        // Spinner positions map one-to-one to the cases of the save handler's switch, so the order
        // of reminder_options_array must match cases 0 to 8.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.reminder_options_array,
                R.layout.datespinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        if (bundle != null) {
            // Saved state takes precedence over the intent, so a recreated screen keeps the mode
            // it was opened in.
            if (savedInstanceState != null) {
                fromActivity = savedInstanceState
                        .getInt("fromActivity");
            } else {
                fromActivity = bundle.getInt("FROM_ACTIVTY_KEY");
            }

            if (fromActivity == updateEvent) {
                if (savedInstanceState != null) {
                    mEvent = savedInstanceState
                            .getParcelable("mEvent");
                } else {
                    mEvent = bundle
                            .getParcelable("CALENDAR_EVENT_OBJECT_KEY");
                }

                // Start and end are stored as formatted strings. Commons.getDateInMilli turns them
                // back into milliseconds, and a Calendar then splits them into the date and
                // hour/minute fields. Hour and minute are not in saved state, so on recreation
                // they are always re-derived here from mEvent.
                Calendar startTime = Calendar.getInstance();
                long startTimeLong = Commons.getDateInMilli(mEvent.startTime,
                        true);
                startTime.setTime(new Date(startTimeLong));
                year = startTime.get(Calendar.YEAR);
                month = startTime.get(Calendar.MONTH);
                day = startTime.get(Calendar.DATE);
                eventId = mEvent.Id;
                sHour = startTime.get(Calendar.HOUR_OF_DAY);
                sMin = startTime.get(Calendar.MINUTE);

                Calendar endTime = Calendar.getInstance();
                long endTimeLong = Commons.getDateInMilli(mEvent.endTime, true);
                endTime.setTime(new Date(endTimeLong));
                eHour = endTime.get(Calendar.HOUR_OF_DAY);
                eMin = endTime.get(Calendar.MINUTE);

                String name = mEvent.name;
                nameText.setText(name);
                // The empty check also guards against a null name, which TextUtils.isEmpty treats
                // as empty and which would otherwise fail on length().
                if (!TextUtils.isEmpty(name)) {
                    nameText.setSelection(name.length());
                }
                String loc = mEvent.location;
                locationText.setText(loc);
                if (!TextUtils.isEmpty(loc)) {
                    locationText.setSelection(loc.length());
                }

                // The stored interval is used as the spinner position. The spinner listener then
                // keeps reminderOption in step with later choices.
                reminderOption = mEvent.reminderInterval;
                spinner.setSelection(reminderOption);
            } else if (fromActivity == addNewEvent) {
                // In add mode the date comes from the calendar screen's extras or saved state. The
                // start time is always the current clock time, even after recreation.
                Calendar c = Calendar.getInstance();
                if (savedInstanceState != null) {
                    year = savedInstanceState
                            .getInt("year");
                    month = savedInstanceState
                            .getInt("month");
                    day = savedInstanceState
                            .getInt("day");
                } else {
                    year = bundle.getInt("CALENDAR_YEAR_KEY");
                    month = bundle.getInt("CALENDAR_MONTH_KEY");
                    day = bundle.getInt("CALENDAR_DAY_KEY");
                }

                sHour = c.get(Calendar.HOUR_OF_DAY);
                sMin = c.get(Calendar.MINUTE);
                // If validDate rejects the passed date combined with the current hour and minute,
                // the date falls back to today. The end time then starts equal to the start time.
                if (!MediclinicUtils.validDate(day, month, year,
                        c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE))) {
                    year = c.get(Calendar.YEAR);
                    month = c.get(Calendar.MONTH);
                    day = c.get(Calendar.DATE);
                }
                eHour = sHour;
                eMin = sMin;
            }
        }

        // The label joins day, the CALENDAR_MONTHS entry for month, and year with spaces. Later
        // date changes relabel the button through MediclinicUtils.getDateString instead.
        StringBuffer strDate = new StringBuffer();
        strDate.append(day);
        strDate.append(" ");
        strDate.append(Constants.CALENDAR_MONTHS[month]);
        strDate.append(" ");
        strDate.append(year);
        MediclinicButton startDate = (MediclinicButton) findViewById(R.id.appointment_start_date);
        startDate.setText(strDate);
        startDate.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            public void onClick(View v) {
                // showDialog caches dialogs per id, so a picker that still exists is first moved
                // to the current fields. Otherwise onCreateDialog builds a new one from them.
                if (datePicker != null) {
                    datePicker.updateDate(year, month, day);
                }
                showDialog(START_DATE_DIALOG_ID);
            }
        });

        MediclinicButton startTime = (MediclinicButton) findViewById(R.id.appointment_start_time);
        startTime.setText(MediclinicUtils.getTimeString(sHour, sMin));
        startTime.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            public void onClick(View v) {
                // Start and end share the timePicker field. So it is reset to the start values,
                // and currentTimeDialog is set before showing, which tells the listener which
                // field the result belongs to.
                if (timePicker != null) {
                    timePicker.updateTime(sHour, sMin);
                }
                currentTimeDialog = START_TIME_DIALOG_ID;
                showDialog(START_TIME_DIALOG_ID);
            }
        });

        MediclinicButton endTime = (MediclinicButton) findViewById(R.id.appointment_end_time);
        endTime.setText(MediclinicUtils.getTimeString(eHour, eMin));
        endTime.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            public void onClick(View v) {
                // Same pattern as the start-time button, but seeded with the end hour and minute.
                if (timePicker != null) {
                    timePicker.updateTime(eHour, eMin);
                }
                currentTimeDialog = END_TIME_DIALOG_ID;
                showDialog(END_TIME_DIALOG_ID);
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Stores the raw position. It only becomes an alarm offset when Save is pressed.
                reminderOption = arg2;
            }

            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        MediclinicButton saveBtn = (MediclinicButton) findViewById(R.id.appointment_save_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Checks the name first, then the location. Each failure shows a dialog and stops
                // the save, and text that is only whitespace counts as empty after trimming.
                String strName = nameText.getText().toString();
                if (!TextUtils.isEmpty(strName)) {
                    // Trimming
                    strName = strName.trim();
                }
                if (TextUtils.isEmpty(strName)) {
                    MediclinicUtils.show_dialog(AppointmentActivity.this, "",
                            "Please enter name.");
                } else {

                    String strLoc = locationText.getText().toString();
                    if (!TextUtils.isEmpty(strLoc)) {
                        // Trimming
                        strLoc = strLoc.trim();
                    }

                    if (TextUtils.isEmpty(strLoc)) {
                        MediclinicUtils.show_dialog(AppointmentActivity.this, "",
                                "Please enter location.");
                    } else {

                        // Builds the start instant on a Calendar seeded with now. Seconds are
                        // zeroed here, but milliseconds keep the current clock value.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.DATE, day);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.HOUR_OF_DAY, sHour);
                        calendar.set(Calendar.MINUTE, sMin);
                        calendar.set(Calendar.SECOND, 0);

                        long appointmentAlarmTime = 0;
                        long selectedTime = calendar.getTimeInMillis();

                        // Each case subtracts a fixed millisecond offset from the start. For
                        // example, a 10:00 start with option 5 gives an alarm at 09:00, 3,600,000
                        // ms earlier. The default case leaves the value at 0.
                        switch (reminderOption) {
                            case 0:
                                // At the time of the appointment
                                appointmentAlarmTime = selectedTime;
                                break;

                            case 1:
                                // 5 minutes before appointment
                                appointmentAlarmTime = selectedTime
                                        - 300000L;
                                break;

                            case 2:
                                // 10 minutes before appointment
                                appointmentAlarmTime = selectedTime
                                        - 600000L;
                                break;

                            case 3:
                                // 15 minutes before appointment
                                appointmentAlarmTime = selectedTime
                                        - 900000L;
                                break;

                            case 4:
                                // 30 minutes before appointment
                                appointmentAlarmTime = selectedTime
                                        - 1800000L;
                                break;

                            case 5:
                                // 1 hour before appointment
                                appointmentAlarmTime = selectedTime
                                        - 3600000L;
                                break;

                            case 6:
                                // 2 hours before appointment
                                appointmentAlarmTime = selectedTime
                                        - 7200000L;
                                break;

                            case 7:
                                // One day before appointment
                                appointmentAlarmTime = selectedTime
                                        - 86400000L;
                                break;

                            case 8:
                                // Two days before appointment
                                appointmentAlarmTime = selectedTime
                                        - 172800000L;
                                break;

                            default:
                                break;
                        }

                        // An alarm time before now rejects the save. Because the default case
                        // leaves the value at 0, an unrecognized reminderOption always lands here
                        // too. Example: a start 20 minutes from now with option 4 (30 minutes
                        // before) gives an alarm 10 minutes in the past.
                        Calendar currentTime = Calendar.getInstance();

                        if (appointmentAlarmTime < currentTime
                                .getTimeInMillis()) {
                            // Invalid time
                            MediclinicUtils.show_dialog(AppointmentActivity.this, "",
                                    "Your reminder time has already passed. Please select a valid reminder value.");
                        } else {
                            // A missing event means add mode. newEvent is set here, so a second
                            // save on the same screen updates the row rather than inserting
                            // another.
                            if (mEvent == null) {
                                mEvent = new CalendarEvent();
                                newEvent = true;
                            }

                            // Only the at-the-time option 0 turns off isPlayAgain. Every other
                            // offset turns it on, and the value is also passed to the alarm
                            // intent.
                            if (reminderOption == 0) {
                                mEvent.isPlayAgain = false;
                            } else {
                                mEvent.isPlayAgain = true;
                            }

                            mEvent.name = strName;
                            mEvent.location = strLoc;
                            mEvent.reminderInterval = reminderOption;
                            // 116 Event type = appointment
                            mEvent.eventType = 116;
                            // The start string is formatted from the same instant that was used to
                            // compute the alarm time.
                            calendar.set(Calendar.HOUR_OF_DAY, sHour);
                            calendar.set(Calendar.MINUTE, sMin);
                            calendar.set(Calendar.SECOND, 0);
                            mEvent.startTime = Commons
                                    .formattedStringFromLocalLong(calendar
                                            .getTimeInMillis());

                            mEvent.reminderTime = Commons
                                    .formattedStringFromLocalLong(appointmentAlarmTime);
                            // The end instant uses the start date with the end hour and minute.
                            // Seconds are not set here, so they keep the current clock seconds.
                            Calendar endTimeCalendar = Calendar.getInstance();
                            endTimeCalendar.set(Calendar.DATE, day);
                            endTimeCalendar.set(Calendar.MONTH, month);
                            endTimeCalendar.set(Calendar.YEAR, year);
                            endTimeCalendar.set(Calendar.HOUR_OF_DAY, eHour);
                            endTimeCalendar.set(Calendar.MINUTE, eMin);
                            mEvent.endTime = Commons
                                    .formattedStringFromLocalLong(endTimeCalendar
                                            .getTimeInMillis());

                            AppDBManager dbManager = AppDBManager.getApplicationDBManager(AppointmentActivity.this);

                            // A new row is written twice. The first insert returns the local id,
                            // which is copied into notificationId and Id and written back, so the
                            // stored record carries its own id. The NEW sync entry is then queued
                            // with that id.
                            if (newEvent) {
                                mEvent.parentId = AppSession.getInstance().parentId;
                                mEvent.localParentId = AppSession.getInstance().localParentId;
                                String formattedNow = Commons.formattedStringFromLocalLong(Calendar.getInstance().getTimeInMillis());
                                mEvent.modifiedAt = formattedNow;
                                mEvent.createdAt = formattedNow;
                                mEvent.isEnabled = true;
                                long localId = dbManager.insertOrUpdateCalendarEvent(mEvent);
                                mEvent.notificationId = (int) localId;
                                mEvent.Id = localId;
                                dbManager.insertOrUpdateCalendarEvent(mEvent);
                                AppDBManager.getInstance().insertOrUpdateSyncQueue(mEvent.Id, mEvent.objectId, "NEW", SyncRecordType.CalendarEvent);
                            } else {
                                // Edits cancel the alarm registered under notificationId before
                                // saving, because a new alarm is scheduled below with the new
                                // time.
                                int calendarId = mEvent.notificationId;
                                // Unregister previous
                                // alarm
                                MediclinicUtils.unregisterAlarm(AppointmentActivity.this, calendarId);

                                mEvent.modifiedAt = Commons.formattedStringFromLocalLong(Calendar.getInstance().getTimeInMillis());
                                dbManager.insertOrUpdateCalendarEvent(mEvent);
                                AppDBManager.getInstance().insertOrUpdateSyncQueue(mEvent.Id, mEvent.objectId, "UPDATE", SyncRecordType.CalendarEvent);
                            }

                            // Sync is triggered only after the local write and the queue entry.
                            // Then the alarm is set and the screen closes through onBackPressed.
                            ConnectivityChangeReceiver.getInstance().doSynchronize();
                            setsingleTimeAlarm(appointmentAlarmTime, mEvent);

                            onBackPressed();
                        }
                    }
                }
            }

        });

        ImageButton deleteBtn = (ImageButton) findViewById(R.id.twobnt_titlebar_image);
        // With no event (add mode) the delete button is hidden. Edit mode gets the delete image
        // and a confirmation dialog.
        if (mEvent == null) {
            deleteBtn.setVisibility(View.INVISIBLE);
        } else {
            deleteBtn.setImageResource(R.drawable.delete_image_selector);
            deleteBtn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View arg0) {
                    final MediclinicCustomDialog dialog = new MediclinicCustomDialog(AppointmentActivity.this);
                    dialog.setMessage("Are you sure you want to delete this Appointment?");
                    dialog.setRightButton("Yes", new View.OnClickListener() {
                        public void onClick(View v) {
                            // Cancels the alarm and queues the DELETE entry from Id and objectId
                            // while the row still exists. It then deletes the local row and starts
                            // a sync before returning to CalendarActivity.
                            if (mEvent != null) {
                                int id = mEvent.notificationId;
                                // Unregister previous
                                // alarm.
                                MediclinicUtils.unregisterAlarm(AppointmentActivity.this, id);
                                AppDBManager.getInstance().insertOrUpdateSyncQueue(mEvent.Id, mEvent.objectId, "DELETE", SyncRecordType.CalendarEvent);
                                AppDBManager.getInstance().deleteCalendarEventByLocalId(mEvent.Id);
                                ConnectivityChangeReceiver.getInstance().doSynchronize();

                                Intent intent = new Intent(
                                        AppointmentActivity.this,
                                        CalendarActivity.class);
                                AppointmentActivity.this.startActivity(intent);
                                AppointmentActivity.this.finish();
                            }
                            dialog.dismiss();
                        }
                    });

                    dialog.setLeftButton("No", new View.OnClickListener() {

                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });
                    dialog.show();
                }
            });
        }

    }

    /**
     * Schedules one wake-up broadcast to TimeAlarm at the given time. The request code is the
     * event's Id cast to int; for new events this equals notificationId, the value later passed to
     * unregisterAlarm. The label extras come from the current start fields and text boxes, not
     * from the event. Any exception is printed and swallowed, so the save flow goes on.
     */
    public void setsingleTimeAlarm(long appointmentAlarmTime, CalendarEvent event) {
        try {

            int id = (int) event.Id;

            Intent intent = new Intent(this, TimeAlarm.class);

            intent.putExtra("EVENT_TIME_KEY",
                    MediclinicUtils.getTimeString(sHour, sMin));
            intent.putExtra("EVENT_NAME_KEY", nameText.getText().toString());
            intent.putExtra("EVENT_EVENTID_KEY", id);
            intent.putExtra("EVENT_PLAYAGAIN_KEY", event.isPlayAgain);
            intent.putExtra("EVENT_MESSAGE_KEY", locationText.getText().toString());
            // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, id,
                    intent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP reads the time as wall-clock milliseconds and wakes the device when the
            // alarm fires.
            am.set(AlarmManager.RTC_WAKEUP, appointmentAlarmTime, pendingIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {

            // Ignore a repeated callback arriving within a second of the previous one
            if(mLastListnerTime == -1) {
                // The first callback records its time and goes on. A callback within 1000 ms of
                // that record is dropped and clears it, so the pair counts as one selection.
                mLastListnerTime = System.currentTimeMillis();
            }else {
                if(System.currentTimeMillis() - mLastListnerTime < 1000) {
                    mLastListnerTime = -1;
                    return;
                }
            }

            Calendar cal = Calendar.getInstance();
            // A negative value is read as "unset" and replaced by the current hour or minute
            // before validating the picked date; 0 is midnight or the full hour.
            if(sHour < 0) {
                sHour = cal.get(Calendar.HOUR_OF_DAY);
            }

            if(sMin < 0) {
                sMin = cal.get(Calendar.MINUTE);
            }

            // validDate judges the picked day together with the current start hour and minute. On
            // rejection the date fields keep their old values. Either way the dialog is dismissed
            // and removed, so the next showDialog rebuilds it from the fields.
            if (!MediclinicUtils.validDate(selectedDay, selectedMonth,
                    selectedYear, sHour, sMin)) {

                MediclinicUtils.show_dialog(AppointmentActivity.this, "",
                        "Appointment date and time cannot precede current date and time.");
                closeDialog(START_DATE_DIALOG_ID);
            } else {
                year = selectedYear;
                month = selectedMonth;
                day = selectedDay;

                MediclinicButton startDate = (MediclinicButton) findViewById(R.id.appointment_start_date);
                startDate.setText(MediclinicUtils.getDateString(day, month, year));
                closeDialog(START_DATE_DIALOG_ID);
            }
        }
    };

    // updates the time we display in the TextView
    private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {

        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

            // Ignore a repeated callback arriving within a second of the previous one
            if(mLastListnerTime == -1) {
                mLastListnerTime = System.currentTimeMillis();
            }else {
                if(System.currentTimeMillis() - mLastListnerTime < 1000) {
                    mLastListnerTime = -1;
                    return;
                }
            }

            // currentTimeDialog decides whether this result is the start or the end time.
            if (currentTimeDialog == START_TIME_DIALOG_ID) {

                if (!MediclinicUtils.validDate(day, month, year, hourOfDay, minute)) {

                    MediclinicUtils.show_dialog(AppointmentActivity.this, "",
                            "Appointment date and time cannot precede current date and time.");
                    closeDialog(START_TIME_DIALOG_ID);
                } else {

                    // An accepted start time is stored, and the end time on the same date is
                    // compared with it. If the end now lies before the start, it is moved up to
                    // equal the start. Example: end 09:30 and new start 10:15 give an end of
                    // 10:15.
                    sHour = hourOfDay;
                    sMin = minute;

                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.DATE, day);
                    cal.set(Calendar.MONTH, month);
                    cal.set(Calendar.YEAR, year);
                    cal.set(Calendar.HOUR_OF_DAY, sHour);
                    cal.set(Calendar.MINUTE, sMin);
                    cal.set(Calendar.MILLISECOND, 0);

                    Calendar calend = Calendar.getInstance();
                    calend.set(Calendar.DATE, day);
                    calend.set(Calendar.MONTH, month);
                    calend.set(Calendar.YEAR, year);
                    calend.set(Calendar.HOUR_OF_DAY, eHour);
                    calend.set(Calendar.MINUTE, eMin);
                    calend.set(Calendar.MILLISECOND, 0);

                    long starttimeinms = cal.getTimeInMillis();
                    long endtimeinms = calend.getTimeInMillis();

                    if(endtimeinms < starttimeinms) {
                        eHour = sHour;
                        eMin = sMin;
                    }

                    MediclinicButton starTimeText = (MediclinicButton) findViewById(R.id.appointment_start_time);
                    starTimeText.setText(MediclinicUtils.getTimeString(sHour, sMin));

                    MediclinicButton endTimeText = (MediclinicButton) findViewById(R.id.appointment_end_time);
                    endTimeText.setText(MediclinicUtils.getTimeString(eHour, eMin));

                    closeDialog(START_TIME_DIALOG_ID);
                }
            } else {

                // End picks are checked in this order: earlier than the start, then validDate,
                // then compareTime. Example: a 14:00 start and a 13:45 pick show the
                // end-before-start message. A false compareTime closes the dialog with no message
                // and no change.
                Calendar calstart = Calendar.getInstance();
                calstart.set(Calendar.DATE, day);
                calstart.set(Calendar.MONTH, month);
                calstart.set(Calendar.YEAR, year);
                calstart.set(Calendar.HOUR_OF_DAY, sHour);
                calstart.set(Calendar.MINUTE, sMin);
                long startTime = calstart.getTimeInMillis();


                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.DATE, day);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                cal.set(Calendar.MINUTE, minute);
                long endCalTime = cal.getTimeInMillis();

                if(endCalTime < startTime) {
                    MediclinicUtils.show_dialog(AppointmentActivity.this, "",
                            "End time cannot be less than start time.");
                    closeDialog(END_TIME_DIALOG_ID);
                }else if (!MediclinicUtils.validDate(day, month, year, hourOfDay, minute)) {

                    MediclinicUtils.show_dialog(AppointmentActivity.this, "",
                            "Appointment date and time cannot precede current date and time.");
                    closeDialog(END_TIME_DIALOG_ID);
                } else {


                    if (MediclinicUtils.compareTime(day, month, year, sHour,
                            sMin, hourOfDay, minute) == false) {
                        closeDialog(END_TIME_DIALOG_ID);
                    } else {
                        eHour = hourOfDay;
                        eMin = minute;
                        MediclinicButton endTime = (MediclinicButton) findViewById(R.id.appointment_end_time);
                        endTime.setText(MediclinicUtils.getTimeString(eHour, eMin));
                        closeDialog(END_TIME_DIALOG_ID);
                    }
                }
            }
        }

    };

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case START_DATE_DIALOG_ID: {
                datePicker = new DatePickerDialog(this, datePickerListener, year, month, day);
                return datePicker;
            }

            case START_TIME_DIALOG_ID: {
                currentTimeDialog = START_TIME_DIALOG_ID;
                timePicker = new TimePickerDialog(this,
                        timePickerListener, sHour, sMin, false);
                return timePicker;
            }

            case END_TIME_DIALOG_ID: {
                currentTimeDialog = END_TIME_DIALOG_ID;
                timePicker = new TimePickerDialog(this,
                        timePickerListener, eHour, eMin, false);
                return timePicker;
            }
        }
        return null;
    }

    /**
     * Dismisses the dialog and then drops the cached one, so the next showDialog for this id calls
     * onCreateDialog again with fresh field values.
     */
    private void closeDialog(int id) {
        dismissDialog(id);
        removeDialog(id);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("fromActivity", fromActivity);
        outState.putParcelable("mEvent", mEvent);
        outState.putInt("year", year);
        outState.putInt("month", month);
        outState.putInt("day", day);
        outState.putBoolean("newEvent", newEvent);
        super.onSaveInstanceState(outState);
    }

    /**
     * Shows a non-cancelable message from a string resource. Its OK button returns to
     * CalendarActivity for every state value, since the switch has only a default branch.
     */
    void showMsgDialog(int stringId, final int state) {
        dialogServerMsg = new MediclinicCustomDialog(this);
        String msg = getResources().getString(stringId);
        dialogServerMsg.setMessage(msg);
        dialogServerMsg.setCancelable(false);
        dialogServerMsg.setMiddleButton("OK", new View.OnClickListener() {

            public void onClick(View arg0) {
                switch (state) {
                    default:
                        Intent intent = new Intent(AppointmentActivity.this, CalendarActivity.class);
                        AppointmentActivity.this.startActivity(intent);
                        AppointmentActivity.this.finish();
                        AppointmentActivity.this.dialogServerMsg.dismiss();
                        break;
                }
            }
        });
        dialogServerMsg.show();
    }
}
