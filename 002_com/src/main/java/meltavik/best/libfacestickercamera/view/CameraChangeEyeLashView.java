/*
 * Builds the eyelash makeup panel: a horizontal row of style thumbnails, a horizontal row of
 * colors and an intensity seek bar, all set from the static fields of
 * CameraMakeupStatus.EyelashStatus when the view is constructed. Taps on a style or color write
 * the new choice back to those static fields and pass it to the BeautyPresenter given to
 * setPresenter. The callbacks use that presenter without a null check, so setPresenter has to run
 * before user input reaches the view. Tapping the style that is already selected switches between
 * showing the seek bar and showing the color row, tracked in seekBarState, and thumbnail download
 * progress is relayed to an optional listener.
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
import meltavik.best.libfacestickercamera.adapter.ThumbListAdapter;
import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.preview.CameraActivity;
import meltavik.best.libfacestickercamera.resource.eyelash.EyelashColors;
import meltavik.best.libfacestickercamera.resource.eyelash.EyelashThumbnails;

import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.obvivex.libmakeup.adapter.ColorListAdapter2;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.hint.ViewAnimations;
import com.umeng.analytics.MobclickAgent;

public class CameraChangeEyeLashView extends FrameLayout implements ThumbListAdapter.ThumbClickListener, ColorListAdapter2.OnColorClickListener{
    private RecyclerView colorList;
    private SeekBar ratioSeekBar;
    private ThumbListAdapter styleAdapter;
    private ColorListAdapter2 colorAdapter;
    /**
     * Receives applyAdjust for intensity changes and applySelect for style and color changes;
     * stays null until setPresenter is called.
     */
    private BeautyPresenter changeListener;
    /**
     * Optional; while null, onProgress drops the adapter's download progress.
     */
    private ThumbListAdapter.ThumbProgressListener downloadListener;
    //进度显示隐藏，两步合一步
    private int seekBarState = 0;

	/**
	 * Stores the listener that onProgress forwards to; passing null stops the forwarding.
	 */
	public void setOnClickDownloadADProgressListener(ThumbListAdapter.ThumbProgressListener downloadListener) {
		this.downloadListener = downloadListener;
	}

    public CameraChangeEyeLashView(Context context) {
        super(context);
        // Runs from the constructor, so every child view and adapter exists before any setter on
        // this view is called.
        setupViews();
    }

    private void setupViews() {
        MakeupStatus.EyeLashStatus.initBySkinLevel();

        LayoutInflater.from(getContext()).inflate(R.layout.camera_view_change_eyelash, this, true);
        ratioSeekBar = (SeekBar) findViewById(R.id.seekbar_adjust_eyelash_ratio);
        CameraActivity.sSuppressToast = true;
        // The saved intensity is set before the listener is attached below, so this restore does
        // not reach changeListener, which is still null at this point.
        ratioSeekBar.setProgress(CameraMakeupStatus.EyelashStatus.intensity);
        ratioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
                // Progress reaching the bar while it is hidden is ignored, so it neither
                // overwrites the stored intensity nor reaches the presenter.
                if (ratioSeekBar.getVisibility() == VISIBLE){
                    CameraMakeupStatus.EyelashStatus.intensity = progress;
                    changeListener.applyAdjust(true, progress);
                }
            }
        });

        EyelashThumbnails styleThumbnails = new EyelashThumbnails(getContext());
        RecyclerView styleBar = (RecyclerView) findViewById(R.id.hlv_eyelash_style_bar);
        ((SimpleItemAnimator)styleBar.getItemAnimator()).setSupportsChangeAnimations(false);
        styleBar.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        styleAdapter = new ThumbListAdapter(getContext(), R.layout.camera_item_download_circle_thumb_list_edit, styleThumbnails, styleThumbnails);
        styleBar.setAdapter(styleAdapter);
        // Routes thumbnail taps to onItemClick and download progress to onProgress.
        styleAdapter.setListener(this);

        EyelashColors eyelashColors = new EyelashColors();
        colorList = (RecyclerView) findViewById(R.id.list_eyelash_color);
        ((SimpleItemAnimator)colorList.getItemAnimator()).setSupportsChangeAnimations(false);
        colorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new ColorListAdapter2(getContext(), eyelashColors);
        colorList.setAdapter(colorAdapter);
        // The color highlight and scroll are restored from colorIndex even when no style is
        // chosen; the row is only hidden by the check below.
        colorAdapter.setSelectedPosition(CameraMakeupStatus.EyelashStatus.colorIndex);
        colorAdapter.setOnColorClickListener(this);
        colorList.smoothScrollToPosition(CameraMakeupStatus.EyelashStatus.colorIndex);

        // A selectedIndex of -1 is how onItemClick stores a tap on the first thumbnail, so
        // position 0 is highlighted and both the color row and the bar are hidden. Otherwise both
        // keep the visibility from the layout.
        if (CameraMakeupStatus.EyelashStatus.selectedIndex == -1) {
            colorList.setVisibility(View.INVISIBLE);
            ratioSeekBar.setVisibility(View.INVISIBLE);
            styleAdapter.setSelectedPos(0);
            styleBar.smoothScrollToPosition(0);
        } else {
            styleAdapter.setSelectedPos(CameraMakeupStatus.EyelashStatus.selectedIndex);
            styleBar.smoothScrollToPosition(CameraMakeupStatus.EyelashStatus.selectedIndex);
        }
    }

    public void setPresenter(BeautyPresenter changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Stores the tapped color, moves the highlight and tells the presenter. The style argument is
     * -2 here, while onItemClick passes -2 in the color argument instead.
     */
    @Override
    public void onColorClick(int position) {
        CameraMakeupStatus.EyelashStatus.colorIndex = position;
        colorAdapter.setSelectedPosition(position);
        changeListener.applySelect(true, -2, position);
    }

    /**
     * Position 0 clears the style; any other position selects it. Example: with style 3 selected
     * and seekBarState 1, tapping 3 again hides the bar, slides the colors in and sets the state
     * to 0. Tapping 5 instead shows the bar, slides the colors out and sets the state to 1,
     * whatever the state was before.
     */
    @Override
    public void onItemClick(int position) {
        styleAdapter.setSelectedPos(position);
        if (position == 0) {
            // Stored as -1, not 0, because setupViews tests for -1 to restore the cleared state.
            CameraMakeupStatus.EyelashStatus.selectedIndex = -1;
            ratioSeekBar.setVisibility(View.INVISIBLE);
            changeListener.applySelect(true, -1, -2);
            // Animates only a visible row, so a row that is already hidden is not slid out again.
            if (colorList.getVisibility() == View.VISIBLE) {
                ViewAnimations.hideSlideOut(colorList);
            }

        } else {
            // This check runs before selectedIndex is overwritten further down, so it is true only
            // for a repeat tap on the current style.
            if (CameraMakeupStatus.EyelashStatus.selectedIndex == position) {
                switch (seekBarState) {
                    case 0:
                        ratioSeekBar.setVisibility(View.VISIBLE);
                        ViewAnimations.hideSlideOut(colorList);
                        seekBarState = 1;
                        break;
                    case 1:
                        ratioSeekBar.setVisibility(View.INVISIBLE);
                        ViewAnimations.showSlideIn(colorList);
                        seekBarState = 0;
                        break;
                    default:
                        break;
                }

            } else {
                ratioSeekBar.setVisibility(View.VISIBLE);
                ViewAnimations.hideSlideOut(colorList);
                seekBarState = 1;
            }
            CameraMakeupStatus.EyelashStatus.selectedIndex = position;
            changeListener.applySelect(true, position, -2);
        }

        // The label is built after selectedIndex is updated, so clearing logs
        // "camera_eyelashes(-1)" and picking style 3 logs "camera_eyelashes(3)".
        MobclickAgent.onEvent(getContext(),
		        "A_CameraMakeup_EyeLashes_Click",
                "camera_eyelashes(" + CameraMakeupStatus.EyelashStatus.selectedIndex + ")");
    }

    /**
     * Relays the adapter's download progress for a thumbnail position; nothing happens when no
     * listener is set.
     */
    @Override
    public void onProgress(int position, int progress) {
        if (downloadListener != null){
            downloadListener.onProgress(position, progress);
        }
    }
}
