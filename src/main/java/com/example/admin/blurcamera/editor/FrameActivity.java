/*
 * Shows the photo from Pick_photo.sourceBitmap above a horizontal strip of 15 frame thumbnails
 * loaded from assets. Tapping a thumbnail loads the matching full frame, scales it to the photo's
 * size and draws it over the photo. Each tap starts again from the untouched photo, so frames
 * replace one another rather than stack. Next stores whatever bitmap the image view shows, the
 * plain photo if no frame was chosen, back into Pick_photo.sourceBitmap, then goes back.
 */
package com.example.admin.blurcamera.editor;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.admin.blurcamera.R;

import it.sephiroth.android.library.widget.HListView;

import java.io.IOException;
import java.io.InputStream;

public class FrameActivity extends AppCompatActivity {
    /**
     * Original photo, never drawn on; the base of every overlay.
     */
    Bitmap bmp;
    ImageView orientationimage;
    Toolbar toolbar;
    HListView horizontalListView;
    Bitmap bm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_activity_frame);
        toolbar = findViewById(R.id.toolbar);
        setTitle("Frame");

        horizontalListView = findViewById(R.id.horilist);
        orientationimage = findViewById(R.id.orientationimage);

        bmp = Pick_photo.sourceBitmap;
        orientationimage.setImageBitmap(bmp);

        horizontalListView.setAdapter(new GridAdapter());
    }

    /**
     * The result takes bmp1's size and config; bmp2 is drawn unscaled at the origin, so any part
     * beyond bmp1's bounds is cut off.
     */
    private Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), bmp1.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(bmp1, new Matrix(), null);
        canvas.drawBitmap(bmp2, new Matrix(), null);
        return bmOverlay;
    }

    public Bitmap resized(Bitmap bm, int newwidth, int newheight) {
        return Bitmap.createScaledBitmap(bm, newwidth, newheight, true);
    }

    /**
     * If opening fails, the exception is printed and the stream stays null; a stream that was
     * opened is closed after decoding.
     */
    private Bitmap drawableFromAssetFilename(String filename) {
        AssetManager assetManager = getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        try {
            if (inputStream != null) inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.next_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_next) {
            Bitmap save = ((BitmapDrawable) orientationimage.getDrawable()).getBitmap();
            Pick_photo.sourceBitmap = save;
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    class GridAdapter extends BaseAdapter {

        public GridAdapter() {

        }

        @Override
        public int getCount() {
            // Fixed to the 15 frames numbered 1 to 15 in assets.
            return 15;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            View row = getLayoutInflater().inflate(R.layout.lib_layout_grid_item, viewGroup, false);
            ImageView imageView = row.findViewById(R.id.image);
            // Position i maps to file number i + 1, e.g. position 0 shows framethumb_1.jpg and, on
            // tap, loads frame_1.png.
            String name = "frame/thumb/framethumb_" + (i + 1) + ".jpg";
            imageView.setImageBitmap(drawableFromAssetFilename(name));
            row.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    String na = "frame/frame/frame_" + (i + 1) + ".png";
                    // Scaled to the photo's exact size so the frame covers the whole photo.
                    bm = resized(drawableFromAssetFilename(na), bmp.getWidth(), bmp.getHeight());
                    orientationimage.setImageBitmap(overlay(bmp, bm));

                }

            });

            return row;
        }
    }

}
