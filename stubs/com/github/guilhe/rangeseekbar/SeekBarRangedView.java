// Stand-in for com.github.guilhe.rangeseekbar.SeekBarRangedView (SeekBarRangedView library), which is not
// served here: a small working two-thumb range bar from 0 to setMaxValue, in the caller's units.
package com.github.guilhe.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SeekBarRangedView extends View {

    public interface OnSeekBarRangedChangeListener {

        /** After a change: a thumb let go, or a value set. */
        void onChanged(SeekBarRangedView view, float minValue, float maxValue);

        /** While a thumb is dragged. */
        void onChanging(SeekBarRangedView view, float minValue, float maxValue);
    }

    private float mMaxValue = 100;
    private float mSelectedMin = 0;
    private float mSelectedMax = 100;
    /** The thumb being dragged: 0 none, 1 min, 2 max. */
    private int mDragging;
    private OnSeekBarRangedChangeListener mListener;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;

    public SeekBarRangedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 10 * getResources().getDisplayMetrics().density;
        mTrackPaint.setColor(Color.LTGRAY);
        mTrackPaint.setStrokeWidth(mRadius / 2);
        mRangePaint.setColor(0xFF1565C0);
        mRangePaint.setStrokeWidth(mRadius / 2);
    }

    public void setOnSeekBarRangedChangeListener(OnSeekBarRangedChangeListener listener) {
        mListener = listener;
    }

    /** Sets the top of the scale and selects all of it. */
    public void setMaxValue(float value) {
        mMaxValue = Math.max(0, value);
        mSelectedMax = mMaxValue;
        mSelectedMin = Math.min(mSelectedMin, mSelectedMax);
        changed();
    }

    public float getSelectedMinValue() {
        return mSelectedMin;
    }

    public float getSelectedMaxValue() {
        return mSelectedMax;
    }

    /** Kept within 0 and the selected max. */
    public void setSelectedMinValue(float value) {
        mSelectedMin = Math.max(0, Math.min(mSelectedMax, value));
        changed();
    }

    /** Kept within the selected min and the max value. */
    public void setSelectedMaxValue(float value) {
        mSelectedMax = Math.max(mSelectedMin, Math.min(mMaxValue, value));
        changed();
    }

    private void changed() {
        invalidate();
        if (mListener != null) {
            mListener.onChanged(this, mSelectedMin, mSelectedMax);
        }
    }

    private float left() {
        return getPaddingLeft() + mRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - mRadius;
    }

    private float toX(float value) {
        return mMaxValue > 0 ? left() + (right() - left()) * value / mMaxValue : left();
    }

    private float toValue(float x) {
        float width = right() - left();
        return width > 0 ? mMaxValue * Math.max(0, Math.min(1, (x - left()) / width)) : 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getHeight() / 2f;
        float minX = toX(mSelectedMin);
        float maxX = toX(mSelectedMax);
        canvas.drawLine(left(), y, right(), y, mTrackPaint);
        canvas.drawLine(minX, y, maxX, y, mRangePaint);
        canvas.drawCircle(minX, y, mRadius, mRangePaint);
        canvas.drawCircle(maxX, y, mRadius, mRangePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer thumb; when they meet, the max thumb only if touched to its right.
                float toMin = Math.abs(x - toX(mSelectedMin));
                float toMax = Math.abs(x - toX(mSelectedMax));
                mDragging = toMin < toMax || (toMin == toMax && x < toX(mSelectedMax)) ? 1 : 2;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging == 1) {
                    mSelectedMin = Math.min(mSelectedMax, toValue(x));
                } else if (mDragging == 2) {
                    mSelectedMax = Math.max(mSelectedMin, toValue(x));
                }
                invalidate();
                if (mListener != null) {
                    mListener.onChanging(this, mSelectedMin, mSelectedMax);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging != 0) {
                    mDragging = 0;
                    changed();
                }
                return true;
        }
        return false;
    }
}
