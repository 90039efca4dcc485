/*
 * Builds the eye contact panel: a horizontal style list backed by a DownloadListAdapter and two
 * vertical seek bars for colour ratio and size ratio. All of them are restored from, and written
 * back to, the static MakeupStatus.EyeContactStatus fields, so the panel reopens in its last
 * state. Style taps and slider moves are turned into presenter.applySelect and
 * presenter.applyAdjust calls, so setPresenter has to be called before the user can interact.
 * Download progress reported by the adapter is passed on to the listener registered through
 * setOnClickDownloadADProgressListener, which must also be set first.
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
import com.obvivex.libmakeup.p098d.EyecontactThumbsRes;
import com.belnonex.photo.camera.beauty.pro.R;
import com.umeng.analytics.MobclickAgent;

public class ChangeEyeContactView extends FrameLayout implements DownloadListAdapter.DownloadClickListener {

    /**
     * Style adapter; this view is both its click listener and its download-progress listener.
     */
    private DownloadListAdapter styleAdapter2;
    public VerticalSeekBar colorRatioSeekBar;
    public VerticalSeekBar sizeRatioSeekBar;
    /**
     * Null until setPresenter is called; every slider change and style tap dereferences it.
     */
    public BeautyPresenter presenter;

    public ChangeEyeContactView(Context context){
        super(context);
        initView();
    }

    /**
     * Runs from the constructor, so presenter is still null while the saved values and listeners
     * are put in place here.
     */
    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_eyecontact, this, true);
        colorRatioSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_contact_color_ratio);
        // One progress label is shared by both seek bars: it shows the value of whichever bar is
        // moving and is hidden when that bar's tracking stops.
        final TextView textView = (TextView)findViewById(R.id.txt_seekbar_progress);
        // The stored progress is applied before the change listener is attached, so restoring it
        // does not call the still-null presenter.
        colorRatioSeekBar.setProgress(MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress);

        sizeRatioSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_contact_size_ratio);
        sizeRatioSeekBar.setProgress(MakeupStatus.EyeContactStatus.sCurEyeContactSizeProgress);

        colorRatioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Only a visible bar forwards changes; while no lens is selected both bars are
                // INVISIBLE and any progress change is ignored.
                if(colorRatioSeekBar.getVisibility() == VISIBLE){
                    if(textView.getVisibility() != VISIBLE){
                        textView.setVisibility(VISIBLE);
                    }
                    textView.setText(String.valueOf(progress));
                    MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress = progress;
                    // The colour value goes in the first slot with -2 in the second, and the size
                    // bar below does the reverse; for example, dragging colour to 40 sends
                    // applyAdjust(true, 40, -2).
                    presenter.applyAdjust(true,progress,-2);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The end of a drag is taken from VerticalSeekBar's own tracking listener rather than
        // onStopTrackingTouch, which is left empty; this is where the label is hidden.
        colorRatioSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnTrackingListener() {
            @Override
            public void onTrackingStart(VerticalSeekBar seekbar) {
            }
            @Override
            public void onTrackingStop(VerticalSeekBar seekbar) {
                textView.setVisibility(GONE);
            }
        });
        sizeRatioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                if(sizeRatioSeekBar.getVisibility() == VISIBLE){
                    if(textView.getVisibility() != VISIBLE){
                        textView.setVisibility(VISIBLE);
                    }
                    textView.setText(String.valueOf(progress));
                    MakeupStatus.EyeContactStatus.sCurEyeContactSizeProgress = progress;
                    presenter.applyAdjust(true,-2,progress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        sizeRatioSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnTrackingListener() {
            @Override
            public void onTrackingStart(VerticalSeekBar seekbar) {
            }
            @Override
            public void onTrackingStop(VerticalSeekBar seekbar) {
                textView.setVisibility(GONE);
            }
        });

        EyecontactThumbsRes eyecontact = new EyecontactThumbsRes(getContext());
        RecyclerView styleRecyclerView = (RecyclerView) findViewById(R.id.hlv_eyecontact_style_bar);
        ((SimpleItemAnimator) styleRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);//避免动画
        styleRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        styleAdapter2 = new DownloadListAdapter(getContext(), R.layout.item_download_circle_thumb_list,eyecontact,eyecontact);
        styleRecyclerView.setAdapter(styleAdapter2);
        styleAdapter2.setOnItemClickListener(this);

        // A stored -1 maps back to list item 0, and both sliders start hidden. Any other stored
        // value is used directly as the list position to select and scroll to.
        if (MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos==-1) {
            colorRatioSeekBar.setVisibility(View.INVISIBLE);
            sizeRatioSeekBar.setVisibility(View.INVISIBLE);
            styleAdapter2.setSelectedPosition(0);
            styleRecyclerView.smoothScrollToPosition(0);
        } else {
            styleAdapter2.setSelectedPosition(MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos);
            styleRecyclerView.smoothScrollToPosition(MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos);
        }
    }

    public void setPresenter(BeautyPresenter presenter){
        this.presenter = presenter;
    }

    /**
     * Position 0 is stored as -1, hides both sliders and sends applySelect(true, -1). Any other
     * position is stored as is, shows the sliders and is sent unchanged.
     */
    @Override
    public void onItemClick5(int position) {
        styleAdapter2.setSelectedPosition(position);

        if (position == 0) {
            MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos = -1;
            colorRatioSeekBar.setVisibility(View.INVISIBLE);
            sizeRatioSeekBar.setVisibility(View.INVISIBLE);
            presenter.applySelect(true,-1);
        } else {
            MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos = position;
            if (colorRatioSeekBar.getVisibility() != VISIBLE) {
                colorRatioSeekBar.setVisibility(VISIBLE);
            }

            if (sizeRatioSeekBar.getVisibility() != VISIBLE) {
                sizeRatioSeekBar.setVisibility(VISIBLE);
            }

            presenter.applySelect(true,position);
        }

        int pos = MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos;
        // The analytics label uses the stored value, so tapping item 0 logs "eyecolor(-1)" and
        // tapping item 3 logs "eyecolor(3)".
        MobclickAgent.onEvent(getContext(), "A_MakeupMain_Eyecolor_Click", "eyecolor("+pos+")");
    }

    public DownloadListAdapter.DownloadProgressListener downloadProgressListener;

    public void setOnClickDownloadADProgressListener(DownloadListAdapter.DownloadProgressListener downloadProgressListener) {
        this.downloadProgressListener = downloadProgressListener;
    }

    /**
     * Passes adapter download progress straight on; this throws NullPointerException if no
     * listener was registered.
     */
    @Override
    public void onProgress4(int position, int progress) {
        this.downloadProgressListener.onProgress4(position, progress);
    }
}
