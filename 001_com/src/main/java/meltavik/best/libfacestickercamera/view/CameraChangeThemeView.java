/*
 * Builds the theme panel: a named theme list and an intensity seekbar whose choice lives in
 * CameraMakeupStatus.SmoothStatus and is sent to the BeautyPresenter. A tap either goes straight
 * to selectTheme or, while useHintDialog is true, through a confirmation dialog. Confirming calls
 * selectTheme and turns the dialog off for later taps. Seekbar moves made by this code are kept
 * from reaching the presenter by two flags: progressEnabled and the shared static sSuppressToast.
 * The seekbar listener consumes and resets both on the next change. Each other makeup panel also
 * sets sSuppressToast when built, which makes this listener drop its next change.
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

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.p018a.TemplateMakeupCameraActivityBest;
import meltavik.best.libfacestickercamera.p019b.CameraDownloadListAdapter;
import meltavik.best.libfacestickercamera.util.CameraSelectMakeupFunctionUtil;
import meltavik.best.libfacestickercamera.resource.p044i.CameraThemeThumbsRes;

import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.obvivex.libmakeup.p100f.HintUtil;
import com.belnonex.photo.camera.beauty.pro.R;
import com.umeng.analytics.MobclickAgent;

public class CameraChangeThemeView extends FrameLayout implements CameraDownloadListAdapter.ItemClickListener {
    public BeautyPresenter presenter;
    private SeekBar seekBar;
    /**
     * Set to false by selectTheme just before it moves the seekbar; the listener sets it back to
     * true on the next change.
     */
    public boolean progressEnabled = true;
    private CameraDownloadListAdapter thumbAdapter;
    public CameraDownloadListAdapter.ProgressListener listener;

    public void setOnClickDownloadADProgressListener(CameraDownloadListAdapter.ProgressListener listener){
        this.listener = listener;
    }

    /**
     * When true, taps open the confirm dialog instead of selecting. It is set from
     * CameraSelectMakeupFunctionUtil at build time and cleared only by confirming.
     */
    public boolean useHintDialog = false;

    public CameraChangeThemeView(Context context) {
        super(context);
        initView();
    }
    private boolean themeInitialized = false;

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.camera_view_change_theme, this, true);
        seekBar = (SeekBar) findViewById(R.id.seekbar_adjust_theme_ratio);
        themeInitialized = true;
        // The flag is left true after construction, and the setProgress below runs before the
        // listener is attached. So the first progress change that reaches the listener only clears
        // the flag; it is not stored or applied.
        TemplateMakeupCameraActivityBest.sSuppressToast = true;
        seekBar.setProgress(CameraMakeupStatus.SmoothStatus.level);
        final TextView txtSeekbarProgress = (TextView)findViewById(R.id.txt_seekbar_progress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress applies only when neither flag blocks it; otherwise this one change is
                // dropped and both flags are reset, so the following change goes through. Example:
                // selectTheme moving the bar from 80 to 50 is dropped here, and level stays at the
                // 50 it wrote directly.
                if (progressEnabled && !TemplateMakeupCameraActivityBest.sSuppressToast) {
                    CameraMakeupStatus.SmoothStatus.level = progress;
                    presenter.applyAdjust(true, progress);
                } else {
                    TemplateMakeupCameraActivityBest.sSuppressToast = false;
                    progressEnabled = true;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //主题 列表
        CameraThemeThumbsRes thumbsRes = new CameraThemeThumbsRes(getContext());
        RecyclerView recyclerViewTheme = (RecyclerView) findViewById(R.id.list_theme);
        ((SimpleItemAnimator)recyclerViewTheme.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerViewTheme.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        thumbAdapter = new CameraDownloadListAdapter(getContext(), R.layout.camera_theme_thumb_list, thumbsRes, thumbsRes);
        // Name ids are indexed by thumbnail position. Positions 1 to 4 get names and every other
        // slot stays 0. getCount must be at least 5, or these writes throw
        // ArrayIndexOutOfBoundsException.
        int[] names = new int[thumbsRes.getCount()];
        names[1] = R.string.theme_thumb_name1;
        names[2] = R.string.theme_thumb_name2;
        names[3] = R.string.theme_thumb_name3;
        names[4] = R.string.theme_thumb_name4;
        thumbAdapter.setNameResIds(names);
        recyclerViewTheme.setAdapter(thumbAdapter);
        thumbAdapter.setItemClickListener(this);
        useHintDialog = CameraSelectMakeupFunctionUtil.shouldShowThemeHint();
        // A pending hint dialog also shows position 0 with the seekbar hidden, even when a theme
        // is stored. SmoothStatus itself is left unchanged.
        if (CameraMakeupStatus.SmoothStatus.selected == -1) {
            seekBar.setVisibility(INVISIBLE);
            thumbAdapter.setSelectedPosition(0);
            recyclerViewTheme.smoothScrollToPosition(0);
        } else if(useHintDialog) {
            seekBar.setVisibility(INVISIBLE);
            thumbAdapter.setSelectedPosition(0);
            recyclerViewTheme.smoothScrollToPosition(0);
        }else {
            thumbAdapter.setSelectedPosition(CameraMakeupStatus.SmoothStatus.selected);
            recyclerViewTheme.smoothScrollToPosition(CameraMakeupStatus.SmoothStatus.selected);
        }
    }

    public void setPresenter(BeautyPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * With the hint due, nothing changes until the dialog is confirmed. The confirm path also
     * skips showThemeHint.
     */
    @Override
    public void onItemClick(int position) {
        if (useHintDialog) {
            showHintDialog(position);
        } else {
            selectTheme(position);
            showThemeHint();
        }
    }

    @Override
    public void onProgress(int currentAd, int overall) {
        if(listener != null){
            listener.onProgress(currentAd, overall);
        }
    }

    /**
     * Every pick, including position 0, resets the level to 50. Both flags are set before
     * setProgress, so the callback it causes is swallowed rather than applied. If the bar already
     * reads 50, SeekBar fires no callback, and both flags stay set until the next change, which is
     * then dropped.
     */
    public void selectTheme(int position) {
        progressEnabled = false;
        TemplateMakeupCameraActivityBest.sSuppressToast = true;

        seekBar.setProgress(50);
        CameraMakeupStatus.SmoothStatus.level = 50;

        thumbAdapter.setSelectedPosition(position);
        // Position 0 is stored as -1 and hides the seekbar. Any other position is stored as is,
        // shown with the seekbar and applied through the two-argument applySelect.
        if (position == 0) {
            CameraMakeupStatus.SmoothStatus.selected = -1;
            seekBar.setVisibility(View.INVISIBLE);
            presenter.applySelect(true, -1);
        } else {
            CameraMakeupStatus.SmoothStatus.selected = position;
            if(seekBar.getVisibility() != VISIBLE) {
                seekBar.setVisibility(VISIBLE);
            }
            presenter.applySelect(true, position);
        }
        // The stored value is logged, so position 0 is reported as -1.
        int s = CameraMakeupStatus.SmoothStatus.selected;
        MobclickAgent.onEvent(getContext(), "A_CameraMakeup_Theme_Click", "theme(" + s + ")");
    }

    /**
     * The dialog cannot be dismissed by back or an outside touch. Cancel only dismisses and leaves
     * useHintDialog true, so the next tap shows the dialog again. Confirm clears the flag before
     * selecting, so later taps go straight to selectTheme.
     */
    private void showHintDialog(final int position) {
        final Dialog dialog = new Dialog(getContext(), R.style.CustomHintDialog);
        dialog.setContentView(R.layout.dialog_change_theme_hint);
        dialog.setCancelable(false);
        dialog.show();
        dialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                useHintDialog = false;
                selectTheme(position);
            }
        });
    }

    /**
     * Shows the first-launch hint inside the activity's loading_container. Nothing happens when
     * the context is not an Activity, or when that view is absent or not a ViewGroup.
     */
    private void showThemeHint(){
        Context ctx = getContext();
        if (ctx instanceof Activity) {
            View v = ((Activity)ctx).findViewById(R.id.loading_container);
            if (v instanceof ViewGroup) {
                HintUtil.showFirstLaunchThemeHint(ctx, (ViewGroup) v);
            }
        }
    }


}
