package com.example.admin.blurcamera.editor.blur.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Fits a photo into the editors' square drawing area.
 */
public class ResizeImage {
    public ResizeImage(Context context) {
    }

    /** A copy scaled to fit a size x size square, keeping the aspect ratio; null for null. */
    public Bitmap getBitmap(Bitmap bitmap, int size) {
        if (bitmap == null) {
            return null;
        }
        float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }
}
