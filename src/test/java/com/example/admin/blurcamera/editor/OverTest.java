/*
 * Tests the Over overlay editor on a 60x40 photo filled with PHOTO. start creates the picker to
 * seed the overlay catalogue, sets Pick_photo.sourceBitmap and builds Over. Each test picks a
 * category from the horizontal list and an overlay from the grid, waits until the render shows in
 * gpu_image with the seek bar visible, then checks channels against a blend formula through
 * assertBlend. Next writes the blended photo into Pick_photo.sourceBitmap. The download test goes
 * through the FileDownloader service, notifications, a local HTTP server and the DBFlow rows.
 */
package com.example.admin.blurcamera.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.example.admin.blurcamera.R;
import com.example.admin.blurcamera.TestPhotos;
import com.example.admin.blurcamera.editor.model.Overlaymodel;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.sun.net.httpserver.HttpServer;

import imageserver.OverlayImageServer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.function.IntBinaryOperator;

/** Lens and category overlays, on a photo of one colour with channels below and above the middle. */
@RunWith(RobolectricTestRunner.class)
public class OverTest {
    /**
     * Red 60 and green 120 are below 128 and blue 200 is above, so the download test's formula
     * takes both branches.
     */
    private static final int PHOTO = Color.rgb(60, 120, 200);
    private Activity over;

    @Before
    public void start() {
        // Must run before Over is built, since Over's categories read the rows the picker seeds.
        Robolectric.buildActivity(ImagePickerActivity.class).setup(); // fills the catalogue
        Pick_photo.sourceBitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        Pick_photo.sourceBitmap.eraseColor(PHOTO);
        over = Robolectric.buildActivity(Over.class).setup().get();
    }

    private View listItem(int i) {
        return ((ViewGroup) ((ViewGroup) over.findViewById(R.id.horilist)).getChildAt(0)).getChildAt(i);
    }

    private GridView grid() {
        return over.findViewById(R.id.item_grid_pager);
    }

    private Bitmap blendShown() throws InterruptedException {
        ImageView shown = over.findViewById(R.id.gpu_image);
        // The render runs off the main thread; a drawable plus a visible seek bar are taken as its
        // end.
        TestPhotos.waitFor(() -> shown.getDrawable() != null && over.findViewById(R.id.seekbar).getVisibility() == View.VISIBLE);
        return ((BitmapDrawable) shown.getDrawable()).getBitmap();
    }

    /** Each channel of the blend of overlay over PHOTO, within rounding. */
    private static void assertBlend(int overlay, IntBinaryOperator blend, int actual) {
        // The shifts pick red, green and blue; alpha is not checked, and each channel may be off
        // by 3.
        int[] shift = {16, 8, 0};
        for (int s : shift) {
            int expected = blend.applyAsInt(overlay >> s & 0xff, PHOTO >> s & 0xff);
            assertEquals(expected, actual >> s & 0xff, 3);
        }
    }

    @Test
    public void lensBlendsInScreenModeAndTheBarSetsItsOpacity() throws Exception {
        // 4 categories: position 0 is the lens set of 20, and item 2 is lens_3.
        assertEquals(4, ((ViewGroup) listItem(0).getParent()).getChildCount());
        listItem(0).performClick();
        assertEquals(20, grid().getAdapter().getCount());
        grid().getAdapter().getView(2, null, grid()).performClick();
        int lens = BitmapFactory.decodeResource(over.getResources(), R.drawable.lens_3).getPixel(0, 0);
        // Screen mode, e.g. s = 255 gives 255 for any d, and s = 0 leaves d unchanged.
        IntBinaryOperator screen = (s, d) -> 255 - (255 - s) * (255 - d) / 255;
        assertBlend(lens, screen, blendShown().getPixel(30, 20));
        SeekBar bar = over.findViewById(R.id.seekbar);
        // The bar starts at full opacity; at 50 the saved pixel is the mean of photo and screen
        // blend, e.g. d = 60 and screen 160 give 110.
        assertEquals(100, bar.getProgress());
        bar.setProgress(50);
        shadowOf(over).clickMenuItem(R.id.action_next);
        assertBlend(lens, (s, d) -> (d + screen.applyAsInt(s, d)) / 2, Pick_photo.sourceBitmap.getPixel(30, 20));
        assertTrue(over.isFinishing());
    }

    @Test
    public void nextWhileTheLensRendersLeaves() throws Exception {
        listItem(0).performClick();
        // Next is pressed while the lens is still rendering.
        grid().performItemClick(null, 2, 2);
        shadowOf(over).clickMenuItem(R.id.action_next);
        for (int i = 0; i < 20; i++) { // the render thread ends meanwhile and hands its bitmap to the main thread
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(over.isFinishing());
    }

    @Test
    public void nextWithoutAPickLeavesThePhoto() {
        shadowOf(over).clickMenuItem(R.id.action_next);
        // With no overlay picked, Next leaves the photo as it was.
        assertEquals(PHOTO, Pick_photo.sourceBitmap.getPixel(30, 20));
    }

    private String notificationText(int catid) {
        NotificationManager nm = (NotificationManager) over.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(catid);
        // The notification id is the category id; null means none was posted.
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /** Opens category 1 (acquest) and taps its first, undownloaded image. */
    private void tapUndownloaded() {
        Application app = RuntimeEnvironment.getApplication();
        if (!FileDownloader.getImpl().isServiceConnected()) { // Android's part: binding the download service
            FileDownloadService.SeparateProcessService service =
                    Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, FileDownloadService.SeparateProcessService.class),
                    service.onBind(new Intent(app, FileDownloadService.SeparateProcessService.class)));
        }
        listItem(1).performClick();
        // Category 1 starts not downloaded, so the tap must show a dialog and a "Download in
        // progress" notification.
        assertFalse(((Over.OverlayGridAdapter) grid().getAdapter()).downloaded);
        grid().performItemClick(null, 0, 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Download in progress", notificationText(1));
    }

    @Test
    public void tapDownloadsTheCategoryThenAppliesItsOverlay() throws Exception {
        // with the server down first, then up: the download service is bound once per JVM
        tapUndownloaded();
        // With no server running, the download fails and row 0's flag stays 0.
        TestPhotos.waitFor(() -> "Check Internet Connection".equals(notificationText(1)));
        assertEquals(0, SQLite.select().from(Overlaymodel.class).queryList().get(0).getCheckdownload());

        // Serves the overlay files from a local folder; the finally block stops the server even if
        // the wait fails.
        HttpServer server = OverlayImageServer.start(new File("stubs/overlay-server"));
        try {
            tapUndownloaded();
            TestPhotos.waitFor(() -> "Download complete".equals(notificationText(1)));
        } finally {
            server.stop(0);
        }
        // After completion the dialog closes, and only category 1's rows are flagged with files on
        // disk.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        for (Overlaymodel row : SQLite.select().from(Overlaymodel.class).queryList()) {
            assertEquals(row.getCatid() == 1, row.getCheckdownload() == 1);
            assertEquals(row.getCatid() == 1, new File(row.getImagePath()).isFile());
        }
        assertTrue(((Over.OverlayGridAdapter) grid().getAdapter()).downloaded);
        grid().performItemClick(null, 0, 0);
        String path = SQLite.select().from(Overlaymodel.class).queryList().get(0).getImagePath();
        int overlay = BitmapFactory.decodeFile(path).getPixel(0, 0);
        // Overlay mode: 2sd/255 when d is below 128, otherwise 255 - 2(255-s)(255-d)/255.
        assertBlend(overlay, (s, d) -> d < 128 ? 2 * s * d / 255 : 255 - 2 * (255 - s) * (255 - d) / 255,
                blendShown().getPixel(30, 20));
    }
}
