/*
 * Backs a horizontal RecyclerView of beauty presets, where each cell shows an icon and a name, and
 * item 0 reflects the shared CameraMakeupStatus beauty levels rather than the selection. A click
 * stores the position in CameraMakeupStatus.BeautyFilterStatus.index and reports it to the
 * listener. It then rebinds the old and new selected rows, so only the selected row after item 0
 * shows its selected icon. Callers move the highlight from code with setSelectPosition and call
 * refreshBeautyItem after changing beauty levels, so item 0 is redrawn only when its state flips.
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
import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;

import org.obvivex.lib.util.ScreenInfoUtil;

import java.util.List;

public class BeautyFilterAdapter extends RecyclerView.Adapter<BeautyFilterAdapter.BeautyHolder> {
    private OnBeautyItemClickListener clickListener;
    private Context context;

    private List<FilterBeautyManager.BeautyFilterRes> items;


    /**
     * Adapter position of the highlighted row, or -1 for none unless the constructor supplies a
     * start position.
     */
    private int selectedPos = -1;

    /**
     * Records how item 0 was last bound: true for the plain icon (levels changed), false for the
     * selected icon (all defaults). refreshBeautyItem compares it with the current state.
     */
    private boolean beautyChanged = false;

    public BeautyFilterAdapter(Context context, List<FilterBeautyManager.BeautyFilterRes> items, int initSelectPos, boolean beautyChanged) {
        this.context = context;
        this.items = items;
        this.selectedPos = initSelectPos;
    }

    public void setOnItemClickListener(OnBeautyItemClickListener clickListener) {
        this.clickListener = clickListener;
    }


    @Override
    public BeautyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.view_camera_makeupfilter_bar_item, parent, false);
        // Each cell gets a fixed share of the screen width, so about five and a half cells are
        // visible; for example, a 1080-pixel screen gives 1080 / 5.5 ≈ 196.36, which is truncated
        // to 196.
        int bw = ScreenInfoUtil.getScreenWidth(context);
        float vw = bw / 5.5f;
        view.getLayoutParams().width = (int) (vw);
        BeautyHolder holder = new BeautyHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder(BeautyHolder holder, int position) {
        holder.bindData(items, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    class BeautyHolder extends RecyclerView.ViewHolder {
        View lyMain;
        ImageView imgMain;
        TextView textName;
        FrameLayout lyContainer;

        public BeautyHolder(View itemView) {
            super(itemView);
            imgMain = (ImageView) itemView.findViewById(R.id.img_main);
            textName = (TextView) itemView.findViewById(R.id.text_name);
            lyContainer = (FrameLayout) itemView.findViewById(R.id.ly_container);
            lyMain = itemView.findViewById(R.id.ly_mian);
            lyMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the position from the last bindData call, while the listener
                    // and selectedPos use getAdapterPosition.
                    int position = (int) v.getTag();
                    FilterBeautyManager.BeautyFilterRes filterItem = items.get(position);
                    // The static index is written before the listener runs, so the listener can
                    // already read the new choice from CameraMakeupStatus.
                    CameraMakeupStatus.BeautyFilterStatus.index = position;
                    if (clickListener != null) {
                        clickListener.onItemSelected(v, getAdapterPosition(), filterItem);
                    }
                    // notifyItemChanged gets the old selected position before selectedPos changes and the new one
                    // after, so both items are passed to it.
                    BeautyFilterAdapter.this.notifyItemChanged(selectedPos);
                    selectedPos = getAdapterPosition();
                    BeautyFilterAdapter.this.notifyItemChanged(selectedPos);
                }
            });
        }

        /**
         * The tag is set before the range check; a position at or past the list size makes the
         * cell invisible and skips all binding.
         */
        public void bindData(List<FilterBeautyManager.BeautyFilterRes> filterItems, int position) {
            lyMain.setTag(position);
            if (position >= filterItems.size()) {
                itemView.setVisibility(View.INVISIBLE);
                return;
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
            FilterBeautyManager.BeautyFilterRes filterItem = filterItems.get(position);
            // Item 0 ignores selectedPos: it shows the selected icon while every level is at its
            // default and the plain icon once any level differs, and it records that choice in
            // beautyChanged.
            if (position == 0) {
                if (isBeautySettingsChanged()) {
                    beautyChanged = true;
                    imgMain.setImageBitmap(filterItem.getIconBitmap());
                } else {
                    beautyChanged = false;
                    imgMain.setImageBitmap(filterItem.getSelectedIconBitmap());
                }
                textName.setText(filterItem.getName());
            } else {
                textName.setText(filterItem.getName());
                if (selectedPos == position) {
                    imgMain.setImageBitmap(filterItem.getSelectedIconBitmap());
                } else {
                    imgMain.setImageBitmap(filterItem.getIconBitmap());
                }
            }
        }
    }

    /**
     * True unless all five shared values equal their defaults: level 40, nose 0, glasses 0, skin
     * white 40 and skin tone 50. For example, moving skin tone to 60 alone makes it true.
     */
    private boolean isBeautySettingsChanged() {
        return !(CameraMakeupStatus.LevelStatus.level == 40 && CameraMakeupStatus.NoseStatus.level == 0 &&
                CameraMakeupStatus.GlassesStatus.level == 0 && CameraMakeupStatus.SkinWhiteStatus.value == 40
                && CameraMakeupStatus.SkinToneStatus.value == 50);
    }

    public void refreshBeautyItem() {
        // notifyItemChanged(0) is reached only when item 0 was last bound for the other state.
        if (beautyChanged != isBeautySettingsChanged()) {
            notifyItemChanged(0);
        }
    }


    /**
     * Moves the highlight without a click, so neither the listener nor BeautyFilterStatus.index is
     * touched. The old row is refreshed before the change and the new row after it.
     */
    public void setSelectPosition(int index) {
        notifyItemChanged(selectedPos);
        selectedPos = index;
        notifyItemChanged(selectedPos);
    }

    /**
     * Called before selectedPos moves, so during the callback the adapter still holds the previous
     * selection.
     */
    public interface OnBeautyItemClickListener {
        void onItemSelected(View view, int position, FilterBeautyManager.BeautyFilterRes item);
    }
}
