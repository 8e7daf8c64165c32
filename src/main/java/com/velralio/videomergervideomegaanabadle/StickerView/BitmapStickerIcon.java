package com.velralio.videomergervideomegaanabadle.StickerView;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * An icon drawn on a corner of the selected sticker; gravity names the corner: 0 left-top,
 * 1 right-top, 2 left-bottom, 3 right-bottom. Its event acts on the touches that start on it.
 */
public class BitmapStickerIcon {

    private final Drawable mDrawable;
    private final int mGravity;
    private StickerIconEvent mIconEvent;

    public BitmapStickerIcon(Drawable drawable, int gravity) {
        mDrawable = drawable;
        mGravity = gravity;
    }

    public void setIconEvent(StickerIconEvent iconEvent) {
        mIconEvent = iconEvent;
    }

    StickerIconEvent getIconEvent() {
        return mIconEvent;
    }

    int getGravity() {
        return mGravity;
    }

    void draw(Canvas canvas, float x, float y, int radius) {
        mDrawable.setBounds((int) x - radius, (int) y - radius, (int) x + radius, (int) y + radius);
        mDrawable.draw(canvas);
    }
}
