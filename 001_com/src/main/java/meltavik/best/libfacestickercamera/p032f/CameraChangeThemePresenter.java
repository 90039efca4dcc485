/*
 * Applies a whole makeup theme at once. A selection resets the makeup status defaults and releases
 * the shared filter group's buffers. A background thread then builds brow, lip, eyeliner, eye
 * shadow, eyelash and blush filters from the theme's parameters and adds them to the shared group.
 * A FilterSet recording each adjustable filter with its theme strength is handed back on the main
 * looper. A per-instance token lets only the newest selection build or apply its result, while a
 * lock shared by all instances keeps buffer releases and builds from overlapping. applyProgress()
 * later rescales the recorded filters from those stored strengths.
 */
package meltavik.best.libfacestickercamera.p032f;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.p021d.CameraChangeBrowFilter;
import meltavik.best.libfacestickercamera.p021d.CameraChangeLipFilter;
import meltavik.best.libfacestickercamera.p021d.CameraFilterFactory;
import meltavik.best.libfacestickercamera.p021d.CameraGPUImageBlushFilter;
import meltavik.best.libfacestickercamera.p021d.CameraGPUImageEyeLashFilter;
import meltavik.best.libfacestickercamera.p021d.CameraGPUImageEyeLineFilter;
import meltavik.best.libfacestickercamera.p021d.CameraGPUImageEyeShadowFilter;
import meltavik.best.libfacestickercamera.p021d.CameraMakeUpFilterGroup;
import meltavik.best.libfacestickercamera.render.p034a.RenderManager;
import meltavik.best.libfacestickercamera.resource.p044i.CameraThemesRes;
import meltavik.best.libfacestickercamera.view.CameraBeautyViewNew;

import com.alibaba.fastjson.JSON;
import com.obvivex.libbeautycommon.d.FilterRatioAdjuster;
import com.obvivex.libbeautycommon.d.GPUDrawFilter;
import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.obvivex.libbeautycommon.util.ColorUtils;
import com.obvivex.libbeautycommon.p090j.MathUtil;
import com.obvivex.libmakeup.data.BrowParam;
import com.obvivex.libmakeup.data.ThemeParam;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class CameraChangeThemePresenter implements BeautyPresenter {

    private Context context;
    public CameraBeautyViewNew beautyView;

    private CameraThemesRes themesRes;

    // Guards the shared filter group between resets and theme builds.
    private static final Object FILTER_LOCK = new Object();
    /**
     * Incremented on each selection. A build or callback whose captured token no longer matches
     * belongs to a superseded selection and is dropped.
     */
    private final AtomicInteger selectToken = new AtomicInteger();

    /**
     * Filters of the most recent load result paired with their theme strengths. It is set to null
     * when the loader finds no theme parameters, and then applyProgress() only moves the beauty
     * level.
     */
    public FilterSet loadedTheme;

    public CameraChangeThemePresenter(Context context, CameraBeautyViewNew beautyView) {
        this.context = context;
        this.beautyView = beautyView;
    }

    @Override
    public void onDestroy() {
        // Only the theme resources are created here, and applySelect() depends on themesRes being
        // set.
        themesRes = new CameraThemesRes(context);
    }

    @Override
    public void applySelect(boolean fromUser, int... values) {

        Log.i("devbug1", "actionSelect  1");

        // The token is taken before the lock, so a thread from an older selection still waiting on
        // FILTER_LOCK sees the newer value and returns without building.
        final int token = selectToken.incrementAndGet();
        synchronized (FILTER_LOCK) {
            beautyView.showLoading();
            // This runs under the lock so buffers are not released while a background build is
            // adding filters to the same group.
            CameraMakeUpFilterGroup.SharedInstance.getInstance().releaseBuffers();
        }

        // The reset runs both for a theme and for -1.
        resetMakeupStatus();
        // -1 means no theme. After the reset the chain is rebuilt and no loader is started.
        if (values[0] == -1) {
            RenderManager.getInstance().rebuildBeautyFilterAndNotify(beautyView);
            return;
        }

        // the theme filters are built off the main thread; the result is delivered on the main looper
        ThemeLoader loader = new ThemeLoader(context, themesRes, values[0], new ThemeLoadListener() {
            @Override
            public void onThemeLoaded(FilterSet filters) {
                // A newer selection has started since this one, so this result is ignored.
                if (token != selectToken.get()) {
                    return;
                }
                loadedTheme = filters;
                // A null result means buildFilters() found no ThemeParam for the index. Only the
                // loading indicator is dismissed.
                if (loadedTheme == null) {
                    beautyView.dismissLoading();
                    return;
                }
                // Every loaded theme starts at the midpoint: a plain filter with stored strength
                // 0.8 gets 0.8 * 50 / 100 = 0.4.
                applyProgress(50);

                RenderManager.getInstance().rebuildBeautyFilterAndNotify(beautyView);
            }
        });

        // Every selection starts its own thread; builds are serialized and only the latest
        // selection's callback is applied.
        final ThemeLoader themeLoader = loader;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (FILTER_LOCK) {
                    // The token is checked again once the lock is held. If another selection
                    // arrived while this thread waited, the thread returns without touching the
                    // filter group.
                    if (token != selectToken.get()) {
                        return;
                    }
                    themeLoader.run();
                }
            }
        }).start();
    }

    @Override
    public void onStart() {

    }

    @Override
    public void applyAdjust(boolean fromUser, int... values) {
        applyProgress(values[0]);
    }

    /**
     * Sets the view's level, then rescales each recorded filter that implements
     * FilterRatioAdjuster from its theme strength rather than from its current ratio.
     */
    public void applyProgress(int progress) {
        if (beautyView != null) {
            beautyView.setBeautyLevel(progress);
        }
        if (this.loadedTheme != null) {
            for (FilterEntry entry : this.loadedTheme.filters) {
                // Brow filters go through MathUtil.interpolate with bounds strength * 0.5 and
                // strength, so a brow at 0.6 uses bounds 0.3 and 0.6. Every other filter gets
                // strength * progress / 100, for example 0.6 * 75 / 100 = 0.45.
                if (entry.filter instanceof FilterRatioAdjuster) {
                    ((FilterRatioAdjuster) entry.filter).adjustRatio(
                            entry.filter instanceof CameraChangeBrowFilter ?
                                    MathUtil.interpolate(progress,
                                            entry.strength * 0.5f,
                                            entry.strength) :
                                    entry.strength * (progress / 100f));
                }
            }
        }

    }

    /**
     * Builds one theme's filters and reports them. applySelect() calls run() on its own thread
     * while holding FILTER_LOCK.
     */
    private static class ThemeLoader implements Runnable {
        public CameraThemesRes themesRes;
        public ThemeLoadListener callback;
        public FilterSet result;
        private Context context;

        private ThemeLoader(Context context, CameraThemesRes themesRes, int themeIndex, ThemeLoadListener callback) {
            this.context = context;
            this.themesRes = themesRes;
            this.themeIndex = themeIndex;
            this.callback = callback;
            // Starts empty. buildFilters() appends one entry for each adjustable filter it adds to
            // the group.
            this.result = new FilterSet(new ArrayList<FilterEntry>(), new ArrayList<Object>());
        }

        public int themeIndex;

        /**
         * Returns false only when the index has no ThemeParam. Each part is added only when
         * present, and the brows, eyeliner, eye shadow, eyelashes and blush also need their
         * resource file to exist. Each part's strength is its progress over 100, so progress 70
         * gives 0.7.
         */
        private boolean buildFilters() {

            ThemeParam temp = themesRes.getThemeParam(themeIndex);
            if (temp == null) {
                return false;
            }
            // Filters are added to the shared group directly from this thread as each one is
            // built.
            CameraMakeUpFilterGroup filterGroup = CameraMakeUpFilterGroup.SharedInstance.getInstance();

            final ThemeParam.EyebrowsBean eyebrows = temp.getEyebrows();
            if (eyebrows != null) {

                BrowParam browParam = null;
                // A read or parse failure is printed and leaves browParam null, which skips the
                // whole brow part.
                try {
                    browParam = JSON.parseObject(themesRes.readText(themeIndex, eyebrows.getParams_name()), BrowParam.class);
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                if (themesRes.fileExists(themeIndex, eyebrows.getRes_name()) && browParam != null) {

                    // A narrow-brow filter is added before the brow filter. It gets no
                    // FilterEntry, so applyProgress() never rescales it.
                    filterGroup.addFilter3(CameraFilterFactory.createNarrowBrowFilter(context));

                    CameraChangeBrowFilter browFilter = CameraFilterFactory.createBrowFilter(this.context);
                    browFilter.setMakeupColor(ColorUtils.parseColor(eyebrows.getColor(), 16));
                    // The brow bitmap is supplied as a generator capturing the index and resource
                    // name, not loaded in this method.
                    browFilter.setBitmapGenerator(new BitmapGenerator() {
                        @Override
                        public Bitmap generate() {
                            return themesRes.loadBitmap(themeIndex, eyebrows.getRes_name());
                        }
                    });
                    browFilter.applyBrowParam(browParam);
                    browFilter.setMakeupAlpha(1.f * eyebrows.getProgress() / 100);
                    filterGroup.addFilter3(browFilter);
                    result.filters.add(new FilterEntry(browFilter, 1.f * eyebrows.getProgress() / 100));
                }
            }

            // Lip color needs no resource file, only its color and progress fields.
            ThemeParam.LipcolorBean lipcolor = temp.getLipcolor();
            if (lipcolor != null) {
                final CameraChangeLipFilter lipFilter = CameraFilterFactory.createLipFilter(this.context);
                lipFilter.setLipstickColor(ColorUtils.parseColor(lipcolor.getColor(), 16));
                lipFilter.setRatio(1.f * lipcolor.getProgress() / 100);
                filterGroup.addFilter3(lipFilter);
                result.filters.add(new FilterEntry(lipFilter, 1.f * lipcolor.getProgress() / 100));
            }

            final ThemeParam.EyelineBean eyeline = temp.getEyeline();
            if (eyeline != null && themesRes.fileExists(themeIndex, eyeline.getRes_name())) {

                final CameraGPUImageEyeLineFilter eyeLineFilter = CameraFilterFactory.createEyeLineFilter(this.context);
                eyeLineFilter.setColorRgb(ColorUtils.parseColor(eyeline.getColor(), 16));

                eyeLineFilter.loadMask(new BitmapGenerator() {
                    @Override
                    public Bitmap generate() {
                        return themesRes.loadBitmap(themeIndex, eyeline.getRes_name());
                    }
                });

                eyeLineFilter.setMixCoef(1.f * eyeline.getProgress() / 100);

                filterGroup.addFilter3(eyeLineFilter);
                result.filters.add(new FilterEntry(eyeLineFilter, 1.f * eyeline.getProgress() / 100));
            }

            final ThemeParam.EyeshadowBean eyeshadow = temp.getEyeshadow();
            if (eyeshadow != null && themesRes.fileExists(themeIndex, eyeshadow.getRes_name())) {
                final CameraGPUImageEyeShadowFilter eyeShadowFilter = CameraFilterFactory.createEyeShadowFilter(this.context);
                eyeShadowFilter.setEyeShadowBitmap(new BitmapGenerator() {
                    @Override
                    public Bitmap generate() {
                        return themesRes.loadBitmap(themeIndex, eyeshadow.getRes_name());
                    }
                });
                eyeShadowFilter.setMixCoef(1.f * eyeshadow.getProgress() / 100);

                filterGroup.addFilter3(eyeShadowFilter);
                result.filters.add(new FilterEntry(eyeShadowFilter, 1.f * eyeshadow.getProgress() / 100));
            }

            final ThemeParam.EyelashBean eyelash = temp.getEyelash();
            if (eyelash != null && themesRes.fileExists(themeIndex, eyelash.getRes_name())) {
                final CameraGPUImageEyeLashFilter eyeLashFilter = CameraFilterFactory.createEyeLashFilter(this.context);
                eyeLashFilter.setColorRgb(ColorUtils.parseColor(eyelash.getColor(), 16));
                eyeLashFilter.loadMask(new BitmapGenerator() {
                    @Override
                    public Bitmap generate() {
                        return themesRes.loadBitmap(themeIndex, eyelash.getRes_name());
                    }
                });

                eyeLashFilter.setMixCoef(1.f * eyelash.getProgress() / 100);

                filterGroup.addFilter3(eyeLashFilter);
                result.filters.add(new FilterEntry(eyeLashFilter, 1.f * eyelash.getProgress() / 100));
            }

            final ThemeParam.BlushBean blush = temp.getBlush();
            if (blush != null && themesRes.fileExists(themeIndex, blush.getRes_name())) {
                final CameraGPUImageBlushFilter blushFilter = CameraFilterFactory.createBlushFilter(this.context);
                blushFilter.setBlushColor(ColorUtils.parseColor(blush.getColor(), 16));
                blushFilter.setBlushBitmap(new BitmapGenerator() {
                    @Override
                    public Bitmap generate() {
                        return themesRes.loadBitmap(themeIndex, blush.getRes_name());
                    }
                });

                blushFilter.setMixCoef(1.f * blush.getProgress() / 100);

                filterGroup.addFilter3(blushFilter);
                result.filters.add(new FilterEntry(blushFilter, 1.f * blush.getProgress() / 100));
            }

            return true;
        }

        @Override
        public void run() {
            // The outcome is posted to the main looper, so onThemeLoaded() runs on the main thread
            // although the build ran here. A failed build passes null.
            final boolean success = buildFilters();
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onThemeLoaded(result);
                        } else {
                            callback.onThemeLoaded(null);
                        }
                    }
                });
            }
        }
    }

    private interface ThemeLoadListener {
        void onThemeLoaded(FilterSet filters);
    }

    private static class FilterSet {
        public List<FilterEntry> filters;

        private FilterSet(List<FilterEntry> gpuDrawFilters, List<Object> generators) {
            this.filters = gpuDrawFilters;
        }
    }

    /**
     * One theme filter with the strength its theme gave it, which serves as the base for every
     * later rescale.
     */
    private static class FilterEntry {
        public GPUDrawFilter filter;
        public float strength;

        private FilterEntry(GPUDrawFilter filter, float strength) {
            this.filter = filter;
            this.strength = strength;
        }
    }

    /**
     * Resets the stored defaults of the makeup status groups before a new theme, or no theme, is
     * applied.
     */
    private void resetMakeupStatus() {
        CameraMakeupStatus.HueStatus.resetDefaults();
        CameraMakeupStatus.ContrastStatus.resetDefaults();
        CameraMakeupStatus.VignetteStatus.resetDefaults();

        CameraMakeupStatus.EyeLineStatus.resetDefaults();
        CameraMakeupStatus.EyelashStatus.resetDefaults();
        CameraMakeupStatus.LipGlossStatus.resetDefaults();
        CameraMakeupStatus.BlushStatus.resetDefaults();
        CameraMakeupStatus.GenderStatus.resetDefaults();

        CameraMakeupStatus.BlushStatus.resetDefaults();
        CameraMakeupStatus.ShadowStatus.resetDefaults();
        CameraMakeupStatus.FilterStatus.resetDefaults();
        CameraMakeupStatus.EyeStatus.resetDefaults();
        CameraMakeupStatus.EyeContactStatus.resetDefaults();
        CameraMakeupStatus.BrowStatus.resetDefaults();
        CameraMakeupStatus.ModeStatus.resetDefaults();
        CameraMakeupStatus.ToneStatus.resetDefaults();
        CameraMakeupStatus.WarmthStatus.resetDefaults();
        CameraMakeupStatus.SaturationStatus.resetDefaults();
        CameraMakeupStatus.BrightStatus.resetDefaults();
        CameraMakeupStatus.StickerStatus.resetDefaults();
    }


}
