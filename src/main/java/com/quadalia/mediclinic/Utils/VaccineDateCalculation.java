/*
 * Builds a baby's vaccination schedule from a birth time, placing ten fixed vaccine groups at
 * offsets from one day to twelve years after birth. For each group, calculatingVaccinationDates
 * computes the date. setAlarm then stores a calendar event, queues it for sync and, if the date
 * has not passed, schedules a one-shot AlarmManager broadcast to TimeAlarm. The name, time and
 * event-id lists stay in step by index and are written to the vaccination table together at the
 * end. State passes through fields, so setAlarm must run right after
 * calc_Milliseconds_and_AddtoArray sets vaccination_time.
 */
package com.quadalia.mediclinic.Utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.quadalia.mediclinic.Activities.TimeAlarm;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.Utils.Models.CalendarEvent;
import com.quadalia.mediclinic.Utils.Models.SyncRecordType;
import com.quadalia.mediclinic.WebService.ConnectivityChangeReceiver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

//this class is used for calculating baby vaccination dates

public class VaccineDateCalculation {
	Context con;
	long baby_id;
	AppDBManager dbManager;
	String name;
	long millis;
	int day;
	int month;
	int year;
	int vaccination_date;
	int vaccination_month;
	int vaccination_year;
	long vaccination_time;
	 long birth_millis;
	 
	/**
	 * Ten groups; index i matches case i in the switch and the i-th entry of each list below.
	 */
	List<String> vaccination_name_array = Arrays.asList("BCG (TB) and Polio drops","Polio drops and Rotavirus (1) and DTap-IPV+Hib (1) and Hepatitis B (1) and Pneumococcal disease (1)","DTap-IPV+Hib (2) and Hepatitis B (2)","Rotavirus (2) and DTap-IPV+Hib (3) and Hepatitis B (3) and Pneumococcal disease (3)","Measles vaccine (1) and Pneumococcal disease (3)","Hepatitis A (1) and Chickenpox","MMR (measles, mumps, rubella)","DTap-IPV+Hib (booster dose) and Measles (if no MMR given at 15 months)","HPV (human papillomavirus  three doses are needed)","Td vaccine and MMR (measles, mumps, rubella)");
	 /**
	  * Filled in the same order as the names, one entry per index. These lists are never cleared,
	  * so each call to calculatingVaccinationDates appends ten more entries.
	  */
	 List<Long> vaccination_time_array = new ArrayList<Long>();
	 List<Long> event_ids=new ArrayList<Long>();
	//constructor for calculating baby vaccination dates
public VaccineDateCalculation(Context context,long baby_id, long millis) {
	 con=context;
	 this.baby_id=baby_id;
	    this.millis=millis;
	}
	//method for calculate vaccination dates from the birth date of baby
public void calculatingVaccinationDates(){
	dbManager=AppDBManager.getApplicationDBManager(con);
	name=dbManager.getBabyNameById(baby_id);
	for(int i=0;i<vaccination_name_array.size();i++){
	// A fresh calendar at 00:00 of the birth day is built on each pass. cal_temp is the same
	// object, not a copy, so each offset counts from birth and not from the previous vaccine date.
	Calendar cal=normalizeCalendar();
	
      birth_millis=cal.getTimeInMillis();
       switch (i) {
		case 0:
			Calendar cal_temp = cal;
			 cal_temp.add(cal_temp.DAY_OF_MONTH, 1);
			 calc_Milliseconds_and_AddtoArray(cal_temp);
			 setAlarm(i);
			break;
		case 1:
			cal_temp = cal;
			 // Six weeks is 42 days, so a 1 March birth gives 12 April.
			 cal_temp.add(cal_temp.WEEK_OF_YEAR, 6);
			 calc_Milliseconds_and_AddtoArray(cal_temp);
			 setAlarm(i);
			break;
		case 2:
			cal_temp = cal;
			 cal_temp.add(cal_temp.WEEK_OF_YEAR, 10);
			 calc_Milliseconds_and_AddtoArray(cal_temp);
			 setAlarm(i);
			break;
		case 3:
			cal_temp = cal;
			 cal_temp.add(cal_temp.WEEK_OF_YEAR, 14);
			 calc_Milliseconds_and_AddtoArray(cal_temp);
			 setAlarm(i);
			break;
		case 4:
			cal_temp = cal;
			 // Adding months clamps to the last valid day, so a 31 May birth plus 9 months lands
			 // on 28 or 29 February.
			 cal_temp.add(cal_temp.MONTH, 9);
			 calc_Milliseconds_and_AddtoArray(cal_temp);
			 setAlarm(i);
			break;
		case 5:
			cal_temp = cal;
			 cal_temp.add(cal_temp.MONTH, 12);
			 calc_Milliseconds_and_AddtoArray(cal_temp);
             setAlarm(i);
			break;
		case 6:
			cal_temp = cal;
			 cal_temp.add(cal_temp.MONTH, 15);
			 calc_Milliseconds_and_AddtoArray(cal_temp);
             setAlarm(i);
	        break;
		case 7:
			cal_temp = cal;
			 cal_temp.add(cal_temp.MONTH, 18);
			 calc_Milliseconds_and_AddtoArray(cal_temp);
	         setAlarm(i);
			break;
		case 8:
			cal_temp = cal;
			 cal_temp.add(cal_temp.YEAR, 10);
			 calc_Milliseconds_and_AddtoArray(cal_temp);
	         setAlarm(i);
			break;
		case 9:
			cal_temp = cal;
			 cal_temp.add(cal_temp.YEAR, 12);
			 calc_Milliseconds_and_AddtoArray(cal_temp);
	         setAlarm(i);
			break;

		default:
			break;
		}
      }
 //start synchronization of the queued records
	  ConnectivityChangeReceiver.getInstance().doSynchronize();
	  //insert vaccination object into vaccination table
	  dbManager=AppDBManager.getApplicationDBManager(con);
	  dbManager.openDatabase();
// Passes the three lists together, so the name, time and event id at index i describe the same
// vaccine.
dbManager.insertVaccinationdetails(vaccination_name_array, vaccination_time_array,baby_id,event_ids);
}
	
	
	//set vaccination notification alarm to one time
	public void setAlarm(int i){
		// Reads the vaccination_time field set by the preceding calc_Milliseconds_and_AddtoArray
		// call, so it must run after that call.
		CalendarEvent mEvent = new CalendarEvent();
        mEvent.name = "Notes";
        String vaccination_message = String.format(con.getResources().getString(R.string.vaccination_reminder_text), name,vaccination_name_array.get(i));
        mEvent.message = vaccination_message;
        mEvent.reminderInterval = 0; // on-time event
        mEvent.eventType = 118;
        mEvent.startTime = Commons.formattedStringFromLong(vaccination_time, false);
        
        mEvent.endTime = mEvent.startTime ;
        mEvent.reminderTime = mEvent.startTime;
        mEvent.parentId = AppSession.getInstance().parentId;
        mEvent.modifiedAt = Commons.formattedStringFromLocalLong(Calendar.getInstance().getTimeInMillis());
        mEvent.createdAt = Commons.formattedStringFromLocalLong(Calendar.getInstance().getTimeInMillis());
        mEvent.isPlayAgain = true;
        mEvent.isEnabled = true;
       
        // Update the Db and schedule the timer
        AppDBManager dbManager = AppDBManager.getApplicationDBManager(con);
        dbManager.openDatabase();
        
        // The first insert yields the row id, which becomes both Id and notificationId; the second
        // insert then writes those ids onto the same event.
        long calendarEventId = dbManager.insertOrUpdateCalendarEvent(mEvent);
         mEvent.notificationId = (int)calendarEventId;
        mEvent.Id =  calendarEventId;
        
        dbManager.insertOrUpdateCalendarEvent(mEvent);
        
        // Queued as NEW so that the next sync sends the event to the server.
        AppDBManager.getInstance().insertOrUpdateSyncQueue(mEvent.Id, mEvent.objectId, "NEW", SyncRecordType.CalendarEvent);
         event_ids.add(calendarEventId);
        // define Id for the next alarm
        PreferenceManager.SaveLongPreferences(con, "EVENT_NEXTALARMID_KEY", mEvent.notificationId + 1);
        
        // The event's notificationId is used as the alarm's request code. The preference saved
        // above holds notificationId + 1, so event 40 leaves 41 as the next id.
        setOneTimeReminderAlarm(vaccination_time,mEvent.notificationId,i);
	}
	
	//convert the calender date into millis
	void calc_Milliseconds_and_AddtoArray(Calendar cal_temp_param){
		// With the default lenient Calendar, 36,000,000 ms overflows into 10 hours, so a date at
		// 00:00 becomes 10:00 that day before its fields and epoch time are read.
		cal_temp_param.set( Calendar.MILLISECOND, 36000000);
		 vaccination_date = cal_temp_param.get(Calendar.DAY_OF_MONTH);
		 vaccination_month = cal_temp_param.get(Calendar.MONTH);
		 vaccination_year = cal_temp_param.get(Calendar.YEAR);
		 // The time is appended to the list and also kept in vaccination_time for setAlarm to
		 // read.
		 vaccination_time=cal_temp_param.getTimeInMillis();
		 vaccination_time_array.add(vaccination_time);
	}
	
	
	 public void setOneTimeReminderAlarm(long start, int eventId,int i) {
	        Calendar currentTime = Calendar.getInstance();
	        Calendar reminderTime = Calendar.getInstance();
	        
	        reminderTime.setTimeInMillis(start);
	        
	        // Only times at or after now get an alarm. For a baby already a year old, the 6-week
	        // and 10-week entries are still stored as events but never fire.
	        if (reminderTime.compareTo(currentTime) >= 0) {
	        	  Intent intent = new Intent(con, TimeAlarm.class);
	          	intent.putExtra("EVENT_TIME_KEY", MediclinicUtils.getTimeString(10, 0));
	          	intent.putExtra("EVENT_NAME_KEY", "Notes");
	          	intent.putExtra("EVENT_EVENTID_KEY", eventId);
	          	intent.putExtra("EVENT_PLAYAGAIN_KEY", false /*isPlayAgain*/);
	          	intent.putExtra("EVENT_MESSAGE_KEY",String.format(con.getResources().getString(R.string.vaccination_reminder_text), name,vaccination_name_array.get(i)));
	             
	            	
	          	// Using eventId as the request code keeps each vaccine's PendingIntent separate,
	          	// so later alarms do not replace earlier ones; FLAG_ONE_SHOT lets each one be used
	          	// once.
	          	PendingIntent pendingIntent = PendingIntent.getBroadcast(con, eventId, intent, PendingIntent.FLAG_ONE_SHOT);
	            	
	          	AlarmManager am = (AlarmManager)con.getSystemService(con.ALARM_SERVICE);
	          	// RTC_WAKEUP fires at the wall-clock time start and wakes the device if it is
	          	// asleep.
	          	am.set(AlarmManager.RTC_WAKEUP, start, pendingIntent); 
	        	
	        }
	    }
	 
	//normalize the baby birth day by adding with 0 milllis
	public Calendar normalizeCalendar(){
		Calendar cal = Calendar.getInstance();
	       cal.setTimeInMillis(millis);
	    	day = cal.get(Calendar.DAY_OF_MONTH);
	        month = cal.get(Calendar.MONTH);
	        year = cal.get(Calendar.YEAR);
	        // Sets hour and minute to 0 on the birth date; day, month and year are also kept in
	        // fields.
	        cal.set(year, month,day,0,0);
	        
	        return cal;
	}
}
