package com.velralio.videomergervideomegaanabadle.StickerView;

import android.view.MotionEvent;

/**
 * What an icon does with the touch that starts on it.
 */
public interface StickerIconEvent {
    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
