/*
 * Builds the eyeshadow panel: a row of style thumbnails and an intensity bar, with no color row.
 * Construction restores stylePos and progress from CameraMakeupStatus.eyeShadowStatus. Tapping a
 * style writes stylePos and calls onStyleChanged on the TouchHandler, and moving the bar writes
 * progress and calls onIntensityChanged. Unlike the eyelash and eyeliner panels, tapping a
 * non-zero style shows the bar every time instead of toggling it, and setChangeListener must run
 * before user input.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.adapter.ThumbListAdapter;
import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.preview.CameraActivity;
import meltavik.best.libfacestickercamera.resource.eyeshadow.EyeshadowThumbnails;

import com.obvivex.libbeautycommon.touch.TouchHandler;
import com.umeng.analytics.MobclickAgent;

public class CameraChangeEyeShadowView extends FrameLayout implements ThumbListAdapter.ThumbClickListener {
	private SeekBar ratioSeekBar;
	private ThumbListAdapter styleAdapter;
	/**
	 * Target of onIntensityChanged and onStyleChanged; set by setChangeListener and used without a
	 * null check.
	 */
	private TouchHandler changeListener;
	private ThumbListAdapter.ThumbProgressListener downloadListener;

	public void setOnClickDownloadADProgressListener(ThumbListAdapter.ThumbProgressListener downloadListener) {
		this.downloadListener = downloadListener;
	}

	public CameraChangeEyeShadowView(Context context) {
		super(context);
		setupViews();
	}

	private void setupViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.camera_view_change_eyeshadow, this, true);
		ratioSeekBar = (SeekBar) findViewById(R.id.seekbar_adjust_eyeshadow_ratio);
		CameraActivity.skipNextToast = true;
		// Set before the change listener is attached, so restoring the saved value does not call
		// the still-null handler.
		ratioSeekBar.setProgress(CameraMakeupStatus.eyeShadowStatus.progress);
		ratioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// While the bar is hidden, progress changes are neither saved nor sent.
				if (ratioSeekBar.getVisibility() == VISIBLE) {
					CameraMakeupStatus.eyeShadowStatus.progress = progress;
					changeListener.onIntensityChanged(true, progress);
				}
			}
		});

		EyeshadowThumbnails styleThumbnails = new EyeshadowThumbnails(getContext());
		RecyclerView styleBar = (RecyclerView) findViewById(R.id.hlv_eyeshadow_style_bar);
		((SimpleItemAnimator) styleBar.getItemAnimator()).setSupportsChangeAnimations(false);
		styleBar.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		styleAdapter = new ThumbListAdapter(getContext(), R.layout.camera_item_download_circle_thumb_list, styleThumbnails, styleThumbnails);
		styleBar.setAdapter(styleAdapter);
		styleAdapter.setListener(this);

		// A stylePos of -1 means the first thumbnail was last chosen, so position 0 is highlighted
		// and the bar starts hidden.
		if (CameraMakeupStatus.eyeShadowStatus.stylePos == -1) {
			ratioSeekBar.setVisibility(View.INVISIBLE);
			styleAdapter.setSelectedPos(0);
			styleBar.c(0);
		} else {
			styleAdapter.setSelectedPos(CameraMakeupStatus.eyeShadowStatus.stylePos);
			styleBar.c(CameraMakeupStatus.eyeShadowStatus.stylePos);
		}
	}

	public void setChangeListener(TouchHandler changeListener) {
		this.changeListener = changeListener;
	}

	/**
	 * Position 0 stores -1, hides the bar and sends onStyleChanged(true, -1, -2). Any other
	 * position shows the bar and sends that position; tapping style 2 twice sends
	 * onStyleChanged(true, 2, -2) both times.
	 */
	@Override
	public void onItemClick(int position) {
		styleAdapter.setSelectedPos(position);
		if (position == 0) {
			CameraMakeupStatus.eyeShadowStatus.stylePos = -1;
			ratioSeekBar.setVisibility(View.INVISIBLE);
			changeListener.onStyleChanged(true, -1, -2);
		} else {
			ratioSeekBar.setVisibility(View.VISIBLE);
			CameraMakeupStatus.eyeShadowStatus.stylePos = position;
			changeListener.onStyleChanged(true, position, -2);
		}

		// Uses the updated stylePos, so clearing logs "camera_eyeshadow(-1)".
		MobclickAgent.onEvent(getContext(),
				"A_CameraMakeup_EyeShadow_Click",
				"camera_eyeshadow(" + CameraMakeupStatus.eyeShadowStatus.stylePos + ")");
	}

	/**
	 * Forwards download progress only when a listener has been set.
	 */
	@Override
	public void onProgress(int position, int progress) {
		if (downloadListener != null) {
			downloadListener.onProgress(position, progress);
		}
	}
}
