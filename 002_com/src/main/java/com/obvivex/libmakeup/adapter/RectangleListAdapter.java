/*
 * Shows MaterialSource bitmaps in rectangular thumbnail rows of a RecyclerView, with a flag view
 * on the single selected position. The source supplies both the row count and each bitmap by
 * index. A tap hands its bind-time position to OnRectangleClickListener, while the highlight moves
 * only when the owner calls setSelectedPosition.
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

public class RectangleListAdapter extends RecyclerView.Adapter {
    private Context context;
    private MaterialSource source;
    /**
     * Zero by default, so row 0 appears selected until the owner sets another position.
     */
    private int selectedPosition;
    private OnRectangleClickListener listener;

    public RectangleListAdapter(Context context, MaterialSource source) {
        this.context = context;
        this.source = source;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_rectangle_thumb_list, parent, false);
        return new RectangleHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        RectangleHolder holder = (RectangleHolder) viewHolder;
        // Hiding the flag in the else branch is needed because recycled holders keep the
        // visibility from their previous row.
        if (selectedPosition == position) {
            holder.selectedFlag.setVisibility(View.VISIBLE);
        } else {
            holder.selectedFlag.setVisibility(View.GONE);
        }
        // The bitmap is fetched from the source on every bind; nothing is cached in the adapter.
        holder.image.setImageBitmap(source.getBitmap(position));
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Fires only when a listener has been registered.
                    listener.onRectangleClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return source.getCount();
    }

    public void setOnRectangleClickListener(OnRectangleClickListener listener) {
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

    private static class RectangleHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private View selectedFlag;

        private RectangleHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.iv_thumb_list_item);
            selectedFlag = itemView.findViewById(R.id.view_selected_flag);
        }
    }

    public interface OnRectangleClickListener {
        void onRectangleClick(int position);
    }
}
