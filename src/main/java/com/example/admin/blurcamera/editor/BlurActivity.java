/*
 * Lets the user blur parts of a photo by painting on it. The bottom view (blurImg) shows either a
 * blurred copy or the original. The top view (blurImg1) shows the layer bitmap, which starts as a
 * sharp copy of the resized photo, and each stroke clears pixels of that layer so the bottom shows
 * through. Before the bottom is switched, drawMode flattens both views into a new top layer so
 * earlier edits are kept. Touches either paint, mapped through the inverted image matrix into
 * bitmap coordinates, or, in zoom mode, are forwarded to both views. The blur seek bar rebuilds
 * the blurred copy, and Next flattens both layers into the result and closes.
 */
package com.example.admin.blurcamera.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.commit451.nativestackblur.NativeStackBlur;
import com.example.admin.blurcamera.R;
import com.example.admin.blurcamera.editor.blur.android.ImageViewTouchAndDraw;
import com.example.admin.blurcamera.editor.blur.utils.ResizeImage;
import com.example.admin.blurcamera.editor.blur.utils.ScanFile;

/**
 * Serves as touch listener of the top view and as listener of the blur seek bar; the brush seek
 * bar has its own anonymous listener.
 */
public class BlurActivity extends AppCompatActivity implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Static, so a width chosen here outlives this activity instance and carries over to the next
     * launch in the same process; touch_start reads it for each new stroke.
     */
    private static int brushwidth = 30;
    LinearLayout blur_linearlayout, brush_linearlayout;
    Toolbar toolbar;
    Context context;
    /**
     * Draws into bitmap; it is replaced whenever bitmap is, and its matrix is rebuilt from the
     * view on every painting touch.
     */
    private Canvas pcanvas;
    private ImageViewTouchAndDraw blurImg, blurImg1;
    private ImageView brushSizeButton, blur_btnzoom, undoButton, blur_apply_btn;
    private SeekBar brushsizeseekbar, blrSeekBar;
    private ImageView shareButton, resetbutton;
    String fname;
    private int imageViewWidth = 0;
    private int imageViewHeight = 0;
    // for zoom purpose
    boolean isZoomRequired = false;
    /**
     * Top layer the user paints on; cleared pixels reveal the bottom view.
     */
    private Bitmap bitmap = null;
    private Bitmap myCombinedBitmap = null;
    private Canvas myCombineCanvas = null;
    private int blrValue = 0;
    /**
     * Blurred copy of topImage, shown underneath in mode 1.
     */
    private Bitmap blurredImage = null;
    private Bitmap saveShareBitmap = null;
    private Paint mPaint;
    private String imagePath;
    // first time launch
    private boolean isFirstTimeLaunch = false;
    /**
     * Passed by initFunction to the first drawMode call; the drawMode parameter of the same name
     * hides this field.
     */
    private int currentMode = 1;
    private float mX, mY;
    /**
     * Minimum movement, in view pixels, on either axis before touch_move adds a segment.
     */
    private final float TOUCH_TOLERANCE = 1;
    private Path tmpPath;
    /**
     * Bitmap returned by ResizeImage for the screen width; source of blurredImage and of the mode
     * 2 bottom layer.
     */
    private Bitmap topImage = null;
    private String sendimagepath;
    /**
     * True from a tap on the brush button until erase or zoom is chosen; while true the blur seek
     * bar also sets the brush width.
     */
    private boolean brushsize = false;

    private int screenWidth;
    private int screenHeight;

    private ScanFile scanFile;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.next_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_next) {
            // The result is handed on through Pick_photo.sourceBitmap.
            Pick_photo.sourceBitmap= createFinalImage();
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.lib_activity_blur);
        context = this;
        toolbar = findViewById(R.id.toolbar);
        setTitle("Blur");

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        topImage = new ResizeImage(getApplicationContext()).getBitmap(Pick_photo.sourceBitmap,screenWidth);

        // Without a usable image none of the controls below are set up, and the activity ends.
        if (topImage == null ) {
            Toast.makeText(context,"Image not supported" ,Toast.LENGTH_LONG).show();
            finish();
        } else {

            // Every layer bitmap is created at this size, so all layers line up pixel for pixel at
            // 0,0.
            imageViewWidth = topImage.getWidth();
            imageViewHeight = topImage.getHeight();

            // control's initialisation
            blur_btnzoom = findViewById(R.id.blur_zoom);
            blur_apply_btn= findViewById(R.id.blur_apply_blur);
            undoButton = findViewById(R.id.blur_eraser);
            blurImg = findViewById(R.id.blur_image);
            blurImg1 = findViewById(R.id.blur_image1);

            blur_linearlayout = findViewById(R.id.blur_linearlayout);
            brush_linearlayout = findViewById(R.id.brushsize_linearlayout);

            // Only the top view receives touches; the bottom view is driven from onTouch.
            blurImg1.setOnTouchListener(this);

            Display display = getWindowManager().getDefaultDisplay();
            display.getHeight();
            int w = display.getWidth();
            // square drawing area as wide as the screen
            RelativeLayout layout = findViewById(R.id.view);
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.width = w;
            params.height = w;
            // brush size selection option
            brushSizeButton = findViewById(R.id.Brush);
            brushSizeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Highlights the brush button, shows the brush panel and hides the blur panel.
                    blur_apply_btn.setBackgroundResource(0);
                    blur_btnzoom.setBackgroundResource(0);
                    undoButton.setBackgroundResource(0);
                    brushSizeButton.setBackgroundResource(R.drawable.icon_bg);

                    brush_linearlayout.setVisibility(View.VISIBLE);
                    blur_linearlayout.setVisibility(View.INVISIBLE);
                    brushsize = true;

                    isZoomRequired = false;

                }
            });
            // brush size seekbar initialisation
            brushsizeseekbar = findViewById(R.id.brushsize_seekbar);
            // The listener is attached after this call, so brushwidth keeps its initial 30 until
            // the user drags.
            brushsizeseekbar.setProgress(30);
            brushsizeseekbar.setMax(100);
            brush_linearlayout.setVisibility(View.INVISIBLE);
            brushsizeseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Maps progress 0..100 to widths 30..130, e.g. progress 20 gives 50.
                    brushwidth = progress + 30;
                }
            });
            // blur bar seekbar init
            blrSeekBar = findViewById(R.id.blur_seekbar);
            // The listener is attached before setProgress(30), so blrValue becomes 30 here.
            // blurredImage keeps radius 20 until the first drag ends.
            blrSeekBar.setOnSeekBarChangeListener(this);
            blrSeekBar.setProgress(30);
            blrSeekBar.setMax(100);
            blur_linearlayout.setVisibility(View.GONE);
            // initial blurring image with predefined values
            blurredImage = NativeStackBlur.process(topImage, 20);

            // image initialisation
            initFunction();
            // for each button the status of
            // ON/OFF/Click of the functionality
            blur_apply_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Merges the current layers and puts the blurred copy back underneath, so
                    // painting blurs again; brushsize is left as it was.
                    brush_linearlayout.setVisibility(View.INVISIBLE);
                    isZoomRequired = false;

                    // show/hide blur bar
                    blur_linearlayout.setVisibility(View.VISIBLE);

                    /** blur function calling **/
                    drawMode(1, 1);

                    blur_apply_btn.setBackgroundResource(R.drawable.icon_bg);
                    blur_btnzoom.setBackgroundResource(0);
                    undoButton.setBackgroundResource(0);
                    brushSizeButton.setBackgroundResource(0);

                }
            });
            undoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // drawMode flattens the views before the switch, so areas already showing blur
                    // become part of the top layer, and erasing now reveals the original.
                    blur_apply_btn.setBackgroundResource(0);
                    blur_btnzoom.setBackgroundResource(0);
                    undoButton.setBackgroundResource(R.drawable.icon_bg);
                    brushSizeButton.setBackgroundResource(0);

                    brush_linearlayout.setVisibility(View.INVISIBLE);
                    brushsize = false;

                    isZoomRequired = false;
                    // erase mode: the original image lies underneath
                    drawMode(1, 2);

                    blur_linearlayout.setVisibility(View.GONE);
                }
            });
            blur_btnzoom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    blur_apply_btn.setBackgroundResource(0);
                    blur_btnzoom.setBackgroundResource(R.drawable.icon_bg);
                    undoButton.setBackgroundResource(0);
                    brushSizeButton.setBackgroundResource(0);

                    brush_linearlayout.setVisibility(View.INVISIBLE);
                    brushsize = false;
                    blur_linearlayout.setVisibility(View.GONE);

                    // Once set, onTouch sends touches to the zoom branch until another button
                    // clears the flag.
                    if (!isZoomRequired) {
                        isZoomRequired = true;
                    }
                }
            });
        }
    }

    /**
     * Flattens bmp1 under bmp2 into a new top layer. In drawMode, bmp2 comes from the top view,
     * which is given bitmap, so bitmap is drawn into myCombinedBitmap before it is recycled below.
     * Afterwards bitmap is a fresh bitmap holding the combined image, and pcanvas points at it.
     * The myCombinedBitmap from the previous call is recycled first.
     */
    protected void combinedTopImage(Bitmap bmp1, Bitmap bmp2) {

        if (myCombinedBitmap != null) {
            myCombinedBitmap.recycle();
            myCombinedBitmap = null;
        }

        myCombinedBitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        myCombineCanvas = new Canvas();
        myCombineCanvas.setBitmap(myCombinedBitmap);
        myCombineCanvas.drawBitmap(bmp1, 0, 0, null);
        myCombineCanvas.drawBitmap(bmp2, 0, 0, null);

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
            bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        }
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        pcanvas.drawBitmap(myCombinedBitmap, 0, 0, null);

    }

    /**
     * Copies the 3x3 matrix into a row-major array of 9, indexed by the Matrix.M* constants.
     */
    public static float[] getMatrixValues(final Matrix matrix) {
        final float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean flag = false;
        /** Checking for Zoom Option is selected if not only enter */
        ImageViewTouchAndDraw view = (ImageViewTouchAndDraw) v;
        // With MATRIX scale type, each view's image matrix alone decides where its bitmap is
        // placed.
        view.setScaleType(ImageView.ScaleType.MATRIX);
        blurImg.setScaleType(ImageView.ScaleType.MATRIX);
        if (isZoomRequired) {
                try {
                    // if zoom is selected the touch will be
                    // forwarded to the image view where blurred image will be
                    // contained
                    // for other control also we need to do same process both
                    // the
                    // image view should be same
                    blurImg.setDrawMode(ImageViewTouchAndDraw.TouchMode.IMAGE);
                    blurImg1.setDrawMode(ImageViewTouchAndDraw.TouchMode.IMAGE);
                    blurImg.onTouchEvent(event);
                    // Runs on every zoom touch event, merging the layers and restoring the blurred
                    // bottom each time.
                    drawMode(1, 1);

                    flag = view.onTouchEvent(event);
                } catch (IllegalArgumentException e) {
                }
        } else {

            // Maps view coordinates to bitmap coordinates: first undo the translation, then divide
            // by the scale. E.g. scale 2 and translation (100, 50): a touch at (300, 250) becomes
            // (200, 200), then (100, 100), which the view draws back at (300, 250). Only the scale
            // and translation entries are used.
            Matrix mInvertedMatrix = new Matrix();
            Matrix m1 = new Matrix(view.getImageMatrix());
            mInvertedMatrix.reset();
            final float[] matrixValues = getMatrixValues(m1);
            m1.invert(m1);
            final float[] mInvertedMatrixValues = getMatrixValues(m1);
            mInvertedMatrix.postTranslate(-matrixValues[Matrix.MTRANS_X], -matrixValues[Matrix.MTRANS_Y]);
            mInvertedMatrix.postScale(mInvertedMatrixValues[Matrix.MSCALE_X], mInvertedMatrixValues[Matrix.MSCALE_Y]);
            pcanvas.setMatrix(mInvertedMatrix);

            // Only DOWN, MOVE and UP draw, but every action still refreshes the view below.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touch_start(event.getX(), event.getY());
                    break;

                case MotionEvent.ACTION_MOVE:
                    touch_move(event.getX(), event.getY());
                    break;

                case MotionEvent.ACTION_UP:
                    touch_up();
                    break;
            }

            // Reassigning the image makes the top view show the new pixels; returning true
            // consumes the event, so the later events of the gesture keep arriving.
            view.setImageBitmap(bitmap);
            flag = true;
        }

        return flag;
    }

    /*
    * Mode 1 shows the blurred image underneath, mode 2 the original one.
    * A previousMode other than 0 merges the current layers first.*/
    public void drawMode(int previousMode, int currentMode) {
        // isFirstTimeLaunch is set only by initFunction, so this branch runs once, with nothing to
        // merge and the reset flag true.
        if (isFirstTimeLaunch) {
            isFirstTimeLaunch = false;
            switch (currentMode) {
                case 1:
                    blurImg.setImageBitmapReset(blurredImage, true, null);
                    blurImg1.setImageBitmapReset(bitmap, true, null);
                    break;

                case 2:
                    blurImg.setImageBitmapReset(topImage, true, null);
                    blurImg1.setImageBitmapReset(bitmap, true, null);
                    break;
                default:
                    break;
            }
        } else {

            // The merge uses whatever the bottom view shows now, blurred or original, so each
            // switch bakes the current look into the top layer.
            if (previousMode != 0) {
                Bitmap bitmap1 = ((BitmapDrawable) blurImg.getDrawable()).getBitmap();
                Bitmap bitmap2 = ((BitmapDrawable) blurImg1.getDrawable()).getBitmap();
                combinedTopImage(bitmap1, bitmap2);
            }
            switch (currentMode) {
                case 1:
                    blurImg.setImageBitmapReset(blurredImage, false, null);
                    blurImg1.setImageBitmapReset(bitmap, false, null);
                    blurImg1.setOnTouchListener(BlurActivity.this);
                    break;
                case 2:
                    blurImg.setImageBitmapReset(topImage, false, null);
                    blurImg1.setImageBitmapReset(bitmap, false, null);
                    blurImg1.setOnTouchListener(BlurActivity.this);
                    break;
                default:
                    break;
            }

        }

    }

    /** initFunction() method is using for initialisation of the controls */
    public void initFunction() {
        // DST_IN keeps the destination only in proportion to the source alpha, so an alpha 0
        // stroke clears the top layer under it. The blur mask filter of radius 15 softens the
        // stroke edge.
        mPaint = new Paint();
        mPaint.setAlpha(0);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(brushwidth);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        mPaint.setFilterBitmap(false);
        tmpPath = new Path();
        // The top layer starts as a full copy of topImage, so nothing of the bottom shows until
        // the user paints.
        bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        pcanvas.drawBitmap(topImage, 0, 0, null);
        isFirstTimeLaunch = true;
        drawMode(0, currentMode);

    }

    /**
     * touch_start(), touch_move(),touch_up() use for Brush (un brush image area
     * or Erase) Action
     */
    private void touch_start(float x, float y) {
        // Stroke width is read here, so a width change applies from the next stroke on.
        tmpPath.reset();
        tmpPath.moveTo(x, y);
        mX = x;
        mY = y;
        mPaint.setStrokeWidth(brushwidth);
    }

    private void touch_move(float x, float y) {
        // Each step draws a quadratic curve from the previous midpoint to the new midpoint, with
        // the last touch as control, then restarts the path there. E.g. last (10, 10) and touch
        // (20, 14) end the curve at (15, 12). Because each segment is drawn at once, pcanvas keeps
        // the stroke after tmpPath is reset.
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            tmpPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            pcanvas.drawPath(tmpPath, mPaint);
            tmpPath.reset();
            tmpPath.moveTo((x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    private void touch_up() {
        // The last half segment, up to the lift point, is not drawn.
        tmpPath.reset();
    }

    /*** creatFinalImage merging two images and share the image */
    public Bitmap createFinalImage() {

        // Drops the bitmap from a previous call before building a new one.
        if (saveShareBitmap != null && !saveShareBitmap.isRecycled()) {
            saveShareBitmap.recycle();
            saveShareBitmap = null;
            System.gc();
        }
        saveShareBitmap = Bitmap.createBitmap(topImage.getWidth(), topImage.getHeight(), Bitmap.Config.ARGB_8888);

        // The bottom view's current image goes underneath and the top layer above it, both at 0,0
        // in a bitmap of topImage's size.
        Bitmap bitmap1 = ((BitmapDrawable) blurImg.getDrawable()).getBitmap();
        Canvas finalCanvas1 = new Canvas();
        finalCanvas1.setBitmap(saveShareBitmap);
        finalCanvas1.drawBitmap(bitmap1, 0, 0, null);
        finalCanvas1.drawBitmap(bitmap, 0, 0, null);

        return saveShareBitmap;
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open panel and leaves the activity only when both panels are
        // hidden.
        if (blur_linearlayout.getVisibility() == View.VISIBLE) {
            blur_linearlayout.setVisibility(View.GONE);
        }
        else if (brush_linearlayout.getVisibility() == View.VISIBLE) {
            brush_linearlayout.setVisibility(View.GONE);
        } else {
            finish();
            super.onBackPressed();
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // While brushsize is set, this bar also changes the brush, with an offset of 10 instead of
        // the brush bar's 30: progress 20 gives width 30.
        if (brushsize) {
            brushwidth = progress + 10;
        }
        // for blur changing
        blrValue = progress;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A radius of 0 is raised to 1 before blurring.
        if (blrValue == 0) {
            blrValue = 1;
        }

        // Rebuilt once per drag end from the unblurred topImage, not from the previous blur;
        // drawMode then merges the layers and shows the new blur underneath.
        blurredImage = NativeStackBlur.process(topImage, blrValue).copy(Bitmap.Config.ARGB_8888, true);


        drawMode(1, 1);
    }
}
