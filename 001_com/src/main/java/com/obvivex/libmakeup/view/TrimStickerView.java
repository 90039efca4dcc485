/*
 * Provides a sticker adjustment panel whose buttons call TrimStickerPresenter directly, plus one
 * seek bar shared by the alpha and rotate controls. adjustMode records which of the two the seek
 * bar currently drives. The two static values keep the last positions across instances, and
 * presenter is public and must be set before any input arrives.
 */
package com.obvivex.libmakeup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.obvivex.libmakeup.p097c.TrimStickerPresenter;
import com.belnonex.photo.camera.beauty.pro.R;

public class TrimStickerView extends FrameLayout implements View.OnClickListener {

    public TrimStickerPresenter presenter;

    /**
     * Static, so the last alpha and rotate positions survive across panel instances; they start at
     * 100 and 50.
     */
    public static int alphaValue = 100;

    public static int rotateValue = 50;

    private SeekBar seekBar2;

    /**
     * 0 routes seek bar changes to alpha and 1 to rotate; any other value makes them ignored.
     */
    public int adjustMode;

    public TrimStickerView(Context context) {
        super(context);
        initViews2();
    }

    public TrimStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews2();
    }

    private void initViews2() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_trim_sticker, TrimStickerView.this, true);
        findViewById(R.id.btn_reset).setOnClickListener(TrimStickerView.this);
        findViewById(R.id.btn_alpha).setOnClickListener(TrimStickerView.this);
        findViewById(R.id.btn_flip).setOnClickListener(TrimStickerView.this);
        findViewById(R.id.btn_rotate).setOnClickListener(TrimStickerView.this);
        findViewById(R.id.btn_zoom_out).setOnClickListener(TrimStickerView.this);
        findViewById(R.id.btn_zoom_in).setOnClickListener(TrimStickerView.this);
        seekBar2 = (SeekBar) findViewById(R.id.seekbar_trim_sticker);
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so the setProgress calls in onClick also reach the
                // presenter whenever they change the value.
                if (adjustMode == 0) {
                    alphaValue = progress;
                    presenter.applyAdjust(true, progress);
                } else if (adjustMode == 1) {
                    rotateValue = progress;
                    presenter.applyAdjust(true, -2, progress);
                }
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
    public void onClick(View v) {
        int viewId = v.getId();
        // Every click hides the seek bar first; only the alpha and rotate buttons show it again.
        seekBar2.setVisibility(View.GONE);
        if (viewId == R.id.btn_reset) {
            presenter.rotateLeft();
        } else if (viewId == R.id.btn_alpha) {
            seekBar2.setVisibility(View.VISIBLE);
            // The mode is set before setProgress, so a callback triggered by setProgress updates
            // the right field.
            adjustMode = 0;
            seekBar2.setProgress(alphaValue);
        } else if (viewId == R.id.btn_flip) {
            presenter.rotateRight();
        } else if (viewId == R.id.btn_rotate) {
            seekBar2.setVisibility(View.VISIBLE);
            adjustMode = 1;
            seekBar2.setProgress(rotateValue);
        } else if (viewId == R.id.btn_zoom_out) {
            presenter.zoomOut();
        } else if (viewId == R.id.btn_zoom_in) {
            presenter.zoomIn();
        }
    }
}
