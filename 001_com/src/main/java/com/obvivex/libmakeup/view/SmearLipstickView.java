/*
 * Shows a lipstick colour picker: a horizontal row of round colour thumbnails and a vertical
 * strength slider with a text label for its value. Both widgets restore their state from static
 * fields in MakeupStatus.LipStickStatus and write changes back to them, so a new instance of the
 * view shows the earlier choice. A tap on a thumbnail stores its position, shows or hides the
 * slider and passes the choice to the presenter through applySelect. Moving the visible slider
 * passes the value through applyAdjust. setPresenter has to be called before the first tap or
 * drag, because both handlers use presenter directly.
 */
package com.obvivex.libmakeup.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.obvivex.libbeautycommon.view.VerticalSeekBar;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.p095a.CircleThumbListAdapter;
import com.obvivex.libmakeup.p098d.LipstickThumbsRes;
import com.belnonex.photo.camera.beauty.pro.R;
import com.umeng.analytics.MobclickAgent;

public class SmearLipstickView extends FrameLayout implements CircleThumbListAdapter.CircleThumbClickListener {

	public VerticalSeekBar lipstickSeekBar2;

	private CircleThumbListAdapter adapter;

	public BeautyPresenter presenter;

	public SmearLipstickView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_smear_lipstick, this, true);
		lipstickSeekBar2 = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_lipstick_ratio);
		final TextView textView = (TextView) findViewById(R.id.txt_seekbar_progress);
		// The stored strength is set before the listener is attached, so restoring it does not
		// call applyAdjust.
		lipstickSeekBar2.setProgress(MakeupStatus.LipStickStatus.sCurLipstickColorProgress);
		lipstickSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				textView.setVisibility(View.GONE);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The slider is hidden when no colour is chosen, so in that state a value change
				// is neither shown nor sent to the presenter.
				if (lipstickSeekBar2.getVisibility() == View.VISIBLE) {
					if (textView.getVisibility() != View.VISIBLE) {
						textView.setVisibility(View.VISIBLE);
					}
					textView.setText(String.valueOf(progress));
					MakeupStatus.LipStickStatus.sCurLipstickColorProgress = progress;
					presenter.applyAdjust(true, progress);
				}
				// keeps the bar at the stored value while it is hidden
				lipstickSeekBar2.setProgress(MakeupStatus.LipStickStatus.sCurLipstickColorProgress);

			}
		});
		// Both this tracking-stop callback and onStopTrackingTouch hide the label, so it
		// disappears when a drag ends through either path.
		lipstickSeekBar2.setOnSeekBarChangeListener2(new VerticalSeekBar.OnTrackingListener() {

			@Override
			public void onTrackingStart(VerticalSeekBar seekbar) {

			}

			@Override
			public void onTrackingStop(VerticalSeekBar seekbar) {
				textView.setVisibility(View.GONE);
			}
		});

		LipstickThumbsRes listRes = new LipstickThumbsRes(getContext());
		// Change animations are turned off, so a changed item is redrawn without a cross-fade.
		RecyclerView listView = (RecyclerView) findViewById(R.id.list_lipstick_color);
		((SimpleItemAnimator) listView.getItemAnimator()).setSupportsChangeAnimations(false);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		listView.setLayoutManager(linearLayoutManager);
		adapter = new CircleThumbListAdapter(getContext(),  listRes);
		listView.setAdapter(adapter);
		adapter.setOnItemClickListener(this);

		// A stored -1 means "no lipstick": thumbnail 0 is highlighted and the slider is hidden;
		// any other value is the thumbnail position to highlight and scroll to.
		if (MakeupStatus.LipStickStatus.sCurSelectLipColorPos == -1) {
			lipstickSeekBar2.setVisibility(View.INVISIBLE);
			adapter.setSelectedPosition(0);
			listView.smoothScrollToPosition(0);
		} else {
			adapter.setSelectedPosition(MakeupStatus.LipStickStatus.sCurSelectLipColorPos);
			listView.smoothScrollToPosition(MakeupStatus.LipStickStatus.sCurSelectLipColorPos);
		}
	}

	public void setPresenter(BeautyPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onItemClick(int position) {
		adapter.setSelectedPosition(position);
		// Thumbnail 0 is stored and sent as -1. For example, a tap on 0 stores -1 and calls
		// applySelect(true, -1), while a tap on 3 stores 3 and calls applySelect(true, 3).
		if (position == 0) {
			MakeupStatus.LipStickStatus.sCurSelectLipColorPos = -1;
			lipstickSeekBar2.setVisibility(View.INVISIBLE);
			presenter.applySelect(true, -1);
		} else {
			MakeupStatus.LipStickStatus.sCurSelectLipColorPos = position;
			if (lipstickSeekBar2.getVisibility() != View.VISIBLE) {
				lipstickSeekBar2.setVisibility(View.VISIBLE);
			}
			presenter.applySelect(true, position);
		}
		// The logged value is the stored position, so a tap on thumbnail 0 is logged as
		// "lipcolor(-1)".
		int curSelectLipColorPostion = MakeupStatus.LipStickStatus.sCurSelectLipColorPos;

		MobclickAgent.onEvent(getContext(), "A_MakeupMain_Lipcolor_Click", "lipcolor("+curSelectLipColorPostion+")");

	}

}
