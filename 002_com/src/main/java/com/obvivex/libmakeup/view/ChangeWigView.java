/*
 * Wig panel with a strip of wig thumbnails, a strip of wig colors and two vertical seek bars for
 * the color ratio and the wig ratio. It also has a store overlay with more hair styles, which is
 * created the first time it opens. Each selection and progress value is written to the static
 * fields of MakeupStatus.WigStatus, and each change is pushed to wigController through
 * onSelectionChanged or onFlagsChanged. syncWithStatus reads those fields back to rebuild the
 * panel. A thumb pick and a store pick exclude each other: choosing one sets the other's position
 * to -1, which is also the "none" value for wig and color and shows as list position 0.
 * setWigController must be called before any list, seek bar, store or detach event reaches this
 * view, and the store paths cast the controller to WigMakeupPresenter.
 */
package com.obvivex.libmakeup.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvivex.libbeautycommon.touch.TouchView;
import com.obvivex.libbeautycommon.view.FilterEditListener;
import com.obvivex.libbeautycommon.view.VerticalSeekBar;
import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.adapter.RectangleListAdapter;
import com.obvivex.libmakeup.adapter.StyleListAdapter;
import com.obvivex.libmakeup.adapter.WigColorListAdapter;
import com.obvivex.libmakeup.adapter.WigStoreAdapter;
import com.obvivex.libmakeup.adapter2.HairStyleProvider;
import com.obvivex.libmakeup.adapter2.WigColorProvider;
import com.obvivex.libmakeup.adapter2.WigProvider;
import com.obvivex.libmakeup.adapter2.WigThumbProvider;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.data.WBMaterialResStorage;
import com.obvivex.libmakeup.facealign.MakeupTouchController;
import com.obvivex.libmakeup.hint.HintViews;
import com.obvivex.libmakeup.hint.ViewAnimations;
import com.obvivex.libmakeup.presenter.WigMakeupPresenter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.umeng.analytics.MobclickAgent;

/**
 * The view itself receives thumb clicks, color clicks, and store picks and download results.
 */
public class ChangeWigView extends FrameLayout
        implements RectangleListAdapter.OnRectangleClickListener, WigColorListAdapter.OnWigColorClickListener, WigStoreAdapter.WigSelectionListener {
    /**
     * Set through setWigController, not in the constructor, so it is null while initViews runs.
     */
    private TouchView wigController;

    private VerticalSeekBar colorSeekBar;
    private VerticalSeekBar ratioSeekBar;

    private RectangleListAdapter thumbAdapter;
    private WigColorListAdapter colorAdapter;
    private RecyclerView thumbRecyclerView;
    private RecyclerView colorRecyclerView;
    private View touchMaskView;

    // When false, the next progress callback comes from a programmatic setProgress and is skipped once.
    private boolean ignoreRatioEvent = true;
    /**
     * Same skip-once rule as ignoreRatioEvent, for colorSeekBar; only syncWithStatus sets it
     * false.
     */
    private boolean ignoreColorEvent = true;
    /**
     * Per instance, so a new ChangeWigView can show the adjust hint again.
     */
    private boolean hasShownHint;
    /**
     * Read in onAttachedToWindow: when true the store opens on attach instead of the one-time
     * store hint.
     */
    private boolean autoPopWigStore;
    /**
     * Stays null until showWigStore first runs, which is why hideWigStore, closeWigStore and
     * isWigStoreShowing check it.
     */
    private WigStoreView wigStoreView;
    /**
     * Host for the store overlay and the adjust hint; its height is also the start offset of the
     * store's slide-in.
     */
    private ViewGroup parentContainer;
    public OnCreateWigStoreListener createWigStoreListener;
    public StyleListAdapter.OnProgressListener downloadAdListener;

    /**
     * Receives each download result that the store reports to onDownloadResult.
     */
    public WigStoreAdapter.WigDownloadListener wigStoreDownloadListener;

    public interface OnCreateWigStoreListener {
        void onCreate();
    }

    public void setCreateWigStoreListener(OnCreateWigStoreListener listener) {
        this.createWigStoreListener = listener;
    }

    public void setOnClickDownloadADProgressListener(StyleListAdapter.OnProgressListener listener) {
        this.downloadAdListener = listener;
    }

    public void setOnClickWigStoreDownloadADProgressListener(WigStoreAdapter.WigDownloadListener listener) {
        this.wigStoreDownloadListener = listener;
    }

    /**
     * initViews runs here and already reads MakeupStatus, so the static wig state must be in place
     * before construction.
     */
    public ChangeWigView(Context context, FilterEditListener viewConfig, ViewGroup parent) {
        super(context);
        this.viewConfig = viewConfig;
        this.parentContainer = parent;
        initViews();
    }

    /**
     * Only passed on to the WigStoreView created in showWigStore.
     */
    private FilterEditListener viewConfig;

    /**
     * The seek bar listeners are attached before syncWithStatus runs. As a result, the setProgress
     * calls there go through the listeners, which drop those callbacks because syncWithStatus has
     * set the ignore flags to false.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_wig, this, true);

        colorSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_wig_color_ratio);
        ratioSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_wig_ratio);
        // One label serves both seek bars: it appears with the value while a bar moves and is
        // hidden when tracking stops.
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);

        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A hidden bar (no wig chosen) never reaches the controller, and its ignore flag
                // is left untouched.
                if (colorSeekBar.getVisibility() == View.VISIBLE) {
                    // False means this callback is the echo of a programmatic setProgress: the
                    // flag is restored and the value is neither shown nor sent.
                    if (!ignoreColorEvent) {
                        ignoreColorEvent = true;
                        return;
                    }
                    if (progressText.getVisibility() != View.VISIBLE) {
                        progressText.setVisibility(View.VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                    // Saved statically so syncWithStatus can restore the bar to this value later.
                    MakeupStatus.WigStatus.sCurWigColorProgress = progress;
                    wigController.onFlagsChanged(true, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // A second listener that VerticalSeekBar provides; it is used here only to hide the value
        // label when tracking ends.
        colorSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.TouchTrackingListener() {
            @Override
            public void onStopTracking(VerticalSeekBar seekBar) {
                progressText.setVisibility(View.GONE);
            }

            @Override
            public void onStartTracking(VerticalSeekBar seekBar) {
            }
        });

        ratioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (ratioSeekBar.getVisibility() == View.VISIBLE) {
                    if (!ignoreRatioEvent) {
                        ignoreRatioEvent = true;
                        return;
                    }

                    if (progressText.getVisibility() != View.VISIBLE) {
                        progressText.setVisibility(View.VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                    // Ratio changes go to the same onFlagsChanged, with -2 before the progress
                    // value, whereas color changes pass the progress alone.
                    MakeupStatus.WigStatus.sCurWigProgress = progress;
                    wigController.onFlagsChanged(true, -2, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        ratioSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.TouchTrackingListener() {
            @Override
            public void onStopTracking(VerticalSeekBar seekBar) {
                progressText.setVisibility(View.GONE);
            }

            @Override
            public void onStartTracking(VerticalSeekBar seekBar) {
            }
        });

        // The store button logs analytics events before opening the store.
        findViewById(R.id.iv_wig_store).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "A_MakeupMain_Event", "hairstylestore");
                MobclickAgent.onEvent(getContext(), "A_HairStyleStore_Event", "oncreate");
                FirebaseAnalytics.getInstance(getContext()).logEvent("Enter_HairStyleStore", null);
                showWigStore();
            }
        });

        initRecyclerViews();
        // Must follow initRecyclerViews, since syncWithStatus drives the adapters and recycler
        // views created there.
        syncWithStatus();

        // The adjust hint shows at most once per view instance, on the first deselection.
        // onDetachedFromWindow passes null to this same setSelectionListener call.
        MakeupTouchController.getInstance(getContext()).setSelectionListener(new MakeupTouchController.SelectionListener() {
            @Override
            public void onSelectionChanged(boolean selected) {
                // Only a deselection triggers the hint, and hasShownHint keeps it to the first
                // one.
                if (!selected && !hasShownHint) {
                    hasShownHint = true;
                    HintViews.showWigAdjustHint(getContext(), parentContainer);
                }
            }
        });
    }


    /**
     * The store view is created once and added to parentContainer, and createWigStoreListener
     * fires only on that first creation. Every open switches the loader to hair styles for the
     * current gender, and onItemClicked and closeWigStore switch it back to WigProvider.
     */
    private void showWigStore() {
        if (wigStoreView == null) {
            wigStoreView = new WigStoreView(getContext(), (WigMakeupPresenter) wigController, viewConfig);
            parentContainer.addView(wigStoreView);
            wigStoreView.setOnWigStoreItemSelectListener(this);
            if (createWigStoreListener != null) {
                createWigStoreListener.onCreate();
            }
        }
        ((WigMakeupPresenter) wigController).setWigLoader(new HairStyleProvider(getContext(), MakeupStatus.WigStatus.sCurGender));
        wigStoreView.setVisibility(VISIBLE);
        wigStoreView.refreshAdapter();

        // The store starts offset down by the container's height and slides up to its place over
        // 300 ms. With a 1200 px container, it starts at y+1200 and ends at y+0; before layout the
        // height is 0 and no slide is visible.
        TranslateAnimation animation = new TranslateAnimation(0, 0, parentContainer.getHeight(), 0);
        animation.setDuration(300);
        wigStoreView.setAnimation(animation);
        animation.start();
    }

    private void initRecyclerViews() {
        thumbRecyclerView = (RecyclerView) findViewById(R.id.list_wig_thumb);
        ((SimpleItemAnimator) thumbRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Both lists scroll horizontally, and change animations are disabled so that
        // setSelectedPosition refreshes redraw items without the default change animation.
        thumbRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        WigThumbProvider thumbProvider = new WigThumbProvider(getContext());
        thumbAdapter = new RectangleListAdapter(getContext(), thumbProvider);
        thumbRecyclerView.setAdapter(thumbAdapter);
        thumbAdapter.setOnRectangleClickListener(this);

        // Passed to ViewAnimations together with the color list whenever that list slides in or
        // out.
        touchMaskView = findViewById(R.id.touch_mask_view);
        WigColorProvider colorProvider = new WigColorProvider(getContext());
        colorRecyclerView = (RecyclerView) findViewById(R.id.list_wig_color);
        ((SimpleItemAnimator) colorRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        colorRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        colorAdapter = new WigColorListAdapter(getContext(), colorProvider);
        colorRecyclerView.setAdapter(colorAdapter);
        colorAdapter.setOnWigColorClickListener(this);
    }

    public void setAutoPopWigStore(boolean autoPopWigStore) {
        this.autoPopWigStore = autoPopWigStore;
    }

    /**
     * Position 0 is the "no wig" entry. It clears the wig, resets the ratio to 50, hides both bars
     * and slides the color list out. Any other position selects that wig, shows the controls and
     * resets the color to the first entry. In both cases the store selection is cleared.
     */
    @Override
    public void onRectangleClick(int which) {
        thumbAdapter.setSelectedPosition(which);
        MakeupStatus.WigStatus.sCurSelectWigStorePos = -1;
        if (which == 0) {
            MakeupStatus.WigStatus.sCurSelectWigPos = -1;
            MakeupStatus.WigStatus.sCurWigProgress = 50;
            // Skips the callback from this setProgress, so onSelectionChanged below applies the change
            // instead of onFlagsChanged.
            ignoreRatioEvent = false;
            // If the bar is hidden, no callback acts, and the false flag stays set for the next
            // visible change.
            ratioSeekBar.setProgress(MakeupStatus.WigStatus.sCurWigProgress);
            wigController.onSelectionChanged(true, MakeupStatus.WigStatus.sCurSelectWigPos);
            colorSeekBar.setVisibility(INVISIBLE);
            ratioSeekBar.setVisibility(INVISIBLE);
            if (colorRecyclerView.getVisibility() == View.VISIBLE) {
                ViewAnimations.hideSlideOutAndBlockTouch(colorRecyclerView, touchMaskView);
            }
        } else {
            MakeupStatus.WigStatus.sCurSelectWigPos = which;
            // Both bars are made visible because they may have been hidden by a previous "no wig"
            // pick or by syncWithStatus.
            if (colorSeekBar.getVisibility() != View.VISIBLE) {
                colorSeekBar.setVisibility(VISIBLE);
            }
            if (ratioSeekBar.getVisibility() != View.VISIBLE) {
                ratioSeekBar.setVisibility(VISIBLE);
            }
            if (colorRecyclerView.getVisibility() != View.VISIBLE) {
                ViewAnimations.showSlideInAndScroll(colorRecyclerView, touchMaskView);
            }
            // A new thumb wig always starts with color "none" (-1), shown as color position 0, and
            // the controller receives the wig and that color together.
            MakeupStatus.WigStatus.sCurSelectWigColorPos = -1;
            colorAdapter.setSelectedPosition(0);
            colorRecyclerView.smoothScrollToPosition(0);
            wigController.onSelectionChanged(true, MakeupStatus.WigStatus.sCurSelectWigPos, MakeupStatus.WigStatus.sCurSelectWigColorPos);
        }
        // Logs the stored position, not the clicked one. Clicking position 3 logs
        // "hairstyle_list(3)", while position 0 logs "hairstyle_list(-1)".
        MobclickAgent.onEvent(getContext(), "A_MakeupMain_HairStyle_Click", "hairstyle_list(" + MakeupStatus.WigStatus.sCurSelectWigPos + ")");
    }

    public void setWigController(TouchView wigController) {
        this.wigController = wigController;
    }

    /**
     * Color position 0 is stored as -1 ("none"); any other position is stored as is. The
     * controller gets -2 as its second argument and the color value, so a click at 0 sends (true,
     * -2, -1) and a click at 5 sends (true, -2, 5).
     */
    @Override
    public void onWigColorClick(int which) {
        if (which == 0) {
            MakeupStatus.WigStatus.sCurSelectWigColorPos = -1;
        } else {
            MakeupStatus.WigStatus.sCurSelectWigColorPos = which;
        }
        colorAdapter.setSelectedPosition(which);
        // Only the color bar is forced visible here; the ratio bar and the lists keep their
        // current state.
        if (colorSeekBar.getVisibility() != View.VISIBLE) {
            colorSeekBar.setVisibility(VISIBLE);
        }
        if (which == 0) {
            wigController.onSelectionChanged(true, -2, -1);
        } else {
            wigController.onSelectionChanged(true, -2, MakeupStatus.WigStatus.sCurSelectWigColorPos);
        }
    }

    /**
     * Rebuilds the panel from MakeupStatus.WigStatus. Both flags are set to false first, so the
     * progress callbacks these setProgress calls trigger are dropped instead of being resent to
     * the controller.
     */
    public void syncWithStatus() {
        ignoreRatioEvent = false;
        ignoreColorEvent = false;

        colorSeekBar.setProgress(MakeupStatus.WigStatus.sCurWigColorProgress);
        ratioSeekBar.setProgress(MakeupStatus.WigStatus.sCurWigProgress);

        // A wig position of -1 always highlights thumb 0. The color controls are hidden only when
        // no store wig is chosen either. For example, with wig -1 and store 4, thumb 0 is
        // highlighted and the controls keep their visibility.
        if (MakeupStatus.WigStatus.sCurSelectWigPos == -1) {
            if (MakeupStatus.WigStatus.sCurSelectWigStorePos == -1) {
                colorRecyclerView.setVisibility(INVISIBLE);
                colorSeekBar.setVisibility(INVISIBLE);
                ratioSeekBar.setVisibility(INVISIBLE);
            }
            thumbAdapter.setSelectedPosition(0);
            thumbRecyclerView.smoothScrollToPosition(0);
        } else {
            thumbAdapter.setSelectedPosition((MakeupStatus.WigStatus.sCurSelectWigPos));
            thumbRecyclerView.smoothScrollToPosition(MakeupStatus.WigStatus.sCurSelectWigPos);
        }

        // Color -1 maps to list position 0. Unlike the thumb list, the color list jumps with
        // scrollToPosition instead of scrolling smoothly.
        if (MakeupStatus.WigStatus.sCurSelectWigColorPos == -1) {
            colorAdapter.setSelectedPosition(0);
            colorRecyclerView.scrollToPosition(0);
        } else {
            colorAdapter.setSelectedPosition(MakeupStatus.WigStatus.sCurSelectWigColorPos);
            colorRecyclerView.scrollToPosition(MakeupStatus.WigStatus.sCurSelectWigColorPos);
        }

    }

    /**
     * When auto-pop is off, the store hint appears only while HintViews.shouldShowOnce allows it
     * for its key.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoPopWigStore) {
            showWigStore();
        } else if (HintViews.shouldShowOnce(getContext(), "pretty_makeup_hairstyle")) {
            showLoadingHint();
        }
    }

    /**
     * Calls onStart on wigController, then clears the listener that initViews registered on the
     * MakeupTouchController instance, so that instance no longer calls back into this view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        wigController.onStart();
        MakeupTouchController.getInstance(getContext()).setSelectionListener(null);
    }

    /**
     * Only reloads the store's wig list when the store exists; visibility and the wig loader are
     * not touched here.
     */
    public void hideWigStore() {
        if (wigStoreView != null) {
            wigStoreView.reloadWigList();
        }
    }

    public boolean isWigStoreShowing() {
        return wigStoreView != null && wigStoreView.getVisibility() == View.VISIBLE;
    }

    /**
     * Switches the loader back to WigProvider before hiding, which is the same order onItemClicked
     * uses.
     */
    public void closeWigStore() {
        if (wigStoreView != null) {
            ((WigMakeupPresenter) wigController).setWigLoader(new WigProvider(getContext()));
            wigStoreView.hideStore();
        }
    }

    /**
     * Dropped when no listener has been set.
     */
    @Override
    public void onDownloadResult(boolean result, int procedure, int errorcode) {
        if (wigStoreDownloadListener != null) {
            wigStoreDownloadListener.onDownloadResult(result, procedure, errorcode);
        }
    }

    /**
     * A value of -1 means the store closed without a pick: the panel state stays as it was, and
     * only the loader reset, the hide and the analytics run. Any other value becomes the store
     * wig, with the thumb and color selections reset to position 0.
     */
    @Override
    public void onItemClicked(int which) {
        if (which != -1) {
            if (colorSeekBar.getVisibility() != View.VISIBLE) {
                colorSeekBar.setVisibility(VISIBLE);
            }
            if (ratioSeekBar.getVisibility() != View.VISIBLE) {
                ratioSeekBar.setVisibility(VISIBLE);
            }
            if (colorRecyclerView.getVisibility() != View.VISIBLE) {
                // Slides the color list in only if it is not already on screen, as in
                // onRectangleClick.
                ViewAnimations.showSlideInAndScroll(colorRecyclerView, touchMaskView);
            }

            // A store wig replaces any thumb wig and resets the color to the first item. The store
            // index is passed straight to onSelectionChanged.
            MakeupStatus.WigStatus.sCurSelectWigColorPos = -1;
            MakeupStatus.WigStatus.sCurSelectWigPos = -1;
            MakeupStatus.WigStatus.sCurSelectWigStorePos = which;
            colorAdapter.setSelectedPosition(0);
            colorRecyclerView.smoothScrollToPosition(0);
            thumbAdapter.setSelectedPosition(0);
            thumbRecyclerView.smoothScrollToPosition(0);
            wigController.onSelectionChanged(true, which, -1);
        }

        ((WigMakeupPresenter) wigController).setWigLoader(new WigProvider(getContext()));

        // Dereferenced without a null check.
        wigStoreView.hideStore();
        // The label uses the stored store position. Picking 7 as Girl logs
        // "hairstyle_store_girl(7)"; a -1 close logs the previous store position.
        if (MakeupStatus.WigStatus.sCurGender == WBMaterialResStorage.Gender.Girl) {
            MobclickAgent.onEvent(getContext(), "A_MakeupMain_HairStyle_Click", "hairstyle_store_girl(" + MakeupStatus.WigStatus.sCurSelectWigStorePos + ")");
            MobclickAgent.onEvent(getContext(), "A_HairStyleStore_Use", "hairstyle_store_girl(" + MakeupStatus.WigStatus.sCurSelectWigStorePos + ")");
        } else {
            MobclickAgent.onEvent(getContext(), "A_MakeupMain_HairStyle_Click", "hairstyle_store_boy(" + MakeupStatus.WigStatus.sCurSelectWigStorePos + ")");
            MobclickAgent.onEvent(getContext(), "A_HairStyleStore_Use", "hairstyle_store_boy(" + MakeupStatus.WigStatus.sCurSelectWigStorePos + ")");
        }
        // Logged on every call, including a close without a pick.
        MobclickAgent.onEvent(getContext(), "A_HairStyleStore_Download_IsPro_Click", "NonePro");
    }

    /**
     * Looks up loading_container in the hosting Activity. Nothing shows when the context is not an
     * Activity or that view is not a ViewGroup. A tap on the hint opens the store.
     */
    private void showLoadingHint() {
        Context context = getContext();
        if (context instanceof Activity) {
            View loadingContainer = ((Activity) context).findViewById(R.id.loading_container);
            if (loadingContainer instanceof ViewGroup) {
                HintViews.showWigStoreHint(context, (ViewGroup) loadingContainer, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showWigStore();
                    }
                });
            }
        }
    }
}
