/*
 * Checks logging in from the login screen: field validation, the server's rejection message, a
 * successful login that stores the server's parent id, and an offline login against what an
 * earlier login stored. It also checks the server-side delete of the parent. The logIn helper
 * types both fields before tapping, so each attempt replaces what the previous one left.
 */
package com.quadalia.mediclinic.Activities.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.BabyGenderActivity;
import com.quadalia.mediclinic.AppTestCase;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.Journeys;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.WebService.WebApiSynchronizationService;

import org.junit.Test;

/** Log in (online and offline), and the server side of resetting all information (DELETE Parent). */
public class LogInJourneyTest extends AppTestCase {
    private void logIn(String email, String password) {
        host.type("emailAddress", email);
        host.type("password", password);
        host.tap("button_login");
    }

    @Test
    public void logInChecksFieldsShowsServerMessageThenSyncsAndMovesOn() {
        // A password with non-ASCII letters checks that it reaches the server and matches
        // unchanged.
        String password = "Пароль123";
        server.createVerifiedAccount(Journeys.EMAIL, password, "Anna", "Smith");
        Journeys.toLogin(host);
        // Login with both fields empty hits the fill-all-details check, and "abc" next fails the
        // e-mail format check.
        host.tap("button_login");
        assertTrue(host.waitForText(host.app.getString(R.string.error_fillalldetails), 2));
        host.button("OK");
        logIn("abc", "x");
        assertTrue(host.waitForText(host.app.getString(R.string.error_validemail), 2));
        host.button("OK");
        logIn(Journeys.EMAIL, "wrong");
        assertTrue(host.waitForText("Invalid email address or password.", 10));

        logIn(Journeys.EMAIL, password);
        assertTrue(host.waitForActivity(BabyGenderActivity.class, 20) instanceof BabyGenderActivity);
        // accountId returns a boxed value, so the cast unboxes it for comparison with the stored
        // PARENT_SERVER_ID.
        assertEquals((long) server.accountId(Journeys.EMAIL),
                AppDBManager.getInstance().getParentDetails().getPARENT_SERVER_ID());
    }

    @Test
    public void offlineLogInWorksAfterASyncWithTheStoredPassword() {
        Journeys.loginFresh(host);
        // With the host offline a wrong password shows the no-connection message, while the
        // password from the earlier login still leads on.
        host.offline();
        Activity login = host.start(new Intent(host.app, LoginParentActivity.class));
        logIn(Journeys.EMAIL, "wrong");
        assertTrue(host.waitForText(host.app.getString(R.string.no_connection_message), 5));
        host.button("OK");
        logIn(Journeys.EMAIL, Journeys.PASSWORD);
        Activity next = host.waitForActivity(BabyGenderActivity.class, 5);
        // Comparing with the started login activity makes sure a new screen came to the front
        // rather than login staying put.
        assertTrue(next != login && next instanceof BabyGenderActivity);
    }

    @Test
    public void resetAllInformationDeletesTheParentOnTheServer() {
        Journeys.loginFresh(host);
        assertTrue(WebApiSynchronizationService.getInstance().deleteParent().isSuccess());
        // accountId gives null once the server no longer knows the address.
        assertNull(server.accountId(Journeys.EMAIL));
    }
}
