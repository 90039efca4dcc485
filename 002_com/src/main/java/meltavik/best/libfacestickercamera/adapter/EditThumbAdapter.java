/*
 * Shows every thumbnail from a MaterialSource as one list item and marks at most one item as
 * selected. The source supplies both the item count and each bitmap by position. The adapter
 * itself tracks only the selected index and passes taps to an optional listener. Position 0 uses
 * its own selection marker, separate from the one used for any other selected position. Callers
 * move the highlight with setSelectedPos, which refreshes only the rows that changed.
 */
package meltavik.best.libfacestickercamera.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import meltavik.best.libfacestickercamera.R;

import com.obvivex.libmakeup.adapter2.MaterialSource;

public class EditThumbAdapter extends RecyclerView.Adapter {
    private Context context;
    private MaterialSource thumbProvider;
    /**
     * Defaults to 0, so the first item shows as selected until setSelectedPos is called.
     */
    private int selectedPos;
    private EditClickListener clickListener;

    public EditThumbAdapter(Context context, MaterialSource thumbProvider) {
        this.context = context;
        this.thumbProvider = thumbProvider;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.camera_item_rectangle_thumb_list_edit, parent, false);
        return new EditViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        EditViewHolder viewHolder = (EditViewHolder) holder;
        // The selected row shows exactly one of the two markers, and every other row hides both,
        // so a recycled holder never keeps a marker from an earlier bind.
        if (position == selectedPos) {
            if (selectedPos == 0) {
                viewHolder.selectedFlagNone.setVisibility(View.VISIBLE);
                viewHolder.selectedFlag.setVisibility(View.GONE);
            } else if (selectedPos != 0) {
                viewHolder.selectedFlag.setVisibility(View.VISIBLE);
                viewHolder.selectedFlagNone.setVisibility(View.GONE);
            }
        } else {
            viewHolder.selectedFlag.setVisibility(View.GONE);
            viewHolder.selectedFlagNone.setVisibility(View.GONE);
        }
        Bitmap bitmap = thumbProvider.getBitmap(position);
        viewHolder.thumbImage.setImageBitmap(bitmap);
        // The listener is read at tap time, so a listener set after binding still receives clicks;
        // the reported position is the one captured when this row was bound.
        viewHolder.thumbImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return thumbProvider.getCount();
    }

    public void setClickListener(EditClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSelectedPos(int selectedPos) {
        int lastSelected = this.selectedPos;
        this.selectedPos = selectedPos;
        // The new row is always rebound, and the old row only when it differs, so selecting the
        // same index again costs one refresh instead of two.
        notifyItemChanged(this.selectedPos);
        if (lastSelected != this.selectedPos) {
            notifyItemChanged(lastSelected);
        }
    }

    private static class EditViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbImage;
        private View selectedFlag, selectedFlagNone;

        private EditViewHolder(View itemView) {
            super(itemView);
            thumbImage = (ImageView) itemView.findViewById(R.id.iv_thumb_list_item);
            selectedFlag = itemView.findViewById(R.id.view_selected_flag);
            selectedFlagNone = itemView.findViewById(R.id.view_selected_flag_none);
        }
    }

    public interface EditClickListener {
        void onItemClick(int position);
    }
}
