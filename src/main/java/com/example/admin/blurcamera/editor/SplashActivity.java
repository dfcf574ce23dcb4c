/*
 * Lets the user repaint a grayscale copy of the picked photo so that chosen areas show their
 * original colour, then hands the result back through Pick_photo.sourceBitmap. Two stacked image
 * views carry the effect. blurImg shows the lower layer, which is the colour image or, while
 * restoring, the grey one. blurImg1 shows the editable overlay bitmap, whose pixels touch strokes
 * clear through pcanvas. A mode switch through drawMode first flattens both layers into a fresh
 * overlay, so earlier strokes are kept. onCreate must set the sizes and build the grey copy before
 * initFunction creates the overlay and its first drawMode call shows it.
 */
package com.example.admin.blurcamera.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.example.admin.blurcamera.R;
import com.example.admin.blurcamera.editor.blur.android.ImageViewTouchAndDraw;
import com.example.admin.blurcamera.editor.blur.utils.ResizeImage;
import com.example.admin.blurcamera.editor.blur.utils.ScanFile;

@SuppressWarnings("ALL")
public class SplashActivity extends AppCompatActivity implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Stroke width in pixels, shared by every instance because it is static. It is read at the
     * start of each stroke, so a slider change applies to the next stroke rather than the current
     * one.
     */
    private static int brushwidth = 30;
    private SeekBar blrSeekBar;
    private ImageViewTouchAndDraw blurImg;
    private ImageViewTouchAndDraw blurImg1;
    private ImageView blur_apply_btn;
    private ImageView blur_btnzoom;
    LinearLayout blur_linearlayout, brush_linearlayout;
    private Button brushSizeButton;
    private SeekBar brushsizeseekbar;
    Context context;
    String fname;
    private String imagePath;
    private Paint mPaint;
    private float mX, mY;
    private Canvas pcanvas;
    private ImageView resetbutton;
    private ScanFile scanFile;
    private int screenHeight;
    private int screenWidth;
    private String sendimagepath;
    private ImageView shareButton;
    private Path tmpPath;
    Toolbar toolbar;
    private ImageView undoButton;
    /**
     * Pixel size of the resized photo. Every layer bitmap is created at this size so that all
     * layers line up at 0,0.
     */
    private int imageViewWidth = 0;
    private int imageViewHeight = 0;
    /**
     * When true, touches on the overlay pan and zoom both views instead of painting.
     */
    boolean isZoomRequired = false;
    /**
     * Overlay bitmap that strokes clear and that blurImg1 shows; pcanvas draws into it.
     */
    private Bitmap bitmap = null;
    private Bitmap myCombinedBitmap = null;
    private Canvas myCombineCanvas = null;
    private int blrValue = 0;
    /**
     * Resized colour photo, kept before topImage is replaced by its grey copy.
     */
    private Bitmap Colorized = null;
    private Bitmap saveShareBitmap = null;

    /**
     * Set by initFunction so that the next drawMode call only assigns the two images and skips
     * flattening.
     */
    private boolean isFirstTimeLaunch = false;

    /**
     * Mode used for the first display: 1 puts colour under the overlay and 2 puts grey under it.
     */
    private int currentMode = 1;
    /**
     * Minimum finger movement in pixels, on either axis, before a move adds a stroke segment.
     */
    private final float TOUCH_TOLERANCE = 1;
    private Bitmap topImage = null;

    private boolean brushsize = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_activity_splash_lib);

        context = this;
        toolbar = findViewById(R.id.toolbar);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        ResizeImage resizeImage = new ResizeImage(getApplicationContext());
        // Pick_photo.sourceBitmap must hold the photo before this screen starts. A null result
        // ends the activity with a toast instead of building the editor.
        topImage = resizeImage.getBitmap(Pick_photo.sourceBitmap, screenWidth);
        if (topImage == null) {
            Toast.makeText(context, "Image not supported", Toast.LENGTH_LONG).show();
            finish();
        } else {
            // All layer bitmaps below are sized from these values, so they must be set before
            // initFunction runs.
            imageViewWidth = topImage.getWidth();
            imageViewHeight = topImage.getHeight();

            blur_btnzoom = findViewById(R.id.blur_zoom);
            blur_apply_btn = findViewById(R.id.blur_apply_blur);
            undoButton = findViewById(R.id.blur_eraser);
            blurImg = findViewById(R.id.blur_image);
            blurImg1 = findViewById(R.id.blur_image1);

            blur_linearlayout = findViewById(R.id.blur_linearlayout);
            brush_linearlayout = findViewById(R.id.brushsize_linearlayout);

            blurImg1.setOnTouchListener(this);

            Display display = getWindowManager().getDefaultDisplay();
            display.getHeight();
            int width = display.getWidth();
            RelativeLayout v = findViewById(R.id.view);
            // Makes the image container square, as wide as the display.
            v.getLayoutParams().width = width;
            v.getLayoutParams().height = width;
            brushSizeButton = findViewById(R.id.Brush);
            brushSizeButton.setOnClickListener(new BrushButtonListener());
            brushsizeseekbar = findViewById(R.id.brushsize_seekbar);
            brushsizeseekbar.setProgress(30);
            brushsizeseekbar.setMax(100);
            brush_linearlayout.setVisibility(View.INVISIBLE);
            brushsizeseekbar.setOnSeekBarChangeListener(new BrushSeekBarListener());
            blrSeekBar = findViewById(R.id.blur_seekbar);
            blrSeekBar.setOnSeekBarChangeListener(this);
            blrSeekBar.setProgress(30);
            blrSeekBar.setMax(100);
            blur_linearlayout.setVisibility(View.GONE);

            // The colour reference has to be taken before the next line overwrites topImage with
            // the grayscale copy.
            Colorized = topImage;
            topImage = loadGrayBitmap(topImage);

            initFunction();

            blur_apply_btn.setOnClickListener(new ApplyClickListener());
            undoButton.setOnClickListener(new UndoClickListener());
            blur_btnzoom.setOnClickListener(new ZoomClickListener());
        }
    }

    /**
     * Flattens bmp1 under bmp2 into myCombinedBitmap, then replaces the overlay with a new bitmap
     * holding that result and points pcanvas at it. The new overlay is opaque wherever the lower
     * layer was. After a mode switch, earlier strokes therefore become part of the overlay, and
     * new strokes reveal whichever image drawMode puts underneath.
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
        // The old overlay is recycled and a blank one of the same size takes its place before the
        // flattened image is copied in.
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
     * Returns the nine affine values of m in row order, indexed by the Matrix.M* constants.
     */
    public static float[] getMatrixValues(Matrix m) {
        float[] f = new float[9];
        m.getValues(f);
        return f;
    }

    /**
     * In zoom mode the event goes to both views so that they move together. Otherwise it becomes a
     * stroke on the overlay, and the view is given the overlay again so the change shows.
     */
    public boolean onTouch(View view, MotionEvent event) {
        boolean result = false;
        ImageViewTouchAndDraw image = (ImageViewTouchAndDraw) view;
        image.setScaleType(ImageView.ScaleType.MATRIX);
        blurImg.setScaleType(ImageView.ScaleType.MATRIX);
        if (isZoomRequired) {
            try {
                blurImg.setDrawMode(ImageViewTouchAndDraw.TouchMode.IMAGE);
                blurImg1.setDrawMode(ImageViewTouchAndDraw.TouchMode.IMAGE);
                blurImg.onTouchEvent(event);
                // Each zoom event flattens the current layers into a new overlay through drawMode
                // before the touched view handles the event.
                drawMode(1, 1);
                result = image.onTouchEvent(event);
            } catch (IllegalArgumentException e) {

            }
        } else {
            // Builds a view-to-bitmap mapping from the view's image matrix: first undo its
            // translation, then apply the inverse scale. For scale 2 with offset (100, 50), a
            // touch at (300, 250) becomes (200, 200) and then (100, 100) in bitmap pixels. Only
            // scale and translation are taken into account.
            Matrix mInvertedMatrix = new Matrix();
            Matrix imageViewMatrix = new Matrix(image.getImageMatrix());
            mInvertedMatrix.reset();
            float[] values = getMatrixValues(imageViewMatrix);
            imageViewMatrix.invert(imageViewMatrix);
            float[] inverse_values = getMatrixValues(imageViewMatrix);
            mInvertedMatrix.postTranslate(-values[Matrix.MTRANS_X], -values[Matrix.MTRANS_Y]);
            mInvertedMatrix.postScale(inverse_values[Matrix.MSCALE_X], inverse_values[Matrix.MSCALE_Y]);
            // Setting this on pcanvas makes the raw touch coordinates passed below land on the
            // matching overlay pixels.
            pcanvas.setMatrix(mInvertedMatrix);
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
            // Rebinding the overlay makes the view redraw the pixels just cleared.
            image.setImageBitmap(bitmap);
            result = true;
        }
        return result;
    }

    @SuppressWarnings("deprecation")
    public void drawMode(int oldMode, int newMode) {
        if (isFirstTimeLaunch) {
            isFirstTimeLaunch = false;
            switch (newMode) {
                case 1:
                    blurImg.setImageBitmapReset(Colorized, true, null);
                    blurImg1.setImageBitmapReset(bitmap, true, null);
                    break;
                case 2:
                    blurImg.setImageBitmapReset(topImage, true, null);
                    blurImg1.setImageBitmapReset(bitmap, true, null);
                    break;
            }
        } else {
            if (oldMode != 0) {
                combinedTopImage(((BitmapDrawable) blurImg.getDrawable()).getBitmap(), ((BitmapDrawable) blurImg1.getDrawable()).getBitmap());
            }
            switch (newMode) {
                case 1:
                    blurImg.setImageBitmapReset(Colorized, false, null);
                    blurImg1.setImageBitmapReset(bitmap, false, null);
                    blurImg1.setOnTouchListener(this);
                    break;
                case 2:
                    blurImg.setImageBitmapReset(topImage, false, null);
                    blurImg1.setImageBitmapReset(bitmap, false, null);
                    blurImg1.setOnTouchListener(this);
                    break;
            }

        }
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
            // Hands the flattened result to the previous screen through the shared static field
            // before closing.
            Pick_photo.sourceBitmap = createFinalImage();
            finish();
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Prepares the stroke paint and the first overlay, a copy of the grey image, then shows both
     * layers. DST_IN keeps the overlay only as far as the paint's alpha allows, and that alpha is
     * 0, so each stroke clears the covered pixels to transparent. The blur mask gives the cleared
     * edge a soft 15 pixel falloff.
     */
    public void initFunction() {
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
        bitmap = Bitmap.createBitmap(imageViewWidth, imageViewHeight, Bitmap.Config.ARGB_8888);
        pcanvas = new Canvas();
        pcanvas.setBitmap(bitmap);
        pcanvas.drawBitmap(topImage, 0, 0, null);
        isFirstTimeLaunch = true;
        drawMode(0, currentMode);
    }

    /**
     * Returns a new grayscale copy of param, or null when param is null. Each colour channel gets
     * 0.213 R + 0.715 G + 0.072 B. These weights add up to 1, so pure white (255, 255, 255) stays
     * 255, and alpha passes through unchanged.
     */
    private Bitmap loadGrayBitmap(Bitmap param) {
        Bitmap resultBitmap = null;
        if (param != null) {
            float[] mat = new float[]
                    {
                            .213f, .715f, .072f, 0, 0,
                            .213f, .715f, .072f, 0, 0,
                            .213f, .715f, .072f, 0, 0,
                            0, 0, 0, 1, 0,
                    };
            ColorMatrix cmatrix = new ColorMatrix(mat);
            int bitmapWidth = param.getWidth();
            int bitmapHeight = param.getHeight();
            resultBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvasResult = new Canvas(resultBitmap);
            Paint paint = new Paint();
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cmatrix);
            paint.setColorFilter(filter);
            canvasResult.drawBitmap(param, 0, 0, paint);
        }
        return resultBitmap;
    }

    /**
     * Begins a stroke at the touch point. The current brushwidth is applied here, so a width
     * change made mid-stroke waits for the next touch.
     */
    private void touch_start(float x, float y) {
        tmpPath.reset();
        tmpPath.moveTo(x, y);
        mX = x;
        mY = y;
        mPaint.setStrokeWidth(brushwidth);
    }

    /**
     * Smooths the stroke with a quadratic curve whose control point is the previous touch and
     * whose end is the midpoint to the new touch. Each piece is drawn at once, and the path then
     * restarts at that midpoint, so no segment is drawn twice. Moving from (10, 10) to (20, 14)
     * gives dx 10, so a curve ending at (15, 12) is drawn. A move under 1 pixel on both axes is
     * ignored and keeps the old anchor.
     */
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if ((dx >= TOUCH_TOLERANCE) || (dy >= TOUCH_TOLERANCE)) {
            tmpPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            pcanvas.drawPath(tmpPath, mPaint);
            tmpPath.reset();
            tmpPath.moveTo((x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;
        }
    }

    /**
     * Only the path is cleared; the stroke's pixels are already in the overlay.
     */
    private void touch_up() {
        tmpPath.reset();
    }

    /**
     * Draws whatever blurImg currently shows, then the overlay on top, into a new bitmap the size
     * of the grey image. Any bitmap made by an earlier call is recycled first.
     */
    public Bitmap createFinalImage() {
        if (saveShareBitmap != null && !saveShareBitmap.isRecycled()) {
            saveShareBitmap.recycle();
            saveShareBitmap = null;
            System.gc();
        }
        saveShareBitmap = Bitmap.createBitmap(topImage.getWidth(), topImage.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap blurBitmap = ((BitmapDrawable) blurImg.getDrawable()).getBitmap();
        Canvas finalCanvas = new Canvas();
        finalCanvas.setBitmap(saveShareBitmap);
        finalCanvas.drawBitmap(blurBitmap, 0, 0, null);
        finalCanvas.drawBitmap(bitmap, 0, 0, null);
        return saveShareBitmap;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open panel, the slider panel before the brush panel, and leaves the
        // screen only when neither is visible.
        if (blur_linearlayout.getVisibility() == View.VISIBLE) {
            blur_linearlayout.setVisibility(View.GONE);
        } else if (brush_linearlayout.getVisibility() == View.VISIBLE) {
            brush_linearlayout.setVisibility(View.GONE);
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (brushsize) {
            brushwidth = progress + 10;
        }
        blrValue = progress;

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // A slider released at 0 is stored as 1. Then the layers are flattened and colour goes
        // back underneath.
        if (blrValue == 0) {
            blrValue = 1;
        }
        drawMode(1, 1);
    }

    /**
     * Shows the brush size panel and switches back to painting. brushsize makes the blur slider
     * also drive the stroke width.
     */
    class BrushButtonListener implements View.OnClickListener {
        BrushButtonListener() {

        }

        public void onClick(View v) {
            brush_linearlayout.setVisibility(View.VISIBLE);
            blur_linearlayout.setVisibility(View.INVISIBLE);
            brushsize = true;
            isZoomRequired = false;
        }
    }

    class BrushSeekBarListener implements SeekBar.OnSeekBarChangeListener {
        BrushSeekBarListener() {
        }

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Width is progress plus 30, so a progress of 0 to 100 maps to 30 to 130 pixels.
            brushwidth = progress + 30;
        }

        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    /**
     * Returns to colour mode: the current layers are flattened, then strokes reveal the colour
     * photo again.
     */
    class ApplyClickListener implements View.OnClickListener {
        ApplyClickListener() {
        }

        public void onClick(View v) {

            brush_linearlayout.setVisibility(View.INVISIBLE);
            isZoomRequired = false;
            blur_apply_btn.setBackgroundResource(R.drawable.icon_bg);
            blur_btnzoom.setBackgroundResource(0);
            undoButton.setBackgroundResource(0);
            drawMode(1, 1);
        }
    }

    /**
     * Turns touches into pan and zoom. Painting stays off until another tool button is chosen.
     */
    class ZoomClickListener implements View.OnClickListener {
        ZoomClickListener() {

        }

        @SuppressWarnings("deprecation")
        public void onClick(View v) {

            brush_linearlayout.setVisibility(View.INVISIBLE);
            brushsize = false;
            blur_btnzoom.setBackgroundResource(R.drawable.icon_bg);
            undoButton.setBackgroundResource(0);
            blur_apply_btn.setBackgroundResource(0);
            blur_linearlayout.setVisibility(View.GONE);
            if (!isZoomRequired) {
                isZoomRequired = true;
            }

        }
    }

    /**
     * Switches to mode 2: the current result is flattened into the overlay and the grey copy goes
     * underneath, so new strokes bring back grey where colour had been revealed.
     */
    class UndoClickListener implements View.OnClickListener {
        UndoClickListener() {
        }

        public void onClick(View v) {

            brush_linearlayout.setVisibility(View.INVISIBLE);
            brushsize = false;
            isZoomRequired = false;
            undoButton.setBackgroundResource(R.drawable.icon_bg);
            blur_btnzoom.setBackgroundResource(0);
            blur_apply_btn.setBackgroundResource(0);
            drawMode(1, 2);
            blur_linearlayout.setVisibility(View.GONE);
        }
    }
}
