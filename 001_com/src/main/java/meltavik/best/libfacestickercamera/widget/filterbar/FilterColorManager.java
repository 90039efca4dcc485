package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;

import com.belnonex.photo.camera.beauty.pro.R;

import java.util.ArrayList;
import java.util.List;

import org.obvivex.instafilter.resource.GPUFilterRes;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.WBManager;

/**
 * Supplies the filter bar with its items. filters is the live list that getCount and getRes read;
 * originalFilters keeps the order as built, and promoteFilter looks names up there.
 */
public class FilterColorManager implements WBManager {

    public static enum CameraFilterType {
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
        WHITE_1
    }

    public static class FilterColorItem extends GPUFilterRes {

        private CameraFilterType filterType;

        public void setFilterType(CameraFilterType filterType) {
            this.filterType = filterType;
        }

        public CameraFilterType getFilterType() {
            return filterType;
        }
    }

    /**
     * Position-indexed by getRes. promoteFilter only inserts, so a promoted item appears both at
     * the front and in its original slot.
     */
    public List<FilterColorItem> filters = new ArrayList<FilterColorItem>();
    private List<FilterColorItem> originalFilters = new ArrayList<FilterColorItem>();

    /**
     * Reads context, so context must be assigned before the first call. The localized string is
     * both the name and the label, and promoteFilter matches on that name.
     */
    private FilterColorItem addFilter(int resId, String iconFileName, CameraFilterType type) {
        FilterColorItem item = new FilterColorItem();
        String name = context.getResources().getString(resId);
        item.setContext(context);
        item.setName(name);
        item.setIconFileName(iconFileName);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setIsShowText(true);
        item.setShowText(name);
        item.setFilterType(type);
        filters.add(item);
        return item;
    }


    private Context context;

    /**
     * context is assigned first because every addFilter call reads it. The call order below sets
     * the default order of the bar.
     */
    public FilterColorManager(Context context) {
        this.context = context;
        filters.clear();

        addFilter(R.string.camera_filter_name_Original, "filter/icon/icon_00.png", CameraFilterType.NO_FILTER);

        addFilter(R.string.camera_filter_name_Natural, "filter/icon/icon_01.png", CameraFilterType.WT_9);
        // Natural and White share icon_01.png.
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


        // ArrayList.clone copies the list but not the items. Later inserts into filters leave
        // this snapshot unchanged, but both lists hold the same item objects.
        originalFilters = (List<FilterColorItem>) ((ArrayList<FilterColorItem>) filters).clone();
    }

    /**
     * str must equal the name of an original item. Otherwise index ends at size() and nothing is
     * added. Each call puts the item at position 0, so the last one promoted comes first. Promoting
     * the same name twice inserts it twice.
     */
    public void promoteFilter(String str) {
        int index;
        for (index = 0; index < originalFilters.size(); index++) {
            if (originalFilters.get(index).getName().equals(str)) {
                break;
            }
        }
        if (index >= originalFilters.size()) {
            return;
        }
        filters.add(0, originalFilters.get(index));
    }

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public WBRes getRes(int position) {
        return filters.get(position);
    }
}
