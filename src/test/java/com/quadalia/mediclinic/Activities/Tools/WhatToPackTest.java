/*
 * Ticks two items in the what-to-pack list and shares the ticked ones. The mail intent, wrapped in
 * a chooser, must list them numbered one per line. Adding them as a reminder must fill its notes
 * comma-separated, and saving returns to the tools menu.
 */
package com.quadalia.mediclinic.Activities.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ExpandableListView;

import com.quadalia.mediclinic.Activities.Settings.Profiles.Parent.ReminderActivity;
import com.quadalia.mediclinic.AppTestCase;
import com.quadalia.mediclinic.Journeys;

import org.junit.Test;

/** Tick items to pack, share the ticked list by mail, and add the ticked items as a reminder. */
public class WhatToPackTest extends AppTestCase {
    @Test
    public void tickedItemsAreSharedAndAddedAsReminder() {
        Journeys.loginFresh(host);
        Journeys.toHome(host, "button_girl");
        host.tap("titlebar_button2");
        host.tap("tools_wtp_item");
        assertTrue(host.front() instanceof WhatToPackActivity);

        // The test expects list positions 2 and 4 to be Nightwear and Slippers. Both outputs below
        // list them in that order.
        host.pick("listView", 2);
        host.pick("listView", 4);

        host.tap("twobnt_titlebar_image");
        host.tap("whattopackmail_share");
        // The chooser opens no activity of the app, so AppHost records it in otherIntents. The
        // mail intent it offers sits in its EXTRA_INTENT.
        Intent chooser = host.otherIntents.get(host.otherIntents.size() - 1);
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("1) Nightwear\n2) Slippers\n", mail.getStringExtra(Intent.EXTRA_TEXT));

        ExpandableListView list = (ExpandableListView) host.view("listView");
        // Moving the selection to the last position scrolls the list to its end, and settle() lays
        // it out before the add button is looked up.
        list.setSelection(list.getCount() - 1);
        host.settle();
        host.tap("addselecteditems_button");
        assertTrue(host.front() instanceof ReminderActivity);
        assertEquals("Nightwear, Slippers", host.text("reminder_notes"));
        host.tap("reminder_save_btn");
        // Saving a reminder opened from this tool returns to the tools list, not the calendar.
        assertTrue(host.front() instanceof ToolsListActivity);
    }
}
