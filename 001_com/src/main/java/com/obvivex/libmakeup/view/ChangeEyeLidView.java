/*
 * Builds the double-eyelid panel: a horizontal style list and one vertical intensity seek bar,
 * restored from and saved to the static MakeupStatus.EyeLidStatus fields. Style taps become
 * presenter.applySelect calls and slider moves become presenter.applyAdjust calls, so setPresenter
 * must run before the user interacts. Download progress from the style adapter is relayed to the
 * listener set through setOnClickDownloadADProgressListener.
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
import com.obvivex.libmakeup.p098d.EyelidThumbsRes;
import com.belnonex.photo.camera.beauty.pro.R;
import com.umeng.analytics.MobclickAgent;

public class ChangeEyeLidView extends FrameLayout implements DownloadListAdapter.DownloadClickListener {

    private DownloadListAdapter styleAdapter2;
    public VerticalSeekBar ratioSeekBar;
    /**
     * Null until setPresenter is called; the slider and style handlers both dereference it.
     */
    public BeautyPresenter presenter;

    public ChangeEyeLidView(Context context){
        super(context);
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_eyelid, this, true);
        ratioSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_eyelid_ratio);
        final TextView textView = (TextView)findViewById(R.id.txt_seekbar_progress);
        // Restored before the change listener is attached, so no presenter call happens while the
        // presenter is still null.
        ratioSeekBar.setProgress(MakeupStatus.EyeLidStatus.sCurEyelidProgress);

        ratioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // A hidden bar means no eyelid style is chosen, so changes are dropped then.
                if(ratioSeekBar.getVisibility() == VISIBLE){
                    if(textView.getVisibility() != VISIBLE){
                        textView.setVisibility(VISIBLE);
                    }
                    textView.setText(String.valueOf(progress));
                    // The new progress is saved to EyeLidStatus before the presenter call, so the
                    // panel reopens at the same value.
                    MakeupStatus.EyeLidStatus.sCurEyelidProgress = progress;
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
        ratioSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnTrackingListener() {
            @Override
            public void onTrackingStart(VerticalSeekBar seekbar) {
            }

            @Override
            public void onTrackingStop(VerticalSeekBar seekbar) {
                // Hides the progress label when VerticalSeekBar reports the end of a drag;
                // onStopTrackingTouch above does nothing.
                textView.setVisibility(GONE);
            }
        });

        EyelidThumbsRes eyelid = new EyelidThumbsRes(getContext());
        RecyclerView styleRecyclerView = (RecyclerView) findViewById(R.id.hlv_eyelid_style_bar);
        ((SimpleItemAnimator) styleRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);//避免动画
        styleRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        styleAdapter2 = new DownloadListAdapter(getContext(), R.layout.item_download_circle_thumb_list,eyelid, eyelid);
        styleRecyclerView.setAdapter(styleAdapter2);
        styleAdapter2.setOnItemClickListener(this);

        // A stored -1 is shown as style item 0 with the slider hidden; other values select and
        // scroll to that item.
        if (MakeupStatus.EyeLidStatus.sCurSelectEyelidPos==-1) {
            ratioSeekBar.setVisibility(View.INVISIBLE);
            styleAdapter2.setSelectedPosition(0);
            styleRecyclerView.smoothScrollToPosition(0);
        }else{
            styleAdapter2.setSelectedPosition(MakeupStatus.EyeLidStatus.sCurSelectEyelidPos);
            styleRecyclerView.smoothScrollToPosition(MakeupStatus.EyeLidStatus.sCurSelectEyelidPos);
        }
    }

    public void setPresenter(BeautyPresenter presenter){
        this.presenter = presenter;
    }

    /**
     * Position 0 is stored as -1 and sent as applySelect(true, -1, -2). Any other position, say 4,
     * is stored as 4, shows the slider and is sent as applySelect(true, 4, -2).
     */
    @Override
    public void onItemClick5(int position) {
        styleAdapter2.setSelectedPosition(position);

        if (position == 0) {
            MakeupStatus.EyeLidStatus.sCurSelectEyelidPos = -1;
            ratioSeekBar.setVisibility(View.INVISIBLE);
            presenter.applySelect(true, -1,-2);
        }else{
            MakeupStatus.EyeLidStatus.sCurSelectEyelidPos = position;
            if (ratioSeekBar.getVisibility() != VISIBLE) {
                ratioSeekBar.setVisibility(VISIBLE);
            }
            presenter.applySelect(true,position,-2);
        }

        int pos = MakeupStatus.EyeLidStatus.sCurSelectEyelidPos;
        // The label uses the stored value, so item 0 is logged as "DoubleEyelid(-1)".
        MobclickAgent.onEvent(getContext(), "A_MakeupMain_DoubleEyelid_Click", "DoubleEyelid("+pos+")");
    }

    public DownloadListAdapter.DownloadProgressListener downloadProgressListener;

    public void setOnClickDownloadADProgressListener(DownloadListAdapter.DownloadProgressListener downloadProgressListener) {
        this.downloadProgressListener = downloadProgressListener;
    }

    /**
     * Relays adapter progress; the listener has to be registered beforehand, since it is called
     * without a null check.
     */
    @Override
    public void onProgress4(int position, int progress) {
        this.downloadProgressListener.onProgress4(position, progress);
    }
}
