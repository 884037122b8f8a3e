/*
 * Turns an alarm broadcast into a status-bar notification for a calendar event. onReceive reads
 * the event text and id from the extras and stops early when notifications are turned off. It then
 * builds a notification whose tap brings the running app's component to the front or launches the
 * start splash. The event id is used as both the notification id and the pending-intent request
 * code. When the play-again extra is set, setOneTimeTimerAlarm schedules one more broadcast for
 * the event's stored start time, with play-again off so it is not repeated.
 */
package com.quadalia.mediclinic.Activities;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.Utils.Commons;
import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.Utils.Models.CalendarEvent;

public class TimeAlarm extends BroadcastReceiver {
    boolean playAgain;
    int alarmId;
    StringBuffer strHeading = new StringBuffer();
    String name = null;
    String msg = null;
    String time = null;
    String alarmType = null;
    Context mContext = null;
    NotificationManager nm;
    boolean isNotificationEnabled;

    @Override
    public void onReceive(Context context, Intent intent) {
	nm = (NotificationManager) context
		.getSystemService(Context.NOTIFICATION_SERVICE);

	Bundle bundle = intent.getExtras();
	mContext = context;
	if (bundle != null) {
	    // The enabled check sits inside the extras branch. An intent without extras skips it and
	    // still posts a notification using id 0 and no text.
	    isNotificationEnabled = PreferenceManager.LoadBooleanPreferences(
		    context, "NOTIFICATION_ENABLED_KEY");
	    if (!isNotificationEnabled) {
		return;
	    }
	    name = bundle.getString("EVENT_NAME_KEY");
	    time = bundle.getString("EVENT_TIME_KEY");
	    msg = bundle.getString("EVENT_MESSAGE_KEY");
	    playAgain = bundle.getBoolean("EVENT_PLAYAGAIN_KEY");
	    alarmId = bundle.getInt("EVENT_EVENTID_KEY");

	    // The title reads as the event time, a space, then the event name.
	    strHeading.append(time);
	    strHeading.append(" ");
	    strHeading.append(name);
	}
	Intent notificationIntent = null;
	PendingIntent contentIntent;

	ComponentName componentToRemove = MediclinicUtils
		.checkMediclinicAlreadyRunning(context);
	// A component is reused only when its class name contains "mediclinic"; otherwise a launcher
	// intent starts the splash activity.
	if (componentToRemove != null
		&& componentToRemove.getClassName().contains("mediclinic")) {
	    notificationIntent = new Intent();
	    notificationIntent.putExtra("FROM_ACTIVTY_KEY", 119);
	    notificationIntent.setComponent(componentToRemove);
	    notificationIntent
		    .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
	} else {
	    notificationIntent = new Intent(Intent.ACTION_MAIN);
	    notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	    notificationIntent
		    .setComponent(new ComponentName(
			    "com.quadalia.mediclinic",
			    "com.quadalia.mediclinic.Activities.ApplicationStartSplash"));
	    notificationIntent.putExtra("FROM_ACTIVTY_KEY", 119);
	}
	notificationIntent.putExtra("IS_FROM_CAL_EVENT", true);

	// Using alarmId as the request code keeps the pending intents of different events apart.
	contentIntent = PendingIntent.getActivity(context, alarmId,
		notificationIntent, 0);

	Notification notifaction = null;
	NotificationCompat.Builder builder = new NotificationCompat.Builder(
		context);
	builder.setAutoCancel(true).setOnlyAlertOnce(true);
	builder.setContentTitle(strHeading);
	builder.setContentText(msg);
	builder.setContentIntent(contentIntent);
	builder.setContentInfo("Mediclinic");
	builder.setSmallIcon(R.drawable.app_icon);

	notifaction = builder.build();
	// Posting again with the same alarmId replaces the earlier notification for that event.
	nm.notify(alarmId, notifaction);
	MediclinicUtils.notificationAlert(context);

	if (playAgain)
	    setOneTimeTimerAlarm();
    }

    /**
     * Relies on mContext, alarmId, time, name and msg set by onReceive, so it only has an effect
     * after a receive.
     */
    public void setOneTimeTimerAlarm() {
	if (mContext != null) {
	    Intent myIntent = new Intent(mContext, TimeAlarm.class);
	    AppDBManager appDbManager = AppDBManager
		    .getApplicationDBManager(mContext);
	    appDbManager.openDatabase();
	    CalendarEvent ce = appDbManager
		    .getCalendarEventByNotificationId(alarmId);
	    // Rescheduling needs the event to still exist and all three text extras. The new intent
	    // sets PLAYAGAIN false and keeps the event id, so the next receive uses this alarmId and
	    // does not reschedule.
	    if(ce!=null && time!=null && name!=null && msg!=null){
	    myIntent.putExtra("EVENT_TIME_KEY", time);
	    myIntent.putExtra("EVENT_NAME_KEY", name);
	    myIntent.putExtra("EVENT_MESSAGE_KEY", msg);
	    myIntent.putExtra("EVENT_PLAYAGAIN_KEY", false);
	    myIntent.putExtra("EVENT_EVENTID_KEY", alarmId);

	    PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext,
		    alarmId, myIntent, PendingIntent.FLAG_ONE_SHOT);
	    AlarmManager alarmManager = (AlarmManager) mContext
		    .getSystemService(Context.ALARM_SERVICE);
	    // The alarm fires at the event's stored start time, and FLAG_ONE_SHOT lets the pending
	    // intent be sent only once.
	    long dateInMilli = Commons.getDateInMilli(ce.startTime, true);
	    alarmManager.set(AlarmManager.RTC_WAKEUP,
		    dateInMilli, pendingIntent);
	    }
	    // Cleared whether or not an alarm was scheduled.
	    playAgain = false;
	}

    }

}
