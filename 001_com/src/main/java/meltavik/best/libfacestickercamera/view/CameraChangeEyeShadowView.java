/*
 * Builds the eyeshadow panel: a horizontal style bar and a strength seekbar. Both keep their
 * choice in CameraMakeupStatus.VignetteStatus and push it to the BeautyPresenter. The constructor
 * inflates the layout and restores the selection and level from those static fields. setPresenter
 * must precede any tap or seek. onProgress2 only relays adapter progress to the listener given to
 * setOnClickDownloadADProgressListener. There is no color bar, so every tap on a non-zero style
 * simply shows the seekbar.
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
import meltavik.best.libfacestickercamera.resource.p042g.CameraEyeshadowThumbsRes;

import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.belnonex.photo.camera.beauty.pro.R;
import com.umeng.analytics.MobclickAgent;

public class CameraChangeEyeShadowView extends FrameLayout implements CameraDownloadListAdapter2.ItemClickListener {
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

    public CameraChangeEyeShadowView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.camera_view_change_eyeshadow, this, true);
        seekBar = (SeekBar) findViewById(R.id.seekbar_adjust_eyeshadow_ratio);

        // Sets the shared static flag that the theme panel's seekbar listener consumes; this panel
        // never reads it.
        TemplateMakeupCameraActivityBest.sSuppressToast = true;
        // The stored level is set before the listener is attached, so restoring it causes no
        // applyAdjust call.
        seekBar.setProgress(CameraMakeupStatus.VignetteStatus.level);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes apply only while the seekbar is visible, which is whenever a non-zero
                // style is chosen.
                if (CameraChangeEyeShadowView.this.seekBar.getVisibility() == View.VISIBLE) {
                    CameraMakeupStatus.VignetteStatus.level = progress;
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

        //样式  圆形列表
        CameraEyeshadowThumbsRes thumbsRes = new CameraEyeshadowThumbsRes(getContext());
        RecyclerView recyclerViewStyleBar = (RecyclerView) findViewById(R.id.hlv_eyeshadow_style_bar);
        ((SimpleItemAnimator)recyclerViewStyleBar.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerViewStyleBar.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        thumbAdapter = new CameraDownloadListAdapter2(getContext(), R.layout.camera_item_download_circle_thumb_list, thumbsRes, thumbsRes);
        recyclerViewStyleBar.setAdapter(thumbAdapter);
        thumbAdapter.setOnItemClickListener(this);

        // -1 means no style, shown as position 0 with the seekbar hidden. Any other value is used
        // directly as the thumbnail position to highlight and scroll to.
        if (CameraMakeupStatus.VignetteStatus.selected == -1) {
            seekBar.setVisibility(INVISIBLE);
            thumbAdapter.setSelectedPosition(0);
            recyclerViewStyleBar.smoothScrollToPosition(0);
        } else {
            thumbAdapter.setSelectedPosition(CameraMakeupStatus.VignetteStatus.selected);
            recyclerViewStyleBar.smoothScrollToPosition(CameraMakeupStatus.VignetteStatus.selected);
        }
    }

    public void setPresenter(BeautyPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Position 0 is stored as -1, hides the seekbar and applies -1. Other positions are stored as
     * is, show the seekbar and are applied again even when repeated. The level is not reset, so
     * the seekbar keeps its earlier value for the new style.
     */
    @Override
    public void onItemClick3(int position) {
        thumbAdapter.setSelectedPosition(position);
        if (position == 0) {
            CameraMakeupStatus.VignetteStatus.selected = -1;
            seekBar.setVisibility(View.INVISIBLE);
            presenter.applySelect(true, -1, -2);
        } else {
            seekBar.setVisibility(View.VISIBLE);
            CameraMakeupStatus.VignetteStatus.selected = position;
            presenter.applySelect(true, position, -2);
        }
        // The stored value is logged, so a tap on position 0 reports -1.
        int s = CameraMakeupStatus.VignetteStatus.selected;
        MobclickAgent.onEvent(getContext(), "A_CameraMakeup_EyeShadow_Click", "camera_eyeshadow(" + s + ")");
    }

    @Override
    public void onProgress2(int currentAd, int overall) {
        // Forwards only when a listener has been set.
        if(listener != null){
            listener.onProgress2(currentAd, overall);
        }
    }
}
