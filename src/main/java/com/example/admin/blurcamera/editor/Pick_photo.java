/*
 * Shows the photo under edit and lets the editors it starts read and replace it through a static
 * field. It redraws whatever that field holds each time the screen returns to the front. Five
 * buttons each start one editor through the shared opens helper. The Next menu item writes the
 * photo as a JPEG into a folder on external storage, records the path in Constants.path and starts
 * ShareActivity with the same path as an extra.
 */
package com.example.admin.blurcamera.editor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.example.admin.blurcamera.Constants;
import com.example.admin.blurcamera.R;
import com.example.admin.blurcamera.ShareActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The editor hub: holds the photo being edited in sourceBitmap, which every editor reads and
 * replaces, opens the editors, and on Next saves the photo and opens the share screen.
 */
public class Pick_photo extends AppCompatActivity {
    /**
     * Static, so the editors reach it without any intent extra and it outlives this activity while
     * the process lives.
     */
    public static Bitmap sourceBitmap;
    ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_activity_pick_photo);
        setTitle("Edit");
        // Overwritten on every create, so a newly created hub starts from the picked image and
        // drops any earlier edit.
        sourceBitmap = Glob.selected_image;
        image = findViewById(R.id.image);
        opens(R.id.btnBlur, BlurActivity.class);
        opens(R.id.btnSplash, SplashActivity.class);
        opens(R.id.btnFrame, FrameActivity.class);
        opens(R.id.btnSticker, StickerActivity.class);
        opens(R.id.btnOverlay, Over.class);
    }

    /**
     * editor is final so the anonymous listener can capture it; each call binds one button to one
     * editor class.
     */
    private void opens(int button, final Class<?> editor) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Pick_photo.this, editor));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An editor that finished has put its result into sourceBitmap.
        image.setImageBitmap(sourceBitmap);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.next_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_next) {
            // The folder ShareActivity.imageSavePath names.
            File folder = new File(Environment.getExternalStorageDirectory().getPath() + "/DSLR Blur");
            // mkdirs returns false when the folder already exists, so its result is not checked; a
            // real failure shows up as the IOException below.
            folder.mkdirs();
            // The name is the clock in milliseconds, so saves made in different milliseconds get
            // different files and do not overwrite earlier ones.
            File file = new File(folder, System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            } catch (IOException e) {
                e.printStackTrace();
                // After a failed write the menu event is still consumed, Constants.path keeps its
                // old value and the share screen does not open.
                return true;
            }
            // Set before ShareActivity starts, so the share buttons find the new file when that
            // screen is used.
            Constants.path = file.getPath();
            startActivity(new Intent(this, ShareActivity.class).putExtra("imageSaveLocation", file.getPath()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
