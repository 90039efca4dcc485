/*
 * Shows a horizontal list of round lipstick color thumbnails and a vertical slider for color
 * strength. The chosen position and strength live in static fields of MakeupStatus.LipStickStatus,
 * so a new instance restores them. User changes update those fields and go to the TouchHandler
 * listener. List position 0 is stored and reported as -1 and hides the slider, and every click
 * also logs an analytics event.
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

import com.obvivex.libbeautycommon.touch.TouchHandler;
import com.obvivex.libbeautycommon.view.VerticalSeekBar;
import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.adapter.CircleThumbAdapter;
import com.obvivex.libmakeup.adapter2.LipstickThumbSource;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.umeng.analytics.MobclickAgent;

public class SmearLipstickView extends FrameLayout implements CircleThumbAdapter.OnItemClickListener {

    private VerticalSeekBar lipstickSeekBar;

    public SmearLipstickView(Context context) {
        super(context);
        setupViews();
    }

    private void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_smear_lipstick, this, true);
        lipstickSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_lipstick_ratio);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        // The progress is set before the listener is attached, so restoring the stored strength is
        // neither shown nor reported.
        lipstickSeekBar.setProgress(MakeupStatus.LipStickStatus.sCurLipstickColorProgress);
        lipstickSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a visible slider stores and reports its progress.
                if (lipstickSeekBar.getVisibility() == View.VISIBLE) {
                    if (progressText.getVisibility() != View.VISIBLE) {
                        progressText.setVisibility(View.VISIBLE);
                    }

                    progressText.setText(String.valueOf(progress));
                    MakeupStatus.LipStickStatus.sCurLipstickColorProgress = progress;
                    lipstickListener.onFlagsChanged(true, progress);
                }
                // Runs on every change: while the slider is hidden it snaps the bar back to the
                // last stored strength, so hidden moves are undone; while the slider is visible
                // the stored value already equals progress.
                lipstickSeekBar.setProgress(MakeupStatus.LipStickStatus.sCurLipstickColorProgress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The label is hidden both from the standard stop callback and from the
                // VerticalSeekBar tracking listener below.
                progressText.setVisibility(View.GONE);
            }
        });
        lipstickSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.TouchTrackingListener() {
            @Override
            public void onStartTracking(VerticalSeekBar v) {
            }

            @Override
            public void onStopTracking(VerticalSeekBar v) {
                progressText.setVisibility(View.GONE);
            }
        });

        LipstickThumbSource lipstickColorSource = new LipstickThumbSource(getContext());
        RecyclerView lipstickColorList = (RecyclerView) findViewById(R.id.list_lipstick_color);
        ((SimpleItemAnimator) lipstickColorList.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        lipstickColorList.setLayoutManager(layoutManager);
        lipstickAdapter = new CircleThumbAdapter(getContext(), lipstickColorSource);
        lipstickColorList.setAdapter(lipstickAdapter);
        lipstickAdapter.setOnItemClickListener(this);

        // A stored -1 restores list position 0 with the slider hidden; any other stored position
        // is highlighted and scrolled to.
        if (MakeupStatus.LipStickStatus.sCurSelectLipColorPos == -1) {
            lipstickSeekBar.setVisibility(View.INVISIBLE);
            lipstickAdapter.setSelectedPosition(0);
            lipstickColorList.smoothScrollToPosition(0);
        } else {
            lipstickAdapter.setSelectedPosition(MakeupStatus.LipStickStatus.sCurSelectLipColorPos);
            lipstickColorList.smoothScrollToPosition(MakeupStatus.LipStickStatus.sCurSelectLipColorPos);
        }
    }

    private CircleThumbAdapter lipstickAdapter;
    /**
     * Must be set before the user moves the slider or clicks an item.
     */
    private TouchHandler lipstickListener;
    public void setLipstickListener(TouchHandler lipstickListener) {
        this.lipstickListener = lipstickListener;
    }

    @Override
    public void onItemClick(int position) {
        lipstickAdapter.setSelectedPosition(position);
        // Position 0 stores and reports -1 and hides the slider; other positions are stored and
        // reported as they are and show it, and the strength is kept across color changes.
        if (position == 0) {
            MakeupStatus.LipStickStatus.sCurSelectLipColorPos = -1;
            lipstickSeekBar.setVisibility(View.INVISIBLE);
            lipstickListener.onSelectionChanged(true, -1);
        } else {
            MakeupStatus.LipStickStatus.sCurSelectLipColorPos = position;
            if (lipstickSeekBar.getVisibility() != View.VISIBLE) {
                lipstickSeekBar.setVisibility(View.VISIBLE);
            }
            lipstickListener.onSelectionChanged(true, position);
        }
        // Logs the stored value after it has been updated, so a click on item 0 sends
        // lipcolor(-1).
        MobclickAgent.onEvent(getContext(),"A_MakeupMain_Lipcolor_Click","lipcolor("+MakeupStatus.LipStickStatus.sCurSelectLipColorPos+")");

    }
}
