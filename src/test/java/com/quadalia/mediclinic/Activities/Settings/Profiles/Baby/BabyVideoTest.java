/*
 * Drives the baby-video flow through the shared host, from a fresh login to a built slideshow.
 * toVideoSettings adds two generated library photos, checks that going on with nothing selected is
 * refused, then selects both and reaches VideoSettingsActivity. Each test starts there. One builds
 * the video and inspects the player's frame files and its timer. The other makes external storage
 * report no free space and follows the failure path, including a rotation that must not start a
 * second creation.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.quadalia.mediclinic.Activities.ProgressbarActivity;
import com.quadalia.mediclinic.Activities.Settings.Profiles.GalleryViewActivity;
import com.quadalia.mediclinic.AppHost;
import com.quadalia.mediclinic.AppTestCase;
import com.quadalia.mediclinic.Journeys;

import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Baby video: gallery photos → VideoImageSelector → VideoSettings → Progressbar → VideoPlayer. */
public class BabyVideoTest extends AppTestCase {
    /** From home to the video settings with two library photos chosen (after the "nothing selected" message). */
    private void toVideoSettings() {
        Journeys.loginFresh(host);
        Journeys.toHome(host, "button_girl");
        host.tap("titlebar_button2");
        host.tap("tools_photos_item");
        host.tap("ok");
        for (int i = 0; i < 2; i++) {
            host.tap("choose_photo");
            host.tap("choose_from_library");
            // Each round adds a generated 200x150 image, first baby0.jpg and then baby1.jpg. The
            // back and the short wait return to the photo screen before the next round, so two
            // rounds leave two photos to choose from.
            host.pickImage("baby" + i + ".jpg", AppHost.photo(200, 150, 0xCC3366));
            host.back();
            host.waitFor(0.1);
        }
        host.tap("create_video");
        host.tap("video_next");
        assertTrue(host.text().contains("Please select images for video creation."));
        host.button("OK");
        // Gallery positions 0 and 1 select the two photos added above. With them selected, the
        // same next tap that was refused now opens the settings screen.
        host.pick("video_gallery", 0);
        host.pick("video_gallery", 1);
        host.tap("video_next");
        assertTrue(host.front() instanceof VideoSettingsActivity);
    }

    @Test
    public void chosenPhotosPlayAsSlideshow() throws Exception {
        toVideoSettings();
        host.tap("button_5");
        host.tap("button_view_video");
        // The video is built between the tap and the player appearing, hence a bounded wait rather
        // than an immediate front() check.
        VideoPlayerActivity player = (VideoPlayerActivity) host.waitForActivity(VideoPlayerActivity.class, 10);

        // Two chosen photos give two entries in mImageList, each a non-empty file under an
        // imageWithLogo folder.
        assertEquals(2, player.mImageList.length);
        for (String frame : player.mImageList) {
            assertTrue(frame, frame.contains("/imageWithLogo/") && new File(frame).length() > 0);
        }
        // The blank frames after the photos have the photos' size.
        BufferedImage photo = ImageIO.read(new File(player.mImageList[0]));
        // The blank frame is read as the sibling file 2.jpg, the first name after the photos'
        // indexes 0 and 1.
        BufferedImage blank = ImageIO.read(new File(new File(player.mImageList[0]).getParentFile(), "2.jpg"));
        assertEquals(photo.getWidth() + "x" + photo.getHeight(), blank.getWidth() + "x" + blank.getHeight());
        host.tap("videoPlayBtn");
        // Play turns mTimerEnabled on; one second later the timer is off and mAnimFrameCounter is
        // 0.
        assertTrue(player.mTimerEnabled);
        host.waitFor(1);
        assertFalse(player.mTimerEnabled);
        assertEquals(0, player.mAnimFrameCounter);
    }

    @Test
    public void noSpaceEndsInFailureMessage() {
        toVideoSettings();
        // The external storage directory reports 1 << 20 = 1048576 blocks with 0 free and 0
        // available, so any space check finds no room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 0, 0);
        host.tap("button_view_video");
        host.waitFor(1);
        assertEquals("Not enough Space: Can not create video.", ShadowToast.getTextOfLatestToast());
        assertTrue(host.front() instanceof ProgressbarActivity);
        assertTrue(host.text().contains("Video creation failed."));
        // Turning the phone keeps the same screen: no second creation starts.
        Activity progress = host.front();
        host.rotate();
        assertSame(progress, host.front());
        // OK leaves the failed progress screen and returns to GalleryViewActivity.
        host.button("OK");
        assertTrue(host.front() instanceof GalleryViewActivity);
    }
}
