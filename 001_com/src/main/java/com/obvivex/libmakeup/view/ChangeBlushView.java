/*
 * Builds the blush makeup panel: a strip of blush style thumbnails, a strip of colors and a
 * vertical strength slider, all restored from and written back to the static fields of
 * MakeupStatus.BlushStatus, so a newly built panel reopens in its last state. Taps and slider
 * moves go to the BeautyPresenter. Every callback dereferences the presenter without a check, so
 * setPresenter must run before the user interacts. Style position 0 means "none": it is stored as
 * -1, hides the slider and slides the color strip out, while any other style shows both again.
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
import com.obvivex.libmakeup.p095a.ColorListAdapter;
import com.obvivex.libmakeup.p095a.RectangleThumbListAdapter;
import com.obvivex.libmakeup.p098d.BlushColorsRes;
import com.obvivex.libmakeup.p098d.BlushThumbsRes;
import com.obvivex.libmakeup.p100f.ColorBarAnimHelper;
import com.belnonex.photo.camera.beauty.pro.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 化妆腮红View
 */
public class ChangeBlushView extends FrameLayout implements ColorListAdapter.ColorClickListener,
        RectangleThumbListAdapter.RectangleClickListener {

    /**
     * Null until setPresenter is called after construction.
     */
    public BeautyPresenter presenter;
    public VerticalSeekBar ratioSeekBar2;
    private RectangleThumbListAdapter thumbAdapter;
    private View touchMaskView2;
    private ColorListAdapter colorAdapter2;
    private RecyclerView colorList2;

    public ChangeBlushView(Context context) {
        super(context);
        initBlushView();
    }

    /**
     * setProgress runs before the listener is attached, so restoring the saved value cannot reach
     * the still-null presenter.
     */
    private void initBlushView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_blush, this, true);

        ratioSeekBar2 = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_blush_ratio);
        ratioSeekBar2.setProgress(MakeupStatus.BlushStatus.sCurBlushProgress);

        final TextView progressTxt = (TextView) findViewById(R.id.txt_seekbar_progress);
        ratioSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The slider is INVISIBLE while no style is selected, so progress changes then
                // neither update the label nor reach the presenter.
                if (ratioSeekBar2.getVisibility() == View.VISIBLE) {
                    if (progressTxt.getVisibility() != View.VISIBLE) {
                        progressTxt.setVisibility(View.VISIBLE);
                    }

                    progressTxt.setText("" + progress);

                    // Saved to the static status so the next panel restores it in the setProgress
                    // call above.
                    MakeupStatus.BlushStatus.sCurBlushProgress = progress;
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
        ratioSeekBar2.setOnSeekBarChangeListener2(new VerticalSeekBar.OnTrackingListener() {
            @Override
            public void onTrackingStop(VerticalSeekBar seekBar) {
                // The number label shows only while the bar is dragged and reappears on the next
                // progress change.
                progressTxt.setVisibility(View.GONE);
            }

            @Override
            public void onTrackingStart(VerticalSeekBar seekBar) {
            }
        });

        BlushThumbsRes blushRes = new BlushThumbsRes(getContext());
        RecyclerView thumbList = (RecyclerView) findViewById(R.id.hlv_blush_style_bar);
        ((SimpleItemAnimator) thumbList.getItemAnimator()).setSupportsChangeAnimations(false);
        thumbList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        thumbAdapter = new RectangleThumbListAdapter(getContext(), blushRes);
        thumbList.setAdapter(thumbAdapter);
        thumbAdapter.setOnItemClickListener(this);

        touchMaskView2 = findViewById(R.id.touch_mask_view);
        BlushColorsRes blushColorsRes = new BlushColorsRes();
        colorList2 = (RecyclerView) findViewById(R.id.list_blush_color);
        ((SimpleItemAnimator) colorList2.getItemAnimator()).setSupportsChangeAnimations(false);
        colorList2.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        colorAdapter2 = new ColorListAdapter(getContext(), blushColorsRes);
        colorList2.setAdapter(colorAdapter2);
        colorAdapter2.setSelectedPosition(MakeupStatus.BlushStatus.sCurSelectBlushColorPos);
        colorList2.smoothScrollToPosition(MakeupStatus.BlushStatus.sCurSelectBlushColorPos);
        colorAdapter2.setOnItemClickListener(this);

        // A stored style of -1 means "none". The first thumbnail is highlighted and the slider and
        // color strip start hidden, but the color adapter still keeps its saved selection.
        if (MakeupStatus.BlushStatus.sCurSelectBlushPos == -1) {
            ratioSeekBar2.setVisibility(View.INVISIBLE);
            colorList2.setVisibility(View.INVISIBLE);
            thumbAdapter.setSelectedPosition(0);
            thumbList.smoothScrollToPosition(0);
        } else {
            thumbAdapter.setSelectedPosition(MakeupStatus.BlushStatus.sCurSelectBlushPos);
            thumbList.smoothScrollToPosition(MakeupStatus.BlushStatus.sCurSelectBlushPos);
        }
    }

    public void setPresenter(BeautyPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Handles a tap on a style thumbnail. Tapping 3 stores 3, shows the slider, slides the color
     * strip in if it is hidden and calls applySelect(true, 3, -2). Tapping 0 stores -1 and passes
     * -1 instead.
     */
    @Override
    public void onItemClick(int position) {
        thumbAdapter.setSelectedPosition(position);
        if (position == 0) {
            MakeupStatus.BlushStatus.sCurSelectBlushPos = -1;
            ratioSeekBar2.setVisibility(View.INVISIBLE);
            presenter.applySelect(true, -1, -2);
            // The visibility check keeps the slide-out from replaying on a strip that is already
            // hidden.
            if (colorList2.getVisibility() == View.VISIBLE) {
                ColorBarAnimHelper.slideOutColorBar(colorList2, touchMaskView2);
            }
        } else {
            MakeupStatus.BlushStatus.sCurSelectBlushPos = position;
            if (ratioSeekBar2.getVisibility() != View.VISIBLE) {
                ratioSeekBar2.setVisibility(View.VISIBLE);
            }
            if (colorList2.getVisibility() != View.VISIBLE) {
                ColorBarAnimHelper.slideInColorBarUnblock(colorList2, touchMaskView2);
            }

            presenter.applySelect(true, position, -2);
        }
        // The label uses the stored position, so choosing none is logged as blush(-1).
        MobclickAgent.onEvent(getContext(), "A_MakeupMain_Blush_Click", "blush("
                + MakeupStatus.BlushStatus.sCurSelectBlushPos + ")");
    }

    /**
     * Handles a color tap. The color is stored and applied even when no style is selected, and the
     * slider is shown in that case too. Here -2 goes in the style slot, whereas the style callback
     * puts -2 in the color slot.
     */
    @Override
    public void onItemClick2(int position) {
        MakeupStatus.BlushStatus.sCurSelectBlushColorPos = position;
        colorAdapter2.setSelectedPosition(position);
        if (ratioSeekBar2.getVisibility() != View.VISIBLE) {
            ratioSeekBar2.setVisibility(View.VISIBLE);
        }
        presenter.applySelect(true, -2, position);
    }
}
