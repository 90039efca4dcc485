/*
 * Sticker picker made of a horizontal list of downloadable stickers and a vertical strength
 * seekbar. The selection and the strength are read from and written to the status objects passed
 * in. restoreState replays them onto the controls, and each change goes to the presenter. Item 0
 * stands for no sticker: it is stored as -1, hides the seekbar and resets the strength to 100.
 * Download progress from the adapter is forwarded to downloadProgressListener2.
 */
package com.obvivex.libmakeup.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.obvivex.libbeautycommon.view.VerticalSeekBar;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.p095a.DownloadListAdapter;
import com.obvivex.libmakeup.p098d.ImagesRes;
import com.obvivex.libmakeup.p098d.MaterialRes;
import com.belnonex.photo.camera.beauty.pro.R;

public class SelectStickerView extends FrameLayout implements
		DownloadListAdapter.DownloadClickListener {
	private DownloadListAdapter adapter;
	private ImagesRes imagesRes;
	private MaterialRes materialRes;
	public BeautyPresenter presenter;
	private RecyclerView stickerList2;
	public DownloadListAdapter.DownloadProgressListener downloadProgressListener2;
	private VerticalSeekBar seekBar;
	private MakeupStatus.SelectedPosStatus selectedPosStatus;
	public MakeupStatus.ProgressStatus progressStatus;

	/**
	 * The guard is inverted: false means the next progress callback came from code and must be
	 * skipped, and the listener sets it back to true when it skips.
	 */
	public boolean ignoreSeekChange = true;

	public SelectStickerView(Context context, ImagesRes images, MaterialRes res,
			MakeupStatus.SelectedPosStatus status, MakeupStatus.ProgressStatus progressStatus) {
		super(context);
		imagesRes = images;
		materialRes = res;
		selectedPosStatus = status;
		this.progressStatus = progressStatus;
		init();
	}

	public void setOnClickDownloadADProgressListener(
			DownloadListAdapter.DownloadProgressListener listener) {
		downloadProgressListener2 = listener;
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_select_sticker, this, true);
		seekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_sticker_ratio);
		final TextView seekbarProgress = (TextView) findViewById(R.id.txt_seekbar_progress);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// 程序设置进度时跳过一次回调
				if (!ignoreSeekChange) {
					// Example: restoreState sets the flag to false and then calls setProgress(40).
					// The callback sees false, flips the flag to true and returns, so nothing is
					// stored or applied.
					ignoreSeekChange = true;
					return;
				}

				if (seekbarProgress.getVisibility() != VISIBLE) {
					seekbarProgress.setVisibility(VISIBLE);
				}
				seekbarProgress.setText(String.valueOf(progress));

				// User changes are stored and applied on every progress step, not only on release.
				progressStatus.setProgress(progress);
				presenter.applyAdjust(true, progress);
			}
		});
		seekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnTrackingListener() {
			@Override
			public void onTrackingStart(VerticalSeekBar seekBar) {

			}

			@Override
			public void onTrackingStop(VerticalSeekBar seekBar) {
				// The label is hidden through VerticalSeekBar's own tracking-stop callback.
				seekbarProgress.setVisibility(GONE);
			}
		});
		// Change animations are turned off so that items rebound on a selection change refresh
		// without the default crossfade.
		stickerList2 = (RecyclerView) findViewById(R.id.list_sticker);
		((SimpleItemAnimator) stickerList2.getItemAnimator())
				.setSupportsChangeAnimations(false);
		LinearLayoutManager httpImageLayoutManager = new LinearLayoutManager(
				getContext(), LinearLayoutManager.HORIZONTAL, false);
		stickerList2.setLayoutManager(httpImageLayoutManager);

		adapter = new DownloadListAdapter(getContext(),
				R.layout.item_download_square_thumb_list, imagesRes, materialRes);
		stickerList2.setAdapter(adapter);
		adapter.setOnItemClickListener(this);

		// This runs during construction, before setPresenter. It works only because the flag makes
		// restoreState's progress change skip the listener, which would otherwise call the
		// presenter.
		restoreState();
	}

	public void setPresenter(BeautyPresenter presenter) {
		this.presenter = presenter;
	}

	public interface OnStickerClearListener {
		void onStickerCleared();
	}

	@Override
	public void onItemClick5(int position) {
		adapter.setSelectedPosition(position);
		if (position == 0) {
			// The status is reset to 100 and the bar is set to match, with the flag suppressing
			// the callback so that 100 is not applied to the presenter.
			progressStatus.setProgress(100);
			// 选择none，需要在绘制前reset一下progress
			ignoreSeekChange = false;
			seekBar.setProgress(100);

			seekBar.setVisibility(INVISIBLE);
			selectedPosStatus.setSelectedPos(-1);

			//reset
			presenter.applySelect(true, -1);
		} else {
			if (seekBar.getVisibility() != VISIBLE) {
				seekBar.setVisibility(VISIBLE);
			}
			selectedPosStatus.setSelectedPos(position);
			presenter.applySelect(true, position);
		}
	}

	@Override
	public void onProgress4(int downloadPosition, int progress) {
		// setOnClickDownloadADProgressListener must have been called first, since the forward has
		// no null check.
		downloadProgressListener2
				.onProgress4(downloadPosition, progress);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// The presenter must be set by the time the view leaves the window.
		presenter.onStart();
	}

	public void restoreState() {
		// Only the first element of each status array is used.
		int[] progresses = progressStatus.getProgress();
		ignoreSeekChange = false;
		seekBar.setProgress(progresses[0]);

		int[] posAttr = selectedPosStatus.getSelectedPos();
		int pos = posAttr[0];
		// -1 means no sticker: the seekbar is hidden and the list highlights item 0, the none
		// entry.
		if (pos == -1) {
			seekBar.setVisibility(INVISIBLE);
			pos = 0;
		}

		adapter.setSelectedPosition(pos);
		stickerList2.smoothScrollToPosition(pos);
	}
}
