package com.example.admin.blurcamera.editor.sticker;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;

/**
 * Paints the stickers into the photo off the UI thread: execute(bitmap, imageMatrix) gives
 * handleImage a canvas on a mutable copy of the bitmap and the inverse of the image view's matrix,
 * which takes view coordinates to bitmap pixels; the result comes to onPostResult on the UI thread.
 */
public abstract class StickerTask extends AsyncTask<Object, Void, Bitmap> {
    public StickerTask(FragmentActivity activity) {
    }

    public abstract void handleImage(Canvas canvas, Matrix m);

    public abstract void onPostResult(Bitmap result);

    @Override
    protected Bitmap doInBackground(Object... params) {
        Bitmap result = ((Bitmap) params[0]).copy(Bitmap.Config.ARGB_8888, true);
        Matrix m = new Matrix();
        ((Matrix) params[1]).invert(m);
        handleImage(new Canvas(result), m);
        return result;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        onPostResult(result);
    }
}
