/*
 * Provides the strip of crop-ratio icons shown under the crop image. The bar inflates its layout
 * into itself and installs one click forwarder on the inner ResImageLayout. showItems builds a
 * fresh adapter each time, disposing any earlier one, while hideItems disposes it, detaches it and
 * makes the bar invisible. Clicks reach whichever listener is set at the moment of the click, so
 * the listener can be set after construction or replaced later.
 */
package com.obvivex.libbeautycommon.view.crop;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvivex.libbeautycommon.R;

import org.obvivex.lib.resource.adapter.ResImageAdapter;
import org.obvivex.lib.resource.view.ResImageLayout;

public class CropBottomBar extends RelativeLayout {
    private ResImageAdapter adapter;

    /**
     * Kept so showItems can build a new adapter after construction.
     */
    private Context context;

    private ResImageLayout imageLayout;

    public CropBottomBar(Context context) {
        super(context);
        initLayout(context);
    }

    public CropBottomBar(Context context,AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    private void initLayout(Context context) {
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_crop_bar, this, true);

        this.context = context;
        imageLayout = (ResImageLayout)findViewById(R.id.bottomImageLayout);
        // Installed once here; the forwarder reads itemClickListener at click time, and clicks are
        // dropped while it is null.
        imageLayout.onItemClickListener = new ItemClickForwarder();
    }

    public void showItems() {
        if (adapter != null) {
            // Disposing before replacing keeps showItems repeatable without leaving an earlier
            // adapter alive.
            adapter.dispose();
            adapter = null;
        }
        adapter = new ImageBarAdapter(context);
        adapter.setImageSize(58, 58);
        adapter.setItemColor(Color.WHITE);

        // Index 1 is selected before the adapter is attached, so the first shown state marks that
        // item.
        imageLayout.setSelectImageLocation(1);
        imageLayout.setAdapter(adapter);
        setVisibility(VISIBLE);
    }

    public void hideItems() {
        if (adapter != null) {
            adapter.dispose();
            adapter = null;
            imageLayout.setAdapter(adapter);
        }
        // INVISIBLE rather than GONE keeps the bar's space in the parent layout.
        setVisibility(INVISIBLE);
    }

    public ResImageLayout.ItemClickListener itemClickListener;

    public void setItemClickListener(ResImageLayout.ItemClickListener listener) {
        itemClickListener = listener;
    }

    private class ItemClickForwarder implements ResImageLayout.ItemClickListener{

        @Override
        public void onItemClick(View itemView, int position, String iconName) {
            if(itemClickListener != null)itemClickListener.onItemClick(itemView, position, iconName);
        }
    }
}
