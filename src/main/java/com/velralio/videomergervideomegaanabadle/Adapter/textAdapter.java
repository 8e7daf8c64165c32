/*
 * Shows each colour string as a swatch in a RecyclerView and, on a tap, sends the parsed colour
 * int with the fixed mode to the shared listener. Unlike the font list, the first callback value
 * is the colour itself, not a row index.
 */
package com.velralio.videomergervideomegaanabadle.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.velralio.videomergervideomegaanabadle.Interface.RecyclerViewClickListener;
import com.velralio.videomergervideomegaanabadle.R;

/**
 * The colour list: a swatch per "#RRGGBB" colour; a tap reports the colour value with the mode.
 */
public class textAdapter extends RecyclerView.Adapter<textAdapter.ViewHolder> {

    private final Context mContext;
    private final String[] mColours;
    private final RecyclerViewClickListener mListener;
    private final int mMode;

    public textAdapter(Context context, String[] colours, RecyclerViewClickListener listener, int mode) {
        mContext = context;
        mColours = colours;
        mListener = listener;
        mMode = mode;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException on
        // anything else, so one bad entry fails that row's bind; "#FF0000" gives 0xFFFF0000, with
        // opaque alpha added.
        final int colour = Color.parseColor(mColours[position]);
        holder.mColour.setBackgroundColor(colour);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The colour captured at bind time is sent, so the tap needs no position lookup
                // and later list shifts do not affect it.
                mListener.onCenterImageChange(colour, mMode);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mColours.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View mColour;

        ViewHolder(View itemView) {
            super(itemView);
            mColour = itemView.findViewById(R.id.mColour);
        }
    }
}
