package com.example.admin.blurcamera.editor.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;

/**
 * Makes the overlay editor's filters.
 */
public class GPUImageFilterTools {
    public enum FilterType {BLEND_OVERLAY, BLEND_SCREEN}

    /** A filter that blends the image over the photo in the given mode; the int is unused. */
    public static GPUImageFilter createFilterForType(Context context, FilterType type, int value, Bitmap image) {
        return new GPUImageFilter(image, type == FilterType.BLEND_OVERLAY ? PorterDuff.Mode.OVERLAY : PorterDuff.Mode.SCREEN);
    }
}
