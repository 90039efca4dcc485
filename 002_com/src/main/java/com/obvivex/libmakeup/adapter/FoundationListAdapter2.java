/*
 * Lists the colors of a ColorPaletteSource as CircleImageView items. Position 0 is special: it is
 * painted white and carries a bitmap decoded once in the constructor. Every other position paints
 * the palette color and has no bitmap. The selection flag, the click forwarding of the bind-time
 * position and the refresh done by setSelectedPosition work the same way as in the other list
 * adapters in this package.
 */
package com.obvivex.libmakeup.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvivex.libbeautycommon.view.CircleImageView;
import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.adapter2.ColorPaletteSource;

import org.obvivex.lib.bitmap.BitmapUtil;

public class FoundationListAdapter2 extends RecyclerView.Adapter {
    private Context context;
    private ColorPaletteSource source;
    /**
     * Defaults to 0, so the white position-0 item starts out flagged as selected.
     */
    private int selectedPosition;
    private OnItemClickListener listener;
    /**
     * Decoded once when the adapter is built and reused by every bind of position 0 rather than
     * decoded per bind.
     */
    private Bitmap noneBitmap;

    public FoundationListAdapter2(Context context, ColorPaletteSource source) {
        this.context = context;
        this.source = source;
        // Needs a Context whose resources hold the drawable, so the adapter must be built with a
        // live context.
        noneBitmap = BitmapUtil.decodeResource(context.getResources(), R.drawable.ic_list_item_selected_none);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_foundation_list, parent, false);
        return new FoundationHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        FoundationHolder holder = (FoundationHolder) viewHolder;

        //此if else为了给none设置白色背景
        if (position == 0) {
            // source.getColor is never read for position 0; other positions set the draw color
            // and clear the bitmap.
            holder.image.setDrawColor(Color.WHITE);
            holder.image.setImageBitmap(noneBitmap);
        } else {
            holder.image.setDrawColor(source.getColor(position));
            holder.image.setImageBitmap(null);
        }

        // Both branches run on every bind, so a holder reused from a selected row loses its flag.
        if (selectedPosition == position) {
            holder.selectedFlag.setVisibility(View.VISIBLE);
        } else {
            holder.selectedFlag.setVisibility(View.GONE);
        }

        // Each bind replaces the listener, so the position reported is the one this holder was
        // last bound to.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No listener means taps are dropped.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return source.getCount();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Passes the new position and, only when it differs, the old one to notifyItemChanged, so a repeated selection
     * passes a single position.
     */
    public void setSelectedPosition(int position) {
        int oldP = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
        if (oldP != selectedPosition) {
            notifyItemChanged(oldP);
        }
    }

    private static class FoundationHolder extends RecyclerView.ViewHolder {
        private CircleImageView image;
        private View selectedFlag;

        private FoundationHolder(View itemView) {
            super(itemView);
            image = (CircleImageView) itemView.findViewById(R.id.iv_foundation_list_item);
            selectedFlag = itemView.findViewById(R.id.view_selected_flag);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }


}
