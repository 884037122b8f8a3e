/*
 * Shows a packing checklist in an expandable list and lets the user turn the checked items into a
 * reminder note or share them. Eight group titles are paired with child lists built from
 * contiguous ranges of `Constants.mResourceId`. Each item's checked flag lives in `mCheckedState`
 * at the item's global index. Tapping a child's text toggles that flag, refreshes the list and
 * enables or disables the footer button. The footer button and the title-bar share icon both save
 * the array to preferences and set a flag so the next `onCreate` restores it once; `onCreate` then
 * clears the flag, and a back press wipes the saved state.
 */
package com.quadalia.mediclinic.Activities.Tools;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Parent.ReminderActivity;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.DialogActionListner;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.VideoShareDialog;
import com.quadalia.mediclinic.Utils.Commons;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.Utils.Models.CalendarEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;

/**
 * Clicks are handled by anonymous listeners attached in `onCreate` and `getChildView`; the
 * activity's own `onClick` does nothing.
 */
public class WhatToPackActivity extends MediclinicBaseActivity implements OnClickListener {
	ExpandableListAdapter adapter;
	Resources mResources;
	Button addselecteditems_button;
	Hashtable<Integer, Integer> mLayoutTable;
	ImageView mTitleBarIconImage;
	/**
	 * One flag per checklist item, indexed by `WhatToPackItem.mIndex`, which is also the item's
	 * index into `Constants.mResourceId`; the fresh array has 30 slots, indexes 0 to 29.
	 */
	boolean[] mCheckedState;
	/**
	 * Dot drawable chosen from the theme; `changeImageviewByTheme` sets it before the adapter is
	 * created, so every inflated child row gets the right image.
	 */
	int mCurrentResourceId;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mActivityId = Constants.ACTIVITY_ID.WHATTOPACK_ACTIVITY;
		setContentView(R.layout.layout_whattopack);
		mResources = getResources();
		setBackButtonInTwoButtonTitleBar(111);
		changeImageviewByTheme();

		mLayoutTable = new Hashtable<Integer, Integer>();

		mCheckedState = new boolean[30];
		Arrays.fill(mCheckedState, false);

		// The flag is set to true only by the footer-button and share-icon handlers, right before
		// they save the array.
		boolean isStateSaved = PreferenceManager.LoadBooleanPreferences(this, "savestate_w_t_p");
		if (isStateSaved) {
			// The restored array replaces the fresh one, so from here on its length is whatever
			// was saved.
			mCheckedState = (boolean[]) PreferenceManager.getObject("mCheckedState_w_t_p", this);
		} else {
			Arrays.fill(mCheckedState, false);
		}

		// The flag is cleared as soon as it is read, so a saved array is restored once; a later
		// launch that did not pass through those handlers starts with nothing checked.
		PreferenceManager.SaveBooleanPreferences(this, "savestate_w_t_p", false);

		ExpandableListView listView = (ExpandableListView) findViewById(R.id.listView);
		LayoutInflater infalInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = infalInflater.inflate(R.layout.what_to_pack_list_header, null);
		listView.addHeaderView(view);

		View footerview = infalInflater.inflate(R.layout.what_to_pack_list_footer, null);
		addselecteditems_button = (Button) footerview.findViewById(R.id.addselecteditems_button);

		listView.addFooterView(footerview);

		// `groups` and `mDataList` are parallel: the children of group `i` are `mDataList.get(i)`,
		// and position 7 is the gift bag, which the adapter treats as read-only.
		ArrayList<String> groups = new ArrayList<String>();
		ArrayList<ArrayList<WhatToPackActivity.WhatToPackItem>> mDataList = new ArrayList<ArrayList<WhatToPackActivity.WhatToPackItem>>();

		groups.add("Clothing");
		groups.add("Health and Hygiene");
		groups.add("Administration");
		groups.add("Electronics (at your own risk)");
		groups.add("Natural birth");
		groups.add("Caesarean birth");
		groups.add("FOR BABY");
		groups.add("MOTHER AND BABY GIFT BAG*");

		ArrayList<WhatToPackActivity.WhatToPackItem> listv;
		WhatToPackActivity.WhatToPackItem v;
		int count = 0;

		listv = new ArrayList<WhatToPackActivity.WhatToPackItem>();
		// Each loop covers one contiguous range of global indexes. For example, "Health and
		// Hygiene" takes indexes 5 to 9, so its third child has `mIndex` 7 and reads
		// `mCheckedState[7]`.
		for (count = 0; count < 5; count++) {
			v = new WhatToPackActivity.WhatToPackItem(mResources.getString(Constants.mResourceId[count]));
			v.mIndex = count;
			v.mSelected = mCheckedState[count];
			listv.add(v);
		}

		mDataList.add(listv);

		listv = new ArrayList<WhatToPackActivity.WhatToPackItem>();

		for (count = 5; count < 10; count++) {
			v = new WhatToPackActivity.WhatToPackItem(mResources.getString(Constants.mResourceId[count]));
			v.mIndex = count;
			v.mSelected = mCheckedState[count];
			listv.add(v);
		}

		mDataList.add(listv);

		listv = new ArrayList<WhatToPackActivity.WhatToPackItem>();

		for (count = 10; count < 12; count++) {
			v = new WhatToPackActivity.WhatToPackItem(mResources.getString(Constants.mResourceId[count]));
			v.mIndex = count;
			v.mSelected = mCheckedState[count];
			listv.add(v);
		}

		mDataList.add(listv);

		listv = new ArrayList<WhatToPackActivity.WhatToPackItem>();

		for (count = 12; count < 16; count++) {
			v = new WhatToPackActivity.WhatToPackItem(mResources.getString(Constants.mResourceId[count]));
			v.mIndex = count;
			v.mSelected = mCheckedState[count];
			listv.add(v);
		}

		mDataList.add(listv);

		listv = new ArrayList<WhatToPackActivity.WhatToPackItem>();

		for (count = 16; count < 23; count++) {
			v = new WhatToPackActivity.WhatToPackItem(mResources.getString(Constants.mResourceId[count]));
			v.mIndex = count;
			v.mSelected = mCheckedState[count];
			listv.add(v);
		}

		mDataList.add(listv);

		listv = new ArrayList<WhatToPackActivity.WhatToPackItem>();

		for (count = 23; count < 25; count++) {
			v = new WhatToPackActivity.WhatToPackItem(mResources.getString(Constants.mResourceId[count]));
			v.mIndex = count;
			v.mSelected = mCheckedState[count];
			listv.add(v);
		}

		mDataList.add(listv);

		listv = new ArrayList<WhatToPackActivity.WhatToPackItem>();

		for (count = 25; count < 29; count++) {
			v = new WhatToPackActivity.WhatToPackItem(mResources.getString(Constants.mResourceId[count]));
			v.mIndex = count;
			v.mSelected = mCheckedState[count];
			listv.add(v);
		}

		mDataList.add(listv);

		listv = new ArrayList<WhatToPackActivity.WhatToPackItem>();

		// Gift bag items are informational only and carry no checked state
		for (count = 29; count < 39; count++) {
			v = new WhatToPackActivity.WhatToPackItem(mResources.getString(Constants.mResourceId[count]));
			v.mIndex = count;
			listv.add(v);
		}

		mDataList.add(listv);

		adapter = new ExpandableListAdapter(this, groups, mDataList);

		// Returning false leaves child clicks unconsumed; toggling is done by the text view's own
		// listener set in `getChildView`.
		listView.setOnChildClickListener(new OnChildClickListener() {

			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				return false;
			}
		});

		listView.setAdapter(adapter);

		addselecteditems_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Joins the selected names with commas: for A, B and C, the first two iterations
				// append "A, " and "B, ", and the last appends "C", giving "A, B, C".
				StringBuffer strMessge = new StringBuffer();
				ArrayList<String> array = getItemsSelected();

				if (array.size() == 0) {
					MediclinicUtils.show_dialog(WhatToPackActivity.this, "", "No items have been selected.");
				} else {
					for (int i = 0; i < array.size(); i++) {
						if (i < array.size() - 1)
							strMessge.append(array.get(i) + ", ");
						else
							strMessge.append(array.get(i));
					}
					CalendarEvent calEvent = new CalendarEvent();

					// The event starts today at 12:00 local time; seconds and milliseconds keep
					// their current values because only hour and minute are set.
					Calendar cal = Calendar.getInstance();

					cal.set(Calendar.HOUR_OF_DAY, 12);
					cal.set(Calendar.MINUTE, 0);

					calEvent.name = "Notes";
					calEvent.message = strMessge.toString();
					calEvent.reminderInterval = 0;
					calEvent.startTime = Commons.formattedStringFromLocalLong(cal.getTimeInMillis());
					calEvent.eventType = 117;

					Intent intent = new Intent(WhatToPackActivity.this, ReminderActivity.class);
					intent.putExtra("FROM_ACTIVTY_KEY", 120);
					intent.putExtra("CALENDAR_EVENT_OBJECT_KEY", calEvent);
					// The checks are saved before `finish` so that the next creation of this
					// screen reads them back through the flag in `onCreate`.
					PreferenceManager.SaveBooleanPreferences(WhatToPackActivity.this, "savestate_w_t_p", true);
					PreferenceManager.saveObject("mCheckedState_w_t_p", mCheckedState, WhatToPackActivity.this);
					startActivity(intent);
					finish();
				}
			}
		});

		mTitleBarIconImage = (ImageView) findViewById(R.id.twobnt_titlebar_image);
		mTitleBarIconImage.setImageResource(R.drawable.heart_share_normal);

		mTitleBarIconImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String whattopack_string = "";
				ArrayList<String> array = getItemsSelected();
				for (int i = 0; i < array.size(); i++) {
					// Builds numbered lines such as "1) A\n2) B\n"; with nothing selected the
					// shared string is empty.
					whattopack_string = whattopack_string + (i + 1) + ") " + array.get(i) + "\n";
				}

				Bundle bun = new Bundle();
				bun.putString("whattopack_string", "" + whattopack_string);

				VideoShareDialog vdshared = new VideoShareDialog(WhatToPackActivity.this, VideoShareDialog.DialogType.DIALOG_WHATTOPACK, bun, new DialogListner());

				vdshared.show();
				// Saving here lets the checks survive if the activity is recreated while or after
				// the share dialog is used.
				PreferenceManager.SaveBooleanPreferences(WhatToPackActivity.this, "savestate_w_t_p", true);
				PreferenceManager.saveObject("mCheckedState_w_t_p", mCheckedState, WhatToPackActivity.this);
			}
		});

		updateUI();
	}

	/**
	 * Receives callbacks from the share dialog: it swaps the title icon to its transparent image
	 * while the dialog is open and back to normal when it finishes; other events are ignored.
	 */
	class DialogListner implements DialogActionListner {
		@Override
		public void onDoalogOpened() {
			mTitleBarIconImage.setImageResource(R.drawable.heart_share_transparent);
		}

		@Override
		public void onDoalogEvent(int id) {

		}

		@Override
		public void onDoalogFinished() {
			mTitleBarIconImage.setImageResource(R.drawable.heart_share_normal);
		}
	}

	/**
	 * Theme 101 picks the blue dot, 102 the pink dot, and any other value the yellow dot.
	 */
	public void changeImageviewByTheme() {
		switch (mCurrentTheme) {
		case 101:
			mCurrentResourceId = R.drawable.blue_dot_image;
			break;

		case 102:
			mCurrentResourceId = R.drawable.pink_dot_image;
			break;

		default:
			mCurrentResourceId = R.drawable.yellow_dot_image;
			break;
		}
	}

	public void onClick(View v) {

	}

	/**
	 * Enables the footer button as soon as one true flag is found, stopping at the first;
	 * otherwise it disables it. `checkedcount` is therefore only ever 0 or 1.
	 */
	private void updateUI() {
		int checkedcount = 0;
		for (boolean state : mCheckedState) {
			if (state) {
				checkedcount++;
				addselecteditems_button.setEnabled(true);
				break;
			}
		}

		if (checkedcount == 0) {
			addselecteditems_button.setEnabled(false);
		}
	}

	/**
	 * Walks the flags in index order, so names follow list order across groups; each name is
	 * looked up again from resources by the same index.
	 */
	private ArrayList<String> getItemsSelected() {
		ArrayList<String> mCollection = new ArrayList<String>();

		for (int i = 0; i < mCheckedState.length; i++) {
			if (mCheckedState[i]) {
				mCollection.add(mResources.getString(Constants.mResourceId[i]));
			}
		}

		return mCollection;
	}

	protected void onDestroy() {
		// The table is cleared and released before the superclass teardown.
		mLayoutTable.clear();
		mLayoutTable = null;
		super.onDestroy();
	}

	public void onBackPressed() {
		// Clearing the flag and storing null means the next launch starts with a blank checklist.
		PreferenceManager.SaveBooleanPreferences(this, "savestate_w_t_p", false);
		PreferenceManager.saveObject("mCheckedState_w_t_p", null, this);
		super.onBackPressed();
	}

	/**
	 * Binds a displayed name to its global index; `mSelected` mirrors `mCheckedState[mIndex]`, and
	 * `group` is read only by `addItem`.
	 */
	public class WhatToPackItem {
		public String name;
		public String group;
		public boolean mSelected;
		public int mIndex;

		public WhatToPackItem(String name) {
			super();
			this.name = name;
		}
	}

	public class ExpandableListAdapter extends BaseExpandableListAdapter {
		private Context context;
		private ArrayList<String> groups;
		private ArrayList<ArrayList<WhatToPackActivity.WhatToPackItem>> children;

		public ExpandableListAdapter(Context context, ArrayList<String> groups, ArrayList<ArrayList<WhatToPackActivity.WhatToPackItem>> children) {
			this.context = context;
			this.groups = groups;
			this.children = children;
		}

		public boolean areAllItemsEnabled() {
			return true;
		}

		/**
		 * Appends the item's group title if it is new, and adds one child list when `children` is
		 * shorter than the group index plus one; this relies on `groups` and `children` staying in
		 * step.
		 */
		public void addItem(WhatToPackActivity.WhatToPackItem item) {
			if (!groups.contains(item.group)) {
				groups.add(item.group);
			}
			int index = groups.indexOf(item.group);
			if (children.size() < index + 1) {
				children.add(new ArrayList<WhatToPackActivity.WhatToPackItem>());
			}
			children.get(index).add(item);
		}

		public Object getChild(int groupPosition, int childPosition) {
			return children.get(groupPosition).get(childPosition);
		}

		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		public int getChildrenCount(int groupPosition) {
			return children.get(groupPosition).size();
		}

		class ChildViewHolder {
			TextView mTextViewChild;
			ImageView mDottedImage;
			ImageView mWhiteImage;
			ImageView mThemeImage;
		}

		/**
		 * Rows are recycled and the click listener is attached only at inflation, so the listener
		 * reads group and child from the view's tag instead of capturing this call's positions.
		 */
		public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View view = convertView;
			ChildViewHolder holder;

			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.child_layout, null);

				holder = new ChildViewHolder();
				holder.mTextViewChild = (TextView) view.findViewById(R.id.text_item);
				holder.mWhiteImage = (ImageView) view.findViewById(R.id.white_image);
				holder.mThemeImage = (ImageView) view.findViewById(R.id.theme_image);
				holder.mDottedImage = (ImageView) view.findViewById(R.id.dotImage);
				holder.mThemeImage.setImageResource(mCurrentResourceId);

				holder.mTextViewChild.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tag has the form "group,child"; for example, "1,2" selects child 2
						// of group 1.
						String[] items = ((String) v.getTag()).split(",");

						if (items != null && items.length > 1) {
							int group = Integer.parseInt(items[0]);
							int child = Integer.parseInt(items[1]);

							// Gift bag rows at group 7 cannot be toggled.
							if (group != 7) {
								WhatToPackActivity.WhatToPackItem item = (WhatToPackItem) adapter.getChild(group, child);
								// Writing back into `mCheckedState` keeps the shared array, the
								// selected-items list and the saved state in line with the row.
								item.mSelected = (item.mSelected) ? false : true;
								mCheckedState[item.mIndex] = item.mSelected;
								adapter.notifyDataSetChanged();
								updateUI();
							}
						}
					}
				});

				view.setTag(holder);
			} else {
				holder = (ChildViewHolder) view.getTag();
			}

			// The tag is reset on every bind because a recycled view may last have shown a
			// different row.
			holder.mTextViewChild.setTag(groupPosition + "," + childPosition);

			WhatToPackActivity.WhatToPackItem Item = (WhatToPackItem) getChild(groupPosition, childPosition);
			holder.mTextViewChild.setText(Item.name);

			// Gift bag rows hide both check images; the first row also hides the dot, and the
			// remaining rows show it.
			if (groupPosition == 7) {
				holder.mThemeImage.setVisibility(View.INVISIBLE);
				holder.mWhiteImage.setVisibility(View.INVISIBLE);

				if (childPosition == 0) {
					holder.mDottedImage.setVisibility(View.INVISIBLE);
				} else {
					holder.mDottedImage.setVisibility(View.VISIBLE);
				}
			} else {
				holder.mDottedImage.setVisibility(View.INVISIBLE);

				// A selected item shows the theme dot, and an unselected one shows the white image
				// in its place.
				if (Item.mSelected) {
					holder.mThemeImage.setVisibility(View.VISIBLE);
					holder.mWhiteImage.setVisibility(View.INVISIBLE);
				} else {
					holder.mThemeImage.setVisibility(View.INVISIBLE);
					holder.mWhiteImage.setVisibility(View.VISIBLE);
				}
			}

			return view;
		}

		class GroupViewHolder {
			TextView mTextView1;
		}

		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition);
		}

		public int getGroupCount() {
			return groups.size();
		}

		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			View view = convertView;
			GroupViewHolder holder;

			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.group_layout, null);

				holder = new GroupViewHolder();
				holder.mTextView1 = (TextView) view.findViewById(R.id.tvGroup);

				view.setTag(holder);
			} else {
				holder = (GroupViewHolder) view.getTag();
			}

			String group = (String) getGroup(groupPosition);
			holder.mTextView1.setText(group);

			// Expanding each group as it is drawn keeps all groups open; the cast assumes the
			// parent is the `ExpandableListView` this adapter is set on.
			ExpandableListView eLV = (ExpandableListView) parent;
			eLV.expandGroup(groupPosition);
			return view;
		}

		public boolean hasStableIds() {
			return true;
		}

		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}
}
