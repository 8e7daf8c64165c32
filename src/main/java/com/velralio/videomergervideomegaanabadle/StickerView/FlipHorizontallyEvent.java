package com.velralio.videomergervideomegaanabadle.StickerView;

import android.view.MotionEvent;

/**
 * Mirrors the selected sticker left to right when the icon is released.
 */
public class FlipHorizontallyEvent implements StickerIconEvent {
    @Override
    public void onActionMove(StickerView stickerView, MotionEvent event) {
    }

    @Override
    public void onActionUp(StickerView stickerView, MotionEvent event) {
        stickerView.flipCurrentSticker();
    }
}
