// Stand-in for the OnSeekChangeListener of com.warkiz.widget (IndicatorSeekBar library), which is not served here.
package com.warkiz.widget;

/**
 * Told while an IndicatorSeekBar is dragged.
 */
public interface OnSeekChangeListener {

    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(IndicatorSeekBar seekBar);

    void onStopTrackingTouch(IndicatorSeekBar seekBar);
}
