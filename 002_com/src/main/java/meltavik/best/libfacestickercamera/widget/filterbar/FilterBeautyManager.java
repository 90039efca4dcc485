/*
 * Builds the fixed list of six beauty tool entries: reset, smooth, slim face, enlarge eye, chin
 * and nose. Each gets a localized name, a normal asset icon, a second asset icon and a type. The
 * entries are served by index to the resource framework through getCount and getRes. The list
 * order comes from the order of the addFilter calls in the constructor. A shallow copy of the
 * finished list is kept in allFilters.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.graphics.Bitmap;

import meltavik.best.libfacestickercamera.R;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.instafilter.res.FilterRes;
import org.obvivex.lib.bitmap.BitmapDecoder;
import org.obvivex.lib.resource.WBRes;

public class FilterBeautyManager implements org.obvivex.lib.resource.ResManager.ResProvider {

    public enum BeautyFilterType {
        RESET,
        SMOOTH,
        SLIMFACE,
        ENLARGEEYE,
        SHORTCHIN,
        NOSEWING,
    }

    private Context context;

    public FilterBeautyManager(Context c) {
        context = c;
        // filters is declared further down, but its initializer runs before this body, so the list
        // already exists and is empty here.
        filters.clear();

        // RESET's second icon is an "unable" image, and it is stored in the same selected-icon
        // slot as the selected images of the other tools.
        addFilter(R.string.camera_beautyfilter_name_reset,
                "filter/beauty/icon/icon_reset.png", "filter/beauty/icon/icon_reset_unable.png",
                BeautyFilterType.RESET);

        addFilter(R.string.camera_beautyfilter_name_smooth, "filter/beauty/icon/icon_smooth.png",
                "filter/beauty/icon/icon_smooth_selected.png", BeautyFilterType.SMOOTH);

        addFilter(R.string.camera_beautyfilter_name_slimface, "filter/beauty/icon/icon_slimface.png",
                "filter/beauty/icon/icon_slimface_selected.png", BeautyFilterType.SLIMFACE);

        addFilter(R.string.camera_beautyfilter_name_enlargeeye,
                "filter/beauty/icon/icon_enlargeeye.png", "filter/beauty/icon/icon_enlargeeye_selected.png",
                BeautyFilterType.ENLARGEEYE);

        addFilter(R.string.camera_beautyfilter_name_chin, "filter/beauty/icon/icon_chin.png",
                "filter/beauty/icon/icon_chin_selected.png", BeautyFilterType.SHORTCHIN);

        addFilter(R.string.camera_beautyfilter_name_nosewing, "filter/beauty/icon/icon_nose.png",
                "filter/beauty/icon/icon_nose_selected.png", BeautyFilterType.NOSEWING);

        // ArrayList.clone is shallow: later adds to filters do not reach allFilters, but both
        // lists share the same item objects.
        allFilters = (List<BeautyFilterItem>) ((ArrayList<BeautyFilterItem>) filters).clone();
    }

    /**
     * The resolved string is used as both the item name and its shown text. ASSERT marks the icon
     * paths as asset paths. The item is added to the end of filters, so the call order fixes each
     * item's index.
     */
    private BeautyFilterItem addFilter(int resNameID, String iconBitmap, String selectedIconName,
                                       BeautyFilterType beautyFilterType) {
        BeautyFilterItem item = new BeautyFilterItem();
        String name = context.getResources().getString(resNameID);
        item.setContext(context);
        item.setName(name);
        item.setIconFileName(iconBitmap);
        item.setSelectedIconFileName(selectedIconName);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setIsShowText(true);
        item.setShowText(name);
        item.setType(beautyFilterType);

        filters.add(item);
        return item;
    }

    /**
     * Adds the beauty type and the path of the second icon to the base resource item.
     */
    public static class BeautyFilterItem extends FilterRes {
        private BeautyFilterType type;
        private String selectedIconFileName;

        public void setType(BeautyFilterType type) {
            this.type = type;
        }

        public BeautyFilterType getType() {
            return type;
        }

        public void setSelectedIconFileName(String selectedIconFileName) {
            this.selectedIconFileName = selectedIconFileName;
        }

        /**
         * Decodes the asset again on every call; nothing is cached, so callers that redraw often
         * pay for a fresh decode each time.
         */
        public Bitmap loadSelectedBitmap() {
            return BitmapDecoder.decodeAsset(getResources(), selectedIconFileName);
        }
    }

    /**
     * all effect list
     */
    public List<BeautyFilterItem> filters = new ArrayList<BeautyFilterItem>();

    private List<BeautyFilterItem> allFilters = new ArrayList<BeautyFilterItem>();

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public WBRes getRes(int i) {
        // Reads the live filters list; an index outside 0..getCount()-1 throws
        // IndexOutOfBoundsException from ArrayList.get.
        return filters.get(i);
    }

}
