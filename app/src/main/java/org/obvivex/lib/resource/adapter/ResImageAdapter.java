package org.obvivex.lib.resource.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonex.photo.camera.beauty.pro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Items of a ResImageLayout, each a map: "image" (Bitmap), "text", "id" and the asset of the
 * selected image ("imageSelAssetFile"). Each item shows as its image (view id item_image) over its
 * text.
 */
public class ResImageAdapter extends BaseAdapter {
    protected Context context;
    private final List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
    private int imageWidth = 50;
    private int imageHeight = 50;
    private int textColor = 0xff000000;

    public ResImageAdapter(Context context) {
        this.context = context;
    }

    /** Keeps a copy of the map, so the caller may reuse it for the next item. */
    public void addResource(Map<String, Object> item) {
        items.add(new HashMap<String, Object>(item));
    }

    /** Image size in dp. */
    public void setImageSize(int width, int height) {
        imageWidth = width;
        imageHeight = height;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setItemColor(int color) {
        setTextColor(color);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Map<String, Object> item = items.get(position);
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView image = new ImageView(context);
        image.setId(R.id.item_image);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Object bitmap = item.get("image");
        if (bitmap instanceof Bitmap) {
            image.setImageBitmap((Bitmap) bitmap);
        }
        layout.addView(image, new LinearLayout.LayoutParams((int) (imageWidth * density), (int) (imageHeight * density)));
        Object text = item.get("text");
        if (text != null) {
            TextView textView = new TextView(context);
            textView.setText(text.toString());
            textView.setTextColor(textColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            textView.setGravity(Gravity.CENTER);
            layout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return layout;
    }

    /** Forgets the items (their images may be shared with a loader's cache, so they stay). */
    public void dispose() {
        items.clear();
        notifyDataSetChanged();
    }
}
