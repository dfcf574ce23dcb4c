/*
 * Drives the frame and sticker editors under Robolectric, passing the photo in and reading the
 * result back through the static Pick_photo.sourceBitmap, which each test sets before it builds
 * its activity. listItem clicks entries of the horizontal list by position, and assetPixel decodes
 * a bundled asset to get the pixel an editor should have painted. Each test compares result pixels
 * either with the asset or with the untouched photo, which tells where the editor drew and where
 * it left the photo alone.
 */
package com.example.admin.blurcamera.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.admin.blurcamera.R;
import com.example.admin.blurcamera.TestPhotos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The frame and sticker editors. */
@RunWith(RobolectricTestRunner.class)
public class FrameStickerTest {
    /**
     * The horilist view wraps its entries in one inner ViewGroup, so entry i is child i of child
     * 0. The returned view's parent therefore holds the whole list, which the tests use to count
     * entries.
     */
    private static View listItem(Activity editor, int i) {
        return ((ViewGroup) ((ViewGroup) editor.findViewById(R.id.horilist)).getChildAt(0)).getChildAt(i);
    }

    /**
     * Decodes the whole asset on each call; x and y are in the asset's own pixel grid.
     */
    private static int assetPixel(Activity activity, String name, int x, int y) throws Exception {
        return BitmapFactory.decodeStream(activity.getAssets().open(name)).getPixel(x, y);
    }

    @Test
    public void framePickLaysTheFrameOverThePhotoAndNextHandsItOn() throws Exception {
        Bitmap photo = TestPhotos.stripes(200, 200);
        Pick_photo.sourceBitmap = photo;
        Activity frame = Robolectric.buildActivity(FrameActivity.class).setup().get();
        // The frame list offers 15 entries.
        assertEquals(15, ((ViewGroup) listItem(frame, 0).getParent()).getChildCount());
        // Two picks in a row: the later check against frame_5 shows that only the last pick
        // (position 4, counted from zero) is applied.
        listItem(frame, 2).performClick();
        listItem(frame, 4).performClick();
        // Next writes the framed photo back to Pick_photo.sourceBitmap and finishes the activity.
        shadowOf(frame).clickMenuItem(R.id.action_next);
        Bitmap result = Pick_photo.sourceBitmap;
        // The corner pixel must come from the frame and differ from the photo, while the centre
        // keeps the photo's pixel, so the frame covers the border and leaves the middle open.
        assertEquals(assetPixel(frame, "frame/frame/frame_5.png", 3, 3), result.getPixel(3, 3));
        assertNotEquals(photo.getPixel(3, 3), result.getPixel(3, 3));
        assertEquals(photo.getPixel(100, 100), result.getPixel(100, 100));
        assertTrue(frame.isFinishing());
    }

    /**
     * Every category click must open the panel R.id.layout that holds the category's title and
     * sticker grid.
     */
    private static void openCategory(Activity sticker, int i) {
        listItem(sticker, i).performClick();
        assertEquals(View.VISIBLE, sticker.findViewById(R.id.layout).getVisibility());
    }

    @Test
    public void categoriesOpenTheirStickersAndThePanelCloses() {
        Pick_photo.sourceBitmap = TestPhotos.stripes(100, 100);
        Activity sticker = Robolectric.buildActivity(StickerActivity.class).setup().get();
        // 11 categories: position 10 is "wish" with 20 stickers, and position 0 has 55.
        assertEquals(11, ((ViewGroup) listItem(sticker, 0).getParent()).getChildCount());
        openCategory(sticker, 10);
        assertEquals("wish", ((TextView) sticker.findViewById(R.id.item_textView_pager)).getText().toString());
        assertEquals(20, ((GridView) sticker.findViewById(R.id.item_grid_pager)).getAdapter().getCount());
        sticker.findViewById(R.id.file_close).performClick();
        assertEquals(View.GONE, sticker.findViewById(R.id.layout).getVisibility());
        openCategory(sticker, 0);
        assertEquals(55, ((GridView) sticker.findViewById(R.id.item_grid_pager)).getAdapter().getCount());
        // With the panel open, back closes the panel instead of the activity.
        sticker.onBackPressed();
        assertEquals(View.GONE, sticker.findViewById(R.id.layout).getVisibility());
        assertFalse(sticker.isFinishing());
    }

    @Test
    public void tappedStickerIsDraggedAndPaintedWhereItShows() throws Exception {
        Bitmap photo = TestPhotos.stripes(100, 100);
        Pick_photo.sourceBitmap = photo;
        Activity sticker = Robolectric.buildActivity(StickerActivity.class).setup().get();
        openCategory(sticker, 1);
        GridView grid = sticker.findViewById(R.id.item_grid_pager);
        // getView builds a fresh cell for position 0 and clicks it, the same handler a tap on the
        // grid reaches; the pick closes the panel and adds one sticker to the view's bank.
        grid.getAdapter().getView(0, null, grid).performClick();
        assertEquals(View.GONE, sticker.findViewById(R.id.layout).getVisibility());
        assertEquals(1, ((StickerActivity) sticker).stickerView.getBank().size());

        View stickers = ((StickerActivity) sticker).stickerView;
        // The new sticker sits at the view's centre; one move drags it 80 px to the right.
        float x = stickers.getWidth() / 2f, y = stickers.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        stickers.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        stickers.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x + 80, y, 0));
        stickers.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x + 80, y, 0));

        // The image matrix maps photo pixels to view points, so its inverse turns the two view
        // points into photo pixels: spots holds the drop point first and the start point second.
        Matrix toBitmap = new Matrix();
        ((ImageView) sticker.findViewById(R.id.img)).getImageMatrix().invert(toBitmap);
        float[] spots = {x + 80, y, x, y};
        toBitmap.mapPoints(spots);
        shadowOf(sticker).clickMenuItem(R.id.action_next);
        // The test polls isFinishing before it reads the saved bitmap.
        TestPhotos.waitFor(sticker::isFinishing);
        Bitmap result = Pick_photo.sourceBitmap;
        // The drop point must show love1.png's top-left pixel (category 1, first sticker), and the
        // start point must show the photo again, which proves that the sticker moved. Saving
        // empties the bank and returns RESULT_OK.
        assertEquals(assetPixel(sticker, "sticker/love/love1.png", 0, 0), result.getPixel((int) spots[0], (int) spots[1]));
        assertEquals(photo.getPixel((int) spots[2], (int) spots[3]), result.getPixel((int) spots[2], (int) spots[3]));
        assertEquals(0, ((StickerActivity) sticker).stickerView.getBank().size());
        assertEquals(Activity.RESULT_OK, shadowOf(sticker).getResultCode());
    }
}
