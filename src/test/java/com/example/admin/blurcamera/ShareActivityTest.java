/*
 * Drives Pick_photo and ShareActivity with Robolectric. It seeds the photo through
 * Glob.selected_image and reads results back from image views, the saved file, Constants.path and
 * the intents the shadows record. One test clicks every editor button and checks that a changed
 * sourceBitmap appears after a pause and resume. The other two go through Next into the share
 * screen. They check the saved file's folder and the home button, and how each share button
 * behaves with only two packages installed.
 */
package com.example.admin.blurcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.example.admin.blurcamera.editor.BlurActivity;
import com.example.admin.blurcamera.editor.FrameActivity;
import com.example.admin.blurcamera.editor.Glob;
import com.example.admin.blurcamera.editor.Over;
import com.example.admin.blurcamera.editor.Pick_photo;
import com.example.admin.blurcamera.editor.SplashActivity;
import com.example.admin.blurcamera.editor.StickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The hub opens the editors and shows their result; Next saves the photo and shares it. */
@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    /**
     * Assumes the view holds a BitmapDrawable; any other drawable makes the cast fail.
     */
    private static Bitmap shown(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    @Test
    public void hubOpensEachEditorAndShowsItsResult() {
        // Set before the build so onCreate copies it into sourceBitmap. Its 40 px width tells it
        // apart from the 20 px photo used later.
        Glob.selected_image = TestPhotos.stripes(40, 30);
        ActivityController<Pick_photo> hub = Robolectric.buildActivity(Pick_photo.class).setup();
        assertEquals(40, shown(hub.get(), R.id.image).getWidth());
        int[] buttons = {R.id.btnBlur, R.id.btnSplash, R.id.btnFrame, R.id.btnSticker, R.id.btnOverlay};
        Class<?>[] editors = {BlurActivity.class, SplashActivity.class, FrameActivity.class, StickerActivity.class, Over.class};
        // Each click starts one intent, and getNextStartedActivity reads and removes it, so each
        // pass of the loop sees only its own intent.
        for (int i = 0; i < buttons.length; i++) {
            hub.get().findViewById(buttons[i]).performClick();
            assertEquals(editors[i].getName(), shadowOf(hub.get()).getNextStartedActivity().getComponent().getClassName());
        }
        Pick_photo.sourceBitmap = TestPhotos.stripes(20, 10);
        // Pausing and resuming runs onResume again, which shows whatever sourceBitmap now holds.
        hub.pause().resume();
        assertEquals(20, shown(hub.get(), R.id.image).getWidth());
    }

    /** Next on the hub, then the share screen it opens. */
    private Activity saveAndShare() {
        Glob.selected_image = TestPhotos.stripes(40, 30);
        Pick_photo hub = Robolectric.buildActivity(Pick_photo.class).setup().get();
        shadowOf(hub).clickMenuItem(R.id.action_next);
        Intent share = shadowOf(hub).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        // The extra and Constants.path must carry the same path.
        assertEquals(Constants.path, share.getStringExtra("imageSaveLocation"));
        return Robolectric.buildActivity(ShareActivity.class, share).setup().get();
    }

    @Test
    public void nextSavesThePhotoAndTheShareScreenShowsIt() {
        Activity share = saveAndShare();
        assertTrue(new File(Constants.path).isFile());
        // The saved file's folder is the one the hub creates.
        assertTrue(new File(Constants.path).getParent().endsWith("/DSLR Blur"));
        // Robolectric's MediaStore.Images.Media.getBitmap answers with a bitmap of its own making
        assertNotNull(shown(share, R.id.ivshareimage));
        assertEquals(View.VISIBLE, share.findViewById(R.id.lv_adview).getVisibility());
        // The home button leads back to LandingActivity.
        share.findViewById(R.id.home1).performClick();
        assertEquals(LandingActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareButtonsSendToTheirAppOrSayItIsMissing() {
        // Only these two package names are installed in the shadow package manager; the apps of
        // the other two share buttons are absent.
        for (String app : new String[]{"com.twitter.android", "com.whatsapp"}) {
            PackageInfo installed = new PackageInfo();
            installed.packageName = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        }
        Activity share = saveAndShare();

        share.findViewById(R.id.sharewhatsapp).performClick();
        Intent whatsapp = shadowOf(share).getNextStartedActivity();
        // This button addresses the installed package directly and attaches the saved file as a
        // file URI in EXTRA_STREAM.
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals(Uri.fromFile(new File(Constants.path)), whatsapp.getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.share_twitter).performClick();
        // This button wraps its send intent in an outer intent, as Intent.createChooser does, so
        // the real ACTION_SEND intent is the outer intent's EXTRA_INTENT.
        Intent send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals("com.twitter.android", send.getPackage());
        assertEquals(Uri.fromFile(new File(Constants.path)), send.getParcelableExtra(Intent.EXTRA_STREAM));

        share.findViewById(R.id.share_facebook).performClick();
        // With its app not installed, this button starts nothing and shows a toast instead.
        assertNull(shadowOf(share).getNextStartedActivity());
        assertEquals("Sorry You have No Application Installed", ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.share_pinterest).performClick();
        send = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertNull(send.getPackage());
        // This button names no package. Its stream is a second, non-empty file in the same folder
        // as the saved one, with a different path.
        File copy = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(copy.length() > 0);
        assertTrue(!copy.getPath().equals(Constants.path) && copy.getParent().equals(new File(Constants.path).getParent()));
    }
}
