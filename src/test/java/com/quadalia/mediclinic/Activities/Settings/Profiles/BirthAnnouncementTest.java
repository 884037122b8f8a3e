/*
 * Walks a born baby's birth announcement through SMS and then e-mail and checks the intents the
 * app hands to the system. Both channels use the same contact screen. Entries are typed or picked
 * from contacts, checked when added, and listed. Announce joins the list into one smsto or mailto
 * address. Between the two runs the stored parent gets a hospital and a region. This shows that
 * the sentence naming them is left out before that change and added after it.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.AddBabyDetailsSaveTest;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.BirthAnnouncementActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.Baby.BornBabyScreensTest;
import com.quadalia.mediclinic.AppTestCase;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.beans.ParentDetails;

import org.junit.Test;

/** Announcing a born baby's birth by SMS and by e-mail, from Manage profiles → Your baby. */
public class BirthAnnouncementTest extends AppTestCase {
    /** Types an entry into the field (the user taps it first, so it has the focus) and adds it. */
    private void add(String entry) {
        host.view("type_contact").requestFocus();
        host.type("type_contact", entry);
        // Add checks the entry against the current channel before listing it. An empty or badly
        // formed entry gets a notice instead of a row.
        host.tap("add_contact");
    }

    /**
     * The contacts ListView is looked up again on every call, so counts and children reflect its
     * current state.
     */
    private ListView list() {
        return (ListView) host.view("listviewcontacts");
    }

    @Test
    public void birthAnnouncedBySmsAndEmailToTypedAndPickedContacts() {
        BornBabyScreensTest.toManageProfiles(host);
        // Row 1 of Manage profiles leads to the baby; ParentProfileTest uses row 0 for the parent.
        BornBabyScreensTest.row(host, 1);
        host.tap("your_baby_button_ANNOUNCE_BIRTH");
        assertTrue(host.front() instanceof BirthAnnouncementActivity);
        host.tap("button_sms");
        host.tap("button_next");
        assertTrue(host.front() instanceof AnnouncementContactActivity);
        // Harmless mistake: nothing typed.
        add("");
        AddBabyDetailsSaveTest.ok(host, "Please enter a phone number.");
        add("0825550100");
        add("0825550199");
        host.tap("twobnt_titlebar_image");
        // The picked contact's number joins the two typed ones, which gives three rows.
        host.pickContact("Ben Miller", "0825550111");
        assertEquals(3, list().getCount());
        // The typed number added second is deleted again.
        list().getChildAt(1).findViewById(R.id.del_contact).performClick();
        // settle lets the confirmation dialog from the click appear before Yes is pressed.
        host.settle();
        host.button("Yes");
        assertEquals(2, list().getCount());
        assertTrue(host.text(), host.text().contains("Ben Miller"));
        // The list is cleared so that index 0 after Announce is the announcement intent and not an
        // earlier one.
        host.otherIntents.clear();
        host.tap("btn_announcebirth");
        Intent sms = host.otherIntents.remove(0);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto", sms.getData().getScheme());
        // The latest entry added comes first in the list. The remaining recipients are the picked
        // number and then the first typed number, joined with ';'.
        assertEquals("0825550111;0825550100", sms.getData().getSchemeSpecificPart());
        String text = sms.getStringExtra("sms_body");
        assertTrue(text, text.startsWith("It's a girl!\nWe are happy to announce the birth of Mia on "));
        assertTrue(text, text.endsWith("Weight: 3.25 kg, length: 50.5 cm."));
        // This parent has no hospital and region yet.
        assertFalse(text, text.contains("Our baby was born at"));

        // The hospital and region are written straight to the database. Going back afterwards
        // makes the e-mail run read the updated parent.
        ParentDetails parent = AppDBManager.getInstance().getParentDetails();
        parent.setPARENT_PREFMEDICLINIC("Jacaranda Maternity Hospital");
        parent.setPARENT_REGION_NAME("Gauteng");
        AppDBManager.getInstance().insertOrUpdateParentDetails(parent);
        host.back();
        assertTrue(host.front() instanceof BirthAnnouncementActivity);
        host.tap("button_email");
        host.tap("button_next");
        add("ben@");
        // "ben@" has no domain, so it is refused and never listed.
        AddBabyDetailsSaveTest.ok(host, "Please enter a valid email address.");
        add("gran@example.org");
        host.tap("twobnt_titlebar_image");
        host.pickContact("Ben Miller", "ben@example.org");
        assertTrue(host.text(), host.text().contains("Ben Miller"));
        host.otherIntents.clear();
        host.tap("btn_announcebirth");
        // The mail intent arrives wrapped in a chooser, so EXTRA_INTENT is unwrapped; the SMS
        // intent came unwrapped.
        Intent mail = host.otherIntents.remove(0).getParcelableExtra(Intent.EXTRA_INTENT);
        // Again the latest entry added comes first: the picked address, then the typed one.
        assertEquals("ben@example.org;gran@example.org", mail.getData().getSchemeSpecificPart());
        assertEquals("It's a girl!", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT), mail.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "Our baby was born at Jacaranda Maternity Hospital in Gauteng. Weight: 3.25 kg, length: 50.5 cm."));
    }
}
