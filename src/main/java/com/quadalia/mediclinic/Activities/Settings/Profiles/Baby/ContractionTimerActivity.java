/*
 * Times contractions with one start/end toggle button and keeps a list of past contractions in the
 * app database. A start press records the wall-clock start and zeroes the Chronometer. The end
 * press, handled in ChronometerStopped, works out the duration and the gap since the previous
 * stored start, saves a row through AppDBManager and rebuilds the list. The list is padded with
 * "-" rows up to MAX_EMPTY_ITEMS, and both the adapter and the delete handler treat a "-" start
 * time as an empty slot. Timer values are written to PreferenceManager when the info screen opens
 * and in onDestroy. onResume reads them back to continue the Chronometer, unless the "fromTools"
 * preference was set when the activity was created.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Baby;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.Activities.Tools.ToolsListActivity;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.DataStore.ContractionTimerData;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.MediclinicCustomDialog;
import com.quadalia.mediclinic.UserControls.MediclinicTextView;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.MediclinicUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class ContractionTimerActivity extends MediclinicBaseActivity {
	/**
	 * Static, so the value parsed from a string resource in onCreate replaces the default 5 for
	 * all instances; it is the minimum number of rows the list shows.
	 */
	private static int MAX_EMPTY_ITEMS = 5;

	/**
	 * True while a contraction is being timed; it chooses whether the toggle button starts or ends
	 * one, and it is saved to and reloaded from preferences.
	 */
	boolean mBtnStatus;
	Chronometer mChronometer;

	/**
	 * Start clock time as zero-padded HH:mm:ss; it is cleared to an empty string after each row is
	 * saved.
	 */
	String startTime;
	Calendar mStartCal, mEndCal;

	/**
	 * Wall-clock milliseconds at start and end; mStartms is also stored on the saved row as its
	 * timestamp, for the next row's frequency.
	 */
	long mStartms, mEndms;

	ListView mContractionList;
	ContractionTimerAdpater mAdapter;
	ArrayList<ContractionTimerData> mArraylist;
	AppDBManager mDbManager;

	/**
	 * Set only by the info button; it keeps onPause from resetting the Chronometer and survives
	 * recreation through onSaveInstanceState.
	 */
	boolean mIsInfoButtonPressed = false;
	
	Button btn;

	// Pads the list with placeholder rows so that at least MAX_EMPTY_ITEMS rows are shown
	private void updateListForEmptyItems() {

		int size = mArraylist.size();

		if (mArraylist != null && size < MAX_EMPTY_ITEMS) {
			// Adds MAX_EMPTY_ITEMS minus size rows, e.g. 2 stored rows with a limit of 5 gives 3
			// placeholders; a list already at the limit or longer is left as is.
			for (int i = 0; i < MAX_EMPTY_ITEMS - size; i++)
				mArraylist.add(new ContractionTimerData("-", "-", "-", "-"));
		}
	}
	 @Override
	    protected void onSaveInstanceState(Bundle outState) {
	        outState.putBoolean("mIsInfoButtonPressed", mIsInfoButtonPressed);
	        super.onSaveInstanceState(outState);
	    }

	Resources mResources;
	boolean mIsfromtools;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		mDbManager = AppDBManager.getApplicationDBManager(this);
		mResources = getResources();

		if (savedInstanceState != null) {
			mIsInfoButtonPressed = savedInstanceState.getBoolean("mIsInfoButtonPressed");
		}
		String sMaxItems = mResources.getString(R.string.bmi_max_items);
		// Integer.parseInt throws NumberFormatException if the resource text is not a plain
		// integer.
		MAX_EMPTY_ITEMS = Integer.parseInt(sMaxItems);

		mArraylist = new ArrayList<ContractionTimerData>();
		// The list starts from the stored rows and is padded before the adapter is built, so the
		// first draw already shows the placeholder rows.
		mArraylist.addAll(mDbManager.getAllTimes());

		mActivityId = Constants.ACTIVITY_ID.CONTRACTIONTIMER_ACTIVITY;

		updateListForEmptyItems();

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_contraction_timer);

		ImageButton backBtn = (ImageButton) findViewById(R.id.twobnt_titlebar_button1);
		backBtn.setImageResource(R.drawable.tools_button_image_selector);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// finish() also leads to onDestroy, which writes the timer values to preferences.
				Intent intent = new Intent(ContractionTimerActivity.this, ToolsListActivity.class);
				startActivity(intent);
				finish();
			}
		});

		mContractionList = (ListView) findViewById(R.id.contractiontimerlist);

		mAdapter = new ContractionTimerAdpater(this, R.layout.contractiontimerlist_item, mArraylist);
		mContractionList.setAdapter(mAdapter);

		mChronometer = (Chronometer) findViewById(R.id.contrationtimer_time);
		Typeface tfmy = Typeface.createFromAsset(getAssets(),
				"fonts/texgyreheros_regular.ttf");
		mChronometer.setTypeface(tfmy);

		ImageView titlebarImg = (ImageView) findViewById(R.id.twobnt_titlebar_image);
		titlebarImg.setImageResource(R.drawable.info_image_selector);
		titlebarImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Set before finish() so that onPause, which runs as this screen closes, leaves
				// the Chronometer base alone.
				mIsInfoButtonPressed = true;
				mChronometer.stop();
				// Persist the timer state so it can be restored when returning from the info screen
				PreferenceManager.SaveBooleanPreferences(ContractionTimerActivity.this, "mBtnStatus", mBtnStatus);
				PreferenceManager.SaveStringPreferences(ContractionTimerActivity.this, "startTime", startTime);
				PreferenceManager.SaveLongPreferences(ContractionTimerActivity.this, "mStartms", mStartms);
				PreferenceManager.SaveLongPreferences(ContractionTimerActivity.this, "mEndms", mEndms);
				// The current elapsedRealtime and the base's offset from it are saved together;
				// onResume combines them to rebuild the original base.
				PreferenceManager.SaveLongPreferences(
						ContractionTimerActivity.this, "mContractionTimeInMs",
						SystemClock.elapsedRealtime());
				PreferenceManager.SaveLongPreferences(
						ContractionTimerActivity.this,"mContractionPauseTimeInMs",
						mChronometer.getBase() - SystemClock.elapsedRealtime());

				Intent intent = new Intent(ContractionTimerActivity.this, ContractionTimerInfoActivity.class);
				startActivity(intent);
				finish();
			}
		});

		mBtnStatus = false;
		btn = (Button) findViewById(R.id.contractiontimer_togglebtn);

		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					// Set to the end label on every press; when the press ends a contraction,
					// ChronometerStopped replaces it with the start label.
					btn.setText(mResources.getString(R.string.contraction_timer_end_btn_text));

					if (!mBtnStatus) {
						mChronometer.start();

						mStartCal = Calendar.getInstance();
						// System.currentTimeMillis is wall-clock time, used for the row
						// arithmetic; the Chronometer itself runs on SystemClock.elapsedRealtime.
						mStartms = System.currentTimeMillis();

						mBtnStatus = true;

						int seconds = mStartCal.get(Calendar.SECOND);
						int minutes = mStartCal.get(Calendar.MINUTE);
						int hours = mStartCal.get(Calendar.HOUR_OF_DAY);

						String min;
						String sec;
						String hrs;
						if (minutes < 10)
							min = "0" + minutes;
						else
							min = "" + minutes;

						if (seconds < 10)
							sec = "0" + seconds;
						else
							sec = "" + seconds;

						if (hours < 10)
							hrs = "0" + hours;
						else
							hrs = "" + hours;

						// e.g. 9:05:03 becomes "09:05:03".
						startTime = hrs + ":" + min + ":" + sec;
						// Setting the base to now makes the display restart from 00:00 for the new
						// contraction.
						mChronometer.setBase(SystemClock.elapsedRealtime());
					} else {
						ChronometerStopped();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Read once here and reset in preferences straight away, so the flag only affects the
		// first onResume after it was set.
		mIsfromtools = PreferenceManager.LoadBooleanPreferences(ContractionTimerActivity.this,"fromTools");
		PreferenceManager.SaveBooleanPreferences(ContractionTimerActivity.this, "fromTools", false);
	}

	@Override
	protected void onResume() {

		// Taken from preferences, not from the field set in onCreate, so it reflects the value
		// saved when the info button was pressed.
		mBtnStatus = PreferenceManager.LoadBooleanPreferences(ContractionTimerActivity.this, "mBtnStatus");

		if (!mIsfromtools && mBtnStatus) {

			startTime = PreferenceManager.LoadStringPreferences(ContractionTimerActivity.this, "startTime");
			mStartms = PreferenceManager.LoadLongPreferences(ContractionTimerActivity.this, "mStartms");
			mEndms = PreferenceManager.LoadLongPreferences(ContractionTimerActivity.this, "mEndms");
			long timeinms = PreferenceManager.LoadLongPreferences(
					ContractionTimerActivity.this, "mContractionTimeInMs");
			// diff is the real time spent away, since elapsedRealtime keeps counting across
			// activities.
			long diff = SystemClock.elapsedRealtime() - timeinms;
			
			long time = PreferenceManager.LoadLongPreferences(
					ContractionTimerActivity.this, "mContractionPauseTimeInMs");
			
			// now - diff + time equals the old base, so the display includes the time spent away;
			// e.g. started at 10,000, info pressed at 25,000 stores offset -15,000, and resuming
			// at 40,000 gives diff 15,000 and base 40,000 - 15,000 - 15,000 = 10,000, showing
			// 00:30.
			mChronometer.setBase(SystemClock.elapsedRealtime() - diff + time);
			mChronometer.start();
			mBtnStatus = true;

			btn.setText(mResources.getString(R.string.contraction_timer_end_btn_text));
		} else {
			btn.setText(mResources.getString(R.string.contraction_timer_start_btn_text));
		}
		MediclinicUtils.resetContractionTimerState(ContractionTimerActivity.this);
		// Cleared so that a later onResume on the same instance restores saved state normally.
		mIsfromtools = false;
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// When the info button was not pressed, pausing stops the timer and zeroes its display;
		// mBtnStatus is not changed here.
		if(!mIsInfoButtonPressed && mChronometer != null) {
			mChronometer.stop();
			mChronometer.setBase(SystemClock.elapsedRealtime());
		}
	}

	@Override
	protected void onDestroy() {

		// Saved on every destroy, including the finish() from the back button; mBtnStatus is not
		// written here.
		PreferenceManager.SaveStringPreferences(ContractionTimerActivity.this, "startTime", startTime);
		PreferenceManager.SaveLongPreferences(ContractionTimerActivity.this, "mStartms", mStartms);
		PreferenceManager.SaveLongPreferences(ContractionTimerActivity.this, "mEndms", mEndms);

		mChronometer.stop();
		PreferenceManager.SaveLongPreferences(
				ContractionTimerActivity.this, "mContractionTimeInMs",
				SystemClock.elapsedRealtime());

		// The offset is taken after stop(), from whatever base the Chronometer holds at this
		// moment.
		PreferenceManager.SaveLongPreferences(
				ContractionTimerActivity.this,"mContractionPauseTimeInMs",
				mChronometer.getBase() - SystemClock.elapsedRealtime());
		
		super.onDestroy();
	}

	private void ChronometerStopped() {

		// Disabled while the row is computed and stored, and re-enabled at the end.
		btn.setEnabled(false);

		mChronometer.stop();

		mEndCal = Calendar.getInstance();
		mEndms = System.currentTimeMillis();
		mBtnStatus = false;

		btn.setText(mResources.getString(R.string.contraction_timer_start_btn_text));

		int seconds = mEndCal.get(Calendar.SECOND);
		int minutes = mEndCal.get(Calendar.MINUTE);
		int hours = mEndCal.get(Calendar.HOUR_OF_DAY);
		String min;
		String sec;
		String hrs;
		String freq=null;
		if (minutes < 10) {
			min = "0" + minutes;
		} else {
			min = "" + minutes;
		}

		if (seconds < 10)
			sec = "0" + seconds;
		else
			sec = "" + seconds;

		if (hours < 10)
			hrs = "0" + hours;
		else
			hrs = "" + hours;

		String endTime = hrs + ":" + min + ":" + sec;

		// Reloaded from the database, so the last element is the last stored row and no
		// placeholder rows are included.
		mArraylist.clear();
		mArraylist.addAll(mDbManager.getAllTimes());
		int listSize = mArraylist.size();
		String seconds1, minutes1, hours1;
		if (listSize > 0) {
			ContractionTimerData prevData = mArraylist.get(listSize - 1);
			// prevData is that last element; a "-" start gives a "-" frequency, while an empty
			// list gives "--:--:--".
			if (!mArraylist.get(listSize - 1).getStartTime().equals("-")) {

				try {
					// Frequency is the time between the start of the previous contraction and this one
					long millisecsdiff = mStartms - prevData.mTimestamp;

					// Round to the nearest second
					long diff = millisecsdiff % 1000;
					// A remainder above 500 rounds up, e.g. 65,700 ms becomes 66,000 and gives
					// "00h 01m 06s"; a remainder of exactly 500 or less is dropped.
					if (diff > 500) {
						millisecsdiff = millisecsdiff + (1000 - diff);
					}
					// Hours are not capped, so a gap of 100 hours or more gives a three-digit hour
					// field.
					long hr_ct = TimeUnit.MILLISECONDS.toHours(millisecsdiff);
					millisecsdiff -= TimeUnit.HOURS.toMillis(hr_ct);

					long min_ct = TimeUnit.MILLISECONDS.toMinutes(millisecsdiff);
					millisecsdiff -= TimeUnit.MINUTES.toMillis(min_ct);

					long sec_ct = TimeUnit.MILLISECONDS.toSeconds(millisecsdiff);

					seconds1 = "" + sec_ct;
					minutes1 = "" + min_ct;
					hours1 = "" + hr_ct;

					if (seconds1.length() < 2) {
						seconds1 = "0" + seconds1;
					}

					if (minutes1.length() < 2) {
						minutes1 = "0" + minutes1;
					}
					
					if (hours1.length() < 2) {
						hours1 = "0" + hours1;
					}

					freq = hours1 + "h " + minutes1 + "m " + seconds1 + "s";
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				freq = "-";
			}

		} else {
			freq = "--:--:--";
		}

		// Duration uses the same rounding, e.g. 125,400 ms keeps remainder 400, drops it to 125 s
		// and gives "00:02:05".
		long millisecs = mEndms - mStartms;

		// Round to the nearest second
		long diff = millisecs % 1000;
		if (diff > 500) {
			millisecs = millisecs + (1000 - diff);
		}
		long hour = TimeUnit.MILLISECONDS.toHours(millisecs);
		millisecs -= TimeUnit.HOURS.toMillis(hour);

		long mints = TimeUnit.MILLISECONDS.toMinutes(millisecs);
		millisecs -= TimeUnit.MINUTES.toMillis(mints);

		long secnds = TimeUnit.MILLISECONDS.toSeconds(millisecs);

		String strhour = "" + hour;
		String strmints = "" + mints;
		String strsecnds = "" + secnds;

		if (strhour.length() < 2) {
			strhour = "0" + strhour;
		}
		if (strmints.length() < 2) {
			strmints = "0" + strmints;
		}
		if (strsecnds.length() < 2) {
			strsecnds = "0" + strsecnds;
		}

		String Duration = strhour + ":" + strmints + ":" + strsecnds;
		ContractionTimerData data = new ContractionTimerData(startTime,
				endTime, Duration, freq);
		// Stored so that the next contraction can measure its frequency from this start.
		data.mTimestamp = mStartms;
		// Zeroes the display once the contraction has ended.
		mChronometer.setBase(SystemClock.elapsedRealtime());

		int id = mDbManager.addTime(data);
		data.setId(id);

		// Reloaded rather than appended to, so order and ids come from the database.
		mArraylist.clear();
		mArraylist.addAll(mDbManager.getAllTimes());

		updateListForEmptyItems();

		// A new adapter is built over the refreshed list each time a row is added.
		mAdapter = new ContractionTimerAdpater(this,
				R.layout.contractiontimerlist_item, mArraylist);
		mContractionList.setAdapter(mAdapter);
		mAdapter.refreshList(mArraylist);
		// Cleared so the next row only gets a start time from a new start press.
		startTime = "";

		btn.setEnabled(true);
	}

	/**
	 * Binds ContractionTimerData rows, "-" placeholders included, to list items showing start,
	 * end, duration, frequency and a delete icon.
	 */
	class ContractionTimerAdpater extends ArrayAdapter<ContractionTimerData> {

		Context context;
		int layoutResourceId;
		ArrayList<ContractionTimerData> arrayList = null;

		public ContractionTimerAdpater(Context context, int resource,
				ArrayList<ContractionTimerData> data) {
			super(context, resource, data);

			layoutResourceId = resource;
			this.context = context;
			// getView reads rows from this field; it is the same list passed to the ArrayAdapter
			// constructor, which supplies the item count.
			arrayList = data;
		}

		public void refreshList(ArrayList<ContractionTimerData> data) {
			arrayList = data;
			// Notifies through the activity's mAdapter field, not this instance; refreshList is
			// only called on mAdapter here, so both refer to the same adapter.
			mAdapter.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View row = convertView;
			ViewHolder holder = null;

			if (row == null) {
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				row = inflater.inflate(layoutResourceId, parent, false);

				holder = new ViewHolder();
				holder.txtStart = (MediclinicTextView) row.findViewById(R.id.contractiontimerlist_start);
				holder.txtEnd = (MediclinicTextView) row.findViewById(R.id.contractiontimerlist_end);
				holder.txtDuration = (MediclinicTextView) row.findViewById(R.id.contractiontimerlist_duration);
				holder.txtFreq = (MediclinicTextView) row.findViewById(R.id.contractiontimerlist_freq);
				holder.imgIcon = (ImageButton) row.findViewById(R.id.contractiontimerlist_imgbtn);
				// The listener is attached once per inflated row; it reads the position from the
				// view tag set on every bind, so a recycled row deletes the item it currently
				// shows.
				holder.imgIcon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						final Integer index = (Integer) v.getTag();
						// Placeholder rows open no dialog.
						if (!mArraylist.get(index).getStartTime().equals("-")) {
							final MediclinicCustomDialog dialog = new MediclinicCustomDialog(ContractionTimerActivity.this);
							
							String message = "Are you sure you want to delete?";
							
							dialog.setMessage(message);
							
							String title = "Yes";
							View.OnClickListener listener = new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									if (index == 0) {
										int id = mArraylist.get(index).getId();
										// intValue() selects remove(int) by position; passing the
										// Integer would call remove(Object) instead.
										mArraylist.remove(index.intValue());
										mDbManager.deleteTime(id);
										// Padding refills the list to MAX_EMPTY_ITEMS after a
										// delete.
										updateListForEmptyItems();
										mAdapter.refreshList(mArraylist);
										
										dialog.dismiss();
										return;
									}

									else {
										// Both branches delete the same database row and list
										// element; they differ in step order and in how the
										// adapter is notified.
										mDbManager.deleteTime(mArraylist.get(index).getId());
										mArraylist.remove(index.intValue());
										
										updateListForEmptyItems();
										
										notifyDataSetChanged();

										dialog.dismiss();
										return;
									}
								}
							};

							dialog.setRightButton(title, listener);

							title = "No";
							listener = new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							};
							dialog.setLeftButton(title, listener);
							dialog.show();
						}
					}
				});

				row.setTag(holder);

			} else {
				holder = (ViewHolder) row.getTag();
			}

			// Set on every bind, not only on inflation, because the row view may be reused for
			// another position.
			holder.imgIcon.setTag(position);
			ContractionTimerData contdata = arrayList.get(position);

			String starttime = contdata.getStartTime();
			holder.txtStart.setText(contdata.getStartTime());
			holder.txtEnd.setText(contdata.getEndTime());
			holder.txtDuration.setText(contdata.getDuration());
			// The first row shows "--:--:--" instead of its stored frequency, since no earlier
			// contraction exists; a placeholder first row shows "-".
			if (position == 0)
			{
				if(!TextUtils.isEmpty(starttime) && starttime.equalsIgnoreCase("-")){
					holder.txtFreq.setText("-");
				}
				else{
				holder.txtFreq.setText("--:--:--");
				}
			}
			else
			{
				holder.txtFreq.setText(contdata.getFrequency());
			}

			// Any other theme value sets no image here, so the button keeps its current image.
			if (contdata.getStartTime().equals("-"))
				holder.imgIcon.setImageResource(R.drawable.arrow_small_transparent);
			else {

				// Theme ids: 101 blue, 102 pink, 103 yellow
				switch (mCurrentTheme) {
				case 101:
					holder.imgIcon.setImageResource(R.drawable.img_btn_cross_blue);
					break;
				case 102:
					holder.imgIcon.setImageResource(R.drawable.img_btn_cross_pink);
					break;
				case 103:
					holder.imgIcon.setImageResource(R.drawable.img_btn_cross_yellow);
					break;
				default:
					break;
				}
			}
			return row;

		}
		
	}

	/**
	 * Caches a row's child views in the row tag, so findViewById runs only when a row is inflated.
	 */
	class ViewHolder {

		ImageView imgIcon;
		TextView txtStart;
		TextView txtEnd;
		TextView txtDuration;
		TextView txtFreq;

	}

}
