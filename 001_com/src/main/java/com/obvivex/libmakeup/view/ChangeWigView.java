/*
 * Builds the hairstyle panel: a horizontal list of hairstyle thumbnails, a horizontal list of hair
 * colors, two vertical sliders and a button that opens a store overlay. Selection and slider state
 * live in static fields of MakeupStatus.WigStatus. Each click or drag handler writes those fields
 * and then asks the shared presenter to apply the change, and syncSelectionState rebuilds the
 * lists and sliders from the same fields. The presenter must be set through setPresenter before
 * any click, drag or store opening, since those paths call it without a null check. Store picks
 * come back through onItemSelected, which clears the thumbnail selection, just as a thumbnail
 * click clears the store selection.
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

import com.obvivex.libbeautycommon.p087g.SmearBeautyPresenter;
import com.obvivex.libbeautycommon.view.BeautyView;
import com.obvivex.libbeautycommon.view.VerticalSeekBar;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.data.WBMaterialResStorage;
import com.obvivex.libmakeup.p095a.DownloadListAdapter;
import com.obvivex.libmakeup.p095a.RectangleThumbListAdapter;
import com.obvivex.libmakeup.p095a.WigColorThumbListAdapter;
import com.obvivex.libmakeup.p095a.WigStoreDownloadListAdapter;
import com.obvivex.libmakeup.p097c.ChangeWigPresenter;
import com.obvivex.libmakeup.p098d.WigColorThumbsRes;
import com.obvivex.libmakeup.p098d.WigStoreRes;
import com.obvivex.libmakeup.p098d.WigThumbsRes;
import com.obvivex.libmakeup.p098d.WigsRes;
import com.obvivex.libmakeup.p099e.MakeupStickerGroup;
import com.obvivex.libmakeup.p100f.ColorBarAnimHelper;
import com.obvivex.libmakeup.p100f.HintUtil;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belnonex.photo.camera.beauty.pro.R;
import com.umeng.analytics.MobclickAgent;

public class ChangeWigView extends FrameLayout implements RectangleThumbListAdapter.RectangleClickListener,
        WigColorThumbListAdapter.OnColorClickListener
        , WigStoreDownloadListAdapter.StoreItemListener {

    private RecyclerView wigThumbRecycler;
    private RectangleThumbListAdapter wigThumbAdapter;
    private WigStoreView wigStoreView;
    private View touchMaskView;
    private RecyclerView wigColorRecycler;
    private WigColorThumbListAdapter wigColorAdapter;

    public VerticalSeekBar wigColorSeekBar;
    public VerticalSeekBar wigSeekBar;
    public ViewGroup parentContainer2;
    private BeautyView beautyView;
    public SmearBeautyPresenter presenter;

    /**
     * When a flag is false, its slider's next progress callback skips the presenter and sets the
     * flag back to true. Code clears the flag right before a programmatic setProgress, so that
     * value is not applied again as an adjustment.
     */
    public boolean ignoreWigProgressEvent = true;
    public boolean ignoreWigColorProgressEvent = true;


    public ChangeWigView(Context context, BeautyView beautyView, ViewGroup container) {
        super(context);

        this.beautyView = beautyView;
        parentContainer2 = container;

        initView();
    }


    /**
     * Notified once, when showWigStore2 first creates the store view.
     */
    public CreateWigStoreListener createWigStoreListener2;

    public interface CreateWigStoreListener {
        void onCreateWigStore();
    }

    public void setCreateWigStoreListener(CreateWigStoreListener listener) {
        this.createWigStoreListener2 = listener;
    }


    public DownloadListAdapter.DownloadProgressListener downloadAdProgressListener;

    public void setOnClickDownloadADProgressListener(DownloadListAdapter.DownloadProgressListener listener) {
        this.downloadAdProgressListener = listener;
    }


    public WigStoreDownloadListAdapter.DownloadProgressListener wigStoreDownloadAdProgressListener;

    public void setOnClickWigStoreDownloadADProgressListener(WigStoreDownloadListAdapter.DownloadProgressListener listener) {
        this.wigStoreDownloadAdProgressListener = listener;
    }


    /**
     * Inflates the layout, wires both sliders and the store button, and builds the lists.
     * syncSelectionState must come after initWigLists because it uses both adapters and recyclers.
     */
    private void initView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.view_change_wig, this, true);

        wigColorSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_wig_color_ratio);
        wigSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_wig_ratio);

        final TextView textView = (TextView) findViewById(R.id.txt_seekbar_progress);

        wigColorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Callbacks are acted on only while this slider is visible, so changing a hidden
                // slider in code does nothing.
                if (wigColorSeekBar.getVisibility() == View.VISIBLE) {
                    // A false flag swallows exactly this one callback. Otherwise the value is
                    // shown in the shared label, stored as the color strength and applied.
                    if (!ignoreWigColorProgressEvent) {
                        ignoreWigColorProgressEvent = true;
                    } else {
                        if (textView.getVisibility() != View.VISIBLE) {
                            textView.setVisibility(View.VISIBLE);
                        }
                        textView.setText(String.valueOf(progress));
                        MakeupStatus.WigStatus.sCurWigColorProgress = progress;
                        presenter.applyAdjust(true, progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        wigColorSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnTrackingListener() {
            //滑动开始
            @Override
            public void onTrackingStart(VerticalSeekBar bar) {
            }

            //滑动结束
            @Override
            public void onTrackingStop(VerticalSeekBar bar) {
                // The label is hidden when the finger lifts, so it is visible only during a drag.
                textView.setVisibility(View.GONE);
            }
        });


        wigSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same pattern as the color slider, guarded by its own visibility and flag.
                if (wigSeekBar.getVisibility() == View.VISIBLE) {
                    if (!ignoreWigProgressEvent) {
                        ignoreWigProgressEvent = true;
                    } else {
                        if (textView.getVisibility() != View.VISIBLE) {
                            textView.setVisibility(View.VISIBLE);
                        }
                        textView.setText(String.valueOf(progress));
                        MakeupStatus.WigStatus.sCurWigProgress = progress;
                        // Hairstyle strength goes to the three-argument applyAdjust with -2 as the
                        // second argument, the same value onColorItemClick passes to applySelect.
                        presenter.applyAdjust(true, -2, progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        wigSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnTrackingListener() {
            //滑动开始
            @Override
            public void onTrackingStart(VerticalSeekBar bar) {
            }

            //滑动结束
            @Override
            public void onTrackingStop(VerticalSeekBar bar) {
                textView.setVisibility(View.GONE);
            }
        });

        View wigStorageBtn = findViewById(R.id.iv_wig_store);
        wigStorageBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getContext(), "A_MakeupMain_Event", "hairstylestore");     //美发商店被点击
                MobclickAgent.onEvent(getContext(), "A_HairStyleStore_Event", "oncreate");
                FirebaseAnalytics.getInstance(getContext()).logEvent("Enter_HairStyleStore", null);

                showWigStore2();
            }
        });

        initWigLists();
        // The constructor reaches here before setPresenter can run, so presenter is still null.
        // syncSelectionState clears both flags first, so the callbacks its setProgress calls
        // trigger return before touching the presenter.
        syncSelectionState();

        // Registered on a shared singleton. When the sticker group changes to one without a
        // hairstyle, the adjust hint is shown, at most once per view instance because of
        // hintShown. onDetachedFromWindow removes this listener.
        MakeupStickerGroup.getInstance(getContext()).setStickerGroupListener(new MakeupStickerGroup.StickerGroupListener() {
            @Override
            public void onStickerGroupChanged(boolean containsWig) {
                if (!containsWig) {
                    if (hintShown) {
                        return;
                    }

                    hintShown = true;

                    HintUtil.showWigAdjustHint(getContext(), parentContainer2);
                }
            }
        });
    }

    public boolean hintShown;

    /**
     * Creates, adds and wires the store overlay only on first use. Every call points the presenter
     * at the store resources for the current gender, shows and refreshes the store, and slides it
     * up from one container height below over 300 ms. The cast requires the presenter to be a
     * ChangeWigPresenter.
     */
    public void showWigStore2() {
        if (wigStoreView == null) {
            wigStoreView = new WigStoreView(getContext(), (ChangeWigPresenter) presenter, beautyView);
            parentContainer2.addView(wigStoreView);
            wigStoreView.setOnWigStoreItemSelectListener(this);

            if (createWigStoreListener2 != null) {
                createWigStoreListener2.onCreateWigStore();
            }
        }

        ((ChangeWigPresenter) presenter).setWigsRes(new WigStoreRes(getContext(),
                MakeupStatus.WigStatus.sCurGender));
        wigStoreView.setVisibility(View.VISIBLE);

        wigStoreView.refreshAdapterData();

        TranslateAnimation topTranslateAnimation = new TranslateAnimation(0, 0, parentContainer2.getHeight(), 0);
        topTranslateAnimation.setDuration(300);
        wigStoreView.setAnimation(topTranslateAnimation);
        topTranslateAnimation.start();
    }

    /***
     * 假发模式
     */
    private void initWigLists() {
        // Change animations are turned off on both lists, so moving the highlight redraws items
        // without a cross-fade. The cast assumes each list's item animator is a
        // SimpleItemAnimator.
        wigThumbRecycler = (RecyclerView) findViewById(R.id.list_wig_thumb);
        SimpleItemAnimator itemAnimator1 = (SimpleItemAnimator) wigThumbRecycler.getItemAnimator();
        itemAnimator1.setSupportsChangeAnimations(false);
        wigThumbRecycler.setLayoutManager(new LinearLayoutManager(getContext()
                , LinearLayoutManager.HORIZONTAL, false));

        wigThumbAdapter = new RectangleThumbListAdapter(getContext(),
                new WigThumbsRes(getContext()));
        wigThumbRecycler.setAdapter(wigThumbAdapter);
        wigThumbAdapter.setOnItemClickListener(this);

        // Passed with the color list to ColorBarAnimHelper whenever that list slides in or out.
        touchMaskView = findViewById(R.id.touch_mask_view);

        WigColorThumbsRes wigColorThumbsRes = new WigColorThumbsRes(getContext());
        wigColorRecycler = (RecyclerView) findViewById(R.id.list_wig_color);

        SimpleItemAnimator itemAnimator2 = (SimpleItemAnimator) wigColorRecycler.getItemAnimator();
        itemAnimator2.setSupportsChangeAnimations(false);
        wigColorRecycler.setLayoutManager(new LinearLayoutManager(getContext()
                , LinearLayoutManager.HORIZONTAL, false));

        wigColorAdapter = new WigColorThumbListAdapter(getContext(), wigColorThumbsRes);
        wigColorRecycler.setAdapter(wigColorAdapter);
        wigColorAdapter.setOnColorClickListener(this);
    }

    /**
     * When true, attaching the view opens the store instead of checking for the first-launch hint.
     */
    private boolean autoPopWigStore;

    public void setAutoPopWigStore(boolean autoPopWigStore) {
        this.autoPopWigStore = autoPopWigStore;
    }

    @Override
    public void onItemClick(int position) {
        // Both branches clear the store selection, so only a thumbnail hairstyle stays active.
        wigThumbAdapter.setSelectedPosition(position);
        MakeupStatus.WigStatus.sCurSelectWigStorePos = -1;
        // Entry 0 means no hairstyle. The status is set to -1 and the strength to 50, and the flag
        // is cleared so the setProgress to 50 is not applied as an adjustment. The presenter then
        // gets -1, both sliders are hidden and the color bar slides out.
        if (position == 0) {
            MakeupStatus.WigStatus.sCurSelectWigPos = -1;
            MakeupStatus.WigStatus.sCurWigProgress = 50;
            ignoreWigProgressEvent = false;
            wigSeekBar.setProgress(MakeupStatus.WigStatus.sCurWigProgress);
            presenter.applySelect(true, -1);
            wigColorSeekBar.setVisibility(View.INVISIBLE);
            wigSeekBar.setVisibility(View.INVISIBLE);
            if (wigColorRecycler.getVisibility() == View.VISIBLE) {
                ColorBarAnimHelper.slideOutColorBar(wigColorRecycler, touchMaskView);
            }
        } else {
            // Any other entry shows both sliders and the color bar and resets the color to entry 0
            // (status -1). The hairstyle is then applied with -1 as its color.
            MakeupStatus.WigStatus.sCurSelectWigPos = position;
            if (wigColorSeekBar.getVisibility() != View.VISIBLE) {
                wigColorSeekBar.setVisibility(View.VISIBLE);
            }
            if (wigSeekBar.getVisibility() != View.VISIBLE) {
                wigSeekBar.setVisibility(View.VISIBLE);
            }
            if (wigColorRecycler.getVisibility() != View.VISIBLE) {
                ColorBarAnimHelper.slideInColorBarUnblock(wigColorRecycler, touchMaskView);
            }

            MakeupStatus.WigStatus.sCurSelectWigColorPos = -1;
            wigColorAdapter.setSelectedPosition(0);
            wigColorRecycler.smoothScrollToPosition(0);

            presenter.applySelect(true, position, -1);
        }

        int sCurSelectWigPos = MakeupStatus.WigStatus.sCurSelectWigPos;
        // The logged index is -1 when the empty entry was picked.
        MobclickAgent.onEvent(getContext(), "A_MakeupMain_HairStyle_Click", "hairstyle_list" + "(" + sCurSelectWigPos + ")");
    }

    public void setPresenter(SmearBeautyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onColorItemClick(int position) {
        // Entry 0 is stored as -1 and sent to the presenter as -1, while other entries pass their
        // own position. In both cases -2 fills the hairstyle slot. The color slider is shown
        // because a color choice now applies.
        if (position == 0) {
            MakeupStatus.WigStatus.sCurSelectWigColorPos = -1;
        } else {
            MakeupStatus.WigStatus.sCurSelectWigColorPos = position;
        }
        wigColorAdapter.setSelectedPosition(position);

        if (wigColorSeekBar.getVisibility() != View.VISIBLE) {
            wigColorSeekBar.setVisibility(View.VISIBLE);
        }

        if (position == 0) {
            presenter.applySelect(true, -2, -1);
        } else {
            presenter.applySelect(true, -2, position);
        }
    }

    /***
     * 同步选择状态
     */
    public void syncSelectionState() {
        // Restores sliders and highlights from the static status. The flags are cleared before
        // each setProgress so the resulting callbacks are not applied.
        ignoreWigProgressEvent = false;

        ignoreWigColorProgressEvent = false;
        wigColorSeekBar.setProgress(MakeupStatus.WigStatus.sCurWigColorProgress);
        wigSeekBar.setProgress(MakeupStatus.WigStatus.sCurWigProgress);

        // Sliders and the color list are hidden only when neither a thumbnail nor a store
        // hairstyle is selected. With only a store hairstyle selected, the thumbnail list
        // highlights entry 0 but the controls stay visible.
        if (MakeupStatus.WigStatus.sCurSelectWigPos == -1) {
            if (MakeupStatus.WigStatus.sCurSelectWigStorePos == -1) {
                wigColorRecycler.setVisibility(View.INVISIBLE);
                wigColorSeekBar.setVisibility(View.INVISIBLE);
                wigSeekBar.setVisibility(View.INVISIBLE);
            }
            wigThumbAdapter.setSelectedPosition(0);
            wigThumbRecycler.smoothScrollToPosition(0);
        } else {
            wigThumbAdapter.setSelectedPosition(MakeupStatus.WigStatus.sCurSelectWigPos);
            wigThumbRecycler.smoothScrollToPosition(MakeupStatus.WigStatus.sCurSelectWigPos);
        }

        // A stored color of -1 maps back to list entry 0.
        if (MakeupStatus.WigStatus.sCurSelectWigColorPos == -1) {
            wigColorAdapter.setSelectedPosition(0);
            wigColorRecycler.scrollToPosition(0);
        } else {
            wigColorAdapter.setSelectedPosition(MakeupStatus.WigStatus.sCurSelectWigColorPos);
            wigColorRecycler.scrollToPosition(MakeupStatus.WigStatus.sCurSelectWigColorPos);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Runs on every attach. If autoPopWigStore is set, the presenter must already be a
        // ChangeWigPresenter because showWigStore2 casts it.
        if (autoPopWigStore) {
            showWigStore2();
        } else {
            // The click hint appears only when HintUtil reports the first launch for this key.
            if (HintUtil.checkFirstLaunchHint(getContext(), "pretty_makeup_hairstyle")) {
                showLoadingHint2();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Calls presenter.onStart, then clears the singleton listener so it stops calling into
        // this view. The listener is set only in initView, so a re-attached instance no longer
        // gets sticker group changes.
        presenter.onStart();
        //去除监听列表更新
        MakeupStickerGroup.getInstance(getContext()).setStickerGroupListener(null);
    }

    /**
     * Does nothing until the store has been created.
     */
    public void pauseWigStore() {
        if (wigStoreView != null) {
            wigStoreView.refreshThumbs();
        }
    }

    public boolean isWigStoreShowing2() {
        // True only when the store exists and is visible.
        return wigStoreView != null && wigStoreView.getVisibility() == View.VISIBLE;
    }

    public void dismissWigStore() {
        if (wigStoreView != null) {
            wigStoreView.hide();
        }
    }

    @Override
    public void onDownloadProgress(boolean isLoading, int totalCount, int loadedCount) {
        // Store download progress is forwarded to the outside listener if one is set, and dropped
        // otherwise.
        if (wigStoreDownloadAdProgressListener != null) {
            wigStoreDownloadAdProgressListener.onDownloadProgress(isLoading, totalCount, loadedCount);
        }
    }


    @Override
    public void onItemSelected(int position) {
        // A position of -1 leaves the current selection as it is. Any other position becomes the
        // store hairstyle: thumbnail and color selections reset to entry 0 (status -1), the
        // controls are shown and the presenter applies it with no color.
        if (position != -1) {
            if (wigColorSeekBar.getVisibility() != View.VISIBLE) {
                wigColorSeekBar.setVisibility(View.VISIBLE);
            }
            if (wigSeekBar.getVisibility() != View.VISIBLE) {
                wigSeekBar.setVisibility(View.VISIBLE);
            }
            if (wigColorRecycler.getVisibility() != View.VISIBLE) {
                ColorBarAnimHelper.slideInColorBarUnblock(wigColorRecycler, touchMaskView);
            }

            MakeupStatus.WigStatus.sCurSelectWigColorPos = -1;
            MakeupStatus.WigStatus.sCurSelectWigPos = -1;
            MakeupStatus.WigStatus.sCurSelectWigStorePos = position;
            wigColorAdapter.setSelectedPosition(0);
            wigColorRecycler.smoothScrollToPosition(0);
            wigThumbAdapter.setSelectedPosition(0);
            wigThumbRecycler.smoothScrollToPosition(0);
            presenter.applySelect(true, position, -1);
        }
        ((ChangeWigPresenter) presenter).setWigsRes(new WigsRes(getContext()));
        wigStoreView.hide();

        // Events are labeled girl or boy by current gender. When position was -1, the logged index
        // is the earlier store selection.
        if (MakeupStatus.WigStatus.sCurGender == WBMaterialResStorage.Gender.Girl) {
            int sCurSelectWigStorePos = MakeupStatus.WigStatus.sCurSelectWigStorePos;
            MobclickAgent.onEvent(getContext(), "A_MakeupMain_HairStyle_Click", "hairstyle_store_girl" + "(" + sCurSelectWigStorePos + ")");

            sCurSelectWigStorePos = MakeupStatus.WigStatus.sCurSelectWigStorePos;
            MobclickAgent.onEvent(getContext(), "A_HairStyleStore_Use", "hairstyle_store_girl" + "(" + sCurSelectWigStorePos + ")");
        } else {
            int sCurSelectWigStorePos = MakeupStatus.WigStatus.sCurSelectWigStorePos;
            MobclickAgent.onEvent(getContext(), "A_MakeupMain_HairStyle_Click", "hairstyle_store_boy" + "(" + sCurSelectWigStorePos + ")");

            sCurSelectWigStorePos = MakeupStatus.WigStatus.sCurSelectWigStorePos;
            MobclickAgent.onEvent(getContext(), "A_HairStyleStore_Use", "hairstyle_store_boy" + "(" + sCurSelectWigStorePos + ")");
        }


        MobclickAgent.onEvent(getContext(), "A_HairStyleStore_Download_IsPro_Click", "NonePro");     //下载使用美发商店的商品，区分是否是pro


    }

    /**
     * Shows the click hint inside the hosting Activity's loading container. Nothing happens if the
     * context is not an Activity or that view is not a ViewGroup. Tapping the hint opens the
     * store.
     */
    private void showLoadingHint2() {
        Context context = getContext();
        if (context instanceof Activity) {
            View container = ((Activity) context).findViewById(R.id.loading_container);
            if (container instanceof ViewGroup) {
                HintUtil.showClickHint(context, (ViewGroup) container, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showWigStore2();
                    }
                });
            }
        }
    }
}
