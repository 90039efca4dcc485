/*
 * Builds the panel that picks an eye-contact style from a horizontal thumbnail list and tunes it
 * with two vertical sliders, one for color strength and one for size. Its saved state lives in
 * static MakeupStatus.EyeContactStatus fields. The sliders and the list are restored from those
 * fields when the view is built, and slider moves and thumbnail clicks write back to them and then
 * call the BeautyPresenter held in the public presenter field. Both sliders share a single value
 * label. Row 0 hides both sliders and sends -1 to the presenter.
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
import com.obvivex.libmakeup.p095a.CircleThumbListAdapter;
import com.obvivex.libmakeup.p098d.EyecontactThumbsRes;
import com.belnonex.photo.camera.beauty.pro.R;

public class ChangeFaceArtView extends FrameLayout implements CircleThumbListAdapter.CircleThumbClickListener {
    private CircleThumbListAdapter thumbAdapter;
    public VerticalSeekBar colorSeekBar2;
    public VerticalSeekBar sizeSeekBar2;
    /**
     * Public and without a setter, so the owner assigns it directly; the slider listeners and
     * onItemClick call it without a check.
     */
    public BeautyPresenter presenter;

    public ChangeFaceArtView(Context context) {
        super(context);
        initView2();
    }

    private void initView2() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_eyecontact, this, true);
        colorSeekBar2 = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_contact_color_ratio);
        final TextView progressTxt = (TextView) findViewById(R.id.txt_seekbar_progress);
        // Both sliders get their saved values before their listeners are attached below, so
        // restoring them does not call the presenter.
        colorSeekBar2.setProgress(MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress);
        // With nothing selected (-1) both sliders start hidden; the same check is repeated for the
        // size slider once it has been looked up.
        if (MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos == -1) {
            colorSeekBar2.setVisibility(INVISIBLE);
        }
        sizeSeekBar2 = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_contact_size_ratio);
        sizeSeekBar2.setProgress(MakeupStatus.EyeContactStatus.sCurEyeContactSizeProgress);
        if (MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos == -1) {
            sizeSeekBar2.setVisibility(INVISIBLE);
        }
        colorSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a visible slider reports, so moves are ignored while both sliders are
                // hidden.
                if (colorSeekBar2.getVisibility() == VISIBLE) {
                    if (progressTxt.getVisibility() != VISIBLE) {
                        progressTxt.setVisibility(View.VISIBLE);
                    }
                    progressTxt.setText(String.valueOf(progress));
                    MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress = progress;
                    // The color value goes in the first adjust argument and -2 in the second; the
                    // size slider below swaps the order, passing -2 first.
                    presenter.applyAdjust(true, progress, -2);
                }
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
                // Both sliders hide the one shared label when dragging stops.
                progressTxt.setVisibility(View.GONE);
            }
        });

        sizeSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (sizeSeekBar2.getVisibility() == VISIBLE) {
                    if (progressTxt.getVisibility() != VISIBLE) {
                        progressTxt.setVisibility(View.VISIBLE);
                    }
                    progressTxt.setText(String.valueOf(progress));
                    MakeupStatus.EyeContactStatus.sCurEyeContactSizeProgress = progress;
                    presenter.applyAdjust(true, -2, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        sizeSeekBar2.setOnSeekBarChangeListener2(new VerticalSeekBar.OnTrackingListener() {
            @Override
            public void onTrackingStart(VerticalSeekBar seekBar) {

            }

            @Override
            public void onTrackingStop(VerticalSeekBar seekBar) {
                progressTxt.setVisibility(View.GONE);
            }
        });

        EyecontactThumbsRes eyecontactThumbs = new EyecontactThumbsRes(getContext());
        //eyecontact style
        RecyclerView eyecontactStyleList = (RecyclerView) findViewById(R.id.hlv_eyecontact_style_bar);
        ((SimpleItemAnimator) eyecontactStyleList.getItemAnimator()).setSupportsChangeAnimations(false);//避免change闪动
        eyecontactStyleList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        thumbAdapter = new CircleThumbListAdapter(getContext(), eyecontactThumbs);

        // A saved -1 selects row 0 in the list; any other saved value is used as the row itself,
        // so 2 highlights and scrolls to the third thumb.
        int initPos = MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos == -1 ? 0 : MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos;
        thumbAdapter.setSelectedPosition(initPos);
        eyecontactStyleList.setAdapter(thumbAdapter);
        eyecontactStyleList.smoothScrollToPosition(initPos);
        thumbAdapter.setOnItemClickListener(this);

    }


    @Override
    public void onItemClick(int position) {
        // The row is stored unchanged, so choosing row 0 saves 0 rather than -1.
        MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos = position;
        thumbAdapter.setSelectedPosition(position);
        // Row 0 hides both sliders and sends -1 to the presenter. Any other row shows both sliders
        // and is sent as it is, so row 5 gives applySelect(true, 5).
        if (position == 0) {
            colorSeekBar2.setVisibility(INVISIBLE);
            sizeSeekBar2.setVisibility(INVISIBLE);
            presenter.applySelect(true, -1);
        } else {
            if (colorSeekBar2.getVisibility() != VISIBLE) {
                colorSeekBar2.setVisibility(VISIBLE);
            }
            if (sizeSeekBar2.getVisibility() != VISIBLE) {
                sizeSeekBar2.setVisibility(VISIBLE);
            }
            presenter.applySelect(true, position);

        }
    }

}
