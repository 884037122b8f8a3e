/*
 * Lets a parent pick a country, either with three fixed buttons (South Africa, Namibia, other) or
 * from a spinner of countries loaded from the app database, and then routes them onward. Choices
 * are kept in preferences under COUNTRY_SELECTED and COUNTRY_ID. setCountryTheme turns a short
 * code into one of three mutually exclusive flags plus the matching button highlight. The Next
 * button reads those flags to decide between an offers screen and parent registration. The spinner
 * and its listener are rebuilt on every resume, and can preselect the stored country when the
 * screen is opened with the post-selection extra.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Parent;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.quadalia.mediclinic.Activities.Login.LoginParentActivity;
import com.quadalia.mediclinic.Activities.MediclinicBaseActivity;
import com.quadalia.mediclinic.Activities.Register.ExclusiveOffersActivity;
import com.quadalia.mediclinic.Activities.Register.RegisterParentActivity;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.UserControls.MediclinicCustomDialog;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.MediclinicUtils;
import com.quadalia.mediclinic.Utils.Models.Country;
import com.quadalia.mediclinic.adapters.MySpinnerAdapter;
import com.quadalia.mediclinic.beans.CountryBean;

import java.util.ArrayList;

public class SelectCountryActivity extends MediclinicBaseActivity {

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Both flags are saved so that a recreated activity reads them back from the saved state
        // instead of from the launching intent.
        outState.putBoolean("fromresetall", fromresetall);
        outState.putBoolean(fromPostCountrySelectText, fromPostCountrySelectionActivity);
        super.onSaveInstanceState(outState);
    }

    private Context context;

    ImageButton onebuttontitle_back_btn;
    private Spinner spinner_country;
    private ArrayList<String> countryNames;
    private ArrayList<CountryBean> country_list;
    private Resources resources;
    private String conceptiondate;
    private Button button_southafrica, button_namibia, button_other;
    private boolean flag_southafrica, flag_namibia, flag_other;
    /**
     * True when the screen was opened with the clear-all extra; it makes the first creation wipe
     * any stored country.
     */
    private boolean fromresetall;
    /**
     * Used as the key both for the intent extra and for the saved instance state, so the two
     * sources stay in step.
     */
    private static String fromPostCountrySelectText = "FROM_POST_COUNTRY_SELECT";
    private boolean fromPostCountrySelectionActivity;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = SelectCountryActivity.this;
        setContentView(R.layout.layout_countryselection);
        // countryNames mirrors country_list shifted by one, with the placeholder at index 0; three
        // database countries give a list of four names.
        country_list = AppDBManager.getInstance().getAllCountries();
        countryNames = new ArrayList<>();
        countryNames.add(getResources().getString(R.string.pleaseselectcountry));
        for (int i = 1; i <= country_list.size(); i++) {
            countryNames.add(country_list.get(i - 1).getCountryName());
        }
        spinner_country = (Spinner) findViewById(R.id.spinner_country);


        resources = this.getResources();
        mActivityId = Constants.ACTIVITY_ID.SELECT_COUNTRY_ACTIVITY;
        conceptiondate = PreferenceManager.LoadStringPreferences(SelectCountryActivity.this, "CONCEPTIONDATE_PREF");


        // With no stored conception date the THEME preference is reset to -1; the OK path of the
        // exit dialog repeats this check.
        if (TextUtils.isEmpty(conceptiondate)) {
            PreferenceManager.SaveIntPreferences(SelectCountryActivity.this, "THEME", -1);

        }
        Bundle bundle = getIntent().getExtras();
        fromresetall = false;
        // fromresetall is read only when the intent has extras; if there are none it stays false
        // even after recreation.
        if (bundle != null) {
            if (savedInstanceState != null) {
                fromresetall = savedInstanceState.getBoolean("fromresetall");
            } else
                fromresetall = bundle.getBoolean("fromCleareAll");
        }

        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                fromPostCountrySelectionActivity = false;
            } else {
                fromPostCountrySelectionActivity = extras.getBoolean(fromPostCountrySelectText);
            }

        } else {
            fromPostCountrySelectionActivity = savedInstanceState.getBoolean(fromPostCountrySelectText);
        }

        button_southafrica = (Button) findViewById(R.id.button_southafrica);
        button_namibia = (Button) findViewById(R.id.button_namibia);
        button_other = (Button) findViewById(R.id.button_other);

        Button button_next = (Button) findViewById(R.id.button_next);


        // The reset runs only on first creation, so a choice made before a rotation is not wiped
        // when the activity is rebuilt.
        if (fromresetall && savedInstanceState == null) {
            PreferenceManager.SaveStringPreferences(SelectCountryActivity.this, "COUNTRY_SELECTED", "");
            PreferenceManager.SaveLongPreferences(SelectCountryActivity.this, "COUNTRY_ID", -1L);
        }

        String country = PreferenceManager.LoadStringPreferences(SelectCountryActivity.this, "COUNTRY_SELECTED");
        // Restores the flags and highlight from the stored value. setCountryTheme reacts only to
        // ZA, NA or O, so any other stored string, such as a country name written by the spinner,
        // leaves every flag false.
        if (!TextUtils.isEmpty(country)) {

            setCountryTheme(country);
        }

        // Each country button sets the flags and highlight first, then stores its code so the
        // choice survives a restart of this screen.
        button_southafrica.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                setCountryTheme("ZA");
                PreferenceManager.SaveStringPreferences(SelectCountryActivity.this, "COUNTRY_SELECTED", "ZA");

            }
        });

        button_namibia.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setCountryTheme("NA");
                PreferenceManager.SaveStringPreferences(SelectCountryActivity.this, "COUNTRY_SELECTED", "NA");
            }
        });

        button_other.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                setCountryTheme("O");
                PreferenceManager.SaveStringPreferences(SelectCountryActivity.this, "COUNTRY_SELECTED", "O");
            }
        });

        button_next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // All flags false means nothing has been chosen yet. Other alone sets
                // PROMOTIONS_SELECTED_KEY to false and goes straight to registration, while South
                // Africa or Namibia goes to the offers screen.
                if (!flag_southafrica && !flag_namibia && !flag_other) {
                    MediclinicUtils.show_dialog(SelectCountryActivity.this, "", "Please select your country.");
                } else if (!flag_southafrica && !flag_namibia) {
                    PreferenceManager.SaveBooleanPreferences(SelectCountryActivity.this, "PROMOTIONS_SELECTED_KEY", false);

                    Intent next_intent = new Intent(SelectCountryActivity.this, RegisterParentActivity.class);
                    startActivity(next_intent);
                    finish();

                } else {
                    Intent next_intent = new Intent(SelectCountryActivity.this, ExclusiveOffersActivity.class);
                    startActivity(next_intent);
                    finish();
                }

            }
        });


        onebuttontitle_back_btn = (ImageButton) findViewById(R.id.onebuttontitle_back_btn);
        // Going back returns to the parent login screen and closes this one; this is unlike the
        // system back key, which asks to exit the app.
        onebuttontitle_back_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(SelectCountryActivity.this, LoginParentActivity.class));
                finish();
            }
        });


    }


    /**
     * Sets exactly one of the three flags to true for ZA, NA or O, gives that button its
     * highlighted background and white text, and gives the other two shadowed backgrounds and gray
     * text. Any other code leaves the flags and views as they were.
     */
    void setCountryTheme(String countryselected) {

        if (countryselected.equals("ZA")) {
            flag_southafrica = true;
            flag_namibia = false;
            flag_other = false;
            button_southafrica.setBackgroundDrawable(resources.getDrawable(R.drawable.southafricabuttontransparent));
            button_namibia.setBackgroundDrawable(resources.getDrawable(R.drawable.boygenderbuttonwithshadow));
            button_other.setBackgroundDrawable(resources.getDrawable(R.drawable.surprisegenderbuttonwithshadow));
            button_southafrica.setTextColor(resources.getColor(R.color.white));
            button_namibia.setTextColor(resources.getColor(R.color.gray));
            button_other.setTextColor(resources.getColor(R.color.gray));

        } else if (countryselected.equals("NA")) {
            flag_southafrica = false;
            flag_namibia = true;
            flag_other = false;
            button_southafrica.setBackgroundDrawable(resources.getDrawable(R.drawable.girlgenderbuttonwithshadow));
            button_namibia.setBackgroundDrawable(resources.getDrawable(R.drawable.namibiabuttontransparent));
            button_other.setBackgroundDrawable(resources.getDrawable(R.drawable.surprisegenderbuttonwithshadow));
            button_southafrica.setTextColor(resources.getColor(R.color.gray));
            button_namibia.setTextColor(resources.getColor(R.color.white));
            button_other.setTextColor(resources.getColor(R.color.gray));

        } else if (countryselected.equals("O")) {

            flag_southafrica = false;
            flag_namibia = false;
            flag_other = true;
            button_southafrica.setBackgroundDrawable(resources.getDrawable(R.drawable.girlgenderbuttonwithshadow));
            button_namibia.setBackgroundDrawable(resources.getDrawable(R.drawable.boygenderbuttonwithshadow));
            button_other.setBackgroundDrawable(resources.getDrawable(R.drawable.otherbuttontransparent));
            button_southafrica.setTextColor(resources.getColor(R.color.gray));
            button_namibia.setTextColor(resources.getColor(R.color.gray));
            button_other.setTextColor(resources.getColor(R.color.white));
        }

    }

    @Override
    public void onBackPressed() {

        // The system back key asks for confirmation. CANCEL only closes the dialog, and OK resets
        // the theme when there is no conception date, finishes this activity and exits the
        // application.
        final MediclinicCustomDialog dialog = new MediclinicCustomDialog(this);
        dialog.setMessage("Are you sure you want to exit?");
        dialog.setRightButton("CANCEL", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });
        dialog.setLeftButton("OK", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();

                if (TextUtils.isEmpty(conceptiondate)) {
                    PreferenceManager.SaveIntPreferences(SelectCountryActivity.this, "THEME", -1);

                }
                finish();
                MediclinicUtils.exitApplication(SelectCountryActivity.this);
            }
        });
        dialog.show();
    }


    /**
     * onResume calls this each time, so the adapter and listener are rebuilt on every return to
     * the screen and use the names loaded in onCreate.
     */
    public void setCountrySpinnerListener() {
        final MySpinnerAdapter countrySpinnerAdapter = new MySpinnerAdapter(SelectCountryActivity.this,
                R.layout.spinner_item_text_darkblue, countryNames);
        spinner_country.setAdapter(countrySpinnerAdapter);
        spinner_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Position 0 is the "please select" placeholder
                if (position > 0) {

                    // Spinner positions are one ahead of country_list because of the placeholder,
                    // so position 3 reads country_list entry 2.
                    CountryBean countryBean = country_list.get(position - 1);
                    PreferenceManager.SaveLongPreferences(SelectCountryActivity.this, "COUNTRY_ID", countryBean.getObjectId());
                    // The spinner stores the full country name, not a two-letter code, together
                    // with the database id under COUNTRY_ID.
                    PreferenceManager.SaveStringPreferences(SelectCountryActivity.this, "COUNTRY_SELECTED", countryBean.getCountryName());
                    countryBean.getCountryName();


                    // The name is compared without case: "South Africa" maps to ZA, "Namibia" to
                    // NA, and every other name to O.
                    if (countryBean.getCountryName().equalsIgnoreCase("south africa")) {

                        setCountryTheme("ZA");

                    } else if (countryBean.getCountryName().equalsIgnoreCase("namibia")) {

                        setCountryTheme("NA");

                    } else {

                        setCountryTheme("O");

                    }

                } else if (!flag_southafrica && !flag_namibia && !flag_other) {
                    // The placeholder clears the stored country only while no choice is made, so
                    // an earlier button choice keeps its stored country, flags and highlight.
                    PreferenceManager.SaveLongPreferences(SelectCountryActivity.this, "COUNTRY_ID", -1L);
                    PreferenceManager.SaveStringPreferences(SelectCountryActivity.this, "COUNTRY_SELECTED", "");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Only when opened with the post-selection extra is the spinner moved to the stored
        // country. The position is looked up by the name that the database returns for the stored
        // COUNTRY_ID, and passing false sets it without animation.
        if (fromPostCountrySelectionActivity) {
            long countryObjectId = PreferenceManager.LoadLongPreferences(SelectCountryActivity.this, "COUNTRY_ID");
            Country country = AppDBManager.getApplicationDBManager(context).getCountry(countryObjectId);
            // When no country matches the stored id, the spinner stays on the placeholder.
            if (country != null) {
                int spinnerPosition = countrySpinnerAdapter.getPosition(country.getName());
                spinner_country.setSelection(spinnerPosition, false);
            }
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding the spinner here, rather than once in onCreate, means the preselection of the
        // stored country runs again each time the screen comes back to the front.
        setCountrySpinnerListener();
    }

}
