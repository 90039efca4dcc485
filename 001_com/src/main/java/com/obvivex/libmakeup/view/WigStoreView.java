/*
 * Shows the hairstyle store: a grid of wig thumbnails driven by WigStoreDownloadListAdapter, girl
 * and boy tabs that swap resources on both presenter and adapter, and a back button that hands the
 * presenter a WigsRes before sliding the view away. The selected gender lives in the static
 * MakeupStatus.WigStatus.sCurGender, which the initial tab, the thumbnails and refreshThumbs all
 * read. Locked items open a pro dialog through BeautyView. When the store's material list is
 * empty, a retry panel refills the storage and rebuilds the thumbnails on success. Most user
 * actions also log an analytics event.
 */
package com.obvivex.libmakeup.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvivex.libbeautycommon.resource.sticker.StickerInfo;
import com.obvivex.libbeautycommon.view.BeautyView;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.data.WBMaterialResStorage;
import com.obvivex.libmakeup.p095a.WigStoreDownloadListAdapter;
import com.obvivex.libmakeup.p097c.ChangeWigPresenter;
import com.obvivex.libmakeup.p098d.WigStoreRes;
import com.obvivex.libmakeup.p098d.WigStoreThumbsRes;
import com.obvivex.libmakeup.p098d.WigsRes;
import com.belnonex.photo.camera.beauty.pro.R;
import com.umeng.analytics.MobclickAgent;

public class WigStoreView extends FrameLayout implements WigStoreDownloadListAdapter.OnLockedItemClickListener {

    /**
     * Made visible while the hide animation runs and gone again when it ends.
     */
    public View touchMaskView2;

    private BeautyView beautyView;

    /**
     * Indexes both the {2, 3} column counts and the switch backgrounds, so 1 means three columns.
     * It is only read during construction.
     */
    public int spanMode = 1;

    public WigStoreDownloadListAdapter adapter;

    public ChangeWigPresenter presenter;

    public WigStoreView(Context context, ChangeWigPresenter presenter, BeautyView beautyView) {
        super(context);
        this.presenter = presenter;
        this.beautyView = beautyView;
        initViews2();
    }

    private void initViews2() {
        int[] spanCounts2 = new int[]{2, 3};
        LayoutInflater.from(getContext()).inflate(R.layout.view_wig_store, this, true);
        touchMaskView2 = findViewById(R.id.touch_mask_view);
        RecyclerView wigList = (RecyclerView) findViewById(R.id.wig_list);
        wigList.setLayoutManager(new GridLayoutManager(getContext(), spanCounts2[spanMode]));
        ((SimpleItemAnimator) wigList.getItemAnimator()).setSupportsChangeAnimations(false);
        // The same thumbnail resource is passed as both resource arguments.
        WigStoreThumbsRes thumbsRes = new WigStoreThumbsRes(getContext(), MakeupStatus.WigStatus.sCurGender);
        adapter = new WigStoreDownloadListAdapter(getContext(), thumbsRes, thumbsRes, presenter.getStickerInfo());
        adapter.setOnLockedItemClickListener(WigStoreView.this);
        adapter.setColumnCount(spanCounts2[spanMode]);
        wigList.setAdapter(adapter);

        findViewById(R.id.btn_wig_store_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "A_HairStyleStore_Event", "back");
                // Restores the presenter's resource to WigsRes before the store slides away.
                presenter.setWigsRes(new WigsRes(getContext()));
                WigStoreView.this.hide();
            }
        });
        ImageView wigStoreSwitch = (ImageView) findViewById(R.id.iv_wig_store_switch);
        int[] switchBacks = new int[] { R.drawable.btn_wig_store_switch2x2, R.drawable.btn_wig_store_switch3x3 };
        wigStoreSwitch.setBackgroundResource(switchBacks[spanMode]);
        final View switchButton = findViewById(R.id.btn_wig_store_switch);
        // The switch button only logs an event; neither the column count nor the icon changes.
        switchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "A_HairStyleStore_Event", "tow_or_three_style");
            }
        });

        View girlButton = findViewById(R.id.btn_girl);
        View boyButton = findViewById(R.id.btn_boy);
        final View btnGirl = girlButton;
        final View btnBoy = boyButton;
        // The initial tab comes from the shared static gender, so it matches the thumbnails built
        // above.
        if (MakeupStatus.WigStatus.sCurGender == WBMaterialResStorage.Gender.Girl) {
            btnGirl.setSelected(true);
        } else {
            btnBoy.setSelected(true);
        }

        btnGirl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "A_HairStyleStore_Event", "women");
                // The gender is written even when this tab is already selected. Resources are
                // rebuilt and the list refreshed only when the tab actually changes.
                MakeupStatus.WigStatus.sCurGender = WBMaterialResStorage.Gender.Girl;
                if (!btnGirl.isSelected()) {
                    btnGirl.setSelected(true);
                    btnBoy.setSelected(false);
                    presenter.setWigsRes(new WigStoreRes(getContext(), WBMaterialResStorage.Gender.Girl));
                    adapter.setMaterialRes(new WigStoreThumbsRes(getContext(), WBMaterialResStorage.Gender.Girl));
                    adapter.notifyDataSetChanged();
                }
            }
        });

        btnBoy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getContext(), "A_HairStyleStore_Event", "men");
                MakeupStatus.WigStatus.sCurGender = WBMaterialResStorage.Gender.Boy;
                if (!btnBoy.isSelected()) {
                    btnGirl.setSelected(false);
                    btnBoy.setSelected(true);
                    presenter.setWigsRes(new WigStoreRes(getContext(), WBMaterialResStorage.Gender.Boy));
                    adapter.setMaterialRes(new WigStoreThumbsRes(getContext(), WBMaterialResStorage.Gender.Boy));
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // With an empty store list, the no-network panel is shown and the switch button is hidden
        // until a refill succeeds.
        if (WBMaterialResStorage.getSingletonInstance().getHairStyleStoreMaterialResList().isEmpty()) {
            final View noNetContainerView = findViewById(R.id.no_net_container_view);
            noNetContainerView.setVisibility(VISIBLE);
            switchButton.setVisibility(INVISIBLE);

            final View refreshButton = findViewById(R.id.btn_refresh);
            refreshButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling the button blocks a second fill while one is running; both
                    // callbacks enable it again.
                    if (refreshButton.isEnabled()) {
                        refreshButton.setEnabled(false);
                        startRotating(refreshButton);
                        WBMaterialResStorage.getSingletonInstance().fillStorage(getContext(), new WBMaterialResStorage.OnFillListener() {
                            @Override
                            public void onFillSuccess() {
                                // Rebuilds the thumbnails for the gender selected when the fill
                                // completes.
                                adapter.setMaterialRes(new WigStoreThumbsRes(getContext(), MakeupStatus.WigStatus.sCurGender));
                                adapter.notifyDataSetChanged();
                                stopRotating(refreshButton);
                                refreshButton.setEnabled(true);
                                noNetContainerView.setVisibility(GONE);
                                switchButton.setVisibility(VISIBLE);
                            }

                            @Override
                            public void onFillFail() {
                                stopRotating(refreshButton);
                                refreshButton.setEnabled(true);
                            }
                        }, true);
                    }
                }
            });
        }
    }

    public void startRotating(View v) {
        // Spins the view about its own centre, one turn per 600ms, until stopRotating clears it.
        RotateAnimation ra = new RotateAnimation(
                0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        ra.setDuration(600);
        ra.setRepeatCount(RotateAnimation.INFINITE);
        v.startAnimation(ra);
    }

    public void stopRotating(View v) {
        v.clearAnimation();
    }

    @Override
    public void onLockedItemClick(int position, StickerInfo stickerInfo) {
        MobclickAgent.onEvent(getContext(), "A_HairStyleStore_Download_IsPro_Click", "Pro");
        MobclickAgent.onEvent(getContext(), "A_HairStyle_Pro_Dialog_Count", "count");
        beautyView.showProDialog((ViewGroup) findViewById(R.id.wig_store_top_view), stickerInfo);
    }

    public void setOnWigStoreItemSelectListener(WigStoreDownloadListAdapter.StoreItemListener listener) {
        // Has no effect while adapter is null.
        if (adapter != null) {
            adapter.setOnItemActionListener(listener);
        }
    }

    public void hide() {
        touchMaskView2.setVisibility(View.VISIBLE);
        // Cancels any running animation so a fresh slide starts from the top.
        clearAnimation();
        // Slides the view down by its full height over 300ms, and then sets it GONE.
        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, getHeight());
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                WigStoreView.this.setVisibility(View.GONE);
                touchMaskView2.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ta.setDuration(300);
        setAnimation(ta);
        ta.start();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        MobclickAgent.onEvent(getContext(), "A_HairStyleStore_Event", "onresume");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the endless refresh spin so it does not keep running after detach.
        findViewById(R.id.btn_refresh).clearAnimation();
    }

    public void refreshThumbs() {
        // Rebuilds thumbnails from the shared gender, for example after that value was changed
        // elsewhere.
        adapter.setMaterialRes(new WigStoreThumbsRes(getContext(), MakeupStatus.WigStatus.sCurGender));
        adapter.notifyDataSetChanged();
    }

    public void refreshAdapterData() {
        // Re-reads the presenter's sticker info so the grid can reflect the presenter's current
        // sticker.
        adapter.setStickerInfo(presenter.getStickerInfo());
        adapter.notifyDataSetChanged();
    }
}
