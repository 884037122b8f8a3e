/*
 * Registers a new parent through the app against the test server, taking the verification code
 * from the last e-mail the server sent. It then edits the parent's profile and checks both the
 * profile screen and the Parent record the server holds. The server's copy is polled, because the
 * save reaches it through the app's sync and not at once.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadalia.mediclinic.AppTestCase;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.AddBabyDetailsSaveTest;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.BornBabyScreensTest;
import com.quadalia.mediclinic.Activities.Register.VerificationCodeActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.BabyGenderActivity;
import android.widget.Spinner;

import com.quadalia.mediclinic.Journeys;

import org.junit.Test;

import java.util.Map;

/** The parent's own profile, from home through Settings and Manage profiles. */
public class ParentProfileTest extends AppTestCase {
    /** Registers through the app (South Africa, offers by e-mail), verifies and sets up to home. */
    private void registerToHome() {
        Journeys.toLogin(host);
        host.tap("button_register");
        // The country screen is awaited for up to 10, in waitForActivity's units, before South
        // Africa is chosen.
        host.waitForActivity(SelectCountryActivity.class, 10);
        host.tap("button_southafrica");
        host.tap("button_next");
        host.tap("button_offers_yes");
        host.pick("spinner_region", 1);
        host.pick("spinner_hospital", 1);
        host.tap("button_viaemail");
        host.type("edittext_parentname", "Anna");
        host.type("edittext_parentsurname", "Smith");
        host.type("edittext_emailaddress", Journeys.EMAIL);
        host.type("edittext_parent_password", Journeys.PASSWORD);
        host.type("edittext_confirm_parent_password", Journeys.PASSWORD);
        host.type("edittext_cellnumber", "0825550100");
        host.tap("button_register");
        host.waitForActivity(VerificationCodeActivity.class, 10);
        // The code is the text after the last space of the mail body. For example, a body ending
        // in "code ABC" yields ABC.
        String mail = server.lastMailTo(Journeys.EMAIL);
        host.type("edittext_verification_code", mail.substring(mail.lastIndexOf(' ') + 1));
        host.tap("button_verify");
        // Verification leads into the baby gender screen, and toHome continues from there with a
        // girl.
        host.waitForActivity(BabyGenderActivity.class, 20);
        Journeys.toHome(host, "button_girl");
    }

    @Test
    public void profileEditedSavedAndSentToTheServer() {
        registerToHome();
        host.tap("titlebar_button3");
        host.tap("button_manageProfile");
        // Row 0 of the Manage profiles list is the parent's own profile.
        BornBabyScreensTest.row(host, 0);
        host.tap("btn_edit_your_profile");
        assertTrue(host.front() instanceof EditYourProfileActivity);
        // Saved unchanged, it only closes: the region read back from the registration matches the form's.
        host.tap("button_save");
        assertTrue(host.front() instanceof YourProfileActivity);
        host.tap("btn_edit_your_profile");
        // Harmless mistake: the name left empty.
        host.type("value_your_profie_Name", "");
        host.tap("button_save");
        AddBabyDetailsSaveTest.ok(host, "Please enter your name.");

        host.type("value_your_profie_Name", "Anne");
        host.tap("value_your_profie_Date");
        // host.date uses a one-based month, so these arguments stand for the year 1990, month 05,
        // day 20, which is what the server's DateOfBirth must start with.
        host.date(1990, 5, 20);
        host.tap("button_female");
        host.tap("button_namibia");
        host.pick("spinner_region", 1);
        host.pick("spinner_hospital", 1);
        // The region and hospital are read from the spinners after picking, so the server check
        // compares against the labels actually chosen rather than fixed strings.
        String region = String.valueOf(((Spinner) host.view("spinner_region")).getSelectedItem());
        String hospital = String.valueOf(((Spinner) host.view("spinner_hospital")).getSelectedItem());
        // Tapping this text turns on the SMS promotions choice, which the server record later
        // shows as PromoViaSms true.
        host.tap("tv_receivepromotionsviasms");
        host.tap("button_save");
        AddBabyDetailsSaveTest.ok(host, "Your details have been saved.");
        assertTrue(host.front() instanceof YourProfileActivity);
        assertEquals("Anne", host.text("value_your_profie_Name"));
        assertEquals("Namibia", host.text("value_your_profie_Country"));

        // The PUT Parent the save queued reaches the server through the app's own sync.
        long id = server.accountId(Journeys.EMAIL);
        // Polls at most 50 times, 0.1 apart, until the first Parent record's Name is Anne. If the
        // sync has not arrived by then, the assertions below fail.
        for (int i = 0; i < 50 && !"Anne".equals(server.records("Parent", id).get(0).get("Name")); i++) host.waitFor(0.1);
        Map<String, Object> parent = server.records("Parent", id).get(0);
        assertEquals("Anne", parent.get("Name"));
        assertEquals("Namibia", parent.get("Country"));
        assertEquals(region, parent.get("Region"));
        assertEquals(hospital, parent.get("Hospital"));
        assertEquals("Female", parent.get("Gender"));
        assertEquals(true, parent.get("PromoViaSms"));
        // startsWith checks only the leading year-month-day, whatever follows it in the stored
        // value.
        assertTrue(String.valueOf(parent.get("DateOfBirth")).startsWith("1990-05-20"));
    }
}
