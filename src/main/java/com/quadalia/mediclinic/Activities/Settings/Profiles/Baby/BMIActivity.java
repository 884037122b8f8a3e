/*
 * Shows a pregnancy weight log: a BMI header built from the stored pre-pregnancy weight and
 * height, and a list of weight entries loaded from AppDBManager and padded with blank rows. Taps
 * on the header, on a filled row or on the new-weight button open WeightScaleActivity and finish
 * this screen. When that screen starts this one again with FROM_WEIGHTSCALE set to 1, onCreate
 * saves the new or edited entry, queues it for sync and reloads the list. BMIListAdpater renders
 * mArraylist, which it shares through arrayList, and handles row taps and deletes.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Baby;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Parent.WeightScaleActivity;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.MediclinicCustomDialog;
import com.quadalia.mediclinic.UserControls.MediclinicTextView;
import com.quadalia.mediclinic.Utils.AppSession;
import com.quadalia.mediclinic.Utils.Commons;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.Utils.Models.BmiData;
import com.quadalia.mediclinic.Utils.Models.SyncRecordType;
import com.quadalia.mediclinic.WebService.AppConfiguration;
import com.quadalia.mediclinic.WebService.ConnectivityChangeReceiver;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class BMIActivity extends MediclinicBaseActivity{

	/**
	 * Minimum row count; onCreate overwrites it from the bmi_max_items string resource before the
	 * list is first padded.
	 */
	private static int MAX_EMPTY_ITEMS = 5;

	MediclinicTextView textView_bmihtwt;
	MediclinicTextView textView_bmiVal;
	ListView bmiList;
	Button button_enternewweight;
	Button button_sizevisualiser;
	Button button_graph;
	Resources mResources;
	Context context;
	long babyID;
	int actualSizeofArray;
	/**
	 * Cross icon chosen in onCreate from the theme; left at 0 when the theme is none of 101, 102
	 * or 103.
	 */
	int mListResourceID;
	private MediclinicCustomDialog dialogServerMsg;
	/**
	 * Set to 1 when this screen is reached with a weight to save; reset to 0 once it is saved so a
	 * saved instance state does not save it again.
	 */
	int fromWeightScale;
	/**
	 * Row index of the entry being edited, or negative for a new entry; kept across recreation by
	 * onSaveInstanceState.
	 */
	int i;
	String strDate = "";

	Bundle intentBundle;
	/**
	 * Conception day, month and year parsed by finddatefromstring; month1 is one above the
	 * getMonthIntVal value.
	 */
	int date1;
	int month1;
	int year1;
	BMIListAdpater mAdapter;
	/**
	 * Set by the BMIListAdpater constructor to the same list object as mArraylist, so both names
	 * see every reload.
	 */
	ArrayList<BmiData> arrayList = null;
	AppDBManager mDbManager;
	ArrayList<BmiData> mArraylist;
	ProgressDialog progressDialog;

	/**
	 * Appends blank BmiData rows until the list holds MAX_EMPTY_ITEMS; with 2 stored entries and a
	 * limit of 5 it adds 3, and a list already at or above the limit is unchanged.
	 */
	private void updateListForEmptyItems() {
		actualSizeofArray = mArraylist.size();
		if (mArraylist != null && (actualSizeofArray < MAX_EMPTY_ITEMS)) {
			for (int i = 0; i < (MAX_EMPTY_ITEMS - actualSizeofArray); i++) {
				mArraylist.add(new BmiData());
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.layout_bmi);
		intentBundle = getIntent().getExtras();
		mResources = getResources();
		mDbManager = AppDBManager.getApplicationDBManager(this);

		//Minimum number of rows shown for BMI, padded with empty items
		String data = mResources.getString(R.string.bmi_max_items);
		MAX_EMPTY_ITEMS = Integer.parseInt(data);

		mActivityId = Constants.ACTIVITY_ID.BMI_ACTIVITY;
		mArraylist = new ArrayList<BmiData>();

		babyID = PreferenceManager.LoadLongPreferences(this, "BABY_LOCAL_ID_KEY");
		mDbManager.getBabyDetailByLocalId(babyID);
		// Loaded before the adapter is built, so the first draw already shows stored entries plus
		// padding.
		mArraylist.addAll(mDbManager.getAllBmiData());
		updateListForEmptyItems();
			
		
		setBackButtonInTwoButtonTitleBar(111);
		ImageButton titlebarImg = (ImageButton) findViewById(R.id.twobnt_titlebar_image);
		titlebarImg.setVisibility(View.INVISIBLE);
		
		String prepregweight = PreferenceManager.LoadStringPreferences(this, "PREPREGNANCYWEIGHT_PREF");
		String height = PreferenceManager.LoadStringPreferences(this, "HEIGHT_PREF");

		textView_bmihtwt = (MediclinicTextView) findViewById(R.id.textView_bmihtwt);
		textView_bmihtwt.setText("Pre-pregnancy: "+prepregweight+" kg\nHeight: "+height+" cm");

		textView_bmiVal = (MediclinicTextView) findViewById(R.id.textView_bmival);

		// An empty preference leaves the value at 0 rather than calling parseFloat on an empty
		// string.
		float prepregweightinkg=0;
		if(!TextUtils.isEmpty(prepregweight))
		{
		prepregweightinkg=Float.parseFloat(prepregweight);
		}
		
		float htincm=0;
		if(!TextUtils.isEmpty(height))
		{
			htincm=Float.parseFloat(height);
		}
		 
		DecimalFormat twoDForm = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.US));
		// Height is in centimetres, so squaring and dividing by 10000 gives square metres; 165 cm
		// gives 2.7225 m², and 60 kg over that formats as 22.04. A height of 0 makes the double
		// division give Infinity or NaN instead of throwing.
		double heightSquaredM2=( htincm*htincm)/10000;
		// Declared final so the graph button's listener can pass it on as the bmival extra.
		final double  BMICalculation =  (prepregweightinkg/heightSquaredM2 );
		textView_bmiVal.setText("BMI: "+twoDForm.format(BMICalculation));

		textView_bmiVal.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent enterweight_intent = new Intent(BMIActivity.this,WeightScaleActivity.class);
				// FROM_BMI 2 marks a launch from the BMI header; new or edited entries use 1.
				enterweight_intent.putExtra("FROM_BMI", 2);
				startActivity(enterweight_intent);
				// Finishing removes this screen, so the list is rebuilt from the database whenever
				// it is started again.
				finish();

			}
		} );

		textView_bmihtwt.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent enterweight_intent = new Intent(BMIActivity.this,WeightScaleActivity.class);
				enterweight_intent.putExtra("FROM_BMI", 2);
				startActivity(enterweight_intent);
				finish();
				
			}
		} );

		bmiList = (ListView) findViewById(R.id.bmilist);
		bmiList.setDivider(null); 
		bmiList.setDividerHeight(0);
		mAdapter = new BMIListAdpater(this, R.layout.layout_bmi_list, mArraylist);

		bmiList.setAdapter(mAdapter); 

		bmiList.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			}			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		button_enternewweight = (Button)findViewById(R.id.button_enternewweight);
		button_enternewweight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				boolean pastDeliveryDate = PreferenceManager
						.LoadBooleanPreferences(BMIActivity.this, "PASTDELIVERYDATE_KEY");
				boolean givenbirthcheck = PreferenceManager.LoadBooleanPreferences(BMIActivity.this, "GIVEN_BIRTH_KEY");
				// Entry is blocked once the delivery date has passed or the birth flag is set, and
				// only a message is shown.
				if (pastDeliveryDate == true) {
					MediclinicUtils
							.show_dialog(BMIActivity.this, "", "You cannot enter a weight after 40 weeks. Please reset the information from Settings to use the functionality.");
				}
				else if(givenbirthcheck==true)
				{
					MediclinicUtils.show_dialog(BMIActivity.this, "", "You cannot enter a weight after Baby is born. Please reset the information from Settings to use the functionality.");
				}
				else {
					String weight = PreferenceManager.LoadStringPreferences(BMIActivity.this,"PREPREGNANCYWEIGHT_PREF");
					// Reduces to: the pre-pregnancy weight is set and contains no hyphen;
					// otherwise the tap does nothing.
					if ( (TextUtils.isEmpty(weight) || !weight.contains("-"))  &&    
							(TextUtils.isEmpty(weight) == false  )   ) {
						Intent enterweight_intent = new Intent(BMIActivity.this,WeightScaleActivity.class);
						enterweight_intent.putExtra("FROM_BMI", 1);
						if (mArraylist != null && !mArraylist.isEmpty()) {
							BmiData lastItem = null;
							// Use the weight of the last filled entry
							for(BmiData item : mArraylist)
							{
								lastItem = item;
								if (lastItem.weight <= 0) {
									break;
								}
								weight = String.valueOf(lastItem.weight);
							}
							enterweight_intent.putExtra("currentwt", weight);
						}
						else{
							enterweight_intent.putExtra("currentwt", "43");
						}
						enterweight_intent.putExtra("date","");
						// Index -1 tells the return path in onCreate to insert a new record
						// instead of editing a row.
						enterweight_intent.putExtra("index", -1);
						((Button)v).setEnabled(false);
						startActivity(enterweight_intent);
						finish();
					}
				}
			}    });

		button_sizevisualiser = (Button)findViewById(R.id.button_sizevisualizer);
		button_sizevisualiser.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent sizevisualiser_intent = new Intent(BMIActivity.this, SizeVisualiserActivity.class);
				startActivity(sizevisualiser_intent);
				finish();
			}    });

		button_graph = (Button)findViewById(R.id.button_graph);
		button_graph.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent graph_intent = new Intent(BMIActivity.this, GraphActivity.class);
					// Starts at 1 to reserve slot 0 for the pre-pregnancy point, then counts rows
					// until the first with weight -1.
					int arraycount=1;
					int i=0;
					for(i=0;i<mArraylist.size();i++)
					{
						if(mArraylist.get(i).weight==-1)
						{
							break;
						}
						arraycount++;
					}
					double[] weekArray=new double[arraycount];
					double[] weightArray=new double[arraycount];

					String weight = PreferenceManager.LoadStringPreferences(BMIActivity.this,"PREPREGNANCYWEIGHT_PREF");
					weekArray[0]=0.0;
					// An empty or non-numeric preference throws NumberFormatException here; the
					// catch below swallows it and no graph is opened.
					weightArray[0]=Double.parseDouble(weight);
					// Row i-1 of the list fills slot i. With pre-pregnancy 60 and rows (week 10,
					// 62) and (week 12, 35), weekArray is [0,10,12] and weightArray is [60,62,60],
					// since a weight under 40 is replaced by the pre-pregnancy weight.
					for(i=1;i<arraycount;i++)
					{    
						double week = mArraylist.get(i-1).week;
						weekArray[i] = week;

						double weightNew = mArraylist.get(i-1).weight;
						if(weightNew <40)
						{
							weightArray[i] = Double.parseDouble(weight);
						}else{
							weightArray[i] = weightNew;
						}
					}
					graph_intent.putExtra("weekarray", weekArray);
					graph_intent.putExtra("weightarray", weightArray);
					graph_intent.putExtra("bmival", BMICalculation);

					startActivity(graph_intent);
					finish();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}    });

		switch (mCurrentTheme) {
		case 101: {
			mListResourceID = R.drawable.img_btn_cross_blue;
			break;
		}
		case 102: {
			mListResourceID = R.drawable.img_btn_cross_pink;
			break;
		}
		case 103: {
			mListResourceID = R.drawable.img_btn_cross_yellow;
			break;
		}
		}
		
		// Values from a saved instance state win over the intent extras, so a recreated screen
		// sees fromWeightScale already reset to 0 and does not repeat the save.
		if(intentBundle != null){
			if(savedInstanceState!=null){
				fromWeightScale = savedInstanceState.getInt("fromWeightScale");
			}else{
				fromWeightScale = intentBundle.getInt("FROM_WEIGHTSCALE");
			}	
			if(fromWeightScale == 1){
				if(savedInstanceState!=null){
					i = savedInstanceState.getInt("i");
					strDate = savedInstanceState.getString("strDate");
				}else{
					i = intentBundle.getInt("index");
					strDate = intentBundle.getString("currentdate");
				}
				String conceptiondate = PreferenceManager.LoadStringPreferences(this,"CONCEPTIONDATE_PREF" );
				finddatefromstring(conceptiondate);

				// strDate must be "day monthName year" separated by spaces; fewer parts or
				// non-numeric day or year throws here.
				String[] datearray = strDate.split(" ");

				int curdate = Integer.parseInt(datearray[0]);
				int curmonth = MediclinicUtils.getMonthIntVal(datearray[1]);
				int curyear = Integer.parseInt(datearray[2]);

				// getMonthIntVal's value is used directly as the Calendar month below, and
				// calculateWeeks subtracts one, hence the plus one here.
				int week = calculateWeeks(date1, month1, year1, curdate, curmonth + 1, curyear);
				String weightScale = intentBundle.getString("currentwt");

				Calendar calendarCurrent = Calendar.getInstance();
				calendarCurrent.set(Calendar.YEAR, curyear);
				calendarCurrent.set(Calendar.MONTH, curmonth);
				calendarCurrent.set(Calendar.DAY_OF_MONTH, curdate);

				String formattedDate = Commons.formattedStringFromLocalLong(calendarCurrent.getTimeInMillis());

				// A negative index adds a record; otherwise the row at that index in the freshly
				// loaded list is edited, which relies on getAllBmiData returning rows in the same
				// order as when the row was tapped.
				mDbManager = AppDBManager.getApplicationDBManager(this);

				// A negative index means a new entry, otherwise the entry at that index is edited
				if(i<0){
					BmiData bmiData = new BmiData(); 
					bmiData.bmiDate = formattedDate;
					bmiData.week = week;
					bmiData.weight = Double.parseDouble(weightScale);
					
					Calendar calendar = Calendar.getInstance();
					bmiData.modifiedAt = Commons.formattedStringFromLocalLong(calendar.getTimeInMillis());
					bmiData.createdAt = Commons.formattedStringFromLocalLong(calendar.getTimeInMillis());

					bmiData.parentId = AppSession.getInstance().parentId;
					bmiData.localParentId = AppSession.getInstance().localParentId; 
					
					// The local id returned by the insert is the one queued for sync, so the queue
					// entry points to the stored row.
					bmiData.Id = mDbManager.insertOrUpdateBmiData(bmiData);
					
					AppDBManager.getInstance().insertOrUpdateSyncQueue(
							bmiData.Id, bmiData.objectId, "NEW", SyncRecordType.BMIData);
					
					mArraylist.clear();
					mArraylist.addAll(mDbManager.getAllBmiData());
					updateListForEmptyItems();
					mAdapter.notifyDataSetChanged();
					// A new adapter is set so the ListView rebinds to the reloaded and padded
					// list.
					bmiList.setAdapter(new BMIListAdpater(this, R.layout.layout_bmi_list, mArraylist));
				}else{
					BmiData bmiData = mArraylist.get(i);
					bmiData.bmiDate = formattedDate;
					bmiData.week = week;
					bmiData.weight = Double.parseDouble(weightScale);
					
					Calendar calendar = Calendar.getInstance();
					bmiData.modifiedAt = Commons.formattedStringFromLocalLong(calendar.getTimeInMillis());

					// Writes the existing record back with its id, so the database updates it
					// rather than adding a row.
					mDbManager.insertOrUpdateBmiData(mArraylist.get(i));
					
					AppDBManager.getInstance().insertOrUpdateSyncQueue(
							bmiData.Id, bmiData.objectId, "UPDATE", SyncRecordType.BMIData);
					
					mArraylist.clear();
					mArraylist.addAll(mDbManager.getAllBmiData());
					updateListForEmptyItems();
					mAdapter.notifyDataSetChanged();
					bmiList.setAdapter(new BMIListAdpater(this, R.layout.layout_bmi_list, mArraylist));
				}
				// Sync runs after either branch has queued its change.
				ConnectivityChangeReceiver.getInstance().doSynchronize();
				fromWeightScale = 0;

			}
		}
	}

	/**
	 * Returns whole weeks between the conception date and the entry date, taking one-based months;
	 * any exception, such as from date handling, gives 0 instead of failing the save.
	 */
	int calculateWeeks(int day,int month,int year, int curdate, int curmonth, int curyear)
	{
		int finaldiff = 0;
		try {

			Calendar cal1 = Calendar.getInstance();
			Calendar cal2 = Calendar.getInstance();
			cal1.set(year, month-1, day);
			cal2.set(curyear, curmonth-1, curdate);

			// Both calendars are normalized before comparing, so the time of day left by
			// Calendar.getInstance does not change the week count.
			MediclinicUtils.normalizeCalandar(cal1);
			MediclinicUtils.normalizeCalandar(cal2);

			finaldiff = MediclinicUtils.calCulateWeeks(cal1, cal2);

		} catch (Exception e) {
			finaldiff = 0;
			e.printStackTrace();
		}
		return finaldiff;

	}

	/**
	 * Parses "day monthName year" into date1, month1 and year1; month1 is stored one higher to
	 * match calculateWeeks' one-based months.
	 */
	void finddatefromstring(String fulldate)
	{

		String[] datearray = fulldate.split(" ");
		date1 = Integer.parseInt(datearray[0]);
		String month = datearray[1];
		month.toUpperCase();
		month1 = MediclinicUtils.getMonthIntVal(datearray[1]);
		month1++;
		year1 = Integer.parseInt(datearray[2]);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("fromWeightScale", fromWeightScale);
		outState.putInt("i", i);
		outState.putString("strDate", strDate);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Shows a non-cancelable dialog with the message from a string resource and an OK button that
	 * only dismisses it.
	 */
	void showMsgDialog(int stringId, final int state) {
		dialogServerMsg = new MediclinicCustomDialog(this);
		String msg = getResources().getString(stringId);
		dialogServerMsg.setMessage(msg);
		dialogServerMsg.setCancelable(false);
		dialogServerMsg.setMiddleButton("OK", new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogServerMsg.dismiss();
			}
		});
		dialogServerMsg.show();
	}

	/**
	 * Binds each BmiData to a row and sends taps on its text fields and arrow to
	 * WeightScaleActivity for editing; the cross button deletes after confirmation.
	 */
	class BMIListAdpater extends ArrayAdapter implements OnClickListener{

		Context context;
		int layoutResourceId;
		/**
		 * The two change counters are not read by getView or itemselected.
		 */
		int previouschangeValue=0;
		int currentchangeValue=0;

		public BMIListAdpater(Context context, int layoutResourceId,
				ArrayList<BmiData> data) {
			super(context, layoutResourceId, data);
			this.layoutResourceId = layoutResourceId;
			this.context = context;
			arrayList = data;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder = null;

			// Listeners are attached only when a row is inflated; reused rows keep them and get a
			// new position through the view tags.
			if(v == null) {
				LayoutInflater inflater = ((Activity)context).getLayoutInflater();
				v = inflater.inflate(layoutResourceId, parent, false);
				holder = new ViewHolder();
				
				holder.mTextDate = (MediclinicTextView)v.findViewById(R.id.bmilist_date);
				holder.mTextWeek= (MediclinicTextView)v.findViewById(R.id.bmilist_week);
				holder.mTextWeight= (MediclinicTextView)v.findViewById(R.id.bmilist_weight);
				holder.mTextChange= (MediclinicTextView)v.findViewById(R.id.bmilist_change);
				holder.mBmiListImage = (ImageButton)v.findViewById(R.id.bmilist_imgbtn);
				holder.mArrowImage = (ImageButton)v.findViewById(R.id.bmilist_arrowbtn);

				holder.mTextWeight.setOnClickListener(this);
				holder.mTextChange.setOnClickListener(this);
				holder.mTextWeek.setOnClickListener(this);
				holder.mTextDate.setOnClickListener(this);
				holder.mArrowImage.setOnClickListener(this);
				
				holder.mBmiListImage.setOnClickListener(new OnClickListener() {
					@Override 
					public void onClick(View v) {
						// Blank rows have a null tag, so a tap on their cross does nothing; rows
						// whose weight is -1 also get no dialog.
						if(v.getTag() != null) {
							final int index = (Integer)v.getTag();
							if(index >= 0 && index < mArraylist.size()){
								BmiData item = mArraylist.get(index);
								if (item.weight != -1) {
									final MediclinicCustomDialog dialog = new MediclinicCustomDialog(BMIActivity.this);
									dialog.setMessage("Are you sure you want to delete?");
									dialog.setRightButton("Yes", new OnClickListener() {

										@Override
										public void onClick(View v) {
											if(index >=0 ){
												
												// The delete is queued before the row is removed so
												// its local id and object id can still be read from
												// the list.
												AppDBManager.getInstance().insertOrUpdateSyncQueue(
														mArraylist.get(index).Id, mArraylist.get(index).objectId, "DELETE", SyncRecordType.BMIData);
												
												AppDBManager.getInstance().deleteBmiDataByLocalId(mArraylist.get(index).Id);

												ConnectivityChangeReceiver.getInstance().doSynchronize();

												// The list is reloaded and padded again after the
												// delete, so row positions and tags are rebuilt from
												// the database.
												mArraylist.clear();
												mArraylist.addAll(mDbManager.getAllBmiData());
												updateListForEmptyItems();
												mAdapter.notifyDataSetChanged();
												bmiList.setAdapter(mAdapter);
												bmiList.invalidateViews();
											}
											dialog.dismiss();
										}
									});
									dialog.setLeftButton("No", new OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
									dialog.show();
								}
							}
						}
					}
				});
				v.setTag(holder);

			}else {
				holder = (ViewHolder)v.getTag();
			}
			BmiData item = arrayList.get(position);
			// Only rows with a stored id above 0 are filled; padding rows fall to the else branch
			// and are cleared.
			if (item != null && item.Id > 0) {
				holder.mBmiListImage.setTag(position);
				holder.mArrowImage.setTag(position);

				String date = Commons.formatDateTimeLocal(item.bmiDate, true);
				date = Commons.parseLocalDateToDisplayFormat(date, AppConfiguration.PreferredShortDateFormat);
				if (date != null) {
					holder.mTextDate.setText(date);
				}else{
					holder.mTextDate.setText("--");
				}
				holder.mTextDate.setTag(position);
				holder.mTextWeek.setText((item.week == -1) ? "-" : String.valueOf(item.week));
				holder.mTextWeek.setTag(position);
				holder.mTextWeight.setText((item.weight == -1) ? "-" : String.valueOf(item.weight));
				holder.mTextWeight.setTag(position);
				holder.mTextChange.setTag(position);
				
				// The first row has no earlier entry, so its change column shows "--".
				if (position == 0) {
					holder.mTextChange.setText("--");
				}else{

					try {
						// The arrow's tag was set to this position just above, so itempos-1 is the
						// previous row.
						int itempos = (Integer)holder.mArrowImage.getTag();

						double weightprev = arrayList.get(itempos-1).weight;
						double weightnew = item.weight; 

						if(weightprev == -1 || weightnew == -1) {
							holder.mTextChange.setText("-");
						}else {
							float weightlast = (float)weightprev;	 
							float weightnow = (float)weightnew; 
							DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols(Locale.US);
							DecimalFormat newFormat = new DecimalFormat("###.##",otherSymbols);
							
							// Rounds to two decimals with US symbols so the decimal point parses
							// back; a previous 62.5 and current 63.25 show 0.75.
							float change = Float.parseFloat(newFormat.format(weightnow - weightlast));
							holder.mTextChange.setText(change + "");
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				// A readable date turns on the themed cross and arrow; otherwise transparent
				// images hide them.
				if (date != null && !date.equalsIgnoreCase("-")) {
					holder.mBmiListImage.setImageResource(mListResourceID);
					holder.mArrowImage.setImageResource(R.drawable.arrow_small);
				}else {
					holder.mBmiListImage.setImageResource(R.drawable.img_btn_cross_transparent);
					holder.mArrowImage.setImageResource(R.drawable.arrow_small_transparent);
				}
			}else {
				// Clearing the tags makes taps on blank rows be ignored by onClick and the delete
				// handler.
				holder.mBmiListImage.setTag(null);
				holder.mArrowImage.setTag(null);
				holder.mTextDate.setTag(null);
				holder.mTextWeek.setTag(null);
				holder.mTextWeight.setTag(null);
				holder.mTextChange.setTag(null);
				holder.mTextDate.setText("");
				holder.mTextWeek.setText("");
				holder.mTextWeight.setText("");
				holder.mTextChange.setText("");
				holder.mBmiListImage.setImageResource(R.drawable.img_btn_cross_transparent);
				holder.mArrowImage.setImageResource(R.drawable.arrow_small_transparent);
			}
			return v;
		}

		/**
		 * Opens the editor only when the row has a date that is neither empty nor "-", passing its
		 * weight, date and position; the position comes back as index.
		 */
		private void itemselected(View v) {
			int index = (Integer)v.getTag();
			if(index >= 0)
			{
				if(arrayList != null && arrayList.size() > index) {
					String date = arrayList.get(index).bmiDate;
					if(!TextUtils.isEmpty(date) && !date.equalsIgnoreCase("-"))
					{
						String currentwt = Double.toString(arrayList.get(index).weight);
						Intent enterweight_intent = new Intent(BMIActivity.this,WeightScaleActivity.class);
						enterweight_intent.putExtra("FROM_BMI", 1);
						enterweight_intent.putExtra("currentwt", currentwt);
						enterweight_intent.putExtra("date", date);
						enterweight_intent.putExtra("index", index);
						startActivity(enterweight_intent);
						finish();
					}
				}
			}
		}
		
		@Override
		public void onClick(View v) {
			// Blank rows carry a null tag, so this check keeps itemselected from unboxing a null.
			if (v.getTag() != null) {
				itemselected(v);
			}
		}
	}

	/**
	 * Caches a row's child views so getView does not look them up on every bind.
	 */
	class ViewHolder{
		MediclinicTextView mTextDate;
		MediclinicTextView mTextWeek;
		MediclinicTextView mTextWeight;
		MediclinicTextView mTextChange;
		ImageButton mBmiListImage;
		ImageButton mArrowImage;
	}
}
