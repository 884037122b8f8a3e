package com.quadalia.mediclinic;

import com.quadalia.mediclinic.Activities.Login.LoginParentActivity;
import com.quadalia.mediclinic.Activities.Mediclinic.DisclaimerActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.BabyGenderActivity;
import com.quadalia.mediclinic.Activities.WeekDetails.WeekDetailsActivity;

import java.util.Calendar;

/** Shared test journeys through the app's own screens, from its start. */
public final class Journeys {
    /**
     * loginFresh passes this pair both to createVerifiedAccount and to the Login form, so the
     * log-in matches the seeded account; tests that seed accounts themselves reuse it.
     */
    public static final String EMAIL = "anna@example.org";
    public static final String PASSWORD = "secret12";

    private Journeys() {
    }

    /** First start: accepts the disclaimer and reaches the Login screen. */
    public static void toLogin(AppHost host) {
        host.launch();
        host.waitForActivity(DisclaimerActivity.class, 5);
        // Accept, then the OK of the prompt that follows it; both taps must happen before Login
        // can appear.
        host.tap("button_accept");
        host.tap("button_improve_ok");
        host.waitForActivity(LoginParentActivity.class, 5);
    }

    /** Creates a verified account on the stand-in and logs in through the Login screen, up to BabyGender. */
    public static void loginFresh(AppHost host) {
        host.server.createVerifiedAccount(EMAIL, PASSWORD, "Anna", "Smith");
        toLogin(host);
        host.type("emailAddress", EMAIL);
        host.type("password", PASSWORD);
        host.tap("button_login");
        // The limit here is eight times the 5 used for the screens before it.
        host.waitForActivity(BabyGenderActivity.class, 40);
    }

    /**
     * From BabyGender: picks the gender button ("button_girl", "button_boy" or "button_surprise"), enters a due date
     * 100 days from today through "I know my due date", and waits for the home screen (WeekDetails).
     */
    public static void toHome(AppHost host, String genderButton) {
        host.tap(genderButton);
        host.tap("button_next");
        host.tap("btn_calculate_due_date");
        host.tap("rl2");
        host.tap("btn_month");
        // Adding 100 days rolls the month and the year over where needed.
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, 100);
        // Calendar.MONTH counts January as 0, so 1 is added to give date a month from 1 to 12; a
        // due date in June is read as 5 and passed as 6.
        host.date(due.get(Calendar.YEAR), due.get(Calendar.MONTH) + 1, due.get(Calendar.DAY_OF_MONTH));
        host.tap("btn_calculate");
        host.waitForActivity(WeekDetailsActivity.class, 8);
    }
}
