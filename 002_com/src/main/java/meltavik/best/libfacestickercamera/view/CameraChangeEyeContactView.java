/*
 * An eye-color panel with a style strip and an intensity seekbar, restored from and saved to the
 * static CameraMakeupStatus.EyeContactStatus. Changes are applied through the BeautyPresenter from
 * setPresenter, which must be set before user input. Unlike the blush and brow panels it has no
 * color strip, so a click only shows or hides the seekbar. Progress from the adapter goes on to an
 * optional download listener.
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
import meltavik.best.libfacestickercamera.preview.CameraActivity;
import meltavik.best.libfacestickercamera.adapter.ThumbListAdapter;
import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.resource.eyecontact.EyecontactThumbnails;

import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.umeng.analytics.MobclickAgent;

public class CameraChangeEyeContactView extends FrameLayout implements ThumbListAdapter.ThumbClickListener {
	private ThumbListAdapter styleAdapter;
	private SeekBar seekBar;
	private BeautyPresenter makeupListener;
	private int toggleState = 0;

	private ThumbListAdapter.ThumbProgressListener downloadListener;

	public void setOnClickDownloadADProgressListener( ThumbListAdapter.ThumbProgressListener listener) {
		downloadListener=listener;
	}

	public CameraChangeEyeContactView(Context context) {
		super(context);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.camera_view_change_eyecontact, this, true);
		seekBar= (SeekBar) findViewById(R.id.seekbar_adjust_eyecontact_ratio);
		CameraActivity.sSuppressToast=true;
		// Restored before the listener is attached, so it triggers no applyAdjust; moves made
		// while the bar is hidden are ignored.
		seekBar.setProgress(CameraMakeupStatus.EyeContactStatus.progress);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (seekBar.getVisibility() == VISIBLE) {
					CameraMakeupStatus.EyeContactStatus.progress=progress;
					makeupListener.applyAdjust(true, progress);
				}
			}
		});

		EyecontactThumbnails thumbProvider=new EyecontactThumbnails(getContext());
		RecyclerView hlistView = (RecyclerView) findViewById(R.id.hlv_eyecontact_style_bar);
		((SimpleItemAnimator) hlistView.getItemAnimator()).setSupportsChangeAnimations(false);
		hlistView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.HORIZONTAL, false));
        // thumbProvider is passed as both the third and the fourth argument, where the brow panel
        // passes a material list as the fourth.
        styleAdapter = new ThumbListAdapter(getContext(), R.layout.camera_item_download_circle_thumb_list, thumbProvider,thumbProvider);
        hlistView.setAdapter(styleAdapter);
		styleAdapter.setListener(this);
	}

	public void setPresenter(BeautyPresenter listener) {
		makeupListener = listener;
	}

		/**
		 * Position 0 clears the style (styleIndex -1) and hides the seekbar; any other position
		 * shows the seekbar and applies that style with -2 as the color argument.
		 */
		@Override
		public void onItemClick(int pos) {
			// 点击时改变状态，没要加其它前提
		styleAdapter.setSelectedPos(pos);
			if (pos == 0) {
				CameraMakeupStatus.EyeContactStatus.styleIndex=-1;
				seekBar.setVisibility(View.INVISIBLE);
				makeupListener.applySelect(true, -1, -2);
			} else {
				seekBar.setVisibility(View.VISIBLE);
				CameraMakeupStatus.EyeContactStatus.styleIndex=pos;
				makeupListener.applySelect(true, pos, -2);
			}
		// Logs the updated styleIndex, so a clear logs -1.
		MobclickAgent.onEvent(getContext(), "A_CameraMakeup_EyeColor_Click", "camera_eyecolor(" + (CameraMakeupStatus.EyeContactStatus.styleIndex));
		}

	@Override
	public void onProgress(int pos, int progress) {
		if (downloadListener!=null) {
			downloadListener.onProgress(pos, progress);
		}
	}
}
