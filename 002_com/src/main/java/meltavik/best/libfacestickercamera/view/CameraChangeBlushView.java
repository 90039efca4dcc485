/*
 * A blush editing panel with three linked controls: a style strip, an intensity seekbar and a
 * color strip. All three are restored from, and written back to, the static
 * CameraMakeupStatus.BlushStatus. Changes go to the BeautyPresenter given by setPresenter, which
 * must be set before any user input. Style clicks call applySelect with -2 as the color, color
 * clicks call it with -2 as the style, and seekbar moves call applyAdjust. Position 0 of the style
 * strip means no blush and is stored as styleIndex -1.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.preview.CameraActivity;
import meltavik.best.libfacestickercamera.adapter.EditThumbAdapter;
import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.resource.blush.CameraBlushThumbsRes;

import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.obvivex.libmakeup.adapter.ColorListAdapter2;
import com.obvivex.libmakeup.adapter2.ColorArrayPalette;
import com.obvivex.libmakeup.hint.ViewAnimations;
import com.umeng.analytics.MobclickAgent;

public class CameraChangeBlushView extends FrameLayout implements EditThumbAdapter.EditClickListener, ColorListAdapter2.OnColorClickListener {
	private EditThumbAdapter styleAdapter;
	private ColorListAdapter2 colorAdapter;
	private SeekBar seekBar;
	private RecyclerView colorList;
	private BeautyPresenter makeupListener;
	private int toggleState = 0;

	public CameraChangeBlushView(Context context) {
		super(context);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.camera_view_change_blush, this, true);
		seekBar = (SeekBar) findViewById(R.id.seekbar_adjust_blush_ratio);
		CameraActivity.sSuppressToast = true;
		// Set before the listener is attached, so restoring the saved value does not trigger
		// applyAdjust.
		seekBar.setProgress(CameraMakeupStatus.BlushStatus.progress);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Log.i("lucablush", "onProgressChanged  progress:" + progress);
				// Changes made while the bar is hidden are neither saved nor applied.
				if (seekBar.getVisibility() == View.VISIBLE) {
					CameraMakeupStatus.BlushStatus.progress = progress;
					makeupListener.applyAdjust(true, progress);
				}
			}
		});

		CameraBlushThumbsRes thumbProvider = new CameraBlushThumbsRes(getContext());
		// Change animations are turned off on both lists; this assumes their item animators are
		// SimpleItemAnimator instances.
		RecyclerView hlistView = (RecyclerView) findViewById(R.id.hlv_blush_style_bar);
		((SimpleItemAnimator) hlistView.getItemAnimator()).setSupportsChangeAnimations(false);
		hlistView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		styleAdapter = new EditThumbAdapter(getContext(), thumbProvider);
		hlistView.setAdapter(styleAdapter);
		styleAdapter.setClickListener(this);

		ColorArrayPalette colorProvider = new ColorArrayPalette();
		colorList = (RecyclerView) findViewById(R.id.list_blush_color);
		((SimpleItemAnimator) colorList.getItemAnimator()).setSupportsChangeAnimations(false);
		colorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		colorAdapter = new ColorListAdapter2(getContext(), colorProvider);
		colorList.setAdapter(colorAdapter);
		colorAdapter.setSelectedPosition(CameraMakeupStatus.BlushStatus.colorIndex);
		colorList.smoothScrollToPosition(CameraMakeupStatus.BlushStatus.colorIndex);
		colorAdapter.setOnColorClickListener(this);

		// No saved style: hide the seekbar and the colors, and highlight the none item at position
		// 0.
		if (CameraMakeupStatus.BlushStatus.styleIndex == -1) {
			seekBar.setVisibility(View.INVISIBLE);
			colorList.setVisibility(View.INVISIBLE);
			styleAdapter.setSelectedPos(0);
			hlistView.smoothScrollToPosition(0);
		} else {
			styleAdapter.setSelectedPos(CameraMakeupStatus.BlushStatus.styleIndex);
			hlistView.smoothScrollToPosition(CameraMakeupStatus.BlushStatus.styleIndex);
		}
	}

	public void setPresenter(BeautyPresenter listener) {
		makeupListener = listener;
	}

	/**
	 * Tapping the selected style again flips toggleState between seekbar shown (1) and color list
	 * shown (0); picking a different style always shows the seekbar first. E.g. picking style 3
	 * gives state 1, tapping 3 again slides the colors in (0), and a third tap brings the seekbar
	 * back (1). toggleState belongs to this view and starts at 0, while styleIndex is static.
	 */
	@Override
	public void onItemClick(int pos) {
		// 点击时改变状态，没要加其它前提
		styleAdapter.setSelectedPos(pos);
		if (pos == 0) {
			CameraMakeupStatus.BlushStatus.styleIndex = -1;
			seekBar.setVisibility(View.INVISIBLE);
			makeupListener.applySelect(true, -1, -2);
			if (colorList.getVisibility() == View.VISIBLE) {
				ViewAnimations.hideSlideOut(colorList);
			}
		} else {
			if (CameraMakeupStatus.BlushStatus.styleIndex == pos) {
				switch (toggleState) {
				case 0:
					seekBar.setVisibility(View.VISIBLE);
					ViewAnimations.hideSlideOut(colorList);
					toggleState = 1;
					break;
				case 1:
					seekBar.setVisibility(View.INVISIBLE);
					ViewAnimations.showSlideIn(colorList);
					toggleState = 0;
					break;
				default:
					break;
				}
			} else   // 点击和当前的不一样
			{
				seekBar.setVisibility(View.VISIBLE);
				ViewAnimations.hideSlideOut(colorList);
				toggleState = 1;
			}
			CameraMakeupStatus.BlushStatus.styleIndex = pos;
			makeupListener.applySelect(true, pos, -2);
		}
		// Logged after the update, so choosing position 0 logs camera_blush(-1).
		MobclickAgent.onEvent(getContext(), "A_CameraMakeup_Blush_Click", "camera_blush(" + (CameraMakeupStatus.BlushStatus.styleIndex) + ")");
	}

	@Override
	public void onColorClick(int color) {
		// The value is stored as colorIndex and reused as the color adapter's selected position.
		CameraMakeupStatus.BlushStatus.colorIndex = color;
		colorAdapter.setSelectedPosition(color);
		makeupListener.applySelect(true, -2, color);
	}

}
