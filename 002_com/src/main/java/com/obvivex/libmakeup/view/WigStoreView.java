/*
 * Hair-style store panel. It shows a grid of remote styles from HairStyleStoreProvider for the
 * gender in MakeupStatus.WigStatus.sCurGender. Buttons switch between two and three columns,
 * switch gender, go back, and retry loading. The gender and back buttons also replace the
 * presenter's wig loader, so the presenter's list follows the store's choice. Selecting an item
 * passes it and the top container to the FilterEditListener. When the storage holds no store
 * materials, a no-network view with a refresh button is shown until fillStorage succeeds.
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

import com.obvivex.libbeautycommon.online.model.LayerItem;
import com.obvivex.libbeautycommon.view.FilterEditListener;
import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.adapter.WigStoreAdapter;
import com.obvivex.libmakeup.adapter2.HairStyleProvider;
import com.obvivex.libmakeup.adapter2.HairStyleStoreProvider;
import com.obvivex.libmakeup.adapter2.WigProvider;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.data.WBMaterialResStorage;
import com.obvivex.libmakeup.presenter.WigMakeupPresenter;
import com.umeng.analytics.MobclickAgent;

public class WigStoreView extends FrameLayout implements WigStoreAdapter.OnWigSelectedListener {

	public WigStoreView(Context context, WigMakeupPresenter controller, FilterEditListener storeCallback) {
		super(context);
		makeupController = controller;
		this.storeCallback = storeCallback;
		initViews();
	}
	private WigStoreAdapter wigAdapter;
	/**
	 * Index into spanCount and switchImgRes; it starts at 1, so each new store opens with three
	 * columns.
	 */
	private int spanIndex = 1;
	private WigMakeupPresenter makeupController;
	private FilterEditListener storeCallback;
	private void initViews() {
		// Parallel arrays: entry i holds the column count and the matching switch icon.
		final int[] spanCount = new int[]{2,3};
		final int[] switchImgRes = new int[]{R.drawable.btn_wig_store_switch2x2, 
				R.drawable.btn_wig_store_switch3x3};
		LayoutInflater.from(getContext()).inflate(R.layout.view_wig_store, this, true);
		touchMaskView = findViewById(R.id.touch_mask_view);
		final RecyclerView wigStoreList = (RecyclerView) findViewById(R.id.wig_list);
		wigStoreList.setLayoutManager(new GridLayoutManager(
				getContext(), spanCount[spanIndex]));
		((SimpleItemAnimator) wigStoreList.getItemAnimator()).setSupportsChangeAnimations(false);

		HairStyleStoreProvider provider = new HairStyleStoreProvider(
				getContext(), MakeupStatus.WigStatus.sCurGender);
		wigAdapter = new WigStoreAdapter(getContext(),
				provider, provider, makeupController.getWigStickerData());
		wigAdapter.setOnWigSelectedListener(this);
		// The thumbnail divisor always matches the current column count.
		wigAdapter.setThumbDivisor(spanCount[spanIndex]);
		wigStoreList.setAdapter(wigAdapter);
		findViewById(R.id.btn_wig_store_back).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(
								getContext(),
								"A_HairStyleStore_Event",
								"back"
						);
						// Back restores the presenter's plain WigProvider before the slide-out
						// starts.
						makeupController.setWigLoader(new WigProvider(getContext()));
						hideStore();
					}
				});
		
		final ImageView switchSpanIv = (ImageView) findViewById(R.id.iv_wig_store_switch);
		switchSpanIv.setBackgroundResource(switchImgRes[spanIndex]);
		final View span3Button = findViewById(R.id.btn_wig_store_switch);
		span3Button.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getContext(), "A_HairStyleStore_Event", "tow_or_three_style");
				// With two entries this toggles between index 0 (two columns) and index 1 (three
				// columns).
				spanIndex++;
				if (spanIndex >= spanCount.length) {
					spanIndex = 0;
				}
				
				switchSpanIv.setBackgroundResource(switchImgRes[spanIndex]);
				wigAdapter.setThumbDivisor(spanCount[spanIndex]);
				// A new layout manager is set and the adapter is set again, so every item is bound
				// afresh at the new thumbnail size.
				GridLayoutManager glm = new GridLayoutManager(getContext(), spanCount[spanIndex]);
				wigStoreList.setLayoutManager(glm);
				wigStoreList.setAdapter(wigAdapter);
			}
		});
		final View girlButton = findViewById(R.id.btn_girl);
		final View boyButton = findViewById(R.id.btn_boy);
		if (MakeupStatus.WigStatus.sCurGender
                == WBMaterialResStorage.Gender.Girl) {
			girlButton.setSelected(true);
		} else {
			boyButton.setSelected(true);
		}
		girlButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getContext(), "A_HairStyleStore_Event",
						"women");
				// The gender is written before the early return, so clicking the already-selected
				// button rewrites the same value and does nothing else.
				MakeupStatus.WigStatus.sCurGender = WBMaterialResStorage.Gender.Girl;
				if(girlButton.isSelected()){
					return;
				}
				girlButton.setSelected(true);
				boyButton.setSelected(false);
				makeupController.setWigLoader(new HairStyleProvider(getContext(), WBMaterialResStorage.Gender.Girl));
				wigAdapter.setRemoteItems(new HairStyleStoreProvider(getContext(), WBMaterialResStorage.Gender.Girl));
				wigAdapter.notifyDataSetChanged();
			}
		});

		boyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getContext(), "A_HairStyleStore_Event", "men"
				);
				MakeupStatus.WigStatus.sCurGender = WBMaterialResStorage.Gender.Boy;
				if(boyButton.isSelected()){
					return;
				}
				girlButton.setSelected(false);
				boyButton.setSelected(true);
				makeupController.setWigLoader(new HairStyleProvider(getContext(), WBMaterialResStorage.Gender.Boy));
				wigAdapter.setRemoteItems(new HairStyleStoreProvider(getContext(), WBMaterialResStorage.Gender.Boy));
				wigAdapter.notifyDataSetChanged();
			}
		});

        // An empty material list shows the no-network view and hides the column switch until a
        // refresh succeeds.
        if (WBMaterialResStorage.getSingletonInstance().getHairStyleStoreMaterialResList().isEmpty()) {
            final View noNetView = findViewById(R.id.no_net_container_view);
            noNetView.setVisibility(View.VISIBLE);
            span3Button.setVisibility(View.INVISIBLE);

            final View refreshButton = findViewById(R.id.btn_refresh);
            refreshButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button stays disabled until fillStorage reports back, so repeated taps
                    // start only one fill.
                    if (!refreshButton.isEnabled()) {
                        return;
                    }

                    refreshButton.setEnabled(false);
                    startRefreshAnimation(refreshButton);
                    WBMaterialResStorage.getSingletonInstance().fillStorage(getContext(),
                    		new WBMaterialResStorage.OnFillListener() {
								
								@Override
								public void onFillSuccess() {
									    // Items are rebuilt for the gender current at callback
									    // time, which may have changed while the fill ran.
									    wigAdapter.setRemoteItems(new HairStyleStoreProvider(
									            getContext(),
									            MakeupStatus.WigStatus.sCurGender
									            ));
									    wigAdapter.notifyDataSetChanged();
									    stopRefreshAnimation(refreshButton);
									    refreshButton.setEnabled(true);
									    noNetView.setVisibility(View.GONE);
									    span3Button.setVisibility(View.VISIBLE);
								}

								@Override
								public void onFillFail() {
								    // On failure the no-network view stays up and the button is
								    // enabled for another try.
								    stopRefreshAnimation(refreshButton);
								    refreshButton.setEnabled(true);
								}
							}, true);
                }
            });
        }
	}
	private void startRefreshAnimation(View v) {
		// One turn every 600 ms around the view's centre, repeating until stopRefreshAnimation
		// clears it.
		RotateAnimation rotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnim.setDuration(600);
		rotateAnim.setRepeatCount(Animation.INFINITE);
		v.startAnimation(rotateAnim);
	}
	private void stopRefreshAnimation(View v) {
		v.clearAnimation();
	}
	@Override
	public void onWigSelected(int position, LayerItem item) {
		MobclickAgent.onEvent(getContext(), "A_HairStyleStore_Download_IsPro_Click",
				"Pro");
		MobclickAgent.onEvent(getContext(), "A_HairStyle_Pro_Dialog_Count",
				"count");
		storeCallback.onPanelAttached((ViewGroup) findViewById(R.id.wig_store_top_view),
				item);
	}
	public void setOnWigStoreItemSelectListener(
			WigStoreAdapter.WigSelectionListener listener) {
		if (wigAdapter != null) {
			wigAdapter.setDownloadListener(listener);
		}
	}

	private View touchMaskView;
	/**
	 * Shows the touch mask, cancels any running animation, then slides the panel down by its own
	 * height over 300 ms; when the slide ends, both the panel and the mask are set to GONE.
	 */
	public void hideStore() {
		touchMaskView.setVisibility(View.VISIBLE);
		this.clearAnimation();
		TranslateAnimation outAnim = new TranslateAnimation(0, 0, 0,
				getHeight());
		outAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				setVisibility(View.GONE);
				touchMaskView.setVisibility(View.GONE);
			}
		});
		outAnim.setDuration(300);
		this.setAnimation(outAnim);
		outAnim.start();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		MobclickAgent.onEvent(getContext(), "A_HairStyleStore_Event", "onresume");
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the refresh spin, since its animation repeats without end.
		final View refreshButton = findViewById(R.id.btn_refresh);
		refreshButton.clearAnimation();
	}

	/**
	 * Rebuilds the remote items for the gender currently stored in MakeupStatus.
	 */
	public void reloadWigList() {
		wigAdapter.setRemoteItems(new HairStyleStoreProvider(
				getContext(),
				MakeupStatus.WigStatus.sCurGender
				));
		wigAdapter.notifyDataSetChanged();
	}

	/**
	 * Gives the adapter the presenter's current sticker data and redraws every item.
	 */
	public void refreshAdapter() {
		wigAdapter.setStickerData(makeupController.getWigStickerData());
		wigAdapter.notifyDataSetChanged();
	}

}
