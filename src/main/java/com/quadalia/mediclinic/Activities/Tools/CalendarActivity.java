/*
 * Shows a month grid whose days are marked from the app database, with a list of the events on the
 * selected day below it. The Calendar field month is the shared state: the previous and next
 * buttons move it, then refreshCalendar posts two runnables to the handler, one reloading the
 * month's marked dates into the grid adapter and one reloading events for mYear, mMonth and mDay
 * into the list adapter. Tapping a grid day changes mDay and reloads only the list. Tapping an
 * event opens an editor chosen by its event type and finishes this screen. onResume needs the
 * adapters and handler that onCreate builds.
 */
package com.quadalia.mediclinic.Activities.Tools;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.AppointmentActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.CreateNewActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Parent.ReminderActivity;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.DataStore.CalendarAdapter;
import com.quadalia.mediclinic.DataStore.CalendarListItemAdapter;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.CalendarGrid;
import com.quadalia.mediclinic.UserControls.MediclinicTextView;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.Models.CalendarEvent;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarActivity extends MediclinicBaseActivity {

    // Current calendar
    Calendar month;
    // calendar adapter
    CalendarAdapter adapter;
    // Handler for posting the calendar updates
    Handler handler;
    //current date
    int mYear, mMonth, mDay;
    //list of important dates
    ArrayList<Integer> items;
    //list of days events
    ArrayList<CalendarEvent> mEvents;
    //Adapter - listadapter que recibe un listado de items
    CalendarListItemAdapter listApater;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.layout_calendar);

        mActivityId = Constants.ACTIVITY_ID.CALENDAR_ACTIVITY;

        setBackButtonInTwoButtonTitleBar(111);

        // Starts on the current system date, so the grid, the selected day and the first event
        // list all open on today.
        month = Calendar.getInstance();

        mDay = month.get(Calendar.DAY_OF_MONTH);
        mMonth = month.get(Calendar.MONTH);
        mYear = month.get(Calendar.YEAR);

        AppDBManager dbManager = AppDBManager.getInstance();
        // The database is opened before the query. The list updater repeats the same
        // open-then-query pair.
        dbManager.openDatabase();
        mEvents = dbManager.getCalendarEventsForDay(mYear, mMonth, mDay);

        items = new ArrayList<Integer>();

        adapter = new CalendarAdapter(this, month);
        // Makes today the selected day in the grid before anything is drawn.
        adapter.setDay(mDay);

        listApater = new CalendarListItemAdapter(this, mEvents);


        final CalendarGrid calendar = (CalendarGrid)this.findViewById(R.id.gridview);
        calendar.setAdapter(adapter);

        ListView listView = (ListView)this.findViewById(R.id.calenderitems_list);
        listView.setAdapter(listApater);
        listView.setDivider(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> view, View v, int position, long id) {
                // mEvents is the same list last handed to listApater, so a row position indexes
                // the event shown in that row.
                CalendarEvent event = mEvents.get(position);

                int eventType = event.eventType;
                // Type 116 goes to AppointmentActivity. Type 118 goes to ReminderActivity with
                // IS_VACCINATION true, and any other type goes there with it false. All three pass
                // the event itself and close this screen.
                if (eventType == 116) {
                    Intent intent = new Intent(CalendarActivity.this, AppointmentActivity.class);
                    intent.putExtra("FROM_ACTIVTY_KEY", 121);
                    intent.putExtra("CALENDAR_EVENT_OBJECT_KEY", event);
                    startActivity(intent);
                    finish();
                } else if (eventType == 118) {
                    Intent intent = new Intent(CalendarActivity.this, ReminderActivity.class);
                    intent.putExtra("FROM_ACTIVTY_KEY", 121);
                    intent.putExtra("IS_VACCINATION", true);
                    intent.putExtra("CALENDAR_EVENT_OBJECT_KEY", event);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(CalendarActivity.this, ReminderActivity.class);
                    intent.putExtra("FROM_ACTIVTY_KEY", 121);
                    intent.putExtra("IS_VACCINATION", false);
                    intent.putExtra("CALENDAR_EVENT_OBJECT_KEY", event);
                    startActivity(intent);
                    finish();
                }
            }
        });


        // Created on the main thread, so posted runnables run there later, after the current click
        // or lifecycle callback returns.
        handler = new Handler();

        MediclinicTextView title  = (MediclinicTextView) findViewById(R.id.title);
        // Shows the full month name and four-digit year, as refreshCalendar does again after each
        // move.
        title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));

        ImageButton previous = (ImageButton) findViewById(R.id.month_previous);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int monthInt = month.get(Calendar.MONTH);

                // In January, stepping back sets the year down by one, the month to the highest
                // month value (December), and the day to 1. In any other month only MONTH is
                // lowered, and the day of month is kept.
                if (monthInt == Calendar.JANUARY) {
                    month.set((month.get(Calendar.YEAR) -1), month.getActualMaximum(Calendar.MONTH), 1);
                } else {
                    month.set(Calendar.MONTH, month.get(Calendar.MONTH) - 1);
                }
                mYear = month.get(Calendar.YEAR);
                mMonth = month.get(Calendar.MONTH);

                refreshCalendar();
            }
        });

        ImageButton next = (ImageButton) findViewById(R.id.month_next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (month.get(Calendar.MONTH) == Calendar.DECEMBER ) {
                    // In December, stepping forward sets the next year, the lowest month value
                    // (January) and day 1. Otherwise only MONTH is raised.
                    month.set((month.get(Calendar.YEAR) + 1), month.getActualMinimum(Calendar.MONTH), 1);
                } else {
                    month.set(Calendar.MONTH, month.get(Calendar.MONTH) + 1);
                }
                mYear = month.get(Calendar.YEAR);
                mMonth = month.get(Calendar.MONTH);

                refreshCalendar();
            }
        });


        calendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View v, int position, long id) {
                MediclinicTextView tv = (MediclinicTextView) v.findViewById(R.id.date);
                // The check skips blank padding cells (empty text) and days the adapter marks as
                // not enabled. An instanceof test on a null view is false, so a cell without a
                // date view is ignored too.
                if (tv instanceof MediclinicTextView && !tv.getText().equals("") && adapter.getDayAtPosition(position).enabled){
                    mYear = month.get(Calendar.YEAR);
                    mMonth = month.get(Calendar.MONTH);
                    // The year and month come from the shown month, and the day comes from the
                    // tapped cell's text, so tapping "14" sets mDay to 14.
                    mDay = Integer.parseInt(tv.getText().toString());
                    adapter.setDay(mDay);

                    // Only the event list is reloaded. The grid just needs a redraw to show the
                    // new selected day.
                    handler.post(calendarListItemUpdater);
                    adapter.notifyDataSetChanged();
                }

            }
        });
        //register the titlebar image button
        ImageButton createNewImage = (ImageButton)findViewById(R.id.twobnt_titlebar_image);
        createNewImage.setImageResource(R.drawable.add_image_selector);
        createNewImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent createNewIntent = new Intent(CalendarActivity.this,CreateNewActivity.class);
                // The new entry is given the current system date, not the day selected in the
                // grid.
                Calendar cal=Calendar.getInstance();
                int dd=cal.get(Calendar.DAY_OF_MONTH);
                int mm=cal.get(Calendar.MONTH);
                int yy=cal.get(Calendar.YEAR);

                createNewIntent.putExtra("CALENDAR_DAY_KEY", dd);
                createNewIntent.putExtra("CALENDAR_MONTH_KEY", mm);
                createNewIntent.putExtra("CALENDAR_YEAR_KEY", yy);
                startActivity(createNewIntent);
                finish();
            }
        });
    }
    @Override
    protected void onResume() {

        // Passes today's day and month to the adapter on every resume, so the date it highlights
        // as today follows the clock. The full refresh then reloads both the grid marks and the
        // event list.
        Calendar cal=Calendar.getInstance();
        int currentMonth= cal.get(Calendar.MONTH);
        int todayDate=cal.get(Calendar.DAY_OF_MONTH);

        adapter.setTodayDate(todayDate);
        adapter.setTodayMonth(currentMonth);
        refreshCalendar();
        super.onResume();
    }
    /**
     * Set formatted date to textview and pass list of dates to the adapter for marking
     */
    public void refreshCalendar() {
        MediclinicTextView title  = (MediclinicTextView) findViewById(R.id.title);
        // Both reloads are queued rather than run here, so they happen after this call returns, in
        // posting order. The title is updated at once.
        handler.post(calendarUpdater); // generate items
        handler.post(calendarListItemUpdater);

        title.setText(android.text.format.DateFormat.format("MMMM yyyy", month));

    }
    /**
     * Loads the marked dates of the shown month into the adapter
     */
    public Runnable calendarUpdater = new Runnable() {

        @Override
        public void run() {
            // The old list is emptied and then replaced by the database's list for the shown month
            // and year. The adapter's days are refreshed before that list is handed in and the
            // grid redrawn.
            items.clear();
            AppDBManager dbManager = AppDBManager.getApplicationDBManager(CalendarActivity.this);
            items = dbManager.getAllTimesForMonthNewCalenderTable(month.get(Calendar.MONTH), month.get(Calendar.YEAR));
            adapter.refreshDays();
            adapter.setItems(items);


            adapter.notifyDataSetChanged();
        }
    };
    /**
     * Reloads the events for mYear, mMonth and mDay as they are when it runs, not when it was
     * posted, and hands them to the list adapter.
     */
    public Runnable calendarListItemUpdater = new Runnable() {

        @Override
        public void run() {

            AppDBManager dbManager = AppDBManager.getInstance();
            dbManager.openDatabase();
            mEvents = dbManager.getCalendarEventsForDay(mYear, mMonth, mDay);
            listApater.setEvents(mEvents);
            listApater.notifyDataSetChanged();
        }
    };
    // expects a "date" extra formatted as year-month-day
    @Override
    public void onNewIntent(Intent intent)
    {
        String date = intent.getStringExtra("date");

        if(!TextUtils.isEmpty(date))
        {
            // The three parts are passed to Calendar.set as they are, so the middle part is a
            // zero-based month index, where 0 is January. The screen shows the new month at the
            // next refreshCalendar, such as the one in onResume.
            String[] dateArr = date.split("-");
            month.set(Integer.parseInt(dateArr[0]), Integer.parseInt(dateArr[1]), Integer.parseInt(dateArr[2]));
        }
    }
}
