/*
 * A horizontal filter picker: it builds a FilterColorManager, moves the filters the user liked to
 * the front, and shows each item over a small square demo bitmap in a BestFilterAdapter. The likes
 * are comma-separated names stored under the "setting" and "filter_like" preference keys.
 * setSrcBitmap replaces the demo image, setDataAdapterA gives it to every item and installs the
 * adapter, and a click marks the item and reports it to the listener held by the base class.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import meltavik.best.libfacestickercamera.resource.p036a.BestFilterAdapter;

import com.belnonex.photo.camera.beauty.pro.R;

import org.obvivex.instafilter.activity.part.FilterViewScrollSelectorBase;
import org.obvivex.instafilter.resource.GPUFilterRes;
import org.obvivex.lib.bitmap.BitmapUtil;
import org.obvivex.lib.util.PreferencesUtil;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.WBManager;
import org.obvivex.lib.resource.widget.WBHorizontalListView;

public class ViewSelectorFilter extends FilterViewScrollSelectorBase {

    private Bitmap demoBitmap2;
    /**
     * True while demoBitmap2 was made here, from the asset or as a scaled copy, and false once it
     * is the caller's own bitmap. setSrcBitmap recycles the old bitmap only while this is true.
     */
    private boolean demoBitmapOwned = true;
    protected BestFilterAdapter adapter2;
    FilterColorManager colorManager2;
    private String[] likeFilters;
    private String likeFilterText;
    private int filterBarHeight;

    private Context context;
    private int pos;

    /**
     * The number of liked items placed at the front; BestFilterAdapter gets it when it is created.
     */
    private int likeCount = 0;

    public ViewSelectorFilter(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        colorManager2 = new FilterColorManager(context);

        // Likes are applied before setDataAdapter runs, so the manager handed to it already holds
        // the promoted items.
        likeFilters = getLikeFilter();
        if (likeFilters != null && likeFilters.length > 0) {
            int count = colorManager2.getCount();
            setLikeFilter(likeFilters);
            // Counts the items placed at the front. A stored like that matches no filter name
            // places none.
            likeCount = colorManager2.getCount() - count;
        }

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.stickercamera_sel_filter, this, true);

        demoBitmap2 = BitmapUtil.getImageFromAsset(getResources(), "filter/img_filter_demo.png");

        horizontalListView = (WBHorizontalListView) findViewById(R.id.horizontalListView2);

        setDataAdapter(colorManager2);

    }

    /**
     * Frees the previous demo bitmap first when this view created it and no filter item holds it
     * yet. Items already handed to an adapter only see the new
     * bitmap once setDataAdapterA runs again.
     */
    public void setSrcBitmap(Bitmap bmp) {
        if (adapter2 == null && demoBitmapOwned && demoBitmap2 != null && !demoBitmap2.isRecycled()) {
            demoBitmap2.recycle();
            demoBitmap2 = null;
        }
        // scaleBitmap returns bmp itself when a side is 130 or less, so demoBitmap2 can then be
        // the caller's bitmap, which is then never recycled here.
        demoBitmap2 = scaleBitmap(bmp, 130);
        demoBitmapOwned = demoBitmap2 != bmp;
    }

    /**
     * 获取喜欢滤镜的数据
     */
    private String[] getLikeFilter() {
        likeFilterText = PreferencesUtil.get(context.getApplicationContext(), "setting", "filter_like");
        // A missing or empty preference gives null, which the constructor treats as no likes.
        // split does no trimming and drops trailing empty entries, so "A, B," yields "A" and " B".
        if (likeFilterText != null && likeFilterText.length() > 0) {
            return likeFilterText.split(",");
        }
        return null;
    }

    /**
     * Each entry must exactly match a current filter name, with no trimming, or promoteFilter
     * skips it. With "A,B", B ends up first and A second.
     */
    private void setLikeFilter(String[] list) {
        for (String str : list) {
            colorManager2.promoteFilter(str);
        }
    }


    /**
     * Scales the shorter side to shorEdge, then crops the centre square. For 400x200 and 130:
     * newlongEdge = 130 * 400 / 200 = 260, the scaled size is 260x130, startx = (260 - 130) / 2 =
     * 65 and starty = 0, giving a 130x130 crop. If either side is already shorEdge or less, src
     * comes back unscaled and may not be square.
     */
    public static Bitmap scaleBitmap(Bitmap src, int shorEdge) {
        if (src == null) return null;
        if (shorEdge <= 0) return null;
        int width = src.getWidth();
        int height = src.getHeight();
        if (width <= shorEdge || height <= shorEdge) return src;
        int scaleWidth = shorEdge;
        int scaleHeight = shorEdge;
        int longEdge = Math.max(width, height);
        int newlongEdge = shorEdge * longEdge / Math.min(width, height);
        if (width > height) {
            scaleWidth = newlongEdge;
        } else {
            scaleHeight = newlongEdge;
        }
        int startx = scaleWidth > shorEdge ? ((scaleWidth - shorEdge) / 2) : 0;
        int starty = scaleHeight > shorEdge ? ((scaleHeight - shorEdge) / 2) : 0;

        try {
            Bitmap futureScale = Bitmap.createScaledBitmap(src, scaleWidth, scaleHeight, true);
            Bitmap dst = Bitmap.createBitmap(futureScale, startx, starty, shorEdge, shorEdge);
            // Recycles the scaled copy, but not when createScaledBitmap handed back src itself.
            if (futureScale != src) {
                futureScale.recycle();
            }
            return dst;
        } catch (Exception e) {

        }
        // Returns null when scaling or cropping throws.
        return null;
    }

    public void setDataAdapterA(WBManager manager) {
        // Throws ClassCastException if the manager returns a WBRes that is not a GPUFilterRes.
        int count = manager.getCount();
        GPUFilterRes[] res = new GPUFilterRes[count];
        for (int i = 0; i < count; i++) {
            WBRes r = manager.getRes(i);
            res[i] = (GPUFilterRes) r;
            res[i].setSrcBitmap(demoBitmap2);
        }
        // The adapter is built only on the first call, which is when filterBarHeight,
        // likeFilterText and likeCount are read, so setFilterBarHeight must come before it. Later
        // calls keep the first adapter and its array and only swap each item's bitmap.
        if (adapter2 == null) {
            adapter2 = new BestFilterAdapter(getContext(), res, filterBarHeight, likeFilterText, likeCount);
        }
        horizontalListView.setAdapter(adapter2);
        horizontalListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter2 != null) {
            adapter2.setSelectedPosition(position);
            // Passes an empty string, the adapter's item count and the clicked position along with
            // the item.
            resourceChangedListener.onResourceChanged((WBRes) adapter2.getItem(position), "", adapter2.getCount(), position);
        }
    }

    public BestFilterAdapter getFilterAdapter() {
        return adapter2;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setFilterBarHeight(int filterBarHeight) {
        this.filterBarHeight = filterBarHeight;
    }

    /**
     * 点击喜欢item，更改状态
     */
    public void setLikeSelected(int id) {
        // Does nothing before setDataAdapterA has created the adapter.
        if (adapter2 != null) {
            adapter2.toggleMark(id);
        }
    }

}
