/*
 * Sticker adjustment bar. Reset, flip and zoom buttons call the MakeupAdjustPresenter directly,
 * while the alpha and rotate buttons show one shared seek bar whose changes are routed by the
 * current mode. The last alpha and rotate values sit in static fields, so they are shared across
 * instances and restore the bar's position when either mode is opened again. setStickerListener
 * must be called before any button or seek bar is used.
 */
package com.obvivex.libmakeup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.presenter.MakeupAdjustPresenter;

public class TrimStickerView extends FrameLayout implements View.OnClickListener {
    private SeekBar seekBar;
    private MakeupAdjustPresenter stickerListener;
    /**
     * 0 routes seek bar changes to alpha and 1 routes them to rotation.
     */
    private int mode;
    /**
     * Static, so the values outlive this view; alpha starts at 100 and rotation at 50.
     */
    private static int alphaProgress = 100;
    private static int rotateProgress = 50;

    public void setStickerListener(MakeupAdjustPresenter listener) {
        this.stickerListener = listener;
    }

    public TrimStickerView(Context context) {
        super(context);
        initViews();
    }

    public TrimStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_trim_sticker, this, true);
        findViewById(R.id.btn_reset).setOnClickListener(this);
        findViewById(R.id.btn_alpha).setOnClickListener(this);
        findViewById(R.id.btn_flip).setOnClickListener(this);
        findViewById(R.id.btn_rotate).setOnClickListener(this);
        findViewById(R.id.btn_zoom_out).setOnClickListener(this);
        findViewById(R.id.btn_zoom_in).setOnClickListener(this);

        seekBar = (SeekBar) findViewById(R.id.seekbar_trim_sticker);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                if (mode == 0) {
                    alphaProgress = progress;
                    stickerListener.onFlagsChanged(true, progress);
                } else if (mode == 1) {
                    rotateProgress = progress;
                    stickerListener.onFlagsChanged(true, -2, progress);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        // The bar is hidden first, so only the alpha and rotate buttons leave it visible.
        seekBar.setVisibility(View.GONE);
        
        if (id == R.id.btn_reset) {
            stickerListener.resetSticker();
        } else if (id == R.id.btn_alpha) {
            seekBar.setVisibility(View.VISIBLE);
            // mode is set before setProgress, so the resulting callback updates the right stored
            // value.
            mode = 0;
            seekBar.setProgress(alphaProgress);
        } else if (id == R.id.btn_flip) {
            stickerListener.flipSticker();
        } else if (id == R.id.btn_rotate) {
            seekBar.setVisibility(View.VISIBLE);
            mode = 1;
            seekBar.setProgress(rotateProgress);
        } else if (id == R.id.btn_zoom_out) {
            stickerListener.zoomOut();
        } else if (id == R.id.btn_zoom_in) {
            stickerListener.zoomIn();
        }
    }

}
