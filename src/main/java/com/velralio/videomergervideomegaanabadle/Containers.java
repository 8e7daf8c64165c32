package com.velralio.videomergervideomegaanabadle;

import java.io.File;

/**
 * Shared state of the sticker screen: the text colour chosen last, and removal of the temp folder.
 */
public class Containers {

    private static int mColors;

    public static int getColors() {
        return mColors;
    }

    public static void setColors(int colors) {
        mColors = colors;
    }

    /**
     * Deletes the file, or the folder with everything it holds.
     */
    public static void deleteFiles(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                deleteFiles(child);
            }
        }
        file.delete();
    }
}
