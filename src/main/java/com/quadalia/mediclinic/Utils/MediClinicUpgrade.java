/*
 * Moves one user's data from the old local SQLite tables into the new data model, and does so only
 * while the stored version code is not positive. performUpgrade reads each old table through a
 * private reader. Each reader runs a SELECT * and returns null when the table has no rows. The new
 * records are built in a fixed order: parent, babies, milestones, vaccinations, BMI entries,
 * calendar events, then photos. Every new record carries the parent's local id and fresh created
 * and modified timestamps, and each child record is queued as NEW for sync, photos only after they
 * are read back. Vaccination ids changed in memory feed the calendar step and old milestone ids
 * feed the milestone photo step, so the steps must keep their order.
 */
package com.quadalia.mediclinic.Utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.util.Log;

import com.quadalia.mediclinic.ApplicationClass;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.DataStore.PreferenceManager;
import com.quadalia.mediclinic.R;
import com.quadalia.mediclinic.Utils.Models.BabyDetail;
import com.quadalia.mediclinic.Utils.Models.BmiData;
import com.quadalia.mediclinic.Utils.Models.CalendarEvent;
import com.quadalia.mediclinic.Utils.Models.Milestone;
import com.quadalia.mediclinic.Utils.Models.Photo;
import com.quadalia.mediclinic.Utils.Models.SyncRecordType;
import com.quadalia.mediclinic.Utils.Models.Vaccination;
import com.quadalia.mediclinic.beans.Original_Baby_Table;
import com.quadalia.mediclinic.beans.Original_BmiTable;
import com.quadalia.mediclinic.beans.Original_CalendarEvent;
import com.quadalia.mediclinic.beans.Original_MilestoneDetailsTable;
import com.quadalia.mediclinic.beans.Original_Milestone_Photos_Table;
import com.quadalia.mediclinic.beans.Original_ParentDetailsTable;
import com.quadalia.mediclinic.beans.Original_VaaccinationDetailsTable;
import com.quadalia.mediclinic.beans.ParentDetails;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

/**
 * Holds only static members: one public entry point and private readers for the old tables. Each
 * reader opens the writable database from AppDBManager's singleton instance.
 */
public class MediClinicUpgrade {

    /**
     * Runs the migration block and then writes three preferences whether or not the block ran:
     * COMPLETE_INFO_AT_START_UP_KEY set to 132, VERSION_CODE_KEY set to 1225044113 and
     * UPGRADE_IN_PROGRESS_KEY set to true. The version code written is positive, so any later call
     * skips the migration block. This also holds when no old parent row existed.
     */
    public static void performUpgrade() {

        // The application context is reused for every preference read and write and for the hair
        // and eye colour string arrays read in the baby step.
        Context context = ApplicationClass.getAppContext();
        //Get version key to find out the version of existing database
        int versionCode = PreferenceManager.LoadIntPreferences(context, "VERSION_CODE_KEY");

        // Shared output format for every migrated date. The date part is formatted as yyyy-MM-dd
        // and the literal T00:00:00 is appended, so 5 March 2015 becomes 2015-03-05T00:00:00.
        // SimpleDateFormat uses the device's default time zone, so the calendar day comes from
        // local time.
        SimpleDateFormat simpleDateFormatter =  new SimpleDateFormat("yyyy-MM-dd");

        // Migration runs only while the stored version code is zero or negative. The version code
        // is written only after this block finishes, so if the process stops midway, the next call
        // starts the whole migration again from the top. Without an old parent row there is
        // nothing to migrate.
        if (versionCode <= 0 && getOldParent() != null){
            //General db for the upgrade
            ParentDetails parent;

            //Old db class files
            Original_ParentDetailsTable originalParent;

            //Do All Upgrade related steps here
            //////////////////////////////////////////////////////////////////////////////////////////////

            AppDBManager.getInstance().deleteAllNewTables();
            // The parent is built and saved before any child record because babies, milestones,
            // vaccinations, BMI entries, calendar events and photos all take the parent's local id
            // from it.
            parent = new ParentDetails();

            //Parent Upgrade Started
            //Read Data of Old Parent
            originalParent = getOldParent();

            //*****************************************************************************************************
            //Prepare New Parent Entity
            parent.PARENT_LOCAL_ID = originalParent.Local_ID;
            // Name, contact, location, clinic, ID number and promotion fields are copied as they
            // are from the old row. Only the birth date and gender need converting.
            parent.PARENT_NAME = originalParent.Name;
            parent.PARENT_SUR_NAME = originalParent.SurName;
            parent.PARENT_EMAIL_ID = originalParent.Email_ID;
            // DOB is a long holding epoch milliseconds, and DateFormat.format accepts any Number
            // as milliseconds. For example, 1425513600000 gives 2015-03-05T00:00:00 when the
            // default zone is UTC.
            String dob = simpleDateFormatter.format(originalParent.DOB) + "T00:00:00";
            parent.PARENT_DOB = dob;
            // The old table stores gender as a string, so Integer.valueOf parses it before the
            // conversion. A non-numeric value throws NumberFormatException out of performUpgrade
            // before the final preferences are written.
            parent.PARENT_GENDER = MediclinicUtils.convertThemeToGender(Integer.valueOf(originalParent.Gender));
            parent.PARENT_COUNTRY_ID = originalParent.Country_ID;
            parent.PARENT_COUNTRY_NAME = originalParent.Country_Name;
            parent.PARENT_REGION_ID = originalParent.Region_ID;
            parent.PARENT_REGION_NAME = originalParent.Region_Name;
            parent.PARENT_PREFMEDICLINIC = originalParent.PrefMediclinic;
            parent.PARENT_CELLULAR_NUMBER = originalParent.CellNumber;
            parent.PARENT_RECEIVE_PROMOTIONS = originalParent.ReceivePromotions;
            parent.PARENT_PROMOTIONS_SMS = originalParent.Promotions_SMS;
            parent.PARENT_PROMOTIONS_EMAIL = originalParent.Promotions_EMAIL;
            parent.PARENT_ID_NUMBER = originalParent.IDNumber;
            // These first height and weight strings are replaced after the vaccination step with
            // the values read from HEIGHT_PREF and PREPREGNANCYWEIGHT_PREF, and the parent is then
            // saved a second time.
            parent.PARENT_HEIGHT = "0";
            parent.PARENT_WEIGHT = "0.0";
            parent.PARENT_DEVICE_LANGUAGE = "en";
            //Set Current timestamp
            String currentTimeStamp = Commons.formattedStringFromLocalLong(Calendar.getInstance().getTimeInMillis());
            // One timestamp string serves as both the created and the modified date. Each later
            // record takes its own fresh timestamp the same way, so the timestamps rise across the
            // migration.
            parent.PARENT_MODIFIED_DATE = currentTimeStamp;
            parent.PARENT_CREATED_DATE = currentTimeStamp;
            //End of Prepare New Parent Entity

            //Save the new Parent to database
            parent.PARENT_LOCAL_ID = AppDBManager.getInstance().insertOrUpdateParentDetails(parent);

            //Update AppSession
            AppSession.getInstance().localParentId = parent.PARENT_LOCAL_ID;
            //Parent Upgrade End

            //*****************************************************************************************************
            //Babies Upgrade Started
            //First Get the Old Babies in an ArrayList
            ArrayList<Original_Baby_Table> oldBabies = getOldBabies();
            // getOldBabies returns null, not an empty list, when Baby_Table has no rows, so this
            // check skips the whole step. The milestone, vaccination and baby photo steps test the
            // same variable.
            if (oldBabies != null){
                //Read the Babies data
                for (Original_Baby_Table oldBaby : oldBabies) {

                    // The old table stores hair and eye colours as index strings into these
                    // resource arrays. The new record stores the array entry that the index
                    // selects.
                    String[] hair_colours = context.getResources().getStringArray(R.array.hair_colour);
                    String[] eye_colours = context.getResources().getStringArray(R.array.eye_colour);

                    //Prepare Baby
                    BabyDetail newBaby = new BabyDetail();
                    // The old local id is offered as the new baby's id. Later steps set
                    // localBabyId from the old Baby_Local_Id, so those records point at this baby
                    // as long as the save keeps the given id.
                    newBaby.Id = oldBaby.Baby_Local_Id;
                    newBaby.babyName = oldBaby.Name;
                    newBaby.weight = oldBaby.Born_Weight;
                    newBaby.length = oldBaby.Born_Height;

                    //Convert Long Birthday into FormattedString
                    Date date = new Date(oldBaby.DOB);
                    // The long DOB is wrapped in a Date, which gives the same result as the
                    // parent's conversion: 1425513600000 becomes 2015-03-05T00:00:00 when the
                    // default zone is UTC.
                    String babyBithdate = simpleDateFormatter.format(date) + "T00:00:00";
                    newBaby.birthDate = babyBithdate;

                    // Gender is already an int in Baby_Table, so it goes to the converter
                    // directly, without the string parsing the parent needs.
                    newBaby.gender = MediclinicUtils.convertThemeToGender(oldBaby.Gender);
                    // An old age of -1 is stored as 0 and every other value is copied, so -1
                    // becomes 0 and 3 stays 3.
                    newBaby.age = oldBaby.Age == -1 ? 0 : oldBaby.Age;
                    // The stored string is parsed as an array index, so a Hair_Colour of "2"
                    // selects hair_colours[2]. Eye colour uses the same lookup on the next line.
                    newBaby.hairColor = hair_colours[Integer.valueOf(oldBaby.Hair_Colour)];
                    newBaby.eyeColor = eye_colours[Integer.valueOf(oldBaby.Eye_Colour)];
                    newBaby.isBabyBorn = oldBaby.Is_baby_born;
                    // Babies link to the parent by the local id the first parent save returned,
                    // and by PARENT_SERVER_ID as it stands on the in-memory parent.
                    newBaby.localParentId = parent.PARENT_LOCAL_ID;
                    newBaby.parentId = parent.PARENT_SERVER_ID;
                    // Photo_Id holds the path of the baby's picture, or null. Only its
                    // presence is recorded here; the file itself is moved and linked in the photo
                    // step further down.
                    newBaby.hasPhoto = oldBaby.Photo_Id != null && !oldBaby.Photo_Id.isEmpty();
                    //Set Current timestamp
                    String currentTimeStamp1 = Commons.formattedStringFromLocalLong(Calendar.getInstance().getTimeInMillis());
                    // After the timestamps are set, the baby is written with updateBabyDetail and
                    // queued in the sync table as NEW, keyed by its id and objectId.
                    newBaby.modifiedAt = currentTimeStamp1;
                    newBaby.createdAt = currentTimeStamp1;

                    //Save the baby to database
                    AppDBManager.getInstance().updateBabyDetail(newBaby);

                    //Insert baby details in syncQueue Table
                    AppDBManager.getInstance().insertOrUpdateSyncQueue(newBaby.Id, newBaby.objectId, "NEW", SyncRecordType.BabyDetail);
                }
            }
            //Babies Upgrade End

            //*****************************************************************************************************
            //Milestone Upgrade Started
            //Read Milestone Data
            ArrayList<Original_MilestoneDetailsTable> oldMilestoneDetails = getOldMilestoneDetails();
            // Milestones are matched to babies by a nested scan in which each baby walks the whole
            // milestone list. With 3 babies and 10 milestones that is 30 comparisons. A milestone
            // whose Baby_Local_Id matches none of the old babies is not migrated. The step is
            // skipped if either list is null.
            if (oldMilestoneDetails != null && oldBabies != null){
                //for each baby read milestones seperately
                //Babies exist 1 or more, and milestones also exist 1 or more for each baby
                for (Original_Baby_Table oldBaby : oldBabies) {

                    for (Original_MilestoneDetailsTable oldMilestone : oldMilestoneDetails) {
                        //Baby has milestone
                        if (oldMilestone.Baby_Local_Id == oldBaby.Baby_Local_Id){
                            //Prepare Milestone
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

                            Milestone newMilestone = new Milestone();
                            // The old Milestone_ID is carried over as the new Id. The milestone
                            // photo step later looks milestones up with getMilestoneByLocalId
                            // using this same old value.
                            newMilestone.Id = oldMilestone.Milestone_ID;
                            newMilestone.title = oldMilestone.Milestone_Title;
                            newMilestone.description = oldMilestone.Milestone_Description;
                            newMilestone.note = oldMilestone.Milestone_Notes;
                            try {
                                // The old date text is read as dd.MM.yyyy and rewritten in the
                                // shared format, so "05.03.2015" becomes "2015-03-05T00:00:00". If
                                // parsing throws, only the stack trace is printed, date keeps its
                                // initial value on the new Milestone, and the milestone is still
                                // saved and queued.
                                newMilestone.date = simpleDateFormatter.format(dateFormat.parse(oldMilestone.Milestone_Date)) + "T00:00:00";
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // localBabyId and babyId both come from the baby whose id matched, so
                            // the milestone keeps its link to that child under both the local and
                            // the server keys.
                            newMilestone.localBabyId = oldBaby.Baby_Local_Id;
                            newMilestone.babyId = oldBaby.Baby_Id;
                            newMilestone.localParentId = parent.PARENT_LOCAL_ID;
                            newMilestone.parentId = parent.PARENT_SERVER_ID;
                            //Set Current timestamp
                            String currentTimeStamp2 = Commons.formattedStringFromLocalLong(Calendar.getInstance().getTimeInMillis());
                            newMilestone.modifiedAt = currentTimeStamp2;
                            newMilestone.createdAt = currentTimeStamp2;

                            //Save the milestone Detail
                            AppDBManager.getInstance().insertMilestone(newMilestone);

                            //Insert milestone details in syncQueue Table
                            AppDBManager.getInstance().insertOrUpdateSyncQueue(newMilestone.Id, newMilestone.objectId, "NEW", SyncRecordType.Milestone);
                        }
                    }
                }
            }
            //Milestone Upgrade Completed

            //*****************************************************************************************************
            //Vaccination Upgrade Started
            //Read Vaccination Data
            ArrayList<Original_VaaccinationDetailsTable> oldVaccinations = getOldVaccinations();
            // This uses the same nested match as milestones: every baby scans the full vaccination
            // list and migrates the rows whose Baby_Local_Id equals its own. The oldVaccinations
            // list stays in scope because the calendar step reuses the same objects, including any
            // ids changed here.
            if (oldVaccinations != null && oldBabies != null){

                //for each baby read vaccinations seperately
                //Babies exist 1 or more, and vaccinations also exist 1 or more for each baby
                for (Original_Baby_Table oldBaby : oldBabies) {

                    for (Original_VaaccinationDetailsTable oldVaccination : oldVaccinations) {
                        //Baby has vaccination
                        if (oldVaccination.Baby_Local_Id == oldBaby.Baby_Local_Id){
                            //Prepare Vaccination
                            Vaccination newVaccination = new Vaccination();
                            // The old Vaccination_ID is offered as the new id. The save below
                            // returns the id actually used, and that value decides whether the
                            // in-memory record changes.
                            newVaccination.Id = oldVaccination.Vaccination_ID;
                            newVaccination.localBabyId = oldVaccination.Baby_Local_Id;
                            newVaccination.title = oldVaccination.Vaccination_Title;
                            newVaccination.note = oldVaccination.Vaccination_Notes;
                            // The old boolean status is stored as an int: true gives 1 and false
                            // gives 0.
                            newVaccination.status = oldVaccination.Vaccination_Status ? 1:0;
                            // Both old dates are epoch-millisecond longs converted to the
                            // preferred record date format. The old reminder date becomes the new
                            // start date, and the completion date keeps its role.
                            newVaccination.startDate = Commons.preferredRecordDateFormatStringFromLong(oldVaccination.Vaccination_Reminder_Date, true);
                            newVaccination.completionDate = Commons.preferredRecordDateFormatStringFromLong(oldVaccination.Vaccination_Completion_Date, true);
                            newVaccination.babyId = oldBaby.Baby_Id;
                            newVaccination.localParentId = parent.PARENT_LOCAL_ID;
                            newVaccination.parentId = parent.PARENT_SERVER_ID;
                            //Set Current timestamp
                            String currentTimeStamp4 = Commons.formattedStringFromLocalLong(Calendar.getInstance().getTimeInMillis());
                            newVaccination.createdAt = currentTimeStamp4;
                            newVaccination.modifiedAt = currentTimeStamp4;

                            //Save the vaccination Detail
                            long newVaccinationId = AppDBManager.getInstance().insertOrUpdateVaccination(newVaccination);
                            long oldVaccinationId = oldVaccination.Vaccination_ID;

                            // When the save returns an id of zero or more that differs from the
                            // old one, the in-memory old record takes the new id, cast to int. For
                            // example, old id 7 saved as row 12 makes Vaccination_ID 12. A
                            // negative return leaves the old id in place. The sync queue entry
                            // just below uses this field, and so does the calendar step's
                            // getVaccinationByLocalId.
                            if (newVaccinationId >= 0 && newVaccinationId != oldVaccinationId){
                                //Update the in-memory Vaccination ID from New inserted one, as this ID will be used in Calendar Update
                                oldVaccination.Vaccination_ID = (int) newVaccinationId;
                            }

                            //Insert vaccination details in syncQueue Table
                            AppDBManager.getInstance().insertOrUpdateSyncQueue(oldVaccination.Vaccination_ID, newVaccination.objectId, "NEW", SyncRecordType.Vaccination);
                        }
                    }
                }
            }

            // With every vaccination written, the parent's weight and height are taken from the
            // strings saved in preferences and the parent row is written again through the same
            // insert-or-update call. This time the returned id is not stored back on the parent.
            parent.PARENT_WEIGHT = PreferenceManager.LoadStringPreferences(context, "PREPREGNANCYWEIGHT_PREF");
            parent.PARENT_HEIGHT = PreferenceManager.LoadStringPreferences(context, "HEIGHT_PREF");
            AppDBManager.getInstance().insertOrUpdateParentDetails(parent);
            //Vaccination Upgrade Completed

            //*****************************************************************************************************
            //BMI and Weight Upgrade Started
            //Read BMI Data
            ArrayList<Original_BmiTable> oldBmis = getOldBMIData();
            // BMI rows are not tied to babies, so this step runs even when the old baby list is
            // null.
            if (oldBmis != null){
                for (Original_BmiTable oldBmi : oldBmis) {
                    //Prepare Bmi
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

                    // The old id is offered first and then replaced by the id the save returns,
                    // before the sync queue entry is written with it.
                    BmiData newBmi = new BmiData();
                    newBmi.Id = oldBmi.id;
                    // The old table stores weight as text, so it is parsed here: "62.5" becomes
                    // 62.5. A value that is not a number throws NumberFormatException out of
                    // performUpgrade.
                    newBmi.weight = Double.parseDouble(oldBmi.weight);
                    try {
                        // The old date text is read with the same yyyy-MM-dd pattern and rewritten
                        // with the time suffix appended, so "2015-03-05" becomes
                        // "2015-03-05T00:00:00". On ParseException only the stack trace is printed
                        // and the record is still saved.
                        newBmi.bmiDate = simpleDateFormatter.format(dateFormat.parse(oldBmi.date)) + "T00:00:00";
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The week is also stored as text and parsed to an int, so "12" becomes 12.
                    // Non-numeric text throws NumberFormatException.
                    newBmi.week = Integer.valueOf(oldBmi.week);
                    newBmi.localParentId = parent.PARENT_LOCAL_ID;
                    // parentId is set to 0 here, while the other migrated records copy
                    // PARENT_SERVER_ID.
                    newBmi.parentId = 0;
                    //Set Current timestamp
                    String currentTimeStamp5 = Commons.formattedStringFromLocalLong(Calendar.getInstance().getTimeInMillis());
                    newBmi.createdAt = currentTimeStamp5;
                    newBmi.modifiedAt = currentTimeStamp5;

                    //Save the bmiData Detail
                    newBmi.Id = AppDBManager.getInstance().insertOrUpdateBmiData(newBmi);

                    //Insert bmiData details in syncQueue Table
                    AppDBManager.getInstance().insertOrUpdateSyncQueue(newBmi.Id, newBmi.objectId, "NEW", SyncRecordType.BMIData);
                }
            }
            //BMI and Weight Upgrade Completed

            //*****************************************************************************************************
            //CalendarEvent Upgrade Started
            //Read Calendar Events Data
            ArrayList<Original_CalendarEvent> oldCalendarEvents = getOldCalendarEvents();
            // Only event types 118, 116 and 117 are migrated, and rows with any other event_type
            // are dropped. The three branches differ in how they fill message, location and end
            // time, and only 118 links the event to a vaccination.
            if (oldCalendarEvents != null){
                for (Original_CalendarEvent oldCalendarEvent : oldCalendarEvents) {
                    // A type 118 event is created only when a vaccination's Event_ID names it, so
                    // an event of this type with no matching vaccination is dropped. If two
                    // vaccinations point at the same event, it is saved once for each of them.
                    if (oldCalendarEvent.event_type == 118 && oldVaccinations != null){
                        //event needs to be linked with vaccination only, prepare calendar event and insert
                        for (Original_VaaccinationDetailsTable oldVaccination : oldVaccinations) {
                            if (oldVaccination.Event_ID == oldCalendarEvent.id){
                                //Prepare Calendar Event
                                CalendarEvent newCalEvent = new CalendarEvent();
                                // notificationId is the old id plus one, so old id 41 gives 42;
                                // Id becomes the row id the save returns.
                                newCalEvent.Id = oldCalendarEvent.id + 1;
                                // start and end are epoch-millisecond longs formatted with the
                                // preferred record format. The reminder time is set equal to the
                                // start time.
                                newCalEvent.startTime = Commons.preferredRecordDateFormatStringFromLong(oldCalendarEvent.start, true);
                                newCalEvent.endTime = Commons.preferredRecordDateFormatStringFromLong(oldCalendarEvent.end, true);
                                newCalEvent.reminderTime = newCalEvent.startTime;
                                newCalEvent.reminderInterval = oldCalendarEvent.reminder;
                                newCalEvent.eventType = oldCalendarEvent.event_type;
                                newCalEvent.name = oldCalendarEvent.name;
                                newCalEvent.message = oldCalendarEvent.message;
                                newCalEvent.localParentId = parent.PARENT_LOCAL_ID;
                                newCalEvent.parentId = parent.PARENT_SERVER_ID;
                                newCalEvent.notificationId = (int) newCalEvent.Id;
                                newCalEvent.isEnabled = true;
                                //Set Current timestamp
                                String currentTimeStamp3 = Commons.formattedStringFromLocalLong(Calendar.getInstance().getTimeInMillis());
                                newCalEvent.createdAt = currentTimeStamp3;
                                newCalEvent.modifiedAt = currentTimeStamp3;
                                //Save Calendar Event
                                newCalEvent.Id = AppDBManager.getInstance().insertOrUpdateCalendarEvent(newCalEvent);
                                // The sync queue entry uses the id the save returned, not the
                                // provisional old id plus one.
                                AppDBManager.getInstance().insertOrUpdateSyncQueue(newCalEvent.Id, newCalEvent.objectId, "NEW", SyncRecordType.CalendarEvent);
                                //Extract vaccination Old event's CalendarEvent object and update associate with newly inserted vaccination
                                Vaccination vaccination = AppDBManager.getInstance().getVaccinationByLocalId(oldVaccination.Vaccination_ID);
                                // The vaccination is looked up by Vaccination_ID, which the
                                // vaccination step may have replaced with the stored id. If found,
                                // it is saved again with localCalendarEventId set to the new
                                // event's row id. If the lookup returns null, the event stays
                                // saved but has no vaccination linked to it.
                                if (vaccination != null){
                                    //Vaccination and new Calendar event exists so associate them together and insert in DB
                                    vaccination.localCalendarEventId = newCalEvent.Id;
                                    AppDBManager.getInstance().insertOrUpdateVaccination(vaccination);
                                }
                            }
                        }
                    }else if (oldCalendarEvent.event_type == 116){
                        //Prepare Calendar Event, old message holds the location
                        CalendarEvent newCalEvent = new CalendarEvent();
                        // As in the 118 branch, Id starts as the old id plus one, and
                        // notificationId is copied from it before the save replaces Id. Old id 9
                        // therefore gives notificationId 10, whatever row id the save returns.
                        newCalEvent.Id = oldCalendarEvent.id + 1;
                        newCalEvent.startTime = Commons.preferredRecordDateFormatStringFromLong(oldCalendarEvent.start, true);
                        newCalEvent.endTime = Commons.preferredRecordDateFormatStringFromLong(oldCalendarEvent.end, true);
                        newCalEvent.reminderTime = newCalEvent.startTime;
                        newCalEvent.reminderInterval = oldCalendarEvent.reminder;
                        newCalEvent.eventType = oldCalendarEvent.event_type;
                        newCalEvent.name = oldCalendarEvent.name;
                        // message is cleared because its old text goes into location on the next
                        // line, so the text is not kept twice.
                        newCalEvent.message = "";
                        newCalEvent.location = oldCalendarEvent.message;
                        // The old table stores playAgain as an int: 0 gives false and any other
                        // value gives true. Only the 116 and 117 branches copy this flag; 118
                        // events keep the CalendarEvent default.
                        newCalEvent.isPlayAgain = oldCalendarEvent.playAgain != 0;
                        newCalEvent.localParentId = parent.PARENT_LOCAL_ID;
                        newCalEvent.parentId = parent.PARENT_SERVER_ID;
                        newCalEvent.notificationId = (int) newCalEvent.Id;
                        newCalEvent.isEnabled = true;
                        //Set Current timestamp
                        String currentTimeStamp6 = Commons.formattedStringFromLocalLong(Calendar.getInstance().getTimeInMillis());
                        newCalEvent.createdAt = currentTimeStamp6;
                        newCalEvent.modifiedAt = currentTimeStamp6;
                        //Save Calendar Event
                        newCalEvent.Id = AppDBManager.getInstance().insertOrUpdateCalendarEvent(newCalEvent);
                        AppDBManager.getInstance().insertOrUpdateSyncQueue(newCalEvent.Id, newCalEvent.objectId, "NEW", SyncRecordType.CalendarEvent);
                    }else if (oldCalendarEvent.event_type == 117){
                        //Prepare Calendar Event, ending at its start time
                        CalendarEvent newCalEvent = new CalendarEvent();
                        newCalEvent.Id = oldCalendarEvent.id + 1;
                        newCalEvent.startTime = Commons.preferredRecordDateFormatStringFromLong(oldCalendarEvent.start, true);
                        // For type 117, both start and end come from the old start value, so the
                        // event has zero length whatever the old end column held. Location is set
                        // to an empty string and the message is kept.
                        newCalEvent.endTime = Commons.preferredRecordDateFormatStringFromLong(oldCalendarEvent.start, true);
                        newCalEvent.reminderTime = newCalEvent.startTime;
                        newCalEvent.reminderInterval = oldCalendarEvent.reminder;
                        newCalEvent.eventType = oldCalendarEvent.event_type;
                        newCalEvent.name = oldCalendarEvent.name;
                        newCalEvent.message = oldCalendarEvent.message;
                        newCalEvent.location = "";
                        newCalEvent.isPlayAgain = oldCalendarEvent.playAgain != 0;
                        newCalEvent.localParentId = parent.PARENT_LOCAL_ID;
                        newCalEvent.parentId = parent.PARENT_SERVER_ID;
                        newCalEvent.notificationId = (int) newCalEvent.Id;
                        newCalEvent.isEnabled = true;
                        //Set Current timestamp
                        String currentTimeStamp7 = Commons.formattedStringFromLocalLong(Calendar.getInstance().getTimeInMillis());
                        newCalEvent.createdAt = currentTimeStamp7;
                        newCalEvent.modifiedAt = currentTimeStamp7;
                        //Save Calendar Event
                        newCalEvent.Id = AppDBManager.getInstance().insertOrUpdateCalendarEvent(newCalEvent);
                        AppDBManager.getInstance().insertOrUpdateSyncQueue(newCalEvent.Id, newCalEvent.objectId, "NEW", SyncRecordType.CalendarEvent);
                    }
                }
            }
            //CalendarEvent Upgrade Completed

            ///////////////////////////////////////////////////////////////////////////////////////////////

            //*****************************************************************************************************
            //Photos Upgrades Started
            //Create external folder if not exist
            String rootPath = Environment.getExternalStorageDirectory().toString() + "/.MediClinic";
            // Gallery photos sit directly in a hidden folder under external storage, which is
            // created if missing. If listFiles returns null or an empty array, the gallery step is
            // skipped.
            File rootFileDirectory = new File(rootPath);
            if(!rootFileDirectory.exists())
                rootFileDirectory.mkdir();
            //Save images taken from local gallery
            if (rootFileDirectory.listFiles() != null && rootFileDirectory.listFiles().length != 0) {
                File[] galleryPhotos = rootFileDirectory.listFiles();

                // Sorts the files newest first by lastModified. A file modified at 2000 ms returns
                // -1 against one at 1000 ms and so comes first, and equal times compare as 0.
                Arrays.sort( galleryPhotos, new Comparator()
                {
                    public int compare(Object o1, Object o2) {

                        if (((File)o1).lastModified() > ((File)o2).lastModified()) {
                            return -1;
                        } else if (((File)o1).lastModified() < ((File)o2).lastModified()) {
                            return +1;
                        } else {
                            return 0;
                        }
                    }

                });

                //Storing most recent photos first
                for (File galleryPhoto : galleryPhotos) {
                    // The path is rebuilt from the root path and the file name. The existence
                    // check skips, with a log line, a file that is gone by this point.
                    File file = new File(rootPath + "/" + galleryPhoto.getName());
                    if (file.exists()) {
                        Log.i("Upgrade_Tag", "Gallery Photo Exist: " + rootPath + "/" + galleryPhoto.getName());

                        Photo photo = new Photo();
                        photo.localParentId = parent.getPARENT_LOCAL_ID();
                        photo.parentId = parent.getPARENT_SERVER_ID();
                        photo.babyId = 0;
                        photo.localBabyId = 0;
                        photo.localMilestoneId = 0;
                        photo.milestoneId = 0;
                        // Gallery photos belong to the parent only: every baby and milestone id is
                        // 0. blobLocation is the file's current path, because gallery files are
                        // not moved.
                        photo.photoType = Constants.PhotoType.Gallery.toString();
                        photo.blobLocation = rootPath + "/" + galleryPhoto.getName();
                        photo.fileName = galleryPhoto.getName();
                        //Set Current timestamp
                        String currentTimeStamp8 = Commons.formattedStringFromLocalLong(Calendar.getInstance().getTimeInMillis());
                        photo.createdAt = currentTimeStamp8;
                        photo.modifiedAt = currentTimeStamp8;
                        //Save the photo Detail
                        long newPhotoId = AppDBManager.getInstance().insertOrUpdatePhoto(photo);
                        // The photo is read back by the returned id. A sync entry is forced only
                        // when that read finds a record, using the stored record's Id and
                        // objectId. If the read returns null, nothing is queued for that photo.
                        Photo newPhoto = AppDBManager.getInstance().getPhotoByLocalId(newPhotoId);
                        if (newPhoto != null) {
                            //Photo insert record confirmed and insert its syncQueue record
                            Log.i("Upgrade_Tag", "NEW Gallery Photo Record Added: " + rootPath + "/" + galleryPhoto.getName());
                            AppDBManager.getInstance().forcePhotoInsertSyncQueue(newPhoto.Id, newPhoto.objectId, "NEW", SyncRecordType.Photo);
                        }
                    } else {
                        Log.i("Upgrade_Tag", "Gallery Photo NOT FOUND: " + rootPath + "/" + galleryPhoto.getName());
                    }
                }
            }

            //Save images taken for baby details from camera
            if (oldBabies != null){
                for (Original_Baby_Table oldBaby : oldBabies) {
                    // Only babies with a non-empty Photo_Id are handled, the same test that set
                    // hasPhoto in the baby step.
                    if (oldBaby.Photo_Id != null && !oldBaby.Photo_Id.isEmpty()){
                        String oldPhotoPath = oldBaby.Photo_Id.replaceAll("file://", "");
                        String name = oldPhotoPath.substring(oldPhotoPath.lastIndexOf("/")+1);

                        // Baby profile images go into a separate hidden folder under external
                        // storage, created together with any missing parent folders. A failed
                        // mkdirs is only logged.
                        String destinationPath = Environment.getExternalStorageDirectory() + "/.MCAddBabyImages";
                        File path = new File(destinationPath);
                        if (!path.exists()) {
                            if (path.mkdirs()) {
                                Log.i("Upgrade_Tag", "Path successfully created: " + destinationPath);
                            } else {
                                Log.i("Upgrade_Tag", "FAILED to created Path: " + destinationPath);
                            }
                        }
                        File src = new File(oldPhotoPath);
                        if (src.exists()) {
                            Log.i("Upgrade_Tag", "Old Baby Photo Exist: " + oldPhotoPath);
                            File destination = new File(destinationPath + "/" + name);
                            // File.renameTo moves the image and returns false when the move does
                            // not happen. In that case the source stays where it was and no Photo
                            // record is created for this baby.
                            if (src.renameTo(destination)) {
                                Log.i("Upgrade_Tag", "Baby Photo successfully moved from " + oldPhotoPath + " to " + destinationPath + "/" + name);
                                if (destination.exists()) {
                                    Log.i("Upgrade_Tag", "Baby Photo Exist: " + destinationPath + "/" + name);
                                    Photo photo = new Photo();
                                    photo.localParentId = parent.getPARENT_LOCAL_ID();
                                    photo.parentId = parent.getPARENT_SERVER_ID();
                                    // Baby profile photos carry both the baby's server id and
                                    // local id from the old row, and blobLocation points at the
                                    // moved file. As with gallery photos, the record is read back
                                    // before a sync entry is forced.
                                    photo.babyId = oldBaby.Baby_Id;
                                    photo.localBabyId = oldBaby.Baby_Local_Id;
                                    photo.localMilestoneId = 0;
                                    photo.milestoneId = 0;
                                    photo.photoType = Constants.PhotoType.BabyProfile.toString();
                                    photo.blobLocation = destinationPath + "/" + name;
                                    photo.fileName = name;
                                    //Set Current timestamp
                                    String currentTimeStamp8 = Commons.formattedStringFromLocalLong(Calendar.getInstance().getTimeInMillis());
                                    photo.createdAt = currentTimeStamp8;
                                    photo.modifiedAt = currentTimeStamp8;
                                    //Save the photo Detail
                                    long newPhotoId = AppDBManager.getInstance().insertOrUpdatePhoto(photo);
                                    Photo newPhoto = AppDBManager.getInstance().getPhotoByLocalId(newPhotoId);
                                    if (newPhoto != null) {
                                        //Photo insert record confirmed and insert its syncQueue record
                                        Log.i("Upgrade_Tag", "NEW Baby Photo Record Added: " + destinationPath + "/" + name);
                                        AppDBManager.getInstance().forcePhotoInsertSyncQueue(newPhoto.Id, newPhoto.objectId, "NEW", SyncRecordType.Photo);
                                    }else{
                                        Log.i("Upgrade_Tag", "FAILED to add Baby Photo Record: " + destinationPath + "/" + name);
                                    }
                                }else{
                                    Log.i("Upgrade_Tag", "NEW Baby Photo NOT FOUND: " + destinationPath + "/" + name);
                                }
                            } else {
                                Log.i("Upgrade_Tag", "Baby Photo FAILED TO MOVE from " + oldPhotoPath + " to " + destinationPath + "/" + name);
                            }
                        }else{
                            Log.i("Upgrade_Tag", "Old Baby Photo NOT FOUND: " + oldPhotoPath);
                        }
                    }
                }
            }

            //Save images taken from App's Milestone screen
            //Read Milestone Photos Data
            ArrayList<Original_Milestone_Photos_Table> oldMilestonePhotos = getOldMilestonePhotos();
            // Milestone photos are linked to milestones written in the milestone step, so this
            // step must run after it. getOldMilestonePhotos returns null when the table has no
            // rows.
            if (oldMilestonePhotos != null){
                for (Original_Milestone_Photos_Table oldMilestonePhoto : oldMilestonePhotos) {
                    // The lookup key is the old Milestone_ID, the same value the milestone step
                    // copied into each new milestone's Id. A photo whose milestone is not found is
                    // skipped without a log line.
                    Milestone associatedMilestone = AppDBManager.getInstance().getMilestoneByLocalId(oldMilestonePhoto.Milestone_ID);
                    // A photo with an empty Path is skipped as well. This check is reached only
                    // after the milestone lookup succeeds.
                    if (associatedMilestone != null && !oldMilestonePhoto.Path.isEmpty()){
                        //Milestone Photo has milestone, so create new Photo
                        String oldPhotoPath = oldMilestonePhoto.Path.replaceAll("file://", "");

                        File src = new File(oldPhotoPath);
                        if (src.exists()){
                            Log.i("Upgrade_Tag", "Milestone Photo Exist: " + oldPhotoPath);
                            Photo photo = new Photo();
                            photo.localParentId = parent.getPARENT_LOCAL_ID();
                            photo.parentId = parent.getPARENT_SERVER_ID();
                            photo.babyId = 0;
                            photo.localBabyId = 0;
                            // The photo stores the milestone's local Id and its objectId, and both
                            // baby ids stay 0.
                            photo.localMilestoneId = associatedMilestone.Id;
                            photo.milestoneId = associatedMilestone.objectId;
                            photo.photoType = Constants.PhotoType.Milestone.toString();
                            photo.blobLocation = oldPhotoPath;
                            photo.fileName = oldPhotoPath.substring(oldPhotoPath.lastIndexOf("/")+1);
                            //Set Current timestamp
                            String currentTimeStamp8 = Commons.formattedStringFromLocalLong(Calendar.getInstance().getTimeInMillis());
                            photo.createdAt = currentTimeStamp8;
                            photo.modifiedAt = currentTimeStamp8;
                            //Save the photo Detail
                            long newPhotoId = AppDBManager.getInstance().insertOrUpdatePhoto(photo);
                            Photo newPhoto = AppDBManager.getInstance().getPhotoByLocalId(newPhotoId);
                            if (newPhoto != null) {
                                //Photo insert record confirmed and insert its syncQueue record
                                Log.i("Upgrade_Tag", "Milestone Photo Record Added: " + oldPhotoPath);
                                AppDBManager.getInstance().forcePhotoInsertSyncQueue(newPhoto.Id, newPhoto.objectId, "NEW", SyncRecordType.Photo);
                            }else{
                                Log.i("Upgrade_Tag", "FAILED to add Milestone Photo Record: " + oldPhotoPath);
                            }
                        }else{
                            Log.i("Upgrade_Tag", "Milestone Photo NOT FOUND: " + oldPhotoPath);
                        }
                    }
                }
            }
            //Photos Upgrades Completed
        }

        //*****************************************************************************************************
        //After Upgrade save variables to stop Old Version Screens to open (Current screen will be shown again and again for existing Old version)
        //On stop of upgrade process, we need to save the "COMPLETE_INFO_AT_START_UP_KEY" to 132 to ignore the upgrade screen
        PreferenceManager.SaveIntPreferences(context, "COMPLETE_INFO_AT_START_UP_KEY", 132);
        //Set version code to default
        PreferenceManager.SaveIntPreferences(context, "VERSION_CODE_KEY", 1225044113);
        //Inform that Upgrade is in progress
        PreferenceManager.SaveBooleanPreferences(context, "UPGRADE_IN_PROGRESS_KEY", true);
    }

    /**
     * Reads the first row of the old ParentDetailsTable into an Original_ParentDetailsTable.
     * Returns null when the query gives no cursor or no rows. performUpgrade calls it once in its
     * guard and again to read the data, so the query runs twice.
     */
    @Nullable
    private static Original_ParentDetailsTable getOldParent() {
        Original_ParentDetailsTable parent = null;

        AppDBManager databaseHandler = AppDBManager.getInstance();
        SQLiteDatabase database = databaseHandler.getWritableDatabase();

        String QUERY = "SELECT * FROM ParentDetailsTable";
        Cursor c = database.rawQuery(QUERY, null);

        // Only the first row is read, and any further rows are ignored. Integer flag columns
        // become booleans by comparison with 1, so 1 gives true and 0 or any other value gives
        // false.
        if (c != null && c.moveToFirst()) {
            parent = new Original_ParentDetailsTable();
            parent.Local_ID = c.getInt(c.getColumnIndex("Local_ID"));
            parent.Parent_ID = c.getInt(c.getColumnIndex("Parent_ID"));
            parent.Name = c.getString(c.getColumnIndex("Name"));
            parent.SurName = c.getString(c.getColumnIndex("SurName"));
            parent.Email_ID = c.getString(c.getColumnIndex("Email_ID"));
            parent.DOB = c.getLong(c.getColumnIndex("DOB"));
            parent.Gender = c.getString(c.getColumnIndex("Gender"));
            parent.Country_ID = c.getString(c.getColumnIndex("Country_ID"));
            parent.Country_Name = c.getString(c.getColumnIndex("Country_Name"));
            parent.Region_ID = c.getString(c.getColumnIndex("Region_ID"));
            parent.Region_Name = c.getString(c.getColumnIndex("Region_Name"));
            parent.PrefMediclinic = c.getString(c.getColumnIndex("PrefMediclinic"));
            parent.CellNumber = c.getString(c.getColumnIndex("CellNumber"));
            parent.IDNumber = c.getString(c.getColumnIndex("IDNumber"));
            parent.ReceivePromotions = c.getInt(c.getColumnIndex("ReceivePromotions")) == 1;
            parent.Promotions_SMS = c.getInt(c.getColumnIndex("Promotions_SMS")) == 1;
            parent.Promotions_EMAIL = c.getInt(c.getColumnIndex("Promotions_EMAIL")) == 1;
            parent.Sync_flag = c.getInt(c.getColumnIndex("Sync_flag")) == 1;
            c.close();
        }

        return parent;
    }

    /**
     * Reads every Baby_Table row into a list, in the order the query returns them. The list is
     * created only after moveToFirst succeeds, so an empty table gives null rather than an empty
     * list. Every caller tests for null.
     */
    @Nullable
    private static ArrayList<Original_Baby_Table> getOldBabies() {
        ArrayList<Original_Baby_Table> babies = null;

        AppDBManager databaseHandler = AppDBManager.getInstance();
        SQLiteDatabase database = databaseHandler.getWritableDatabase();

        String QUERY = "SELECT * FROM Baby_Table";
        Cursor c = database.rawQuery(QUERY, null);

        // moveToFirst places the cursor on the first row, and the do-while reads rows until
        // moveToNext returns false, so a one-row table gives a one-element list.
        if (c != null && c.moveToFirst()) {
            babies = new ArrayList<>();
            do {
                Original_Baby_Table baby = new Original_Baby_Table();
                baby.Baby_Local_Id = c.getInt(c.getColumnIndex("Baby_Local_Id"));
                baby.Name = c.getString(c.getColumnIndex("Name"));
                baby.Age = c.getInt(c.getColumnIndex("Age"));
                baby.Gender = c.getInt(c.getColumnIndex("Gender"));
                baby.DOB = c.getLong(c.getColumnIndex("DOB"));
                baby.Born_Weight = c.getFloat(c.getColumnIndex("Born_Weight"));
                baby.Born_Height = c.getFloat(c.getColumnIndex("Born_Height"));
                // Hair and eye colours stay strings here. performUpgrade parses them as indexes
                // into resource arrays.
                baby.Hair_Colour = c.getString(c.getColumnIndex("Hair_Colour"));
                baby.Eye_Colour = c.getString(c.getColumnIndex("Eye_Colour"));
                baby.Is_baby_born = c.getInt(c.getColumnIndex("Is_baby_born")) == 1;
                baby.Photo_Id = c.getString(c.getColumnIndex("Photo_Id"));
                baby.Baby_Id = c.getInt(c.getColumnIndex("Baby_Id"));
                baby.QUE_FLAG_CHILD_ADD = c.getInt(c.getColumnIndex("QUE_FLAG_CHILD_ADD")) == 1;
                baby.QUE_FLAG_CHILD_UPDATE = c.getInt(c.getColumnIndex("QUE_FLAG_CHILD_UPDATE")) == 1;

                babies.add(baby);
            } while (c.moveToNext());

            //Close cursor
            c.close();
        }

        return babies;
    }

    /**
     * Reads all BmiTable rows, with date, week and weight kept as text for performUpgrade to
     * parse. Returns null when the table is empty.
     */
    @Nullable
    private static ArrayList<Original_BmiTable> getOldBMIData() {
        ArrayList<Original_BmiTable> bmiData = null;

        AppDBManager databaseHandler = AppDBManager.getInstance();
        SQLiteDatabase database = databaseHandler.getWritableDatabase();

        String QUERY = "SELECT * FROM BmiTable";
        // Columns are found by name with getColumnIndex, so only the column names of the old table
        // matter, not their order.
        Cursor c = database.rawQuery(QUERY, null);

        if (c != null && c.moveToFirst()) {
            bmiData = new ArrayList<>();
            do {
                Original_BmiTable bmi = new Original_BmiTable();
                bmi.id = c.getInt(c.getColumnIndex("id"));
                bmi.date = c.getString(c.getColumnIndex("date"));
                bmi.week = c.getString(c.getColumnIndex("week"));
                bmi.weight = c.getString(c.getColumnIndex("weight"));
                bmiData.add(bmi);
            } while (c.moveToNext());

            //Close cursor
            c.close();
        }

        return bmiData;
    }

    /**
     * Reads all VaaccinationDetailsTable rows. Reminder and completion dates come as epoch longs,
     * and Event_ID is the value the calendar step matches against old event ids. Returns null when
     * there are no rows.
     */
    @Nullable
    private static ArrayList<Original_VaaccinationDetailsTable> getOldVaccinations() {
        ArrayList<Original_VaaccinationDetailsTable> vaccinationRecords = null;

        AppDBManager databaseHandler = AppDBManager.getInstance();
        SQLiteDatabase database = databaseHandler.getWritableDatabase();

        String QUERY = "SELECT * FROM VaaccinationDetailsTable";
        Cursor c = database.rawQuery(QUERY, null);

        if (c != null && c.moveToFirst()) {
            vaccinationRecords = new ArrayList<>();
            do {
                Original_VaaccinationDetailsTable vaccination = new Original_VaaccinationDetailsTable();
                vaccination.Vaccination_ID = c.getInt(c.getColumnIndex("Vaccination_ID"));
                vaccination.Vaccination_Title = c.getString(c.getColumnIndex("Vaccination_Title"));
                vaccination.Vaccination_Notes = c.getString(c.getColumnIndex("Vaccination_Notes"));
                vaccination.Vaccination_Reminder_Date = c.getLong(c.getColumnIndex("Vaccination_Reminder_Date"));
                vaccination.Vaccination_Completion_Date = c.getLong(c.getColumnIndex("Vaccination_Completion_Date"));
                // A status of 1 gives true and anything else gives false, which performUpgrade
                // then turns back into 1 or 0.
                vaccination.Vaccination_Status = c.getInt(c.getColumnIndex("Vaccination_Status")) == 1;
                vaccination.Event_ID = c.getInt(c.getColumnIndex("Event_ID"));
                vaccination.Baby_Local_Id = c.getInt(c.getColumnIndex("Baby_Local_Id"));
                vaccinationRecords.add(vaccination);
            } while (c.moveToNext());

            //Close cursor
            c.close();
        }

        return vaccinationRecords;
    }

    /**
     * Reads all MilestoneDetailsTable rows. Milestone_ID is read as a long, and Milestone_Date is
     * text that performUpgrade parses as dd.MM.yyyy. Returns null when the table is empty.
     */
    @Nullable
    private static ArrayList<Original_MilestoneDetailsTable> getOldMilestoneDetails() {
        ArrayList<Original_MilestoneDetailsTable> milestones = null;

        AppDBManager databaseHandler = AppDBManager.getInstance();
        SQLiteDatabase database = databaseHandler.getWritableDatabase();

        String QUERY = "SELECT * FROM MilestoneDetailsTable";
        Cursor c = database.rawQuery(QUERY, null);

        if (c != null && c.moveToFirst()) {
            milestones = new ArrayList<>();
            do {
                Original_MilestoneDetailsTable milestone = new Original_MilestoneDetailsTable();
                milestone.Milestone_ID = c.getLong(c.getColumnIndex("Milestone_ID"));
                milestone.Milestone_Title = c.getString(c.getColumnIndex("Milestone_Title"));
                milestone.Milestone_Description = c.getString(c.getColumnIndex("Milestone_Description"));
                milestone.Milestone_Date = c.getString(c.getColumnIndex("Milestone_Date"));
                milestone.Milestone_Notes = c.getString(c.getColumnIndex("Milestone_Notes"));
                milestone.Milestone_Month = c.getInt(c.getColumnIndex("Milestone_Month"));
                milestone.Baby_Local_Id = c.getInt(c.getColumnIndex("Baby_Local_Id"));
                milestones.add(milestone);
            } while (c.moveToNext());

            //Close cursor
            c.close();
        }

        return milestones;
    }

    /**
     * Reads all Milestone_Photos_Table rows: the milestone each photo belongs to, its own Photo_Id
     * and the file Path. Returns null when the table is empty.
     */
    @Nullable
    private static ArrayList<Original_Milestone_Photos_Table> getOldMilestonePhotos() {
        ArrayList<Original_Milestone_Photos_Table> photos = null;

        AppDBManager databaseHandler = AppDBManager.getInstance();
        SQLiteDatabase database = databaseHandler.getWritableDatabase();

        String QUERY = "SELECT * FROM Milestone_Photos_Table";
        Cursor c = database.rawQuery(QUERY, null);

        if (c != null && c.moveToFirst()) {
            photos = new ArrayList<>();
            do {
                Original_Milestone_Photos_Table photo = new Original_Milestone_Photos_Table();
                photo.Milestone_ID = c.getLong(c.getColumnIndex("Milestone_ID"));
                photo.Photo_Id = c.getLong(c.getColumnIndex("Photo_Id"));
                photo.Path = c.getString(c.getColumnIndex("Path"));
                photos.add(photo);
            } while (c.moveToNext());

            //Close cursor
            c.close();
        }

        return photos;
    }

    /**
     * Reads all CalendarEvent rows. start and end are epoch-millisecond longs, event_type picks
     * the migration branch, and playAgain stays an int until performUpgrade compares it with 0.
     * Returns null when the table is empty.
     */
    @Nullable
    private static ArrayList<Original_CalendarEvent> getOldCalendarEvents(){
        ArrayList<Original_CalendarEvent> calendarEvents = null;

        AppDBManager databaseHandler = AppDBManager.getInstance();
        SQLiteDatabase database = databaseHandler.getWritableDatabase();

        String QUERY = "SELECT * FROM CalendarEvent";
        Cursor c = database.rawQuery(QUERY, null);

        if (c != null && c.moveToFirst()) {
            calendarEvents = new ArrayList<>();
            do {
                Original_CalendarEvent calEvent = new Original_CalendarEvent();
                calEvent.id = c.getInt(c.getColumnIndex("id"));
                calEvent.name = c.getString(c.getColumnIndex("name"));
                calEvent.start = c.getLong(c.getColumnIndex("start"));
                calEvent.end = c.getLong(c.getColumnIndex("end"));
                calEvent.message = c.getString(c.getColumnIndex("message"));
                calEvent.reminder = c.getInt(c.getColumnIndex("reminder"));
                calEvent.date = c.getInt(c.getColumnIndex("date"));
                calEvent.month = c.getInt(c.getColumnIndex("month"));
                calEvent.year = c.getInt(c.getColumnIndex("year"));
                calEvent.event_type = c.getInt(c.getColumnIndex("event_type"));
                calEvent.playAgain = c.getInt(c.getColumnIndex("playAgain"));
                calendarEvents.add(calEvent);
            } while (c.moveToNext());

            //Close cursor
            c.close();
        }

        return calendarEvents;
    }
}
