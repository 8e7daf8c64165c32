package com.velralio.videomergervideomegaanabadle.Utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

/**
 * Glide 3 decoder that hands the fetched frame on as a resource backed by Glide's bitmap pool.
 */
public class PoolingResourceDecoder implements ResourceDecoder<Bitmap, Bitmap> {

    private final BitmapPool mBitmapPool;

    public PoolingResourceDecoder(Context context) {
        mBitmapPool = Glide.get(context).getBitmapPool();
    }

    @Override
    public Resource<Bitmap> decode(Bitmap source, int width, int height) {
        return BitmapResource.obtain(source, mBitmapPool);
    }

    @Override
    public String getId() {
        return "PoolingResourceDecoder";
    }
}
