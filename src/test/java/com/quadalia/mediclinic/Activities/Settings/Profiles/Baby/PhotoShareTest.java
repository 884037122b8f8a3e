/*
 * Checks the share routes for a photo from the album and for the week text on home. An e-mail
 * share leaves a chooser wrapping an ACTION_SEND intent in host.otherIntents, and lastShared
 * unwraps and checks it. Twitter and Facebook shares instead open screens inside the app, and the
 * text of those screens must contain what was shared.
 */
package com.quadalia.mediclinic.Activities.Settings.Profiles.Baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.quadalia.mediclinic.AppHost;
import com.quadalia.mediclinic.AppTestCase;
import com.quadalia.mediclinic.Facebook.FacebookCon;
import com.quadalia.mediclinic.Journeys;
import com.quadalia.mediclinic.Twitter.TwitterHomeActivity;

import org.junit.Test;

import java.io.File;

/** Sharing: VideoShareDialog's e-mail and text shares, and the Twitter/Facebook stand-ins. */
public class PhotoShareTest extends AppTestCase {
    /**
     * Reads the newest outside intent, which must be a chooser, and returns the ACTION_SEND intent
     * wrapped in its EXTRA_INTENT. It fails if the newest intent is anything else.
     */
    private Intent lastShared() {
        Intent chooser = host.otherIntents.get(host.otherIntents.size() - 1);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    @Test
    public void photoIsSharedByMailAndTwitter() {
        Journeys.loginFresh(host);
        Journeys.toHome(host, "button_girl");
        host.tap("titlebar_button2");
        host.tap("tools_photos_item");
        host.tap("ok");
        host.tap("choose_photo");
        host.tap("choose_from_library");
        host.pickImage("bump.jpg", AppHost.photo(200, 150, 0xCC3366));
        // The file path the viewer holds is the reference value for both the mail attachment and
        // the Twitter text.
        String photo = ((PhotoViewerActivity) host.front()).mImagePath;

        host.tap("share_image");
        host.tap("image_mail_share");
        Intent mail = lastShared();
        assertEquals("image/jpeg", mail.getType());
        assertEquals("My Pregnancy", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The attachment must be a file: Uri built from that same path.
        assertEquals(Uri.fromFile(new File(photo)), mail.getParcelableExtra(Intent.EXTRA_STREAM));

        host.tap("share_image");
        host.tap("image_twitter_share");
        assertTrue(host.front() instanceof TwitterHomeActivity);
        // The Twitter screen must show the photo's path in its text.
        assertTrue(host.text().contains(photo));
    }

    @Test
    public void weekTextIsSharedByMailAndFacebook() {
        Journeys.loginFresh(host);
        Journeys.toHome(host, "button_girl");
        host.tap("titlebar_icon_image");
        host.tap("mail_share");
        Intent mail = lastShared();
        assertEquals("text/plain", mail.getType());
        assertEquals("My Pregnancy", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        String week = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The week text must be longer than 40 characters; if the check fails, its message prints
        // the text. The text is kept so it can be compared with the Facebook screen later.
        assertTrue(week, week.length() > 40);

        // No Facebook app on the phone: the dialog says so.
        host.tap("titlebar_icon_image");
        host.tap("facebook_share");
        assertTrue(host.text().contains("Please install the Facebook app to share on Facebook."));
        // back closes the notice, so the title-bar icon can be tapped again.
        host.back();

        // Installing the package named by the facebook_package_name string makes the same tap open
        // FacebookCon instead of the notice.
        host.install(host.app.getString(com.quadalia.mediclinic.R.string.facebook_package_name));
        host.tap("titlebar_icon_image");
        host.tap("facebook_share");
        assertTrue(host.front() instanceof FacebookCon);
        assertTrue(host.text().contains(week));
    }
}
