/*
 * Keeps an ordered list of stickers, draws them in list order, and turns single-finger touches
 * into selection, drag, click, double tap and icon actions. ACTION_DOWN decides the target: an
 * icon on the selected sticker wins, and otherwise the topmost sticker under the finger. It also
 * records the starting matrix, centre, distance and angle that later moves rebuild from. Icon
 * events call back into the package-private zoom, flip and remove methods, which act on
 * mCurrentSticker and report to the listener. The listener must be set before stickers are added
 * or touched, because every notification calls it directly.
 */
package com.velralio.videomergervideomegaanabadle.StickerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the stickers over the video. A touch on a sticker selects and drags it; the selected one
 * gets a border and the icons on its corners. When locked it ignores touches and draws the
 * stickers alone.
 */
public class StickerView extends View {

    /**
     * Placement flags for addSticker: LEFT or RIGHT alone puts the sticker at that side, TOP or
     * BOTTOM alone at that edge; otherwise (CENTER, both or neither) it is centred on that axis.
     */
    public static final int CENTER = 1, TOP = 2, BOTTOM = 4, LEFT = 8, RIGHT = 16;

    /**
     * Told of each sticker change, with the sticker affected.
     */
    public interface OnStickerOperationListener {
        void onStickerAdded(@NonNull Sticker sticker);

        void onStickerClicked(@NonNull Sticker sticker);

        void onStickerDeleted(@NonNull Sticker sticker);

        void onStickerDragFinished(@NonNull Sticker sticker);

        void onStickerTouchedDown(@NonNull Sticker sticker);

        void onStickerZoomFinished(@NonNull Sticker sticker);

        void onStickerFlipped(@NonNull Sticker sticker);

        void onStickerDoubleTapped(@NonNull Sticker sticker);
    }

    /**
     * Drawing follows list order and hit testing walks the list backwards, so the last added
     * sticker is on top for both.
     */
    private final List<Sticker> mStickers = new ArrayList<>();
    private List<BitmapStickerIcon> mIcons = new ArrayList<>();
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Snapshot taken at touch down; each move resets to it and applies the total change, so errors
     * do not pile up across events.
     */
    private final Matrix mDownMatrix = new Matrix();
    private final int mIconRadius, mTouchSlop;
    private Sticker mCurrentSticker, mLastClicked;
    private BitmapStickerIcon mCurrentIcon;
    private boolean mLocked, mConstrained, mMoved;
    /**
     * Touch-down values measured from the sticker centre; zoomAndRotateCurrentSticker treats them
     * as scale 1 and 0 degrees.
     */
    private float mDownX, mDownY, mDownDistance, mDownAngle;
    private PointF mMid;
    /**
     * Event time of the last click, compared against the double-tap timeout.
     */
    private long mLastClickTime;
    private OnStickerOperationListener mListener;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // A 16 dp radius, for example 48 px at density 3, used both to draw the icons and to
        // hit-test them.
        mIconRadius = (int) (16 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(2 * density);
    }

    public void setIcons(List<BitmapStickerIcon> icons) {
        mIcons = icons;
        invalidate();
    }

    public void setLocked(boolean locked) {
        mLocked = locked;
        invalidate();
    }

    /**
     * When constrained, a drag cannot take a sticker's centre out of the view.
     */
    public void setConstrained(boolean constrained) {
        mConstrained = constrained;
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        mListener = listener;
    }

    public boolean isNoneSticker() {
        return mStickers.isEmpty();
    }

    public List<Sticker> getStickers() {
        return mStickers;
    }

    public void addSticker(Sticker sticker) {
        addSticker(sticker, CENTER);
    }

    /**
     * Adds the sticker scaled so its longer side is half the view's shorter side, placed by the
     * position flags, and selects it.
     */
    public void addSticker(Sticker sticker, int position) {
        // The view must already be laid out. For example, in a 1080 x 1920 view a 240 x 120
        // sticker gets scale 540 / 240 = 2.25 and is drawn 540 x 270.
        float scale = Math.min(getWidth(), getHeight()) / 2f / Math.max(sticker.getWidth(), sticker.getHeight());
        float w = sticker.getWidth() * scale, h = sticker.getHeight() * scale;
        // With LEFT | BOTTOM, x is 0 and y is 1920 - 270 = 1650; LEFT | RIGHT masks to 24, which
        // matches neither side, so the sticker is centred.
        int horizontal = position & (LEFT | RIGHT), vertical = position & (TOP | BOTTOM);
        float x = horizontal == LEFT ? 0 : horizontal == RIGHT ? getWidth() - w : (getWidth() - w) / 2;
        float y = vertical == TOP ? 0 : vertical == BOTTOM ? getHeight() - h : (getHeight() - h) / 2;
        // The scale is set first and the translate posted after, so x and y are the top-left
        // corner in view pixels.
        sticker.getMatrix().setScale(scale, scale);
        sticker.getMatrix().postTranslate(x, y);
        mStickers.add(sticker);
        mCurrentSticker = sticker;
        mListener.onStickerAdded(sticker);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Sticker sticker : mStickers) {
            sticker.draw(canvas);
        }
        // The border and icons appear only for a selected sticker while unlocked.
        if (mCurrentSticker == null || mLocked) return;
        float[] c = mCurrentSticker.getCorners();
        // Joins left-top, right-top, right-bottom, left-bottom and back, so the border follows any
        // rotation; getCorners lists left-bottom before right-bottom, which is why c[6], c[7] come
        // before c[4], c[5].
        canvas.drawLines(new float[]{c[0], c[1], c[2], c[3], c[2], c[3], c[6], c[7],
                c[6], c[7], c[4], c[5], c[4], c[5], c[0], c[1]}, mBorderPaint);
        for (BitmapStickerIcon icon : mIcons) {
            // Gravity selects a corner pair; for example, gravity 3 uses c[6], c[7], the
            // right-bottom corner.
            icon.draw(canvas, c[icon.getGravity() * 2], c[icon.getGravity() * 2 + 1], mIconRadius);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When locked, touches go to View's default handling, so no sticker moves or gets
        // selected.
        if (mLocked) return super.onTouchEvent(event);
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mMoved = false;
                mCurrentIcon = findIcon(x, y);
                // A hit on an icon keeps the current selection; otherwise the selection moves to
                // the topmost sticker under the finger, or clears when there is none.
                if (mCurrentIcon == null) mCurrentSticker = findSticker(x, y);
                if (mCurrentSticker == null) {
                    invalidate();
                    // Returning false from ACTION_DOWN means the rest of this gesture is not
                    // delivered here; invalidate erases the old border.
                    return false;
                }
                mDownMatrix.set(mCurrentSticker.getMatrix());
                mMid = mCurrentSticker.getCenter();
                // For example, a finger at (300, 400) with the centre at (200, 400) gives a
                // distance of 100 and an angle of 0.
                mDownDistance = (float) Math.hypot(x - mMid.x, y - mMid.y);
                mDownAngle = (float) Math.toDegrees(Math.atan2(y - mMid.y, x - mMid.x));
                if (mCurrentIcon == null) {
                    mListener.onStickerTouchedDown(mCurrentSticker);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Once past the touch slop, mMoved stays true for the whole gesture; a tap that
                // wanders within the slop still counts as a click.
                if (Math.hypot(x - mDownX, y - mDownY) > mTouchSlop) mMoved = true;
                if (mCurrentIcon != null) {
                    mCurrentIcon.getIconEvent().onActionMove(this, event);
                } else if (mMoved) {
                    // Resetting to the down matrix and translating by the total offset from the
                    // down point makes the drag follow the finger exactly.
                    mCurrentSticker.getMatrix().set(mDownMatrix);
                    mCurrentSticker.getMatrix().postTranslate(x - mDownX, y - mDownY);
                    // Runs after the translate, so the clamp sees the new centre.
                    if (mConstrained) constrain(mCurrentSticker);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mCurrentIcon != null) {
                    mCurrentIcon.getIconEvent().onActionUp(this, event);
                    mCurrentIcon = null;
                } else if (mMoved) {
                    mListener.onStickerDragFinished(mCurrentSticker);
                } else {
                    mListener.onStickerClicked(mCurrentSticker);
                    // Both clicks fire onStickerClicked; the second also fires
                    // onStickerDoubleTapped if it lands on the same sticker within the double-tap
                    // timeout.
                    if (mLastClicked == mCurrentSticker && event.getEventTime() - mLastClickTime < ViewConfiguration.getDoubleTapTimeout()) {
                        mListener.onStickerDoubleTapped(mCurrentSticker);
                    }
                    mLastClicked = mCurrentSticker;
                    mLastClickTime = event.getEventTime();
                }
                break;
        }
        invalidate();
        return true;
    }

    private BitmapStickerIcon findIcon(float x, float y) {
        if (mCurrentSticker == null) return null;
        float[] c = mCurrentSticker.getCorners();
        for (BitmapStickerIcon icon : mIcons) {
            // Only the selected sticker's icons are tested, in list order; the first one whose
            // corner lies within the radius wins.
            if (Math.hypot(x - c[icon.getGravity() * 2], y - c[icon.getGravity() * 2 + 1]) <= mIconRadius) return icon;
        }
        return null;
    }

    private Sticker findSticker(float x, float y) {
        for (int i = mStickers.size() - 1; i >= 0; i--) {
            if (mStickers.get(i).contains(x, y)) return mStickers.get(i);
        }
        return null;
    }

    private void constrain(Sticker sticker) {
        PointF center = sticker.getCenter();
        // Clamps the centre into the view; for example, a centre at x = -50 gives dx = 50, which
        // moves it back to x = 0.
        float dx = Math.min(Math.max(center.x, 0), getWidth()) - center.x;
        float dy = Math.min(Math.max(center.y, 0), getHeight()) - center.y;
        sticker.getMatrix().postTranslate(dx, dy);
    }

    /**
     * Scales by the finger's distance from the centre against the distance at touch down, and
     * turns by the change of its angle about the centre.
     */
    void zoomAndRotateCurrentSticker(MotionEvent event) {
        float dx = event.getX() - mMid.x, dy = event.getY() - mMid.y;
        // For example, with a down distance of 100 and a down angle of 0, a finger now 200 away at
        // 90 degrees gives scale 2 and a turn of 90 degrees about the touch-down centre.
        float scale = (float) Math.hypot(dx, dy) / mDownDistance;
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) - mDownAngle;
        Matrix matrix = mCurrentSticker.getMatrix();
        // Each move starts again from the down matrix, so the result depends only on where the
        // finger is now.
        matrix.set(mDownMatrix);
        matrix.postScale(scale, scale, mMid.x, mMid.y);
        matrix.postRotate(angle, mMid.x, mMid.y);
    }

    void zoomFinished() {
        mListener.onStickerZoomFinished(mCurrentSticker);
    }

    void flipCurrentSticker() {
        mCurrentSticker.flip();
        mListener.onStickerFlipped(mCurrentSticker);
    }

    void removeCurrentSticker() {
        // The sticker is removed and the listener notified before the selection clears, so the
        // callback still receives it.
        mStickers.remove(mCurrentSticker);
        mListener.onStickerDeleted(mCurrentSticker);
        mCurrentSticker = null;
    }
}
