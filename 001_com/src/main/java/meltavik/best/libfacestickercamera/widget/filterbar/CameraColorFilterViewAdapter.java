/*
 * Feeds the horizontal color-filter list, showing each FilterColorItem's icon and name, with a
 * select icon on the row whose position equals selectedPosition. A row click looks up its item
 * through the position kept in the row's tag, passes it to OnColorFilterClickListener, then
 * redraws the old and new selected rows. setSelectedPosition redraws the same two rows when the
 * selection is changed from outside, and a selectedPosition of -1 marks no row.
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

import meltavik.best.libfacestickercamera.widget.filterbar.FilterColorManager.FilterColorItem;

import com.belnonex.photo.camera.beauty.pro.R;

import java.util.List;

public class CameraColorFilterViewAdapter extends RecyclerView.Adapter<CameraColorFilterViewAdapter.ColorFilterViewHolder> {

    class ColorFilterViewHolder extends RecyclerView.ViewHolder {

        ImageView imageMain;
        ImageView selectIcon;
        TextView nameText;
        FrameLayout container;
        View mainLayout;


        public ColorFilterViewHolder(View itemView) {
            super(itemView);
            imageMain = (ImageView) itemView.findViewById(R.id.img_main);
            selectIcon = (ImageView) itemView.findViewById(R.id.img_select_icon);
            nameText = (TextView) itemView.findViewById(R.id.text_name);
            container = (FrameLayout) itemView.findViewById(R.id.ly_container);
            mainLayout = itemView.findViewById(R.id.ly_mian);

            // The listener is called before selectedPosition changes, so during the callback the
            // field still holds the previous choice. The two notifyItemChanged calls then rebind
            // the old row to hide its icon and the new row to show it.
            mainLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // bind resets the tag each time, so a recycled holder looks up the item it
                    // currently shows.
                    FilterColorItem item = filters.get((Integer) v.getTag());

                    if (itemClickListener != null) {
                        itemClickListener.onColorFilterClick(v, getAdapterPosition(), item);
                    }
                    notifyItemChanged(selectedPosition);
                    selectedPosition = getAdapterPosition();
                    notifyItemChanged(selectedPosition);
                }
            });

        }

        public void bind(List<FilterColorItem> filters, int position) {
            mainLayout.setTag(position);
            // getItemCount equals filters.size(), so this branch hides a row only if bind is
            // reached with a larger position.
            if (position >= filters.size()) {
                itemView.setVisibility(View.INVISIBLE);
                return;
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
            FilterColorItem item = filters.get(position);
            imageMain.setImageBitmap(item.getIconBitmap());
            nameText.setText(item.getName());

            if (selectedPosition == position) {
                selectIcon.setVisibility(View.VISIBLE);
            } else {
                selectIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    private Context context;
    public List<FilterColorItem> filters;

    /**
     * Only the row whose position equals this value shows the select icon; -1 shows it on none.
     */
    public int selectedPosition = -1;
    private boolean selectable = false;
    public OnColorFilterClickListener itemClickListener;

    public CameraColorFilterViewAdapter(Context context, List<FilterColorItem> filters, int selectedPosition, boolean selectable) {
        this.context = context;
        this.filters = filters;
        this.selectable = selectable;
        this.selectedPosition = selectedPosition;
    }

    public void setOnItemClickListener(OnColorFilterClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public ColorFilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_camera_filter_bar_item, parent, false);
        return new ColorFilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorFilterViewHolder holder, int position) {
        holder.bind(filters, position);
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }


    /**
     * Redraws the previously selected row and then the new one, the same pair of updates that a
     * click makes.
     */
    public void setSelectedPosition(int position) {
        notifyItemChanged(selectedPosition);
        selectedPosition = position;
        notifyItemChanged(selectedPosition);
    }

    public static interface OnColorFilterClickListener {

        void onColorFilterClick(View convertView, int position, FilterColorItem data);
    }
}
