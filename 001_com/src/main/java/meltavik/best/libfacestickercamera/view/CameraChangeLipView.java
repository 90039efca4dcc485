/*
 * Builds the lip color panel: a horizontal style bar and a strength seekbar. Both keep their
 * choice in CameraMakeupStatus.ContrastStatus and push it to the BeautyPresenter. The constructor
 * inflates the layout and restores the highlighted item and level from those static fields.
 * setPresenter must be called before any tap or seek, since both handlers call the presenter.
 * onProgress2 only relays adapter progress to the listener set through
 * setOnClickDownloadADProgressListener.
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

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.p018a.TemplateMakeupCameraActivityBest;
import meltavik.best.libfacestickercamera.p019b.CameraDownloadListAdapter2;
import meltavik.best.libfacestickercamera.resource.p043h.CameraLipstickThumbsRes;

import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.belnonex.photo.camera.beauty.pro.R;
import com.umeng.analytics.MobclickAgent;

public class CameraChangeLipView extends FrameLayout implements CameraDownloadListAdapter2.ItemClickListener {
    public BeautyPresenter presenter;
    public SeekBar seekBar;
    private CameraDownloadListAdapter2 thumbAdapter;
    /**
     * Receives the progress that onProgress2 relays; while it is null, that progress is dropped.
     */
    private CameraDownloadListAdapter2.ProgressListener listener;

    public void setOnClickDownloadADProgressListener(CameraDownloadListAdapter2.ProgressListener listener){
        this.listener = listener;
    }

    public CameraChangeLipView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.camera_view_change_lip, this, true);
        seekBar = (SeekBar) findViewById(R.id.seekbar_adjust_lip_ratio);

        // Sets the shared static flag that the theme panel's seekbar listener consumes; this panel
        // does not read it.
        TemplateMakeupCameraActivityBest.sSuppressToast = true;
        // The stored level is set before the listener is attached, so restoring it triggers no
        // applyAdjust call.
        seekBar.setProgress(CameraMakeupStatus.ContrastStatus.level);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Hidden seekbar changes are ignored, so level only changes while a non-zero item
                // is chosen.
                if (CameraChangeLipView.this.seekBar.getVisibility() == View.VISIBLE) {
                    CameraMakeupStatus.ContrastStatus.level = progress;
                    presenter.applyAdjust(true, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //口红  圆形列表
        CameraLipstickThumbsRes thumbsRes = new CameraLipstickThumbsRes(getContext());
        RecyclerView recyclerViewStyleBar = (RecyclerView) findViewById(R.id.hlv_lip_style_bar);
        ((SimpleItemAnimator)recyclerViewStyleBar.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerViewStyleBar.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // This adapter is built with the resource object passed once, where the other style bars
        // pass it twice.
        thumbAdapter = new CameraDownloadListAdapter2(getContext(), R.layout.camera_item_download_circle_thumb_list, thumbsRes);
        recyclerViewStyleBar.setAdapter(thumbAdapter);
        thumbAdapter.setOnItemClickListener(this);
        // -1 means nothing chosen, displayed as position 0 with the seekbar hidden. Any other
        // value is used directly as the position to highlight.
        if (CameraMakeupStatus.ContrastStatus.selected == -1) {
            seekBar.setVisibility(INVISIBLE);
            thumbAdapter.setSelectedPosition(0);
            recyclerViewStyleBar.smoothScrollToPosition(0);
        } else {
            thumbAdapter.setSelectedPosition(CameraMakeupStatus.ContrastStatus.selected);
            recyclerViewStyleBar.smoothScrollToPosition(CameraMakeupStatus.ContrastStatus.selected);
        }
    }

    public void setPresenter(BeautyPresenter presenter) {
        this.presenter = presenter;
    }

    private int lipState = 0;
    /**
     * Position 0 is stored as -1, hides the seekbar and applies -1. Any other position is stored
     * as is, shows the seekbar and is applied with -2 as the second index argument. The level is
     * left unchanged.
     */
    @Override
    public void onItemClick3(int position) {
        thumbAdapter.setSelectedPosition(position);
        if (position == 0) {
            CameraMakeupStatus.ContrastStatus.selected = -1;
            seekBar.setVisibility(View.INVISIBLE);
            presenter.applySelect(true, -1, -2);
        } else {
            seekBar.setVisibility(View.VISIBLE);
            CameraMakeupStatus.ContrastStatus.selected = position;
            presenter.applySelect(true, position, -2);
        }
        // The stored value is logged, so position 0 shows up as -1.
        int s = CameraMakeupStatus.ContrastStatus.selected;
        MobclickAgent.onEvent(getContext(), "A_CameraMakeup_LipColor_Click", "camera_lipcolor(" + s + ")");
    }

    @Override
    public void onProgress2(int currentAd, int overall) {
        // Forwards only when a listener has been set.
        if(listener != null){
            listener.onProgress2(currentAd, overall);
        }
    }
}
