/*
 * Holds one bitmap in a static field shared across the process.
 */
package com.example.admin.blurcamera.editor;

import android.graphics.Bitmap;

public class Glob {
    public static Bitmap selected_image;
}
