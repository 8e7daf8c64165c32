package com.velralio.videomergervideomegaanabadle.Utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.File;

/**
 * Glide 3 model loader for MergeActivity's thumbnails: turns a video File into one frame of it.
 */
public class VideoThumbnailBitmapModelLoader implements ModelLoader<File, Bitmap> {

    @Override
    public DataFetcher<Bitmap> getResourceFetcher(final File model, int width, int height) {
        return new DataFetcher<Bitmap>() {
            @Override
            public Bitmap loadData(Priority priority) throws Exception {
                MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
                try {
                    mRetriever.setDataSource(model.getPath());
                    return mRetriever.getFrameAtTime(1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                } finally {
                    mRetriever.release();
                }
            }

            @Override
            public void cleanup() {
            }

            @Override
            public String getId() {
                // Path plus modification time, so a replaced file gets a new cache entry.
                return model.getPath() + "@" + model.lastModified();
            }

            @Override
            public void cancel() {
            }
        };
    }
}
