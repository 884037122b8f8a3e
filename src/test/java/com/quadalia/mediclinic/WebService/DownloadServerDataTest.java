package com.quadalia.mediclinic.WebService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadalia.mediclinic.Activities.CongratsActivity;
import com.quadalia.mediclinic.Activities.Login.LoginParentActivity;
import com.quadalia.mediclinic.AppTestCase;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.Journeys;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

/** Download server data: the full download after log-in, and the failure when reference data can't be had. */
public class DownloadServerDataTest extends AppTestCase {
    @Test
    public void fullDownloadAfterLogInRestoresTheBabyAndItsTheme() {
        // createVerifiedAccount returns the server parent id that the baby record is filed under.
        long parentId = server.createVerifiedAccount(Journeys.EMAIL, Journeys.PASSWORD, "Anna", "Smith");
        Map<String, Object> baby = new LinkedHashMap<>();
        baby.put("BabyName", "Tom");
        baby.put("Gender", "Male");
        // Seeded before log-in, so the download after log-in finds it.
        server.addRecord("BabyDetail", parentId, baby);
        Journeys.toLogin(host);
        host.type("emailAddress", Journeys.EMAIL);
        host.type("password", Journeys.PASSWORD);
        host.tap("button_login");
        // With a baby on the server the log-in ends on CongratsActivity, where loginFresh, with no
        // baby, ends on BabyGender.
        assertTrue(host.waitForActivity(CongratsActivity.class, 20) instanceof CongratsActivity);
        // The THEME preference comes from the downloaded baby: 101 for this record with Gender
        // "Male".
        assertEquals(101, PreferenceManager.LoadIntPreferences(host.app, "THEME"));
        assertEquals("Tom", AppDBManager.getInstance().getAllBabyDetail().get(0).babyName);
        assertEquals(3, AppDBManager.getInstance().getAllCountries().size());
    }

    @Test
    public void registerWithoutReachableServerShowsTheFailureAndReturnsToLogIn() {
        Journeys.toLogin(host);
        // Stopped only after Login is on screen, so the launch works and only the register request
        // fails.
        server.stop();
        host.tap("button_register");
        assertTrue(host.waitForText("Failed to retrieve required data", 10));
        host.button("OK");
        assertTrue(host.front() instanceof LoginParentActivity);
    }
}
