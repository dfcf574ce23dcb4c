/*
 * Lets the user place stickers from bundled assets on the picked photo and writes the merged image
 * back to Pick_photo.sourceBitmap. A horizontal list shows one icon per category. Tapping a
 * category opens an overlay grid of its stickers, and tapping a sticker adds it to stickerView and
 * closes the overlay. The menu's next action runs SaveStickersTask with the photo and the image
 * view's matrix. Its handleImage draws each placed sticker, and its onPostResult stores the result
 * and closes the screen.
 */
package com.example.admin.blurcamera.editor;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.admin.blurcamera.R;
import com.example.admin.blurcamera.editor.sticker.StickerItem;
import com.example.admin.blurcamera.editor.sticker.StickerTask;
import com.example.admin.blurcamera.editor.sticker.StickerView;

import de.hdodenhof.circleimageview.CircleImageView;

import it.sephiroth.android.library.widget.HListView;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;

public class StickerActivity extends AppCompatActivity {

    Toolbar toolbar;
    HListView horizontalListView;
    RelativeLayout layout;
    /**
     * Parallel arrays: counts[i] is the number of stickers in category namecategory[i].
     */
    String[] namecategory = { "em", "love", "comp", "cute","ear","gogal", "hair", "hat", "mask", "tatto", "wish"};
    /**
     * Each count must match the files name1.png to nameN.png in that category's asset folder,
     * because the grid builds file names from it.
     */
    int[] counts = {55, 20, 20, 20, 27, 20,  22, 20, 20, 20, 20};
    GridView grid;
    public StickerView stickerView;
    Bitmap bmp;
    TextView categoryTitle;
    ProgressBar progress;
    ImageView img;
    ImageView file_close;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_activity_sticker);

        toolbar= findViewById(R.id.toolbar);
        setTitle("Sticker");
        horizontalListView = findViewById(R.id.horilist);
        layout = findViewById(R.id.layout);

        grid = findViewById(R.id.item_grid_pager);
        categoryTitle = findViewById(R.id.item_textView_pager);
        progress = findViewById(R.id.progress);
        img = findViewById(R.id.img);
        file_close = findViewById(R.id.file_close);

        img.setImageBitmap(Pick_photo.sourceBitmap);
        // The photo the stickers are merged onto; the save task receives it.
        bmp = Pick_photo.sourceBitmap;
        stickerView = findViewById(R.id.stickerView);
        horizontalListView.setAdapter(new CategoryAdapter());
        file_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layout.setVisibility(View.GONE);
            }

        });

    }

    @Override
    public void onBackPressed() {
        // Back closes the sticker grid first and leaves only when the grid is hidden.
        if(layout.getVisibility() == View.VISIBLE){
            layout.setVisibility(View.GONE);
        }else{
        super.onBackPressed();}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.next_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int i = item.getItemId();
        if (i == R.id.action_next) {
            paintStickers();

        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Starts the merge in a StickerTask and always returns null; the merged bitmap arrives in
     * onPostResult.
     */
    private Bitmap paintStickers() {
        SaveStickersTask mSaveTask = new SaveStickersTask(this);
        mSaveTask.execute(bmp, img.getImageMatrix());
        return null;
    }

    public class CategoryAdapter extends BaseAdapter {

        public CategoryAdapter() {
        }

        @Override
        public int getCount() {
            return namecategory.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call, and the category's first sticker is decoded as
            // its icon, for example "sticker/love/love1.png" at position 1.
            String name ;
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_hori_item, parent, false);
            CircleImageView label = v.findViewById(R.id.iv_hori);
            // The border colour has zero alpha, so no ring shows around the icon.
            label.setBorderColor(Color.parseColor("#00000000"));
            name = "sticker/"+namecategory[position]+"/" + namecategory[position] + "1" + ".png";
            label.setImageBitmap(drawableFromAssetFilename(name));

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout.setVisibility(View.VISIBLE);
                    categoryTitle.setText(namecategory[position]);
                    // A new grid adapter is built for each tap, sized from the matching entry in
                    // counts.
                    grid.setAdapter(new GridAdapter(namecategory[position], counts[position]));
                }
            });
            return v;
        }
    }

    class GridAdapter extends BaseAdapter {
        String category;
        int size;

        public GridAdapter(String category, int size) {
            this.category = category;
            this.size = size;
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = getLayoutInflater().inflate(R.layout.lib_layout_grid_item, parent, false);
            ImageView imageView = v.findViewById(R.id.image);
            // Grid positions start at 0 but file numbers start at 1. Position 0 of "em" loads
            // "sticker/em/em1.png", and the last of its 55 cells loads em55.png.
            final String name = "sticker/" + category + "/" + category + (position + 1) + ".png";
            imageView.setImageBitmap(drawableFromAssetFilename(name));
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    layout.setVisibility(View.GONE);

                    // The sticker is decoded again here rather than reused from the grid cell.
                    stickerView.addBitImage(drawableFromAssetFilename(name));
                }
            });

            return v;
        }
    }



    /**
     * Opens and decodes a PNG from the app's assets. A failed open is only logged, and decoding
     * then runs with no stream. The stream is closed afterwards when it was opened.
     */
    private Bitmap drawableFromAssetFilename(String filename) {
        AssetManager assetManager = getAssets();

        InputStream bitmapStream = null;
        try {
            bitmapStream = assetManager.open(filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(bitmapStream);
        try {
            if (bitmapStream != null) bitmapStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private final class SaveStickersTask extends StickerTask {
        public SaveStickersTask(FragmentActivity activity) {
            super(activity);
        }

        @Override
        public void handleImage(Canvas canvas, Matrix m) {
            // Stickers are drawn in the map's iteration order, so later ones draw over earlier
            // ones.
            LinkedHashMap<Integer, StickerItem> addItems = stickerView.getBank();
            StickerItem item;


            for (Integer id : addItems.keySet()) {
                item = addItems.get(id);

                // postConcat appends m to the sticker's own transform in place, so the stored
                // matrix itself changes. The view is cleared afterwards in onPostResult.
                item.matrix.postConcat(m);
                canvas.drawBitmap(item.bitmap, item.matrix, item.alphaPaint);
            }
        }

        @Override
        public void onPostResult(Bitmap result) {
            // Clears the placed stickers, publishes the merged bitmap through the shared static
            // field, and finishes with RESULT_OK.
            stickerView.clear();
            Pick_photo.sourceBitmap = result;
            img.setImageBitmap(result);
            setResult(RESULT_OK);

            finish();
        }
    }
}
