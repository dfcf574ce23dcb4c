package com.example.admin.blurcamera.editor.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Applies a GPUImageFilter to a photo. The GPU renderer is not rebuilt: the filters are computed
 * on the CPU.
 */
public class GPUImage {
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** A new bitmap: the current filter applied to the photo. */
    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return filter.apply(bitmap);
    }

    /** Drops the filter set for the last image. */
    public void deleteImage() {
        filter = new GPUImageFilter();
    }
}
