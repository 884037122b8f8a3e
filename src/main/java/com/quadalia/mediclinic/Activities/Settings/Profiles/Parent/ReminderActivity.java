/*
 * Lets a parent create, edit or delete a one-time note reminder that is stored as a calendar
 * event, and sets the alarm for it. onCreate takes the starting date, time, notes and mode from
 * saved state or the launching intent, according to the fromActivity code, and then wires the
 * date, time, save and delete buttons. The picker listeners write the shared year, month, day,
 * sHour and sMin fields and set remindDateSet. The save handler rebuilds startTime from those
 * fields, validates the input, writes the event through AppDBManager, queues it for sync and calls
 * calendarEventSaved, which sets the alarm and leaves the screen. Deleting cancels the alarm,
 * queues a DELETE entry and removes the local row.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Parent;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TimePicker;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.Activities.TimeAlarm;
import com.quadalia.mediclinic.Activities.Tools.CalendarActivity;
import com.quadalia.mediclinic.Activities.Tools.ToolsListActivity;
import com.quadalia.mediclinic.Activities.Tools.WhatToPackActivity;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.MediclinicCustomDialog;
import com.quadalia.mediclinic.Utils.AppSession;
import com.quadalia.mediclinic.Utils.Commons;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.Utils.Models.CalendarEvent;
import com.quadalia.mediclinic.Utils.Models.SyncRecordType;
import com.quadalia.mediclinic.WebService.ConnectivityChangeReceiver;

import java.util.Calendar;

public class ReminderActivity extends MediclinicBaseActivity {

    private Context context;
    private ProgressDialog progressDialog;
    MediclinicCustomDialog dialogServerMsg;

    private EditText notes;

    /**
     * Selected reminder date. The month is zero-based, as in Calendar and DatePickerDialog, so
     * January is 0.
     */
    private int year;
    private int month;
    private int day;
    Button reminderDateBtn;

    /**
     * Selected reminder hour (0 to 23, from HOUR_OF_DAY or the picker) and minute. A zero can mean
     * the value has not been set yet; the date listener relies on that.
     */
    private int sHour;
    private int sMin;
    Button reminderTimeBtn;

    String[] months_array;

    Button saveBtn;

    /**
     * True when save must insert a row rather than update one. It is set when the loaded event has
     * Id 0, when code 120 arrives without an event start, or when save has to create a fresh
     * CalendarEvent.
     */
    boolean newEvent;
    /**
     * Reminder start in epoch milliseconds. Zero means no start has been loaded or built yet, and
     * save rejects that unless a date or time was picked here.
     */
    private long startTime;

    /**
     * Launch code read from FROM_ACTIVTY_KEY. Codes 120 and 121 load an event and 118 supplies
     * only a date. Code 120 also changes where back and save navigate.
     */
    int fromActivity;
    CalendarEvent mEvent;
    /**
     * Read only for code 121. When true the screen is read-only: the inputs are disabled, delete
     * is hidden, and save just returns to the calendar.
     */
    boolean isVaccination;

    /**
     * Local row id of the edited event, or 0 for a new one. After the first insert it holds the id
     * returned by insertOrUpdateCalendarEvent.
     */
    private long eventId;

    Resources mResources;

    /**
     * Ids passed to showDialog; onCreateDialog switches on them to build the matching picker.
     */
    final int DATE_DIALOG_ID = 995;
    static final int TIME_DIALOG_ID = 996;

    /**
     * Last pickers built by onCreateDialog. The button handlers push the current fields into them
     * before showing, in case the managed dialog is reused.
     */
    private DatePickerDialog datePicker;
    private TimePickerDialog timePicker;

    /**
     * Set once the user confirms a date, or a valid time, on this screen. It decides whether save
     * rebuilds startTime and whether calendarEventSaved schedules the alarm.
     */
    boolean remindDateSet;
    /**
     * Time of the last accepted picker callback, or -1. Both listeners share it, so a second
     * callback within one second of the first is dropped, whichever picker it comes from.
     */
    long mLastListnerTime = -1;

    /**
     * Read by the OK button in showMsgDialog to choose between the delete and save exit paths; a
     * successful save clears it.
     */
    private boolean deleteMode = false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the launch code, event, read-only flag and date are kept. onCreate derives the time
        // and startTime again from the event, or leaves them for the pickers, and remindDateSet
        // starts out false.
        outState.putInt("fromActivity", fromActivity);
        outState.putParcelable("mEvent", mEvent);
        outState.putBoolean("isVaccination", isVaccination);
        outState.putInt("year", year);
        outState.putInt("month", month);
        outState.putInt("day", day);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        mActivityId = Constants.ACTIVITY_ID.REMINDER_ACTIVITY;

        setContentView(R.layout.activity_reminders);

        mResources = getResources();

        setBtnForTheme(112);
        ImageButton calendarBtn;
        calendarBtn = (ImageButton) findViewById(R.id.twobnt_titlebar_button1);
        calendarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackAndTitleBtnReminder();
            }
        });

        // All setup below depends on the extras. With none, fromActivity stays 0, the fields keep
        // their defaults, and only the pickers can supply a date.
        Bundle bundle = getIntent().getExtras();

        notes = (EditText) findViewById(R.id.reminder_notes);

        reminderDateBtn = (Button) findViewById(R.id.reminder_button_date);
        reminderTimeBtn = (Button) findViewById(R.id.reminder_button_time);

        months_array = mResources.getStringArray(R.array.months);

        if (bundle != null) {

            // Saved state is read before the intent so that a recreated screen keeps what it had;
            // each value below follows the same order.
            if (savedInstanceState != null) {
                fromActivity = savedInstanceState.getInt("fromActivity");
            } else {
                fromActivity = bundle.getInt("FROM_ACTIVTY_KEY");
            }
            if (fromActivity == 121 || fromActivity == 120) {
                if (savedInstanceState != null) {
                    mEvent = savedInstanceState.getParcelable("mEvent");
                } else {
                    mEvent = bundle.getParcelable("CALENDAR_EVENT_OBJECT_KEY");
                }
                // An event with a non-blank startTime is being edited. Its start, parsed by
                // Commons.getDateInMilli, seeds the date, time, button labels and startTime; a
                // start parsed as 14:05, for example, gives sHour 14 and sMin 5.
                if (mEvent != null && (mEvent.startTime != null && !mEvent.startTime.trim().equalsIgnoreCase(""))) {


                    Calendar calendar = Calendar.getInstance();
                    long dateLong = Commons.getDateInMilli(mEvent.startTime, true);
                    calendar.setTimeInMillis(dateLong);

                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH);
                    day = calendar.get(Calendar.DAY_OF_MONTH);

                    eventId = mEvent.Id;
                    // A loaded event whose Id is 0 has never been inserted, so save must take the
                    // insert path.
                    if (eventId == 0)
                        newEvent = true;
                    startTime = dateLong;

                    sHour = calendar.get(Calendar.HOUR_OF_DAY);
                    sMin = calendar.get(Calendar.MINUTE);


                    reminderDateBtn.setText(MediclinicUtils.getDateString(day, month, year));
                    reminderTimeBtn.setText(MediclinicUtils.getTimeString(sHour, sMin));

                    reminderTimeBtn = (Button) findViewById(R.id.reminder_button_time);
                    reminderTimeBtn.setVisibility(View.VISIBLE);

                    if (fromActivity == 121) {
                        if (savedInstanceState != null) {
                            isVaccination = savedInstanceState.getBoolean("isVaccination");
                        } else {
                            isVaccination = bundle.getBoolean("IS_VACCINATION");
                        }
                    }
                } else {
                    // The event has no usable start, so the date and time default to now. Code 120
                    // marks the event as new, while code 121 reads the vaccination flag. startTime
                    // stays 0, so a date or time must be picked before save accepts it.
                    final Calendar c = Calendar.getInstance();
                    year = c.get(Calendar.YEAR);
                    month = c.get(Calendar.MONTH);
                    day = c.get(Calendar.DAY_OF_MONTH);

                    sHour = c.get(Calendar.HOUR_OF_DAY);
                    sMin = c.get(Calendar.MINUTE);
                    if (fromActivity == 120) {
                        newEvent = true;
                    } else if (savedInstanceState != null) {
                        isVaccination = savedInstanceState.getBoolean("isVaccination");
                    } else {
                        isVaccination = bundle.getBoolean("IS_VACCINATION");
                    }
                }

                if (mEvent != null)
                    notes.setText(mEvent.message);

            } else if (fromActivity == 118) {
                // Code 118 supplies only a date. sHour, sMin and startTime stay 0 until a picker
                // fills them.
                final Calendar c = Calendar.getInstance();
                if (savedInstanceState != null) {
                    year = savedInstanceState.getInt("year");
                    month = savedInstanceState.getInt("month");
                    day = savedInstanceState.getInt("day");
                } else {
                    year = bundle.getInt("CALENDAR_YEAR_KEY");
                    month = bundle.getInt("CALENDAR_MONTH_KEY");
                    day = bundle.getInt("CALENDAR_DAY_KEY");
                }

                // If validDate rejects the given day at the current clock time, the date falls
                // back to today.
                if (!MediclinicUtils.validDate(day, month, year, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE))) {
                    year = c.get(Calendar.YEAR);
                    month = c.get(Calendar.MONTH);
                    day = c.get(Calendar.DAY_OF_MONTH);
                }

            }
        }
        reminderDateBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The field can still hold a removed picker. A new showDialog then builds a fresh
                // one from year, month and day anyway.
                if (datePicker != null) {
                    datePicker.updateDate(year, month, day);
                }
                hideKeyboard();
                showDialog(DATE_DIALOG_ID);
            }
        });

        reminderTimeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (timePicker != null) {
                    timePicker.updateTime(sHour, sMin);
                }
                hideKeyboard();
                showDialog(TIME_DIALOG_ID);
            }
        });

        saveBtn = (Button) findViewById(R.id.reminder_save_btn);
        saveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Read-only vaccination view: save acts as an OK button and returns to the
                // calendar without writing anything.
                if (isVaccination) {
                    Intent intent = new Intent(ReminderActivity.this, CalendarActivity.class);
                    startActivity(intent);
                    finish();
                    return;
                }

                boolean validFlag = true;
                // The savestate_w_t_p preference is set to false on every non-vaccination save
                // attempt, before any validation runs.
                PreferenceManager.SaveBooleanPreferences(ReminderActivity.this, "savestate_w_t_p", false);
                Calendar startCalendar = Calendar.getInstance();

                // startTime is rebuilt only after a date or time was picked here. Otherwise it
                // keeps the value loaded from the event; a fresh screen must pick one first.
                if (remindDateSet) {
                    startCalendar.set(Calendar.DATE, day);
                    startCalendar.set(Calendar.MONTH, month);
                    startCalendar.set(Calendar.YEAR, year);
                    startCalendar.set(Calendar.HOUR_OF_DAY, sHour);
                    startCalendar.set(Calendar.MINUTE, sMin);
                    startCalendar.set(Calendar.SECOND, 0);
                    startTime = startCalendar.getTimeInMillis();

                    // A picked date and time in the past stop the save. For example, picking 09:00
                    // today when the clock shows 09:10 gives a startTime ten minutes behind now.
                    Calendar currentTime = Calendar.getInstance();
                    if (startTime < currentTime.getTimeInMillis()) {
                        validFlag = false;
                        MediclinicUtils.show_dialog(ReminderActivity.this, "", "Reminder date and time cannot precede current date and time.");
                        return;
                    }
                }

                // Neither the intent nor saved state supplied an event (code 118, for example), so
                // a blank one is created and will be inserted.
                if (mEvent == null) {

                    mEvent = new CalendarEvent();
                    newEvent = true;
                }

                String strMsg = notes.getText().toString();

                // The text is trimmed so that surrounding whitespace is neither stored nor
                // counted; text made only of spaces and newlines is rejected below.
                if (!TextUtils.isEmpty(strMsg))
                    strMsg = strMsg.trim();

                if (TextUtils.isEmpty(strMsg) || checkStringforOnlySpaces(strMsg)) {
                    validFlag = false;
                    MediclinicUtils.show_dialog(ReminderActivity.this, "", "Please enter notes.");
                    return;

                }
                // Without a pick on this screen and with no loaded start, there is no time to
                // save. An edited event that has a start passes this check.
                if (!remindDateSet && startTime == 0) {
                    MediclinicUtils.show_dialog(ReminderActivity.this, "", "Please select reminder date and time.");
                    return;
                }

                if (!newEvent && TextUtils.isEmpty(strMsg)) {
                    Calendar currentTime = Calendar.getInstance();
                    if (startTime < currentTime.getTimeInMillis()) {
                        validFlag = false;
                        MediclinicUtils.show_dialog(ReminderActivity.this, "", "Your reminder time has already passed. Please select a valid reminder value.");
                        return;
                    }
                }

                if (validFlag) {

                    // The known row id is copied back so that the update targets the same row.
                    if (eventId != 0) {
                        mEvent.Id = eventId;
                    }
                    mEvent.name = "Notes";
                    mEvent.isPlayAgain = false;
                    mEvent.message = strMsg;
                    mEvent.reminderInterval = 0;

                    // The start and reminder time are the same instant, and the end is one hour
                    // later; a 14:05 start, for example, gives a 15:05 end.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(startTime);

                    mEvent.startTime = Commons.formattedStringFromLocalLong(calendar.getTimeInMillis());
                    mEvent.reminderTime = Commons.formattedStringFromLocalLong(calendar.getTimeInMillis());

                    calendar.add(Calendar.HOUR_OF_DAY, 1);
                    mEvent.endTime = Commons.formattedStringFromLocalLong(calendar.getTimeInMillis());

                    // Every event saved on this screen is written with type 117.
                    mEvent.eventType = 117;

                    AppDBManager dbManager = AppDBManager.getApplicationDBManager(ReminderActivity.this);

                    mEvent.isEnabled = true;

                    deleteMode = false;

                    if (newEvent) {
                        // New rows take the parent ids from the session and get the same moment as
                        // both their created and modified stamps.
                        mEvent.parentId = AppSession.getInstance().parentId;
                        mEvent.localParentId = AppSession.getInstance().localParentId;
                        String formattedNow = Commons.formattedStringFromLocalLong(Calendar.getInstance().getTimeInMillis());
                        mEvent.modifiedAt = formattedNow;
                        mEvent.createdAt = formattedNow;

                        // The first write returns the local id. The event is then written again so
                        // that its Id and its notificationId, which is that id cast to int, are
                        // stored as well. calendarEventSaved later uses notificationId as the
                        // alarm's request code.
                        eventId = dbManager.insertOrUpdateCalendarEvent(mEvent);
                        mEvent.Id = eventId;
                        mEvent.notificationId = (int) eventId;
                        dbManager.insertOrUpdateCalendarEvent(mEvent);

                        // The NEW sync entry is queued only once the row id exists.
                        AppDBManager.getInstance().insertOrUpdateSyncQueue(mEvent.Id,
                                mEvent.objectId, "NEW", SyncRecordType.CalendarEvent);

                    } else {

                        // Edits refresh only modifiedAt; createdAt and the parent ids keep their
                        // loaded values.
                        String formattedNow = Commons.formattedStringFromLocalLong(Calendar.getInstance().getTimeInMillis());
                        mEvent.modifiedAt = formattedNow;
                        if (mEvent.startTime != null && !mEvent.startTime.trim().equalsIgnoreCase("")) {
                            // The old alarm is cancelled by notificationId before the row is
                            // rewritten. calendarEventSaved sets it again while the start is ahead.
                            MediclinicUtils.unregisterAlarm(ReminderActivity.this, mEvent.notificationId);
                        }
                        dbManager.insertOrUpdateCalendarEvent(mEvent);

                        AppDBManager.getInstance().insertOrUpdateSyncQueue(mEvent.Id,
                                mEvent.objectId, "UPDATE", SyncRecordType.CalendarEvent);
                    }
                    // Sync starts after the queue entry is written. calendarEventSaved then sets
                    // the alarm and leaves the screen.
                    ConnectivityChangeReceiver.getInstance().doSynchronize();

                    calendarEventSaved();
                }
            }
        });

        ImageButton deleteBtn = (ImageButton) findViewById(R.id.twobnt_titlebar_image);
        if (isVaccination) {
            // Read-only mode disables every input and relabels save as OK.
            notes.setEnabled(false);
            reminderDateBtn.setEnabled(false);
            reminderTimeBtn.setEnabled(false);
            saveBtn.setText(getResources().getString(R.string.ok));

            deleteBtn.setVisibility(View.INVISIBLE);
        }

        // Delete is offered only for an existing event reached from a code other than 120. The
        // else branch never makes the button visible, so the read-only hide above still holds.
        if (mEvent == null || fromActivity == 120) {
            deleteBtn.setVisibility(View.INVISIBLE);
        } else {
            deleteBtn.setImageResource(R.drawable.delete_image_selector);
            deleteBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    final MediclinicCustomDialog dialog = new MediclinicCustomDialog(ReminderActivity.this);
                    dialog.setMessage("Are you sure you want to delete?");
                    dialog.setRightButton("No", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setLeftButton("Yes", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The alarm is cancelled with the same notificationId it was set with.
                            // The DELETE entry is queued with the event's Id and objectId before
                            // the local row is removed, and then sync runs.
                            if (mEvent != null) {
                                MediclinicUtils.unregisterAlarm(ReminderActivity.this, mEvent.notificationId);

                                AppDBManager.getInstance().insertOrUpdateSyncQueue(mEvent.Id,
                                        mEvent.objectId, "DELETE", SyncRecordType.CalendarEvent);

                                AppDBManager.getInstance().deleteCalendarEventByLocalId(mEvent.Id);

                                ConnectivityChangeReceiver.getInstance().doSynchronize();


                                calendarEventDeleted();
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }
            });
        }
    }

    /**
     * Registers a one-shot RTC_WAKEUP broadcast to TimeAlarm for the instant in start. eventId is
     * both an extra and the PendingIntent request code; calendarEventSaved passes the event's
     * notificationId.
     */
    public void setOneTimeReminderAlarm(Calendar start, int eventId) {

        Intent intent = new Intent(this, TimeAlarm.class);
        // The time label comes from sHour and sMin rather than from start. The message is the
        // untrimmed text of the notes field.
        intent.putExtra("EVENT_TIME_KEY", MediclinicUtils.getTimeString(sHour, sMin));
        intent.putExtra("EVENT_NAME_KEY", "Notes");
        intent.putExtra("EVENT_EVENTID_KEY", eventId);
        intent.putExtra("EVENT_PLAYAGAIN_KEY", false);
        intent.putExtra("EVENT_MESSAGE_KEY", notes.getText().toString());

        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, eventId, intent, PendingIntent.FLAG_ONE_SHOT);

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, start.getTimeInMillis(), pendingIntent);

    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // Ignore a repeated callback that arrives within a second of the previous one
            if (mLastListnerTime == -1) {
                mLastListnerTime = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - mLastListnerTime < 1000L) {
                // A dropped duplicate resets the marker to -1, so the next callback is accepted
                // and records a new time. A callback that comes more than a second after an
                // accepted one also passes, but keeps the older timestamp.
                mLastListnerTime = -1;
                return;
            }

            final Calendar cal = Calendar.getInstance();

            // Zero is read as "unset" only while no time has been loaded or picked yet; then the
            // current clock value fills it in.
            if (sHour == 0 && startTime == 0 && !remindDateSet)
                sHour = cal.get(Calendar.HOUR_OF_DAY);
            if (sMin == 0 && startTime == 0 && !remindDateSet)
                sMin = cal.get(Calendar.MINUTE);

            // Only the date is stored here. No past-date check happens at this point; save
            // performs it after rebuilding startTime.
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            Button date = (Button) findViewById(R.id.reminder_button_date);
            date.setText(MediclinicUtils.getDateString(day, month, year));

            Button reminderTimeBtn = (Button) findViewById(R.id.reminder_button_time);
            reminderTimeBtn.setText(MediclinicUtils.getTimeString(sHour, sMin));

            // Picking a date alone counts as setting the reminder, so save combines the time shown
            // with this date.
            reminderTimeBtn.setVisibility(View.VISIBLE);
            remindDateSet = true;

            closeDialog(DATE_DIALOG_ID);
        }
    };

    private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {

        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Ignore a repeated callback that arrives within a second of the previous one
            if (mLastListnerTime == -1) {
                mLastListnerTime = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - mLastListnerTime < 1000L) {
                mLastListnerTime = -1;
                return;
            }

            // The time is checked together with the date already chosen. A past combination is
            // rejected, and sHour, sMin and remindDateSet keep their previous values.
            if (!MediclinicUtils.validDate(day, month, year, hourOfDay, minute)) {
                MediclinicUtils.show_dialog(ReminderActivity.this, "", "Reminder date and time cannot precede current date and time.");
                closeDialog(TIME_DIALOG_ID);
            } else {
                sHour = hourOfDay;
                sMin = minute;
                remindDateSet = true;

                Button starTime = (Button) findViewById(R.id.reminder_button_time);
                starTime.setText(MediclinicUtils.getTimeString(sHour, sMin));

                closeDialog(TIME_DIALOG_ID);
            }

        }
    };




    /**
     * Managed-dialog factory that showDialog calls. It seeds each picker from the current fields,
     * shows the time picker in 12-hour form, and returns null for any other id.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {

            case DATE_DIALOG_ID:
                datePicker = new DatePickerDialog(this, datePickerListener, year, month, day);
                return datePicker;

            case TIME_DIALOG_ID:
                timePicker = new TimePickerDialog(this, timePickerListener, sHour, sMin, false);
                return timePicker;

        }
        return null;
    }

    @Override
    public void onBackPressed() {
        handleBackAndTitleBtnReminder();
    }

    /**
     * Back and the title button share this exit. Code 120 returns to WhatToPackActivity with
     * CLEAR_TOP and any other code goes to CalendarActivity; both finish the screen without
     * saving.
     */
    void handleBackAndTitleBtnReminder() {

        if (fromActivity == 120) {
            Intent intent = new Intent(this, WhatToPackActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, CalendarActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * dismissDialog hides the picker. removeDialog drops the cached instance, so the next
     * showDialog calls onCreateDialog again with the current fields.
     */
    private void closeDialog(int id) {
        dismissDialog(id);
        removeDialog(id);
    }

    /**
     * Returns true when the text is empty after newlines become spaces and the ends are trimmed;
     * for example "\n  \n" gives true and " a " gives false.
     */
    private boolean checkStringforOnlySpaces(String str) {
        if (TextUtils.isEmpty(str.replace("\n", " ").trim())) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * Shows a non-cancelable message from a string resource. Its OK button leaves through
     * calendarEventDeleted when deleteMode is set, clearing the flag first, and through
     * calendarEventSaved otherwise.
     */
    void showMsgDialog(int stringId, final int state) {
        dialogServerMsg = new MediclinicCustomDialog(this);

        String msg;
        msg = getResources().getString(stringId);

        dialogServerMsg.setMessage(msg);
        dialogServerMsg.setCancelable(false);
        dialogServerMsg.setMiddleButton("OK", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (deleteMode) {
                    deleteMode = false;
                    calendarEventDeleted();
                } else {
                    calendarEventSaved();
                }
                dialogServerMsg.dismiss();
            }
        });
        dialogServerMsg.show();
    }


    public void calendarEventSaved() {

        // The alarm is scheduled when a date or time was picked in this screen, or when an edited
        // event's start is still ahead. The stored notificationId is its request code.
        if ((startTime != 0) && (remindDateSet || (!newEvent && startTime > System.currentTimeMillis()))) {
            // For example, an edited event that is saved without a pick keeps its loaded
            // startTime. If that start is an hour ahead, the alarm that save just cancelled is set
            // again; if the start has passed, no alarm is set.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startTime);

            setOneTimeReminderAlarm(calendar, mEvent.notificationId);
        }

        // Code 120 moves on to ToolsListActivity and every other code goes back to
        // CalendarActivity. The screen finishes in both cases.
        if (fromActivity == 120) {
            Intent intent = new Intent(this, ToolsListActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, CalendarActivity.class);
            startActivity(intent);
        }
        finish();
    }

    public void calendarEventDeleted() {
        // After a delete the screen always returns to CalendarActivity, whatever the launch code
        // was.
        Intent intent = new Intent(this, CalendarActivity.class);
        startActivity(intent);

        finish();
    }


    public void hideKeyboard() {
        // Only hide when a view has focus
        View view = this.getCurrentFocus();
        // Called before each picker opens, once the notes field may hold focus.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

}
