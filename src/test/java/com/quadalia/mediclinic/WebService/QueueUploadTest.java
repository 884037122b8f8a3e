package com.quadalia.mediclinic.WebService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.quadalia.mediclinic.AppTestCase;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.Journeys;
import com.quadalia.mediclinic.Utils.AppSession;
import com.quadalia.mediclinic.Utils.Commons;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.Models.BabyDetail;
import com.quadalia.mediclinic.Utils.Models.BmiData;
import com.quadalia.mediclinic.Utils.Models.Milestone;
import com.quadalia.mediclinic.Utils.Models.Photo;
import com.quadalia.mediclinic.Utils.Models.SyncRecordType;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** Changes queued in SyncQueue reach the server through ConnectivityChangeReceiver. */
public class QueueUploadTest extends AppTestCase {
    private AppDBManager db;
    private long parentId;

    @Before
    public void setUp() throws Exception {
        Journeys.loginFresh(host);
        db = AppDBManager.getInstance();
        parentId = AppSession.getInstance().parentId;
        // Clears the rows log-in itself queued, so each test starts with only its own rows in the
        // queue.
        drain();
    }

    /** Runs the app's queue drain and waits until no queued row is left untried. */
    private void drain() {
        ConnectivityChangeReceiver.getInstance().doSynchronize();
        // At most 100 polls of 0.1 seconds; after that it returns without failing and the test's
        // own assertions decide.
        for (int i = 0; i < 100; i++) {
            host.waitFor(0.1);
            boolean pending = false;
            for (com.quadalia.mediclinic.Utils.Models.SyncQueue q : db.getSyncQueueData()) {
                // A row whose retryCount is still 0 has not been tried yet; rows that failed once
                // no longer hold the drain up.
                if (q.retryCount == 0) pending = true;
            }
            if (!pending) return;
        }
    }

    private BmiData newBmi(int week) {
        BmiData bmi = new BmiData();
        String now = Commons.formattedStringFromLocalLong(System.currentTimeMillis());
        bmi.bmiDate = now;
        bmi.week = week;
        bmi.weight = 61.5;
        bmi.parentId = parentId;
        bmi.localParentId = AppSession.getInstance().localParentId;
        bmi.createdAt = now;
        bmi.modifiedAt = now;
        // Saves the entry and returns it with its local id; it is not queued, each test adds its
        // own queue row.
        bmi.Id = db.insertOrUpdateBmiData(bmi);
        return bmi;
    }

    @Test
    public void bmiEntryIsPostedUpdatedAndDeleted() {
        BmiData bmi = newBmi(12);
        db.insertOrUpdateSyncQueue(bmi.Id, bmi.objectId, "NEW", SyncRecordType.BMIData);
        drain();
        List<Map<String, Object>> onServer = server.records("BMIData", parentId);
        assertEquals(1, onServer.size());
        long objectId = ((Number) onServer.get(0).get("ObjectId")).longValue();
        BmiData stored = db.getBmiDataByLocalId(bmi.Id);
        assertEquals(objectId, stored.objectId);
        // The local modifiedAt must be replaced by the server's ModifiedDate string.
        assertEquals(onServer.get(0).get("ModifiedDate"), stored.modifiedAt);

        stored.week = 13;
        db.insertOrUpdateBmiData(stored);
        // The update is sent with the server id received from the first drain.
        db.insertOrUpdateSyncQueue(stored.Id, stored.objectId, "Update", SyncRecordType.BMIData);
        drain();
        assertEquals(13L, ((Number) server.records("BMIData", parentId).get(0).get("Week")).longValue());

        db.insertOrUpdateSyncQueue(stored.Id, stored.objectId, "DELETE", SyncRecordType.BMIData);
        drain();
        assertTrue(server.records("BMIData", parentId).isEmpty());
        // After the delete every row has gone through, so the queue is empty.
        assertTrue(db.getSyncQueueData().isEmpty());
    }

    @Test
    public void galleryPhotoIsUploadedAsMultipart() throws Exception {
        File file = new File(host.app.getExternalFilesDir(null), "snap.jpg");
        byte[] bytes = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9};
        Files.write(file.toPath(), bytes);
        Photo photo = new Photo();
        photo.parentId = parentId;
        photo.localParentId = AppSession.getInstance().localParentId;
        photo.photoType = Constants.PhotoType.Gallery.toString();
        // blobLocation is given as a file URI here, while PhotoDownloadTest passes a plain path.
        photo.blobLocation = "file://" + file.getAbsolutePath();
        photo.fileName = file.getName();
        photo.createdAt = photo.modifiedAt = Commons.formattedStringFromLocalLong(System.currentTimeMillis());
        photo.Id = db.insertOrUpdatePhoto(photo);
        db.insertOrUpdateSyncQueue(photo.Id, photo.objectId, "NEW", SyncRecordType.Photo);
        drain();
        assertArrayEquals(bytes, server.blob(parentId, "snap.jpg"));
        List<Map<String, Object>> onServer = server.records("Photo", parentId);
        assertEquals(1, onServer.size());
        assertEquals(((Number) onServer.get(0).get("ObjectId")).longValue(), db.getPhotoByLocalId(photo.Id).objectId);
        assertTrue(db.getSyncQueueData().isEmpty());
    }

    /** A baby and its milestone queued together: the milestone goes out with the baby's new server id. */
    @Test
    public void serverIdOfNewBabyReachesTheMilestoneQueuedAfterIt() {
        BabyDetail baby = new BabyDetail();
        String now = Commons.formattedStringFromLocalLong(System.currentTimeMillis());
        baby.babyName = "Lina";
        baby.birthDate = now;
        baby.gender = "Female";
        baby.parentId = parentId;
        baby.localParentId = AppSession.getInstance().localParentId;
        baby.createdAt = baby.modifiedAt = now;
        baby.Id = db.insertOrUpdateBabyDetail(baby);
        Milestone m = new Milestone();
        m.title = "First smile";
        m.date = now;
        m.localBabyId = baby.Id;
        // The baby has no server id yet when the milestone is built, so babyId holds whatever
        // baby.objectId holds before upload.
        m.babyId = baby.objectId;
        m.parentId = parentId;
        m.localParentId = baby.localParentId;
        m.createdAt = m.modifiedAt = now;
        m.Id = db.insertOrUpdateMilestone(m);
        // The milestone is queued before the baby, yet after the drain it must carry the id the
        // server gave the baby, both on the server and locally.
        db.insertOrUpdateSyncQueue(m.Id, m.objectId, "NEW", SyncRecordType.Milestone);
        db.insertOrUpdateSyncQueue(baby.Id, baby.objectId, "NEW", SyncRecordType.BabyDetail);
        drain();
        long babyObjectId = db.getBabyDetailByLocalId(baby.Id).objectId;
        assertTrue(babyObjectId > 0);
        List<Map<String, Object>> milestones = server.records("Milestone", parentId);
        assertEquals(1, milestones.size());
        assertEquals(babyObjectId, ((Number) milestones.get(0).get("BabyId")).longValue());
        assertEquals(babyObjectId, db.getMilestoneByLocalId(m.Id).babyId);
    }

    /** A call the server never answers counts one retry and keeps the row; rows past the limit are not read again. */
    @Test
    public void failedCallCountsARetry() {
        BmiData bmi = newBmi(20);
        db.insertOrUpdateSyncQueue(bmi.Id, bmi.objectId, "NEW", SyncRecordType.BMIData);
        // With the server stopped the first call fails and the row stays in the queue.
        server.stop();
        ConnectivityChangeReceiver.getInstance().doSynchronize();
        // Waits until the failure has been counted (retryCount leaves 0), at most about 10
        // seconds.
        for (int i = 0; i < 100 && db.getSyncQueueData().get(0).retryCount == 0; i++) host.waitFor(0.1);
        assertEquals(1, db.getSyncQueueData().get(0).retryCount);
        // Raised to MaximumSyncQueueRetryAttempts, the row is no longer returned by
        // getSyncQueueData.
        db.incrementSyncRetryCount(db.getSyncQueueData().get(0).Id, AppConfiguration.MaximumSyncQueueRetryAttempts);
        assertTrue(db.getSyncQueueData().isEmpty());
    }

    /** The next download asks only for records newer than the newest stored one, one second on. */
    @Test
    public void modifiedAfterIsNewestStoredDatePlusOneSecond() {
        BmiData a = newBmi(1);
        // The newest stored date; one second on rolls the day, month and time over to
        // 2024-02-01T00:00:00.
        a.modifiedAt = "2024-01-31T23:59:59";
        db.insertOrUpdateBmiData(a);
        BmiData b = newBmi(2);
        // An older date, so the result comes from a and not from the last row written.
        b.modifiedAt = "2023-12-01T10:00:00";
        db.insertOrUpdateBmiData(b);
        assertEquals("2024-02-01T00:00:00", db.getOldestLastModifiedForEntity(parentId, "BMIDATA", "Parent_ID"));
    }
}
