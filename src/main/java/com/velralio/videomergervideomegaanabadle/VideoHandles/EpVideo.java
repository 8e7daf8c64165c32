package com.velralio.videomergervideomegaanabadle.VideoHandles;

import java.util.ArrayList;
import java.util.List;

/**
 * One input video and what EpEditor.exec applies to it: a clip range, a crop and pictures drawn
 * over it.
 */
public class EpVideo {

    private String mVideoPath;
    private float mClipStart;
    private float mClipDuration;
    private float[] mCrop;
    private List<EpDraw> mDraws = new ArrayList<>();

    public EpVideo(String path) {
        mVideoPath = path;
    }

    /** Keeps durationSec seconds from startSec on. */
    public void clip(float startSec, float durationSec) {
        mClipStart = startSec;
        mClipDuration = durationSec;
    }

    /** Keeps the width x height rectangle whose top-left corner is at x,y, all in video pixels. */
    public void crop(float width, float height, float x, float y) {
        mCrop = new float[]{width, height, x, y};
    }

    public void addDraw(EpDraw epDraw) {
        mDraws.add(epDraw);
    }

    String getVideoPath() {
        return mVideoPath;
    }

    float getClipStart() {
        return mClipStart;
    }

    float getClipDuration() {
        return mClipDuration;
    }

    float[] getCrop() {
        return mCrop;
    }

    List<EpDraw> getDraws() {
        return mDraws;
    }
}
