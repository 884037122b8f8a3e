/*
 * Covers registration from the login screen through the country choice, the optional offers screen
 * and the parent form to the verification-code step. It then verifies with the mailed code or
 * exercises resend and the failure messages. Helpers reach the country screen, fill the form with
 * a chosen confirmation password, and read the newest mailed code as the text after the mail's
 * last space. After each registration the tests compare the Parent record the server stored with
 * what was picked on screen.
 */
package com.quadalia.mediclinic.Activities.Register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.BabyGenderActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Parent.SelectCountryActivity;
import com.quadalia.mediclinic.AppTestCase;
import com.quadalia.mediclinic.Journeys;
import com.quadalia.mediclinic.R;

import org.junit.Test;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/** Register (country by button and by spinner, exclusive offers), then verify the account / resend the code. */
public class RegisterJourneyTest extends AppTestCase {
    /** From a first start to the country choice: Register downloads the reference data first. */
    private void toSelectCountry() {
        Journeys.toLogin(host);
        host.tap("button_register");
        assertTrue(host.waitForActivity(SelectCountryActivity.class, 10) instanceof SelectCountryActivity);
    }

    /**
     * Every field is filled except the confirmation, which the caller chooses, so a test can
     * trigger the mismatch error with a different value.
     */
    private void fillForm(String confirmPassword) {
        host.type("edittext_parentname", "Anna");
        host.type("edittext_parentsurname", "Smith");
        host.type("edittext_emailaddress", Journeys.EMAIL);
        host.type("edittext_parent_password", Journeys.PASSWORD);
        host.type("edittext_confirm_parent_password", confirmPassword);
        host.type("edittext_cellnumber", "0825550100");
    }

    private String mailedCode() {
        String mail = server.lastMailTo(Journeys.EMAIL);
        // With no space in the mail, lastIndexOf returns -1 and the whole text is taken as the
        // code.
        return mail.substring(mail.lastIndexOf(' ') + 1);
    }

    @Test
    public void registerByCountryButtonWithOffersThenVerifyAndLogIn() {
        toSelectCountry();
        host.tap("button_southafrica");
        host.tap("button_next");
        assertTrue(host.front() instanceof ExclusiveOffersActivity);
        // Answering yes to offers and then picking the e-mail channel is what later shows as
        // PromoViaEmail true on the server.
        host.tap("button_offers_yes");
        assertTrue(host.front() instanceof RegisterParentActivity);
        host.pick("spinner_region", 1);
        host.pick("spinner_hospital", 1);
        // The region is read back from the spinner after picking, so the server record is compared
        // with the text actually selected rather than a fixed name.
        String region = String.valueOf(((Spinner) host.view("spinner_region")).getSelectedItem());
        host.tap("button_viaemail");
        // A confirmation of "other" fails the password match; only the confirmation field is
        // retyped before the second register.
        fillForm("other");
        host.tap("button_register");
        assertTrue(host.waitForText(host.app.getString(R.string.error_mismatchpassword), 2));
        host.button("OK");
        host.type("edittext_confirm_parent_password", Journeys.PASSWORD);
        host.tap("button_register");
        assertTrue(host.waitForActivity(VerificationCodeActivity.class, 10) instanceof VerificationCodeActivity);

        // The first Parent record for the new account holds the values the app sent.
        Map<String, Object> parent = server.records("Parent", server.accountId(Journeys.EMAIL)).get(0);
        assertEquals("South Africa", parent.get("Country"));
        assertEquals(region, parent.get("Region"));
        assertEquals(true, parent.get("PromoViaEmail"));

        host.type("edittext_verification_code", mailedCode());
        host.tap("button_verify");
        assertTrue(host.waitForActivity(BabyGenderActivity.class, 20) instanceof BabyGenderActivity);
    }

    @Test
    public void registerBySpinnerThenShortWrongResentAndUnknownCodes() throws IOException {
        toSelectCountry();
        Spinner countries = (Spinner) host.view("spinner_country");
        // Scans spinner positions from 0 until the item equals "Other"; writing the comparison as
        // "Other".equals keeps a null item from failing it.
        int other = 0;
        while (!"Other".equals(countries.getItemAtPosition(other))) other++;
        host.pick("spinner_country", other);
        host.tap("button_next");
        assertTrue(host.front() instanceof RegisterParentActivity);
        fillForm(Journeys.PASSWORD);
        host.tap("button_register");
        assertTrue(host.waitForActivity(VerificationCodeActivity.class, 10) instanceof VerificationCodeActivity);
        long id = server.accountId(Journeys.EMAIL);
        assertEquals("Other", server.records("Parent", id).get(0).get("Country"));

        // A two-digit code is reported with the empty-code error.
        host.type("edittext_verification_code", "12");
        host.tap("button_verify");
        assertTrue(host.waitForText(host.app.getString(R.string.error_empty_verification_code), 2));
        host.button("OK");
        String first = mailedCode();
        // The wrong code is chosen to differ from the mailed one: 999999, unless that is the
        // mailed code, then 999998.
        host.type("edittext_verification_code", first.equals("999999") ? "999998" : "999999");
        host.tap("button_verify");
        assertTrue(host.waitForText(host.app.getString(R.string.error_verification_code_no_match), 10));
        host.button("OK");
        host.tap("button_resend");
        assertTrue(host.waitForText(host.app.getString(R.string.verification_code_resent), 10));
        host.button("OK");
        // Two mails are expected: the registration code and the resent one.
        assertEquals(2, server.mailsTo(Journeys.EMAIL).size());

        // the account is removed meanwhile (from another device): the server's Desc is shown
        HttpURLConnection delete = (HttpURLConnection) new URL(server.url() + "Parent?parentId=" + id).openConnection();
        delete.setRequestMethod("DELETE");
        assertEquals(200, delete.getResponseCode());
        // The newest mailed code is well formed, so the error shown is the Desc from the server's
        // response.
        host.type("edittext_verification_code", mailedCode());
        host.tap("button_verify");
        assertTrue(host.waitForText("No registration found for this user.", 10));
    }

    /** The app restarted on the verification step still shows the address, and Resend asks the server. */
    @Test
    public void restartOnVerificationKeepsAddressAndResends() {
        toSelectCountry();
        host.tap("button_other");
        host.tap("button_next");
        // back to the country screen and on again: the country chosen before is still stored
        host.tap("onebuttontitle_back_btn");
        host.tap("button_next");
        fillForm(Journeys.PASSWORD);
        host.tap("button_register");
        assertTrue(host.waitForActivity(VerificationCodeActivity.class, 10) instanceof VerificationCodeActivity);

        // After the restart the app reopens on the verification screen with the address it kept,
        // and resend works without filling the form again.
        host.restart();
        assertTrue(host.waitForActivity(VerificationCodeActivity.class, 5) instanceof VerificationCodeActivity);
        assertEquals(Journeys.EMAIL, host.text("email_info"));
        host.tap("button_resend");
        assertTrue(host.waitForText(host.app.getString(R.string.verification_code_resent), 10));
        assertEquals(2, server.mailsTo(Journeys.EMAIL).size());
    }
}
