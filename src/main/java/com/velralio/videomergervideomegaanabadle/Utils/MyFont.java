package com.velralio.videomergervideomegaanabadle.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's typefaces from assets/fonts. overrideFonts walks a view tree and gives every TextView
 * (buttons and edit texts included) the font.
 */
public enum MyFont {
    FONT_SUB("fonts/asap.ttf");

    private final String mAssetPath;
    private Typeface mTypeface;

    MyFont(String assetPath) {
        mAssetPath = assetPath;
    }

    public void overrideFonts(Context context, View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                overrideFonts(context, group.getChildAt(i));
            }
        } else if (view instanceof TextView) {
            if (mTypeface == null) {
                mTypeface = Typeface.createFromAsset(context.getAssets(), mAssetPath);
            }
            ((TextView) view).setTypeface(mTypeface);
        }
    }
}
