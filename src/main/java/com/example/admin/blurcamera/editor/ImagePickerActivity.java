/*
 * Lets the user pick a photo from the camera or the gallery, then decodes it and opens Pick_photo.
 * The image is downsampled when its longer EXIF side exceeds 2048 and turned upright using its
 * EXIF orientation. The result is stored in Glob.selected_image, and its size in wi and he. On the
 * first launch it also copies a bundled zip asset to the cache, extracts overlayimg.json, parses
 * it with Gson and saves each record. The camera flow writes into the shared file through a
 * FileProvider and sets CAMERA_IMAGE_MODE and cameraClickTime before launching. onActivityResult,
 * or onCreate when that flag is still set, later calls bitmapFromPath to decode the photo.
 */
package com.example.admin.blurcamera.editor;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.example.admin.blurcamera.R;
import com.example.admin.blurcamera.editor.model.Overlaymodel;
import com.example.admin.blurcamera.editor.model.Responce;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class ImagePickerActivity extends AppCompatActivity {
    private View imageOptionsPanel;
    private static final int REQUEST_PERMISSIONS = 0x0a;
    private static final int REQUEST_IMAGE_CAPTURE = 0x0b;
    private static final int PICK_IMAGE_REQUEST_CODE = 0x0c;
    /**
     * Camera output target, assigned in every onCreate to temp.jpg in the app's external pictures
     * directory; bitmapFromPath always reads this path, so the camera flow always overwrites and
     * reuses one file.
     */
    public static File file;
    /**
     * Static, so it keeps its value across instances of this activity within the process; onCreate
     * uses it to decode a pending camera photo when the activity is created again after the camera
     * was launched.
     */
    private static boolean CAMERA_IMAGE_MODE = false;
    /**
     * Longest side, in pixels, above which decoding is subsampled; see calculateInSampleSize for
     * how the factor is chosen.
     */
    private static final int SIZE_CONSTRAINT = 2048;

    private Button rateUs;
    private long cameraClickTime;

    /**
     * Width and height of the last image placed in Glob.selected_image, set just before Pick_photo
     * is started.
     */
    public static int wi, he;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "temp.jpg");
        setContentView(R.layout.lib_activity_image_picker);

        Log.d("photocollage", "___##ACTIVITY_ON_CREATE##___");

        ImagePickerActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        // The storage permission is requested on every creation; onRequestPermissionsResult closes
        // the activity if it is refused.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);

        View camera = findViewById(R.id.btnCamera);
        View gallery = findViewById(R.id.btnGallery);

        // A missing key reads as true, so the overlay import runs on the first launch only.
        Boolean isFirstRun = ImagePickerActivity.this.getSharedPreferences("PREFERENCE", MODE_PRIVATE).getBoolean("isFirstRun", true);
        Log.e("0000000000000000000000", isFirstRun + ":");
        if (isFirstRun) {

            getOfflineData();

        }


        // The flag is cleared whether or not getOfflineData succeeded, so a failed import is not
        // retried on later launches; commit writes synchronously.
        ImagePickerActivity.this.getSharedPreferences("PREFERENCE", MODE_PRIVATE)
                .edit()
                .putBoolean("isFirstRun", false)
                .commit();


        // True only if the camera was launched and its photo has not been handled yet, which lets
        // a recreated activity finish decoding the captured file.
        if (CAMERA_IMAGE_MODE) {
            try {
                bitmapFromPath(null);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            Log.d("photocollage", "___##ACTIVITY_ON_CREATE_YES_EDITING##___");
        } else {
            Log.d("photocollage", "___##ACTIVITY_ON_CREATE_NO_EDITING##___");
        }

        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Ensure that there's a camera activity to handle the intent
                if (takePictureIntent.resolveActivity(getPackageManager()) != null && getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    File photoFile = file;
                    // The authority string must match a provider declared for the app, otherwise
                    // getUriForFile throws.
                    Uri photoURI = FileProvider.getUriForFile(ImagePickerActivity.this, "com.example.admin.editor.fileprovider", photoFile);

                    takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                    // Find the activities that can handle the capture intent
                    List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);

                    // granting the read and write permission from a FileUri
                    for (ResolveInfo resolveInfo : resInfoList) {
                        String packageName = resolveInfo.activityInfo.packageName;
                        grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }

                    Log.d("photocollage", "___##CAMERA_STARTED##___");
                    CAMERA_IMAGE_MODE = true;
                    // Recorded so onActivityResult can compare it with the photo's EXIF timestamp
                    // and tell whether the file was rewritten after this click.
                    cameraClickTime = System.currentTimeMillis();
                    startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
                }
            }
        });


        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Clears any pending camera state so a later recreation does not decode the old
                // camera file.
                CAMERA_IMAGE_MODE = false;
                ImagePickerActivity.this.startActivityForResult(i,
                        PICK_IMAGE_REQUEST_CODE);

            }
        });
    }

    public void imagepath() {
    }

    /**
     * ORs the light-status-bar flag into the view's existing flags and sets a white status bar; on
     * versions before Lollipop it does nothing.
     */
    public static void setLightStatusBar(View view, Activity activity) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            int flags = view.getSystemUiVisibility();
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            view.setSystemUiVisibility(flags);
            activity.getWindow().setStatusBarColor(Color.WHITE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                // Only the first result is checked, and an empty result array, as when the request
                // is interrupted, leaves the activity open.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // If we're here, then the storage permission wasn't granted, so exit the app
                    finish();
                }
                break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        ImagePickerActivity.this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        Log.d("photocollage", "___##ACTIVITY_RESULT##___");
        Log.d("photocollage", requestCode + " - " + resultCode + " - " + data);
        switch (requestCode) {

            case PICK_IMAGE_REQUEST_CODE:
                if (resultCode == RESULT_OK && null != data) {
                    try {
                        Uri selectedImage = data.getData();
                        // Resolves the picked content URI to a file path through the media DATA
                        // column, because ExifInterface and decodeFile below both need a path.
                        String[] filePathColumn = {MediaStore.Images.Media.DATA};

                        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                        cursor.moveToFirst();

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        String picturePath;
                        try {
                            picturePath = cursor.getString(columnIndex);
                        } finally {
                            cursor.close();
                        }
                        System.err.println("Image Path =====>" + picturePath);

                        ExifInterface ei = new ExifInterface(picturePath);
                        // Missing EXIF size tags give -1, so size is not above the limit and the
                        // image is decoded at full resolution.
                        int width = ei.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, -1);
                        int height = ei.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, -1);
                        int size = Math.max(width, height);

                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        if (size > SIZE_CONSTRAINT) {
                            opt.inSampleSize = calculateInSampleSize(size, SIZE_CONSTRAINT);
                        }
                        Log.d("samplesize", opt.inSampleSize + " !");
                        Log.d("samplesize", size + " - " + SIZE_CONSTRAINT + " - " + width + "," + height);
                        // With inSampleSize 2, for example, a 5000-pixel side decodes to about
                        // 2500, which keeps large gallery images within memory.
                        Bitmap bmp = BitmapFactory.decodeFile(picturePath, opt);

                        Matrix m = getOrientationMatrixForImage(picturePath);
                        Bitmap b = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);


                        Glob.selected_image = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
                        // The size comes from the rotated bitmap, so a 90-degree EXIF rotation
                        // swaps the decoded width and height.
                        wi = b.getWidth();
                        he = b.getHeight();
                        startActivity(new Intent(ImagePickerActivity.this, Pick_photo.class));
                        // This path finishes the picker after starting Pick_photo; the camera path
                        // in bitmapFromPath does not.
                        finish();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case REQUEST_IMAGE_CAPTURE:
                // A result other than OK does not end the flow here; the EXIF capture time decides
                // whether the temp file holds a new photo.
                if (resultCode != RESULT_OK) {
                    try {
                        ExifInterface ei = new ExifInterface(file.getPath());
                        String dateString = ei.getAttribute(ExifInterface.TAG_DATETIME);

                        // EXIF DATETIME uses colons in the date and has whole-second precision,
                        // and it is parsed in the default time zone before being compared with the
                        // click time in milliseconds.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");

                        long diff = formatter.parse(dateString).getTime() - cameraClickTime;

                        // The photo was not taken after the camera was opened
                        if (diff <= 0) {
                            Log.d("photocollage", "___##FILE_NOT_UPDATED##___");
                            CAMERA_IMAGE_MODE = false;
                            break;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        CAMERA_IMAGE_MODE = false;
                        break;
                    }

                }

                try {
                    bitmapFromPath(data);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                break;

            default:
                Toast.makeText(this, "REQUEST CODE NOT IDENTIFIED", Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Decodes the photo at file into Glob.selected_image, records its size, clears the
     * pending-camera flag and starts Pick_photo. It throws IOException when the EXIF data cannot
     * be read.
     */
    private void bitmapFromPath(Intent data) throws IOException {
        String path = file.getPath();
        Log.e("photocollage", "path = " + path);
        if (path.equals("") && path.equals("null")) {
            if (data != null) {
                Bitmap bp = (Bitmap) data.getExtras().get("data");
                Glob.selected_image = bp;
            }
        } else {
            Log.d("photocollage", "___##CAMERA_SHOULD WORK##___");
            ExifInterface ei = new ExifInterface(path);
            int width = ei.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, -1);
            int height = ei.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, -1);
            int size = Math.max(width, height);

            BitmapFactory.Options options = new BitmapFactory.Options();
            if (size > SIZE_CONSTRAINT) {
                options.inSampleSize = calculateInSampleSize(size, SIZE_CONSTRAINT);
            }
            // Decodes with 8 bits per channel, including alpha.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            Bitmap bp = BitmapFactory.decodeFile(path, options);
            Matrix m = getOrientationMatrixForImage(path);

            // The matrix is applied with filtering on, so a rotated or mirrored image is resampled
            // smoothly.
            Glob.selected_image = Bitmap.createBitmap(bp, 0, 0, bp.getWidth(), bp.getHeight(), m, true);
        }
        wi = Glob.selected_image.getWidth();
        he = Glob.selected_image.getHeight();
        CAMERA_IMAGE_MODE = false;

        startActivity(new Intent(ImagePickerActivity.this, Pick_photo.class));
    }

    /**
     * Builds a Matrix from the EXIF orientation tag so that createBitmap produces an upright
     * image; an orientation with no case below leaves the identity matrix.
     */
    private Matrix getOrientationMatrixForImage(String imagePath)
            throws IOException {

        Matrix matrix = null;

        File f = new File(imagePath);

        if (!f.exists()) {
            Log.i("", "");
        }

        ExifInterface exif = new ExifInterface(imagePath);

        int orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_NORMAL:
                break;

            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                // A -90 degree rotation gives the same result as rotating 270 degrees.
                matrix.setRotate(-90);
                break;

            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                // A 180-degree rotation followed by a horizontal mirror gives a vertical flip.
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;

            case ExifInterface.ORIENTATION_TRANSPOSE:
                // Transpose and transverse combine a quarter turn with a horizontal mirror.
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;

            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
        }

        return matrix;
    }

    /**
     * Returns the power-of-two factor for BitmapFactory. It doubles the factor while half the
     * image size, divided by the factor, is still at least reqSize. For 5000 against 2048, half is
     * 2500 and the factor becomes 2 and stops because 1250 is below 2048. For 4000, half is 2000,
     * so the factor stays 1.
     */
    public static int calculateInSampleSize(int imageSize, int reqSize) {
        int inSampleSize = 1;

        if (imageSize > reqSize) {
            int halfHeight = imageSize / 2;
            while ((halfHeight / inSampleSize) >= reqSize) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }


    /**
     * Fills the overlay records from the bundled asset: copy the zip to the cache, extract
     * overlayimg.json from it, parse it as Responce and call save on each record. Any failure
     * while reading or parsing is only logged.
     */
    private void getOfflineData() {
        String zipPath = copyFile("overlayimg.zip");
        Log.e("etr encrypted",etr(""));
        if (zipPath != null) {

            try {
                ZipFile zipFile = new ZipFile(new File(zipPath));
                // A password is set only for an encrypted archive; extraction of a plain archive
                // needs none.
                if (zipFile.isEncrypted()) {
                    zipFile.setPassword(etr(""));

                }
                zipFile.extractFile("overlayimg.json", getCacheDir().getAbsolutePath());
                Log.e("this", "successfull:    " + zipPath);
            } catch (ZipException e) {
                Log.e("this", "exception" + e);
                e.printStackTrace();

            }
        }

        // This runs even if copying or extraction failed, so it reads any overlayimg.json already
        // left in the cache, or throws and logs if there is none.
        try {
            String sp = getStringFromFile(getCacheDir().getAbsolutePath() + "/overlayimg.json");
            Log.e("", sp + ":");
            Gson gson = new Gson();
            Responce responce = gson.fromJson(sp, Responce.class);
            for (int i = 0; i < responce.getRecords().size(); i++) {
                Overlaymodel overlaymodel = responce.getRecords().get(i);
                overlaymodel.save();
                Log.e("", i + ":");
            }
            // Logs the first category name; with an empty record list get(0) throws and is caught
            // below after the saves have completed.
            Log.e("responce", responce.getRecords().get(0).getCatName() + ":");


        } catch (Exception e) {
            Log.e("Exception", e+ ":");
            e.printStackTrace();
        }
    }

    /**
     * Streams an asset into the cache directory under the same name in 1 KB chunks and returns the
     * copy's path. If opening, reading or writing fails, it logs the message and returns null.
     */
    private String copyFile(String name) {
        AssetManager assetManager = getAssets();

        InputStream in = null;
        OutputStream out = null;
        File outFile=null;
        try {
          in = assetManager.open(name);
          outFile = new File(getCacheDir().getAbsolutePath() + "/" + name);
            out = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
            return outFile.getPath();
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
        return null;
    }

    // XORs the input with the key, character by character
    private static String etr(String s) {
        char[] key = {};
        StringBuilder so=new StringBuilder();

        for(int i = 0; i < s.length(); i++) {
           so.append((char) (s.charAt(i) ^ key[i % key.length]));

        }
        return so.toString();
    }

    /**
     * Reads the whole file at filePath as text using convertStreamToString and closes the stream
     * when the read succeeds.
     */
    public static String getStringFromFile (String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        fin.close();
        return ret;
    }
    /**
     * Rebuilds the text line by line with the platform default charset, appending a newline after
     * each line, so the result always ends with one even when the source does not.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }
}
