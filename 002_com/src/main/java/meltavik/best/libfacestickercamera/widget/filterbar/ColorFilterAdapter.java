/*
 * Backs a RecyclerView of color filters in which each cell shows the filter's icon and name, plus
 * a marker that is visible only on the row at selectedPos. A click reports the item to the
 * listener, then rebinds the previously and newly selected rows so the marker moves.
 * setSelectPosition moves the marker the same way from code without calling the listener.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import meltavik.best.libfacestickercamera.R;

import java.util.List;

public class ColorFilterAdapter extends RecyclerView.Adapter<ColorFilterAdapter.ColorHolder> {
    private OnColorItemClickListener clickListener;
    private Context context;

    private List<FilterColorManager.FilterColorItem> items;
    private boolean showSelectIcon = false;

    /**
     * -1 leaves every row unmarked; the constructor replaces it with the caller's start position.
     */
    private int selectedPos = -1;

    public ColorFilterAdapter(Context context, List<FilterColorManager.FilterColorItem> items, int initSelectPos, boolean showSelectIcon) {
        this.context = context;
        this.items = items;
        this.showSelectIcon = showSelectIcon;
        this.selectedPos = initSelectPos;
    }

    public void setOnItemClickListener(OnColorItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Cells keep the width given by the layout resource, unlike the beauty bar, which sizes
        // its cells from the screen width.
        View view = layoutInflater.inflate(R.layout.view_camera_filter_bar_item, parent, false);
        ColorHolder holder = new ColorHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(ColorHolder holder, int position) {
        holder.bindData(items, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    class ColorHolder extends RecyclerView.ViewHolder {
        View lyMain;
        ImageView imgMain;
        ImageView imgSelectIcon;
        TextView textName;
        FrameLayout lyContainer;

        public ColorHolder(View itemView) {
            super(itemView);
            imgMain = (ImageView) itemView.findViewById(R.id.img_main);
            imgSelectIcon = (ImageView) itemView.findViewById(R.id.img_select_icon);
            textName = (TextView) itemView.findViewById(R.id.text_name);
            lyContainer = (FrameLayout) itemView.findViewById(R.id.ly_container);
            lyMain = itemView.findViewById(R.id.ly_mian);
            lyMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up by the tag set in bindData, while the listener and
                    // selectedPos use getAdapterPosition.
                    int position = (int) v.getTag();
                    FilterColorManager.FilterColorItem filterItem = items.get(position);
                    if (clickListener != null) {
                        clickListener.onItemSelected(v, getAdapterPosition(), filterItem);
                    }
                    // The old row is refreshed before selectedPos changes and the new row after,
                    // so one marker hides and the other shows; clicking the marked row refreshes
                    // that one row twice.
                    ColorFilterAdapter.this.notifyItemChanged(selectedPos);
                    selectedPos = getAdapterPosition();
                    ColorFilterAdapter.this.notifyItemChanged(selectedPos);
                }
            });
        }

        /**
         * Each bind sets the tag first, so clicks on a reused cell report the position it now
         * shows.
         */
        public void bindData(List<FilterColorManager.FilterColorItem> filterItems, int position) {
            lyMain.setTag(position);
            // A position at or past the list size leaves the cell invisible with nothing bound.
            if (position >= filterItems.size()) {
                itemView.setVisibility(View.INVISIBLE);
                return;
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
            FilterColorManager.FilterColorItem filterItem = filterItems.get(position);
            imgMain.setImageBitmap(filterItem.getIconBitmap());
            textName.setText(filterItem.getName());
            // Only the marker depends on the selection; the icon and name are the same in every
            // state.
            if (selectedPos == position) {
                imgSelectIcon.setVisibility(View.VISIBLE);
            } else {
                imgSelectIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Called before the marker moves, so selectedPos still holds the previous row during the
     * callback.
     */
    public interface OnColorItemClickListener {
        void onItemSelected(View view, int position, FilterColorManager.FilterColorItem filterItem);
    }


    /**
     * Moves the marker from code without a click and without calling the listener; the old and new
     * rows are both rebound.
     */
    public void setSelectPosition(int index) {
        notifyItemChanged(selectedPos);
        selectedPos = index;
        notifyItemChanged(selectedPos);
    }
}
