package com.velralio.videomergervideomegaanabadle.StickerView;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A sticker showing a drawable (an emoji or a picked image) at its intrinsic size.
 */
public class DrawableSticker extends Sticker {

    private final Drawable mDrawable;

    public DrawableSticker(Drawable drawable) {
        mDrawable = drawable;
        mDrawable.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    public int getWidth() {
        return mDrawable.getIntrinsicWidth();
    }

    @Override
    public int getHeight() {
        return mDrawable.getIntrinsicHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mDrawable.draw(canvas);
    }
}
