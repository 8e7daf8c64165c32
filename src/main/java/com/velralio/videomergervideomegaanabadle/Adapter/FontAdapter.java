/*
 * Renders each asset font path as a sample row in a RecyclerView and turns a row tap into a call
 * on the shared RecyclerViewClickListener. The mode given at construction goes out unchanged with
 * every tap, so one listener can tell this list's taps from those of other lists.
 */
package com.velralio.videomergervideomegaanabadle.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velralio.videomergervideomegaanabadle.Interface.RecyclerViewClickListener;
import com.velralio.videomergervideomegaanabadle.R;

/**
 * The font list: a sample in each font (asset paths); a tap reports its position with the mode.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {

    private final Context mContext;
    private final String[] mFonts;
    private final RecyclerViewClickListener mListener;
    /**
     * Echoed unchanged as the second argument of every tap callback.
     */
    private final int mMode;

    public FontAdapter(Context context, String[] fonts, RecyclerViewClickListener listener, int mode) {
        mContext = context;
        mFonts = fonts;
        mListener = listener;
        mMode = mode;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_font, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The typeface is loaded from the asset path again on every bind, and a path missing from
        // the assets makes createFromAsset throw here.
        holder.mFontText.setTypeface(Typeface.createFromAsset(mContext.getAssets(), mFonts[position]));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind, so it stays right
                // after the list shifts; it is RecyclerView.NO_POSITION (-1) if the row is being
                // removed.
                mListener.onCenterImageChange(holder.getAdapterPosition(), mMode);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFonts.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mFontText;

        ViewHolder(View itemView) {
            super(itemView);
            mFontText = itemView.findViewById(R.id.mFontText);
        }
    }
}
