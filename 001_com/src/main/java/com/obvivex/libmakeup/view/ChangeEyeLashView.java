/*
 * Builds the eyelash panel: a horizontal style list, a horizontal colour list and one vertical
 * intensity seek bar, all restored from and saved to the static MakeupStatus.EyeLashStatus fields.
 * Style taps, colour taps and slider moves become presenter.applySelect and presenter.applyAdjust
 * calls, so setPresenter must run before the user interacts. Choosing the first style hides the
 * slider and slides the colour bar out through ColorBarAnimHelper. Choosing any other style shows
 * the slider and slides the colour bar back in. Adapter download progress is relayed to the
 * listener set with setOnClickDownloadADProgressListener.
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
import com.obvivex.libmakeup.p095a.DownloadListAdapter;
import com.obvivex.libmakeup.p098d.EyeLashColorsRes;
import com.obvivex.libmakeup.p098d.EyelashThumbsRes;
import com.obvivex.libmakeup.p100f.ColorBarAnimHelper;
import com.belnonex.photo.camera.beauty.pro.R;
import com.umeng.analytics.MobclickAgent;

public class ChangeEyeLashView extends FrameLayout implements ColorListAdapter.ColorClickListener, DownloadListAdapter.DownloadClickListener {

    private DownloadListAdapter styleAdapter2;
    /**
     * Colour adapter; this view handles its clicks through onItemClick2.
     */
    private ColorListAdapter colorAdapter2;

    public VerticalSeekBar ratioSeekBar;
    public BeautyPresenter presenter;

    public ChangeEyeLashView(Context context){
        super(context);
        initView();
    }

    /**
     * Mask view handed to ColorBarAnimHelper together with the colour list whenever the list
     * slides in or out.
     */
    private View touchMaskView;
    private RecyclerView colorRecyclerView;

    private void initView(){
        // Runs before any EyeLashStatus field is read below, so the progress and positions
        // restored here are the ones it leaves.
        MakeupStatus.EyeLashStatus.initBySkinLevel();

        LayoutInflater.from(getContext()).inflate(R.layout.view_change_eyelash, this, true);
        ratioSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_eyelash_ratio);
        final TextView textView = (TextView)findViewById(R.id.txt_seekbar_progress);
        // Set before the change listener is attached, so restoring the value does not reach the
        // presenter, which is still null during construction.
        ratioSeekBar.setProgress(MakeupStatus.EyeLashStatus.sCurEyelashProgress);

        ratioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Changes are ignored while the bar is hidden, which is the case whenever no style
                // is selected.
                if(ratioSeekBar.getVisibility() == View.VISIBLE){
                    if(textView.getVisibility() != VISIBLE){
                        textView.setVisibility(VISIBLE);
                    }
                    textView.setText(String.valueOf(progress));
                    MakeupStatus.EyeLashStatus.sCurEyelashProgress = progress;
                    // Unlike the eye contact panel, the eyelash adjust call carries a single
                    // value.
                    presenter.applyAdjust(true,progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The label is hidden from VerticalSeekBar's tracking callback; onStopTrackingTouch above
        // is left empty.
        ratioSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnTrackingListener() {
            @Override
            public void onTrackingStart(VerticalSeekBar seekbar) {
            }

            @Override
            public void onTrackingStop(VerticalSeekBar seekbar) {
                textView.setVisibility(GONE);
            }
        });

        EyelashThumbsRes eyelash = new EyelashThumbsRes(getContext());
        RecyclerView styleRecyclerView = (RecyclerView) findViewById(R.id.hlv_eyelash_style_bar);
        ((SimpleItemAnimator) styleRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);//避免动画
        styleRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        styleAdapter2 = new DownloadListAdapter(getContext(), R.layout.item_download_circle_thumb_list,eyelash,eyelash);
        styleRecyclerView.setAdapter(styleAdapter2);
        styleAdapter2.setOnItemClickListener(this);


        touchMaskView = findViewById(R.id.touch_mask_view);
        EyeLashColorsRes ec = new EyeLashColorsRes();
        colorRecyclerView = (RecyclerView)findViewById(R.id.list_eyelash_color);
        ((SimpleItemAnimator) colorRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);//避免动画
        colorRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        colorAdapter2 = new ColorListAdapter(getContext(),ec);
        colorRecyclerView.setAdapter(colorAdapter2);
        // The colour selection is restored whatever the style state, so it is already in place if
        // the colour bar is shown later.
        colorAdapter2.setSelectedPosition(MakeupStatus.EyeLashStatus.sCurSelectEyelashColorPos);
        colorAdapter2.setOnItemClickListener(this);
        colorRecyclerView.smoothScrollToPosition(MakeupStatus.EyeLashStatus.sCurSelectEyelashColorPos);

        // A stored -1 maps back to style item 0, with the colour list and slider starting hidden.
        // Other values select and scroll to that item directly.
        if(MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos == -1)
        {
            colorRecyclerView.setVisibility(View.INVISIBLE);
            ratioSeekBar.setVisibility(View.INVISIBLE);
            styleAdapter2.setSelectedPosition(0);
            styleRecyclerView.smoothScrollToPosition(0);
        } else {
            styleAdapter2.setSelectedPosition(MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos);
            styleRecyclerView.smoothScrollToPosition(MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos);
        }
    }

    public void setPresenter(BeautyPresenter presenter){
        this.presenter = presenter;
    }

    /**
     * A colour tap stores and highlights the colour, reveals the slider, and sends -2 in the style
     * slot with the colour in the second; for example, tapping colour 2 sends applySelect(true,
     * -2, 2).
     */
    @Override
    public void onItemClick2(int position) {
        MakeupStatus.EyeLashStatus.sCurSelectEyelashColorPos = position;
        colorAdapter2.setSelectedPosition(position);

        if(ratioSeekBar.getVisibility()!= VISIBLE){
            ratioSeekBar.setVisibility(VISIBLE);
        }
        presenter.applySelect(true,-2,position);
    }

    @Override
    public void onItemClick5(int position) {
        styleAdapter2.setSelectedPosition(position);

        // Position 0 is stored as -1 and sent as applySelect(true, -1, -2). The colour bar only
        // animates out if it is currently visible, so repeated taps on item 0 do not replay the
        // animation.
        if (position == 0) {
            MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos = -1;
            ratioSeekBar.setVisibility(View.INVISIBLE);
            presenter.applySelect(true,-1,-2);
            if (colorRecyclerView.getVisibility() == View.VISIBLE) {
                // 隐藏色彩选择条
                ColorBarAnimHelper.slideOutColorBar(colorRecyclerView, touchMaskView);
            }
        } else {
            MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos = position;
            if (ratioSeekBar.getVisibility() != VISIBLE) {
                ratioSeekBar.setVisibility(VISIBLE);
            }

            // Animates in only when hidden, so switching between two styles leaves the colour bar
            // in place.
            if (colorRecyclerView.getVisibility() != View.VISIBLE) {
                // 显示色彩选择条
                ColorBarAnimHelper.slideInColorBarUnblock(colorRecyclerView, touchMaskView);
            }
            // The style position goes in the first slot with -2 in the colour slot, mirroring the
            // colour tap above.
            presenter.applySelect(true,position,-2);
        }

        int pos = MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos;
        // Logged after the state update, so item 0 is recorded as "eyelashes(-1)".
        MobclickAgent.onEvent(getContext(), "A_MakeupMain_Eyelashes_Click", "eyelashes("+pos+")");
    }

    private DownloadListAdapter.DownloadProgressListener downloadProgressListener;

    public void setOnClickDownloadADProgressListener(DownloadListAdapter.DownloadProgressListener downloadProgressListener) {
        this.downloadProgressListener = downloadProgressListener;
    }

    /**
     * Forwards download progress; this needs a registered listener, otherwise the call throws.
     */
    @Override
    public void onProgress4(int position, int progress) {
        this.downloadProgressListener.onProgress4(position, progress);
    }
}
