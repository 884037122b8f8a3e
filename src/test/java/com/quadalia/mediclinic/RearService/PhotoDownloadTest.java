package com.quadalia.mediclinic.RearService;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import com.quadalia.mediclinic.AppTestCase;
import com.quadalia.mediclinic.DataStore.AppDBManager;
import com.quadalia.mediclinic.Journeys;
import com.quadalia.mediclinic.Utils.AppSession;
import com.quadalia.mediclinic.Utils.Commons;
import com.quadalia.mediclinic.Utils.Constants;
import com.quadalia.mediclinic.Utils.Models.Photo;
import com.quadalia.mediclinic.Utils.Models.SyncRecordType;
import com.quadalia.mediclinic.WebService.ConnectivityChangeReceiver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

/** A photo the server lists is downloaded from its blob URL, with a gallery thumbnail. */
public class PhotoDownloadTest extends AppTestCase {
    /**
     * Set only once the test has built the service; tearDown uses it to reach that instance.
     */
    private ServiceController<ImageDownloadQueueService> service;

    @After
    public void tearDown() throws Exception {
        // The service is not destroyed here; the test clears its private loop flag through
        // reflection after each run that built it.
        if (service != null) {
            Field loop = ImageDownloadQueueService.class.getDeclaredField("loop");
            loop.setAccessible(true);
            loop.set(service.get(), false);
        }
    }

    @Test
    public void queuedGalleryPhotoIsDownloadedWithThumbnail() throws Exception {
        Journeys.loginFresh(host);
        long parentId = AppSession.getInstance().parentId;
        AppDBManager db = AppDBManager.getInstance();

        // A photo another device uploaded: sent once through the app's own upload queue.
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.BLUE);
        // The compressed bytes are kept in out, because the downloaded file must match them byte
        // for byte.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        File src = new File(host.app.getCacheDir(), "beach.jpg");
        Files.write(src.toPath(), out.toByteArray());
        Photo up = new Photo();
        up.parentId = parentId;
        up.photoType = Constants.PhotoType.Gallery.toString();
        up.blobLocation = src.getAbsolutePath();
        up.fileName = src.getName();
        up.createdAt = up.modifiedAt = Commons.formattedStringFromLocalLong(System.currentTimeMillis());
        // insertOrUpdatePhoto returns the local row id, which the queue row then refers to.
        up.Id = db.insertOrUpdatePhoto(up);
        db.insertOrUpdateSyncQueue(up.Id, up.objectId, "NEW", SyncRecordType.Photo);
        ConnectivityChangeReceiver.getInstance().doSynchronize();
        // Polls every 0.1 seconds, at most 100 times (about 10 seconds); if no record has arrived
        // by then, get(0) below throws and the test errors.
        for (int i = 0; i < 100 && server.records("Photo", parentId).isEmpty(); i++) host.waitFor(0.1);
        Map<String, Object> record = server.records("Photo", parentId).get(0);

        // The record as the download sync receives it queues the download.
        assertTrue(Photo.syncFromJson(new JSONObject(record)));
        assertEquals(1, db.getDownloadQueueData().size());

        service = Robolectric.buildService(ImageDownloadQueueService.class).create();
        File saved = new File(Environment.getExternalStorageDirectory(), ".MediClinic/beach.jpg");
        File thumb = new File(Environment.getExternalStorageDirectory(), ".MediClinicThumbs/beach.jpg");
        // The service drains the queue on its own; this polls up to 150 times at 0.1 seconds
        // (about 15 seconds) for it to empty.
        for (int i = 0; i < 150 && !db.getDownloadQueueData().isEmpty(); i++) host.waitFor(0.1);
        assertTrue(server.requests().toString(), server.requests().stream().anyMatch(r -> r.startsWith("GET /api/Photo?parentId=")));
        assertArrayEquals(out.toByteArray(), Files.readAllBytes(saved.toPath()));
        // Only checks that the thumbnail folder has some entry, not its name or contents.
        assertTrue(thumb.getParentFile().list().length > 0);
        assertTrue(db.getDownloadQueueData().isEmpty());
    }
}
