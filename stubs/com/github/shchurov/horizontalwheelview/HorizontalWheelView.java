// Stand-in for com.github.shchurov.horizontalwheelview.HorizontalWheelView (HorizontalWheelView library),
// which is not served here: a small working wheel that horizontal drags turn, its ticks drawn as on a drum.
package com.github.shchurov.horizontalwheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class HorizontalWheelView extends View {

    public interface Listener {

        void onRotationChanged(double radians);
    }

    /** Angle between two ticks. */
    private static final double TICK = Math.PI / 18;

    private double mRadians;
    private float mLastX;
    private Listener mListener;
    private final Paint mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HorizontalWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mTickPaint.setColor(Color.GRAY);
        mTickPaint.setStrokeWidth(density);
        mMarkPaint.setColor(0xFFE65100);
        mMarkPaint.setStrokeWidth(2 * density);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public double getDegreesAngle() {
        return Math.toDegrees(mRadians);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float height = getHeight();
        // Ticks on the front half of the drum, moving with the angle; the mark stays in the middle.
        double first = Math.ceil((mRadians - Math.PI / 2) / TICK) * TICK;
        for (double tick = first; tick < mRadians + Math.PI / 2; tick += TICK) {
            float x = centerX - (float) (centerX * Math.sin(tick - mRadians));
            canvas.drawLine(x, height / 4, x, height * 3 / 4, mTickPaint);
        }
        canvas.drawLine(centerX, 0, centerX, height, mMarkPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // A drag across the whole width turns the wheel half a turn.
                float dx = event.getX() - mLastX;
                mLastX = event.getX();
                if (dx != 0 && getWidth() > 0) {
                    mRadians += Math.PI * dx / getWidth();
                    invalidate();
                    if (mListener != null) {
                        mListener.onRotationChanged(mRadians);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                return true;
        }
        return false;
    }
}
