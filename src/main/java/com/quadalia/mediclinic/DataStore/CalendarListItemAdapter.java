/*
 * Lists calendar events as rows that show an optional HH:MM start time before the event name, and
 * the message after a header chosen by event type. Rows are inflated once and reused through a
 * ViewHolder stored as the view's tag, so getView only refills text on recycled rows. The context
 * must be an Activity, because the inflater is taken from it.
 */
package com.quadalia.mediclinic.DataStore;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.MediclinicTextView;
import com.quadalia.mediclinic.Utils.Commons;
import com.quadalia.mediclinic.Utils.Models.CalendarEvent;

import java.util.ArrayList;
import java.util.Calendar;

public class CalendarListItemAdapter extends BaseAdapter {
    
    private Context mContext;
    private ArrayList<CalendarEvent> events;

    public CalendarListItemAdapter( Context c, ArrayList<CalendarEvent> events){
        mContext = c;
        this.events = events;
    }
    
    public ArrayList<CalendarEvent> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<CalendarEvent> events) {
        this.events = events;
    }

    @Override
    public int getCount() {
        // Row count follows the events list directly, so events must be set before the list asks
        // for rows.
        return events.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are looked up through getEvents instead; no item object or id is provided.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        // Only a freshly inflated row gets a holder; a recycled row already carries one in its
        // tag.
        if (rowView == null) {
            LayoutInflater inflater = ((Activity)mContext).getLayoutInflater();
            rowView = inflater.inflate(R.layout.calendarlist_item, null);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.heading = (MediclinicTextView)rowView.findViewById(R.id.calendaritem_heading);           
            viewHolder.desc = (MediclinicTextView)rowView.findViewById(R.id.calendaritem_details);
            viewHolder.image = (ImageView)rowView.findViewById(R.id.calendaritem_img);
            rowView.setTag(viewHolder);
        }

        // fill data
        CalendarEvent event = events.get(position);
        
        ViewHolder holder = (ViewHolder)rowView.getTag();
        
        String heading = event.name;
        String desc = event.message;
        int eventType = event.eventType;        
        // A result of 0 is treated as no start time, so the heading is then just the event name.
        long startTime = Commons.getDateInMilli(event.startTime, true);
        StringBuffer strHeading = new StringBuffer();
        if(startTime != 0){
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(startTime);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int min = cal.get(Calendar.MINUTE);
            // Hour and minute are zero-padded, so 9:05 becomes "09:05 " in front of the name.
            if(hour < 10)
                strHeading.append("0");
            strHeading.append(hour);
            strHeading.append(":");
            if(min < 10)
                strHeading.append("0");
            strHeading.append(min);
            strHeading.append(" ");
        }
        strHeading.append(heading);
        holder.heading.setText(strHeading);

        String descheader =null;
        // Event type 116 gets the appointment header; every other type gets the reminder header.
        if(eventType == 116)
            descheader  = mContext.getResources().getString(R.string.appointment_header_text);        
        else
            descheader = mContext.getResources().getString(R.string.reminder_header_text); 

        holder.desc.setText(descheader+" "+desc);       

        return rowView;
    }
    static class ViewHolder {
        public MediclinicTextView heading;        
        public MediclinicTextView desc;
        public ImageView image;
    }
   

}
