/*
 * Shows a list of pregnancy weeks, each with a size comparison text and an image. The row for the
 * user's current week is highlighted and scrolled into view. The week comes from the
 * "CALCULATEWEEK_PREF" preference and is clamped to 3..40. mHashtable maps it to a row index,
 * which both getView and the delayed scroll in onAttachedToWindow use.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Baby;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.MediclinicTextView;
import com.quadalia.mediclinic.Utils.Constants;

import java.util.Hashtable;

public class SizeVisualiserActivity extends MediclinicBaseActivity {

  /**
   * Caches a row's views in the row's tag, so recycled rows skip findViewById.
   */
  class SizeViewHolder {
    TextView mSizetextView1;
    TextView mSizetextView2;
    ImageView msizeImageView;
    RelativeLayout mContainer;
  }

  ListView sizevisualiser_list;
  /**
   * Clamped in onCreate to 3..40; every week in that range has a key in mHashtable.
   */
  int week;
  int pos = 0;
  Hashtable<Integer, Integer> mHashtable;

  /**
   * Each row uses the same index into mText1, mText2 and Constants.mResourceIdSizeVisualizer. Both
   * arrays here have 22 entries, and getCount uses mText1's length, so the three must stay in the
   * same order.
   */
  int[] mText1 = {R.string.week3, R.string.week5, R.string.week6, R.string.week7, R.string.week8,
      R.string.week9, R.string.week10, R.string.week11, R.string.week12, R.string.week13, R.string.week14,
      R.string.week15, R.string.week16, R.string.week17, R.string.week18, R.string.week19, R.string.week20,
      R.string.weeks21, R.string.weeks25, R.string.weeks29, R.string.weeks33, R.string.week38};

  String[] mText2 = {"A POPPY SEED", "AN APPLE SEED", "A PEA", "A BLUEBERRY", "A RASPBERRY",
      "A STRAWBERRY", "A PRUNE", "A LIME", "A PLUM", "A PEACH", "A LEMON", "AN ORANGE", "AN AVOCADO",
      "AN ONION", "A SWEET POTATO", "A MANGO", "A POMEGRANATE", "A PAPAYA", "AN AUBERGINE", "A PUMPKIN",
      "A HONEYDEW", "A WATERMELON"};

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    mActivityId=Constants.ACTIVITY_ID.SIZEVISUALIZER_ACTIVITY;
    setContentView(R.layout.layout_sizevisualiser);
    week = PreferenceManager.LoadIntPreferences(this, "CALCULATEWEEK_PREF");

    // Example: a stored 1 becomes 3 (row 0) and a stored 45 becomes 40 (row 21), so every lookup
    // finds a key.
    if (week < 3) {
      week = 3;
    }

    if (week > 40) {
      week = 40;
    }

    // Maps a pregnancy week to its row in the list
    mHashtable = new Hashtable<Integer, Integer>();
    // Weeks 3 and 4 share row 0, 21–24 share row 17, 25–28 row 18, 29–32 row 19, 33–37 row 20 and
    // 38–40 row 21.
    mHashtable.put(3, 0);
    mHashtable.put(4, 0);
    mHashtable.put(5, 1);
    mHashtable.put(6, 2);
    mHashtable.put(7, 3);
    mHashtable.put(8, 4);
    mHashtable.put(9, 5);
    mHashtable.put(10, 6);
    mHashtable.put(11, 7);
    mHashtable.put(12, 8);
    mHashtable.put(13, 9);
    mHashtable.put(14, 10);
    mHashtable.put(15, 11);
    mHashtable.put(16, 12);
    mHashtable.put(17, 13);
    mHashtable.put(18, 14);
    mHashtable.put(19, 15);
    mHashtable.put(20, 16);
    mHashtable.put(21, 17);
    mHashtable.put(22, 17);
    mHashtable.put(23, 17);
    mHashtable.put(24, 17);
    mHashtable.put(25, 18);
    mHashtable.put(26, 18);
    mHashtable.put(27, 18);
    mHashtable.put(28, 18);
    mHashtable.put(29, 19);
    mHashtable.put(30, 19);
    mHashtable.put(31, 19);
    mHashtable.put(32, 19);
    mHashtable.put(33, 20);
    mHashtable.put(34, 20);
    mHashtable.put(35, 20);
    mHashtable.put(36, 20);
    mHashtable.put(37, 20);
    mHashtable.put(38, 21);
    mHashtable.put(39, 21);
    mHashtable.put(40, 21);

    sizevisualiser_list = (ListView) findViewById(R.id.sizevisualiser_list);
    sizevisualiser_list.setDivider(getResources().getDrawable(R.drawable.item_background_line));
    sizevisualiser_list.setAdapter(new SizeListAdapter());

    setBtnForTheme(112);
    setBackButtonInTwoButtonTitleBar(112);

    ImageButton btn2 = (ImageButton) findViewById(R.id.twobnt_titlebar_image);
    btn2.setVisibility(View.INVISIBLE);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();

    try {
      // The selection is posted to the list with a 100 ms delay instead of being set during the
      // attach call.
      sizevisualiser_list.postDelayed(new Runnable() {
        @Override
        public void run() {
          // Scrolls to the row for the current week, for example week 23 scrolls to row 17.
          sizevisualiser_list.setSelection(mHashtable.get(week));
        }
      }, 100);
    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public class SizeListAdapter extends BaseAdapter {

    @Override
    public int getCount() {
      return mText1.length;
    }

    @Override
    public Object getItem(int position) {
      return mText1[position];
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      SizeViewHolder holder;
      View view = convertView;
      // Inflates and builds the holder only for a new row; recycled rows reuse the holder stored
      // in their tag.
      if (view == null) {
        view = getLayoutInflater().inflate(R.layout.sizevisualiserlist_contents, parent, false);

        holder = new SizeViewHolder();
        holder.mSizetextView1 = (MediclinicTextView) view.findViewById(R.id.sizetextView1);
        holder.mSizetextView2 = (MediclinicTextView) view.findViewById(R.id.sizetextView2);
        holder.msizeImageView = (ImageView) view.findViewById(R.id.size_imageView);
        holder.mContainer = (RelativeLayout) view.findViewById(R.id.linearLayout1);
        view.setTag(holder);
      } else {
        holder = (SizeViewHolder) view.getTag();
      }

      holder.mSizetextView1.setText(mText1[position]);
      holder.mSizetextView2.setText(mText2[position]);
      holder.msizeImageView.setImageResource(Constants.mResourceIdSizeVisualizer[position]);
      // Highlight the row for the current week
      if (week >= 2 && week <= 40) {
        if (mHashtable.get(week) == position) {
          pos = position;
          holder.mContainer.setBackgroundColor(Color.parseColor("#11000000"));
        } else {
          holder.mContainer.setBackgroundColor(Color.parseColor("#00000000"));
        }
      }
      return view;
    }

  }

}
