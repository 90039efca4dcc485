/*
 * An eyebrow editing panel built like the blush panel: a style strip backed by the brow material
 * list, an intensity seekbar and a color strip. State is kept in the static
 * CameraMakeupStatus.BrowStatus. Changes go to the BeautyPresenter from setPresenter, which must
 * be set before user input. Progress reported by the style adapter is passed on to the listener
 * set with setOnClickDownloadADProgressListener, if there is one.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.preview.CameraActivity;
import meltavik.best.libfacestickercamera.adapter.ThumbListAdapter;
import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.resource.valla.VallaThumbnails;

import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.obvivex.libmakeup.adapter.ColorListAdapter2;
import com.obvivex.libmakeup.p098d.BrowColorsRes;
import com.obvivex.libmakeup.hint.ViewAnimations;
import com.obvivex.libmakeup.data.WBMaterialResStorage;
import com.umeng.analytics.MobclickAgent;

public class CameraChangeBrowView extends FrameLayout implements ThumbListAdapter.ThumbClickListener, ColorListAdapter2.OnColorClickListener {
	private ThumbListAdapter styleAdapter;
	private ColorListAdapter2 colorAdapter;
	private SeekBar seekBar;
	private RecyclerView colorList;
	private BeautyPresenter makeupListener;
	private int toggleState = 0;
	/**
	 * Optional; onProgress drops events while it is null.
	 */
	private ThumbListAdapter.ThumbProgressListener downloadListener;

	public void setOnClickDownloadADProgressListener(ThumbListAdapter.ThumbProgressListener listener) {
		downloadListener = listener;
	}

	public CameraChangeBrowView(Context context) {
		super(context);
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.camera_view_change_brow, this, true);
		seekBar = (SeekBar) findViewById(R.id.seekbar_adjust_brow_ratio);
		CameraActivity.sSuppressToast = true;
		// Restored before the listener is attached, so it does not call applyAdjust; later changes
		// apply only while the bar is visible.
		seekBar.setProgress(CameraMakeupStatus.BrowStatus.progress);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (seekBar.getVisibility() == View.VISIBLE) {
					CameraMakeupStatus.BrowStatus.progress = progress;
					makeupListener.applyAdjust(true, progress);
				}
			}
		});

		VallaThumbnails thumbProvider = new VallaThumbnails(getContext());
		RecyclerView hlistView = (RecyclerView) findViewById(R.id.hlv_brow_style_bar);
		((SimpleItemAnimator) hlistView.getItemAnimator()).setSupportsChangeAnimations(false);
		hlistView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		// The adapter gets the thumbnail provider plus the material list from the
		// WBMaterialResStorage singleton.
		styleAdapter = new ThumbListAdapter(getContext(), R.layout.camera_item_download_circle_thumb_list_edit, thumbProvider, WBMaterialResStorage.getSingletonInstance().getVallaMaterialResList());
		hlistView.setAdapter(styleAdapter);
		styleAdapter.setListener(this);

		BrowColorsRes colorProvider = new BrowColorsRes();
		colorList = (RecyclerView) findViewById(R.id.list_brow_color);
		((SimpleItemAnimator) colorList.getItemAnimator()).setSupportsChangeAnimations(false);
		colorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		colorAdapter = new ColorListAdapter2(getContext(), colorProvider);
		colorList.setAdapter(colorAdapter);
		colorAdapter.setSelectedPosition(CameraMakeupStatus.BrowStatus.colorIndex);
		colorAdapter.setOnColorClickListener(this);
		colorList.smoothScrollToPosition(CameraMakeupStatus.BrowStatus.colorIndex);

		// styleIndex -1 means no eyebrow style: the seekbar and colors stay hidden and position 0
		// is highlighted.
		if (CameraMakeupStatus.BrowStatus.styleIndex == -1) {
			colorList.setVisibility(View.INVISIBLE);
			seekBar.setVisibility(View.INVISIBLE);
			styleAdapter.setSelectedPos(0);
			hlistView.smoothScrollToPosition(0);
		} else {
			styleAdapter.setSelectedPos(CameraMakeupStatus.BrowStatus.styleIndex);
			hlistView.smoothScrollToPosition(CameraMakeupStatus.BrowStatus.styleIndex);
		}
	}

	public void setPresenter(BeautyPresenter listener) {
		makeupListener = listener;
	}

	@Override
	public void onColorClick(int color) {
		// Saved to the static status before it is applied, with -2 as the style argument, just as
		// style clicks pass -2 for the color.
		CameraMakeupStatus.BrowStatus.colorIndex = color;
		colorAdapter.setSelectedPosition(color);
		makeupListener.applySelect(true, -2, color);
	}

	/**
	 * Position 0 clears the style (styleIndex -1, applySelect(true, -1, -2)) and slides the color
	 * list out if it is showing. Any other new position shows the seekbar. Tapping the same
	 * position again alternates between the seekbar and the color list through toggleState, e.g.
	 * 1, then 0, then 1.
	 */
	@Override
	public void onItemClick(int pos) {
		// 点击时改变状态，没要加其它前提
		styleAdapter.setSelectedPos(pos);
		if (pos == 0) {
			CameraMakeupStatus.BrowStatus.styleIndex = -1;
			seekBar.setVisibility(View.INVISIBLE);
			makeupListener.applySelect(true, -1, -2);
			if (colorList.getVisibility() == View.VISIBLE) {
				ViewAnimations.hideSlideOut(colorList);
			}
		} else {
			if (CameraMakeupStatus.BrowStatus.styleIndex == pos) {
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
			} else {
				seekBar.setVisibility(View.VISIBLE);
				ViewAnimations.hideSlideOut(colorList);
				toggleState = 1;
			}
			CameraMakeupStatus.BrowStatus.styleIndex = pos;
			makeupListener.applySelect(true, pos, -2);
		}
		// Uses the updated styleIndex, so clearing logs camera_eyebrow(-1).
		MobclickAgent.onEvent(getContext(), "A_CameraMakeup_EyeBrows_Click", "camera_eyebrow(" + (CameraMakeupStatus.BrowStatus.styleIndex) + ")");
	}

	/**
	 * ThumbClickListener callback; relays the position and progress unchanged to downloadListener.
	 */
	@Override
	public void onProgress(int pos, int progress) {
		if (downloadListener != null) {
			downloadListener.onProgress(pos, progress);
		}
	}
}
