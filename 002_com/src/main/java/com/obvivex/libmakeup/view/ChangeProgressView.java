/*
 * Binds one horizontal SeekBar to a caller-supplied MakeupStatus.ProgressStatus. The slider starts
 * from the status's first progress value, writes every change back to that status and forwards it
 * to the FlagListener, showing the value in a label while dragging. A value of 0 is treated as
 * off: it is stored and reported as -1, and a stored -1 restores as 0.
 */
package com.obvivex.libmakeup.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvivex.libbeautycommon.callback.listener.FlagListener;
import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.data.MakeupStatus;

public class ChangeProgressView extends FrameLayout {
    private FlagListener progressListener;

    public ChangeProgressView(Context context, final MakeupStatus.ProgressStatus status) {
        super(context);
        initView(status);
    }

    private void initView(final MakeupStatus.ProgressStatus status) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_progress, this, true);
        SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_adjust_progress);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        // Only element 0 of getProgress() is read. A stored -1 shows as 0, and a stored 35 shows
        // as 35.
        if (status.getProgress()[0] == -1) {
            seekbar.setProgress(0);
        } else {
            seekbar.setProgress(status.getProgress()[0]);
        }
        // The listener is attached after the initial setProgress, so restoring the value neither
        // writes back to the status nor calls progressListener.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                // The raw value is written first and replaced with -1 when it is 0. Dragging to 0
                // stores and reports -1; dragging to 42 stores and reports 42.
                status.setProgress(progress);
                if (progressText.getVisibility() != View.VISIBLE) {
                    progressText.setVisibility(View.VISIBLE);
                }
                progressText.setText(String.valueOf(progress));
                int value = -1;
                if (progress == 0) {
                    status.setProgress(-1);
                } else {
                    value = progress;
                }
                // progressListener must already be set through setProgressListener, since it is
                // called without a null check.
                progressListener.onFlagsChanged(true, value);
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // The label shown during the drag is hidden once the drag ends.
                progressText.setVisibility(View.GONE);
            }
        });
    }

    public void setProgressListener(final FlagListener progressListener) {
        this.progressListener = progressListener;
    }
}
