/*
 * Shows every bitmap of an ImagesRes as a rectangular thumbnail, marks the selected position and
 * passes taps to a ThumbClickListener. selectedPosition starts at 0, so the first item is marked
 * selected with its "none" flag until setSelectedPosition changes it.
 */
package meltavik.best.libfacestickercamera.p019b;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvivex.libmakeup.p098d.ImagesRes;
import com.belnonex.photo.camera.beauty.pro.R;

/**
 * 矩形列表
 */
public class CameraRectangleThumbListAdapter extends RecyclerView.Adapter {

    private Context context;
    private ImagesRes imagesRes;
    public ThumbClickListener itemClickListener;
    private int selectedPosition;

    public CameraRectangleThumbListAdapter(Context context, ImagesRes imagesRes) {
        this.context = context;
        this.imagesRes = imagesRes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RectangleThumbViewHolder holder = new RectangleThumbViewHolder(
                LayoutInflater.from(context).inflate(
                        R.layout.camera_item_rectangle_thumb_list_edit, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder1, final int position) {
        RectangleThumbViewHolder holder = (RectangleThumbViewHolder) holder1;
        // Unselected items hide both flags; a selected position 0 uses the "none" flag, and any
        // other selected position uses the regular one.
        if (position != selectedPosition) {
            holder.selectedFlag.setVisibility(View.GONE);
            holder.selectedFlagNone.setVisibility(View.GONE);
        } else {//选中
            if (selectedPosition == 0) {//是默认选项
                holder.selectedFlagNone.setVisibility(View.VISIBLE);
                holder.selectedFlag.setVisibility(View.GONE);
            } else if (selectedPosition != 0) {
                holder.selectedFlag.setVisibility(View.VISIBLE);
                holder.selectedFlagNone.setVisibility(View.GONE);
            }
        }
        holder.thumbImage.setImageBitmap(imagesRes.getBitmap(position));

        // A tap reports the bind-time position and does not change the selection itself; the
        // listener must call setSelectedPosition for that.
        holder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) itemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // imagesRes must be non-null; the item count is its bitmap count.
        return imagesRes.getCount();
    }

    private static class RectangleThumbViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public View selectedFlag, selectedFlagNone;

        private RectangleThumbViewHolder(View v) {
            super(v);
            thumbImage = (ImageView) v.findViewById(R.id.iv_thumb_list_item);
            selectedFlag = v.findViewById(R.id.view_selected_flag);
            selectedFlagNone = v.findViewById(R.id.view_selected_flag_none);
        }
    }

    public interface ThumbClickListener {
        abstract public void onItemClick(int position);
    }

    public void setOnItemClickListener(ThumbClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Always rebinds the new position, even when it is unchanged, and rebinds the old one only if
     * it differs.
     */
    public void setSelectedPosition(int position) {
        int last = selectedPosition;
        selectedPosition = position;

        notifyItemChanged(selectedPosition);
        if (last != selectedPosition)
            notifyItemChanged(last);
    }
}
