/*
 * Panel with a white/black beauty-type switch and a strength seekbar for one-key beauty. Both
 * controls start from the static MakeupStatus.FairStatus fields and write back to them, so the
 * state survives recreating the panel. Each change is passed to actionAdjust. setActionAdjust must
 * be called before the user touches either control, because both listeners call it without a null
 * check.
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

/**
 * 一键美颜页面
 */
public class OneKeyFairView extends FrameLayout {
	public ActionAdjust actionAdjust;

	public OneKeyFairView(Context context) {
		super(context);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_one_key_fair, this, true);
		final TextView seekbarProgress = (TextView) findViewById(R.id.txt_seekbar_progress);
		SeekBar fairSeekBar = (SeekBar) findViewById(R.id.seekbar_adjsut_fair_ratio);

		final View switchWhiteBlack = findViewById(R.id.switch_beauty_white_black);
		final TextView beautyWhiteBlackText = (TextView) findViewById(R.id.txt_beauty_white_black);

		// beauty type: 1 = white, 0 = black
		if (MakeupStatus.FairStatus.sCurBeautyType == 1) {
			switchWhiteBlack.setSelected(true);
			beautyWhiteBlackText.setText(getResources().getText(R.string.makeup_beauty_white));
		} else {
			switchWhiteBlack.setSelected(false);
			beautyWhiteBlackText.setText(getResources().getText(R.string.makeup_beauty_black));
		}

		switchWhiteBlack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The switch is toggled first, then the code branches on the new state: type 1 is
				// white and 0 is black. The adjust call passes -2, with the type as its third
				// argument.
				switchWhiteBlack.setSelected(!switchWhiteBlack.isSelected());
				if (switchWhiteBlack.isSelected()) {
					MakeupStatus.FairStatus.sCurBeautyType = 1;
					beautyWhiteBlackText.setText(getResources().getText(
							R.string.makeup_beauty_white));
					actionAdjust.applyAdjust(true, -2, 1);
				} else {
					MakeupStatus.FairStatus.sCurBeautyType = 0;
					beautyWhiteBlackText.setText(getResources().getText(
							R.string.makeup_beauty_black));
					actionAdjust.applyAdjust(true, -2, 0);
				}
			}
		});


		// The stored progress is restored before the listener is attached, so this programmatic
		// set fires no callback and applies nothing.
		fairSeekBar.setProgress(MakeupStatus.FairStatus.sCurFairProgress);
		fairSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The adjustment is applied once, when dragging ends, and not on every progress
				// step.
				seekbarProgress.setVisibility(GONE);
				int progress = seekBar.getProgress();

				MakeupStatus.FairStatus.sCurFairProgress = progress;

				// The stored progress keeps 0, but the adjust call gets -1 in its place; e.g.
				// releasing at 0 stores 0 and sends -1, while releasing at 35 stores and sends 35.
				if (progress == 0) {
					progress = -1;
				}
				actionAdjust.applyAdjust(true, progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The label shows the live value during the drag and is hidden again when tracking
				// stops.
				if (seekbarProgress.getVisibility() != VISIBLE) {
					seekbarProgress.setVisibility(VISIBLE);
				}
				seekbarProgress.setText(String.valueOf(progress));
			}
		});
	}


	public void setActionAdjust(ActionAdjust adjust) {
		actionAdjust = adjust;
	}
}
