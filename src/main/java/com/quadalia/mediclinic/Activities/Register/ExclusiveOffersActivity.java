/*
 * Shows a yes/no choice, and both buttons go through startRegistration, which saves the boolean,
 * starts the next screen and finishes this one. The title bar back button takes the same route as
 * the back key.
 */
package com.quadalia.mediclinic.Activities.Register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.Utils.Constants;

/**
 * Asks whether the user wants to receive exclusive offers, stores the answer in
 * PROMOTIONS_SELECTED_KEY and moves on to the registration form, which shows the promotion
 * choice only when the answer was yes. Back returns to the country selection.
 */
public class ExclusiveOffersActivity extends MediclinicBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_exclusiveoffers);
        mActivityId = Constants.ACTIVITY_ID.EXCLUSIVEOFFERS_ACTIVITY;

        ImageButton onebuttontitle_back_btn = (ImageButton) findViewById(R.id.onebuttontitle_back_btn);
        // Routes the title bar back button to onBackPressed, so it and the hardware back key
        // follow the same path.
        onebuttontitle_back_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Button button_yes = (Button) findViewById(R.id.button_offers_yes);
        button_yes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startRegistration(true);
            }
        });

        Button button_no = (Button) findViewById(R.id.button_offers_no);
        button_no.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startRegistration(false);
            }
        });
    }

    /**
     * Saves the answer before starting RegisterParentActivity, which reads it. finish drops this
     * screen from the back stack.
     */
    void startRegistration(boolean promotions) {
        // The key is a literal string, so it must match exactly the one the registration form
        // reads.
        PreferenceManager.SaveBooleanPreferences(ExclusiveOffersActivity.this, "PROMOTIONS_SELECTED_KEY", promotions);
        Intent next_intent = new Intent(ExclusiveOffersActivity.this, RegisterParentActivity.class);
        startActivity(next_intent);
        finish();
    }
}
