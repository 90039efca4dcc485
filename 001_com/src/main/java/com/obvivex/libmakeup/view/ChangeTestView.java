/*
 * A test adjustment panel: it has a seek bar whose value is kept in a static field shared across
 * instances and sent to a BeautyPresenter. An item-click handler forwards list positions to the
 * same presenter. presenter must be set before the bar moves or an item is clicked, because both
 * paths use it directly.
 */
package com.obvivex.libmakeup.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.belnonex.photo.camera.beauty.pro.R;

public class ChangeTestView extends FrameLayout implements AdapterView.OnItemClickListener {
    public BeautyPresenter presenter;
    private static int testMode;
    public static int testProgress ;

    static {
        // Runs once when the class loads, so the first view starts at 50; calling initDefaults
        // again restores that for views built afterwards.
        initDefaults();
    }

    public ChangeTestView(Context context) {
        super(context);

        initView2();
    }

    private void initView2() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_test, this, true);

        SeekBar testSeekBar = (SeekBar) findViewById(R.id.seekbar_adjust_test_ratio);
        // Set before the listener is attached, so restoring the saved value does not call the
        // presenter.
        testSeekBar.setProgress(testProgress);
        testSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                testProgress = progress;
                presenter.applyAdjust(true, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is sent as -1 and other positions pass through unchanged; the third argument
        // is always -2.
        if(position == 0) {
            presenter.applySelect(true, -1, -2);
        } else {
            presenter.applySelect(true, position, -2);
        }
    }

    public static void initDefaults() {
        testMode = 0;
        testProgress = 50;
    }
}
