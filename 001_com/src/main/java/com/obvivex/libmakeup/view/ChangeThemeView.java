/*
 * A theme picker for the makeup screen: a horizontal list of theme thumbnails and a vertical
 * strength bar, kept in step with the static fields of MakeupStatus.ThemeStatus so that a new
 * instance restores the last selection and strength. Clicking a thumbnail selects it at once, or,
 * when other makeup is already selected, first asks for confirmation in a dialog. A selection
 * resets the strength to 60 and calls the presenter's applySelect, and moving the bar calls
 * applyAdjust. setPresenter must be called before any selection or bar change. Download progress
 * from the adapter is passed on to the listener set through setOnClickDownloadADProgressListener.
 */
package com.obvivex.libmakeup.view;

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

import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.obvivex.libbeautycommon.view.VerticalSeekBar;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.p095a.DownloadListAdapter;
import com.obvivex.libmakeup.p098d.ThemeThumbsRes;
import com.obvivex.libmakeup.p100f.HintUtil;
import com.obvivex.libmakeup.p100f.SelectMakeupFunctionUtil;
import com.belnonex.photo.camera.beauty.pro.R;
import com.umeng.analytics.MobclickAgent;

public class ChangeThemeView extends FrameLayout implements DownloadListAdapter.DownloadClickListener {
    private VerticalSeekBar themeSeekBar2;
    private DownloadListAdapter themeAdapter2;
    public BeautyPresenter beautyPresenter;
    /**
     * True means bar changes are applied; selectThemePos sets it to false just before its own
     * setProgress, and the listener sets it back to true.
     */
    public boolean ignoreProgressChange = true;
    /**
     * Starts as whether any makeup is already selected; while it is true, a thumbnail click asks
     * for confirmation before selecting.
     */
    public boolean hintRequired = false;
    public DownloadListAdapter.DownloadProgressListener downloadAdProgressListener;

    public ChangeThemeView(Context context) {
        super(context);


        initView2();
    }

    public void setOnClickDownloadADProgressListener(DownloadListAdapter.DownloadProgressListener downloadAdProgressListener) {
        this.downloadAdProgressListener = downloadAdProgressListener;
    }

    private void initView2() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_theme, this, true);

        themeSeekBar2 = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_theme_ratio);
        // Restores the last strength before the listener exists, so the value is not sent to the
        // presenter again.
        themeSeekBar2.setProgress(MakeupStatus.ThemeStatus.sCurThemeProgress);
        final TextView progressText = ((TextView) findViewById(R.id.txt_seekbar_progress));
        themeSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // when false, skip the one change caused by setProgress in selectThemePos
                if (!ignoreProgressChange) {
                    ignoreProgressChange = true;
                    return;
                }

                if (progressText.getVisibility() != View.VISIBLE) {
                    progressText.setVisibility(VISIBLE);
                }
                progressText.setText(String.valueOf(progress));
                // Stored statically so that a view created later starts at this strength.
                MakeupStatus.ThemeStatus.sCurThemeProgress = progress;
                beautyPresenter.applyAdjust(true, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // The label is hidden through VerticalSeekBar's own tracking callback, because
        // onStopTrackingTouch above is left empty.
        themeSeekBar2.setOnSeekBarChangeListener2(new VerticalSeekBar.OnTrackingListener() {
            @Override
            public void onTrackingStart(VerticalSeekBar seekBar) {
            }

            @Override
            public void onTrackingStop(VerticalSeekBar seekBar) {

                progressText.setVisibility(View.GONE);
            }
        });

        ThemeThumbsRes themeThumbsRes = new ThemeThumbsRes(getContext());
        RecyclerView listView2 = (RecyclerView) findViewById(R.id.list_theme);
        ((SimpleItemAnimator) listView2.getItemAnimator()).setSupportsChangeAnimations(false);
        listView2.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        themeAdapter2 = new DownloadListAdapter(getContext(), R.layout.item_theme_thumb_list, themeThumbsRes, themeThumbsRes);
        // One name per thumbnail; only slots 1 to 4 receive a string, so getCount must be at least
        // 5 or these writes throw ArrayIndexOutOfBoundsException.
        int[] nameResIds = new int[themeThumbsRes.getCount()];
        nameResIds[1] = R.string.theme_thumb_name1;
        nameResIds[2] = R.string.theme_thumb_name2;
        nameResIds[3] = R.string.theme_thumb_name3;
        nameResIds[4] = R.string.theme_thumb_name4;
        themeAdapter2.setNameResIds(nameResIds);
        listView2.setAdapter(themeAdapter2);

        themeAdapter2.setOnItemClickListener(this);


        hintRequired = SelectMakeupFunctionUtil.hasAnyMakeupSelected();
        // List position 0 is the no-theme entry, stored as -1. With no theme, or while a
        // confirmation is still needed, the bar is hidden and the first thumbnail is highlighted;
        // otherwise the stored position is highlighted and scrolled to.
        if (MakeupStatus.ThemeStatus.sCurSelectThemePos == -1) {
            themeSeekBar2.setVisibility(View.INVISIBLE);
            themeAdapter2.setSelectedPosition(0);
            listView2.smoothScrollToPosition(0);
        } else if (hintRequired) {
            themeSeekBar2.setVisibility(View.INVISIBLE);
            themeAdapter2.setSelectedPosition(0);
            listView2.smoothScrollToPosition(0);
        } else {
            themeAdapter2.setSelectedPosition(MakeupStatus.ThemeStatus.sCurSelectThemePos);
            listView2.smoothScrollToPosition(MakeupStatus.ThemeStatus.sCurSelectThemePos);
        }
    }

    public void setPresenter(BeautyPresenter beautyPresenter) {
        this.beautyPresenter = beautyPresenter;
    }

    @Override
    public void onItemClick5(int i) {

        // The loading hint is shown only on this direct path, not after the choice is confirmed in
        // the dialog.
        if (hintRequired) {
            showHintThenSelect(i);
        } else {
            selectThemePos(i);
            showLoadingHint();
        }
    }

    @Override
    public void onProgress4(int pos, int progress) {
        // Passed on without a null check, so the download listener must be set before the adapter
        // reports progress.
        downloadAdProgressListener.onProgress4(pos, progress);
    }

    public void selectThemePos(int i) {
        // Set before setProgress so the listener skips the change this causes instead of sending
        // 60 as an adjustment; the presenter receives the selection below instead.
        ignoreProgressChange = false;
        themeSeekBar2.setProgress(60);
        MakeupStatus.ThemeStatus.sCurThemeProgress = 60;
        themeAdapter2.setSelectedPosition(i);
        // Thumbnail 0 clears the theme: it is stored and sent as -1 and the bar is hidden. For
        // example, clicking thumbnail 3 stores 3, shows the bar and calls applySelect(true, 3).
        if (i == 0) {
            MakeupStatus.ThemeStatus.sCurSelectThemePos = -1;
            themeSeekBar2.setVisibility(View.INVISIBLE);
            beautyPresenter.applySelect(true, -1);
        } else {
            MakeupStatus.ThemeStatus.sCurSelectThemePos = i;
            if (themeSeekBar2.getVisibility() != View.VISIBLE) {
                themeSeekBar2.setVisibility(View.VISIBLE);
            }

            beautyPresenter.applySelect(true, i);
        }
        // The event label uses the stored position, so choosing no theme is logged as theme(-1).
        int pos = MakeupStatus.ThemeStatus.sCurSelectThemePos;
        MobclickAgent.onEvent(getContext(), "A_MakeupMain_Theme_Click", "theme(" + pos + ")");
    }


    private void showHintThenSelect(final int position) {
        final Dialog dialog = new Dialog(getContext(), R.style.CustomHintDialog);
        dialog.setContentView(R.layout.dialog_change_theme_hint);
        // The dialog cannot be cancelled from outside, so it closes only through its buttons;
        // cancel leaves both the selection and hintRequired unchanged.
        dialog.setCancelable(false);
        dialog.show();
        dialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Cleared so that later clicks in this view select directly without asking again.
                hintRequired = false;
                selectThemePos(position);
            }
        });
    }


    private void showLoadingHint() {
        Context context = this.getContext();
        // The hint needs the hosting Activity's loading_container; if the context is not an
        // Activity or that view is not a ViewGroup, nothing is shown.
        if (context instanceof Activity) {
            View container = ((Activity) context).findViewById(R.id.loading_container);
            if (container instanceof ViewGroup) {
                HintUtil.showFirstLaunchThemeHint(context, (ViewGroup) container);
            }
        }
    }
}
