/*
 * Builds one child view per adapter item and keeps a single selected item, swapping its image and
 * background when another item is clicked. Items are maps: "image" holds the normal Bitmap,
 * "imageSelAssetFile" an asset path for the selected image, and optional "id" and "text" feed the
 * click callback. selectedPosition and selectedView record the current selection and are shared
 * between setAdapter and the click handlers, so setSelectImageLocation must be called before
 * setAdapter to mark an initial item.
 */
package org.obvivex.lib.resource.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnonex.photo.camera.beauty.pro.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.obvivex.lib.resource.adapter.ResImageAdapter;

/**
 * 简单的带图片的资源列表
 */
public class ResImageLayout extends LinearLayout {

    public Context context;

    public ItemClickListener itemClickListener;
    public ResImageAdapter adapter;
    /**
     * -1 means nothing is selected; in that case the click handler skips restoring a previous
     * item.
     */
    public int selectedPosition = -1;//默认不选择

    public Drawable selectViewBackImage = null;

    public View selectedView = null;

    public ResImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    public void setSelectImageLocation(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setSelectViewBackImage(Drawable selectViewBackImage) {
        this.selectViewBackImage = selectViewBackImage;
    }

    public void setAdapter(ResImageAdapter adapter) {
        this.adapter = adapter;
        this.removeAllViews();

        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                final Map<String, Object> item = adapter.getItem(i);
                View view = adapter.getView(i, null, null);
                // The initial selection only swaps in the selected image; selectViewBackImage is
                // applied only on click.
                if (i == selectedPosition) {
                    selectedView = view;
                    // item_image must be an ImageView in the adapter's item layout, or the cast
                    // fails.
                    ImageView imageView = (ImageView) view.findViewById(R.id.item_image);
                    if (item.get("imageSelAssetFile") != null) {
                        Bitmap bitmap = loadAssetBitmap(context.getResources(), String.valueOf(item.get("imageSelAssetFile")));
                        imageView.setImageBitmap(bitmap);
                    }
                }
                // The tag carries the item index to the click handler, which parses it back with
                // Integer.parseInt.
                view.setTag(i);
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // With no listener set, a click changes nothing, not even the selection.
                        if (itemClickListener != null) {

                            int tag = 0;
                            if (v.getTag() != null) {
                                tag = Integer.parseInt(String.valueOf(v.getTag()));
                                ImageView imageView = (ImageView) v.findViewById(R.id.item_image);
                                if (item.get("imageSelAssetFile") != null) {
                                    Bitmap bitmap = loadAssetBitmap(context.getResources(), String.valueOf(item.get("imageSelAssetFile")));
                                    imageView.setImageBitmap(bitmap);
                                }


                                if (selectedView != null && selectedPosition != -1) {
                                    // Example: with item 1 selected, clicking item 2 restores item
                                    // 1's "image" bitmap and clears its background, then marks
                                    // item 2; clicking item 1 again skips this restore.
                                    if (tag != selectedPosition) { //选中的不是当前的
                                        Map<String, Object> item = adapter.getItem(selectedPosition);
                                        ImageView imageView2 = (ImageView) selectedView.findViewById(R.id.item_image);
                                        imageView2.setImageBitmap((Bitmap) item.get("image"));
                                        setViewBackground(selectedView, null);
                                    }
                                }


                                if (selectViewBackImage != null)
                                    setViewBackground(v, selectViewBackImage);

                                selectedView = v;
                                selectedPosition = tag;

                            }


                            // The callback id defaults to the index; an "id" entry must be an
                            // Integer, or the cast throws ClassCastException.
                            int id = tag;

                            if (item.get("id") != null) {
                                id = (Integer) item.get("id");
                            }

                            String text = "";
                            if (item.get("text") != null) {
                                text = item.get("text").toString();
                            }

                            itemClickListener.onItemClick(v, id, text);

                        }
                    }
                });
                this.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 从asset文件夹中加载图片
     */
    public Bitmap loadAssetBitmap(Resources res, String filename) {
        // Returns null if opening the asset throws IOException, and BitmapFactory also yields null
        // for undecodable data; errors on close are ignored.
        Bitmap bitmap;
        InputStream in;
        try {
            in = res.getAssets().open(filename);
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        try {
            in.close();
        } catch (IOException ignored) {
        }
        return bitmap;
    }

    @SuppressWarnings("deprecation")
    public void setViewBackground(View v, Drawable s) {
        // Passing null clears the background. Below API 16 the deprecated setBackgroundDrawable is
        // used, while setBackground sits in a separate TargetApi method so the newer call runs
        // only on API 16 and up.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackgroundDrawable(s);
        } else {
            applyViewBackground(v, s);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void applyViewBackground(View v, Drawable s) {
        v.setBackground(s);
    }

    /**
     * item的点击监听
     */
    public interface ItemClickListener {

        public void onItemClick(View v, int id, String text);

    }
}
