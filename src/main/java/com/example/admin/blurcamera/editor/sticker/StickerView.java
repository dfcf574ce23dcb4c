/*
 * Keeps stickers in insertion order and draws each one with its own matrix and paint. On touch it
 * picks the topmost sticker under the finger and moves that sticker's matrix by the distance the
 * finger travels between events.
 */
package com.example.admin.blurcamera.editor.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Lies over the photo and shows the stickers added to it; dragging a sticker moves it.
 */
public class StickerView extends View {
    private final LinkedHashMap<Integer, StickerItem> bank = new LinkedHashMap<>();
    /**
     * Keys only grow, and clear does not reset them, so a sticker keeps its key after others are
     * added.
     */
    private int nextId;
    private StickerItem dragged;
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds the sticker centred in the view. */
    public void addBitImage(Bitmap bitmap) {
        StickerItem item = new StickerItem(bitmap);
        // Centres by the view's current size. For example, a 100 px wide bitmap in a 300 px wide
        // view gets an x offset of 100. Before layout the size is 0, so the sticker lands above
        // and to the left of the origin.
        item.matrix.setTranslate((getWidth() - bitmap.getWidth()) / 2f, (getHeight() - bitmap.getHeight()) / 2f);
        bank.put(nextId++, item);
        invalidate();
    }

    /** The stickers in the order they were added. */
    public LinkedHashMap<Integer, StickerItem> getBank() {
        return bank;
    }

    public void clear() {
        bank.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (StickerItem item : bank.values()) {
            canvas.drawBitmap(item.bitmap, item.matrix, item.alphaPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // the sticker drawn last lies on top
                dragged = null;
                // Copied into a list so the hit test can walk from the last added sticker, the one
                // drawn on top, back to the first.
                List<StickerItem> items = new ArrayList<>(bank.values());
                for (int i = items.size() - 1; i >= 0 && dragged == null; i--) {
                    if (items.get(i).contains(event.getX(), event.getY())) {
                        dragged = items.get(i);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged != null) {
                    dragged.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    invalidate();
                }
                break;
            default:
                break;
        }
        // Updated on every event, the down included, so the first move is measured from the
        // touch-down point.
        lastX = event.getX();
        lastY = event.getY();
        // Returning false on a down that hits no sticker lets the touch fall through to views
        // below, and this view then gets no further events of that gesture.
        return dragged != null;
    }
}
