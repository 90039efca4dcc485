/*
 * Foundation (base makeup) panel made of a horizontal list of foundation colors and a vertical
 * strength seekbar. The selection and the strength live in static MakeupStatus.FoundationStatus
 * fields, so the panel reopens in its last state. List clicks and seekbar changes update those
 * fields and call the presenter. Item 0 means no foundation: it is stored as -1 and hides the
 * seekbar. Each click also logs an analytics event with the stored position.
 */
package com.obvivex.libmakeup.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvivex.libbeautycommon.p087g.SmearBeautyPresenter;
import com.obvivex.libbeautycommon.view.VerticalSeekBar;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.p095a.FoundationListAdapter;
import com.obvivex.libmakeup.p098d.FoundationColorsRes;
import com.belnonex.photo.camera.beauty.pro.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 底妆
 */
public class SmearFoundationView extends FrameLayout implements
		FoundationListAdapter.FoundationClickListener {
	private FoundationListAdapter adapter;
	public SmearBeautyPresenter presenter;
	public VerticalSeekBar seekBar;

	public SmearFoundationView(Context context) {
		super(context);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_smear_foundation, this, true);
		seekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_foundation_ratio);

		// The stored progress is set before the listener is attached, so restoring it fires no
		// callback.
		seekBar.setProgress(MakeupStatus.FoundationStatus.sCurFoundationProgress);

		final TextView seekbarProgress = (TextView) findViewById(R.id.txt_seekbar_progress);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Progress changes while the bar is hidden are dropped, so nothing reaches the
				// presenter while no foundation is selected.
				if (SmearFoundationView.this.seekBar.getVisibility() != VISIBLE) {
					return;
				}

				if (seekbarProgress.getVisibility() != VISIBLE) {
					seekbarProgress.setVisibility(VISIBLE);
				}
				seekbarProgress.setText(String.valueOf(progress));

				// Changes are applied on every step while the bar is visible, so the presenter
				// must be set before the bar can be used.
				MakeupStatus.FoundationStatus.sCurFoundationProgress = progress;

				presenter.applyAdjust(true, progress);
			}
		});
		seekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnTrackingListener() {
			@Override
			public void onTrackingStart(VerticalSeekBar seekBar) {

			}

			@Override
			public void onTrackingStop(VerticalSeekBar seekBar) {
				seekbarProgress.setVisibility(GONE);
			}
		});

		FoundationColorsRes foundationColorsRes = new FoundationColorsRes();

		// Change animations are turned off so that an item rebound on a selection change refreshes
		// without the default crossfade.
		RecyclerView themeList = (RecyclerView) findViewById(R.id.list_theme);
		((SimpleItemAnimator) themeList
				.getItemAnimator()).setSupportsChangeAnimations(false);
		LinearLayoutManager httpImageLayoutManager = new LinearLayoutManager(
				getContext(), LinearLayoutManager.HORIZONTAL, false);
		themeList.setLayoutManager(httpImageLayoutManager);

		adapter = new FoundationListAdapter(getContext(),foundationColorsRes);
		themeList.setAdapter(adapter);
		adapter.setOnItemClickListener(this);
		// -1 is the none state: the seekbar is hidden and item 0 is highlighted.
		if (MakeupStatus.FoundationStatus.sCurSelectFoundationPos == -1) {
			seekBar.setVisibility(INVISIBLE);
			adapter.setSelectedPosition(0);
			themeList.smoothScrollToPosition(0);
		} else {
			adapter.setSelectedPosition(MakeupStatus.FoundationStatus.sCurSelectFoundationPos);
			themeList.smoothScrollToPosition(
					MakeupStatus.FoundationStatus.sCurSelectFoundationPos);
		}
	}

	public void setPresenter(SmearBeautyPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onItemClick(int position) {
		adapter.setSelectedPosition(position);
		// Position 0 is stored as -1 and the presenter receives -1; other positions are stored and
		// passed through unchanged.
		if (position == 0) {
			MakeupStatus.FoundationStatus.sCurSelectFoundationPos = -1;
			seekBar.setVisibility(INVISIBLE);
			presenter.applySelect(true, -1);
		} else {
			MakeupStatus.FoundationStatus.sCurSelectFoundationPos = position;
			if (seekBar.getVisibility() != VISIBLE) {
				seekBar.setVisibility(VISIBLE);
			}
			presenter.applySelect(true, position);
		}


		// The stored value is logged, so choosing none logs foundation(-1) and position 3 logs
		// foundation(3).
		int selectedPos = MakeupStatus.FoundationStatus.sCurSelectFoundationPos;
		MobclickAgent.onEvent(getContext(), "A_MakeupMain_Foundation_Click",
				"foundation(" + selectedPos + ")");
	}
}
