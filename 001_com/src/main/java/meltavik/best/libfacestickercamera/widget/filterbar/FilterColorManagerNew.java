/*
 * Builds the process-wide list of camera filter items for the filter bar, and turns a
 * CameraFilterType into a ready draw filter through FilterDrawFactory. getInstance creates one
 * manager from the application context, and its constructor fills filters in bar order, each item
 * tagged with its CameraFilterType. getCount and getRes serve that list to the bar, and an item's
 * type is the key that FilterDrawFactory.createFilter takes to load the matching asset. Each
 * createFilter call reads assets and returns a new filter object.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.graphics.Bitmap;

import meltavik.best.libfacestickercamera.p021d.p030b.GPUImageStickerFilterNew;

import com.obvivex.libbeautycommon.d.GPUDrawFilter;
import com.obvivex.libbeautycommon.d.GPUImageColorFilter512New;
import com.obvivex.libbeautycommon.d.GPUImageColorFilter64New;
import com.obvivex.libbeautycommon.d.GPUImageParentColorFilterNew;
import com.obvivex.libbeautycommon.d.GPUImageSkinWhiteColorFilterNew;
import com.obvivex.libbeautycommon.d.GPUImageToneCurveFilterNew;
import com.obvivex.libbeautycommon.util.BitmapUtil;
import com.belnonex.photo.camera.beauty.pro.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.instafilter.resource.GPUFilterRes;
import org.obvivex.lib.resource.WBRes;
import org.obvivex.lib.resource.manager.WBManager;

/**
 * There is no promoteFilter here, so the order of filters changes only through the public filters
 * field or the list that getFilterList returns.
 */
public class FilterColorManagerNew implements WBManager {

    /**
     * Has the same constants as FilterColorManager.CameraFilterType but is a separate type, so a
     * FilterColorManager item's type can't be passed to createFilter as it is. Constant order here
     * is not the bar order, which the constructor sets.
     */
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

    /**
     * filterType stays null until setFilterType runs; addFilter sets it right after creating each
     * item.
     */
    public static class FilterColorNewItem extends GPUFilterRes {

        private CameraFilterType filterType;

        public void setFilterType(CameraFilterType filterType) {
            this.filterType = filterType;
        }

        public CameraFilterType getFilterType() {
            return filterType;
        }
    }

    /**
     * Holds no state, only static builders. Each call creates a new filter object and reads its
     * asset on the calling thread.
     */
    public static class FilterDrawFactory {

        public static GPUDrawFilter createFilter(Context context, CameraFilterType type) {
            // Each of the 27 constants has its own case, so default is reached only if a constant
            // is added without a case. A null type throws NullPointerException at the switch.
            // Three LS_ types use tone-curve files, LUT_1 and the three LUT_FUZHOUT types use
            // createLut512Filter, WHITE_1 uses createSkinWhiteFilter, and the other 18 use
            // createLut64Filter.
            switch (type) {
                case NO_FILTER:
                    return new GPUImageParentColorFilterNew();
                case LS_CHOCOLATE:
                    return createToneCurveFilter(context, "filter/camera_filter/4chocolate.acv");
                case LS_SNNSHINE:
                    return createToneCurveFilter(context, "filter/camera_filter/17snnshine.acv");
                case LS_MOREN:
                    return createToneCurveFilter(context, "filter/camera_filter/21moren.acv");
                // The name prefix doesn't pick the builder: LUT_1 goes to createLut512Filter,
                // while LUT_5 and LUT_6 go to createLut64Filter.
                case LUT_1:
                return createLut512Filter(context,"filter/camera_filter/lut_1.png");
                case LUT_5:
                return createLut64Filter(context,"filter/camera_filter/lut_5.png");
                case LUT_6:
                    return createLut64Filter(context, "filter/camera_filter/lut_6.png");
                case LUT_FUZHOUT_2:
                    return createLut512Filter(context, "filter/camera_filter/lut_fuzhout_2.png");
                case LUT_FUZHOUT_4:
                    return createLut512Filter(context, "filter/camera_filter/lut_fuzhout_4.png");
                case LUT_FUZHOUT_5:
                    return createLut512Filter(context, "filter/camera_filter/lut_fuzhout_5.png");
                case MT_2:
                    return createLut64Filter(context, "filter/camera_filter/mt_2.png");
                case MT_3:
                    return createLut64Filter(context, "filter/camera_filter/mt_3.png");
                case MT_4:
                    return createLut64Filter(context, "filter/camera_filter/mt_4.png");
                case MT_5:
                    return createLut64Filter(context, "filter/camera_filter/mt_5.png");
                case MT_6:
                    return createLut64Filter(context, "filter/camera_filter/mt_6.png");
                case MT_8:
                    return createLut64Filter(context, "filter/camera_filter/mt_8.png");
                case MT_9:
                    return createLut64Filter(context, "filter/camera_filter/mt_9.png");
                case WT_3:
                    return createLut64Filter(context, "filter/camera_filter/wt_3.png");
                case WT_4:
                    return createLut64Filter(context, "filter/camera_filter/wt_4.png");
                case WT_6:
                    return createLut64Filter(context, "filter/camera_filter/wt_6.png");
                case WT_7:
                    return createLut64Filter(context, "filter/camera_filter/wt_7.png");
                case WT_9:
                    return createLut64Filter(context, "filter/camera_filter/wt_9.png");
                case WT_10:
                    return createLut64Filter(context, "filter/camera_filter/wt_10.png");
                case WT_12:
                    return createLut64Filter(context, "filter/camera_filter/wt_12.png");
                case WT_13:
                    return createLut64Filter(context, "filter/camera_filter/wt_13.png");
                case WT_14:
                    return createLut64Filter(context, "filter/camera_filter/wt_14.png");
                case WHITE_1:
                    return createSkinWhiteFilter(context,"filter/camera_filter/white.png");
                default:
                    return new GPUDrawFilter();
            }
        }

        /**
         * lutFile is a path inside the app's assets. This builder and the other three that load an
         * asset all set the same fixed intensity of 0.8.
         */
        private static GPUDrawFilter createLut512Filter(Context context, String lutFile) {
            GPUImageColorFilter512New lut512Filter = new GPUImageColorFilter512New();
            Bitmap lutBmp = BitmapUtil.getBitmapFromAsset(context.getResources(), lutFile);
            lut512Filter.setBitmap(lutBmp);
            lut512Filter.setIntensity(0.8f);
            return lut512Filter;
        }

        private static GPUDrawFilter createLut64Filter(Context context, String lutFile) {
            GPUImageColorFilter64New lut64Filter = new GPUImageColorFilter64New();
            Bitmap lutBmp = BitmapUtil.getBitmapFromAsset(context.getResources(), lutFile);
            lut64Filter.setBitmap(lutBmp);
            lut64Filter.setIntensity(0.8f);
            return lut64Filter;
        }

        private static GPUDrawFilter createSkinWhiteFilter(Context context, String lutFile) {
            GPUImageSkinWhiteColorFilterNew skinWhiteFilter = new GPUImageSkinWhiteColorFilterNew();
            Bitmap colorBmp = BitmapUtil.getBitmapFromAsset(context.getResources(), lutFile);
            skinWhiteFilter.setBitmap(colorBmp);
            skinWhiteFilter.setIntensity(0.8f);
            return skinWhiteFilter;
        }

        /**
         * The intensity is set only after the curve loads. If opening or reading the asset throws
         * IOException, a plain GPUDrawFilter comes back instead, so a missing file does not fail
         * the call.
         */
        private static GPUDrawFilter createToneCurveFilter(Context context, String fileName) {
            GPUImageToneCurveFilterNew toneCurveFilter = new GPUImageToneCurveFilterNew();
            try {
                toneCurveFilter.loadToneCurve(context.getResources().getAssets().open(fileName));
                toneCurveFilter.setIntensity(0.8f);
            } catch (IOException e) {
                return new GPUDrawFilter();
            }
            return toneCurveFilter;
        }

        /**
         * Reads the fixed sticker asset through the application context's resources and sets no
         * intensity.
         */
        public static GPUImageStickerFilterNew createStickerFilter(Context context) {
            Bitmap stickerBitmap = BitmapUtil.getBitmapFromAsset(context.getApplicationContext().getResources(), "sticker_camera/defaultbg.png");
            GPUImageStickerFilterNew stickerFilter = new GPUImageStickerFilterNew();
            stickerFilter.setBitmap(stickerBitmap);
            return stickerFilter;
        }
    }

    /**
     * The live list behind getCount and getRes. getFilterList returns this same object, so changes
     * made through either show up at once in the bar's data.
     */
    public List<FilterColorNewItem> filters = new ArrayList<FilterColorNewItem>();
    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static FilterColorManagerNew instance;
    private List<FilterColorNewItem> originalFilters = new ArrayList<FilterColorNewItem>();

    /**
     * Same rules as FilterColorManager.addFilter: context must be set first, and the localized
     * name doubles as the label.
     */
    private FilterColorNewItem addFilter(int resId, String iconFileName, CameraFilterType type) {
        FilterColorNewItem item = new FilterColorNewItem();
        String name = context.getResources().getString(resId);
        item.setContext(context);
        item.setName(name);
        item.setIconFileName(iconFileName);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setIsShowText(true);
        item.setShowText(name);
        item.setFilterType(type);
        // Appending keeps the index that getRes uses equal to the order of addFilter calls.
        filters.add(item);
        return item;
    }


    /**
     * Through getInstance this is the application context, and addFilter gives the same context to
     * every item.
     */
    private Context context;

    /**
     * context must be assigned before the addFilter calls, which read it. The call order below
     * is the default bar order.
     */
    public FilterColorManagerNew(Context context) {
        this.context = context;
        filters.clear();

        // Original, with NO_FILTER, sits at index 0 in the default order.
        addFilter(R.string.camera_filter_name_Original, "filter/icon/icon_00.png", CameraFilterType.NO_FILTER);

        addFilter(R.string.camera_filter_name_Natural, "filter/icon/icon_01.png", CameraFilterType.WT_9);
        // White reuses Natural's icon_01.png, so in the bar only the text label tells the two
        // apart.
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


        // Shallow copy taken after all items are added; it holds the same item objects as
        // filters.
        originalFilters = (List<FilterColorNewItem>) ((ArrayList<FilterColorNewItem>) filters).clone();
    }

    /**
     * Counts every entry in filters, including any that callers added or removed through the
     * shared list.
     */
    @Override
    public int getCount() {
        return filters.size();
    }

    /**
     * Returns the item object itself. A position outside 0 to getCount() - 1 throws
     * IndexOutOfBoundsException.
     */
    @Override
    public WBRes getRes(int position) {
        return filters.get(position);
    }

    /**
     * Only the first call uses context. Later calls return the existing instance and ignore their
     * argument. Storing the application context keeps the long-lived singleton from holding on to
     * an Activity.
     */
    public static FilterColorManagerNew getInstance(Context context) {

        if (instance == null) {
            synchronized (FilterColorManagerNew.class) {
                if (instance == null) {
                    instance = new FilterColorManagerNew(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<FilterColorNewItem> getFilterList() {
        return filters;
    }
}
