/*
 * Tests the picker that turns a gallery or camera photo into the bitmap shown by the Pick_photo
 * hub, together with the setup it does when created. Gallery, registered under the "media"
 * authority, answers every query with one row whose DATA column is the static path.
 * pickFromGallery therefore sets that path, clicks the gallery button, answers the ACTION_PICK
 * intent and builds the hub from the intent the picker starts next. cameraReady registers a camera
 * feature and a capture activity, then clicks the camera button. State carried between steps lives
 * in statics: Gallery.path, ImagePickerActivity.file, Glob.selected_image and FileProvider's root
 * cache.
 */
package com.example.admin.blurcamera.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.ImageView;
import android.graphics.drawable.BitmapDrawable;

import com.example.admin.blurcamera.R;
import com.example.admin.blurcamera.TestPhotos;
import com.example.admin.blurcamera.editor.model.Overlaymodel;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImagePickerActivityTest {
    /** The gallery's provider: the picked row's DATA column names the file. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because the provider instance the picker queries is created by Robolectric, not
         * by the test.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Activity picker() {
        Activity picker = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        // Drains the intent started while the picker is created, so the next
        // getNextStartedActivity returns what the test's click launches.
        shadowOf(picker).clearNextStartedActivities(); // the storage permission request
        return picker;
    }

    /** Picks the file in the gallery and returns the bitmap that the hub then shows. */
    private Bitmap pickFromGallery(File photo) {
        Robolectric.setupContentProvider(Gallery.class, "media");
        Gallery.path = photo.getPath();
        Activity picker = picker();
        picker.findViewById(R.id.btnGallery).performClick();
        Intent pick = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Gallery ignores the URI's id, so any id would do.
        shadowOf(picker).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent hub = shadowOf(picker).getNextStartedActivity();
        assertEquals(Pick_photo.class.getName(), hub.getComponent().getClassName());
        assertTrue(picker.isFinishing());
        // The hub is built from the very intent the picker started, so the bitmap reflects what
        // the picker handed on.
        Activity shown = Robolectric.buildActivity(Pick_photo.class, hub).setup().get();
        return ((BitmapDrawable) ((ImageView) shown.findViewById(R.id.image)).getDrawable()).getBitmap();
    }

    @Test
    public void galleryPickShowsThePhotoInTheHub() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        Bitmap shown = pickFromGallery(TestPhotos.jpeg(new File(dir, "a.jpg"), TestPhotos.stripes(40, 30)));
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
        // Pixel (1,15) lies in the left stripe; the loose bounds on red and blue absorb JPEG loss.
        assertTrue(Color.red(shown.getPixel(1, 15)) > 200 && Color.blue(shown.getPixel(1, 15)) < 60);
    }

    @Test
    public void galleryPhotoPast2048IsDownSampled() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        Bitmap shown = pickFromGallery(TestPhotos.jpeg(new File(dir, "wide.jpg"), TestPhotos.stripes(4200, 8)));
        // 4200 px wide is decoded at sample size 2: 4200/2 = 2100 is still at least 2048, but
        // 4200/4 = 1050 is not.
        assertEquals(2100, shown.getWidth());
    }

    @Test
    public void exifOrientationTurnsThePhoto() throws Exception {
        // left half red, right half blue; [orientation, expected width, colour at top left]
        int[][] cases = {
                {ExifInterface.ORIENTATION_NORMAL, 40, Color.RED},
                {ExifInterface.ORIENTATION_ROTATE_90, 20, Color.RED},
                {ExifInterface.ORIENTATION_ROTATE_180, 40, Color.BLUE},
                {ExifInterface.ORIENTATION_ROTATE_270, 20, Color.BLUE},
                {ExifInterface.ORIENTATION_FLIP_HORIZONTAL, 40, Color.BLUE},
        };
        // A 40x20 bitmap, first all red; setPixels then writes a 20x20 block of blue (stride 20)
        // starting at x = 20, which makes the right half blue.
        Bitmap halves = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        halves.eraseColor(Color.RED);
        halves.setPixels(blue(20 * 20), 0, 20, 20, 0, 20, 20);
        for (int[] c : cases) {
            // Each case writes its own file, named by the orientation value, and stamps the tag
            // after encoding.
            File photo = TestPhotos.jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), c[0] + ".jpg"), halves);
            ExifInterface exif = new ExifInterface(photo.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(c[0]));
            exif.saveAttributes();
            Bitmap shown = pickFromGallery(photo);
            assertEquals("orientation " + c[0], c[1], shown.getWidth());
            int corner = shown.getPixel(2, 2);
            // Compares red against blue rather than exact colours, because JPEG smears the
            // channels; pixel (2,2) stays clear of the seam.
            assertEquals("orientation " + c[0], c[2] == Color.RED, Color.red(corner) > Color.blue(corner));
        }
    }

    private static int[] blue(int n) {
        int[] pixels = new int[n];
        java.util.Arrays.fill(pixels, Color.BLUE);
        return pixels;
    }

    @Test
    public void sampleSizeKeepsAtLeastTheRequiredSize() {
        // The sample size doubles while the halved width still reaches the target: 4000/2 = 2000 <
        // 2048 gives 1, 4096/2 = 2048 gives 2, and 9000/4 = 2250 but 9000/8 = 1125 gives 4.
        assertEquals(1, ImagePickerActivity.calculateInSampleSize(2048, 2048));
        assertEquals(1, ImagePickerActivity.calculateInSampleSize(4000, 2048));
        assertEquals(2, ImagePickerActivity.calculateInSampleSize(4096, 2048));
        assertEquals(4, ImagePickerActivity.calculateInSampleSize(9000, 2048));
    }

    @Test
    public void firstRunFillsTheCatalogueOnce() {
        // The first picker seeds 9 Overlaymodel rows. After row 0 is marked downloaded, a second
        // picker must neither add rows nor reset the flag.
        picker();
        List<Overlaymodel> rows = SQLite.select().from(Overlaymodel.class).queryList();
        assertEquals(9, rows.size());
        assertEquals("acquest", rows.get(0).getCatName());
        rows.get(0).setCheckdownload(1);
        rows.get(0).save();
        picker();
        rows = SQLite.select().from(Overlaymodel.class).queryList();
        assertEquals(9, rows.size());
        assertEquals(1, rows.get(0).getCheckdownload());
    }

    private Activity cameraReady() {
        // FileProvider keeps its roots in a static cache, which would still name an earlier test's folders
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The device is made to report a camera and an activity that resolves
        // ACTION_IMAGE_CAPTURE; the package and class names are arbitrary.
        shadowOf(pm).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(pm).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Activity picker = picker();
        picker.findViewById(R.id.btnCamera).performClick();
        return picker;
    }

    @Test
    public void cameraPhotoOpensTheHub() throws Exception {
        Activity picker = cameraReady();
        Intent capture = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        String output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString();
        // EXTRA_OUTPUT is a FileProvider URI for temp.jpg, so the camera writes into the picker's
        // file.
        assertTrue(output, output.startsWith("content://com.example.admin.editor.fileprovider/") && output.endsWith("/temp.jpg"));
        // Writes the photo into the file behind that URI before the result arrives, as a camera
        // would; the result's data is null, so the file is the only source.
        TestPhotos.jpeg(ImagePickerActivity.file, TestPhotos.stripes(30, 20));
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(Pick_photo.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        // Glob.selected_image holds the decoded 30-px-wide photo.
        assertEquals(30, Glob.selected_image.getWidth());
        // the picker opened again later waits for a new pick
        Activity again = Robolectric.buildActivity(ImagePickerActivity.class).setup().get();
        // Drains every started intent: none may target the hub. Implicit intents have a null
        // component and pass.
        for (Intent started; (started = shadowOf(again).getNextStartedActivity()) != null; ) {
            assertTrue(started.getComponent() == null || !started.getComponent().getClassName().equals(Pick_photo.class.getName()));
        }
    }

    @Test
    public void cameraResultNotOkUsesOnlyAPhotoTakenAfterTheClick() throws Exception {
        SimpleDateFormat exifDate = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
        // One EXIF time an hour before now and one a minute after. With a cancelled result, only
        // the later photo may open the hub; the minute's margin keeps it in the future when the
        // check runs.
        long[] taken = {System.currentTimeMillis() - 3_600_000, System.currentTimeMillis() + 60_000};
        for (long time : taken) {
            Activity picker = cameraReady();
            Intent capture = shadowOf(picker).getNextStartedActivity();
            TestPhotos.jpeg(ImagePickerActivity.file, TestPhotos.stripes(30, 20));
            ExifInterface exif = new ExifInterface(ImagePickerActivity.file.getPath());
            exif.setAttribute(ExifInterface.TAG_DATETIME, exifDate.format(new Date(time)));
            exif.saveAttributes();
            shadowOf(picker).receiveResult(capture, Activity.RESULT_CANCELED, null);
            Intent next = shadowOf(picker).getNextStartedActivity();
            if (time < System.currentTimeMillis()) {
                assertNull(next);
            } else {
                assertEquals(Pick_photo.class.getName(), next.getComponent().getClassName());
            }
        }
    }

    @Test
    public void storagePermissionDeniedClosesThePicker() {
        Activity picker = picker();
        // A denied storage permission must close the picker.
        picker.onRequestPermissionsResult(0x0a, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(picker.isFinishing());
        // an interrupted request answers with no results: the picker stays
        picker = picker();
        // Empty arrays, as an interrupted request delivers them.
        picker.onRequestPermissionsResult(0x0a, new String[0], new int[0]);
        assertFalse(picker.isFinishing());
    }
}
