/*
 * Bottom bar for mosaic editing that forwards button clicks, style-list picks and touches to a
 * DrawMosaic brush. Touch points arrive through onPointTouch already mapped to image coordinates,
 * together with the width ratio, and go straight to the brush. Cancel and confirm are reported to
 * a FilterEditListener.
 */
package com.obvivex.libbeautycommon.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.obvivex.libbeautycommon.R;
import com.obvivex.libbeautycommon.mosaic.MosaicStyleAdapter;
import com.obvivex.libbeautycommon.touch.TouchCallback;
import com.obvivex.libbeautycommon.mask.mosaic.DrawMosaic;

public class MosaicBottombarView extends FrameLayout implements View.OnClickListener, AdapterView.OnItemClickListener, TouchCallback, BeautyPointView.OnPointTouchListener {

    /**
     * Receives cancel as a long click and confirm as a click, each with a null view and this bar
     * as the source.
     */
    private FilterEditListener controller;
    /**
     * 画笔
     */
    private DrawMosaic mosaic;

    private String[] mosaicNames;

    private MosaicStyleAdapter selector;

    @Override
    public void onPointTouch(MotionEvent event, float pointX, float pointY, float widthStep) {
        mosaic.onGestureTransform(event, pointX, pointY, widthStep);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_undo) {
            undo();
        } else if (v.getId() == R.id.btn_redo) {
            redo();
        } else if (v.getId() == R.id.btn_cancel) {
            cancel();
        } else if (v.getId() == R.id.btn_confirm) {
            confirm();
        } else if (v.getId() == R.id.btn_eraser) {
            eraser();
        }
    }

    private void undo() {
        mosaic.onGestureStart();
    }

    private void redo() {
        mosaic.onGestureEnd();
    }

    private void eraser() {
        mosaic.clear();
    }

    private void cancel() {
        controller.onFilterViewLongClicked(null, this);
    }

    private void confirm() {
        controller.onFilterViewClicked(null, this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (selector != null) {
            // The picked item is highlighted before the brush changes.
            selector.setSelectedIndex(position);

            // Positions 0 and 1 are built-in modes. From 2 on, the position minus 2 indexes
            // mosaicNames, and the asset name is set before the mode: position 5 uses
            // mosaicNames[3] in CUSTOM mode, and position 14 uses mosaicNames[12] in BITMAP mode.
            if (position == 0) {
                // 0为完全模糊
                mosaic.setMode(DrawMosaic.Mode.BLUR);
            } else if (position == 1) {
                // 1为普通模式
                mosaic.setMode(DrawMosaic.Mode.NORMAL);
            } else {
                // mosaicNames needs at least position minus 1 entries, or this line throws
                // ArrayIndexOutOfBoundsException.
                mosaic.setAssetName(mosaicNames[position - 2]);
                if (position > 13) {
                    mosaic.setMode(DrawMosaic.Mode.BITMAP);
                } else if (position >= 2 && position <= 13) {
                    mosaic.setMode(DrawMosaic.Mode.CUSTOM);
                }
            }
        }
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onEnd() {

    }

    protected MosaicBottombarView() {
        super(null);
    }
}
