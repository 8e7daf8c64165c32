// Stand-in for com.warkiz.widget.IndicatorSeekBar (IndicatorSeekBar library), which is not served here:
// a small working seek bar with float progress between min and max.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class IndicatorSeekBar extends View {

    private float mMin = 0;
    private float mMax = 100;
    private float mProgress = 0;
    private OnSeekChangeListener mListener;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 8 * getResources().getDisplayMetrics().density;
        mTrackPaint.setColor(Color.LTGRAY);
        mTrackPaint.setStrokeWidth(mRadius / 2);
        mProgressPaint.setColor(0xFFE65100);
        mProgressPaint.setStrokeWidth(mRadius / 2);
    }

    public void setMax(float max) {
        mMax = max;
        setProgress(mProgress);
    }

    public float getMax() {
        return mMax;
    }

    public void setMin(float min) {
        mMin = min;
        setProgress(mProgress);
    }

    public void setProgress(float progress) {
        mProgress = Math.max(mMin, Math.min(mMax, progress));
        invalidate();
    }

    public float getProgressFloat() {
        return mProgress;
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float left = left(), right = right();
        float x = mMax > mMin ? left + (right - left) * (mProgress - mMin) / (mMax - mMin) : left;
        canvas.drawLine(left, y, right, y, mTrackPaint);
        canvas.drawLine(left, y, x, y, mProgressPaint);
        canvas.drawCircle(x, y, mRadius, mProgressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                seekTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                return true;
        }
        return false;
    }

    private float left() {
        return getPaddingLeft() + mRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - mRadius;
    }

    private void seekTo(float x) {
        float left = left(), right = right();
        float fraction = right > left ? Math.max(0, Math.min(1, (x - left) / (right - left))) : 0;
        setProgress(mMin + fraction * (mMax - mMin));
        if (mListener != null) {
            // This stub fills only progressFloat and fromUser; the library's SeekParams also
            // reports the integer progress, the thumb position and the tick text.
            SeekParams params = new SeekParams(this);
            params.progressFloat = mProgress;
            params.fromUser = true;
            mListener.onSeeking(params);
        }
    }
}
