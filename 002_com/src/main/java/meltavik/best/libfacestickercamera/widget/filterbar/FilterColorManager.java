/*
 * Builds the ordered list of 27 color filter entries that the filter bar displays, each pairing a
 * localized name and an asset icon with a filter type. Every CameraFilterType constant is used
 * exactly once, but the list order differs from the enum order, so an ordinal is not a list index.
 * getCount and getRes serve the live list by index. moveFilterToFront finds a named entry in the
 * allFilters snapshot and puts it at the head of filters.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;

import meltavik.best.libfacestickercamera.R;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.instafilter.res.FilterRes;
import org.obvivex.lib.resource.WBRes;

public class FilterColorManager implements org.obvivex.lib.resource.ResManager.ResProvider {

    /**
     * Pure tags: this class only stores them on items, and nothing here turns them into image
     * effects.
     */
    public enum CameraFilterType {
        NO_FILTER,
        LS_CHOCOLATE,
        LS_SNNSHINE,
        LS_MOREN,
        LUT_1,
        LUT_5,
        LUT_6,
        LUT_FUZHOUT_2,
        LUT_FUZHOUT_4,
        LUT_FUZHOUT_5,
        MT_2,
        MT_3,
        MT_4,
        MT_5,
        MT_6,
        MT_8,
        MT_9,
        WT_3,
        WT_4,
        WT_6,
        WT_7,
        WT_9,
        WT_10,
        WT_12,
        WT_13,
        WT_14,
        WHITE_1,
    }

    private Context context;

    public FilterColorManager(Context c) {
        context = c;
        filters.clear();

        // default
        addFilter(R.string.camera_filter_name_Original, "filter/icon/icon_00.png", CameraFilterType.NO_FILTER);

        addFilter(R.string.camera_filter_name_Natural, "filter/icon/icon_01.png", CameraFilterType.WT_9);

        // Shares icon_01.png with the Natural entry above, so the two show the same picture and
        // differ only in name and type.
        addFilter(R.string.camera_filter_name_White, "filter/icon/icon_01.png", CameraFilterType.WHITE_1);

        addFilter(R.string.camera_filter_name_Breeze, "filter/icon/icon_02.png", CameraFilterType.LUT_6);

        addFilter(R.string.camera_filter_name_Gorgeous, "filter/icon/icon_03.png", CameraFilterType.LUT_FUZHOUT_2);

        addFilter(R.string.camera_filter_name_Glossy, "filter/icon/icon_04.png", CameraFilterType.LUT_5);

        addFilter(R.string.camera_filter_name_lucid, "filter/icon/icon_05.png", CameraFilterType.WT_13);

        addFilter(R.string.camera_filter_name_Pure, "filter/icon/icon_06.png", CameraFilterType.WT_6);

        addFilter(R.string.camera_filter_name_Charm, "filter/icon/icon_07.png", CameraFilterType.MT_5);

        addFilter(R.string.camera_filter_name_Splendid, "filter/icon/icon_08.png", CameraFilterType.MT_6);

        addFilter(R.string.camera_filter_name_Queen, "filter/icon/icon_09.png", CameraFilterType.MT_4);

        addFilter(R.string.camera_filter_name_Paris, "filter/icon/icon_10.png", CameraFilterType.LUT_1);

        addFilter(R.string.camera_filter_name_Romantic, "filter/icon/icon_11.png", CameraFilterType.MT_8);

        addFilter(R.string.camera_filter_name_Frozen, "filter/icon/icon_12.png", CameraFilterType.LUT_FUZHOUT_4);

        addFilter(R.string.camera_filter_name_Cream, "filter/icon/icon_13.png", CameraFilterType.LUT_FUZHOUT_5);

        addFilter(R.string.camera_filter_name_Noble, "filter/icon/icon_14.png", CameraFilterType.LS_CHOCOLATE);

        addFilter(R.string.camera_filter_name_Luna, "filter/icon/icon_15.png", CameraFilterType.WT_14);

        addFilter(R.string.camera_filter_name_Kiss, "filter/icon/icon_16.png", CameraFilterType.WT_4);

        addFilter(R.string.camera_filter_name_Marryme, "filter/icon/icon_17.png", CameraFilterType.LS_SNNSHINE);

        addFilter(R.string.camera_filter_name_Pink, "filter/icon/icon_18.png", CameraFilterType.LS_MOREN);

        addFilter(R.string.camera_filter_name_Lovely, "filter/icon/icon_19.png", CameraFilterType.MT_3);

        addFilter(R.string.camera_filter_name_Mellow, "filter/icon/icon_20.png", CameraFilterType.WT_10);

        addFilter(R.string.camera_filter_name_Milk, "filter/icon/icon_21.png", CameraFilterType.WT_12);

        addFilter(R.string.camera_filter_name_Cocoa, "filter/icon/icon_22.png", CameraFilterType.MT_2);

        addFilter(R.string.camera_filter_name_Sophie, "filter/icon/icon_23.png", CameraFilterType.WT_3);

        addFilter(R.string.camera_filter_name_Noir, "filter/icon/icon_24.png", CameraFilterType.MT_9);

        addFilter(R.string.camera_filter_name_Dusk, "filter/icon/icon_25.png", CameraFilterType.WT_7);

        // Shallow snapshot of the 27 built entries. moveFilterToFront searches this copy, so
        // entries it adds to filters never change later lookups.
        allFilters = (List<ColorFilterItem>) ((ArrayList<ColorFilterItem>) filters).clone();
    }

    /**
     * Appends one entry to filters and returns it. The resolved string is used as both name and
     * shown text, and ASSERT marks the icon path as an asset.
     */
    private ColorFilterItem addFilter(int resNameID, String iconBitmap, CameraFilterType filterType) {
        ColorFilterItem item = new ColorFilterItem();
        String name = context.getResources().getString(resNameID);
        item.setContext(context);
        item.setName(name);
        item.setIconFileName(iconBitmap);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setIsShowText(true);
        item.setShowText(name);
        item.setFilterType(filterType);

        filters.add(item);
        return item;
    }

    /**
     * Adds only the filter type to the base resource item.
     */
    public static class ColorFilterItem extends FilterRes {
        private CameraFilterType filterType;

        public void setFilterType(CameraFilterType filterType) {
            this.filterType = filterType;
        }

        public CameraFilterType getFilterType() {
            return filterType;
        }
    }

    /**
     * all effect list
     */
    public List<ColorFilterItem> filters = new ArrayList<ColorFilterItem>();

    private List<ColorFilterItem> allFilters = new ArrayList<ColorFilterItem>();

    /**
     * 把指定名称的滤镜插入到列表前端
     */
    public void moveFilterToFront(String filterName) {
        // Linear search for the first name match. With no match, or a null name, pos ends at
        // allFilters.size() and nothing is added.
        int pos;
        for (pos = 0; pos < allFilters.size(); pos++) {
            String fname = allFilters.get(pos).getName();
            // Names come from string resources, so the match is exact, case-sensitive, and depends
            // on the current locale's strings. For example, a name saved under one language will
            // not match after a locale switch.
            if (fname.equals(filterName)) {
                break;
            }
        }
        if (pos >= allFilters.size()) {
            return;
        }
        // Adds without removing the existing entry, so the item then appears twice in filters.
        // Every later index shifts by one, and getCount grows with each call.
        filters.add(0, allFilters.get(pos));
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public WBRes getRes(int i) {
        // An index outside 0..getCount()-1 throws IndexOutOfBoundsException from ArrayList.get.
        return filters.get(i);
    }

}
