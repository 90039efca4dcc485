/*
 * Backs a RecyclerView of effect filters built from FilterColorManager items, using the same cell
 * layout as the color bar. A marker is visible only on the row at selectedPos. A click reports the
 * item to the listener as a FilterRes, then rebinds the previously and newly selected rows so the
 * marker moves. Nothing here moves the selection except a click.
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

import org.obvivex.instafilter.filter.FilterRes;
import org.obvivex.lib.util.PreferencesUtil;

import java.util.List;

public class EffectFilterAdapter extends RecyclerView.Adapter<EffectFilterAdapter.EffectHolder> {
    private OnEffectItemClickListener clickListener;
    private Context context;

    private List<FilterColorManager.FilterColorItem> items;
    private boolean showSelectIcon = false;


    /**
     * -1 means no row is marked; the constructor replaces it with the caller's start position.
     */
    private int selectedPos = -1;

    public EffectFilterAdapter(Context context, List<FilterColorManager.FilterColorItem> items, int initSelectPos, boolean showSelectIcon) {
        this.context = context;
        this.items = items;
        this.showSelectIcon = showSelectIcon;
        this.selectedPos = initSelectPos;
    }

    public void setOnItemClickListener(OnEffectItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public EffectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Same layout as the color bar, so cells keep the width from the layout resource.
        View view = layoutInflater.inflate(R.layout.view_camera_filter_bar_item, parent, false);
        EffectHolder holder = new EffectHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(EffectHolder holder, int position) {
        holder.bindData(items, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    class EffectHolder extends RecyclerView.ViewHolder {
        View lyMain;
        ImageView imgMain;
        ImageView imgSelectIcon;
        TextView textName;
        FrameLayout lyContainer;

        public EffectHolder(View itemView) {
            super(itemView);
            imgMain = (ImageView) itemView.findViewById(R.id.img_main);
            imgSelectIcon = (ImageView) itemView.findViewById(R.id.img_select_icon);
            textName = (TextView) itemView.findViewById(R.id.text_name);
            lyContainer = (FrameLayout) itemView.findViewById(R.id.ly_container);
            lyMain = itemView.findViewById(R.id.ly_mian);
            lyMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is the position from the last bindData call, while the listener and
                    // selectedPos use getAdapterPosition.
                    int position = (int) v.getTag();
                    // Each list item must be a FilterRes for this cast; any other item type throws
                    // ClassCastException when its cell is clicked.
                    FilterRes filterItem = (FilterRes) items.get(position);
                    if (clickListener != null) {
                        clickListener.onItemSelected(v, getAdapterPosition(), filterItem);
                    }
                    // The previous row is rebound before selectedPos changes and the new row
                    // after, so the marker leaves one cell and appears on the other.
                    EffectFilterAdapter.this.notifyItemChanged(selectedPos);
                    selectedPos = getAdapterPosition();
                    EffectFilterAdapter.this.notifyItemChanged(selectedPos);
                }
            });
        }

        public void bindData(List<FilterColorManager.FilterColorItem> filterItems, int position) {
            // The tag is set before the range check, so even a hidden cell carries its position.
            lyMain.setTag(position);
            // A position at or past the list size leaves the cell invisible and unbound.
            if (position >= filterItems.size()) {
                itemView.setVisibility(View.INVISIBLE);
                return;
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
            FilterColorManager.FilterColorItem filterItem = filterItems.get(position);
            PreferencesUtil.get(context, "camera_filterbar_icon_like", filterItem.getName() + "");

            imgMain.setImageBitmap(filterItem.getIconBitmap());
            textName.setText(filterItem.getName());
            // Only the marker depends on selectedPos; the icon and name are bound the same way for
            // every row.
            if (selectedPos == position) {
                imgSelectIcon.setVisibility(View.VISIBLE);
            } else {
                imgSelectIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Runs before selectedPos is updated, so the adapter still reports the previous selection
     * during the call.
     */
    public interface OnEffectItemClickListener {
        void onItemSelected(View view, int position, FilterRes filterItem);
    }
}
