/*
 * Builds the eyeline panel: a horizontal style bar, a horizontal color bar and a strength seekbar.
 * Each control writes its choice into CameraMakeupStatus.EyeLineStatus and pushes it to the
 * BeautyPresenter. The constructor inflates the layout and restores all three controls from those
 * static fields. setPresenter must be called before any tap or seek, since every handler calls the
 * presenter. Style taps arrive through onItemClick3 and color taps through onColorClick.
 * onProgress2 only relays adapter progress to the listener given to
 * setOnClickDownloadADProgressListener.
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

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.p018a.TemplateMakeupCameraActivityBest;
import meltavik.best.libfacestickercamera.p019b.CameraDownloadListAdapter2;
import meltavik.best.libfacestickercamera.resource.p041f.CameraEyeLineColorsRes;
import meltavik.best.libfacestickercamera.resource.p041f.CameraEyelineThumbsRes;

import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.adapter.ColorListAdapter2;
import com.obvivex.libmakeup.p100f.ColorBarAnimHelper;
import com.belnonex.photo.camera.beauty.pro.R;
import com.umeng.analytics.MobclickAgent;

/**
 * Panel for one makeup part with a style thumbnail bar, a color bar and a strength seekbar.
 * Choices are kept in the static CameraMakeupStatus.EyeLineStatus fields, so a newly built panel
 * restores them.
 */
public class CameraChangeEyeLineView extends FrameLayout implements CameraDownloadListAdapter2.ItemClickListener, ColorListAdapter2.OnColorClickListener {
    public BeautyPresenter presenter;
    public SeekBar seekBar;
    private CameraDownloadListAdapter2 thumbAdapter;
    private ColorListAdapter2 colorAdapter2;
    private RecyclerView colorList2;
    /**
     * Receives the progress that onProgress2 relays; while it is null, that progress is dropped.
     */
    private CameraDownloadListAdapter2.ProgressListener listener;

    public void setOnClickDownloadADProgressListener(CameraDownloadListAdapter2.ProgressListener listener){
        this.listener = listener;
    }

    public CameraChangeEyeLineView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // 默认的美妆setting
        MakeupStatus.EyeLineStatus.initBySkinLevel();
        LayoutInflater.from(getContext()).inflate(R.layout.camera_view_change_eyeline, this, true);
        seekBar = (SeekBar) findViewById(R.id.seekbar_adjust_eyeline_ratio);

        // This shared static flag is read by the theme panel's seekbar listener, which swallows
        // one change while it is true; this panel never reads it.
        TemplateMakeupCameraActivityBest.sSuppressToast = true;
        // The stored level is set before the listener is attached, so restoring it stores nothing
        // and makes no applyAdjust call.
        seekBar.setProgress(CameraMakeupStatus.EyeLineStatus.level);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only a visible seekbar stores and applies progress. While it is hidden (no style
                // chosen, or the color bar showing), changes are ignored and level keeps its last
                // value.
                if (CameraChangeEyeLineView.this.seekBar.getVisibility() == View.VISIBLE) {
                    CameraMakeupStatus.EyeLineStatus.level = progress;
                    presenter.applyAdjust(true, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //样式  圆形列表
        CameraEyelineThumbsRes thumbsRes = new CameraEyelineThumbsRes(getContext());
        RecyclerView recyclerViewStyleBar = (RecyclerView) findViewById(R.id.hlv_eyeline_style_bar);
        ((SimpleItemAnimator)recyclerViewStyleBar.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerViewStyleBar.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Tap events from this adapter come back through onItemClick3 and its download progress
        // through onProgress2.
        thumbAdapter = new CameraDownloadListAdapter2(getContext(), R.layout.camera_item_download_circle_thumb_list_edit, thumbsRes, thumbsRes);
        recyclerViewStyleBar.setAdapter(thumbAdapter);
        thumbAdapter.setOnItemClickListener(this);

        CameraEyeLineColorsRes colors = new CameraEyeLineColorsRes();
        colorList2 = (RecyclerView) findViewById(R.id.list_eyeline_color);
        ((SimpleItemAnimator)colorList2.getItemAnimator()).setSupportsChangeAnimations(false);
        colorList2.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        colorAdapter2 = new ColorListAdapter2(getContext(), colors);
        colorList2.setAdapter(colorAdapter2);
        // The stored color index is used as given for both highlight and scroll, so it must lie
        // within the color list.
        colorAdapter2.setSelectedPosition(CameraMakeupStatus.EyeLineStatus.colorIndex);
        colorAdapter2.setOnColorClickListener(this);
        colorList2.smoothScrollToPosition(CameraMakeupStatus.EyeLineStatus.colorIndex);
        // -1 means no style: position 0 is highlighted and both the color bar and the seekbar are
        // hidden. Any other value is used directly as the thumbnail position, so a stored 3
        // highlights and scrolls to the fourth item.
        if (CameraMakeupStatus.EyeLineStatus.selected == -1) {
            colorList2.setVisibility(INVISIBLE);
            seekBar.setVisibility(INVISIBLE);
            thumbAdapter.setSelectedPosition(0);
            recyclerViewStyleBar.smoothScrollToPosition(0);
        } else {
            thumbAdapter.setSelectedPosition(CameraMakeupStatus.EyeLineStatus.selected);
            recyclerViewStyleBar.smoothScrollToPosition(CameraMakeupStatus.EyeLineStatus.selected);
        }
    }

    public void setPresenter(BeautyPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Decides what the next tap on the already selected style reveals. At 0 it shows the seekbar
     * and hides the color bar; at 1 it does the reverse. It is per instance, so each new panel
     * starts at 0 even when a style is restored.
     */
    private int lastState = 0; // 0: color bar  1: seekbar
    /**
     * Stores and highlights the tapped color without touching the style selection. The presenter
     * gets -2 as its first index argument and the color position second, the reverse of the style
     * path.
     */
    @Override
    public void onColorClick(int position) {
        CameraMakeupStatus.EyeLineStatus.colorIndex = position;
        colorAdapter2.setSelectedPosition(position);
        presenter.applySelect(true,-2,position);
    }

    /**
     * Position 0 clears the style, storing -1, hides the seekbar and slides the color bar out. Any
     * other position becomes the stored style and is applied with -2 as the second index argument.
     */
    @Override
    public void onItemClick3(int position) {
        thumbAdapter.setSelectedPosition(position);
        if (position == 0) {
            CameraMakeupStatus.EyeLineStatus.selected = -1;
            seekBar.setVisibility(View.INVISIBLE);
            presenter.applySelect(true, -1, -2);
            if (colorList2.getVisibility() == View.VISIBLE) {
                ColorBarAnimHelper.slideOutColorBarIfVisible(colorList2);
            }
        } else {
            // 再次点击同一样式时在 seekbar 和颜色条之间切换
            if (CameraMakeupStatus.EyeLineStatus.selected == position) {
                // Example: the first tap on style 2 takes the outer else, shows the seekbar and
                // sets lastState to 1. A second tap on 2 hides the seekbar, slides the color bar
                // in and sets 0. A third tap goes back to the seekbar.
                if (lastState == 0) {
                    seekBar.setVisibility(View.VISIBLE);
                    ColorBarAnimHelper.slideOutColorBarIfVisible(colorList2);
                    lastState = 1;
                } else if (lastState == 1) {
                    seekBar.setVisibility(View.INVISIBLE);
                    ColorBarAnimHelper.slideInColorBar(colorList2);
                    lastState = 0;
                }
            } else {
                seekBar.setVisibility(View.VISIBLE);
                ColorBarAnimHelper.slideOutColorBarIfVisible(colorList2);
                lastState = 1;
            }
            // The style is stored only after the comparison above, so that check still sees the
            // previous style.
            CameraMakeupStatus.EyeLineStatus.selected = position;
            presenter.applySelect(true, position, -2);
        }
        // The stored value is logged, so a tap on position 0 is reported as -1.
        int s = CameraMakeupStatus.EyeLineStatus.selected;
        MobclickAgent.onEvent(getContext(), "A_CameraMakeup_EyeLiner_Click", "camera_eyeliner(" + s + ")");
    }

    @Override
    public void onProgress2(int currentAd, int overall) {
        // Forwards only when a listener has been set.
        if(listener != null){
            listener.onProgress2(currentAd, overall);
        }
    }
}
