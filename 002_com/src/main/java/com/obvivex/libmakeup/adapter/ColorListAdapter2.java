/*
 * Shows each color of a ColorPaletteSource as a solid swatch in a RecyclerView, and marks one
 * selected index with a flag view. The row count and the color for each row both come from the
 * source. A tap forwards its bind-time position to OnColorClickListener without changing the
 * selection. Callers move the highlight with setSelectedPosition and can read it back with
 * getSelectedPosition.
 */
package com.obvivex.libmakeup.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.adapter2.ColorPaletteSource;

public class ColorListAdapter2 extends RecyclerView.Adapter {
    private Context context;
    private ColorPaletteSource colorSource;
    /**
     * Defaults to 0, so the first swatch is flagged until a selection is set.
     */
    private int selectedPosition;
    private OnColorClickListener listener;

    public ColorListAdapter2(Context context, ColorPaletteSource colorSource) {
        this.context = context;
        this.colorSource = colorSource;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_color_list, parent, false);
        return new ColorHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ColorHolder holder = (ColorHolder) viewHolder;
        // Visibility is set in both cases so that a recycled holder drops any flag it showed for
        // an earlier position.
        if (selectedPosition == position) {
            holder.selectedFlag.setVisibility(View.VISIBLE);
        } else {
            holder.selectedFlag.setVisibility(View.GONE);
        }
        // Only the swatch view's background is painted, with the int color returned for this
        // position.
        holder.colorView.setBackgroundColor(colorSource.getColor(position));
        holder.colorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while no listener is set.
                if (listener != null) {
                    listener.onColorClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colorSource.getCount();
    }

    public void setOnColorClickListener(OnColorClickListener listener) {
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

    /**
     * Returns the stored index as given, since setSelectedPosition applies no range check; it can
     * lie outside getItemCount.
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    private static class ColorHolder extends RecyclerView.ViewHolder {
        private View colorView;
        private View selectedFlag;

        private ColorHolder(View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.view_color_list_item);
            selectedFlag = itemView.findViewById(R.id.view_selected_flag);
        }
    }

    public interface OnColorClickListener {
        void onColorClick(int position);
    }
}
