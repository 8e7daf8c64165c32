package com.velralio.videomergervideomegaanabadle.Interface;

/**
 * Told which emoji drawable was tapped in the emoji grid.
 */
public interface EmojisOnClick {
    void onEmojisClickListner(int img);
}
