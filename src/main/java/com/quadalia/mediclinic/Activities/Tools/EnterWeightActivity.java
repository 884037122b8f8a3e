/*
 * Shows a single-button screen whose button opens WeightScaleActivity and closes this one. The
 * title bar's image button is hidden because this screen has no action for it.
 */
package com.quadalia.mediclinic.Activities.Tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Parent.WeightScaleActivity;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.Utils.Constants;

public class EnterWeightActivity extends MediclinicBaseActivity{
        Button enterweight_Button;
        AppDBManager mDbManager;

        /** Called when the activity is first created. */
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Must come after super.onCreate but before setContentView. Requesting a window
            // feature once content is set throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            mActivityId = Constants.ACTIVITY_ID.ENTERWEIGHT_ACTIVITY;

            setContentView(R.layout.layout_enterweight);
            setBackButtonInTwoButtonTitleBar(111);

            enterweight_Button = (Button) findViewById(R.id.enterweight_button);
            enterweight_Button.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(EnterWeightActivity.this, WeightScaleActivity.class);
                    startActivity(intent);
                    // Finishing here keeps this intro out of the back stack, so Back from the
                    // weight scale does not return to it.
                    finish();
                }
            });
            ImageButton imageButton = (ImageButton)findViewById(R.id.twobnt_titlebar_image);
            // INVISIBLE keeps the button's space in the title bar, so the rest of the layout does
            // not shift.
            imageButton.setVisibility(View.INVISIBLE);
        }
}
