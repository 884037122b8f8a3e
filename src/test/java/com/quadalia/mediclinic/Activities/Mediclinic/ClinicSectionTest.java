/*
 * Walks the clinic section, reached from the home screen's first title-bar button, after setUp has
 * logged in and chosen a girl. Screens are checked by the type of the front activity. Actions that
 * hand off to other apps (SMS, e-mail, dialling) are checked through the host's otherIntents list,
 * whose newest entry lastOther returns. The two tests share nothing but the setUp state, so each
 * starts from the same home screen.
 */
package com.quadalia.mediclinic.Activities.Mediclinic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quadalia.mediclinic.Activities.Settings.Profiles.SettingsActivity;
import com.quadalia.mediclinic.Activities.Tools.ToolsListActivity;
import com.quadalia.mediclinic.Activities.WeekDetails.WeekDetailsActivity;
import com.quadalia.mediclinic.AppTestCase;
import com.quadalia.mediclinic.Journeys;

import org.junit.Before;
import org.junit.Test;

public class ClinicSectionTest extends AppTestCase {
    @Before
    public void setUp() throws Exception {
        Journeys.loginFresh(host);
        Journeys.toHome(host, "button_girl");
    }

    /**
     * Takes the most recently recorded intent; it throws if none has been recorded, so it is only
     * called right after a tap that sends one.
     */
    private Intent lastOther() {
        return host.otherIntents.get(host.otherIntents.size() - 1);
    }

    /** The clinic menu, About (share), register by SMS, e-mail and website, Helpline (dial), back mapping. */
    @Test
    public void clinicSection() {
        host.tap("titlebar_button1");
        assertTrue(host.front() instanceof MainMediclinicActivity);
        host.tap("main_mediclinic_rl1");
        assertTrue(host.front() instanceof MoreAboutMediclinicActivity);
        host.tap("moreabout_mediclinic_rl1");
        assertTrue(host.front() instanceof AboutMediclinicActivity);
        // The title image opens the share dialog; its cancel button closes it, and back then
        // leaves About straight for MainMediclinicActivity, skipping MoreAboutMediclinicActivity.
        host.tap("twobnt_titlebar_image");
        assertNotNull(host.dialog());
        host.tap("cancltoolsShareBtn");
        host.back();
        assertTrue(host.front() instanceof MainMediclinicActivity);
        host.tap("main_mediclinic_rl1");
        host.tap("moreabout_mediclinic_rl2");
        assertTrue(host.front() instanceof MediclinicRegisterActivity);
        host.tap("sms_button");
        assertEquals("smsto:55500", lastOther().getDataString());
        assertEquals("Register4Baby", lastOther().getStringExtra("sms_body"));
        host.tap("email_button");
        // The e-mail intent is wrapped inside the recorded one as its EXTRA_INTENT, as a chooser
        // does, and its data is percent-decoded before comparing.
        Intent mail = lastOther().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:babyprogramme@clinic.example", android.net.Uri.decode(mail.getDataString()));
        host.tap("website_button");
        assertTrue(host.front() instanceof WebsiteActivity);
        host.tap("twobnt_titlebar_button1");
        assertTrue(host.front() instanceof MediclinicRegisterActivity);
        // Back from the register screen returns to the More about list, while back from the
        // helpline goes straight to the main clinic menu.
        host.back();
        assertTrue(host.front() instanceof MoreAboutMediclinicActivity);
        host.tap("moreabout_mediclinic_rl3");
        assertTrue(host.front() instanceof HelplineActivity);
        host.tap("call_button");
        assertEquals(Intent.ACTION_DIAL, lastOther().getAction());
        assertEquals("tel:0005550100", lastOther().getDataString());
        host.back();
        assertTrue(host.front() instanceof MainMediclinicActivity);
        // The title-bar icon leaves the section for the week details screen.
        host.tap("titlebar_icon_image");
        assertTrue(host.front() instanceof WeekDetailsActivity);
    }

    /** The other clinic rows (nearest clinic, contact numbers, pre-admission with the parent's name and surname) and the section header buttons. */
    @Test
    public void otherRowsAndHeader() {
        host.tap("titlebar_button1");
        host.tap("main_mediclinic_rl2");
        assertTrue(host.front() instanceof FindNearestActivity);
        host.back();
        host.tap("main_mediclinic_rl3");
        assertTrue(host.front() instanceof ContactNumbersActivity);
        host.tap("call_button");
        assertEquals(Intent.ACTION_DIAL, lastOther().getAction());
        host.tap("twobnt_titlebar_button1");
        assertTrue(host.front() instanceof MainMediclinicActivity);
        host.tap("main_mediclinic_rl4");
        assertTrue(host.front() instanceof PreAdmissionActivity);
        String screen = host.screen();
        // The pre-admission page is loaded with the parent's name and surname in its query string;
        // the screen dump is the failure message, so a mismatch shows what was loaded.
        assertTrue(screen, screen.contains("web website_webView: https://forms.hospital.example/PreAdmission/MobilePersonal.aspx?name=Anna&surname=Smith\n"));
        host.back(); // closes the page's "Loading..." dialog
        host.tap("twobnt_titlebar_button1");
        assertTrue(host.front() instanceof MainMediclinicActivity);
        // The header's other title-bar buttons lead to tools and to settings, and back from
        // settings reaches week details.
        host.tap("titlebar_button2");
        assertTrue(host.front() instanceof ToolsListActivity);
        host.tap("titlebar_button3");
        assertTrue(host.front() instanceof SettingsActivity);
        host.back();
        assertTrue(host.front() instanceof WeekDetailsActivity);
    }
}
