package com.example.admin.blurcamera.editor.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

/**
 * A filter for GPUImage, computed on the CPU. The plain filter leaves the photo as it is; a blend
 * filter lays its image, stretched to the photo's size, over the photo in its blend mode.
 */
public class GPUImageFilter {
    private final Bitmap blendImage;
    private final PorterDuff.Mode mode;

    public GPUImageFilter() {
        this(null, null);
    }

    GPUImageFilter(Bitmap blendImage, PorterDuff.Mode mode) {
        this.blendImage = blendImage;
        this.mode = mode;
    }

    Bitmap apply(Bitmap photo) {
        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        if (blendImage != null) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setXfermode(new PorterDuffXfermode(mode));
            new Canvas(result).drawBitmap(blendImage, null, new Rect(0, 0, result.getWidth(), result.getHeight()), paint);
        }
        return result;
    }
}
