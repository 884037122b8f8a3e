/*
 * Follows a girl's profile from home into Tools → Photos and checks where each picture ends up. A
 * saved picture lands in a hidden album folder on external storage, gets a PNG thumbnail in a
 * sibling folder, appears on the viewer screen and becomes a blob on the server under the account.
 * The shared toGallery path also checks the example video before it reaches the gallery. The
 * AppHost.PhoneCamera shadow supplies the camera, so taking a picture needs no device.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.quadalia.mediclinic.Activities.Settings.Profiles.GalleryViewActivity;
import com.quadalia.mediclinic.AppHost;
import com.quadalia.mediclinic.AppTestCase;
import com.quadalia.mediclinic.Journeys;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;

/** Photos: from Tools through the example, the gallery, the camera and cropper, the library and the viewer. */
@Config(shadows = AppHost.PhoneCamera.class)
public class PhotoAlbumTest extends AppTestCase {
    /**
     * This is the folder the tests list to count saved photos and learn their names. The app
     * chooses those names, so the tests never build them.
     */
    private static File album() {
        return new File(Environment.getExternalStorageDirectory(), ".MediClinic");
    }

    /**
     * Builds the thumbnail path for a saved photo. String.replace swaps every ".jpg" in the name
     * for ".png", so a.jpg maps to .MediClinicThumbs/a.png.
     */
    private static File thumbOf(String name) {
        return new File(Environment.getExternalStorageDirectory(), ".MediClinicThumbs/" + name.replace(".jpg", ".png"));
    }

    /**
     * Logs in fresh and reaches the gallery. On the way it checks that the example video points at
     * a real, non-empty file.
     */
    private void toGallery() {
        Journeys.loginFresh(host);
        Journeys.toHome(host, "button_girl");
        host.tap("titlebar_button2");
        host.tap("tools_photos_item");
        host.tap("view_example");
        // The example is handed to the system as an outside intent. The newest entry of
        // otherIntents is therefore taken, and it must be a video.
        Intent video = host.otherIntents.get(host.otherIntents.size() - 1);
        assertEquals("video/*", video.getType());
        assertTrue(new File(video.getData().getPath()).length() > 0);
        host.tap("ok");
        assertTrue(host.front() instanceof GalleryViewActivity);
    }

    @Test
    public void cameraPictureIsCroppedSavedAndUploaded() {
        toGallery();
        host.tap("choose_photo");
        host.tap("use_camera");
        host.tap("takepicture");
        // The cropper and the viewer appear after the picture is taken. The test waits for each of
        // them, with 5 as the limit.
        host.waitForActivity(ImageCropperActivity.class, 5);
        host.tap("save");
        PhotoViewerActivity viewer = (PhotoViewerActivity) host.waitForActivity(PhotoViewerActivity.class, 5);

        // Exactly one file must be in the album, and it must be the one the viewer shows.
        String[] saved = album().list();
        assertEquals(1, saved.length);
        assertEquals(saved[0], viewer.mImageName);
        assertNotNull(viewer.mLastBitmap);
        assertTrue(thumbOf(saved[0]).exists());
        // The upload runs after the viewer opens. waitFor(1) gives it time to finish before the
        // server is asked for the blob.
        host.waitFor(1);
        assertNotNull(server.blob(server.accountId(Journeys.EMAIL), saved[0]));
    }

    @Test
    public void libraryPhotoIsUploadedBrowsedAndDeleted() {
        toGallery();
        host.tap("choose_photo");
        host.tap("choose_from_library");
        host.pickImage("first.jpg", AppHost.photo(200, 150, 0xCC3366));
        assertTrue(host.front() instanceof PhotoViewerActivity);
        host.waitFor(1);
        // With only one photo saved, list()[0] is its name, so this checks the first upload.
        assertNotNull(server.blob(server.accountId(Journeys.EMAIL), album().list()[0]));
        host.back();
        host.tap("choose_photo");
        host.tap("choose_from_library");
        host.pickImage("second.jpg", AppHost.photo(150, 200, 0x33CC66));
        PhotoViewerActivity viewer = (PhotoViewerActivity) host.front();
        assertEquals(2, album().list().length);
        String newest = viewer.mImageName;

        // The right arrow moves the same viewer to the other photo. A different name proves that
        // the viewer steps between the two photos.
        host.tap("rightarrow");
        String older = viewer.mImageName;
        assertTrue(!older.equals(newest));
        host.tap("delete_image");
        host.button("Yes");
        assertTrue(host.front() instanceof GalleryViewActivity);
        // The older photo was deleted, so only the newest remains locally. On the server the
        // newest blob stays and the older one is gone.
        assertEquals(newest, album().list()[0]);
        assertEquals(1, album().list().length);
        host.waitFor(1);
        long parentId = server.accountId(Journeys.EMAIL);
        assertNotNull(server.blob(parentId, newest));
        assertNull(server.blob(parentId, older));
    }

    @Test
    public void nothingToShowOrDelete() {
        toGallery();
        host.tap("create_video");
        assertTrue(host.text().contains("No images in gallery."));
        host.button("OK");

        // An empty album: the viewer shows nothing, and Delete has nothing to confirm or delete.
        host.start(new Intent(host.app, PhotoViewerActivity.class));
        // The viewer is started directly with no extras while the album is empty, so mImageName
        // stays null. Delete then opens no dialog, and the viewer stays in front.
        assertNull(((PhotoViewerActivity) host.front()).mImageName);
        host.tap("delete_image");
        assertNull(host.dialog());
        assertTrue(host.front() instanceof PhotoViewerActivity);
    }
}
