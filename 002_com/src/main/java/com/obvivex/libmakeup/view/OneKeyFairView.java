/*
 * Inflates a panel with a two-state toggle and a strength slider and restores both from static
 * fields in MakeupStatus.FairStatus. User changes are written back to those fields and reported to
 * the FlagListener. Toggle changes are reported at once, slider changes only when dragging stops.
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

public class OneKeyFairView extends FrameLayout  {

    private FlagListener beautyListener;

    public OneKeyFairView(Context context) {
        super(context);
        setupViews();
    }

    private void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_one_key_fair, this, true);

        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        final SeekBar adjustBar = (SeekBar) findViewById(R.id.seekbar_adjsut_fair_ratio);
        View switchView = findViewById(R.id.switch_beauty_white_black);
        final TextView whiteBlackText = (TextView) findViewById(R.id.txt_beauty_white_black);
        // A stored type of 1 shows the toggle selected with the white label; any other value shows
        // it unselected with the black label.
        if (MakeupStatus.FairStatus .sCurBeautyType == 1) {
            switchView.setSelected(true);
            whiteBlackText.setText(getResources().getText(R.string.makeup_beauty_white));
        }else {
            switchView.setSelected(false);
            whiteBlackText.setText(getResources().getText(R.string.makeup_beauty_black));
        }
        switchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View switchView) {
                // The selection is flipped first and then read back, so the stored type and the
                // reported third argument are 1 when the toggle ends up selected and 0 otherwise;
                // the listener must be set before the first click.
                switchView.setSelected(!switchView.isSelected());
                if (switchView.isSelected()) {
                    MakeupStatus.FairStatus .sCurBeautyType = 1;
                    whiteBlackText.setText(getResources().getText(R.string.makeup_beauty_white));
                    beautyListener.onFlagsChanged(true, -2, 1);
                }else {
                    MakeupStatus.FairStatus .sCurBeautyType = 0;
                    whiteBlackText.setText(getResources().getText(R.string.makeup_beauty_black));
                    beautyListener.onFlagsChanged(true, -2, 0);
                }
            }
        });
        // The stored value is applied before the change listener is attached, so restoring it
        // shows no label and reports nothing.
        adjustBar.setProgress(MakeupStatus.FairStatus .sCurFairProgress);
        adjustBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // While dragging, only the number label changes; nothing is stored or reported
                // until tracking stops.
                if (progressText.getVisibility() != View.VISIBLE) {
                    progressText.setVisibility(View.VISIBLE);
                }
                progressText.setText(String.valueOf(progress));

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progressText.setVisibility(View.GONE);
                // The raw progress is stored, but 0 is sent as -1: releasing at 0 stores 0 and
                // calls onFlagsChanged(true, -1).
                int curProgress=seekBar.getProgress();
                MakeupStatus.FairStatus .sCurFairProgress =curProgress;
                if(curProgress==0)curProgress=-1;
                beautyListener.onFlagsChanged(true, curProgress);

            }
        });
    }

    public void setBeautyListener(FlagListener beautyListener) {
        this.beautyListener = beautyListener;
    }



}
