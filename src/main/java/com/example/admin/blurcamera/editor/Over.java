/*
 * Lets the user blend an overlay texture onto the shared photo in Pick_photo.sourceBitmap and
 * writes the blended result back into that field when Next is tapped. A horizontal strip lists a
 * built-in Lens group plus one entry per distinct category id in the Overlaymodel table. Tapping
 * an entry opens a grid panel whose thumbnails come from bundled drawables, or from the stored
 * file paths once that category's files are marked downloaded. Picking a grid item blends the
 * texture over the photo with GPUImage on a worker thread and shows the result in a preview whose
 * opacity follows the seekbar. Categories not yet on disk are fetched as a sequential
 * FileDownloader queue, with a notification keyed by category id and a progress dialog that the
 * DownloadManagerOwn callback dismisses when the viewed category finishes.
 */
package com.example.admin.blurcamera.editor;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.admin.blurcamera.R;
import com.example.admin.blurcamera.editor.download.DownloadListner;
import com.example.admin.blurcamera.editor.download.DownloadManagerOwn;
import com.example.admin.blurcamera.editor.download.Download_Own_interface;
import com.example.admin.blurcamera.editor.gpuimage.GPUImage;
import com.example.admin.blurcamera.editor.gpuimage.GPUImageFilter;
import com.example.admin.blurcamera.editor.gpuimage.GPUImageFilterTools;
import com.example.admin.blurcamera.editor.model.Overlaymodel;
import com.example.admin.blurcamera.editor.model.Overlaymodel_Table;
import com.example.admin.blurcamera.editor.model.Responce;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import it.sephiroth.android.library.widget.HListView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class Over extends AppCompatActivity implements AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {


    private NotificationManager mNotifyManager;
    NotificationCompat.Builder mBuilder;
    HListView horizontalListView;
    RelativeLayout layout;
    GridView grid;
    TextView categoryTitle;
    /**
     * Shared between the UI thread (savePic) and the worker thread started by applyFilter, so
     * every filter change and render on it is done inside synchronized (gpuImage).
     */
    private GPUImage gpuImage;
    ProgressBar progress, progress1;
    ProgressDialog progressDialog;
    /**
     * Shown while the category the user is looking at is downloading, and dismissed either by the
     * download callback or by switching to a category that is not queued.
     */
    DownloadManagerOwn downloadManagerOwn;
    /**
     * Category whose grid is currently shown; it stays 0 until a category entry is tapped, and
     * onItemClick treats 0 as the Lens grid.
     */
    int currentCatid;
    /**
     * Tracks queued categories and per-image results; the download callbacks forward image ids to
     * it, and the category click handler asks it whether a category is still in the queue.
     */
    DownloadListner downloadListner;
    ImageView img, file_close, gpu_image;
    SeekBar seekbar;
    Toolbar toolbar;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_n_effect);
        toolbar = findViewById(R.id.toolbar);
        setTitle("Overlay");
        toolbar.setVisibility(View.GONE);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Downloading...");
        downloadListner = new DownloadListner();
        // Callbacks from the download manager. They finish the notification for the category and,
        // only when it is the category on screen, re-check the download flag and refresh the grid.
        // Downloads of other categories update only their own notification.
        downloadManagerOwn = new DownloadManagerOwn(new Download_Own_interface() {
            @Override
            public void ondownloaded_Imageid(int imageid) {
                downloadListner.downloaded_id(imageid);
            }

            @Override
            public void downlodedCategory(int catid, boolean result) {
                Log.e("catid", catid + ":");
                if (result) {
                    show_notification(catid, false, false);
                } else {
                    show_notification(catid, false, true);
                }
                // A finished category refreshes the grid only if the user is still viewing it.
                // Otherwise the grid is rebuilt the next time that category is tapped, through
                // onCategoryClick.
                if (catid == currentCatid) {
                    // The adapter is swapped to file-backed thumbnails only when the database flag
                    // says the category is complete. The dialog is dismissed either way, so a
                    // failed download does not leave it showing.
                    if (checkImageDownloaded(currentCatid)) {
                        grid.setAdapter(new OverlayGridAdapter(getCategoryOverlays(currentCatid), true));
                    }
                    progressDialog.dismiss();

                }
            }

            @Override
            public void onErrorDownloaded(int imageid) {
                downloadListner.errored_downloaded_id(imageid);
            }
        });

        gpuImage = new GPUImage(this);
        horizontalListView = findViewById(R.id.horilist);
        layout = findViewById(R.id.layout);
        grid = findViewById(R.id.item_grid_pager);
        categoryTitle = findViewById(R.id.item_textView_pager);
        progress = findViewById(R.id.progress);
        progress1 = findViewById(R.id.progress1);
        img = findViewById(R.id.img);
        file_close = findViewById(R.id.file_close);
        gpu_image = findViewById(R.id.gpu_image);
        // The unfiltered photo is the base layer, and gpu_image above it shows the blended version
        // at the seekbar's opacity.
        img.setImageBitmap(Pick_photo.sourceBitmap);
        seekbar = findViewById(R.id.seekbar);
        seekbar.setVisibility(View.INVISIBLE);
        seekbar.setOnSeekBarChangeListener(this);
        setHorizontalList();
        grid.setOnItemClickListener(this);
        file_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (layout.getVisibility() == View.VISIBLE)
            layout.setVisibility(View.GONE);
        else
            super.onBackPressed();
    }

    /**
     * Clearing gpu_image makes a render that is still running in applyFilter drop its result
     * instead of touching the view after finish().
     */
    private void savePic() {
        gpu_image = null;
        Bitmap bmp;
        // The blend is rendered again at full resolution with the last filter set by applyFilter,
        // because the preview's alpha is applied only to the view and never to a bitmap.
        synchronized (gpuImage) {
            bmp = gpuImage.getBitmapWithFilterApplied(Pick_photo.sourceBitmap);
        }
        // A mutable copy is needed because Canvas can only draw into a mutable bitmap, and the
        // original stays untouched until the new one replaces it.
        Bitmap bd = Pick_photo.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);


        Canvas canvas = new Canvas(bd);
        // Blend the filtered overlay onto the base image with the seekbar's opacity
        Paint filmAlpha = new Paint();
        // The seekbar's fraction becomes a 0–255 paint alpha. For example, progress 50 of a max of
        // 100 gives 0.5 × 255 = 127.5, which truncates to 127, so the filtered image covers the
        // original at about half strength.
        filmAlpha.setAlpha((int) ((seekbar.getProgress() / (seekbar.getMax() * 1f)) * 255));
        canvas.drawBitmap(bmp, 0.0f, 0.0f, filmAlpha);
        // The result is published through the shared static field, and RESULT_OK signals the
        // caller to pick it up.
        Pick_photo.sourceBitmap = bd;
        Over.this.setResult(RESULT_OK);
        gpuImage.deleteImage();
        finish();


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.next_main, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean res = true;
        if (item.getItemId() == R.id.action_next) {
            savePic();
        } else {
            res = super.onOptionsItemSelected(item);
        }
        return res;

    }


    /**
     * Builds a blend filter from the texture bmp: no == 0 selects overlay blending (used for
     * downloaded category images), and any other value selects screen blending (used for the Lens
     * drawables). The seekbar is hidden while rendering runs off the UI thread, then reset to 100
     * and shown again when the preview is ready.
     */
    private void applyFilter(final Bitmap bmp, final int no) {
        progress1.setVisibility(View.VISIBLE);
        seekbar.setVisibility(View.INVISIBLE);
        new Thread(new Runnable() {
            GPUImageFilter filter;

            public void run() {
                if (no == 0)
                    filter = GPUImageFilterTools.createFilterForType(Over.this, GPUImageFilterTools.FilterType.BLEND_OVERLAY, 0, bmp);
                else
                    filter = GPUImageFilterTools.createFilterForType(Over.this, GPUImageFilterTools.FilterType.BLEND_SCREEN, 0, bmp);
                final Bitmap filterBitmap;
                // The filter change and the render must stay in one synchronized block, so that
                // savePic cannot render in between with a half-switched filter.
                synchronized (gpuImage) {
                    gpuImage.setFilter(filter);
                    filterBitmap = gpuImage.getBitmapWithFilterApplied(Pick_photo.sourceBitmap);
                }
                // View updates must run on the UI thread, so the rendered bitmap is handed back
                // through runOnUiThread.
                Over.this.runOnUiThread(new Runnable() {
                    public void run() {
                        if (gpu_image == null) return; // Next was tapped: the screen is finishing
                        gpu_image.setImageBitmap(filterBitmap);
                        progress1.setVisibility(View.GONE);
                        seekbar.setProgress(100);
                        seekbar.setVisibility(View.VISIBLE);
                    }
                });
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Log.e("Itemclick", currentCatid + ":" + i);
        // While no category has been tapped, grid position i maps to the bundled drawable named
        // lens_(i+1); for example, i = 0 gives lens_1.
        if (currentCatid == 0) {
            layout.setVisibility(View.GONE);
            String name = "lens_" + (i + 1);
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), drawable(name));
            applyFilter(bmp, 1);
        } else {
            // Tapping a category that is not marked downloaded starts the whole category's
            // download instead of applying anything. The tap has to be repeated after the download
            // finishes.
            if (checkImageDownloaded(currentCatid)) {
                layout.setVisibility(View.GONE);
                Bitmap bmp = BitmapFactory.decodeFile(getImagePath(currentCatid, i));
                applyFilter(bmp, 0);
            } else {
                // The category is registered as queued before the download starts, so that
                // onCategoryClick can show the dialog again if the user leaves the category and
                // comes back.
                downloadListner.adddownload_category(currentCatid);
                progressDialog.show();
                downloadCategory(currentCatid);
                show_notification(currentCatid, true, false);
            }
        }

    }

    private String getImagePath(int catid, int i) {
        // Only the imagePath column is selected. Position i indexes the category's rows with the
        // same catid filter that getCategoryOverlays uses to fill the grid, so i lines up with the
        // tapped thumbnail.
        List<Overlaymodel> overlays = SQLite.select(Overlaymodel_Table.imagePath)
                .from(Overlaymodel.class).where(Overlaymodel_Table.catid.eq(catid))
                .queryList();
        return overlays.get(i).getImagePath();
    }

    /**
     * Queues one FileDownloader task per overlay row of the category. The queue set is given
     * DownloadManagerOwn's listener, which reports per-image and per-category results back to this
     * activity.
     */
    private void downloadCategory(int catid) {
        List<Overlaymodel> listcategory = getCategoryOverlays(catid);
        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(downloadManagerOwn.download_manage());
        final List<BaseDownloadTask> tasks = new ArrayList<>();
        int size = listcategory.size();
        for (int i = 0; i < size; i++) {
            Log.e("url", listcategory.get(i).getImageUrl() + ":");
            tasks.add(FileDownloader.getImpl().create(listcategory.get(i).getImageUrl())
                    .setPath(getExternalFilesDir(null).getAbsolutePath() + "/.overlay/" + listcategory.get(i).getImageUrl().substring(listcategory.get(i).getImageUrl().lastIndexOf('/') + 1, listcategory.get(i).getImageUrl().length()))
                    .setTag(listcategory.get(i).getImageId()));
        }

        // Per-task progress callbacks are turned off, because the notification only shows an
        // indeterminate bar.
        queueSet.disableCallbackProgressTimes();
        // Every task retries twice when its download fails
        queueSet.setAutoRetryTimes(2);
        // Run the queue one task after another
        queueSet.downloadSequentially(tasks);
        queueSet.start();

    }

    /**
     * With newnotify true, creates the manager and builder and posts an ongoing notification with
     * an indeterminate bar. Otherwise it reuses that same builder to show completion or an error.
     * The non-new branch therefore needs a prior newnotify call in this activity instance. Using
     * catid as the notification id makes the update replace the in-progress notification for that
     * category.
     */
    void show_notification(int catid, boolean newnotify, boolean error) {
        if (newnotify) {
            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(this);
            mBuilder.setContentTitle(getcatname(catid))
                    .setContentText("Download in progress")
                    .setSmallIcon(R.drawable.download_notify);
            mBuilder.setOngoing(true);
            mBuilder.setProgress(0, 0, true);
            // Issues the notification
            mNotifyManager.notify(catid, mBuilder.build());
        } else {
            // setProgress(0, 0, false) with a max of 0 removes the bar, and clearing ongoing lets
            // the user dismiss the finished notification.
            mBuilder.setContentTitle(getcatname(catid));
            if (error)
                mBuilder.setContentText("Check Internet Connection");
            else
                mBuilder.setContentText("Download complete")
                        .setSmallIcon(R.drawable.tick_mark);
            mBuilder.setProgress(0, 0, false);
            mBuilder.setOngoing(false);
            mNotifyManager.notify(catid, mBuilder.build());

        }

    }

    public String getcatname(int catid) {
        // Reads the name from the first row of the category; only the catName column is selected,
        // so other fields of the returned model are not filled.
        Overlaymodel checkcat = SQLite.select(Overlaymodel_Table.catName).from(Overlaymodel.class).where(Overlaymodel_Table.catid.eq(catid)).querySingle();
        return checkcat.getCatName();
    }


    /**
     * Builds the category strip from the database and fills the grid with the first category's
     * overlays. At least one Overlaymodel row must exist, because categories.get(0) is read
     * unconditionally.
     */
    private void setHorizontalList() {
        Log.e("String", "String");

        List<Overlaymodel> categories = SQLite.select(Overlaymodel_Table.catid)
                .distinct()
                .from(Overlaymodel.class)
                .queryList();
        List<Overlaymodel> covers = new ArrayList<Overlaymodel>();


        Log.e("categories", categories.size() + ":");
        // One full row per distinct catid is kept as that category's cover model. The adapter uses
        // only its catid, because thumbnails are chosen by strip position.
        for (int i = 0; i < categories.size(); i++) {
            Overlaymodel ovr = SQLite.select().from(Overlaymodel.class).where(Overlaymodel_Table.catid.eq(categories.get(i).getCatid())).querySingle();
            covers.add(ovr);
        }


        // The adapter adds a Lens entry at position 0, so strip position p maps to covers.get(p -
        // 1).
        horizontalListView.setAdapter(new CategoryAdapter(covers, new OnItemClickListeners() {
            @Override
            public void onCategoryClick(View view, final int catid) {

                layout.setVisibility(View.VISIBLE);
                categoryTitle.setText(getcatname(catid));
                if (checkImageDownloaded(catid)) {
                    Log.e("Downloaded", "************");
                    grid.setAdapter(new OverlayGridAdapter(getCategoryOverlays(catid), true));
                } else {
                    grid.setAdapter(new OverlayGridAdapter(getCategoryOverlays(catid), false));
                }
                Log.e("Downloaded", "************" + catid);
                // currentCatid is set after the grid is rebuilt, which is also the value that
                // onItemClick and the download callback compare against.
                currentCatid = catid;
                // Re-opening a category that is still queued shows the dialog again; any other
                // category hides it, even if another download is still running.
                if (downloadListner.is_in_que(catid)) {
                    progressDialog.show();
                } else {
                    progressDialog.dismiss();
                }

            }

        }));
        // The first category's grid is shown at start, but currentCatid stays 0, so taps on this
        // grid take the Lens branch of onItemClick.
        if (checkImageDownloaded(categories.get(0).getCatid())) {
            grid.setAdapter(new OverlayGridAdapter(getCategoryOverlays(categories.get(0).getCatid()), true));
        } else {
            grid.setAdapter(new OverlayGridAdapter(getCategoryOverlays(categories.get(0).getCatid()), false));
        }
        Log.e("covers", covers.toString() + ":");

    }

    private List<Overlaymodel> getCategoryOverlays(int catid) {
        return SQLite.select().from(Overlaymodel.class).where(Overlaymodel_Table.catid.eq(catid)).queryList();
    }

    /**
     * Decides from the distinct checkdownload values stored for the category: two distinct values
     * mean mixed rows, so false; a single value 0 means false, and any other single value means
     * true. The category needs at least one row, because get(0) is read when the list is not of
     * size 2.
     */
    private boolean checkImageDownloaded(int categoryid) {
        Log.e("categoryid ", categoryid + ":");
        List<Overlaymodel> listcategory = SQLite.select(Overlaymodel_Table.checkdownload).distinct().from(Overlaymodel.class).where(Overlaymodel_Table.catid.eq(categoryid)).queryList();
        // Two distinct flags mean the category is only partly downloaded
        if (listcategory.size() == 2) return false;
        boolean check;
        if (listcategory.get(0).getCheckdownload() == 0) check = false;
        else check = true;
        return check;
    }


    private void getOfflineData() {
        // The bundled zip is copied out of assets first, because ZipFile works on a file path;
        // copyFile returns null if the copy fails, and extraction is then skipped.
        String to = copyFile("overlayimg.zip");

        if (to != null)
            try {
                ZipFile zipFile = new ZipFile(new File(to));
                if (zipFile.isEncrypted())
                    zipFile.setPassword(etr(""));


                // Only overlayimg.json is extracted, into the cache directory that the following
                // block reads from.
                zipFile.extractFile("overlayimg.json", getCacheDir().getAbsolutePath());

                Log.e("this", "successfull:" + "    " + to);

            } catch (ZipException e) {
                Log.e("this", "exception" + e);
                e.printStackTrace();
            }
        try {
            // This block runs even when extraction was skipped, so it reads whatever
            // overlayimg.json is already in the cache; any read or parse failure is logged and
            // saves nothing.
            String sp = getStringFromFile(getCacheDir().getAbsolutePath() + "/overlayimg.json");

            Responce responce = new Gson()
                    .fromJson(sp, Responce.class);


            // Each parsed record is stored with DBFlow's save(), filling the table that the
            // category and grid queries read.
            for (int i = 0; i < responce.getRecords().size(); i++) {
                Overlaymodel c = responce.getRecords().get(i);
                c.save();
                Log.e("", i + ":");

            }
            Log.e("responce", responce.getRecords().get(0).getCatName() + ":");
        } catch (Exception e) {
            Log.e("Exception", e + ":");
            e.printStackTrace();
        }
    }


    /**
     * Streams an asset into the cache directory under the same file name in 1 KB chunks, and
     * returns the new file's path, or null if opening, reading or writing throws.
     */
    private String copyFile(String filename) {
        AssetManager assetManager = this.getAssets();

        InputStream in = null;
        OutputStream out = null;
        String newFileName = null;
        try {
            in = assetManager.open(filename);
            File outFile = new File(this.getCacheDir().getAbsolutePath() + "/" + filename);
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
            // The path is assigned only after both streams are closed, so a non-null return means
            // the copy completed.
            newFileName = outFile.getPath();
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
        return newFileName;
    }


    // XORs the input with a repeating key
    private static String etr(String pws) {
        char[] key = {};
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < pws.length(); i++) {
            output.append((char) (pws.charAt(i) ^ key[i % key.length]));
        }
        return output.toString();
    }


    /**
     * Reads the whole file as text; if reading throws, the method exits before fin.close() runs.
     */
    public static String getStringFromFile(String filePath) throws Exception {
        File fl = new File(filePath);
        FileInputStream fin = new FileInputStream(fl);
        String ret = convertStreamToString(fin);
        //Make sure you close all streams.
        fin.close();
        return ret;
    }

    /**
     * Rebuilds the text line by line with the reader's default charset. Every line, including the
     * last, gets a trailing newline, so "a\r\nb" comes back as "a\nb\n".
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


    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // Maps progress onto a 0–1 view alpha, matching the fraction that savePic turns into a
        // paint alpha. For example, 75 of 100 gives 0.75.
        float alpha = i / (seekBar.getMax() * 1f);
        gpu_image.setAlpha(alpha);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Resolves a drawable by name at run time; getIdentifier returns 0 when no drawable with that
     * name exists.
     */
    private int drawable(String name) {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier(name, "drawable", getPackageName());
        return resourceId;
    }

    /**
     * Grid for the Lens group. It has a fixed 20 cells showing lens_thumb_1 to lens_thumb_20, and
     * each cell handles its own click, applying the matching lens_N texture with screen blending.
     */
    class GridAdapter extends BaseAdapter {

        public GridAdapter() {
            Log.e("GridAdapter", "......");
        }

        @Override
        public int getCount() {
            return 20;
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
            // A new cell is inflated on every call and the recycled view is ignored, so each cell
            // gets a fresh click listener bound to its own position.
            view = getLayoutInflater().inflate(R.layout.lib_layout_grid_item, viewGroup, false);
            final ImageView imageView = view.findViewById(R.id.image);
            String name = "lens_thumb_" + (i + 1);
            Picasso.with(Over.this).load(drawable(name)).into(imageView);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    layout.setVisibility(View.GONE);
                    String name = "lens_" + (i + 1);

                    Bitmap bmp = BitmapFactory.decodeResource(getResources(), drawable(name));
                    applyFilter(bmp, 1);

                }
            });


            return view;
        }
    }


    /**
     * Strip adapter over the cover rows, with one extra leading Lens cell. Clicks on category
     * cells are forwarded to the listener with that cell's catid, while the Lens cell switches the
     * grid to GridAdapter itself.
     */
    public class CategoryAdapter extends BaseAdapter {
        private List<Overlaymodel> items;
        private OnItemClickListeners mOnItemClickListener;


        public CategoryAdapter(List<Overlaymodel> covers, OnItemClickListeners onItemClickListener) {
            items = covers;
            mOnItemClickListener = onItemClickListener;

        }

        @Override
        public int getCount() {
            // position 0 is "Lens", position p shows items.get(p - 1)
            return items.size() + 1;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * The cell thumbnail is chosen by position, not by the cover's catid. Position 3, for
         * example, shows bokeh_1 whatever catid covers.get(2) holds. This only lines up if
         * category ids run 1, 2, 3… in query order.
         */
        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_hori_item, parent, false);
            CircleImageView label = itemView.findViewById(R.id.iv_hori);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The Lens cell swaps in GridAdapter without changing currentCatid.
                    if (position == 0) {
                        Log.e("", position + "");
                        categoryTitle.setText("Lens");
                        layout.setVisibility(View.VISIBLE);
                        grid.setAdapter(new GridAdapter());
                    } else {
                        mOnItemClickListener.onCategoryClick(view, items.get(position - 1).getCatid());
                    }
                }
            });
            if (position == 0) {
                label.setImageResource(R.drawable.lens_thumb_1);
            } else {
                String name = null;
                // Positions above 34 leave name null and fall through the default case.
                switch (position) {
                    case 1:
                        name = "acquest_1";
                        break;
                    case 2:
                        name = "artmodern_1";
                        break;
                    case 3:
                        name = "bokeh_1";
                        break;
                    case 4:
                        name = "candv_1";
                        break;
                    case 5:
                        name = "canvas_1";
                        break;
                    case 6:
                        name = "chem_1";
                        break;
                    case 7:
                        name = "color_correction_1";
                        break;
                    case 8:
                        name = "colour_1";
                        break;
                    case 9:
                        name = "c_lovers_1";
                        break;
                    case 10:
                        name = "echo_1";
                        break;
                    case 11:
                        name = "fireworks_1";
                        break;
                    case 12:
                        name = "flags_1";
                        break;
                    case 13:
                        name = "flame_1";
                        break;
                    case 14:
                        name = "frostlicious_1";
                        break;
                    case 15:
                        name = "gibson_1";
                        break;
                    case 16:
                        name = "grunge_1";
                        break;
                    case 17:
                        name = "impala_1";
                        break;
                    case 18:
                        name = "leaking_1";
                        break;
                    case 19:
                        name = "leaks_1";
                        break;
                    case 20:
                        name = "light_1";
                        break;
                    case 21:
                        name = "light_paint_1";
                        break;
                    case 22:
                        name = "mermaid_1";
                        break;
                    case 23:
                        name = "neon_1";
                        break;
                    case 24:
                        name = "";
                        break;
                    case 25:
                        name = "paper_1";
                        break;
                    case 26:
                        name = "patterns_1";
                        break;
                    case 27:
                        name = "retro_1";
                        break;
                    case 28:
                        name = "skyfall_1";
                        break;
                    case 29:
                        name = "smoke_1";
                        break;
                    case 30:
                        name = "solaris_1";
                        break;
                    case 31:
                        name = "space_1";
                        break;
                    case 32:
                        name = "";
                        break;
                    case 33:
                        name = "vignette_1";
                        break;
                    case 34:
                        name = "wavelengths_1";
                        break;
                    default:
                        break;

                }
                Log.e("drawable(name)", drawable(name) + ":" + name);
                // Picasso resizes the thumbnail to fit 75×75 only when it is larger; smaller
                // images are left as they are.
                Picasso.with(Over.this).load(drawable(name))
                        .resize(75, 75).onlyScaleDown().into(label);

            }

            return itemView;
        }
    }

    /**
     * Callback used by CategoryAdapter to hand a tapped category id back to the activity.
     */
    public interface OnItemClickListeners {

        void onCategoryClick(View view, int catid);
    }


    /**
     * Grid of one category's overlay rows. It shows downloaded files when the flag passed in is
     * true, and otherwise shows bundled drawable previews named after the category and position.
     */
    class OverlayGridAdapter extends BaseAdapter {
        List<Overlaymodel> overlays;
        /**
         * Fixed when the adapter is built; after a download completes, a new adapter has to be set
         * to switch to file thumbnails.
         */
        Boolean downloaded;

        public OverlayGridAdapter(List<Overlaymodel> categoryOverlays, Boolean check) {
            overlays = categoryOverlays;
            downloaded = check;
        }

        @Override
        public int getCount() {
            return overlays.size();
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
            view = getLayoutInflater().inflate(R.layout.lib_layout_grid_item, viewGroup, false);
            final ImageView imageView = view.findViewById(R.id.image);
            Log.e("path", overlays.get(i).getImagePath() + ":");

            // Downloaded thumbnails load from the row's stored imagePath and are scaled down to
            // fit within 75×75.
            if (downloaded)
                Picasso.with(Over.this).load(new File(overlays.get(i).getImagePath()))
                        .resize(75, 75).onlyScaleDown().into(imageView);
            else {
                String name = null;
                Log.e("", overlays.get(i).getCatid() + ":");
                // The bundled preview name is the category prefix plus the 1-based position. For
                // example, catid 3 and i = 0 gives bokeh_1, and catid 29 and i = 4 gives smoke_5.
                // A catid outside 1–34 leaves name null.
                switch (overlays.get(i).getCatid()) {

                    case 1:
                        name = "acquest_" + (i + 1);
                        break;
                    case 2:
                        name = "artmodern_" + (i + 1);
                        break;
                    case 3:
                        name = "bokeh_" + (i + 1);
                        break;
                    case 4:
                        name = "candv_" + (i + 1);
                        break;
                    case 5:
                        name = "canvas_" + (i + 1);
                        break;
                    case 6:
                        name = "chem_" + (i + 1);
                        break;
                    case 7:
                        name = "color_correction_" + (i + 1);
                        break;
                    case 8:
                        name = "colour_" + (i + 1);
                        break;


                    case 9:
                        name = "c_lovers_" + (i + 1);
                        break;
                    case 10:
                        name = "echo_" + (i + 1);
                        break;
                    case 11:
                        name = "fireworks_" + (i + 1);
                        break;
                    case 12:
                        name = "flags_" + (i + 1);
                        break;
                    case 13:
                        name = "flame_" + (i + 1);
                        break;
                    case 14:
                        name = "frostlicious_" + (i + 1);
                        break;
                    case 15:
                        name = "gibson_" + (i + 1);
                        break;
                    case 16:
                        name = "grunge_" + (i + 1);
                        break;
                    case 17:
                        name = "impala_" + (i + 1);
                        break;
                    case 18:
                        name = "leaking_" + (i + 1);
                        break;
                    case 19:
                        name = "leaks_" + (i + 1);
                        break;
                    case 20:
                        name = "light_" + (i + 1);
                        break;
                    case 21:
                        name = "light_paint_" + (i + 1);
                        break;
                    case 22:
                        name = "mermaid_" + (i + 1);
                        break;
                    case 23:
                        name = "neon_" + (i + 1);
                        break;
                    case 24:
                        name = "" + (i + 1);
                        break;
                    case 25:
                        name = "paper_" + (i + 1);
                        break;
                    case 26:
                        name = "patterns_" + (i + 1);
                        break;
                    case 27:
                        name = "retro_" + (i + 1);
                        break;
                    case 28:
                        name = "skyfall_" + (i + 1);
                        break;
                    case 29:
                        name = "smoke_" + (i + 1);
                        break;
                    case 30:
                        name = "solaris_" + (i + 1);
                        break;
                    case 31:
                        name = "space_" + (i + 1);
                        break;
                    case 32:
                        name = "" + (i + 1);
                        break;
                    case 33:
                        name = "vignette_" + (i + 1);
                        break;
                    case 34:
                        name = "wavelengths_" + (i + 1);
                        break;
                    default:
                        break;

                }
                Picasso.with(Over.this).load(drawable(name)).into(imageView);

            }

            return view;
        }
    }

}
