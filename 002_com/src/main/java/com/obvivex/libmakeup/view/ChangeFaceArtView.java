/*
 * Shows an eye-contact style strip with two vertical sliders, one for color ratio and one for size
 * ratio, and keeps their state in the static MakeupStatus.EyeContactStatus fields, so a new
 * instance reopens where the last one left off. Tapping a style stores its position, shows or
 * hides both sliders and reports the selection to effectListener. Dragging a visible slider stores
 * its value, shows it in a shared progress label and reports it through onFlagsChanged. The label
 * appears on the first progress change of a drag and is hidden when that slider's touch tracking
 * stops.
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
import com.obvivex.libmakeup.adapter2.EyecontactThumbAdapter;
import com.obvivex.libmakeup.data.MakeupStatus;

public class ChangeFaceArtView extends FrameLayout implements CircleThumbAdapter.OnItemClickListener {

    /**
     * Receives every selection and slider change; the handlers call it without a null check.
     */
    private TouchHandler effectListener;
    private CircleThumbAdapter styleAdapter;
    /**
     * Slider for the size ratio; it starts hidden when no style has been picked and is hidden
     * again whenever item 0 is tapped.
     */
    private VerticalSeekBar sizeSeekBar;
    private VerticalSeekBar colorSeekBar;

    public ChangeFaceArtView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_eyecontact, this, true);
        colorSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_contact_color_ratio);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        // Saved values are restored before any listener is attached, so restoring them neither
        // stores nor reports anything through the handlers below.
        colorSeekBar.setProgress(MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress);
        // A value of -1 in sCurSelectEyeContactPos means no style has been picked yet, so both
        // sliders start hidden.
        if (MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos == -1) {
            colorSeekBar.setVisibility(INVISIBLE);
        }

        sizeSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_contact_size_ratio);
        sizeSeekBar.setProgress(MakeupStatus.EyeContactStatus.sCurEyeContactSizeProgress);
        if (MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos == -1) {
            sizeSeekBar.setVisibility(INVISIBLE);
        }

        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes on a hidden slider are ignored: nothing is shown, stored or reported
                // while no style is chosen.
                if (colorSeekBar.getVisibility() == View.VISIBLE) {
                    if (progressText.getVisibility() != View.VISIBLE) {
                        progressText.setVisibility(View.VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                    MakeupStatus.EyeContactStatus.sCurEyeContactColorProgress = progress;
                    // The color value goes in the first slot and -2 fills the second, which the
                    // size handler below uses instead; for example color 40 is sent as (true, 40,
                    // -2).
                    effectListener.onFlagsChanged(true, progress, -2);
                }

            }
        });
        // onStopTrackingTouch above does nothing, so the label is hidden through this second
        // VerticalSeekBar listener when the drag ends.
        colorSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.TouchTrackingListener() {
            @Override
            public void onStopTracking(VerticalSeekBar seekBar) {
                progressText.setVisibility(View.GONE);
            }

            @Override
            public void onStartTracking(VerticalSeekBar seekBar) {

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
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (sizeSeekBar.getVisibility() == View.VISIBLE) {
                    if (progressText.getVisibility() != View.VISIBLE) {
                        progressText.setVisibility(View.VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                    MakeupStatus.EyeContactStatus.sCurEyeContactSizeProgress = progress;
                    // This mirrors the color call with the slots swapped: size 25 is sent as
                    // (true, -2, 25).
                    effectListener.onFlagsChanged(true, -2, progress);
                }
            }
        });
        sizeSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.TouchTrackingListener() {
            @Override
            public void onStopTracking(VerticalSeekBar seekBar) {
                progressText.setVisibility(View.GONE);
            }

            @Override
            public void onStartTracking(VerticalSeekBar seekBar) {

            }
        });

        EyecontactThumbAdapter styleProvider = new EyecontactThumbAdapter(getContext());

        // Change animations are turned off so that an item notified as changed redraws in place
        // without the default cross-fade. The cast needs the list's item animator to be a
        // SimpleItemAnimator.
        RecyclerView styleList = (RecyclerView) findViewById(R.id.hlv_eyecontact_style_bar);
        ((SimpleItemAnimator) styleList.getItemAnimator()).setSupportsChangeAnimations(false);
        styleList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        styleAdapter = new CircleThumbAdapter(getContext(), styleProvider);
        // A saved -1 highlights and scrolls to item 0; any other saved value is used as is, so a
        // saved 3 selects and scrolls to item 3.
        int initPos = MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos == -1 ? 0 : MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos;
        styleAdapter.setSelectedPosition(initPos);
        styleList.setAdapter(styleAdapter);
        styleList.smoothScrollToPosition(initPos);
        styleAdapter.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(int position) {
        // The tapped list position is saved unchanged, item 0 included.
        MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos = position;
        styleAdapter.setSelectedPosition(position);

        // Item 0 stands for no style: both sliders are hidden and the effect receives -1. Any
        // other item reveals the sliders and passes its list position straight through, so tapping
        // item 2 calls onSelectionChanged(true, 2).
        if (position == 0) {
            colorSeekBar.setVisibility(INVISIBLE);
            sizeSeekBar.setVisibility(INVISIBLE);
            effectListener.onSelectionChanged(true, -1);
        } else {
            // Visibility is changed only when it differs, so tapping one style after another
            // leaves sliders that are already shown alone.
            if (colorSeekBar.getVisibility() != View.VISIBLE) {
                colorSeekBar.setVisibility(View.VISIBLE);
            }
            if (sizeSeekBar.getVisibility() != View.VISIBLE) {
                sizeSeekBar.setVisibility(View.VISIBLE);
            }
            effectListener.onSelectionChanged(true, position);
        }
    }

}
