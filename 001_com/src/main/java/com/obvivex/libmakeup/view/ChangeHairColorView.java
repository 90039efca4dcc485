/*
 * Builds the hair color panel: a horizontal list of hair color thumbnails plus two vertical
 * sliders, one for color strength and one for brightness, restored from and saved into static
 * MakeupStatus.HairColorStatus fields. Thumbnail clicks go through onItemClick, which stores the
 * row, shows or hides the sliders and calls the SmearBeautyPresenter given by setPresenter with
 * the row shifted down by one. Slider moves store their value and call the same presenter. A click
 * on any row other than none also notifies the listener given by setOnFirstShowHintListener. Both
 * sliders share one value label.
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

import com.obvivex.libbeautycommon.p087g.SmearBeautyPresenter;
import com.obvivex.libbeautycommon.view.VerticalSeekBar;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.p095a.CircleThumbListAdapter;
import com.obvivex.libmakeup.p098d.HairColorThumbsRes;
import com.belnonex.photo.camera.beauty.pro.R;
import com.umeng.analytics.MobclickAgent;

public class ChangeHairColorView extends FrameLayout implements CircleThumbListAdapter.CircleThumbClickListener {
    private CircleThumbListAdapter thumbAdapter;
    private VerticalSeekBar colorSeekBar2;
    private VerticalSeekBar brightnessSeekBar2;
    /**
     * Both sliders and onItemClick call this without a check, so setPresenter must run first.
     */
    public SmearBeautyPresenter smearPresenter;
    /**
     * Notified on every click of a row other than none, not just the first; it must be set before
     * such a click.
     */
    private SelectStickerView.OnStickerClearListener firstShowHintListener2;

    public void setOnFirstShowHintListener(SelectStickerView.OnStickerClearListener listener) {
        this.firstShowHintListener2 = listener;
    }

    public ChangeHairColorView(Context context) {
        super(context);
        initView2();
    }

    private void initView2() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_haircolor, this, true);
        colorSeekBar2 = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_hair_color_ratio);
        final TextView progressTxt = (TextView) findViewById(R.id.txt_seekbar_progress);
        // Both sliders get their saved values before their listeners are attached, so restoring
        // them does not call the presenter.
        colorSeekBar2.setProgress(MakeupStatus.HairColorStatus.sCurHairColorProgress);
        brightnessSeekBar2 = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_hair_brightness_ratio);
        brightnessSeekBar2.setProgress(MakeupStatus.HairColorStatus.sCurHairBrightnessProgress);
        brightnessSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // There is no visibility check here, so moves on a hidden slider still update the
                // status and the presenter.
                if (progressTxt.getVisibility() != VISIBLE) {
                    progressTxt.setVisibility(View.VISIBLE);
                }
                progressTxt.setText(String.valueOf(progress));
                MakeupStatus.HairColorStatus.sCurHairBrightnessProgress = progress;
                // Brightness goes in the first adjust argument with -2 in the second; the color
                // slider below swaps the order.
                smearPresenter.applyAdjust(true, progress, -2);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        brightnessSeekBar2.setOnSeekBarChangeListener2(new VerticalSeekBar.OnTrackingListener() {
            @Override
            public void onTrackingStart(VerticalSeekBar seekBar) {

            }

            @Override
            public void onTrackingStop(VerticalSeekBar seekBar) {
                progressTxt.setVisibility(View.GONE);
            }
        });

        colorSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (progressTxt.getVisibility() != VISIBLE) {
                    progressTxt.setVisibility(View.VISIBLE);
                }
                progressTxt.setText(String.valueOf(progress));
                MakeupStatus.HairColorStatus.sCurHairColorProgress = progress;
                smearPresenter.applyAdjust(true, -2, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        colorSeekBar2.setOnSeekBarChangeListener2(new VerticalSeekBar.OnTrackingListener() {
            @Override
            public void onTrackingStart(VerticalSeekBar seekBar) {

            }

            @Override
            public void onTrackingStop(VerticalSeekBar seekBar) {
                // Both sliders hide the shared label when dragging stops; the next change shows it
                // again.
                progressTxt.setVisibility(View.GONE);
            }
        });

        HairColorThumbsRes hairColorThumbs = new HairColorThumbsRes(getContext());
        //hair color style
        RecyclerView colorHairStyleList = (RecyclerView) findViewById(R.id.list_hair_color_thumb);
        ((SimpleItemAnimator) colorHairStyleList.getItemAnimator()).setSupportsChangeAnimations(false);//避免change闪动
        colorHairStyleList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        thumbAdapter = new CircleThumbListAdapter(getContext(), hairColorThumbs);
        colorHairStyleList.setAdapter(thumbAdapter);
        thumbAdapter.setOnItemClickListener(this);


        // A saved -1 means none: row 0 is highlighted and both sliders start hidden. Otherwise the
        // saved row is highlighted and scrolled to.
        if (MakeupStatus.HairColorStatus.sCurSelectHairColorPos == -1) {
            colorSeekBar2.setVisibility(INVISIBLE);
            brightnessSeekBar2.setVisibility(INVISIBLE);
            thumbAdapter.setSelectedPosition(0);
            colorHairStyleList.smoothScrollToPosition(0);
        } else {
            thumbAdapter.setSelectedPosition(MakeupStatus.HairColorStatus.sCurSelectHairColorPos);
            colorHairStyleList.smoothScrollToPosition(MakeupStatus.HairColorStatus.sCurSelectHairColorPos);
        }

    }

    @Override
    public void onItemClick(int position) {
        thumbAdapter.setSelectedPosition(position);
        if (position == 0) {
            // Row 0 is saved as -1 and sent to the presenter as -1.
            MakeupStatus.HairColorStatus.sCurSelectHairColorPos = -1;
            colorSeekBar2.setVisibility(INVISIBLE);
            brightnessSeekBar2.setVisibility(INVISIBLE);
            smearPresenter.applySelect(true, -1);

        } else {
            // Other rows are saved as the row itself but sent one lower: row 3 is stored as 3 and
            // applied as applySelect(true, 2), so row 1 reaches the presenter as 0.
            MakeupStatus.HairColorStatus.sCurSelectHairColorPos = position;
            if (colorSeekBar2.getVisibility() != VISIBLE) {
                colorSeekBar2.setVisibility(VISIBLE);
            }
            if (brightnessSeekBar2.getVisibility() != VISIBLE) {
                brightnessSeekBar2.setVisibility(VISIBLE);
            }
            //因为none对应-1,所以比实际position小1
            smearPresenter.applySelect(true, position - 1);
            firstShowHintListener2.onStickerCleared();//首次弹出提示
        }
        // Logs the stored row, not the presenter index: row 3 logs haircolor(3) and none logs
        // haircolor(-1).
        int pos = MakeupStatus.HairColorStatus.sCurSelectHairColorPos;
        MobclickAgent.onEvent(getContext(), "A_MakeupMain_HairColor_Click","haircolor(" + pos +")");
    }


    /**
     * Must be called before any slider move or thumbnail click, since those call smearPresenter
     * directly.
     */
    public void setPresenter(SmearBeautyPresenter presenter) {
        this.smearPresenter = presenter;
    }

}
