/*
 * Shows a hair-color strip with two vertical sliders, brightness and color ratio, and keeps their
 * state in the static MakeupStatus.HairColorStatus fields so a new instance restores it. Tapping a
 * color stores the selection, shows or hides the sliders, reports the choice to effectListener,
 * fires the first-show hint callback and logs an analytics event. Each slider change is stored,
 * shown in a shared label while dragging and reported through onFlagsChanged. The label is hidden
 * when the slider's touch tracking stops. setEffectListener and setOnFirstShowHintListener must be
 * called before the user touches the list or sliders.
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

import com.obvivex.libbeautycommon.touch.TouchView;
import com.obvivex.libbeautycommon.view.VerticalSeekBar;
import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.adapter.CircleThumbAdapter;
import com.obvivex.libmakeup.adapter2.HairColorThumbAdapter;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.umeng.analytics.MobclickAgent;

public class ChangeHairColorView extends FrameLayout implements CircleThumbAdapter.OnItemClickListener {

    /**
     * Receives every selection and slider change; the handlers call it without a null check.
     */
    private TouchView effectListener;
    private CircleThumbAdapter styleAdapter;
    private VerticalSeekBar brightnessSeekBar;
    private VerticalSeekBar colorSeekBar;

    /**
     * Its onDone runs after each tap on a color other than item 0, so it must be set before such a
     * tap.
     */
    private SelectStickerView.StickerCallback firstShowHintListener;

    public void setOnFirstShowHintListener(SelectStickerView.StickerCallback sticker) {
        firstShowHintListener = sticker;
    }

    public ChangeHairColorView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_haircolor, this, true);
        colorSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_hair_color_ratio);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        // Both saved values are restored before any listener is attached, so the restore neither
        // stores nor reports anything.
        colorSeekBar.setProgress(MakeupStatus.HairColorStatus.sCurHairColorProgress);

        brightnessSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_hair_brightness_ratio);
        brightnessSeekBar.setProgress(MakeupStatus.HairColorStatus.sCurHairBrightnessProgress);
        brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // No visibility check is made here, so every brightness change is shown, stored
                // and reported even while the slider is hidden.
                if (progressText.getVisibility() != View.VISIBLE) {
                    progressText.setVisibility(View.VISIBLE);
                }
                progressText.setText(String.valueOf(progress));
                MakeupStatus.HairColorStatus.sCurHairBrightnessProgress = progress;
                // Brightness goes in the first slot with -2 in the second; brightness 30 is sent
                // as (true, 30, -2).
                effectListener.onFlagsChanged(true, progress, -2);

            }
        });
        // The label is hidden through this second VerticalSeekBar listener, because
        // onStopTrackingTouch above is empty.
        brightnessSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.TouchTrackingListener() {
            @Override
            public void onStopTracking(VerticalSeekBar seekBar) {
                progressText.setVisibility(View.GONE);
            }

            @Override
            public void onStartTracking(VerticalSeekBar seekBar) {

            }
        });
        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progressText.getVisibility() != View.VISIBLE) {
                    progressText.setVisibility(View.VISIBLE);
                }
                progressText.setText(String.valueOf(progress));
                MakeupStatus.HairColorStatus.sCurHairColorProgress = progress;
                // Color uses the second slot instead, so color 55 is sent as (true, -2, 55).
                effectListener.onFlagsChanged(true, -2, progress);
            }
        });
        colorSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.TouchTrackingListener() {
            @Override
            public void onStopTracking(VerticalSeekBar seekBar) {
                progressText.setVisibility(View.GONE);
            }

            @Override
            public void onStartTracking(VerticalSeekBar seekBar) {

            }
        });

        HairColorThumbAdapter styleProvider = new HairColorThumbAdapter(getContext());

        // Change animations are turned off so that an item notified as changed redraws in place
        // without the default cross-fade. The cast needs the item animator to be a
        // SimpleItemAnimator.
        RecyclerView styleList = (RecyclerView) findViewById(R.id.list_hair_color_thumb);
        ((SimpleItemAnimator) styleList.getItemAnimator()).setSupportsChangeAnimations(false);
        styleList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        styleAdapter = new CircleThumbAdapter(getContext(), styleProvider);
        styleList.setAdapter(styleAdapter);
        styleAdapter.setOnItemClickListener(this);
        // A saved -1 means no color: both sliders start hidden and item 0 is highlighted.
        // Otherwise the saved value is a list position, so it is selected and scrolled to
        // directly.
        if (MakeupStatus.HairColorStatus.sCurSelectHairColorPos == -1) {
            colorSeekBar.setVisibility(INVISIBLE);
            brightnessSeekBar.setVisibility(View.INVISIBLE);
            styleAdapter.setSelectedPosition(0);
            styleList.smoothScrollToPosition(0);
        } else {
            styleAdapter.setSelectedPosition(MakeupStatus.HairColorStatus.sCurSelectHairColorPos);
            styleList.smoothScrollToPosition(MakeupStatus.HairColorStatus.sCurSelectHairColorPos);
        }
    }


    @Override
    public void onItemClick(int position) {
        // Item 0 means no color and is saved as -1. Any other item is saved as its list position,
        // but the effect receives position - 1, so list item 1 is effect index 0.
        styleAdapter.setSelectedPosition(position);

        if (position == 0) {
            MakeupStatus.HairColorStatus.sCurSelectHairColorPos = -1;
            colorSeekBar.setVisibility(INVISIBLE);
            brightnessSeekBar.setVisibility(INVISIBLE);
            effectListener.onSelectionChanged(true, -1);
        } else {
            MakeupStatus.HairColorStatus.sCurSelectHairColorPos = position;
            if (colorSeekBar.getVisibility() != View.VISIBLE) {
                colorSeekBar.setVisibility(View.VISIBLE);
            }
            if (brightnessSeekBar.getVisibility() != View.VISIBLE) {
                brightnessSeekBar.setVisibility(View.VISIBLE);
            }
            // For example, tapping item 3 saves 3, calls onSelectionChanged(true, 2), fires onDone
            // and logs "haircolor(3)". Tapping item 0 logs "haircolor(-1)".
            effectListener.onSelectionChanged(true, position - 1);
            firstShowHintListener.onDone();
        }
        // The event label is built from the value just saved, so it carries -1 for no color and
        // the list position otherwise.
        MobclickAgent.onEvent(getContext(), "A_MakeupMain_HairColor_Click", "haircolor(" + MakeupStatus.HairColorStatus.sCurSelectHairColorPos + ")");
    }

    /**
     * Must be set before any slider or item event, since the handlers dereference it directly.
     */
    public void setEffectListener(TouchView effectListener) {
        this.effectListener = effectListener;
    }
}
