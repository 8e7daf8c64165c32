/*
 * Backs a grid with an array of drawable ids, showing one image per cell and handing the tapped
 * id, not its position, to EmojisOnClick. Cells are recycled through convertView.
 */
package com.velralio.videomergervideomegaanabadle.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velralio.videomergervideomegaanabadle.Interface.EmojisOnClick;
import com.velralio.videomergervideomegaanabadle.R;

/**
 * The emoji grid: one image per drawable id; a tap reports that id.
 */
public class emojisAdapter extends BaseAdapter {

    private final Context mContext;
    private final int[] mEmojis;
    private final EmojisOnClick mEmojisOnClick;

    public emojisAdapter(Context context, int[] emojis, EmojisOnClick emojisOnClick) {
        mContext = context;
        mEmojis = emojis;
        mEmojisOnClick = emojisOnClick;
    }

    @Override
    public int getCount() {
        return mEmojis.length;
    }

    @Override
    public Object getItem(int position) {
        return mEmojis[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated; the image and click listener are set again below,
        // so a recycled cell never keeps the previous emoji.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_emoji, parent, false);
        }
        ImageView mEmoji = convertView.findViewById(R.id.mEmoji);
        mEmoji.setImageResource(mEmojis[position]);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The final position captured in this getView call picks the id, so a recycled
                // cell reports the emoji it was last bound to.
                mEmojisOnClick.onEmojisClickListner(mEmojis[position]);
            }
        });
        return convertView;
    }
}
