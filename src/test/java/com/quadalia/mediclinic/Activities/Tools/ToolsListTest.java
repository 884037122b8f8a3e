/*
 * From home, the Tools menu must open each tool's exact activity class, and back must return to
 * the menu every time. It then follows the title-bar buttons: from Tools to Settings, on to the
 * main screen, and back through Tools to the week screen.
 */
package com.quadalia.mediclinic.Activities.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quadalia.mediclinic.Activities.Mediclinic.MainMediclinicActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.ContractionTimerActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.SettingsActivity;
import com.quadalia.mediclinic.Activities.WeekDetails.WeekDetailsActivity;
import com.quadalia.mediclinic.AppTestCase;
import com.quadalia.mediclinic.Journeys;

import org.junit.Test;

/** The Tools menu, reached from home, opens each tool; the section header buttons lead to the sections. */
public class ToolsListTest extends AppTestCase {
    @Test
    public void toolsMenuOpensEachToolAndHeaderButtonsLeadToSections() {
        Journeys.loginFresh(host);
        Journeys.toHome(host, "button_girl");
        host.tap("titlebar_button2");
        assertTrue(host.front() instanceof ToolsListActivity);

        // Each row pairs a menu item's id name with the activity class it must open.
        Object[][] rows = {{"tools_faq_item", FAQActivity.class}, {"tools_wtp_item", WhatToPackActivity.class},
                {"tools_wt_item", EnterWeightActivity.class}, {"tools_ct_item", ContractionTimerActivity.class},
                {"tools_calendar_item", CalendarActivity.class}};
        for (Object[] row : rows) {
            host.tap((String) row[0]);
            // Compares classes exactly, so a subclass of the expected activity would fail.
            assertEquals(row[1], host.front().getClass());
            // Back must return to the tools list before the next row is tapped.
            host.back();
            assertTrue(host.front() instanceof ToolsListActivity);
        }

        host.tap("titlebar_button3");
        assertTrue(host.front() instanceof SettingsActivity);
        // On the settings screen, titlebar_button2 and then titlebar_button1 must end on
        // MainMediclinicActivity.
        host.tap("titlebar_button2");
        host.tap("titlebar_button1");
        assertTrue(host.front() instanceof MainMediclinicActivity);
        host.tap("titlebar_button2");
        // From Tools, the title icon leads to the week screen.
        host.tap("titlebar_icon_image");
        assertTrue(host.front() instanceof WeekDetailsActivity);
    }
}
