/*
 * Shows one vaccination record for the baby currently selected in ApplicationClass and lets the
 * user mark it done or pending, pick a new date and then a time, and view or edit its notes. The
 * vacc_* fields come from intent extras on first start, or from the saved-state bundle after
 * recreation. userInputDate is the time the user has chosen: the picker listeners write it, and
 * the save handler checks and stores it. Saving checks that time against now and the baby's birth
 * date, then updates the vaccination and its linked calendar event through AppDBManager. It queues
 * both for sync, sets a one-time alarm when the vaccination is still pending, and returns to
 * VaccinationsActivity.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Baby;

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
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.Activities.TimeAlarm;
import com.quadalia.mediclinic.Activities.Tools.CalendarActivity;
import com.quadalia.mediclinic.ApplicationClass;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.MediclinicCustomDialog;
import com.quadalia.mediclinic.UserControls.MediclinicEditTextMultiline;
import com.quadalia.mediclinic.UserControls.MediclinicTextView;
import com.quadalia.mediclinic.Utils.AppSession;
import com.quadalia.mediclinic.Utils.Commons;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.Utils.Models.BabyDetail;
import com.quadalia.mediclinic.Utils.Models.CalendarEvent;
import com.quadalia.mediclinic.Utils.Models.SyncRecordType;
import com.quadalia.mediclinic.Utils.Models.Vaccination;
import com.quadalia.mediclinic.WebService.ConnectivityChangeReceiver;

import java.util.Calendar;

/**
 * Listens for clicks on every interactive view itself, so all click handling goes through the
 * single switch in onClick.
 */
public class VaccinationDetailsActivity extends MediclinicBaseActivity implements View.OnClickListener {

    MediclinicTextView tv_vacc_name;
    MediclinicTextView tv_vacc_label;
    MediclinicTextView tv_vacc_notes_short;
    MediclinicEditTextMultiline tv_vacc_notes;
    Button vacc_dateBtn;
    Button vacc_timeBtn;
    Button vacc_saveBtn;
    ImageView line_vacc_notes;
    ImageView check_button;

    /**
     * Record state. vacc_reminder and vacc_completed hold epoch milliseconds, and vacc_status is
     * true when the vaccination is marked completed.
     */
    long vacc_id;
    String vacc_name;
    String vacc_notes;
    long vacc_reminder;
    long vacc_completed;
    boolean vacc_status;
    long vacc_event_id;

    Calendar calendar_dob;
    /**
     * Ids passed to showDialog and matched in onCreateDialog to decide which picker to build.
     */
    final int DATE_DIALOG_ID = 999;
    final int TIME_DIALOG_ID = 996;

    DatePickerDialog datePickerDialog;
    TimePickerDialog timePickerDialog;
    /**
     * The date listener writes year, month and day, and the time listener reads them.
     * updateCalendar also overwrites them from userInputDate. sHour and sMin start at 0 until a
     * time has been picked.
     */
    int year, month, day;
    int sHour, sMin;

    Calendar calendarInstance;
    /**
     * Starts as vacc_reminder, so saving without touching the pickers keeps the stored time.
     */
    long userInputDate;

    long mLastListnerTime = -1;
    Calendar startCalendar;
    CalendarEvent mEvent;
    /**
     * When true, the multiline editor is shown and the short one-line view is blank. temp_notes
     * carries the text between the two views.
     */
    boolean expand_notes = false;
    String temp_notes;

    Context context;
    Resources resources;
    AppDBManager mDbManager;

    private MediclinicCustomDialog dialogServerMsg;
    private ProgressDialog progressDialog;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putLong("vacc_id", vacc_id);
        outState.putString("vacc_name", vacc_name);
        outState.putString("vacc_notes", vacc_notes);
        outState.putLong("vacc_reminder", vacc_reminder);
        outState.putLong("vacc_completed", vacc_completed);
        outState.putBoolean("vacc_status", vacc_status);
        outState.putLong("vacc_event_id", vacc_event_id);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = VaccinationDetailsActivity.this;
        resources = context.getResources();

        setContentView(R.layout.activity_vaccinations_details);
        mActivityId = Constants.ACTIVITY_ID.VACCINATIONSDETAILS_ACTIVITY;

        mDbManager = AppDBManager.getApplicationDBManager(this);

        setRightButtonInVisibile();
        setBackButtonInTwoButtonTitleBar(112);

        // The birth date is the lower bound the save handler enforces for a completed vaccination.
        long baby_dob_long = ApplicationClass.getApplicationClass().getSelectedbaby_dob();
        calendar_dob = Calendar.getInstance();
        calendar_dob.setTimeInMillis(baby_dob_long);

        // A non-null bundle means the activity is being recreated, so the saved values win over
        // the launching intent.
        if (savedInstanceState != null) {
            vacc_id = savedInstanceState.getLong("vacc_id");
            vacc_name = savedInstanceState.getString("vacc_name");
            vacc_notes = savedInstanceState.getString("vacc_notes");
            vacc_reminder = savedInstanceState.getLong("vacc_reminder");
            vacc_completed = savedInstanceState.getLong("vacc_completed");
            vacc_status = savedInstanceState.getBoolean("vacc_status");
            vacc_event_id = savedInstanceState.getLong("vacc_event_id");
        } else {
            // First start needs the launching intent to carry extras; getExtras() returns null
            // otherwise and these calls would throw. The reminder and completion dates arrive as
            // strings and are converted to millis.
            vacc_id = getIntent().getExtras().getLong("VACC_ID");
            vacc_name = getIntent().getExtras().getString("VACC_NAME");
            vacc_notes = getIntent().getExtras().getString("VACC_NOTES");
            vacc_reminder = Commons.getDateInMilli(getIntent().getExtras().getString("VACC_REMINDER"), false);
            vacc_completed = Commons.getDateInMilli(getIntent().getExtras().getString("VACC_COMPLETED"), false);
            vacc_status = getIntent().getExtras().getBoolean("VACC_STATUS");
            vacc_event_id = getIntent().getExtras().getLong("VACC_EVENT_ID");
        }

        tv_vacc_name = (MediclinicTextView) findViewById(R.id.vacc_full_name);
        tv_vacc_notes = (MediclinicEditTextMultiline) findViewById(R.id.vacc_notes);
        tv_vacc_label = (MediclinicTextView) findViewById(R.id.vacc_label);
        tv_vacc_notes_short = (MediclinicTextView) findViewById(R.id.vacc_notes_short);
        vacc_dateBtn = (Button) findViewById(R.id.vacc_button_date);
        vacc_timeBtn = (Button) findViewById(R.id.vacc_button_time);
        vacc_saveBtn = (Button) findViewById(R.id.vacc_save_btn);
        check_button = (ImageView) findViewById(R.id.vacc_check_button);
        line_vacc_notes = (ImageView) findViewById(R.id.line_vacc_notes);

        LinearLayout linearlayout_shortnotes = (LinearLayout) findViewById(R.id.linearlayout_shortnotes);

        tv_vacc_name.setText(vacc_name);

        tv_vacc_notes.setText(vacc_notes);
        // Notes start collapsed: the editor and its underline stay hidden, and temp_notes is shown
        // in the short view instead.
        tv_vacc_notes.setVisibility(View.INVISIBLE);
        line_vacc_notes.setVisibility(View.INVISIBLE);

        vacc_dateBtn.setText(MediclinicUtils.getDateInString(vacc_reminder, "."));
        vacc_timeBtn.setText(MediclinicUtils.getTimeInString(vacc_reminder, ":"));

        userInputDate = vacc_reminder;

        temp_notes = vacc_notes;
        tv_vacc_notes_short.setText(temp_notes);

        // Gravity and colours are applied before the click listeners are attached. displayOnStatus
        // picks the label and check image for the current status.
        alignShortNotes();
        themeText();
        displayOnStatus(vacc_status);

        RelativeLayout rl_vacc_date_time = (RelativeLayout) findViewById(R.id.rl_vacc_date_time);
        // The row, the date button and the time button all start the same date-then-time flow.
        rl_vacc_date_time.setOnClickListener(this);

        LinearLayout ll_vacc_notes = (LinearLayout) findViewById(R.id.ll_vacc_notes);
        ll_vacc_notes.setOnClickListener(this);

        check_button.setOnClickListener(this);
        vacc_dateBtn.setOnClickListener(this);
        vacc_timeBtn.setOnClickListener(this);
        vacc_saveBtn.setOnClickListener(this);
        tv_vacc_notes_short.setOnClickListener(this);
        linearlayout_shortnotes.setOnClickListener(this);

        // A fresh event object that updateCalendar fills on each save.
        mEvent = new CalendarEvent();
        startCalendar = Calendar.getInstance();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vacc_save_btn:
                // Validation, in order. A completed vaccination must lie between the birth date
                // and now. A pending one must not be in the past. Notes must not be empty. Example
                // with now=1000 and dob=100: completed at 1500 fails the first check; pending at
                // 900 fails the second; pending at 1200 with notes passes.
                long currentDate = System.currentTimeMillis();
                // Read from the editor even while collapsed; collapsing leaves the edited text in
                // it.
                vacc_notes = tv_vacc_notes.getText().toString();
                long dob_date = calendar_dob.getTimeInMillis();
                if ((vacc_status) && ((userInputDate > currentDate) || userInputDate < dob_date)) {
                    MediclinicUtils.show_dialog(VaccinationDetailsActivity.this, "", resources.getString(R.string.error_dialog_checked));
                } else if (!vacc_status && userInputDate < currentDate) {
                    MediclinicUtils.show_dialog(VaccinationDetailsActivity.this, "", resources.getString(R.string.error_dialog_unchecked));
                } else if (vacc_notes.equalsIgnoreCase("")) {
                    MediclinicUtils.show_dialog(VaccinationDetailsActivity.this, "", resources.getString(R.string.error_blank_notes));
                } else {
                    long local_baby_id = ApplicationClass.getApplicationClass().getCurrentBabyIdForMilestone();
                    // Loads the stored row and overwrites its fields, so columns not set here keep
                    // their stored values.
                    Vaccination vaccination = mDbManager.getVaccinationByLocalId(vacc_id);
                    // Start and completion dates both get the chosen time, whatever the status.
                    vaccination.startDate = Commons.formattedStringFromLocalLong(userInputDate);
                    vaccination.completionDate = Commons.formattedStringFromLocalLong(userInputDate);
                    vaccination.note = vacc_notes;
                    vaccination.status = vacc_status?1:0;
                    vaccination.localBabyId = local_baby_id;
                    BabyDetail babyDetail = AppDBManager.getInstance().getBabyDetailByLocalId(local_baby_id);
                    // The remote baby id comes from the baby's stored detail record, looked up by
                    // its local id.
                    vaccination.babyId = babyDetail.objectId;
                    vaccination.modifiedAt = Commons.formattedStringFromLocalLong(Calendar.getInstance().getTimeInMillis());
                    vaccination.parentId = AppSession.getInstance().parentId;
                    vaccination.localParentId = AppSession.getInstance().localParentId;

                    // calendar event
                    updateCalendar();
                    // vaccination with calendar event
                    vaccination.localCalendarEventId = mEvent.Id;
                    // mEvent's ids are filled by updateCalendar just above, so that call must stay
                    // before these two assignments.
                    vaccination.calendarEventId = mEvent.objectId;

                    // save vaccination data in application database
                    mDbManager.insertOrUpdateVaccination(vaccination);
                    // The record is queued as an UPDATE and a sync is started before leaving.
                    // Leaving finishes this screen.
                    AppDBManager.getInstance().insertOrUpdateSyncQueue(vaccination.Id, vaccination.objectId, "UPDATE", SyncRecordType.Vaccination);
                    ConnectivityChangeReceiver.getInstance().doSynchronize();
                    startVaccinationsActivity();
                }
                break;

            case R.id.vacc_check_button:
                // Only flips the flag and redraws. Nothing is stored until Save.
                if (vacc_status) {
                    vacc_status = false;
                } else {
                    vacc_status = true;
                }
                displayOnStatus(vacc_status);
                break;

            case R.id.vacc_button_date:
            case R.id.vacc_button_time:
            case R.id.rl_vacc_date_time:
                // The time picker is not opened here. datePickerListener opens it once a date is
                // set, so the user always picks a date first.
                showDialog(DATE_DIALOG_ID);
                break;

            case R.id.ll_vacc_notes:
            case R.id.vacc_notes_short:
            case R.id.linearlayout_shortnotes:
                // Collapsing copies the editor's text into temp_notes and the short view.
                // Expanding blanks the short view and loads temp_notes into the editor. The arrow
                // icon shows which state is active.
                if (expand_notes) {
                    expand_notes = false;
                    tv_vacc_notes_short.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vacc_arrow_right, 0);
                    temp_notes = tv_vacc_notes.getText().toString();
                    tv_vacc_notes_short.setText(temp_notes);
                    tv_vacc_notes.setVisibility(View.INVISIBLE);
                    line_vacc_notes.setVisibility(View.INVISIBLE);
                } else {
                    expand_notes = true;
                    tv_vacc_notes_short.setText("");
                    tv_vacc_notes_short.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.vacc_arrow_down, 0);
                    tv_vacc_notes.setText(temp_notes);
                    tv_vacc_notes.setVisibility(View.VISIBLE);
                    line_vacc_notes.setVisibility(View.VISIBLE);
                }
                // The short view's text has just changed, so its alignment is recomputed.
                alignShortNotes();
                break;
        }
    }

    /**
     * The parameter shadows the field of the same name. Theme codes 101, 102 and 103 select the
     * check image; any other theme leaves the image as it was.
     */
    private void displayOnStatus(boolean vacc_status) {
        if (vacc_status) {
            tv_vacc_label.setText(R.string.completed_label);
            switch (mCurrentTheme) {
                case 101:
                    check_button.setImageResource(R.drawable.vacc_blue_check);
                    break;
                case 102:
                    check_button.setImageResource(R.drawable.vacc_pink_check);
                    break;
                case 103:
                    check_button.setImageResource(R.drawable.vacc_yellow_check);
                    break;
            }
        } else {
            tv_vacc_label.setText(R.string.reminder_label);
            check_button.setImageResource(R.drawable.vacc_uncheck);
        }
    }

    /**
     * Tints the short notes and both date/time buttons using the same three theme codes as
     * displayOnStatus.
     */
    private void themeText() {
        switch (mCurrentTheme) {
            case 101:
                tv_vacc_notes_short.setTextColor(resources.getColor(R.color.text_color_blue));
                vacc_dateBtn.setTextColor(resources.getColor(R.color.text_color_blue));
                vacc_timeBtn.setTextColor(resources.getColor(R.color.text_color_blue));
                break;
            case 102:
                tv_vacc_notes_short.setTextColor(resources.getColor(R.color.text_color_pink));
                vacc_dateBtn.setTextColor(resources.getColor(R.color.text_color_pink));
                vacc_timeBtn.setTextColor(resources.getColor(R.color.text_color_pink));
                break;
            case 103:
                tv_vacc_notes_short.setTextColor(resources.getColor(R.color.text_color_yellow));
                vacc_dateBtn.setTextColor(resources.getColor(R.color.text_color_yellow));
                vacc_timeBtn.setTextColor(resources.getColor(R.color.text_color_yellow));
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(vacc_reminder);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);

        switch (id) {
            case DATE_DIALOG_ID:
                datePickerDialog = new DatePickerDialog(VaccinationDetailsActivity.this, datePickerListener, year, month, day);
                // The back key and taps outside do not dismiss the picker.
                datePickerDialog.setCancelable(false);
                datePickerDialog.setCanceledOnTouchOutside(false);
                return datePickerDialog;

            case TIME_DIALOG_ID:
                timePickerDialog = new TimePickerDialog(VaccinationDetailsActivity.this, timePickerListener, sHour, sMin, false);
                timePickerDialog.setCancelable(false);
                timePickerDialog.setCanceledOnTouchOutside(false);
                return timePickerDialog;
        }
        return datePickerDialog;
    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            // Only stores the chosen date. userInputDate is unchanged until a time is also picked,
            // after which the time dialog replaces calendarInstance.
            calendarInstance = Calendar.getInstance();
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            calendarInstance.set(Calendar.DATE, selectedDay);
            calendarInstance.set(Calendar.MONTH, selectedMonth);
            calendarInstance.set(Calendar.YEAR, selectedYear);
            closeDialog(DATE_DIALOG_ID);
            // The date dialog is removed before the time dialog is requested, so each showDialog
            // call builds a new dialog.
            showDialog(TIME_DIALOG_ID);
        }
    };

    private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
            // Seconds and milliseconds stay as the current clock's. Picking 9:05 when the clock
            // reads 14:30:42 gives 9:05:42 on the chosen day.
            Calendar c = Calendar.getInstance(); // get today's date, and current time
            c.set(Calendar.DATE, day);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.YEAR, year);
            c.set(Calendar.HOUR_OF_DAY, selectedHour);
            c.set(Calendar.MINUTE, selectedMinute);
            calendarInstance = c;
            sHour = selectedHour;
            sMin = selectedMinute;

            // This is the only place, besides onCreate, where userInputDate changes.
            userInputDate = calendarInstance.getTimeInMillis();

            String dateText = MediclinicUtils.getDateInString(calendarInstance.getTimeInMillis(), ".");
            vacc_dateBtn.setText(dateText);

            String time = MediclinicUtils.getTimeInString(userInputDate, ":");
            vacc_timeBtn.setText(time);

            closeDialog(TIME_DIALOG_ID);
        }
    };

    /**
     * Clears datePickerDialog whatever the type. dismissDialog followed by removeDialog makes the
     * next showDialog rebuild the dialog through onCreateDialog with current values.
     */
    public void closeDialog(int dialogtype) {
        datePickerDialog = null;
        dismissDialog(dialogtype);
        removeDialog(dialogtype);
    }

    /**
     * Splits userInputDate into fields, then fills mEvent as a one-hour event whose message is the
     * notes. The day, month and year fields are overwritten here. hour and min are taken before
     * startCalendar is moved on.
     */
    private void updateCalendar() {
        startCalendar.setTimeInMillis(userInputDate);
        day = startCalendar.get(Calendar.DATE);
        month = startCalendar.get(Calendar.MONTH);
        year = startCalendar.get(Calendar.YEAR);
        int hour = startCalendar.get(Calendar.HOUR_OF_DAY);
        int min = startCalendar.get(Calendar.MINUTE);

        mEvent.name = "Notes";
        mEvent.isPlayAgain = false;
        mEvent.startTime = Commons.formattedStringFromLocalLong(startCalendar.getTimeInMillis());
        mEvent.reminderTime = Commons.formattedStringFromLocalLong(startCalendar.getTimeInMillis());
        // After this, startCalendar holds the end time: a start of 9:05 gives an end of 10:05.
        startCalendar.add(Calendar.HOUR_OF_DAY, 1);
        mEvent.endTime = Commons.formattedStringFromLocalLong(startCalendar.getTimeInMillis());
        mEvent.message = vacc_notes;
        mEvent.reminderInterval = 0;
        mEvent.eventType = 118;
        mEvent.localParentId = AppSession.getInstance().localParentId;
        mEvent.parentId = AppSession.getInstance().parentId;
        mEvent.isEnabled = true;

        // alarm processing
        if (!mEvent.startTime.trim().equalsIgnoreCase("")) {
            // Cancels the alarm registered under the event id stored on this vaccination before a
            // new one may be set.
            MediclinicUtils.unregisterAlarm(this, (int) mDbManager.getVaccinationByLocalId(vacc_id).localCalendarEventId);
        }

        String modifiedAt = Commons.formattedStringFromLocalLong(Calendar.getInstance().getTimeInMillis());
        mEvent.modifiedAt = modifiedAt;
        // The remote event id comes from the VACC_EVENT_ID extra or the saved state.
        mEvent.objectId = vacc_event_id;
        // The event is this vaccination's own row, found by its local id (an event not yet synced
        // has no server id). The alarm goes by that id too, as the schedule's alarms do and as the
        // cancel above finds it. The narrowing cast keeps only the low 32 bits.
        mEvent.Id = mDbManager.getVaccinationByLocalId(vacc_id).localCalendarEventId;
        mEvent.notificationId = (int) mEvent.Id;

        // The event is stored and queued as an UPDATE under the same local id the vaccination
        // links to.
        mDbManager.insertOrUpdateCalendarEvent(mEvent);
        AppDBManager.getInstance().insertOrUpdateSyncQueue(mEvent.Id, mEvent.objectId, "UPDATE", SyncRecordType.CalendarEvent);

        if (!mEvent.startTime.trim().equalsIgnoreCase("")) {
            // A completed vaccination keeps no alarm: the old one was cancelled above and none is
            // set. A pending one gets a new alarm at the chosen time.
            if (!vacc_status) {
                setOneTimeReminderAlarm(userInputDate, mEvent.notificationId, mEvent.message, hour, min);
            }
        }
    }

    /**
     * Compares the notes' character count with the view's width in pixels: a smaller count
     * right-aligns the text, otherwise it is left-aligned.
     */
    private void alignShortNotes() {
        if (temp_notes.length() < tv_vacc_notes_short.getWidth()) {
            tv_vacc_notes_short.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            tv_vacc_notes_short.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
    }

    /**
     * Broadcasts to TimeAlarm at the wall-clock time start, waking the device. The notification id
     * is also the PendingIntent request code, which lets a later cancel under the same id find
     * this alarm. FLAG_ONE_SHOT lets the PendingIntent be sent only once.
     */
    public void setOneTimeReminderAlarm(long start, int notificationId, String message, int hour, int min) {
        Intent intent = new Intent(this, TimeAlarm.class);
        intent.putExtra("EVENT_TIME_KEY", MediclinicUtils.getTimeString(hour, min));
        intent.putExtra("EVENT_NAME_KEY", "Notes");
        intent.putExtra("EVENT_EVENTID_KEY", notificationId);
        intent.putExtra("EVENT_PLAYAGAIN_KEY", false);
        intent.putExtra("EVENT_MESSAGE_KEY", message);
        PendingIntent sender = PendingIntent.getBroadcast(this, notificationId, intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, start, sender);
    }

    /**
     * The OK button opens CalendarActivity and closes this screen. The dialog cannot be dismissed
     * any other way.
     */
    void showMsgDialog(int msg, final int state) {
        dialogServerMsg = new MediclinicCustomDialog(this);
        String msg_str = getResources().getString(msg);
        dialogServerMsg.setMessage(msg_str);
        dialogServerMsg.setCancelable(false);
        dialogServerMsg.setMiddleButton("OK", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(VaccinationDetailsActivity.this, CalendarActivity.class);
                startActivity(intent);
                finish();
                dialogServerMsg.dismiss();
            }
        });
        dialogServerMsg.show();
    }

    /**
     * Finishes this screen after starting the list, so Back does not return here.
     */
    public void startVaccinationsActivity() {
        Intent next_intent = new Intent(VaccinationDetailsActivity.this, VaccinationsActivity.class);
        startActivity(next_intent);
        finish();
    }
}
