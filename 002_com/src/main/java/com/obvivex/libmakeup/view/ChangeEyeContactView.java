/*
 * Builds the eye contact panel: a downloadable style strip and two vertical sliders for color and
 * size, restored from and written back to the static MakeupStatus.EyeContactStatus fields. Slider
 * moves and style taps update those fields first and are then reported to the TouchHandler set by
 * setChangeListener. No path checks that listener for null, so it must be set before the user can
 * interact with the panel. Style item 0 means none: it is stored as -1 and hides both sliders.
 * Download progress from the style adapter is passed on to downloadAdListener.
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
import com.obvivex.libmakeup.adapter.StyleListAdapter;
import com.obvivex.libmakeup.adapter2.EyecontactThumbAdapter;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.umeng.analytics.MobclickAgent;

/**
 * Panel for choosing the eye contact style and adjusting its color and size.
 */
public class ChangeEyeContactView extends FrameLayout implements StyleListAdapter.OnStyleClickListener {
    private TouchHandler changeListener;
    private StyleListAdapter styleAdapter;
    private VerticalSeekBar colorSeekBar;
    private VerticalSeekBar sizeSeekBar;
    /**
     * Receives the progress that onProgress forwards; it must be set through
     * setOnClickDownloadADProgressListener before the style adapter reports any progress.
     */
    public StyleListAdapter.OnProgressListener downloadAdListener;

    public void setOnClickDownloadADProgressListener(StyleListAdapter.OnProgressListener listener) {
        downloadAdListener = listener;
    }

    public ChangeEyeContactView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_change_eyecontact, this,
                true);

        colorSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_contact_color_ratio);

        // Both sliders share this one label, which shows whichever slider moved last and is hidden
        // when tracking stops on either of them.
        final TextView progressText = (TextView)findViewById(R.id.txt_seekbar_progress);

        // Both sliders get their stored values before their listeners are attached below, so these
        // calls cannot reach changeListener, which is still null during construction.
        colorSeekBar.setProgress(MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress);

        sizeSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_contact_size_ratio);
        sizeSeekBar.setProgress(MakeupStatus.EyeContactStatus.sCurEyeContactSizeProgress);


        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // A hidden slider stays silent. A visible one stores its value and reports it as
                // the first argument, with -2 in the second slot, which the size slider fills.
                if (colorSeekBar.getVisibility() == View.VISIBLE) {

                    if (progressText.getVisibility() != View.VISIBLE) {
                        progressText.setVisibility(View.VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));


                    MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress = progress;
                    changeListener.onFlagsChanged(true, progress, -2);
                }
            }

        });
        colorSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.TouchTrackingListener() {
            @Override
            public void onStartTracking(VerticalSeekBar v) {

            }
            @Override
            public void onStopTracking(VerticalSeekBar v) {
                progressText.setVisibility(View.GONE);
            }
        });

        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // Works like the color slider: the size goes to sCurEyeContactSizeProgress and
                // fills the second slot, with -2 in the first.
                if (sizeSeekBar.getVisibility() == View.VISIBLE) {

                    if (progressText.getVisibility() != View.VISIBLE) {
                        progressText.setVisibility(View.VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));


                    MakeupStatus.EyeContactStatus.sCurEyeContactSizeProgress = progress;
                    changeListener.onFlagsChanged(true, -2,progress);
                }
            }

        });
        sizeSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.TouchTrackingListener() {
            @Override
            public void onStartTracking(VerticalSeekBar v) {

            }
            @Override
            public void onStopTracking(VerticalSeekBar v) {
                progressText.setVisibility(View.GONE);
            }
        });

        EyecontactThumbAdapter eyecontactAdapter = new EyecontactThumbAdapter(getContext());
        RecyclerView styleList = (RecyclerView) findViewById(R.id.hlv_eyecontact_style_bar);
        RecyclerView.ItemAnimator animator = styleList.getItemAnimator();
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        styleList.setLayoutManager(linearLayoutManager);
        // The same thumb adapter fills both of the last two arguments, which the brow panel fills
        // with a thumb provider and a separate material list.
        styleAdapter = new StyleListAdapter(getContext(), R.layout.item_download_circle_thumb_list,eyecontactAdapter,eyecontactAdapter);
        styleList.setAdapter(styleAdapter);
        styleAdapter.setOnStyleClickListener(this);

        int position = MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos;
        // A stored -1 means no contact: both sliders start invisible and item 0 is highlighted.
        // Any other value is used directly as the strip index.
        if(position == -1){
            colorSeekBar.setVisibility(View.INVISIBLE);
            sizeSeekBar.setVisibility(View.INVISIBLE);
            styleAdapter.setSelectedPosition(0);
            styleList.smoothScrollToPosition(0);
        }else{
            styleAdapter.setSelectedPosition(MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos);
            styleList.smoothScrollToPosition(MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos);
        }
    }

    // Sets the listener that is told when the eye contact changes.
    public void setChangeListener(TouchHandler listener) {
        this.changeListener = listener;
    }




    @Override
    public void onItemClick(int position) {
        styleAdapter.setSelectedPosition(position);
        if (position == 0) {
            MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos = -1;
            colorSeekBar.setVisibility(View.INVISIBLE);
            sizeSeekBar.setVisibility(View.INVISIBLE);
            changeListener.onSelectionChanged(true, -1);
        } else {

            MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos = position;
            if (colorSeekBar.getVisibility() != View.VISIBLE) {
                colorSeekBar.setVisibility(View.VISIBLE);
            }
            if (sizeSeekBar.getVisibility() != View.VISIBLE) {
                sizeSeekBar.setVisibility(View.VISIBLE);
            }
            changeListener.onSelectionChanged(true, position);
        }
        // The label uses the stored value after the update, so tapping item 0 logs eyecolor(-1)
        // and tapping item 2 logs eyecolor(2).
        MobclickAgent.onEvent(getContext(), "A_MakeupMain_Eyecolor_Click", "eyecolor(" + MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos + ")");
    }
    @Override
    public void onProgress(int positon,int total) {
        downloadAdListener.onProgress(positon,total);
    }
}
