package org.obvivex.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.belnonex.photo.camera.beauty.pro.R;

import org.obvivex.lib.service.AsyncThumbnailLoader;
import org.obvivex.lib.service.ImageMediaItem;

/**
 * One cell of the photo grid: the photo's thumbnail (view id imgView), loaded in the background,
 * and a selection mark over it (imgSelectView). Loading of all cells can be paused while the grid
 * flings.
 */
public class PhotoItemView extends FrameLayout {
    private static volatile boolean paused;
    private final ImageView imageView;
    private ImageMediaItem item;
    private GridView gridView;
    private int thumbSize;

    public PhotoItemView(Context context) {
        super(context);
        imageView = new ImageView(context);
        imageView.setId(R.id.imgView);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageView selectView = new ImageView(context);
        selectView.setId(R.id.imgSelectView);
        selectView.setVisibility(INVISIBLE);
        addView(selectView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
    }

    /** Shows the item in a cell of width x height and loads its thumbnail unless paused. */
    public void setDataItem(ImageMediaItem item, int width, int height) {
        this.item = item;
        thumbSize = Math.max(width, height);
        if (width > 0 && height > 0) {
            setLayoutParams(new GridView.LayoutParams(width, height));
        }
        imageView.setImageBitmap(null);
        if (!paused) {
            load();
        }
    }

    private void load() {
        final ImageMediaItem loading = item;
        if (loading == null) {
            return;
        }
        AsyncThumbnailLoader loader = AsyncThumbnailLoader.getInstance();
        if (loader == null) {
            AsyncThumbnailLoader.init();
            loader = AsyncThumbnailLoader.getInstance();
        }
        loader.load(getContext(), loading, new AsyncThumbnailLoader.ThumbnailLoadListener() {
            @Override
            public void onLoaded(ImageMediaItem loaded, Bitmap bitmap) {
                // The cell may show another item by now.
                if (loaded == item) {
                    imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onError(ImageMediaItem failed) {
            }
        }, thumbSize <= 0);
    }

    /** Drops the shown thumbnail; the next setDataItem loads again. */
    public void reset() {
        imageView.setImageBitmap(null);
    }

    /** Stops new thumbnail loads in every cell. */
    public void pauseLoading() {
        paused = true;
    }

    /** Lets cells load again, starting with this one. */
    public void resumeLoading() {
        paused = false;
        load();
    }
}
