/*
 * Builds the eyeshadow panel: a horizontal list of downloadable eyeshadow styles and a vertical
 * strength slider, both restored from and saved into static MakeupStatus.EyeShadowStatus fields,
 * so a rebuilt panel shows the last choice. Style clicks arrive through onItemClick5 and slider
 * moves through the seek bar listener. Each one stores its value first and then forwards it to the
 * BeautyPresenter given by setPresenter. Row 0 means no eyeshadow and is stored as -1, which hides
 * the slider. Download progress is relayed to the listener given by
 * setOnClickDownloadADProgressListener.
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
import com.obvivex.libmakeup.p098d.EyeshadowThumbsRes;
import com.belnonex.photo.camera.beauty.pro.R;
import com.umeng.analytics.MobclickAgent;

public class ChangeEyeShadowView extends FrameLayout implements DownloadListAdapter.DownloadClickListener {
    private DownloadListAdapter downloadAdapter;
    public VerticalSeekBar eyeshadowSeekBar;
    /**
     * The slider listener and onItemClick5 call this without a check, so setPresenter must run
     * before the user interacts.
     */
    public BeautyPresenter presenter;
    /**
     * Target of onProgress4; it must be set before the adapter reports download progress.
     */
    public DownloadListAdapter.DownloadProgressListener downloadAdListener2;

    public void setOnClickDownloadADProgressListener(DownloadListAdapter.DownloadProgressListener l) {
        this.downloadAdListener2 = l;
    }

    public ChangeEyeShadowView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Runs before the status fields are read, so the restored slider and selection reflect the
        // values it leaves there.
        MakeupStatus.EyeShadowStatus.initBySkinLevel();
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_eyeshadow, this, true);
        eyeshadowSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_eyeshadow_ratio);
        final TextView progressTxt = (TextView) findViewById(R.id.txt_seekbar_progress);
        // Restored before the listener below is attached, so setting the value here does not reach
        // the presenter.
        eyeshadowSeekBar.setProgress(MakeupStatus.EyeShadowStatus.sCurEyeshadowProgress);
        eyeshadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moves made while the slider is hidden, that is while no style is selected, are
                // ignored.
                if (eyeshadowSeekBar.getVisibility() == VISIBLE) {
                    if (progressTxt.getVisibility() != VISIBLE) {
                        progressTxt.setVisibility(View.VISIBLE);
                    }
                    progressTxt.setText(String.valueOf(progress));
                    MakeupStatus.EyeShadowStatus.sCurEyeshadowProgress = progress;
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

        eyeshadowSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnTrackingListener() {
            @Override
            public void onTrackingStart(VerticalSeekBar seekBar) {

            }

            @Override
            public void onTrackingStop(VerticalSeekBar seekBar) {
                // The label shows only while the value is changing and is hidden again once
                // dragging stops.
                progressTxt.setVisibility(View.GONE);
            }
        });

        EyeshadowThumbsRes eyeshadowThumbs = new EyeshadowThumbsRes(getContext());
        //eyeshadow style
        RecyclerView eyeshadowStyleList = (RecyclerView) findViewById(R.id.hlv_eyeshadow_style_bar);
        ((SimpleItemAnimator) eyeshadowStyleList.getItemAnimator()).setSupportsChangeAnimations(false);//避免change闪动
        eyeshadowStyleList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        downloadAdapter = new DownloadListAdapter(getContext(), R.layout.item_download_circle_thumb_list, eyeshadowThumbs, eyeshadowThumbs);

        eyeshadowStyleList.setAdapter(downloadAdapter);
        downloadAdapter.setOnItemClickListener(this);

        // A saved -1 maps back to row 0, the none entry, with the slider hidden; any other saved
        // value is used as the row itself.
        if (MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos == -1) {
            eyeshadowSeekBar.setVisibility(INVISIBLE);
            downloadAdapter.setSelectedPosition(0);
            eyeshadowStyleList.smoothScrollToPosition(0);
        } else {
            downloadAdapter.setSelectedPosition(MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos);
            eyeshadowStyleList.smoothScrollToPosition(MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos);
        }

    }

    public void setPresenter(BeautyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemClick5(int position) {
        downloadAdapter.setSelectedPosition(position);
        // Row 0 is stored as -1 and the presenter is sent -1. Every other row is stored and passed
        // as its own index, so row 4 gives applySelect(true, 4).
        if (position == 0) {
            //none
            MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos = -1;
            eyeshadowSeekBar.setVisibility(INVISIBLE);
            presenter.applySelect(true, -1);
        } else {
            MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos = position;
            if (eyeshadowSeekBar.getVisibility() != VISIBLE) {
                eyeshadowSeekBar.setVisibility(VISIBLE);
            }
            presenter.applySelect(true, position);

        }
        // Read after the branch so the logged label matches the saved state, for example
        // eyeshadow(-1) for none.
        int bigPos = MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos;
        MobclickAgent.onEvent(getContext(), "A_MakeupMain_Eyeshadow_Click","eyeshadow(" + bigPos + ")");
    }

    @Override
    public void onProgress4(int progress, int maxProgress) {
        // Forwards the download progress unchanged; downloadAdListener2 must already be set.
        downloadAdListener2.onProgress4(progress, maxProgress);
    }

}
