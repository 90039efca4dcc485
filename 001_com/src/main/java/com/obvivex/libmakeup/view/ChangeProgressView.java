/*
 * A makeup strength panel: it inflates a seek bar and a value label, and starts the bar from the
 * first value of the given ProgressStatus. Each later change is written back into that status and
 * passed to the ActionAdjust callback. The label appears while the value changes and is hidden
 * when tracking stops. setActionAdjust must be called before the bar can change, because the
 * listener calls actionAdjust without a null check.
 */
package com.obvivex.libmakeup.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvivex.libbeautycommon.listener.action.ActionAdjust;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.belnonex.photo.camera.beauty.pro.R;

public class ChangeProgressView extends FrameLayout {
    /**
     * Receives every adjusted value; it is assigned through setActionAdjust, not the constructor.
     */
    public ActionAdjust actionAdjust;
    public ChangeProgressView(Context context, final MakeupStatus.ProgressStatus progressStatus) {
        super(context);
        setupView(progressStatus);
    }

    private void setupView(final MakeupStatus.ProgressStatus progressStatus ) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_progress, this, true);
        final SeekBar progressSeekBar = (SeekBar) findViewById(R.id.seekbar_adjust_progress);
        final TextView progressText = ((TextView) findViewById(R.id.txt_seekbar_progress));
        // The listener stores a zero setting as -1, so -1 in the first slot is shown as 0 rather
        // than passed to the bar.
        if (progressStatus.getProgress()[0] == -1) {
            progressSeekBar.setProgress(0);
        } else {
            progressSeekBar.setProgress(progressStatus.getProgress()[0]);
        }
        // The listener is attached after the initial setProgress, so starting the bar does not
        // write to the status or call actionAdjust.
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressStatus.setProgress(progress) ;
                if (progressText.getVisibility() != View.VISIBLE) {
                    progressText.setVisibility(VISIBLE);
                }
                // The label shows the bar's own value, so zero reads 0 even though -1 is what gets
                // stored and sent.
                progressText.setText(String.valueOf(progress));
                // a progress of 0 is stored and applied as -1
                if (progress == 0) {
                    progress = -1;
                    progressStatus.setProgress(progress);
                }
                actionAdjust.applyAdjust(true,progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The label is hidden once the finger lifts, and the next change shows it again.
                progressText.setVisibility(View.GONE);
            }
        });


    }

    public void setActionAdjust(ActionAdjust actionAdjust) {
        this.actionAdjust = actionAdjust;
    }
}
