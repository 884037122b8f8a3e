/*
 * Feeds a calendar grid with one cell per day of the month held in month, padded with greyed days
 * of the neighbouring months so the grid fills whole weeks. The constructor moves that Calendar to
 * day 1 and calls refreshDays, which rebuilds the days array that getCount and getView read. The
 * theme preference picks the drawable that highlights today and the chosen day. getView colours
 * each cell from enabled, todayDate, todayMonth and dayDate, and shows a marker icon for day
 * numbers found in items. After setMonth, refreshDays must run again, with the Calendar on day 1,
 * before the grid shows the new month.
 */
package com.quadalia.mediclinic.DataStore;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.MediclinicTextView;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarAdapter extends BaseAdapter {
    /**
     * Offset added to the count of leading cells; with 0 the grid's first column is Sunday, since
     * Calendar.SUNDAY is 1.
     */
    static final int FIRST_DAY_OF_WEEK = 0; // Sunday = 0

    private Calendar month;
    private Context mContext;
    Resources mResources;
    /**
     * Cells in display order, rebuilt by refreshDays; its length is always a multiple of 7.
     */
    DaysData[] days;   
   
    /**
     * Day of month compared, as text, with each cell's daysText to find today's cell.
     */
    private int todayDate;
    /**
     * Compared with DaysData.month, which holds a zero-based Calendar.MONTH value, so it must use
     * the same numbering.
     */
    private int todayMonth;
    private int monthDate;
    /**
     * Chosen day number; only enabled cells are matched against it, so it applies within the shown
     * month.
     */
    private int dayDate;
    int selectedDrawable;
    
    // references to our items
    private ArrayList<Integer> items;

    public CalendarAdapter(Context context, Calendar monthCalendar) {
        CalendarAdapter.this.month = monthCalendar;
        mContext = context;
        mResources = mContext.getResources();
        // refreshDays reads DAY_OF_WEEK from this Calendar to place day 1, so it must sit on the
        // first of the month; the caller's Calendar object itself is moved.
        month.set(Calendar.DAY_OF_MONTH, 1);
        items = new ArrayList<Integer>();
        // items must exist before this call because refreshDays clears it.
        refreshDays();
        
        // Theme codes 101, 102 and 103 pick the blue, pink and yellow highlight drawables.
        int theme = PreferenceManager.LoadIntPreferences(context, "THEME");
        switch (theme) {
            case 101:
            {
                selectedDrawable = R.drawable.active_blue;
            }
            break;
            case 102:
            {
                selectedDrawable = R.drawable.active_pink;
            }
            break;
            case 103:
            {
                selectedDrawable = R.drawable.active_yellow;
            }
            break;
        }
    }

    public int getTodayMonth() {
        return todayMonth;
    }

    public void setTodayMonth(int todayMonth) {
        this.todayMonth = todayMonth;
    }
    
    public int getMonthDate() {
        return monthDate;
    }

    public void setMonthDate(int monthDate) {
        this.monthDate = monthDate;
    }
    
    public int getTodayDate() {
        return todayDate;
    }

    public void setTodayDate(int todayDate) {
        this.todayDate = todayDate;
    }

    public void setDayAtPosition(int pos, DaysData data){
        this.days[pos] = data;       
    }
    
    public DaysData getDayAtPosition(int pos){
        return days[pos];        
    }
    
    public int getDay() {
        return dayDate;
    }

    public void setDay(int day) {
        this.dayDate = day;
    }
    
    public Calendar getMonth() {
        return month;
    }

    public void setMonth(Calendar month) {
        this.month = month;
    }

    public void setItems(ArrayList<Integer> items) {
        this.items = items;
    }

    /**
     * Valid only after refreshDays has filled days, which the constructor does.
     */
    public int getCount() {
        return days.length;
    }

    /**
     * No item objects are exposed; cell data is read through getDayAtPosition.
     */
    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    // create a new view for each item referenced by the Adapter
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // A recycled view is reused as is; every branch below resets its background, text colour
        // and icon visibility, so nothing from its previous cell remains.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.calendar_item, null);
        }
        MediclinicTextView dayView = (MediclinicTextView)v.findViewById(R.id.date);    

        // disable days outside the current month
        if (!days[position].enabled) {
            // Checks run in order: cells outside the month are greyed and made unclickable, then
            // today's cell (day text and month both match), then the chosen day; everything else
            // gets the plain background.
            dayView.setClickable(false);
            dayView.setFocusable(false);
            dayView.setTextColor(mResources.getColor(R.color.calendar_isabled_day));
            v.setBackgroundResource(R.drawable.inactive);
        } else if (days[position].enabled && days[position].daysText.equals("" + todayDate)
                && days[position].month == todayMonth) {
            v.setBackgroundResource(selectedDrawable);
            dayView.setTextColor(mResources.getColor(android.R.color.black));
        } else if (days[position].enabled
                && days[position].daysText.equals("" + dayDate)) {
            v.setBackgroundResource(selectedDrawable);
            dayView.setTextColor(mResources.getColor(android.R.color.black));
        } else {
            v.setBackgroundResource(R.drawable.active);
            dayView.setTextColor(mResources.getColor(android.R.color.darker_gray));
        }
        dayView.setText(days[position].daysText);

        // create date string for comparison
        String date = days[position].daysText;

        // Pads one-digit days, so "7" becomes "07"; parseInt below still yields 7, and empty
        // padding cells stay "".
        if (date.length() == 1) {
            date = "0" + date;
        }
        String monthStr = "" + (month.get(Calendar.MONTH) + 1);
        if (monthStr.length() == 1) {
            monthStr = "0" + monthStr;
        }

        // show icon if date is not empty and it exists in the items array
        ImageView iw = (ImageView)v.findViewById(R.id.date_icon);
        // The enabled and length checks keep empty text away from Integer.parseInt, which would
        // throw on it; only days of the shown month can get an icon.
        if (days[position].enabled && date.length() > 0 && items != null && items.contains(Integer.parseInt(date))) {
            iw.setVisibility(View.VISIBLE);
        } else {
            iw.setVisibility(View.INVISIBLE);
        }

        return v;
    }

    /**
     * Rebuilds days as whole weeks: the previous month's last days, then every day of this month,
     * then cells numbered from 1 for the next month. Example: a 31-day month starting on a
     * Wednesday (DAY_OF_WEEK 4) after a 30-day month gives 31 + 4 - 1 = 34 cells, rounded up to
     * 35; cells 0-2 read 28, 29, 30, cells 3-33 read 1-31 and cell 34 reads 1.
     */
    public void refreshDays() {
        // clear items
        items.clear();

        // figure size of the array
        int numOfDays = 0;
        Calendar cal = (Calendar)month.clone();
        
        // move cal to the previous month
        if(month.get(Calendar.MONTH)==month.getActualMinimum(Calendar.MONTH)){
            cal.set((month.get(Calendar.YEAR)-1), month.getActualMaximum(Calendar.MONTH), 1);            
        }
        else{
            cal.set(Calendar.MONTH,month.get(Calendar.MONTH)-1);
        }        
        
        int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        int number = month.get(Calendar.DAY_OF_WEEK);
        
        // A month starting on Sunday needs no leading cells; a 28-day February starting on Sunday
        // fills exactly 28 cells.
        if (number == Calendar.SUNDAY) {
            numOfDays += lastDay + FIRST_DAY_OF_WEEK;
        } else {
            numOfDays += (lastDay + number - 1);            
        }
        
        // round up to full weeks
        int rem = numOfDays % 7;
        if (rem > 0) {
            numOfDays += (7 - rem);
        }                
       

        days = new DaysData[numOfDays];
        int count = 0;
        
        int dayofLastMonth =  cal.getActualMaximum(Calendar.DAY_OF_MONTH);

        // trailing days of the previous month
        if (number > Calendar.SUNDAY+FIRST_DAY_OF_WEEK) {
            // count is also the index where day 1 will go; the formula counts back so the last
            // leading cell holds the previous month's final day.
            count = number + FIRST_DAY_OF_WEEK - 1;          

            for (int i = 0; i < count; i++) {          

                days[i] = new DaysData();
                days[i].daysText =  "" + (dayofLastMonth - ((count - FIRST_DAY_OF_WEEK) - (i + 1)));
                days[i].enabled = false;
                days[i].month = cal.get(Calendar.MONTH); 
            }
        } else {
            // With FIRST_DAY_OF_WEEK at 0 this loop adds no cells.
            for (int i = 0; i < FIRST_DAY_OF_WEEK; i++) {
                days[i] = new DaysData();
                days[i].daysText = "";
                days[i].enabled = false;
                days[i].month = cal.get(Calendar.MONTH);
            }
        }
        
        
        // move cal to the next month
        if(month.get(Calendar.MONTH)==month.getActualMaximum(Calendar.MONTH)){
            // December wraps to January of the next year, so the trailing cells carry the next
            // month's number.
            cal.set((month.get(Calendar.YEAR)+1), month.getActualMinimum(Calendar.MONTH), 1);            
        }
        else{
            cal.set(Calendar.MONTH,month.get(Calendar.MONTH)+1);
        } 
        
        
        int firstDay = 1;      

        // The count check stops at the end of the array; count ends on the first trailing cell.
        for (int i = 0; i < lastDay && count < numOfDays; i++, count++) {          
            days[count] = new DaysData();
            days[count].daysText = "" + (firstDay + i);
            days[count].enabled = true;
            days[count].month = month.get(Calendar.MONTH);           
            
        }
        
        firstDay = 1;
        
        // leading days of the next month
        for (int i = count; i < days.length; i++) {
            days[i] = new DaysData();
            days[i].daysText = "" + (firstDay + i - count);
            days[i].enabled = false;
            days[i].month = cal.get(Calendar.MONTH);            
        }
    }

    /**
     * One grid cell: daysText is the shown day number or empty, month a zero-based Calendar.MONTH,
     * enabled true only for days of the shown month.
     */
    public class DaysData {
        public String daysText;
        public int month;
        public boolean enabled;
    }


}
