package com.example.admin.blurcamera.editor.blur.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image layer of the blur and colour-splash editors. Its image matrix places the bitmap in the
 * view; in IMAGE mode one finger pans and two fingers pinch-zoom by changing that matrix, in DRAW
 * mode touches leave it alone (the activity draws with them instead).
 */
public class ImageViewTouchAndDraw extends ImageView {
    public enum TouchMode {DRAW, IMAGE}

    private TouchMode mode = TouchMode.DRAW;
    private final Matrix matrix = new Matrix();
    private float lastX, lastY, lastSpan;

    public ImageViewTouchAndDraw(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setDrawMode(TouchMode mode) {
        this.mode = mode;
    }

    /**
     * Shows the bitmap; with reset the image matrix becomes m (identity for null), otherwise the
     * current pan and zoom stay.
     */
    public void setImageBitmapReset(Bitmap bitmap, boolean reset, Matrix m) {
        setImageBitmap(bitmap);
        if (reset) {
            matrix.reset();
            if (m != null) {
                matrix.set(m);
            }
        }
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode != TouchMode.IMAGE) {
            return super.onTouchEvent(event);
        }
        int pointers = event.getPointerCount();
        float x = event.getX(0), y = event.getY(0);
        float span = pointers > 1 ? (float) Math.hypot(event.getX(1) - x, event.getY(1) - y) : 0;
        if (pointers > 1) {
            x = (x + event.getX(1)) / 2;
            y = (y + event.getY(1)) / 2;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                matrix.postTranslate(x - lastX, y - lastY);
                if (span > 0 && lastSpan > 0) {
                    matrix.postScale(span / lastSpan, span / lastSpan, x, y);
                }
                setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger that stays leads from here
                int stays = event.getActionIndex() == 0 ? 1 : 0;
                x = event.getX(stays);
                y = event.getY(stays);
                span = 0;
                break;
            default:
                break;
        }
        lastX = x;
        lastY = y;
        lastSpan = span;
        return true;
    }
}
