/*
 * Binds one thumbnail per bitmap from ImagesRes into a RecyclerView and marks one selected item
 * with a flag view. Item clicks are only reported through OnColorClickListener. The adapter never
 * changes the selection on its own, so the owner must call setSelectedPosition to move the flag.
 */
package com.obvivex.libmakeup.p095a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvivex.libmakeup.p098d.ImagesRes;
import com.belnonex.photo.camera.beauty.pro.R;

public class WigColorThumbListAdapter extends RecyclerView.Adapter {
    public interface OnColorClickListener {
        void onColorItemClick(int position);
    }

    private ImagesRes imagesRes;
    private Context context;
    /**
     * Defaults to 0, so the first thumbnail shows as selected until setSelectedPosition is called.
     */
    private int selectedPosition;
    public OnColorClickListener colorClickListener;

    public WigColorThumbListAdapter(Context context, ImagesRes imagesRes) {
        this.context = context;
        this.imagesRes = imagesRes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorThumbViewHolder(LayoutInflater.from(context).inflate(R.layout.item_wig_color_thumb_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ColorThumbViewHolder colorThumbViewHolder = (ColorThumbViewHolder) holder;
        // The flag visibility is set on every bind because holders are recycled, so a reused row
        // does not keep the previous item's mark.
        if (selectedPosition == position) {
            colorThumbViewHolder.selectedFlag.setVisibility(View.VISIBLE);
        } else {
            colorThumbViewHolder.selectedFlag.setVisibility(View.GONE);
        }
        colorThumbViewHolder.thumbImage.setImageBitmap(imagesRes.getBitmap(position));
        // The click handler keeps the position from this bind, and a click does nothing while no
        // listener is set.
        colorThumbViewHolder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (colorClickListener != null) {
                    colorClickListener.onColorItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is read from ImagesRes on each query, so the list length follows whatever that
        // source reports.
        return imagesRes.getCount();
    }

    private static class ColorThumbViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public View selectedFlag;

        private ColorThumbViewHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.iv_thumb_list_item);
            selectedFlag = itemView.findViewById(R.id.view_selected_flag);
        }
    }

    public void setOnColorClickListener(OnColorClickListener colorClickListener) {
        this.colorClickListener = colorClickListener;
    }

    /**
     * Redraws only the affected rows. Moving from 2 to 5 refreshes row 5 and then row 2, while
     * choosing 2 again refreshes row 2 once.
     */
    public void setSelectedPosition(int selectedPosition) {
        int oldSelectedPosition=this.selectedPosition;
        this.selectedPosition = selectedPosition;

        notifyItemChanged(this.selectedPosition);
        if(oldSelectedPosition!=this.selectedPosition)  notifyItemChanged(oldSelectedPosition);
    }
}
