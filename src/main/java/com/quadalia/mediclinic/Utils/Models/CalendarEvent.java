/*
 * Converts a calendar reminder event between SQLite rows (cursorToCalendarEvent), server JSON
 * (syncFromJson and the two request builders) and Android Parcels. Server records are stored
 * through AppDBManager, with localParentId taken from the stored parent details and the event type
 * shifted into a local range. After a create or update request, updateWithNewJsonProperties takes
 * the server's ObjectId and dates, saves the row, and moves sync-queue entries and references from
 * the local Id to the server id.
 */
package com.quadalia.mediclinic.Utils.Models;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.beans.ParentDetails;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarEvent implements Parcelable {

    /**
     * Local database row id. Neither request body includes it; the server identifies the event by
     * objectId.
     */
    public long Id;
    /**
     * Server id. The default of -1 marks an event not yet created on the server, which the <= 0
     * test in updateWithNewJsonProperties detects.
     */
    public long objectId = -1;
    public long parentId;
    public String name = "";
    public String message = "";
    public int reminderInterval = 0;
    public int eventType = 0;
    public boolean isPlayAgain = true;
    public String startTime = "";
    public String endTime = "";
    public String createdAt = "";
    public String modifiedAt = "";
    /**
     * Local id of the owning parent. syncFromJson fills it from AppDBManager's parent details, not
     * from the server JSON, and neither request body sends it.
     */
    public long localParentId;
    public int isDeleted =  0;
    public String title = "";
    public String location = "";
    public String reminderTime = "";
    public boolean isEnabled = true;
    public int notificationId;

    public CalendarEvent() {
        isDeleted =  0;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing the order, or adding
     * or removing a field, in only one of the two methods shifts every later value. Booleans come
     * back from one byte, where any non-zero value means true.
     */
    public CalendarEvent(Parcel in) {
        Id = in.readLong();
        objectId = in.readLong();
        parentId = in.readLong();
        name = in.readString();
        message = in.readString();
        reminderInterval = in.readInt();
        eventType = in.readInt();
        isPlayAgain = in.readByte() != 0;
        startTime = in.readString();
        endTime = in.readString();
        createdAt = in.readString();
        modifiedAt = in.readString();
        localParentId = in.readLong();
        isDeleted = in.readInt();
        title = in.readString();
        location = in.readString();
        reminderTime = in.readString();
        isEnabled = in.readByte() != 0;
        notificationId = in.readInt();
    }

    public static final Creator<CalendarEvent> CREATOR = new Creator<CalendarEvent>() {
        @Override
        public CalendarEvent createFromParcel(Parcel in) {
            return new CalendarEvent(in);
        }

        @Override
        public CalendarEvent[] newArray(int size) {
            return new CalendarEvent[size];
        }
    };

    /**
     * Reads columns by position from 0 to 18, so the query must return the event columns in
     * exactly this order. Integer columns 7 and 17 become booleans, with non-zero meaning true.
     */
    public static CalendarEvent cursorToCalendarEvent(Cursor cursor) {
        CalendarEvent event = new CalendarEvent();
        event.Id = cursor.getLong(0);
        event.objectId = cursor.getLong(1);
        event.parentId = cursor.getLong(2);
        event.name = cursor.getString(3);
        event.message = cursor.getString(4);
        event.reminderInterval = cursor.getInt(5);
        event.eventType = cursor.getInt(6);
        event.isPlayAgain = cursor.getInt(7) != 0;
        event.startTime = cursor.getString(8);
        event.endTime = cursor.getString(9);
        event.createdAt = cursor.getString(10);
        event.modifiedAt = cursor.getString(11);
        event.localParentId = cursor.getLong(12);
        event.isDeleted = cursor.getInt(13);
        event.title = cursor.getString(14);
        event.location = cursor.getString(15);
        event.reminderTime = cursor.getString(16);
        event.isEnabled = cursor.getInt(17) != 0;
        event.notificationId = cursor.getInt(18);
        return event;
    }

    /**
     * Builds an event from one server record and inserts or updates it locally, returning true on
     * success. If any key is missing or has the wrong type, the exception is thrown before the
     * database call, so nothing is stored and false is returned.
     */
    public static Boolean syncFromJson(JSONObject dbEntry) {
        try {
            CalendarEvent newEvent = new CalendarEvent();
            newEvent.objectId = dbEntry.getLong("ObjectId");
            newEvent.parentId = dbEntry.getLong("ParentId");
            newEvent.name = dbEntry.getString("Name");
            newEvent.message = dbEntry.getString("Message");
            newEvent.reminderInterval = dbEntry.getInt("ReminderInterval");
            // Local event types are stored offset by 0x74 from the server's values
            newEvent.eventType = dbEntry.getInt("EventType") + 0x74;
            newEvent.isPlayAgain = dbEntry.getBoolean("IsPlayAgain");
            newEvent.startTime = dbEntry.getString("StartTime");
            newEvent.endTime = dbEntry.getString("EndTime");
            newEvent.createdAt = dbEntry.getString("CreateDate");
            newEvent.modifiedAt = dbEntry.getString("ModifiedDate");
            newEvent.title = dbEntry.getString("Title");
            newEvent.location = dbEntry.getString("Location");
            newEvent.reminderTime = dbEntry.getString("ReminderTime");
            newEvent.isEnabled = dbEntry.getBoolean("IsEnabled");
            newEvent.notificationId = dbEntry.getInt("NotificationId");

            // The server record carries only the server ParentId, so each synced event is attached
            // to the local id of the parent stored in AppDBManager.
            ParentDetails pd = AppDBManager.getInstance().getParentDetails();
            newEvent.localParentId = pd.PARENT_LOCAL_ID;

            AppDBManager.getInstance().insertOrUpdateCalendarEvent(newEvent);

            return true;
        } catch (Exception ex) {
            Log.e("Entity Synchronization", "Error restoring user " + ex.getStackTrace().toString());
        }

        return false;
    }

    /**
     * Builds the body for creating the event on the server. It has no ObjectId because the server
     * assigns one, and it leaves out Id, localParentId and isDeleted. Returns null if any put
     * fails.
     */
    public JSONObject toPostJSON() {
        JSONObject params = new JSONObject();
        try {
            params.put("ParentId", parentId);
            params.put("Name", name);
            params.put("Message", message);
            params.put("ReminderInterval", reminderInterval);
            // Reverses the offset applied in syncFromJson. For example, a server value of 2 is
            // stored locally as 2 + 0x74 and is sent back here as 2.
            params.put("EventType", eventType - 0x74);
            params.put("IsPlayAgain", isPlayAgain);
            params.put("StartTime", startTime);
            params.put("EndTime", endTime);
            params.put("CreateDate", createdAt);
            params.put("ModifiedDate", modifiedAt);
            params.put("Title", title);
            params.put("Location", location);
            params.put("ReminderTime", reminderTime);
            params.put("IsEnabled", isEnabled);
            params.put("NotificationId", notificationId);
        } catch (JSONException e) {
            e.printStackTrace();
            params = null;
        }
        return params;
    }

    /**
     * Builds the body for updating an existing server event. It differs from toPostJSON only by
     * including objectId, so the server can find the record. Returns null if any put fails.
     */
    public JSONObject topPutJSON() {
        JSONObject params = new JSONObject();
        try {
            params.put("ObjectId", objectId);
            params.put("ParentId", parentId);
            params.put("Name", name);
            params.put("Message", message);
            params.put("ReminderInterval", reminderInterval);
            params.put("EventType", eventType - 0x74);
            params.put("IsPlayAgain", isPlayAgain);
            params.put("StartTime", startTime);
            params.put("EndTime", endTime);
            params.put("CreateDate", createdAt);
            params.put("ModifiedDate", modifiedAt);
            params.put("Title", title);
            params.put("Location", location);
            params.put("ReminderTime", reminderTime);
            params.put("IsPlayAgain", isPlayAgain);
            params.put("IsEnabled", isEnabled);
            params.put("NotificationId", notificationId);
        } catch (JSONException e) {
            e.printStackTrace();
            params = null;
        }
        return params;
    }

    /**
     * Applies the server's reply to a create or update request. A reply with a "message" key is
     * left unapplied. Otherwise the server's ObjectId and dates replace the local ones, the row is
     * saved, and references are moved to the new id.
     */
    public void updateWithNewJsonProperties(String responseStr) {
        try {
            JSONObject entity = new JSONObject(responseStr);
            if (entity.has("message")) return;

            try {
                // Keeps the id held before the reply, so the code can tell whether this was the
                // event's first upload.
                long tempId = objectId;
                objectId = entity.getLong("ObjectId");
                modifiedAt = entity.getString("ModifiedDate");
                createdAt = entity.getString("CreateDate");

                AppDBManager.getInstance().insertOrUpdateCalendarEvent(this);

                // Only an event that had no server id yet, such as one still at the default -1,
                // has its queued sync records updated with the new objectId.
                if(tempId <= 0)
                    AppDBManager.getInstance().updateSyncQueueObjectIDs(Id, objectId, SyncRecordType.CalendarEvent);

                AppDBManager.getInstance().updateCalendarEventReferences(Id, objectId);
            } catch (Exception ex) {
                Log.e("Synchronization", String.format("An error occurred update account from server JSON for record with local id %d and object id %d",
                        Id, objectId));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(Id);
        dest.writeLong(objectId);
        dest.writeLong(parentId);
        dest.writeString(name);
        dest.writeString(message);
        dest.writeInt(reminderInterval);
        dest.writeInt(eventType);
        dest.writeByte((byte) (isPlayAgain ? 1 : 0));
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(createdAt);
        dest.writeString(modifiedAt);
        dest.writeLong(localParentId);
        dest.writeInt(isDeleted);
        dest.writeString(title);
        dest.writeString(location);
        dest.writeString(reminderTime);
        dest.writeByte((byte) (isEnabled ? 1 : 0));
        dest.writeInt(notificationId);
    }
}
