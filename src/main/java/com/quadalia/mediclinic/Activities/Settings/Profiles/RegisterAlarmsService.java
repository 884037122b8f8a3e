/*
 * Rebuilds every calendar-event alarm from the database in one pass each time the service is
 * started. onStartCommand first cancels the alarm of each stored event through
 * MediclinicUtils.unregisterAlarm. It then calls setOneTimeServiceAlarm for each event, which
 * schedules a one-shot broadcast to TimeAlarm only for events whose start time has not passed, and
 * then the service stops itself.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.quadalia.mediclinic.Activities.TimeAlarm;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.Utils.Commons;
import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.Utils.Models.CalendarEvent;

import java.util.ArrayList;
import java.util.Calendar;

public class RegisterAlarmsService extends Service {

    /**
     * Static flag set to true after each onStartCommand, whether or not re-registration succeeded;
     * nothing here resets it.
     */
    public static boolean isRunning = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);
        Log.i("RegisterAlarmsService", "Received start id " + startId + ": " + intent);

        try {

            AppDBManager appDB = AppDBManager.getApplicationDBManager(this);

            ArrayList<CalendarEvent> arryList = appDB.getAllCalendarEvents();

            //Clearing all the existing alarms
            for (CalendarEvent event : arryList) {
                // Every event's alarm is cancelled first and only then registered again, so one
                // pass rebuilds the full set from the database's current events.
                int id = event.notificationId;
                MediclinicUtils.unregisterAlarm(this, id);
                Log.i("RegisterAlarmsService", "Removed Event ID = " + event.notificationId + " to the calelndar");
            }
            //Register all the existing alarms
            for (CalendarEvent event : arryList) {
                setOneTimeServiceAlarm(event);
            }
            // The work runs synchronously, so the service stops itself as soon as both loops
            // finish.
            stopSelf();

        } catch (Exception ex) {
            Log.e("RegisterAlarmsService", "ERROR (onStartCommand)", ex);
        }
        isRunning = true;
        // START_NOT_STICKY means the system does not restart the service if it is killed; a new
        // start request is needed to register the alarms again.
        return Service.START_NOT_STICKY;
    }

    public void setOneTimeServiceAlarm(CalendarEvent event) {
        try {
            Intent intent = new Intent(this, TimeAlarm.class);

            Calendar cal = Calendar.getInstance();
            long appointmentAlarmTime = 0;
            long selectedTime = Commons.getDateInMilli(event.startTime, true);
            cal.setTimeInMillis(selectedTime);
            Calendar calToday = Calendar.getInstance();
            // Events that have already started are skipped entirely; only a start time at or after
            // now gets an alarm.
            if (cal.getTimeInMillis() >= calToday.getTimeInMillis()) {
                // Reminder interval index: at event time, 5/10/15/30 minutes, 1/2 hours, 1/2 days before
                switch (event.reminderInterval) {
                    // The offset is subtracted in milliseconds from the start time; for example, a
                    // 10:00 start with index 5 is 3600000 ms earlier, giving an alarm at 09:00. An
                    // index outside 0 to 8 leaves the alarm time at 0.
                    case 0:
                        appointmentAlarmTime = selectedTime;
                        break;
                    case 1:
                        appointmentAlarmTime = selectedTime - 300000;
                        break;
                    case 2:
                        appointmentAlarmTime = selectedTime - 600000;
                        break;
                    case 3:
                        appointmentAlarmTime = selectedTime - 900000;
                        break;
                    case 4:
                        appointmentAlarmTime = selectedTime - 1800000;
                        break;
                    case 5:
                        appointmentAlarmTime = selectedTime - 3600000;
                        break;
                    case 6:
                        appointmentAlarmTime = selectedTime - 7200000;
                        break;
                    case 7:
                        appointmentAlarmTime = selectedTime - 86400000;
                        break;
                    case 8:
                        appointmentAlarmTime = selectedTime - 172800000;
                        break;
                }

                // The time shown is the event's own start hour and minute, not the earlier alarm
                // time.
                intent.putExtra("EVENT_TIME_KEY", MediclinicUtils.getTimeString(cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE)));
                intent.putExtra("EVENT_NAME_KEY", event.name);
                // For event type 116 the location is sent as the message; other types send the
                // message text.
                intent.putExtra("EVENT_MESSAGE_KEY", event.eventType == 116 ? event.location : event.message);
                intent.putExtra("EVENT_EVENTID_KEY", (int) event.Id);
                if (event.isPlayAgain)
                    intent.putExtra("EVENT_PLAYAGAIN_KEY", true);
                else
                    intent.putExtra("EVENT_PLAYAGAIN_KEY", false);

                // The event Id is the PendingIntent request code, so each event gets its own
                // broadcast, and FLAG_ONE_SHOT lets that PendingIntent be used once.
                int id = (int) event.Id;
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this,
                        id,
                        intent,
                        PendingIntent.FLAG_ONE_SHOT);
                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                Log.i("RegisterAlarmsService", "Added Event ID = " + event.notificationId + " to the calelndar");
                // RTC_WAKEUP fires at the given wall-clock time and wakes the device if it is
                // asleep.
                am.set(AlarmManager.RTC_WAKEUP, appointmentAlarmTime, pendingIntent);
            }
        } catch (Exception ex) {
            Log.e("RegisterAlarmsService", "ERROR (setOneTimeServiceAlarm)", ex);
        }
    }
}
