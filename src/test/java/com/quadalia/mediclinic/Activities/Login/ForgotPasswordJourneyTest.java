/*
 * Drives the forgot-password flow end to end through the inherited host and server. A shared
 * helper creates a verified account, optionally stores a baby record for it, and asks for a new
 * password from the login screen. It then reads the mailed password back from the server and logs
 * in with it until ResetPasswordActivity is in front. The tests then set a new password, cancel,
 * or check the cancelled and unknown-address paths, asserting on dialogs, the next activity, the
 * server's recorded requests and the RESETPASSWORD_KEY preference.
 */
package com.quadalia.mediclinic.Activities.Login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quadalia.mediclinic.Activities.CongratsActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.BabyGenderActivity;
import com.quadalia.mediclinic.AppTestCase;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.Journeys;
import com.quadalia.mediclinic.R;

import org.junit.Test;

import java.util.Collections;

/** Forgot password, then ResetPassword at the next log-in (set a new one, or Cancel). */
public class ForgotPasswordJourneyTest extends AppTestCase {
    /** With a baby already set up (or none): asks for a new password and logs in with the mailed one, up to the ResetPassword screen. */
    private void forgotAndLogInWithMailedPassword(boolean withBaby) {
        // The returned id is used only to attach the baby record; with a baby, Cancel later ends
        // on CongratsActivity, and without one on BabyGenderActivity.
        long parentId = server.createVerifiedAccount(Journeys.EMAIL, Journeys.PASSWORD, "Anna", "Smith");
        if (withBaby) server.addRecord("BabyDetail", parentId, Collections.singletonMap("Gender", "Female"));
        Journeys.toLogin(host);
        host.type("emailAddress", Journeys.EMAIL);
        host.tap("button_forgotpassword");
        host.button("OK");
        assertTrue(host.waitForText("You will receive email containing your new password.", 10));
        host.button("OK");
        String mail = server.lastMailTo(Journeys.EMAIL);
        // The password is the text after the mail's last space, e.g. a mail ending "is Xy12ab"
        // gives "Xy12ab"; with no space at all, lastIndexOf gives -1 and the whole mail is typed.
        host.type("password", mail.substring(mail.lastIndexOf(' ') + 1));
        host.tap("button_login");
        assertTrue(host.waitForActivity(ResetPasswordActivity.class, 20) instanceof ResetPasswordActivity);
    }

    @Test
    public void forgotPasswordThenSetANewOneAtTheNextLogIn() {
        forgotAndLogInWithMailedPassword(true);
        // The new password goes into the emailAddress field and its confirmation into password;
        // the first pair differs so the mismatch error shows before the matching retry.
        host.type("emailAddress", "newpass1");
        host.type("password", "newpass2");
        host.tap("button_continue");
        assertTrue(host.waitForText(host.app.getString(R.string.error_mismatchpassword), 2));
        host.button("OK");
        host.type("password", "newpass1");
        host.tap("button_continue");
        assertTrue(host.waitForActivity(CongratsActivity.class, 10) instanceof CongratsActivity);
        // The expected request carries the server's id for the account and the plain new password,
        // so it only matches if the app sent exactly this change.
        assertTrue(server.requests().contains("PUT /api/Parent/ChangePassword?parentId="
                + server.accountId(Journeys.EMAIL) + "&newPassword=newpass1"));
        assertFalse(PreferenceManager.LoadBooleanPreferences(host.app, "RESETPASSWORD_KEY"));
    }

    @Test
    public void cancelOnResetPasswordKeepsTheMailedPasswordAndMovesOn() {
        forgotAndLogInWithMailedPassword(true);
        host.tap("button_cancel");
        assertTrue(host.waitForActivity(CongratsActivity.class, 5) instanceof CongratsActivity);
        assertFalse(PreferenceManager.LoadBooleanPreferences(host.app, "RESETPASSWORD_KEY"));
    }

    @Test
    public void forgotPasswordWithoutABabyYetReachesResetPassword() {
        forgotAndLogInWithMailedPassword(false);
        host.tap("button_cancel");
        assertTrue(host.waitForActivity(BabyGenderActivity.class, 5) instanceof BabyGenderActivity);
    }

    @Test
    public void forgotPasswordCancelledOrForAnUnknownAddress() {
        Journeys.toLogin(host);
        host.type("emailAddress", Journeys.EMAIL);
        host.tap("button_forgotpassword");
        // CANCEL shows the cancellation notice; the second attempt is confirmed with OK, and since
        // this test created no account the server answers that the address is not found.
        host.button("CANCEL");
        assertTrue(host.waitForText("Forget Password reset has been cancelled.", 2));
        host.button("OK");
        host.tap("button_forgotpassword");
        host.button("OK");
        assertTrue(host.waitForText("email not found", 10));
    }
}
