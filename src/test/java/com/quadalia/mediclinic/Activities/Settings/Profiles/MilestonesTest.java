/*
 * Exercises a born baby's milestones from end to end. The first test adds a milestone with a date,
 * notes and a photo, then opens it in the list, edits it twice and deletes it. The second test
 * gives a photo to a milestone stored without one. Each save returns to AllMilestonesActivity
 * while the upload happens later, so the first test polls the server records in short waits before
 * checking them. open is the shared way into a milestone's edit screen.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;

import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.AddBabyDetailsSaveTest;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.BornBabyScreensTest;
import com.quadalia.mediclinic.AppHost;
import com.quadalia.mediclinic.AppTestCase;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.Journeys;
import com.quadalia.mediclinic.Utils.AppSession;
import com.quadalia.mediclinic.Utils.Commons;
import com.quadalia.mediclinic.Utils.Models.Milestone;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** A born baby's milestones, from Manage profiles → Your baby. */
public class MilestonesTest extends AppTestCase {
    /** Opens a milestone of the list (its text) for editing. */
    static void open(AppHost host, int group) {
        // Taps the heading text of the given group, which opens the edit screen. Picking the list
        // row instead only expands or collapses it.
        host.tap("textview_milestoneheading", group);
    }

    @Test
    public void milestoneAddedEditedAndDeleted() {
        BornBabyScreensTest.toManageProfiles(host);
        BornBabyScreensTest.row(host, 1);
        host.tap("your_baby_button_MILESTONES");
        host.tap("button_addamilestone");
        // Detail choice 1 is the one that later appears in the list as First smile.
        host.pick("button_milestone_detail", 1);
        host.tap("button_milestone_date");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        host.date(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
        // The date button shows the picked day in dd.MM.yyyy form, and the same string is reused
        // to check the edit screen.
        String shown = new SimpleDateFormat("dd.MM.yyyy", Locale.US).format(day.getTime());
        assertEquals(shown, host.text("button_milestone_date"));
        host.tap("milestone_notes_short");
        host.type("milestone_notes", "At grandma's");
        // Harmless mistake: no photo.
        host.tap("milestone_save_btn");
        AddBabyDetailsSaveTest.ok(host, "Please add a photo for this milestone.");
        host.tap("button_milestone_addphoto");
        host.tap("choose_from_library");
        host.pickImage("smile.jpg", AppHost.photo(200, 150, 0xCC3366));
        host.tap("milestone_save_btn");
        assertTrue(host.front() instanceof AllMilestonesActivity);
        assertTrue(host.text().contains("First smile"));
        long parentId = server.accountId(Journeys.EMAIL);
        // Polls up to 50 times, waiting 0.1 each time, until the server holds a Milestone for this
        // parent. If none arrives, the get(0) that follows fails.
        for (int i = 0; i < 50 && server.records("Milestone", parentId).isEmpty(); i++) host.waitFor(0.1);
        assertEquals("At grandma's", server.records("Milestone", parentId).get(0).get("MilestoneNote"));
        // The row opens to show the milestone's details, and closes again.
        host.pick("expandable_listView", 0);
        assertTrue(host.text(), host.text().contains("At grandma's"));
        host.pick("expandable_listView", 0);
        assertFalse(host.text(), host.text().contains("At grandma's"));

        // Edit: new notes, same photo and date.
        open(host, 0);
        // The edit screen reloads the saved date in the same dd.MM.yyyy form.
        assertEquals(shown, host.text("button_milestone_date"));
        host.tap("milestone_notes_short");
        host.type("milestone_notes", "At grandma's, in the garden");
        host.tap("milestone_save_btn");
        assertTrue(host.front() instanceof AllMilestonesActivity);
        // The list shows the date as yyyy-MM-dd, which is a different format from the one on the
        // edit button.
        String stored = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
        assertTrue(host.text(), host.text().contains(stored));
        // Edit again: a new photo replaces the old one.
        long photoId = ((Number) server.records("Photo", parentId).get(0).get("ObjectId")).longValue();
        // Reopens the same milestone. The photo id read just before is the one that is expected to
        // be deleted.
        open(host, 0);
        host.tap("button_milestone_addphoto");
        host.tap("choose_from_library");
        host.pickImage("smile2.jpg", AppHost.photo(150, 200, 0x33CC66));
        host.tap("milestone_save_btn");
        assertTrue(host.front() instanceof AllMilestonesActivity);
        host.waitFor(1);
        assertEquals("At grandma's, in the garden", server.records("Milestone", parentId).get(0).get("MilestoneNote"));
        // Replacing the photo must send a DELETE for the old photo id under this parent, and the
        // server's request log must record it.
        assertTrue(server.requests().contains("DELETE /api/Photo?parentId=" + parentId + "&photoId=" + photoId));

        open(host, 0);
        host.tap("milestone_del_btn");
        host.button("OK");
        assertTrue(host.front() instanceof AllMilestonesActivity);
        // The list is empty once its only milestone is deleted. The server deletion is polled for
        // afterwards, because it arrives later.
        assertEquals(0, ((ExpandableListView) host.view("expandable_listView")).getCount());
        for (int i = 0; i < 50 && !server.records("Milestone", parentId).isEmpty(); i++) host.waitFor(0.1);
        assertTrue(server.records("Milestone", parentId).isEmpty());
    }

    @Test
    public void milestoneWithoutPhotoGetsOneOnEdit() {
        BornBabyScreensTest.toManageProfiles(host);
        BornBabyScreensTest.row(host, 1);
        // A milestone recorded without a photo (as one downloaded from the server may be).
        AppDBManager db = AppDBManager.getInstance();
        // The database is opened before the test writes to it directly. It is opened again before
        // the final read.
        db.openDatabase();
        Milestone m = new Milestone();
        // Ties the milestone to the current baby id, taken from preferences (-1 if the key is
        // missing), and to the session's parent.
        m.localBabyId = host.app.getSharedPreferences("MEDICLINIC_PREF", 0).getLong("BABY_LOCAL_ID_KEY", -1);
        m.localParentId = AppSession.getInstance().localParentId;
        m.title = "First laugh";
        m.description = "";
        m.note = "";
        // All three timestamps get the same current time, in the stored string form that Commons
        // produces.
        m.date = m.createdAt = m.modifiedAt = Commons.formattedStringFromLocalLong(System.currentTimeMillis());
        // The returned local id is kept so the milestone's photos can be looked up at the end.
        m.Id = db.insertOrUpdateMilestone(m);
        host.tap("your_baby_button_MILESTONES");
        open(host, 0);
        assertTrue(host.front() instanceof AddMilestoneActivity);
        host.tap("button_milestone_addphoto");
        host.tap("choose_from_library");
        host.pickImage("laugh.jpg", AppHost.photo(200, 150, 0x3366CC));
        host.tap("milestone_save_btn");
        assertTrue(host.front() instanceof AllMilestonesActivity);
        db.openDatabase();
        // Exactly one photo row must now be linked to that milestone.
        assertEquals(1, db.getPhotosByLocalMilestoneId(m.Id).size());
    }
}
