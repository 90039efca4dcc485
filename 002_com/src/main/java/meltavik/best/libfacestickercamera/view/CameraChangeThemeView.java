/*
 * Builds the theme panel: a row of theme thumbnails with text labels and an intensity bar, set
 * from CameraMakeupStatus.themeStatus. Picking a theme resets the intensity to 50 and calls
 * onThemeChanged on the TouchHandler. While CameraSelectMakeupFunctionUtil.shouldShowThemeHint()
 * was true at construction, taps first open a confirmation dialog, and confirming unlocks the
 * panel for the rest of the view's life. Some progress callbacks are skipped through skipSeekEvent
 * and the static CameraActivity.skipNextToast, which the other panels also set to true during
 * their setup.
 */
package meltavik.best.libfacestickercamera.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.adapter.StickerAdapter;
import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.util.CameraSelectMakeupFunctionUtil;
import meltavik.best.libfacestickercamera.preview.CameraActivity;
import meltavik.best.libfacestickercamera.resource.theme.ThemeResource;

import com.obvivex.libbeautycommon.touch.TouchHandler;
import com.obvivex.libmakeup.hint.HintViews;
import com.umeng.analytics.MobclickAgent;

public class CameraChangeThemeView extends FrameLayout implements StickerAdapter.ItemClickListener {
	private SeekBar ratioSeekBar;
	private StickerAdapter styleAdapter;
	private TouchHandler changeListener;
	/**
	 * While true, bar changes are applied; selectStyle sets it to false so the callback caused by
	 * its own setProgress(50) is swallowed.
	 */
	private boolean skipSeekEvent = true;
	/**
	 * Decided once in setupViews; while true, taps open the confirmation dialog instead of
	 * applying the theme.
	 */
	private boolean themeLocked = false;
	private boolean initialized = false;
	public StickerAdapter.ProgressListener downloadListener;

	public void setOnClickDownloadADProgressListener(StickerAdapter.ProgressListener downloadListener) {
		this.downloadListener = downloadListener;
	}

	public CameraChangeThemeView(Context context) {
		super(context);
		setupViews();
	}

	private void setupViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.camera_view_change_theme, this, true);

		ratioSeekBar = (SeekBar) findViewById(R.id.seekbar_adjust_theme_ratio);
		initialized = true;
		CameraActivity.skipNextToast = true;
		// Set before the listener is attached, so this restore fires nothing. skipNextToast stays
		// true afterwards, so the next progress callback is swallowed by the check below.
		ratioSeekBar.setProgress(CameraMakeupStatus.themeStatus.progress);
		final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
		ratioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The callback is swallowed when skipSeekEvent is false or skipNextToast is true,
				// and both flags are reset. Example: with the bar at 80, selectStyle's
				// setProgress(50) arrives here with skipSeekEvent false and is skipped. A later
				// drag to 60 then reaches onIntensityChanged(true, 60).
				if (!skipSeekEvent || CameraActivity.skipNextToast) {
					CameraActivity.skipNextToast = false;
					skipSeekEvent = true;
				} else {
					CameraMakeupStatus.themeStatus.progress = progress;
					changeListener.onIntensityChanged(true, progress);
				}
			}
		});

		ThemeResource styleThumbnails = new ThemeResource(getContext());
		RecyclerView styleBar = (RecyclerView) findViewById(R.id.list_theme);
		((SimpleItemAnimator) styleBar.getItemAnimator()).setSupportsChangeAnimations(false);
		styleBar.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
		styleAdapter = new StickerAdapter(getContext(), R.layout.camera_theme_thumb_list, styleThumbnails, styleThumbnails);
		// Sized by the thumbnail count and filled at indices 1 to 4 only, so the resource needs at
		// least five items or these writes throw; slot 0 stays 0.
		int[] text_id = new int[styleThumbnails.getCount()];
		text_id[1] = R.string.theme_thumb_name1;
		text_id[2] = R.string.theme_thumb_name2;
		text_id[3] = R.string.theme_thumb_name3;
		text_id[4] = R.string.theme_thumb_name4;
		styleAdapter.setTextIds(text_id);
		styleBar.setAdapter(styleAdapter);
		styleAdapter.setItemClickListener(this);

		themeLocked = CameraSelectMakeupFunctionUtil.shouldShowThemeHint();
		if (CameraMakeupStatus.themeStatus.stylePos == -1) {
			ratioSeekBar.setVisibility(View.INVISIBLE);
			styleAdapter.setSelectedPos(0);
			styleBar.c(0);
		} else if (themeLocked) {
			ratioSeekBar.setVisibility(View.INVISIBLE);
			styleAdapter.setSelectedPos(0);
			styleBar.c(0);
		} else {
			styleAdapter.setSelectedPos(CameraMakeupStatus.themeStatus.stylePos);
			styleBar.c(CameraMakeupStatus.themeStatus.stylePos);
		}
	}

	public void setChangeListener(TouchHandler changeListener) {
		this.changeListener = changeListener;
	}

	/**
	 * A locked panel defers the choice to the dialog. An unlocked tap applies the style and then
	 * shows the launch hint, which the dialog's confirm path does not do.
	 */
	@Override
	public void onItemClick(int itemId) {
		if (themeLocked) {
			showThemeHintDialog(itemId);
		} else {
			selectStyle(itemId);
			showThemeHint();
		}
	}

	@Override
	public void onProgress(int position, int progress) {
		if (downloadListener != null) {
			downloadListener.onProgress(position, progress);
		}
	}

	/**
	 * Resets intensity to 50 both in the bar and in themeStatus. The handler is not sent
	 * onIntensityChanged for this, because the flags set first make the bar's callback skip. If
	 * the bar was already at 50, SeekBar fires no callback, so the flags stay set and the next
	 * user move is swallowed instead.
	 */
	private void selectStyle(int itemId) {
		skipSeekEvent = false;
		CameraActivity.skipNextToast = true;
		ratioSeekBar.setProgress(50);
		CameraMakeupStatus.themeStatus.progress = 50;
		styleAdapter.setSelectedPos(itemId);
		if (itemId == 0) {
			CameraMakeupStatus.themeStatus.stylePos = -1;
			ratioSeekBar.setVisibility(View.INVISIBLE);
			changeListener.onThemeChanged(true, -1);
		} else {
			CameraMakeupStatus.themeStatus.stylePos = itemId;
			// Only switches visibility when the bar is not already visible.
			if (ratioSeekBar.getVisibility() != VISIBLE) {
				ratioSeekBar.setVisibility(View.VISIBLE);
			}
			changeListener.onThemeChanged(true, itemId);
		}
		MobclickAgent.onEvent(getContext(),
				"A_CameraMakeup_Theme_Click",
				"theme(" + CameraMakeupStatus.themeStatus.stylePos + ")");
	}

	/**
	 * Not cancelable, so only the two buttons close it. Cancel leaves the lock and the current
	 * selection unchanged, while confirm clears the lock and applies itemId.
	 */
	private void showThemeHintDialog(final int itemId) {
		final Dialog dialog = new Dialog(getContext(), R.style.CustomHintDialog);
		dialog.setContentView(R.layout.dialog_change_theme_hint);
		dialog.setCancelable(false);
		dialog.show();

		dialog.findViewById(R.id.cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		dialog.findViewById(R.id.confirm).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						themeLocked = false;
						selectStyle(itemId);
					}
				});
	}

	/**
	 * Shows the hint only when the context is an Activity whose loading_container is a ViewGroup;
	 * otherwise it does nothing.
	 */
	private void showThemeHint() {
		Context context = getContext();
		if (context instanceof Activity) {
			View containerView = ((Activity) context).findViewById(R.id.loading_container);
			if (containerView instanceof ViewGroup) {
				HintViews.showLaunchHint(context, (ViewGroup) containerView);
			}
		}
	}
}
