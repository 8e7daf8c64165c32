package com.velralio.videomergervideomegaanabadle.Interface;

/**
 * Told of a tap in the font or colour list: the mode says which list, the first value is the font
 * position (mode 1) or the colour itself (mode 2).
 */
public interface RecyclerViewClickListener {
    void onCenterImageChange(int position, int mode);
}
