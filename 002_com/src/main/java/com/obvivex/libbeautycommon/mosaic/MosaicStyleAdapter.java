/*
 * List adapter that shows one thumbnail per mosaic style name, loaded from assets under
 * "mosaic/old/", and marks the selected position with a checked view. Rows are reused through a
 * ViewHolder kept in the view tag, and a reused row's old bitmap is recycled before its new
 * thumbnail is loaded. Items get 10dp above and below, 10dp on the outer side of the first and
 * last items, and 5dp on every side that faces another item.
 */
package com.obvivex.libbeautycommon.mosaic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obvivex.libbeautycommon.R;

import org.obvivex.lib.bitmap.AssetBitmapLoader;
import org.obvivex.lib.util.ScreenInfoUtil;

public class MosaicStyleAdapter extends BaseAdapter {

    private Context context;
    /**
     * Defaults to 0, so the first item starts checked.
     */
    private int selectedIndex;
    private String[] styleNames;

    public MosaicStyleAdapter(Context context, String[] styleNames) {
        this.context = context;
        this.styleNames = styleNames;
    }

    @Override
    public int getCount() {
        return styleNames.length;
    }

    /**
     * Items are addressed by position only; no item object or stable id is provided.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        // Redraws the rows so the checked view moves to the new position.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.layout_masoic_style_item, null);
            viewHolder = new ViewHolder();
            viewHolder.thumbnail = (ImageView) convertView
                    .findViewById(R.id.iv_content);
            viewHolder.checkedView = convertView.findViewById(R.id.view_checked);
            viewHolder.container = (FrameLayout) convertView.findViewById(R.id.fl_style);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Free the bitmap of the reused row before loading the new one
        viewHolder.recycle();

        viewHolder.checkedView.setVisibility(selectedIndex == position ? View.VISIBLE : View.GONE);

        viewHolder.thumbnail.setImageBitmap(AssetBitmapLoader.loadBitmap(context.getResources(), "mosaic/old/" + styleNames[position]));

        // The cast requires fl_style to sit directly inside a RelativeLayout in the item layout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.container.getLayoutParams();
        layoutParams.bottomMargin = ScreenInfoUtil.dip2px(context, 10f);
        layoutParams.topMargin = ScreenInfoUtil.dip2px(context, 10f);
        // With 4 styles, position 0 gets 10dp left and 5dp right, and position 3 gets 5dp left and
        // 10dp right, so adjacent items are 10dp apart; a single item gets 10dp on both sides.
        layoutParams.leftMargin = ScreenInfoUtil.dip2px(context, position == 0 ? 10f : 5f);
        layoutParams.rightMargin = ScreenInfoUtil.dip2px(context, position == styleNames.length - 1 ? 10f : 5f);
        viewHolder.container.setLayoutParams(layoutParams);
        return convertView;
    }


    public static class ViewHolder {
        private ImageView thumbnail;
        private View checkedView;
        private FrameLayout container;


        public void recycle() {
            recycleImage(thumbnail);
        }

        /**
         * The view is cleared before the bitmap is recycled so it never draws a recycled bitmap;
         * the cast relies on setImageBitmap having wrapped the bitmap in a BitmapDrawable, and the
         * isRecycled check skips a second recycle.
         */
        private void recycleImage(ImageView imageView) {
            if (imageView != null) {
                Drawable drawable = imageView.getDrawable();
                imageView.setImageBitmap(null);

                if (drawable != null) {
                    BitmapDrawable bd = (BitmapDrawable) drawable;
                    bd.setCallback(null);
                    Bitmap bitmap = bd.getBitmap();
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
        }
    }
}
