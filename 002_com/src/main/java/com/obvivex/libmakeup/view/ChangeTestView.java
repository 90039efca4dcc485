/*
 * Test panel with one SeekBar whose value lives in a static field shared by every instance and is
 * reported to effectListener through onFlagsChanged. It also has an item-click handler that
 * reports selections. The static initializer calls resetDefaults, so values start at 50 and 0, and
 * callers can reset them again.
 */
package com.obvivex.libmakeup.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.obvivex.libbeautycommon.touch.TouchHandler;
import com.obvivex.libmakeup.R;

public class ChangeTestView extends FrameLayout implements AdapterView.OnItemClickListener {
    private TouchHandler effectListener;

    /**
     * Because this is static, a new instance's slider starts from the last value any instance
     * stored.
     */
    private static int progress;
    private static int selectedPosition;

    static {
        resetDefaults();
    }

    public ChangeTestView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_test, this, true);
        SeekBar seekbar = (SeekBar) findViewById(R.id.seekbar_adjust_test_ratio);
        seekbar.setProgress(progress);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                // The parameter shadows the static field, hence the class-qualified assignment.
                ChangeTestView.progress = progress;
                effectListener.onFlagsChanged(true, progress);
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // Item 0 means none and is sent as -1, while other positions pass through with -2 as the
        // third argument; for example item 4 is sent as (true, 4, -2).
        if (position == 0) {
            effectListener.onSelectionChanged(true, -1, -2);
        } else {
            effectListener.onSelectionChanged(true, position, -2);
        }
    }

    public static void resetDefaults() {
        progress = 50;
        selectedPosition = 0;
    }

}
