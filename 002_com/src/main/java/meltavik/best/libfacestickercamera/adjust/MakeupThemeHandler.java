/*
 * Applies a whole makeup theme at once and scales it with one slider. Each selection shows a
 * loader, bumps a token, and clears the makeup filters and per-part statuses. For -1 it then
 * rebuilds the renderer. For any other id it starts a worker thread that runs ThemeLoadTask under
 * FILTER_LOCK. That task reads the theme's ThemeParam, creates a filter for each part present
 * (brow, lipstick, eyeliner, eyeshadow, eyelash, blush), places each one in the FilterChain, and
 * records its base intensity. The result is posted to the main looper, where the callback stores
 * it, applies a progress of 50 and rebuilds the renderer; onFlagsChanged later rescales the same
 * recorded effects. onEnd must run before any selection so that themeResources exists.
 */
package meltavik.best.libfacestickercamera.adjust;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.eye.BlushFilter;
import meltavik.best.libfacestickercamera.eye.BrowFilter;
import meltavik.best.libfacestickercamera.eye.CameraLipstickFilter;
import meltavik.best.libfacestickercamera.eye.EyelashFilter;
import meltavik.best.libfacestickercamera.eye.EyelineFilter;
import meltavik.best.libfacestickercamera.eye.EyeshadowFilter;
import meltavik.best.libfacestickercamera.eye.FilterChain;
import meltavik.best.libfacestickercamera.eye.MakeupFilterFactory;
import meltavik.best.libfacestickercamera.render.camera.RenderManager2;
import meltavik.best.libfacestickercamera.resource.theme.ThemeResourceLoader;
import meltavik.best.libfacestickercamera.view.BeautyViewImp;

import com.alibaba.fastjson.JSON;
import com.obvivex.libbeautycommon.d.Adjustable;
import com.obvivex.libbeautycommon.d.GlFilter;
import com.obvivex.libbeautycommon.touch.TouchHandler;
import com.obvivex.libbeautycommon.mask.BitmapSource;
import com.obvivex.libbeautycommon.util.ColorUtils;
import com.obvivex.libbeautycommon.util.FaceGeometry;
import com.obvivex.libmakeup.data.BrowParam;
import com.obvivex.libmakeup.data.ThemeParam;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 主题美妆处理
 */
public class MakeupThemeHandler implements TouchHandler {
    private ThemeResourceLoader themeResources;
    private Context context;
    private BeautyViewImp view;
    /**
     * Holds the effects from the latest adopted load; it is null when the last load failed, and
     * applyProgress then only updates the view.
     */
    private MakeupResult themeResult;

    // Guards the shared filter chain between resets and theme builds.
    private static final Object FILTER_LOCK = new Object();
    /**
     * Each selection takes a new token. Worker threads and callbacks compare the token they
     * captured with the current one and drop stale work. For example, if A gets token 1 and B gets
     * token 2 before A's thread has the lock, A's thread sees 1 ≠ 2 and returns without building.
     */
    private final AtomicInteger selectToken = new AtomicInteger();

    public MakeupThemeHandler(Context context, BeautyViewImp view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onEnd() {
        themeResources = new ThemeResourceLoader(context);
    }

    @Override
    public void onSelectionChanged(boolean dragging, int... flags) {
        Log.i("devbug1", "actionSelect  1");
        view.showLoading();
        // The makeup filters and every per-part makeup status are cleared before anything else, so any
        // selection, including -1, starts from a blank makeup state.
        final int token = selectToken.incrementAndGet();
        // Removal waits for the lock, so if an older theme is still being built, its filters are
        // already in the chain when they are cleared here.
        synchronized (FILTER_LOCK) {
            FilterChain.Holder.getInstance().removeMakeupFilters();
        }
        resetMakeupStatus();
        if (flags[0] == -1) {
            //取消主题
            RenderManager2.getInstance().rebuildBeautyFilterFor(view);
            return;
        }
        //应用主题
        ThemeLoadTask themeLoadTask = new ThemeLoadTask(context, themeResources, flags[0], new ResultCallback() {
            @Override
            public void onLoaded(MakeupResult result) {
                // A load that finished after a newer selection is not adopted, so its effects are
                // never rescaled by the slider.
                if (token != selectToken.get()) {
                    return;
                }
                themeResult = result;
                if (themeResult == null) {
                    view.showError();
                } else {
                    // Starts at the slider midpoint: a non-brow effect with base intensity 0.8 is
                    // set to 0.4.
                    applyProgress(50);
                    RenderManager2.getInstance().rebuildBeautyFilterFor(view);
                }
            }
        });
        // Loading runs on a new thread. The callback is posted back to the main looper, so
        // onLoaded and themeResult updates happen on the UI thread. Builds are serialized and only
        // the latest selection's callback is applied.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (FILTER_LOCK) {
                    if (token != selectToken.get()) {
                        return;
                    }
                    // The task builds the filters while the lock is held, then posts its callback
                    // to the main thread.
                    themeLoadTask.run();
                }
            }
        }).start();
    }

    @Override
    public void onFlagsChanged(boolean dragging, int... flags) {
        applyProgress(flags[0]);
    }

    @Override
    public void onStart() {

    }

    /**
     * progress is a 0–100 slider value. Non-brow effects scale linearly, so base 0.6 at progress
     * 25 gives 0.15. Brow effects go through FaceGeometry.interpolate with half and full base
     * intensity as its bounds.
     */
    private void applyProgress(int progress) {
        if (view != null) {
            view.setProgress(progress);
        }
        if (themeResult != null) {
            for (AppliedEffect item : themeResult.effects) {
                if (item.effect instanceof Adjustable) {
                    //如果是眉毛效果，给一个适中的范围值
                    ((Adjustable) item.effect).setIntensity(item.effect instanceof BrowFilter ? FaceGeometry.interpolate(progress, item.intensity * 0.5f, item.intensity) : item.intensity * (progress / 100f));
                }
            }
        }
    }

    /**
     * Clears the per-part makeup statuses so that no earlier manual adjustment carries over to a
     * new theme; brightness and GrainStatus are not touched here.
     */
    private void resetMakeupStatus() {
        CameraMakeupStatus.BrowStatus.resetDefaults();
        CameraMakeupStatus.ContrastStatus.resetDefaults();
        CameraMakeupStatus.EyeLineStatus.resetDefaults();
        CameraMakeupStatus.VignetteStatus.resetDefaults();
        CameraMakeupStatus.EyelashStatus.resetDefaults();
        CameraMakeupStatus.BlushStatus.resetDefaults();
        CameraMakeupStatus.narrowBrowStatus.reset();
        CameraMakeupStatus.browLayerStatus.reset();
        CameraMakeupStatus.EyeContactStatus.resetDefaults();
        CameraMakeupStatus.lipstickTintStatus.reset();

        CameraMakeupStatus.browColorStatus.reset();
        CameraMakeupStatus.blushColorStatus.reset();
        CameraMakeupStatus.eyeshadowColorStatus.reset();
        CameraMakeupStatus.browShapeStatus.reset();
        CameraMakeupStatus.eyelashColorStatus.reset();
        CameraMakeupStatus.blushTintStatus.reset();
        CameraMakeupStatus.eyelinerColorStatus.reset();
        CameraMakeupStatus.lipstickShineStatus.reset();
        CameraMakeupStatus.browTintStatus.reset();
        CameraMakeupStatus.eyeContactBrightStatus.reset();
    }

    /**
     * 异步主题加载任务
     */
    private static class ThemeLoadTask implements Runnable {
        private Context context;
        private ThemeResourceLoader resources;
        private int themeId;
        private MakeupResult result;
        private ResultCallback callback;

        /**
         * The result list starts empty and is filled by loadTheme on the worker thread; it is
         * handed back through the callback.
         */
        private ThemeLoadTask(Context context, ThemeResourceLoader resources, int themeId, ResultCallback callback) {
            this.context = context;
            this.resources = resources;
            this.themeId = themeId;
            this.callback = callback;
            result = new MakeupResult(new ArrayList<AppliedEffect>(), new ArrayList<Object>());
        }

        /**
         * Returns false only when the theme id has no ThemeParam. Each part is optional and is
         * skipped when its bean or resource file is missing, so true can come back with an empty
         * effects list.
         */
        private boolean loadTheme() {
            ThemeParam theme = resources.getThemeParam(themeId);
            if (theme == null) {
                //没有这个主题内容
                return false;
            }
            // Filters go straight into the shared chain from the worker thread; the caller holds
            // FILTER_LOCK throughout.
            FilterChain effectMgr = FilterChain.Holder.getInstance();
            //获取眉毛主题
            ThemeParam.EyebrowsBean eyebrowsItem = theme.getEyebrows();
            if (eyebrowsItem != null) {
                BrowParam special = null;
                try {
                    // The returned string is parsed as BrowParam JSON; if parsing throws, special
                    // stays null and the brow part is skipped.
                    String jsonText = resources.getFilePath(themeId, eyebrowsItem.getParams_name());
                    special = JSON.parseObject(jsonText, BrowParam.class);
                } catch (Throwable thr) {
                    thr.printStackTrace();
                }
                // The brow part needs both its image resource and parsed parameters.
                if (resources.exists(themeId, eyebrowsItem.getRes_name()) && special != null) {
                    // The narrow-brow filter is placed before the brow filter and is not recorded
                    // in result, so the slider does not rescale it.
                    effectMgr.placeFilter(MakeupFilterFactory.createNarrowBrowFilter(context));

                    BrowFilter browFilter = MakeupFilterFactory.createBrowFilter(context);
                    // The theme's color string is parsed with radix 16.
                    float[] brownColor = ColorUtils.parseColor(eyebrowsItem.getColor(), 16);
                    browFilter.setOverlayColor(brownColor);

                    //现在要换成这个资源
                    browFilter.setMaskSource(new BitmapSource() {
                        @Override
                        public Bitmap getBitmap() {
                            return resources.getBitmap(themeId, eyebrowsItem.getRes_name());
                        }
                    });
                    //设置缩放比例
                    browFilter.updateBrowParam(special);
                    float browDefaultProgress = 1.0f;
                    // A factor of 1.0 leaves the theme value unchanged: a theme progress of 70
                    // gives an alpha of 0.7, and the same 0.7 is recorded as the slider's
                    // full-scale intensity.
                    browFilter.setBlendAlpha(eyebrowsItem.getProgress() / 100f * browDefaultProgress);
                    //放进effect里
                    effectMgr.placeFilter(browFilter);
                    result.effects.add(new AppliedEffect(browFilter, eyebrowsItem.getProgress() / 100f * browDefaultProgress));
                }
            }
            //获取口红效果
            ThemeParam.LipcolorBean lipstickItem = theme.getLipcolor();
            // Unlike the other parts, lipstick needs no resource file, only a non-null bean.
            if (lipstickItem != null) {
                CameraLipstickFilter lipstickFilter = MakeupFilterFactory.createLipstickFilter(context);
                lipstickFilter.setLipstickColor(ColorUtils.parseColor(lipstickItem.getColor(), 16));
                //颜色深浅比例
                float lipstickDefaultProgress = 1.0f;
                lipstickFilter.setRatio(lipstickItem.getProgress() / 100f * lipstickDefaultProgress);
                effectMgr.placeFilter(lipstickFilter);
                result.effects.add(new AppliedEffect(lipstickFilter, lipstickItem.getProgress() / 100f * lipstickDefaultProgress));
            }
            //获取眼线效果
            ThemeParam.EyelineBean eyeLineItem = theme.getEyeline();
            // Eyeliner is applied only when its mask resource exists; the recorded intensity is
            // the theme progress divided by 100.
            if (eyeLineItem != null && resources.exists(themeId, eyeLineItem.getRes_name())) {
                EyelineFilter eyeLineFilter = MakeupFilterFactory.createEyelinerFilter(context);
                eyeLineFilter.setColor(ColorUtils.parseColor(eyeLineItem.getColor(), 16));

                eyeLineFilter.setMask(new BitmapSource() {
                    @Override
                    public Bitmap getBitmap() {
                        return resources.getBitmap(themeId, eyeLineItem.getRes_name());
                    }
                });

                float mixcoef = 1.0f;
                eyeLineFilter.setMixCoef(eyeLineItem.getProgress() / 100f * mixcoef);
                effectMgr.placeFilter(eyeLineFilter);
                result.effects.add(new AppliedEffect(eyeLineFilter, eyeLineItem.getProgress() / 100f * mixcoef));
            }
            //获取眼影效果
            ThemeParam.EyeshadowBean eyeshadowItem = theme.getEyeshadow();
            // Eyeshadow takes a mask and a mix coefficient but no color.
            if (eyeshadowItem != null && resources.exists(themeId, eyeshadowItem.getRes_name())) {
                EyeshadowFilter eyeshadowFilter = MakeupFilterFactory.createEyeshadowFilter(context);

                eyeshadowFilter.setMask(new BitmapSource() {
                    @Override
                    public Bitmap getBitmap() {
                        return resources.getBitmap(themeId, eyeshadowItem.getRes_name());
                    }
                });
                float mixcoef = 1.0f;

                eyeshadowFilter.setMixCoef(eyeshadowItem.getProgress() / 100f * mixcoef);
                effectMgr.placeFilter(eyeshadowFilter);
                result.effects.add(new AppliedEffect(eyeshadowFilter, eyeshadowItem.getProgress() / 100f * mixcoef));
            }
            //获取睫毛效果
            ThemeParam.EyelashBean eyelashItem = theme.getEyelash();
            // Eyelash follows the eyeliner pattern: a color, a lazily supplied mask, and a mix
            // coefficient taken from the theme progress.
            if (eyelashItem != null && resources.exists(themeId, eyelashItem.getRes_name())) {
                EyelashFilter eyelashFilter = MakeupFilterFactory.createEyelashFilter(context);
                float[] eyebashColor = ColorUtils.parseColor(eyelashItem.getColor(), 16);
                eyelashFilter.setColor(eyebashColor);

                eyelashFilter.setMask(new BitmapSource() {
                    @Override
                    public Bitmap getBitmap() {
                        return resources.getBitmap(themeId, eyelashItem.getRes_name());
                    }
                });

                float mixcoef = 1.0f;
                eyelashFilter.setMixCoef(eyelashItem.getProgress() / 100f * mixcoef);

                effectMgr.placeFilter(eyelashFilter);

                result.effects.add(new AppliedEffect(eyelashFilter, eyelashItem.getProgress() / 100f * mixcoef));
            }

            //获取腮红效果
            ThemeParam.BlushBean blushItem = theme.getBlush();
            // Blush is the last part placed, so it follows the other theme filters in the chain.
            if (blushItem != null && resources.exists(themeId, blushItem.getRes_name())) {
                final BlushFilter blushFilter = MakeupFilterFactory.createBlushFilter(context);
                //设置腮红颜色

                float[] blushColor = ColorUtils.parseColor(blushItem.getColor(), 16);
                blushFilter.setBlushColor(blushColor);
                //设置资源
                blushFilter.setBitmapProvider(new BitmapSource() {
                    @Override
                    public Bitmap getBitmap() {
                        return resources.getBitmap(themeId, blushItem.getRes_name());
                    }
                });
                //设置腮红深浅
                float blushDefaultProgress = 1.0f;
                blushFilter.setMixturePercent(blushItem.getProgress() / 100f * blushDefaultProgress);
                effectMgr.placeFilter(blushFilter);
                result.effects.add(new AppliedEffect(blushFilter, blushItem.getProgress() / 100f * blushDefaultProgress));
            }
            return true;
        }

        @Override
        public void run() {
            // loadTheme runs on the calling worker thread. Posting through a main-looper Handler
            // moves the callback onto the UI thread.
            final boolean loaded = loadTheme();
            if (callback != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed load delivers null, which the selection callback turns into
                        // view.showError.
                        if (loaded) {
                            callback.onLoaded(result);
                        } else {
                            callback.onLoaded(null);
                        }
                    }
                });
            }
        }
    }

    private interface ResultCallback {
        void onLoaded(MakeupResult resultes);
    }

    /**
     * 效果加载后的工作产物
     */
    private static class MakeupResult {
        // 经过操作后的结果
        private List<AppliedEffect> effects;

        /**
         * Only the effects list is stored; the second argument is not kept.
         */
        private MakeupResult(List<AppliedEffect> effects, List<Object> localResources) {
            this.effects = effects;
        }
    }

    /**
     * 加载的结果
     */
    private static class AppliedEffect {
        private GlFilter effect;
        /**
         * Base intensity from the theme, used as the value at slider 100 when applyProgress
         * rescales the effect.
         */
        private float intensity;

        private AppliedEffect(GlFilter effect, float intensity) {
            this.effect = effect;
            this.intensity = intensity;
        }
    }
}
