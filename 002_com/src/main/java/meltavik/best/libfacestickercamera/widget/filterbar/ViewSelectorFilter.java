/*
 * Builds a filter picker strip around a horizontal list. At construction it reads the liked-filter
 * names from preferences, moves each one to the front of a FilterColorManager, inflates the layout
 * and loads a demo image from assets. setDataAdapterA gives every FilterRes from a ResourceManager
 * the current demo bitmap and wraps them in a FilterSelectAdapter that is created once.
 * onItemClick then moves that adapter's selection and forwards the chosen resource to the base
 * class's filterChangedListener. setSrcBitmap swaps the demo image for a square crop of at most
 * 130 pixels per side.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.resource.adapter.FilterSelectAdapter;

import org.obvivex.instafilter.activity.part.FilterViewScrollSelectorBase;
import org.obvivex.instafilter.filter.FilterRes;
import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.ResourceManager;
import org.obvivex.lib.resource.widget.WBHorizontalListView;
import org.obvivex.lib.util.PreferencesUtil;

public class ViewSelectorFilter extends FilterViewScrollSelectorBase {
    protected FilterSelectAdapter adapter;
    private Bitmap demoBitmap;
    /**
     * False when scaleAndCrop returned the caller's own bitmap unchanged, which keeps setSrcBitmap
     * from recycling it.
     */
    private boolean demoBitmapOwned = true;
    private Context context2;
    private String likeFilterSetting;
    /**
     * Number of liked names read from preferences; it stays 0 when none are saved and is passed to
     * the adapter.
     */
    private int likeCount2 = 0;// 默认前0个是喜爱的特效


    private String[] likeFilters2;


    FilterColorManager colorManager;


    public ViewSelectorFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        context2 = context;
        colorManager = new FilterColorManager(context2);
        // The liked names are applied before setDataAdapter receives colorManager, so the manager
        // is already reordered by then.
        likeFilters2 = getLikeFilter();
        if (likeFilters2 != null && likeFilters2.length > 0) {
            setLikeFilter(likeFilters2);
            likeCount2 = likeFilters2.length;
        }
        LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        l.inflate(R.layout.stickercamera_sel_filter, this, true);
        demoBitmap = BitmapUtil.loadFromAssets(getResources(), "filter/img_filter_demo.png");

        // horizontalListView is a base-class field; setDataAdapterA attaches the adapter and this
        // view's click handler to it.
        horizontalListView = (WBHorizontalListView) findViewById(R.id.horizontalListView2);

        setDataAdapter(colorManager);
    }

    /**
     * Any earlier demo bitmap created here is recycled first, unless the adapter's filters already
     * hold it. If the source is 130 or smaller on either side, demoBitmap becomes the caller's own
     * bitmap, and it is never recycled here. A null source leaves demoBitmap null.
     */
    public void setSrcBitmap(Bitmap bitmap) {
        if (adapter == null && demoBitmapOwned && demoBitmap != null && !demoBitmap.isRecycled()) {
            demoBitmap.recycle();
            demoBitmap = null;
        }
        demoBitmap = scaleAndCrop(bitmap, 130);
        // Reference comparison: only a crop made here counts as owned, so a bitmap returned
        // unchanged is never recycled here.
        demoBitmapOwned = demoBitmap != bitmap;
    }

    private String[] getLikeFilter() {
        // Reads the "filter_like" entry of the "setting" store, a comma-separated list of filter
        // names; a null or empty value makes this method return null.
        likeFilterSetting = PreferencesUtil.get(context2.getApplicationContext(), "setting", "filter_like");
        if (likeFilterSetting != null && likeFilterSetting.length() > 0) {
            // For example, "a,b," yields {"a", "b"}, because split drops trailing empty strings.
            String[] sortFilter = likeFilterSetting.split(",");
            return sortFilter;
        }
        return null;
    }

    private void setLikeFilter(String[] filters) {
        // Called only with a non-empty array; names are passed to moveFilterToFront one at a time
        // in saved order.
        for (int i = 0; i < filters.length; i++) {
            colorManager.moveFilterToFront(filters[i]);
        }
    }

    /**
     * 裁剪
     *
     * @param bitmap 原图
     * @return 裁剪后的图像
     */
    public static Bitmap scaleAndCrop(Bitmap bitmap, int dim) {
        // A null source or a non-positive dim yields null.
        if (bitmap == null || dim <= 0)
            return null;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Only images larger than dim on both sides are scaled; otherwise the source object itself
        // is returned, not a copy.
        if (width > dim && height > dim) {
            if (width > height) {
                // The long side is scaled so the short side becomes dim: 400x300 with dim 130
                // gives 400 * 130 / 300 = 173 after integer division, so the scaled image is
                // 173x130.
                int ratio = Math.max(width, height) * dim / Math.min(width, height);
                Bitmap scaledBitmap;
                try {
                    scaledBitmap = Bitmap.createScaledBitmap(bitmap, ratio, dim, true);
                } catch (Exception e) {
                    // A failure while scaling returns null.
                    return null;
                }

                Bitmap cropedBitmap;
                try {
                    // Takes the centered dim-by-dim square: for the 173x130 example, x = (173 -
                    // 130) / 2 = 21.
                    cropedBitmap = Bitmap.createBitmap(scaledBitmap, (ratio - dim) / 2, 0, dim, dim);
                } catch (Exception e) {
                    return null;
                }
                scaledBitmap.recycle();
                return cropedBitmap;
            } else {
                // Square or taller source: the width becomes dim and the height is scaled; for
                // example, 300x600 gives 600 * 130 / 300 = 260.
                int ratio = Math.max(width, height) * dim / Math.min(width, height);

                Bitmap scaledBitmap;
                try {
                    scaledBitmap = Bitmap.createScaledBitmap(bitmap, dim, ratio, true);
                } catch (Exception e) {
                    return null;
                }

                Bitmap cropedBitmap;
                try {
                    // Crops vertically from the middle: for the 130x260 example, y = (260 - 130) /
                    // 2 = 65.
                    cropedBitmap = Bitmap.createBitmap(scaledBitmap, 0, (ratio - dim) / 2, dim, dim);
                } catch (Exception e) {
                    return null;
                }
                scaledBitmap.recycle();
                return cropedBitmap;
            }

        }

        return bitmap;
    }



    /**
     * Every FilterRes gets the same demoBitmap instance. The FilterSelectAdapter is built only on
     * the first call, so later calls still set the bitmap on each resource but reattach the
     * existing adapter.
     */
    public void setDataAdapterA(ResourceManager abstractAdapter) {
        int count = abstractAdapter.getCount();
        FilterRes[] filters = new FilterRes[count];
        for (int i = 0; i < count; i++) {
            // Every resource from the manager must be a FilterRes, or this cast throws
            // ClassCastException.
            filters[i] = (FilterRes) abstractAdapter.getRes(i);
            ((FilterRes) filters[i]).setSrcBitmap(demoBitmap);
        }
        //// 先取得设置的喜好特效选项，设置到adapter中
        if (adapter == null) {
            // filterBarHeight2 and the liked settings are read only here, so setFilterBarHeight
            // must come before the first call or 0 is passed.
            adapter = new FilterSelectAdapter(getContext(), filters, filterBarHeight2, likeFilterSetting, likeCount2);
        }

        horizontalListView.setAdapter(adapter);
        horizontalListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
        // Clicks arriving before any adapter exists are ignored.
        if (adapter != null) {
            adapter.setSelectPosition(position);
            WBRes item = (WBRes) adapter.getItem(position);
            // filterChangedListener comes from the base class and is called without a null check,
            // so it must be set before the list can be clicked; the count and the position go
            // along with the item.
            filterChangedListener.onFilterChanged(item, "", adapter.getCount(), position);
        }
    }

    public FilterSelectAdapter getFilterAdapter() {
        return adapter;
    }


    private int pos2;

    public void setPos(int pos) {
        pos2 = pos;
    }

    private int filterBarHeight2;

    /**
     * Takes effect only if called before setDataAdapterA first creates the adapter.
     */
    public void setFilterBarHeight(int filterBarHeight) {
        filterBarHeight2 = filterBarHeight;
    }


    /**
     * Does nothing until setDataAdapterA has created the adapter.
     */
    public void setLikeSelected(int pos) {
        if (adapter != null) {
            adapter.setLikeSelectPosition(pos);
        }
    }
}
