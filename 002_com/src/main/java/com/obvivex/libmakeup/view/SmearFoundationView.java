/*
 * Shows a horizontal list of foundation colors from an OffsetArgbPalette and a vertical slider for
 * their strength. The chosen position and strength live in static fields of
 * MakeupStatus.FoundationStatus, so a new instance restores them. Clicks and slider moves update
 * those fields and are reported to the TouchView listener. List position 0 is stored and reported
 * as -1 and hides the slider, and every click also logs an analytics event.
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
import com.obvivex.libmakeup.adapter.FoundationListAdapter2;
import com.obvivex.libmakeup.adapter2.OffsetArgbPalette;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.umeng.analytics.MobclickAgent;

public class SmearFoundationView extends FrameLayout implements FoundationListAdapter2.OnItemClickListener {

    private FoundationListAdapter2 foundationAdapter;
    public SmearFoundationView(Context context) {
        super(context);
        setupViews();
    }

    private VerticalSeekBar foundationSeekBar;
    private void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_smear_foundation, this, true);
        foundationSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_foundation_ratio);
        // The progress is set before the listener is attached, so restoring the stored strength is
        // neither shown nor reported.
        foundationSeekBar.setProgress(MakeupStatus.FoundationStatus.sCurFoundationProgress);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        foundationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes are acted on only while the slider is visible; while the first entry is
                // chosen the slider is hidden, and moves are neither stored nor reported.
                if (foundationSeekBar.getVisibility() == View.VISIBLE) {
                    if (progressText.getVisibility() != View.VISIBLE) {
                        progressText.setVisibility(View.VISIBLE);
                    }

                    progressText.setText(String.valueOf(progress));
                    MakeupStatus.FoundationStatus.sCurFoundationProgress = progress;
                    foundationListener.onFlagsChanged(true, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        foundationSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.TouchTrackingListener() {
            @Override
            public void onStartTracking(VerticalSeekBar v) {
            }

            @Override
            public void onStopTracking(VerticalSeekBar v) {
                // This is the only place that hides the label when a drag ends.
                progressText.setVisibility(View.GONE);
            }
        });

        OffsetArgbPalette foundationSource = new OffsetArgbPalette();
        RecyclerView foundationList = (RecyclerView) findViewById(R.id.list_theme);
        ((SimpleItemAnimator) foundationList.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        foundationList.setLayoutManager(layoutManager);
        foundationAdapter = new FoundationListAdapter2(getContext(), foundationSource);
        foundationList.setAdapter(foundationAdapter);
        foundationAdapter.setOnItemClickListener(this);
        // A stored -1 restores list position 0 with the slider hidden; any other stored position
        // is highlighted and scrolled to.
        if (MakeupStatus.FoundationStatus.sCurSelectFoundationPos == -1) {
            foundationSeekBar.setVisibility(View.INVISIBLE);
            foundationAdapter.setSelectedPosition(0);
            foundationList.smoothScrollToPosition(0);
        } else {
            foundationAdapter.setSelectedPosition(MakeupStatus.FoundationStatus.sCurSelectFoundationPos);
            foundationList.smoothScrollToPosition(MakeupStatus.FoundationStatus.sCurSelectFoundationPos);
        }
    }

    private TouchView foundationListener;
    /**
     * The listener must be set before the user moves the slider or clicks an item.
     */
    public void setFoundationListener(TouchView foundationListener) {
        this.foundationListener = foundationListener;
    }

    @Override
    public void onItemClick(int position) {
        foundationAdapter.setSelectedPosition(position);
        // Position 0 stores and reports -1 and hides the slider; other positions are stored and
        // reported as they are and show it. The slider's strength is kept across color changes.
        if (position == 0) {
            MakeupStatus.FoundationStatus.sCurSelectFoundationPos = -1;
            foundationSeekBar.setVisibility(View.INVISIBLE);
            foundationListener.onSelectionChanged(true, -1);
        } else {
            MakeupStatus.FoundationStatus.sCurSelectFoundationPos = position;
            if (foundationSeekBar.getVisibility() != View.VISIBLE) {
                foundationSeekBar.setVisibility(View.VISIBLE);
            }
            foundationListener.onSelectionChanged(true, position);
        }
        // Logs the stored value after it has been updated, so a click on item 0 sends
        // foundation(-1) and a click on item 2 sends foundation(2).
        MobclickAgent.onEvent(getContext(),"A_MakeupMain_Foundation_Click","foundation("+MakeupStatus.FoundationStatus.sCurSelectFoundationPos+")");
    }
}
