/*
 * Loads a saved makeup theme on a worker thread and applies it to the editor view, scaling every
 * part of the theme with one intensity slider. A selection resets the shared filter group, the
 * touch controller and all per-part status, then starts a ThemeLoadTask. The task builds one
 * filter per part the theme defines, adds each to the shared MakeupFilterGroup and records it with
 * a base weight, then posts the result to the main looper. Each load increments loadGeneration, so
 * a callback from an older load is dropped. applyIntensity multiplies the stored weights by the
 * slider value and hands the filter group and touch controller to the view.
 */
package com.obvivex.libmakeup.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.d.Adjustable;
import com.obvivex.libbeautycommon.d.GroupFilter;
import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.touch.TouchHandler;
import com.obvivex.libbeautycommon.sticker.StickerItem;
import com.obvivex.libbeautycommon.mask.BitmapSource;
import com.obvivex.libbeautycommon.util.ColorUtils;
import com.obvivex.libbeautycommon.util.FaceGeometry;
import com.obvivex.libbeautycommon.view.FilterEditListener;
import com.obvivex.libmakeup.adapter2.ThemeProvider;
import com.obvivex.libmakeup.b.BlushFilter;
import com.obvivex.libmakeup.b.BrowMakeupFilter;
import com.obvivex.libmakeup.b.ContourFilter;
import com.obvivex.libmakeup.b.DeglossFilter;
import com.obvivex.libmakeup.b.EyeContactFilter;
import com.obvivex.libmakeup.b.EyeLineFilter;
import com.obvivex.libmakeup.b.EyeMakeupFilter;
import com.obvivex.libmakeup.b.EyeShadowFilter;
import com.obvivex.libmakeup.b.EyeshadowFilter;
import com.obvivex.libmakeup.b.FaceRatioFilter;
import com.obvivex.libmakeup.b.FaceSkinFilter;
import com.obvivex.libmakeup.b.FoundationFilter;
import com.obvivex.libmakeup.b.HairColorFilter;
import com.obvivex.libmakeup.b.LipstickFilter;
import com.obvivex.libmakeup.b.MakeupFilterGroup;
import com.obvivex.libmakeup.b.MakeupFilters;
import com.obvivex.libmakeup.b.SoftBlendFilter;
import com.obvivex.libmakeup.data.BrowParam;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.data.ThemeParam;
import com.obvivex.libmakeup.facealign.MakeupTouchController;
import com.obvivex.libmakeup.hint.MakeupStateChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class MakeupThemePresenter implements TouchHandler {
    private Context context;
    private FilterEditListener view;
    private ThemeProvider resourceLoader;
    /**
     * Result of the latest load that passed its generation check; null until a load finishes or
     * after a failed one.
     */
    private ThemeBundle themeResult;
    /**
     * Counter bumped at the start of every load; each callback compares it with the value it
     * captured, so only the newest load may write themeResult.
     */
    private int loadGeneration;

    public MakeupThemePresenter(Context context, FilterEditListener view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onEnd() {
        // resourceLoader is only assigned here, so the loads started by onSelectionChanged depend
        // on onEnd having run before it.
        resourceLoader = new ThemeProvider(context);
        // When no makeup part is applied but a theme position is still remembered, the theme is
        // rebuilt. This callback only stores the bundle and calls onCancel, without applying an
        // intensity.
        if (!MakeupStateChecker.hasAnyMakeup() && MakeupStatus.ThemeStatus.sCurSelectThemePos != -1) {
            view.onDismiss();
            final int generation = ++loadGeneration;
            new Thread(new ThemeLoadTask(context, resourceLoader, MakeupStatus.ThemeStatus.sCurSelectThemePos, new ThemeLoadCallback() {
                @Override
                public void onLoaded(ThemeBundle bundle) {
                    if (generation != loadGeneration) {
                        return;
                    }
                    themeResult = bundle;
                    view.onCancel();
                }
            })).start();
        }

        // The panel is shown only when the shared group holds at least one non-null filter.
        if(MakeupFilterGroup.Holder.get().getNonNullFilters().size()>0){
            view.onVisibilityChanged(true);
        }else{
            view.onVisibilityChanged(false);
        }

    }

    @Override
    public void onSelectionChanged(boolean isForced, int... selection) {
        // Shared state is cleared first, so the task constructor below, which runs on this thread,
        // reads the group and controller after the reset.
        MakeupFilterGroup.Holder.reset();
        MakeupTouchController.releaseInstance();
        resetMakeupStatus();
        // Incremented before the -1 check as well, so choosing "none" also invalidates any load
        // still running.
        final int generation = ++loadGeneration;

        // Position -1 means no theme: the unedited bitmap is restored and the view is cleared and
        // hidden.
        if (selection[0] == -1) {
            view.onBitmapSaved(BmpData.sFairBmp);
            view.onItemChecked(null, false);
            view.onVisibilityChanged(false);
            return;
        }

        view.onVisibilityChanged(true);
        view.onDismiss();
        new Thread(new ThemeLoadTask(context, resourceLoader, selection[0], new ThemeLoadCallback() {
            @Override
            public void onLoaded(ThemeBundle bundle) {
                if (generation != loadGeneration) {
                    return;
                }
                themeResult = bundle;
                // A null bundle means the load failed, either because no face was found, the theme
                // had no param, or the wait was interrupted.
                if (themeResult == null) {
                    view.onCancel();
                } else {
                    // A new theme starts at 60. For example, a lipstick saved at progress 80 has
                    // weight 0.8, which becomes 0.8 × 0.6 = 0.48.
                    applyIntensity(60);
                }
            }
        })).start();
    }

    @Override
    public void onFlagsChanged(boolean isForced, int... flags) {
        // flags[0] is the slider value, read as a 0–100 percentage of each stored weight.
        applyIntensity(flags[0]);
    }

    /**
     * Does nothing until a load has succeeded.
     */
    private void applyIntensity(int progress) {
        if (themeResult != null) {
            for (WeightedFilter effect : themeResult.effects) {
                // Only filters implementing Adjustable take an intensity. Brows go through
                // FaceGeometry.interpolate between half and full weight, and all other filters
                // scale linearly. For example, foundation saved at 100 has weight 0.15, which
                // gives 0.09 at progress 60.
                if (effect.filter instanceof Adjustable) {
                    ((Adjustable) effect.filter).setIntensity(effect.filter instanceof BrowMakeupFilter ?
                            FaceGeometry.interpolate(progress, effect.weight * 0.5f, effect.weight) :
                            effect.weight * (progress / 100f));
                }
            }
            for (AdjustItem adjust : themeResult.adjustments) {
                // Alpha is the progress fraction times the weight, truncated to int; progress 50
                // with weight 255 gives 127.
                adjust.target.setAlpha((int) ((progress / 100f) * adjust.weight));
            }
            view.onFilterSelected(themeResult.filterGroup);
            view.onItemChecked(themeResult.filterManager, false);
        }
    }

    /**
     * A theme filter paired with its base weight: the theme's saved progress divided by 100, times
     * a per-part factor.
     */
    private static class WeightedFilter {
        private GPUImageFilter filter;
        private float weight;

        private WeightedFilter(GPUImageFilter filter, float weight) {
            this.filter = filter;
            this.weight = weight;
        }
    }

    /**
     * A sticker whose alpha follows the slider, with weight as the alpha at progress 100.
     */
    private static class AdjustItem {
        private StickerItem target;
        private float weight;
    }

    /**
     * Everything one load produces. The view receives filterGroup and filterManager, and effects
     * and adjustments are kept so the slider can rescale them later.
     */
    private static class ThemeBundle {
        private GroupFilter filterGroup;
        private MakeupTouchController filterManager;

        private List<WeightedFilter> effects;    // 拆散后的 GPUImageFilter。
        private List<AdjustItem> adjustments;            // 拆散后的 StickerItem。

        private ThemeBundle(GroupFilter filterGroup, MakeupTouchController filterManager,
                            List<WeightedFilter> effects, List<AdjustItem> adjustments) {
            this.filterGroup = filterGroup;
            this.filterManager = filterManager;
            this.effects = effects;
            this.adjustments = adjustments;
        }
    }

    private interface ThemeLoadCallback {
        void onLoaded(ThemeBundle bundle);
    }

    /**
     * Builds a theme's filters off the main thread and reports the bundle back on the main thread.
     */
    private static class ThemeLoadTask implements Runnable {
        private Context context;
        private ThemeProvider resourceLoader;
        private int themePosition;
        private ThemeLoadCallback callback;
        private MakeupFilterGroup group;

        private ThemeBundle bundle;

        private ThemeLoadTask(Context context, ThemeProvider resourceLoader,
                              int themePosition, ThemeLoadCallback callback) {
            this.context = context;
            this.resourceLoader = resourceLoader;
            this.themePosition = themePosition;
            this.callback = callback;

            GroupFilter filterGroup = new GroupFilter(new ArrayList<GPUImageFilter>());
            MakeupTouchController filterManager = MakeupTouchController.getInstance(context);
            List<WeightedFilter> effects = new ArrayList<>();
            List<AdjustItem> adjustments = new ArrayList<>();
            this.bundle = new ThemeBundle(filterGroup, filterManager, effects, adjustments);
            this.group = MakeupFilterGroup.Holder.get();
        }

        /**
         * Returns false when no face data exists or the theme has no param. Otherwise it adds one
         * filter per present part to the shared group, copies them into the bundle and returns
         * true.
         */
        private boolean applyTheme() {
            // 检测人脸。
            if (FaceDataHolder.getInstance().getFaces() == null) {
                return false;
            }

            // 读取配置。
            ThemeParam param = resourceLoader.getParam(themePosition);
            if (param == null) {
                return false;
            }

            // 应用配置。
            final CountDownLatch latch = new CountDownLatch(3);
            final MakeupFilterGroup group = this.group;

            // 眉毛。
            final ThemeParam.EyebrowsBean eyebrows = param.getEyebrows();
            if (eyebrows != null) {
                BrowParam browParam = null;
                // A missing or malformed brow param file is only logged, which leaves browParam
                // null so brows are skipped.
                try {
                    // 加载眉毛微调参数。
                    String browParamString = resourceLoader.loadText(
                            themePosition, eyebrows.getParams_name());
                    browParam = JSON.parseObject(browParamString, BrowParam.class);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                // Brows need both the mask file and parsed params; otherwise the count is released
                // at once so await is not left waiting for it.
                if (resourceLoader.hasFile(themePosition, eyebrows.getRes_name()) && browParam != null) {
                    final BrowParam parsed = browParam;
                    MakeupFilters.applyBrowRemoval(context, new MakeupFilters.FilterCallback<BrowMakeupFilter>() {
                        @Override
                        public void onFilterReady(BrowMakeupFilter filter) {
                            // Colors in the theme are parsed as hexadecimal.
                            filter.setColor(ColorUtils.parseColor(eyebrows.getColor(), 16));
                            // The mask is supplied through a BitmapSource, so the bitmap is read
                            // from the theme only when the filter asks for it.
                            filter.setBrowMask(new BitmapSource() {
                                @Override
                                public Bitmap getBitmap() {
                                    return resourceLoader.loadBitmap(
                                            themePosition, eyebrows.getRes_name());
                                }
                            });
                            filter.adjustBrow(parsed);
                            group.addFilter(filter);
                            bundle.effects.add(new WeightedFilter(filter,
                                    (eyebrows.getProgress() / 100f) * 1.0f));
                            // Released only after the brow filter is added and recorded, so the
                            // copy after await includes it.
                            latch.countDown();
                        }
                    });
                } else {
                    latch.countDown();
                }
            } else {
                latch.countDown();
            }

            // 眼袋。
            final ThemeParam.EyebagBean eyebag = param.getEyebag();
            if (eyebag != null) {
                    // The eye-bag filter also arrives through a callback and releases its count
                    // once it is added.
                    MakeupFilters.applyPouchRemoval(context, new MakeupFilters.FilterCallback<FaceSkinFilter>() {
                        @Override
                        public void onFilterReady(FaceSkinFilter filter) {
                            group.addFilter(filter);
                            bundle.effects.add(new WeightedFilter(filter,
                                    (eyebag.getProgress() / 100f) * 1.0f));
                            latch.countDown();
                        }
                    });
            } else {
                latch.countDown();
            }

            // 口红。
            ThemeParam.LipcolorBean lipcolor = param.getLipcolor();
            if (lipcolor != null) {
                // Lipstick needs no mask file, only a color.
                LipstickFilter filter = MakeupFilters.createSmearLipstick(context);
                filter.setLipstickColor(ColorUtils.parseColor(lipcolor.getColor(), 16));
                group.addFilter(filter);
                bundle.effects.add(new WeightedFilter(
                        filter, (lipcolor.getProgress() / 100f) * 1.0f));

            }
            // 眼线。
            final ThemeParam.EyelineBean eyeline = param.getEyeline();
            // Mask-based parts (eyeline, eyeshadow, eyelash, eye color, blush, eyelid) are skipped
            // silently when their file is missing from the theme.
            if (eyeline != null && resourceLoader.hasFile(themePosition, eyeline.getRes_name())) {
                EyeLineFilter filter = MakeupFilters.createEyeline(context);
                filter.setLineColor(ColorUtils.parseColor(eyeline.getColor(), 16));
                filter.setMaskProvider(new BitmapSource() {
                    @Override
                    public Bitmap getBitmap() {
                        return resourceLoader.loadBitmap(themePosition, eyeline.getRes_name());
                    }
                });
                group.addFilter(filter);
                bundle.effects.add(new WeightedFilter(filter,
                        (eyeline.getProgress() / 100f) * 1.0f));
            }

            // 眼影。
            final ThemeParam.EyeshadowBean eyeshadow = param.getEyeshadow();
            if (eyeshadow != null && resourceLoader.hasFile(themePosition, eyeshadow.getRes_name())) {
                EyeShadowFilter filter = MakeupFilters.createEyebrow(context);
                filter.setMask(new BitmapSource() {
                    @Override
                    public Bitmap getBitmap() {
                        return resourceLoader.loadBitmap(themePosition, eyeshadow.getRes_name());
                    }
                });
                group.addFilter(filter);
                bundle.effects.add(new WeightedFilter(filter,
                        (eyeshadow.getProgress() / 100f) * 1.0f));
            }

            // 睫毛。
            final ThemeParam.EyelashBean eyelash = param.getEyelash();
            if (eyelash != null && resourceLoader.hasFile(themePosition, eyelash.getRes_name())) {
                EyeMakeupFilter filter = MakeupFilters.createEyelash(context);
                filter.setLineColor(ColorUtils.parseColor(eyelash.getColor(), 16));
                filter.setMaskProvider(new BitmapSource() {
                    @Override
                    public Bitmap getBitmap() {
                        return resourceLoader.loadBitmap(themePosition, eyelash.getRes_name());
                    }
                });
                group.addFilter(filter);
                bundle.effects.add(new WeightedFilter(filter,
                        (eyelash.getProgress() / 100f) * 1.0f));
            }

            // 肤色。
            ThemeParam.FoundationBean foundation = param.getFoundation();
            if (foundation != null) {
                FoundationFilter filter = MakeupFilters.createSmearFoundation(context);
                filter.setFoundationColor(ColorUtils.parseColor(foundation.getColor(), 16));
                group.addFilter(filter);
                bundle.effects.add(new WeightedFilter(
                        filter, (foundation.getProgress() / 100f) * 0.15f));
            }

            // 眼睛颜色。
            ThemeParam.EyecolorBean eyecolor = param.getEyecolor();
            if (eyecolor != null && resourceLoader.hasFile(themePosition, eyecolor.getRes_name())) {
                EyeContactFilter filter = MakeupFilters.createHighlight(context);
                filter.setMask2(new BitmapSource() {
                    @Override
                    public Bitmap getBitmap() {
                        return resourceLoader.loadBitmap(themePosition, eyecolor.getRes_name());
                    }
                });
                group.addFilter(filter);
                bundle.effects.add(new WeightedFilter(
                        filter, (eyecolor.getProgress() / 100f) * 1.3f));
            }

            // 腮红。
            ThemeParam.BlushBean blush = param.getBlush();
            if (blush != null && resourceLoader.hasFile(themePosition, blush.getRes_name())) {
                BlushFilter filter = MakeupFilters.createBlush(context);
                filter.setBlushColor(ColorUtils.parseColor(blush.getColor(), 16));
                filter.setMaskProvider(new BitmapSource() {
                    @Override
                    public Bitmap getBitmap() {
                        return resourceLoader.loadBitmap(themePosition, blush.getRes_name());
                    }
                });
                group.addFilter(filter);
                bundle.effects.add(new WeightedFilter(
                        filter, (blush.getProgress() / 100f) * 1.0f));
            }

            // 改变头发颜色。
            ThemeParam.HaircolorBean haircolor = param.getHaircolor();
            // Hair color is added to the group but not recorded in effects, so the slider never
            // changes its strength.
            if (haircolor != null) {
                HairColorFilter filter = MakeupFilters.createHairColor(context);
                filter.setHairColor(ColorUtils.parseColor(haircolor.getColor(), 16));
                group.addFilter(filter);
            }

            // 阴影轮廓。
            ThemeParam.ContourBean contour = param.getContour();
            // Contour needs both the contour mask and the highlight mask to be present.
            if (contour != null &&
                    resourceLoader.hasFile(themePosition, contour.getContour_name()) &&
                    resourceLoader.hasFile(themePosition, contour.getHighlight_name())) {
                ContourFilter filter = MakeupFilters.createSkinMask(context);
                filter.setContourMask(new BitmapSource() {
                    @Override
                    public Bitmap getBitmap() {
                        return resourceLoader.loadBitmap(themePosition, contour.getContour_name());
                    }
                });
                filter.setHighlightMask(new BitmapSource() {
                    @Override
                    public Bitmap getBitmap() {
                        return resourceLoader.loadBitmap(themePosition, contour.getHighlight_name());
                    }
                });
                group.addFilter(filter);
                bundle.effects.add(new WeightedFilter(filter,
                        (contour.getProgress() / 100f) * 0.70f));
            }

            // 鼻影。
            ThemeParam.NoseshadowBean noseshadow = param.getNoseshadow();
            if (noseshadow != null) {
                FaceRatioFilter filter = MakeupFilters.createNoseShadow(context);
                group.addFilter(filter);
                bundle.effects.add(new WeightedFilter(
                        filter, (noseshadow.getProgress() / 100f) * 0.11f));
            }

            // 牙齿美白。
            ThemeParam.TeethBean teeth = param.getTeeth();
            if (teeth != null) {
                SoftBlendFilter filter = MakeupFilters.createTeethWhitening(context);
                group.addFilter(filter);
                bundle.effects.add(new WeightedFilter(
                        filter, (teeth.getProgress() / 100f) * 0.35f));
            }

            // 祛油去光。
            ThemeParam.OilfreeBean oilfree = param.getOilfree();
            if (oilfree != null) {
                DeglossFilter filter = MakeupFilters.createDegloss(context);
                group.addFilter(filter);
                bundle.effects.add(new WeightedFilter(
                        filter, (oilfree.getProgress() / 100f) * 0.34f));
            }

            // 眼皮。
            final ThemeParam.EyelidBean eyelid = param.getEyelid();
            if (eyelid != null && resourceLoader.hasFile(themePosition, eyelid.getRes_name())) {
                EyeshadowFilter filter = MakeupFilters.createEyelid(context);
                filter.setMask(new BitmapSource() {
                        @Override
                        public Bitmap getBitmap() {
                            return resourceLoader.loadBitmap(themePosition, eyelid.getRes_name());
                        }
                    });
                group.addFilter(filter);
                bundle.effects.add(new WeightedFilter(
                    filter, (eyelid.getProgress() / 100f) * 1.0f));
            }
            // Third count, released after every synchronous part has been added.
            latch.countDown();

            try {
                latch.await();

                // Every filter now in the shared group, in group order, is copied into the
                // bundle's GroupFilter that the view receives.
                for (GPUImageFilter filter : group.getFilters()) {
                    bundle.filterGroup.addFilter(filter);
                }

                return true;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Reached only when the wait is interrupted; the load then reports failure.
            return false;
        }

        @Override
        public void run() {
            final boolean success = applyTheme();
            if (callback != null) {
                // The callback is posted to the main looper so it can touch the view. Failure is
                // reported as a null bundle, which the presenter treats as cancel.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onLoaded(bundle);
                        } else {
                            callback.onLoaded(null);
                        }
                    }
                });
            }
        }
    }

    /**
     * Clears every per-part status holder so that part settings from before the theme change are
     * not carried into the new one.
     */
    private void resetMakeupStatus() {
        MakeupStatus.FoundationStatus.resetStatus();
        MakeupStatus.LipStickStatus.resetStatus();
        MakeupStatus.EyeShadowStatus.resetStatus();
        MakeupStatus.EyeLineStatus.resetStatus();
        MakeupStatus.EyeLashStatus.resetStatus();
        MakeupStatus.EyeLidStatus.resetStatus();
        MakeupStatus.BlushStatus.resetStatus();
        MakeupStatus.WigStatus.resetStatus();
        MakeupStatus.HairColorStatus.resetStatus();
        MakeupStatus.NoseShadowStatus.resetStatus();
        MakeupStatus.DeGlossStatus.resetStatus();
        MakeupStatus.StereoFaceStatus.resetStatus();
        MakeupStatus.EyeContactStatus.resetStatus();
        MakeupStatus.BrowStatus.resetStatus();
        MakeupStatus.WhiteToothStatus.resetStatus();
        MakeupStatus.RemovePouchStatus.resetStatus();
        MakeupStatus.EyewearStatus.resetStatus();
        MakeupStatus.HatStatus.resetStatus();
        MakeupStatus.NecklaceStatus.resetStatus();
        MakeupStatus.EarringStatus.resetStatus();
    }
}
