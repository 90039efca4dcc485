/*
 * Builds the lip color panel: a row of style thumbnails from LipStyleResource and an intensity
 * bar. Its state lives in CameraMakeupStatus.lipStatus: construction reads stylePos and progress,
 * a style tap writes stylePos and calls onStyleChanged on the TouchHandler, and bar movement
 * writes progress and calls onIntensityChanged. Tapping a non-zero style always shows the bar, and
 * position 0 clears the style and hides it. The handler has to be set through setChangeListener
 * before the user interacts.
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
import meltavik.best.libfacestickercamera.resource.lipstick.LipStyleResource;

import com.obvivex.libbeautycommon.touch.TouchHandler;
import com.umeng.analytics.MobclickAgent;

public class CameraChangeLipView extends FrameLayout implements ThumbListAdapter.ThumbClickListener{
    private SeekBar ratioSeekBar;
    private ThumbListAdapter styleAdapter;
    /**
     * Receives the style and intensity changes; null until setChangeListener is called.
     */
    private TouchHandler changeListener;
    private ThumbListAdapter.ThumbProgressListener downloadListener;

    private int seekBarState = 0;

	/**
	 * Stores the listener that onProgress forwards to; null stops forwarding.
	 */
	public void setOnClickDownloadADProgressListener(ThumbListAdapter.ThumbProgressListener downloadListener) {
		this.downloadListener = downloadListener;
	}

    public CameraChangeLipView(Context context) {
        super(context);
        setupViews();
    }

    private void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.camera_view_change_lip, this, true);

        ratioSeekBar = (SeekBar) findViewById(R.id.seekbar_adjust_lip_ratio);
        CameraActivity.skipNextToast = true;
        // The saved value is applied before the listener is attached, so no onIntensityChanged
        // call is made during construction.
        ratioSeekBar.setProgress(CameraMakeupStatus.lipStatus.progress);
        ratioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
                // Changes arriving while the bar is hidden are not stored or sent.
                if (ratioSeekBar.getVisibility() == VISIBLE){
                    CameraMakeupStatus.lipStatus.progress = progress;
                    changeListener.onIntensityChanged(true, progress);
                }
            }
        });

        LipStyleResource styleThumbnails = new LipStyleResource(getContext());
        RecyclerView styleBar = (RecyclerView) findViewById(R.id.hlv_lip_style_bar);
        ((SimpleItemAnimator)styleBar.getItemAnimator()).setSupportsChangeAnimations(false);
        styleBar.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        styleAdapter = new ThumbListAdapter(getContext(), R.layout.camera_item_download_circle_thumb_list, styleThumbnails);
        styleBar.setAdapter(styleAdapter);
        styleAdapter.setListener(this);

        // -1 is what onItemClick stores for the first thumbnail, so the panel reopens on position
        // 0 with the bar hidden.
        if (CameraMakeupStatus.lipStatus.stylePos == -1) {
            ratioSeekBar.setVisibility(View.INVISIBLE);
            styleAdapter.setSelectedPos(0);
            styleBar.c(0);
        } else {
            styleAdapter.setSelectedPos(CameraMakeupStatus.lipStatus.stylePos);
            styleBar.c(CameraMakeupStatus.lipStatus.stylePos);
        }
    }

    public void setChangeListener(TouchHandler changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Example: tapping position 3 shows the bar, stores 3 and sends onStyleChanged(true, 3, -2).
     * Tapping 0 stores -1, hides the bar and sends onStyleChanged(true, -1, -2).
     */
    @Override
    public void onItemClick(int position) {
        styleAdapter.setSelectedPos(position);
        if (position == 0) {
            CameraMakeupStatus.lipStatus.stylePos = -1;
            ratioSeekBar.setVisibility(View.INVISIBLE);
            changeListener.onStyleChanged(true, -1, -2);
        } else {
            ratioSeekBar.setVisibility(View.VISIBLE);
            CameraMakeupStatus.lipStatus.stylePos = position;
            changeListener.onStyleChanged(true, position, -2);
        }

		// The label is built from the updated stylePos, so clearing logs "camera_lipcolor(-1)".
		MobclickAgent.onEvent(getContext(),
				"A_CameraMakeup_LipColor_Click",
				"camera_lipcolor(" + CameraMakeupStatus.lipStatus.stylePos + ")");
    }

    /**
     * Forwards thumbnail download progress if a listener has been set.
     */
    @Override
    public void onProgress(int position, int progress) {
        if (downloadListener != null){
            downloadListener.onProgress(position, progress);
        }
    }
}
