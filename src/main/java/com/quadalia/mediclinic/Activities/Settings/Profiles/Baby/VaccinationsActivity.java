/*
 * Loads the vaccination records for the baby id that the application class currently holds, and
 * shows each record as a list row with its name, an id number, a date line and a check icon.
 * onCreate reads the records once from the database into mArraylist and hands that same list to
 * the inner adapter, so the activity and the adapter work on one list. Tapping a row copies that
 * record's fields into Intent extras, opens VaccinationDetailsActivity and finishes this activity.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Baby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.ApplicationClass;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.MediclinicTextView;
import com.quadalia.mediclinic.Utils.Commons;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.Utils.Models.Vaccination;

import java.util.List;

public class VaccinationsActivity extends MediclinicBaseActivity {
    /**
     * Filled once in onCreate; getView and the row click handler both index into it by adapter
     * position.
     */
    private List<Vaccination> mArraylist;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getResources();
        setContentView(R.layout.activity_vaccinations);
        mActivityId = Constants.ACTIVITY_ID.VACCINATIONS_ACTIVITY;
        AppDBManager mDbManager = AppDBManager.getApplicationDBManager(this);
        setRightButtonInVisibile();
        setBackButtonInTwoButtonTitleBar(112);
        // The baby id comes from shared application state, so whoever opens this screen must have
        // set it first.
        long baby_id = ApplicationClass.getApplicationClass().getCurrentBabyIdForMilestone();
        mArraylist = mDbManager.getVaccinationByBabyId(baby_id);
        ListView vaccinationList = (ListView) findViewById(R.id.listviewvaccinations);
        VaccinationListItemAdapter mAdapter = new VaccinationListItemAdapter(VaccinationsActivity.this,mArraylist);
        vaccinationList.setAdapter(mAdapter);
    }

	/**
	 * Adapter over a list of Vaccination records; item ids are simply the positions.
	 */
	class VaccinationListItemAdapter extends BaseAdapter {
		
		private Context mContext;
		private List<Vaccination> details;
		
		public VaccinationListItemAdapter(Context c,List<Vaccination> details) {
			mContext = c;
			this.details = details;
		}
		
		public List<Vaccination> getDetails()
		{
			return details;
		}
		
		@Override
		public int getCount() {
			// An empty list gives a ListView with no rows.
			return details.size();
		}

		@Override
		public Object getItem(int position) {
			return details.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
            // Reads from the activity's list rather than details; both refer to the same list
            // passed in from onCreate.
            Vaccination vaccinationDetailsData = mArraylist.get(position);
			ViewHolder holder;
			// Only newly inflated rows get a holder and a click listener; recycled rows keep
			// theirs and are only rebound below.
			if (rowView == null) {
                rowView = (((Activity)mContext).getLayoutInflater()).inflate(R.layout.vaccinationlist_item, null);
				holder = new ViewHolder();
				holder.vacc_name = (MediclinicTextView) rowView.findViewById(R.id.textview_vacc_name);
				holder.details_date = (MediclinicTextView) rowView.findViewById(R.id.textview_vacc_date);
                holder.vacc_id = (MediclinicTextView) rowView.findViewById(R.id.textview_vacc_id);
                holder.check = (ImageView)rowView.findViewById(R.id.check_button);
                final ViewHolder finalHolder = holder;
				// The listener is attached once per row view and captures the holder, not the
				// position, because the same view can later show a different record.
				rowView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

                        Intent next_intent = new Intent(VaccinationsActivity.this,VaccinationDetailsActivity.class);
                        finalHolder.vacc_id.toString();
                        // The row view is recycled, so read the position it is currently bound to
                        int pos= (Integer) finalHolder.vacc_name.getTag();
                        next_intent.putExtra("VACC_ID", mArraylist.get(pos).Id);
                        next_intent.putExtra("VACC_NAME",mArraylist.get(pos).title);
                        next_intent.putExtra("VACC_NOTES",mArraylist.get(pos).note);
                        next_intent.putExtra("VACC_REMINDER",mArraylist.get(pos).startDate);
                        next_intent.putExtra("VACC_COMPLETED",mArraylist.get(pos).completionDate);
                        // The status becomes a boolean extra that is true only when status is 1.
                        next_intent.putExtra("VACC_STATUS", mArraylist.get(pos).status == 1);
                        next_intent.putExtra("VACC_EVENT_ID",mArraylist.get(pos).calendarEventId);
						startActivity(next_intent);
						((VaccinationsActivity) mContext).finish();
					}
				});
                rowView.setTag(holder);
			} else {
				holder = (ViewHolder) rowView.getTag();
			}
			
			// The click listener reads the position back from this tag, so it must be set on every
			// bind, recycled rows included.
			holder.vacc_name.setTag(position);
			holder.vacc_id.setTag(position);

            String vaccinationName = vaccinationDetailsData.title;
            // The id text shows the local calendar event id, not the record's Id field.
            String vaccinationId = String.valueOf(vaccinationDetailsData.localCalendarEventId);
            String vaccinationDate;
            holder.vacc_name.setText(vaccinationName);
            holder.vacc_id.setText(vaccinationId);

            // Status 1 means completed, so the date line uses completionDate; any other status
            // shows a reminder built from startDate.
            if(vaccinationDetailsData.status == 1 ){
                long dateInMilli = Commons.getDateInMilli(vaccinationDetailsData.completionDate, true);
                vaccinationDate = "Completed on " +MediclinicUtils.getDateInString(dateInMilli,"/");
                holder.details_date.setText(vaccinationDate);

                // The check colour follows mCurrentTheme from the base activity: 101, 102 and 103
                // pick the blue, pink and yellow check drawables, and any other value leaves the
                // image view as it is.
                switch (mCurrentTheme){
                    case 101:
                        holder.check.setImageResource(R.drawable.vacc_blue_check);
                        break;
                    case 102:
                        holder.check.setImageResource(R.drawable.vacc_pink_check);
                        break;
                    case 103:
                        holder.check.setImageResource(R.drawable.vacc_yellow_check);
                        break;
                    default:
                        break;
                }

            } else  {

               long dateInMilli = Commons.getDateInMilli(vaccinationDetailsData.startDate, true);
               vaccinationDate = "Reminder on " +MediclinicUtils.getDateInString(dateInMilli,"/");

                // Rows that are not completed show the uncheck drawable whatever the theme.
                holder.check.setImageResource(R.drawable.vacc_uncheck);
            }
            // Sets the date line for both branches.
            holder.details_date.setText(vaccinationDate);
			return rowView;
		}

		/**
		 * Caches the row's child views so recycled rows skip findViewById.
		 */
		class ViewHolder{
			MediclinicTextView vacc_name;
			MediclinicTextView details_date;
            MediclinicTextView vacc_id;
            ImageView check;
		}
	}
	
	
}
