/*
 * Goes through every control on the Settings screen in one run. Toggles are checked in
 * MEDICLINIC_PREF, and the mail and share buttons through the choosers left in host.otherIntents.
 * Rate this app is checked by registering an activity for the store link, so the app finds a
 * handler. The run ends with Reset all information: No must send nothing, while Yes must delete
 * the parent on the server, clear local preferences and the database, and return to log-in.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.quadalia.mediclinic.Activities.Login.LoginParentActivity;
import com.quadalia.mediclinic.Activities.Mediclinic.DisclaimerActivity;
import com.quadalia.mediclinic.AppTestCase;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.Journeys;

import org.junit.Test;

/** The Settings screen, from home. */
public class SettingsResetTest extends AppTestCase {
    @Test
    public void settingsTogglesIntentsDisclaimerAndResetAll() {
        Journeys.loginFresh(host);
        Journeys.toHome(host, "button_girl");
        long parentId = server.accountId(Journeys.EMAIL);
        host.tap("titlebar_button3");
        SharedPreferences prefs = host.app.getSharedPreferences("MEDICLINIC_PREF", 0);
        // Notifications start switched on after set-up. The false default makes this check fail if
        // the key is missing.
        assertTrue(prefs.getBoolean("NOTIFICATION_ENABLED_KEY", false));

        host.tap("button_notificationoff");
        host.tap("button_savephotosoff");
        host.tap("button_savecloudoff");
        // The true defaults make these checks fail if a key was never written, so each toggle must
        // store false.
        assertFalse(prefs.getBoolean("NOTIFICATION_ENABLED_KEY", true));
        assertFalse(prefs.getBoolean("SAVEPHOTO_ENABLED_KEY", true));
        assertFalse(prefs.getBoolean("SAVEPHOTOCLOUD_ENABLED_KEY", true));

        host.tap("button_sendfeedback");
        // The feedback mail is wrapped in a chooser. Its address is read as the scheme-specific
        // part of the mailto data.
        Intent feedback = host.otherIntents.remove(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@pregnancyapp.example", feedback.getData().getSchemeSpecificPart());
        host.tap("button_tellafriend");
        Intent tell = host.otherIntents.remove(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(tell.getStringExtra(Intent.EXTRA_TEXT).contains("https://www.pregnancyapp.example/app"));
        // A resolver entry is registered for this package's store details link, so the package
        // manager finds a handler when Rate this app is tapped.
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + host.app.getPackageName()));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store.example";
        store.activityInfo.name = "store.example.Details";
        shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(market, store);
        host.tap("button_ratethisapp");
        // The intent that the tap produced must carry exactly that market URI.
        assertEquals(market.getData(), host.otherIntents.remove(0).getData());

        host.tap("button_disclaimer");
        assertTrue(host.front() instanceof DisclaimerActivity);
        host.back();
        assertTrue(host.front() instanceof SettingsActivity);

        // Harmless mistake: "No" only closes the question.
        host.tap("button_resetallinformation");
        assertTrue(host.text().contains("Are you sure you want to reset all information?"));
        host.button("No");
        assertTrue(host.front() instanceof SettingsActivity);
        // No DELETE request of any path may reach the server when No is chosen.
        assertTrue(server.requests().stream().noneMatch(r -> r.startsWith("DELETE /")));

        host.tap("button_resetallinformation");
        host.button("Yes");
        // The reset waits for the server, so this polls up to 100 times for the confirmation text
        // before checking it.
        for (int i = 0; i < 100 && !host.text().contains("Your details"); i++) host.waitFor(0.1);
        assertTrue(host.text(), host.text().contains("Your details have been saved."));
        host.button("OK");
        // OK leads to the log-in screen. The half wait that follows lets the DELETE appear in the
        // request log.
        assertTrue(host.waitForActivity(LoginParentActivity.class, 5) instanceof LoginParentActivity);
        host.waitFor(0.5);
        // The DELETE is matched by pattern, so any path before Parent is accepted. The parentId
        // must be the one read at the start.
        assertTrue(server.requests().stream().anyMatch(r -> r.matches("DELETE /.*Parent\\?parentId=" + parentId)));
        // Reset removes the baby key from preferences and the parent row from the database. The
        // database is reopened before it is read.
        assertFalse(prefs.contains("BABY_LOCAL_ID_KEY"));
        AppDBManager.getInstance().openDatabase();
        assertEquals(null, AppDBManager.getInstance().getParentDetails());
    }
}
