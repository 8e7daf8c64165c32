package com.velralio.videomergervideomegaanabadle.StickerView;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

/**
 * A sticker of getWidth() x getHeight() that its matrix places in the StickerView; a flip mirrors
 * it about its own vertical middle.
 */
public abstract class Sticker {

    private final Matrix mMatrix = new Matrix();
    private boolean mFlipped;

    public abstract int getWidth();

    public abstract int getHeight();

    protected abstract void onDraw(Canvas canvas);

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(mMatrix);
        if (mFlipped) {
            canvas.scale(-1, 1, getWidth() / 2f, getHeight() / 2f);
        }
        onDraw(canvas);
        canvas.restore();
    }

    public Matrix getMatrix() {
        return mMatrix;
    }

    public boolean isFlipped() {
        return mFlipped;
    }

    void flip() {
        mFlipped = !mFlipped;
    }

    /**
     * The corners in view pixels as x, y pairs: left-top, right-top, left-bottom, right-bottom.
     */
    public float[] getCorners() {
        float[] points = {0, 0, getWidth(), 0, 0, getHeight(), getWidth(), getHeight()};
        mMatrix.mapPoints(points);
        return points;
    }

    public PointF getCenter() {
        float[] point = {getWidth() / 2f, getHeight() / 2f};
        mMatrix.mapPoints(point);
        return new PointF(point[0], point[1]);
    }

    boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        mMatrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[0] <= getWidth() && point[1] >= 0 && point[1] <= getHeight();
    }
}
