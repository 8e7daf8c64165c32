package com.velralio.videomergervideomegaanabadle.StickerView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

/**
 * A sticker of text in a 240 x 120 dp box; resizeText() picks the text size that fills the box.
 */
public class TextSticker extends Sticker {

    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final int mWidth, mHeight;
    private String mText = "";
    private Layout.Alignment mAlign = Layout.Alignment.ALIGN_CENTER;
    private StaticLayout mLayout;

    public TextSticker(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        mWidth = (int) (240 * density);
        mHeight = (int) (120 * density);
    }

    public void setText(String text) {
        mText = text;
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
    }

    public int getTextColor() {
        return mPaint.getColor();
    }

    public void setTypeface(Typeface typeface) {
        mPaint.setTypeface(typeface);
    }

    public void setTextAlign(Layout.Alignment align) {
        mAlign = align;
    }

    public Layout.Alignment getTextAlign() {
        return mAlign;
    }

    /**
     * A shadow under the text.
     */
    public void set3d(float radius, int dx, int dy, int color) {
        mPaint.setShadowLayer(radius, dx, dy, color);
    }

    /**
     * Lowers the text size from the box height until the wrapped lines fit the box and no word is
     * wider than it.
     */
    public void resizeText() {
        float size = mHeight;
        do {
            mPaint.setTextSize(size);
            mLayout = StaticLayout.Builder.obtain(mText, 0, mText.length(), mPaint, mWidth).setAlignment(mAlign).build();
            size -= 2;
        } while (size > 8 && !fits());
    }

    private boolean fits() {
        for (String word : mText.split("\\s+")) {
            if (mPaint.measureText(word) > mWidth) return false;
        }
        return mLayout.getHeight() <= mHeight;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.translate(0, (mHeight - mLayout.getHeight()) / 2f);
        mLayout.draw(canvas);
    }
}
