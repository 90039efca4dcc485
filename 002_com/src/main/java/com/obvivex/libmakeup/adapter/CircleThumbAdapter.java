/*
 * Binds each entry of a MaterialSource as a bitmap thumbnail in a RecyclerView, with a flag view
 * marking the one selected row. getItemCount and onBindViewHolder both read the source by
 * position, so its count and its getBitmap indexes must agree. Taps go to the registered
 * OnItemClickListener with the position captured at bind time. The adapter never changes the
 * selection on a tap; it changes only through setSelectedPosition, which rebinds the affected
 * rows.
 */
package com.obvivex.libmakeup.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.adapter2.MaterialSource;

/**
 * 圆形缩略图列表
 */
public class CircleThumbAdapter extends RecyclerView.Adapter {
    private Context context;
    private MaterialSource bitmapSource;
    /**
     * As an int field it starts at 0, so the first row shows its selected flag before
     * setSelectedPosition is ever called.
     */
    private int selectedPosition;
    private OnItemClickListener listener;

    public CircleThumbAdapter(Context context, MaterialSource bitmapSource) {
        this.context = context;
        this.bitmapSource = bitmapSource;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_circle_thumb_list, parent, false);
        return new CircleThumbHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        CircleThumbHolder holder = (CircleThumbHolder) viewHolder;
        // Both branches set visibility because holders are recycled; setting only one would leave
        // a stale flag on a reused row.
        if (selectedPosition == position) {
            holder.selectedFlag.setVisibility(View.VISIBLE);
        } else {
            holder.selectedFlag.setVisibility(View.GONE);
        }
        holder.image.setImageBitmap(bitmapSource.getBitmap(position));
        // A fresh listener is attached on every bind, so the captured position always belongs to
        // the row this holder currently shows.
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener registered, taps do nothing.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return bitmapSource.getCount();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Both the new and the old position go to notifyItemChanged; the old one is skipped when it equals the new
     * one, so the same position is never passed twice.
     */
    public void setSelectedPosition(int position) {
        int oldP = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
        if (oldP != selectedPosition) {
            notifyItemChanged(oldP);
        }
    }

    private static class CircleThumbHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private View selectedFlag;

        private CircleThumbHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_thumb_list_item);
            selectedFlag = itemView.findViewById(R.id.view_selected_flag);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
