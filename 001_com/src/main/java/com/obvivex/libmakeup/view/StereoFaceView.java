/*
 * Shows a contour ("stereo face") picker: a horizontal row of rectangular thumbnails served by a
 * DownloadListAdapter, plus a vertical strength slider whose value appears in a text label. The
 * selection and strength are read from and written to static fields in
 * MakeupStatus.StereoFaceStatus, so a rebuilt view shows the previous state. A tap on a thumbnail
 * stores its position, toggles the slider and calls the presenter's applySelectWithMode. Slider
 * changes go through applyAdjust. Download progress from the adapter is passed on to the listener
 * set by setOnClickDownloadADProgressListener.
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
import com.obvivex.libmakeup.p095a.DownloadListAdapter;
import com.obvivex.libmakeup.p098d.StereoFaceThumbsRes;
import com.belnonex.photo.camera.beauty.pro.R;
import com.umeng.analytics.MobclickAgent;

public class StereoFaceView extends FrameLayout implements DownloadListAdapter.DownloadClickListener {

	public VerticalSeekBar seekBar;
	private DownloadListAdapter adapter;
	public BeautyPresenter presenter;
	/**
	 * Set only through setOnClickDownloadADProgressListener. It must be set before the adapter
	 * reports progress, because onProgress4 calls it directly.
	 */
	public DownloadListAdapter.DownloadProgressListener downloadAdListener;

	public void setOnClickDownloadADProgressListener(DownloadListAdapter.DownloadProgressListener listener) {
		this.downloadAdListener = listener;
	}

	public StereoFaceView(Context context) {
		super(context);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_stereo_face, this, true);
		seekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_stereo_face_ratio);
		// The stored strength is applied before the change listener exists, so restoring it does
		// not send an adjustment to the presenter.
		seekBar.setProgress(MakeupStatus.StereoFaceStatus.sCurStereoFaceProgress);
		final TextView textView = (TextView) findViewById(R.id.txt_seekbar_progress);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The outer class is named explicitly because the callback's own seekBar parameter
				// hides the field. Changes only count while the slider is visible.
				if (StereoFaceView.this.seekBar.getVisibility() == View.VISIBLE) {
					if (textView.getVisibility() != View.VISIBLE) {
						textView.setVisibility(View.VISIBLE);
					}
					textView.setText(String.valueOf(progress));
					MakeupStatus.StereoFaceStatus.sCurStereoFaceProgress = progress;
					presenter.applyAdjust(true, progress);
				}
			}
		});
		seekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnTrackingListener() {

			@Override
			public void onTrackingStart(VerticalSeekBar seekbar) {

			}

			@Override
			public void onTrackingStop(VerticalSeekBar seekbar) {
				// The label is hidden only here, at the end of a vertical drag;
				// onStopTrackingTouch above does nothing.
				textView.setVisibility(View.GONE);
			}
		});

		StereoFaceThumbsRes listRes = new StereoFaceThumbsRes(getContext());
		RecyclerView listView = (RecyclerView) findViewById(R.id.list_stereo_face);
		((SimpleItemAnimator) listView.getItemAnimator()).setSupportsChangeAnimations(false);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		listView.setLayoutManager(linearLayoutManager);
		// listRes is passed as two separate arguments, so the same object serves both adapter
		// parameters.
		adapter = new DownloadListAdapter(getContext(), R.layout.item_download_rectangle_thumb_list, listRes, listRes);
		listView.setAdapter(adapter);
		adapter.setOnItemClickListener(this);

		// A stored -1 means no contour is chosen, so thumbnail 0 is highlighted and the slider
		// hidden. Otherwise the stored position is highlighted and scrolled into view.
		if (MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos == -1) {
			seekBar.setVisibility(View.INVISIBLE);
			adapter.setSelectedPosition(0);
			listView.smoothScrollToPosition(0);
		} else {
			adapter.setSelectedPosition(MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos);
			listView.smoothScrollToPosition(MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos);
		}

	}

	public void setPresenter(BeautyPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public void onItemClick5(int position) {
		 adapter.setSelectedPosition(position);
		// Position 0 is stored and sent as -1; any other position is stored and sent as-is. Every
		// call passes -2 as the third argument to applySelectWithMode.
		if (position==0) {
			MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos = -1;
			seekBar.setVisibility(View.INVISIBLE);
			presenter.applySelectWithMode(true, -1, -2);
		}else {
			MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos = position;
			
			if (seekBar.getVisibility() != View.VISIBLE) {
				seekBar.setVisibility(View.VISIBLE);
			}
			presenter.applySelectWithMode(true, position, -2);
		}
		// The stored value is logged, so a tap on thumbnail 0 appears as "contour(-1)" and a tap
		// on 2 as "contour(2)".
		int curSelectStereoFacePostion = MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos;
		MobclickAgent.onEvent(getContext(), "A_MakeupMain_Contour_Click", "contour("+curSelectStereoFacePostion+")");

	}

	@Override
	public void onProgress4(int all, int current) {
		downloadAdListener.onProgress4(all,current);
		
	}
}
