/*
 * Exercises BlurActivity and SplashActivity through their views. Strokes are synthetic touch
 * sequences dispatched to the top image layer. Results are read from the layers' bitmaps, or from
 * Pick_photo.sourceBitmap after the Next menu item finishes the editor. sharp and grey judge
 * colours. The tests cover drawing, erasing, the blur radius and brush size bars, zoom mode
 * panning and pinching both layers in step, back handling with a bar open, and the splash editor's
 * grey start.
 */
package com.example.admin.blurcamera.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.example.admin.blurcamera.R;
import com.example.admin.blurcamera.TestPhotos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The blur and colour-splash editors, on a 320 px photo of red and blue stripes. */
@RunWith(RobolectricTestRunner.class)
public class BrushEditorsTest {
    @Before
    public void photo() {
        // Runs before each test, so every editor starts from the same unedited photo whatever an
        // earlier test handed back.
        Pick_photo.sourceBitmap = TestPhotos.stripes(320, 320);
    }

    /** A finger drawn along y from x0 to x1 on the top layer. */
    private static void stroke(Activity editor, float x0, float y, float x1) {
        View top = editor.findViewById(R.id.blur_image1);
        // All events share one timestamp and advance in 5 px steps, so a stroke from 50 to 150 is
        // one down, twenty moves and one up.
        long t = SystemClock.uptimeMillis();
        top.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (float x = x0 + 5; x <= x1; x += 5) {
            top.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        top.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y, 0));
    }

    private static Bitmap layer(Activity editor, int id) {
        return ((BitmapDrawable) ((ImageView) editor.findViewById(id)).getDrawable()).getBitmap();
    }

    private static Bitmap next(Activity editor) {
        shadowOf(editor).clickMenuItem(R.id.action_next);
        // Asserting that the editor is finishing first shows the menu click did leave the editor
        // before sourceBitmap is read.
        assertTrue(editor.isFinishing());
        return Pick_photo.sourceBitmap;
    }

    /** Red and blue apart: a sharp stripe. */
    private static boolean sharp(int c) {
        // A pure red or blue pixel differs by 255 between its red and blue values. An even mix of
        // the two stripes comes near 0, so 150 separates the two cases.
        return Math.abs(Color.red(c) - Color.blue(c)) > 150;
    }

    private static boolean grey(int c) {
        // Grey when red and blue each lie within 8 of green.
        return Math.abs(Color.red(c) - Color.green(c)) < 8 && Math.abs(Color.blue(c) - Color.green(c)) < 8;
    }

    @Test
    public void blurStrokeShowsTheBlurredLayerAndNextHandsItOn() {
        Activity blur = Robolectric.buildActivity(BlurActivity.class).setup().get();
        stroke(blur, 50, 160, 150);
        // Alpha 0 on the top layer at the stroke's middle means drawing cleared it there, letting
        // the blurred lower layer show through.
        assertEquals(0, Color.alpha(layer(blur, R.id.blur_image1).getPixel(100, 160)));
        Bitmap result = next(blur);
        assertEquals(320, result.getWidth());
        // Along the stroke's row the result is mixed, while 140 px higher, at row 20, the stripes
        // stay sharp. x 96 to 103 spans a red stripe and a blue stripe.
        for (int x = 96; x < 104; x++) {
            assertFalse("blurred at " + x, sharp(result.getPixel(x, 160)));
            assertTrue("sharp at " + x, sharp(result.getPixel(x, 20)));
        }
    }

    @Test
    public void blurBarReblursWithItsRadius() {
        Activity blur = Robolectric.buildActivity(BlurActivity.class).setup().get();
        blur.findViewById(R.id.blur_apply_blur).performClick();
        SeekBar bar = blur.findViewById(R.id.blur_seekbar);
        // Clicking the blur bar's button leaves the lower layer already blurred, so even pixel 1,
        // inside the first red stripe, is mixed.
        assertFalse(sharp(layer(blur, R.id.blur_image).getPixel(1, 1)));
        // At radius 1, pixel 1 lies in a red stripe and pixel 5 in a blue one, so their red values
        // still differ by more than 60. onStopTrackingTouch is called by hand because setProgress
        // from code does not fire it.
        bar.setProgress(1);
        ((BlurActivity) blur).onStopTrackingTouch(bar);
        Bitmap lower = layer(blur, R.id.blur_image);
        assertTrue(Color.red(lower.getPixel(1, 1)) - Color.red(lower.getPixel(5, 1)) > 60);
    }

    @Test
    public void eraserBringsTheSharpImageBack() {
        Activity blur = Robolectric.buildActivity(BlurActivity.class).setup().get();
        stroke(blur, 50, 160, 150);
        blur.findViewById(R.id.blur_eraser).performClick();
        // After the eraser button, repeating the same stroke brings back the sharp image, so the
        // result is sharp at the stroke's middle.
        stroke(blur, 50, 160, 150);
        assertTrue(sharp(next(blur).getPixel(100, 160)));
    }

    @Test
    public void zoomDragPansBothLayersAndDrawsNothing() {
        Activity blur = Robolectric.buildActivity(BlurActivity.class).setup().get();
        blur.findViewById(R.id.blur_zoom).performClick();
        // In zoom mode the 50 px drag moves the image instead of drawing. The translation
        // therefore ends at 50, and the top layer keeps full alpha across row 100.
        stroke(blur, 100, 100, 150);
        Matrix lower = ((ImageView) blur.findViewById(R.id.blur_image)).getImageMatrix();
        Matrix top = ((ImageView) blur.findViewById(R.id.blur_image1)).getImageMatrix();
        // Both layers must hold equal matrices so the top layer stays aligned over the lower one.
        assertEquals(lower, top);
        float[] values = new float[9];
        top.getValues(values);
        assertEquals(50f, values[Matrix.MTRANS_X], 0.01f);
        for (int x = 0; x < 320; x += 10) {
            assertEquals(255, Color.alpha(layer(blur, R.id.blur_image1).getPixel(x, 100)));
        }
        // two fingers spread from 100 px apart to 200 px: both layers zoom by 2
        View view = blur.findViewById(R.id.blur_image1);
        // One finger goes down at x 100, then a second at x 200, a span of 100. The move to x 50
        // and 250 gives a span of 200 about the same midpoint 150, so the scale is 200 / 100 = 2.
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_DOWN, 100));
        // The index shifted into the action marks pointer 1 as the finger going down.
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100));
        view.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 200));
        top.getValues(values);
        assertEquals(2f, values[Matrix.MSCALE_X], 0.01f);
        assertEquals(lower, top);
    }

    /** A touch at (150 - apart / 2, 100), with a second finger at (150 + apart / 2, 100) after the first down. */
    private static MotionEvent fingers(int action, float apart) {
        // A down carries one pointer; pointer-down and move carry both.
        int count = action == MotionEvent.ACTION_DOWN ? 1 : 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = 150 + (i == 0 ? -apart : apart) / 2;
            at[i].y = 100;
        }
        long t = SystemClock.uptimeMillis();
        return MotionEvent.obtain(t, t, action, count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void brushSizeBarWidensTheStroke() {
        Activity blur = Robolectric.buildActivity(BlurActivity.class).setup().get();
        blur.findViewById(R.id.Brush).performClick();
        SeekBar size = blur.findViewById(R.id.brushsize_seekbar);
        // Progress 0 gives the narrowest brush and 70 a wide one. 40 px below the thin stroke the
        // layer must be untouched, while 30 px below the wide stroke it must be cleared.
        size.setProgress(0);
        stroke(blur, 50, 80, 150);
        size.setProgress(70);
        stroke(blur, 50, 220, 150);
        Bitmap top = layer(blur, R.id.blur_image1);
        assertTrue(Color.alpha(top.getPixel(100, 80 + 40)) > 240);
        assertTrue(Color.alpha(top.getPixel(100, 220 + 30)) < 20);
    }

    @Test
    public void backWithABarOpenOnlyClosesTheBarAndNextLeaves() {
        Activity blur = Robolectric.buildActivity(BlurActivity.class).setup().get();
        blur.findViewById(R.id.blur_apply_blur).performClick();
        // With a bar open, the first back only hides the bar; the second back finishes the editor.
        blur.onBackPressed();
        assertEquals(View.GONE, blur.findViewById(R.id.blur_linearlayout).getVisibility());
        assertFalse(blur.isFinishing());
        blur.onBackPressed();
        assertTrue(blur.isFinishing());
        // Next leaves the editor with a bar open
        blur = Robolectric.buildActivity(BlurActivity.class).setup().get();
        // next asserts that the editor finishes even though a bar is open.
        blur.findViewById(R.id.blur_apply_blur).performClick();
        next(blur);
    }

    @Test
    public void splashStartsGreyRevealsColourAndUndoGreysAgain() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash top layer starts grey, even at x 97, which lies inside a red stripe.
        assertTrue(grey(layer(splash, R.id.blur_image1).getPixel(97, 160)));
        stroke(splash, 50, 160, 150);
        stroke(splash, 50, 260, 150);
        // The eraser then greys the second stroke's row again before Brush is selected once more
        // and Next is pressed.
        splash.findViewById(R.id.blur_eraser).performClick();
        stroke(splash, 50, 260, 150);
        splash.findViewById(R.id.Brush).performClick();
        Bitmap result = next(splash);
        // Only the first stroke's row shows colour; the erased row and the untouched row 20 stay
        // grey.
        assertTrue(sharp(result.getPixel(97, 160)));
        assertTrue(grey(result.getPixel(97, 260)));
        assertTrue(grey(result.getPixel(97, 20)));
    }
}
