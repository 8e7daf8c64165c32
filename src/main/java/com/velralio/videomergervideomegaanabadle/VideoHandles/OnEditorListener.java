package com.velralio.videomergervideomegaanabadle.VideoHandles;

/**
 * Reports an EpEditor export. onProgress and onSuccess come from the worker thread; onFailure
 * comes on the main thread. Progress runs from 0 to 1, and 1 always arrives before onSuccess.
 */
public interface OnEditorListener {

    void onSuccess();

    void onFailure();

    void onProgress(float progress);
}
