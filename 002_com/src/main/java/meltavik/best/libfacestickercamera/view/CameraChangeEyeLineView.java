/*
 * Builds the eyeliner panel, which has the same shape as the eyelash panel: style thumbnails, a
 * color row and an intensity bar, set from CameraMakeupStatus.eyeLineStatus when the view is
 * constructed. Style and color taps update stylePos and colorPos and go to the TouchHandler
 * through onStyleChanged, while bar movement updates progress and goes through onIntensityChanged.
 * The handler is used without a null check, so setChangeListener must be called before the user
 * interacts. A repeat tap on the current style switches between the bar and the color row using
 * seekBarState.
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
import meltavik.best.libfacestickercamera.resource.eyeline.EyelineColors;
import meltavik.best.libfacestickercamera.resource.eyeline.EyelineThumbnails;

import com.obvivex.libbeautycommon.touch.TouchHandler;
import com.obvivex.libmakeup.adapter.ColorListAdapter2;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.hint.ViewAnimations;
import com.umeng.analytics.MobclickAgent;

public class CameraChangeEyeLineView extends FrameLayout implements ThumbListAdapter.ThumbClickListener, ColorListAdapter2.OnColorClickListener {
    private RecyclerView colorList;
    private SeekBar ratioSeekBar;
    private ThumbListAdapter styleAdapter;
    private ColorListAdapter2 colorAdapter;
    /**
     * Receives onIntensityChanged and onStyleChanged calls; null until setChangeListener runs.
     */
    private TouchHandler changeListener;
    /**
     * Optional; while null, onProgress drops the adapter's download progress.
     */
    private ThumbListAdapter.ThumbProgressListener downloadListener;
    //进度显示隐藏，两步合一步
    private int seekBarState = 0;

	/**
	 * Stores the listener that onProgress forwards to; null disables forwarding.
	 */
	public void setOnClickDownloadADProgressListener(ThumbListAdapter.ThumbProgressListener downloadListener) {
		this.downloadListener = downloadListener;
	}

    public CameraChangeEyeLineView(Context context) {
        super(context);
        // Inflates and wires everything inside the constructor, so the setters can be called right
        // after construction.
        setupViews();
    }

    private void setupViews() {
        MakeupStatus.EyeLineStatus.initBySkinLevel();

        LayoutInflater.from(getContext()).inflate(R.layout.camera_view_change_eyeline, this, true);
        ratioSeekBar = (SeekBar) findViewById(R.id.seekbar_adjust_eyeline_ratio);
        CameraActivity.skipNextToast = true;
        // Restored before the listener is attached on the next line, so no onIntensityChanged call
        // is made while changeListener is still null.
        ratioSeekBar.setProgress(CameraMakeupStatus.eyeLineStatus.progress);
        ratioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
                // Progress reaching the bar while it is hidden is neither stored nor sent to the
                // handler.
                if (ratioSeekBar.getVisibility() == VISIBLE){
                    CameraMakeupStatus.eyeLineStatus.progress = progress;
                    changeListener.onIntensityChanged(true, progress);
                }
            }
        });

        EyelineThumbnails styleThumbnails = new EyelineThumbnails(getContext());
        RecyclerView styleBar = (RecyclerView) findViewById(R.id.hlv_eyeline_style_bar);
        ((SimpleItemAnimator)styleBar.getItemAnimator()).setSupportsChangeAnimations(false);
        styleBar.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        styleAdapter = new ThumbListAdapter(getContext(), R.layout.camera_item_download_circle_thumb_list_edit, styleThumbnails, styleThumbnails);
        styleBar.setAdapter(styleAdapter);
        styleAdapter.setListener(this);

        EyelineColors eyelineColors = new EyelineColors();
        colorList = (RecyclerView) findViewById(R.id.list_eyeline_color);
        ((SimpleItemAnimator)colorList.getItemAnimator()).setSupportsChangeAnimations(false);
        colorList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new ColorListAdapter2(getContext(), eyelineColors);
        colorList.setAdapter(colorAdapter);
        // The color highlight comes from colorPos whether or not a style is chosen; the row itself
        // is hidden only by the stylePos check below.
        colorAdapter.setSelectedPosition(CameraMakeupStatus.eyeLineStatus.colorPos);
        colorAdapter.setOnColorClickListener(this);
        colorList.c(CameraMakeupStatus.eyeLineStatus.colorPos);

        // A stylePos of -1 is the stored form of the first thumbnail, so position 0 is highlighted
        // and the color row and bar start hidden.
        if (CameraMakeupStatus.eyeLineStatus.stylePos == -1) {
            colorList.setVisibility(View.INVISIBLE);
            ratioSeekBar.setVisibility(View.INVISIBLE);
            styleAdapter.setSelectedPos(0);
            styleBar.c(0);
        } else {
            styleAdapter.setSelectedPos(CameraMakeupStatus.eyeLineStatus.stylePos);
            styleBar.c(CameraMakeupStatus.eyeLineStatus.stylePos);
        }
    }

    public void setChangeListener(TouchHandler changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Saves the color position, moves the highlight and reports it with -2 in the style argument,
     * the reverse of what onItemClick sends.
     */
    @Override
    public void onColorSelected(int position) {
        CameraMakeupStatus.eyeLineStatus.colorPos = position;
        colorAdapter.setSelectedPosition(position);
        changeListener.onStyleChanged(true, -2, position);
    }

    /**
     * Example: with style 2 selected and seekBarState 0, tapping 2 shows the bar, hides the colors
     * and sets the state to 1. Tapping 4 instead shows the bar and sets the state to 1 directly.
     * Tapping 0 stores -1 and hides the bar.
     */
    @Override
    public void onItemClick(int position) {
        styleAdapter.setSelectedPos(position);
        if (position == 0) {
            // -1 rather than 0 is what setupViews checks for when the panel is rebuilt.
            CameraMakeupStatus.eyeLineStatus.stylePos = -1;
            ratioSeekBar.setVisibility(View.INVISIBLE);
            changeListener.onStyleChanged(true, -1, -2);
            // Only a visible row is slid out, so a hidden row is not animated again.
            if (colorList.getVisibility() == View.VISIBLE) {
                ViewAnimations.hideSlideOut(colorList);
            }
        } else {
            // Compared before stylePos is reassigned below, so a match means the current style was
            // tapped again.
            if (CameraMakeupStatus.eyeLineStatus.stylePos == position) {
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
            CameraMakeupStatus.eyeLineStatus.stylePos = position;
            changeListener.onStyleChanged(true, position, -2);
        }

	    // Logged after stylePos is updated, so clearing logs "camera_eyeliner(-1)".
	    MobclickAgent.onEvent(getContext(),
			    "A_CameraMakeup_EyeLiner_Click",
				"camera_eyeliner(" + CameraMakeupStatus.eyeLineStatus.stylePos + ")");
    }

    /**
     * Passes the thumbnail download progress on when a listener is set.
     */
    @Override
    public void onProgress(int position, int progress) {
        if (downloadListener != null){
            downloadListener.onProgress(position, progress);
        }
    }

}
