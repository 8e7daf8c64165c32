// Stand-in for the SeekParams of com.warkiz.widget (IndicatorSeekBar library), which is not served here.
package com.warkiz.widget;

/**
 * What a seek bar reports while it is dragged.
 */
public class SeekParams {

    public IndicatorSeekBar seekBar;
    public float progressFloat;
    public boolean fromUser;

    SeekParams(IndicatorSeekBar seekBar) {
        this.seekBar = seekBar;
    }
}
