/*
 * Holds the same 27-entry color filter list as FilterColorManager, but with its own enum and item
 * class. It adds a lazily created shared instance and a factory that turns each filter type into a
 * GL filter. Callers read entries through getFilters, getCount or getRes, then pass an entry's
 * type to FilterFactory2.createFilter. That call loads the needed asset on every request and
 * returns a new filter. LS_* types use .acv curve files. LUT_1 and LUT_FUZHOUT_* use LutFilter.
 * LUT_5, LUT_6, MT_* and WT_* use ToneFilter. WHITE_1 uses MapFilter and NO_FILTER uses
 * DefaultFilter.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.graphics.Bitmap;

import meltavik.best.libfacestickercamera.R;

import meltavik.best.libfacestickercamera.sticker.StickerFilter;

import com.obvivex.libbeautycommon.filter.CurveFilter;
import com.obvivex.libbeautycommon.d.DefaultFilter;
import com.obvivex.libbeautycommon.d.GlFilter;
import com.obvivex.libbeautycommon.filter.LutFilter;
import com.obvivex.libbeautycommon.filter.MapFilter;
import com.obvivex.libbeautycommon.filter.ToneFilter;
import com.obvivex.libbeautycommon.util.AssetBitmapLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.obvivex.instafilter.res.FilterRes;
import org.obvivex.lib.resource.WBRes;

public class FilterColorManagerNew implements org.obvivex.lib.resource.ResManager.ResProvider {
    /**
     * Created by getInstance from the application context, so the shared manager does not keep the
     * caller's own context alive.
     */
    private static FilterColorManagerNew instance;

    /**
     * A separate enum from FilterColorManager.CameraFilterType. The constant names match, but the
     * types are not interchangeable, so converting between them needs name() and valueOf.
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

    /**
     * The constructor is public, so getInstance is not the only way in; each direct call builds a
     * separate list.
     */
    public FilterColorManagerNew(Context c) {
        context = c;
        filters.clear();

        // default
        addFilter(R.string.camera_filter_name_Original, "filter/icon/icon_00.png", CameraFilterType.NO_FILTER);

        addFilter(R.string.camera_filter_name_Natural, "filter/icon/icon_01.png", CameraFilterType.WT_9);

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

        // ArrayList.clone makes a shallow copy: the items are shared, and later changes to filters
        // do not reach allFilters.
        allFilters = (List<NewColorFilterItem>) ((ArrayList<NewColorFilterItem>) filters).clone();
    }

    /**
     * Appends one entry to filters; the call order in the constructor fixes its index.
     */
    private NewColorFilterItem addFilter(int resNameID, String iconBitmap, CameraFilterType filterType) {
        NewColorFilterItem item = new NewColorFilterItem();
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

    public static class NewColorFilterItem extends FilterRes {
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
    public List<NewColorFilterItem> filters = new ArrayList<NewColorFilterItem>();

    private List<NewColorFilterItem> allFilters = new ArrayList<NewColorFilterItem>();

    @Override
    public int getCount() {
        return filters.size();
    }

    @Override
    public WBRes getRes(int i) {
        return filters.get(i);
    }

    /**
     * The outer null check skips the lock once the instance exists, and the inner check stops two
     * threads that both passed the first check from each building one. The context is only read on
     * the first successful call; later arguments are ignored. A null context on that first call
     * throws NullPointerException.
     */
    public static FilterColorManagerNew getInstance(Context mContext) {
        if (null == instance) {
            synchronized (FilterColorManagerNew.class) {
                if (null == instance) {
                    instance = new FilterColorManagerNew(mContext.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public List<NewColorFilterItem> getFilters() {
        // Returns the live list, not a copy, so a caller's changes alter what getCount and getRes
        // return for every user of the shared instance.
        return filters;
    }

    public static class FilterFactory2 {

        /**
         * Builds a new filter on every call, loading its asset each time. A null filterType throws
         * NullPointerException at the switch. Every current constant has its own case, so the
         * default plain GlFilter is reached only by a constant added without one.
         */
        public static GlFilter createFilter(Context context, CameraFilterType filterType) {
            GlFilter filter = null;
            switch (filterType) {
                case NO_FILTER:
                    filter = new DefaultFilter();
                    break;
                case LS_CHOCOLATE:
                    filter = createCurveFilter(context, "filter/camera_filter/4chocolate.acv");
                    break;
                case LS_SNNSHINE:
                    filter = createCurveFilter(context, "filter/camera_filter/17snnshine.acv");
                    break;
                case LS_MOREN:
                    filter = createCurveFilter(context, "filter/camera_filter/21moren.acv");
                    break;
                case LUT_1:
                    filter = createLutFilter(context, "filter/camera_filter/lut_1.png");
                    break;
                case LUT_5:
                    // LUT_5 and LUT_6 go through the tone path, not the LUT path, so the choice of
                    // filter class here follows these cases rather than the constant name.
                    filter = createToneFilter(context, "filter/camera_filter/lut_5.png");
                    break;
                case LUT_6:
                    filter = createToneFilter(context, "filter/camera_filter/lut_6.png");
                    break;
                case LUT_FUZHOUT_2:
                    filter = createLutFilter(context, "filter/camera_filter/lut_fuzhout_2.png");
                    break;
                case LUT_FUZHOUT_4:
                    filter = createLutFilter(context, "filter/camera_filter/lut_fuzhout_4.png");
                    break;
                case LUT_FUZHOUT_5:
                    filter = createLutFilter(context, "filter/camera_filter/lut_fuzhout_5.png");
                    break;
                case MT_2:
                    filter = createToneFilter(context, "filter/camera_filter/mt_2.png");
                    break;
                case MT_3:
                    filter = createToneFilter(context, "filter/camera_filter/mt_3.png");
                    break;
                case MT_4:
                    filter = createToneFilter(context, "filter/camera_filter/mt_4.png");
                    break;
                case MT_5:
                    filter = createToneFilter(context, "filter/camera_filter/mt_5.png");
                    break;
                case MT_6:
                    filter = createToneFilter(context, "filter/camera_filter/mt_6.png");
                    break;
                case MT_8:
                    filter = createToneFilter(context, "filter/camera_filter/mt_8.png");
                    break;
                case MT_9:
                    filter = createToneFilter(context, "filter/camera_filter/mt_9.png");
                    break;
                case WT_3:
                    filter = createToneFilter(context, "filter/camera_filter/wt_3.png");
                    break;
                case WT_4:
                    filter = createToneFilter(context, "filter/camera_filter/wt_4.png");
                    break;
                case WT_6:
                    filter = createToneFilter(context, "filter/camera_filter/wt_6.png");
                    break;
                case WT_7:
                    filter = createToneFilter(context, "filter/camera_filter/wt_7.png");
                    break;
                case WT_9:
                    filter = createToneFilter(context, "filter/camera_filter/wt_9.png");
                    break;
                case WT_10:
                    filter = createToneFilter(context, "filter/camera_filter/wt_10.png");
                    break;
                case WT_12:
                    filter = createToneFilter(context, "filter/camera_filter/wt_12.png");
                    break;
                case WT_13:
                    filter = createToneFilter(context, "filter/camera_filter/wt_13.png");
                    break;
                case WT_14:
                    filter = createToneFilter(context, "filter/camera_filter/wt_14.png");
                    break;
                case WHITE_1:
                    // WHITE_1 is the only type built as a map filter, from white.png.
                    filter = createMapFilter(context, "filter/camera_filter/white.png");
                    break;
                default:
                    filter = new GlFilter();
                    break;

            }
            return filter;
        }

        private static GlFilter createLutFilter(Context context, String fileName) {
            LutFilter filter = new LutFilter();
            filter.setLutBitmap(AssetBitmapLoader.load(context.getResources(), fileName));
            // All four asset-based helpers set the same fixed strength of 0.8; DefaultFilter and
            // the plain GlFilter fallback get none.
            filter.setStrength(0.8f);

            return filter;
        }

        private static GlFilter createToneFilter(Context context, String fileName) {
            ToneFilter filter = new ToneFilter();
            filter.setToneBitmap(AssetBitmapLoader.load(context.getResources(), fileName));
            filter.setStrength(0.8f);
            return filter;
        }

        private static GlFilter createMapFilter(Context context, String fileName) {
            MapFilter filter = new MapFilter();
            Bitmap map = AssetBitmapLoader.load(context.getResources(), fileName);
            filter.setMapBitmap(map);
            filter.setStrength(0.8f);
            return filter;
        }

        private static GlFilter createCurveFilter(Context context, String fileName) {
            CurveFilter filter = new CurveFilter();

            try {
                // Failing to open the .acv asset, or an IOException while loading the curve,
                // returns a plain GlFilter instead. A missing curve file then yields an unaltered
                // image rather than an exception to the caller.
                filter.loadCurve(context.getResources().getAssets().open(fileName));
                filter.setStrength(0.8f);
            } catch (IOException e) {
                return new GlFilter();
            }

            return filter;
        }

        /**
         * Creates a sticker filter holding the default background image.
         */
        public static StickerFilter createDefaultBackground(Context context) {
            // Uses the application context's resources and decodes a new bitmap on each call, so
            // each StickerFilter gets its own copy of the image.
            Bitmap bmp = AssetBitmapLoader.load(context.getApplicationContext().getResources(),"sticker_camera/defaultbg.png");
            StickerFilter frameFilter = new StickerFilter();
            frameFilter.setBitmap(bmp);
            return frameFilter;
        }

    }
}
