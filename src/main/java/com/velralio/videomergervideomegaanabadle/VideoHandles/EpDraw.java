package com.velralio.videomergervideomegaanabadle.VideoHandles;

/**
 * A picture drawn over the whole video with its top-left corner at x,y (video pixels), scaled to
 * width x height. The animation flag is taken for the callers' sake; pictures are drawn as stills.
 */
public class EpDraw {

    private String mPicturePath;
    private int mX;
    private int mY;
    private float mWidth;
    private float mHeight;

    public EpDraw(String picturePath, int x, int y, float width, float height, boolean animation) {
        mPicturePath = picturePath;
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
    }

    String getPicturePath() {
        return mPicturePath;
    }

    int getX() {
        return mX;
    }

    int getY() {
        return mY;
    }

    float getWidth() {
        return mWidth;
    }

    float getHeight() {
        return mHeight;
    }
}
