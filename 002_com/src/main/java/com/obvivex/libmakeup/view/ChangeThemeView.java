/*
 * Theme picker: a horizontal list of theme thumbnails with one vertical intensity slider, with its
 * state kept in MakeupStatus.ThemeStatus. A tap applies the theme at once, or, if other makeup was
 * present when the view was built, first asks for confirmation in a non-cancelable dialog.
 * Applying resets intensity to 60, stores the selection, shows or hides the slider, reports to
 * effectListener and logs an analytics event. Slider drags store and report the value, and
 * suppressProgressChange makes the handler skip one progress event after each reset. Download
 * progress from the adapter is forwarded to downloadAdListener.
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

import com.obvivex.libbeautycommon.touch.TouchHandler;
import com.obvivex.libbeautycommon.view.VerticalSeekBar;
import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.adapter.StyleListAdapter;
import com.obvivex.libmakeup.adapter2.SubjectThumbProvider;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.hint.HintViews;
import com.obvivex.libmakeup.hint.MakeupStateChecker;
import com.umeng.analytics.MobclickAgent;

public class ChangeThemeView extends FrameLayout implements StyleListAdapter.OnStyleClickListener {
    private TouchHandler effectListener;
    private StyleListAdapter themeAdapter;

    private VerticalSeekBar themeSeekBar;
    /**
     * True means progress events are handled. applyThemeSelection sets it to false, so the next
     * onProgressChanged returns early and sets it back to true.
     */
    private boolean suppressProgressChange = true;
    /**
     * Set from MakeupStateChecker.hasAnyMakeup() in initView. While it is true, taps go through
     * the confirmation dialog, and confirming clears it for the rest of this view's life.
     */
    private boolean hintRequired = false;
    /**
     * Receives the adapter's download progress through onProgress, which calls it without a null
     * check.
     */
    public StyleListAdapter.OnProgressListener downloadAdListener;

    public ChangeThemeView(Context context) {
        super(context);
        initView();
    }

    public void setOnClickDownloadADProgressListener(StyleListAdapter.OnProgressListener onClickDownloadADProgressListener) {
        downloadAdListener = onClickDownloadADProgressListener;
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_theme, this, true);
        themeSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_theme_ratio);
        // Restored before the listener is attached, so the restore does not run the handler below.
        themeSeekBar.setProgress(MakeupStatus.ThemeStatus.sCurThemeProgress);

        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);


        themeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skips exactly one event after applyThemeSelection: the label, the stored
                // progress and the effect are left untouched, and the flag is re-armed.
                if (!suppressProgressChange) {
                    suppressProgressChange = true;
                    return;
                }

                if (progressText.getVisibility() != View.VISIBLE) {
                    progressText.setVisibility(View.VISIBLE);
                }
                progressText.setText(String.valueOf(progress));
                MakeupStatus.ThemeStatus.sCurThemeProgress = progress;
                effectListener.onFlagsChanged(true, progress);
            }
        });

        themeSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.TouchTrackingListener() {
            @Override
            public void onStopTracking(VerticalSeekBar seekBar) {
                progressText.setVisibility(View.GONE);
            }

            @Override
            public void onStartTracking(VerticalSeekBar seekBar) {

            }
        });

        SubjectThumbProvider subjectProvider = new SubjectThumbProvider(getContext());

        RecyclerView styleList = (RecyclerView) findViewById(R.id.list_theme);
        ((SimpleItemAnimator) styleList.getItemAnimator()).setSupportsChangeAnimations(false);
        styleList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The same provider is passed as both data sources of the adapter.
        themeAdapter = new StyleListAdapter(getContext(), R.layout.item_theme_thumb_list, subjectProvider, subjectProvider);
        // The array has one slot per item, but only slots 1 to 4 get names and the rest stay 0.
        // getCount() must be at least 5 or these writes throw ArrayIndexOutOfBoundsException; with
        // 6 items the array is [0, name1, name2, name3, name4, 0].
        int[] names = new int[subjectProvider.getCount()];
        names[1] = R.string.theme_thumb_name1;
        names[2] = R.string.theme_thumb_name2;
        names[3] = R.string.theme_thumb_name3;
        names[4] = R.string.theme_thumb_name4;
        themeAdapter.setNameResIds(names);
        styleList.setAdapter(themeAdapter);
        themeAdapter.setOnStyleClickListener(this);
        // Checked once, here; later makeup changes do not update it.
        hintRequired = MakeupStateChecker.hasAnyMakeup();

        // With no saved theme, or with a saved theme while other makeup is present, the slider
        // starts hidden and item 0 is highlighted. Only a saved theme with no other makeup has its
        // position restored.
        if (MakeupStatus.ThemeStatus.sCurSelectThemePos == -1) {
            themeSeekBar.setVisibility(INVISIBLE);
            themeAdapter.setSelectedPosition(0);
            styleList.smoothScrollToPosition(0);
        } else {
            if (hintRequired) {
                themeSeekBar.setVisibility(INVISIBLE);
                themeAdapter.setSelectedPosition(0);
                styleList.smoothScrollToPosition(0);
            } else {
                themeAdapter.setSelectedPosition(MakeupStatus.ThemeStatus.sCurSelectThemePos);
                styleList.smoothScrollToPosition(MakeupStatus.ThemeStatus.sCurSelectThemePos);
            }
        }
    }

    public void setEffectListener(TouchHandler effectListener) {
        this.effectListener = effectListener;
    }

    // ---------- StyleListAdapter.OnStyleClickListener ----------

    @Override
    public void onItemClick(final int position) {
        // While hintRequired is set nothing is applied until the dialog is confirmed, and
        // hideLoadingView runs only on the direct path.
        if (hintRequired) {
            showHintDialog(position);
        } else {
            applyThemeSelection(position);
            hideLoadingView();
        }
    }

    @Override
    public void onProgress(int progress, int position) {
        downloadAdListener.onProgress(progress, position);
    }

    /**
     * The intensity is reset to 60 in both the slider and the saved status before the selection is
     * stored. Tapping item 2 saves 2, calls onSelectionChanged(true, 2) and logs "theme(2)". Item
     * 0 saves -1, hides the slider and logs "theme(-1)".
     */
    private void applyThemeSelection(final int position) {
        suppressProgressChange = false;
        themeSeekBar.setProgress(60);
        MakeupStatus.ThemeStatus.sCurThemeProgress = 60;
        themeAdapter.setSelectedPosition(position);

        if (position == 0) {
            // No theme selected.
            MakeupStatus.ThemeStatus.sCurSelectThemePos = -1;
            themeSeekBar.setVisibility(INVISIBLE);
            effectListener.onSelectionChanged(true, -1);
        } else {
            // Theme selected
            MakeupStatus.ThemeStatus.sCurSelectThemePos = position;
            if (themeSeekBar.getVisibility() != View.VISIBLE) {
                themeSeekBar.setVisibility(View.VISIBLE);
            }
            effectListener.onSelectionChanged(true, position);
        }
        MobclickAgent.onEvent(getContext(), "A_MakeupMain_Theme_Click", "theme(" + MakeupStatus.ThemeStatus.sCurSelectThemePos + ")");
    }

    private void showHintDialog(final int position) {
        // The dialog's buttons are looked up after show(), once its content view is in place.
        final Dialog dialog = new Dialog(getContext(), R.style.CustomHintDialog);
        dialog.setContentView(R.layout.dialog_change_theme_hint);
        // The dialog can close only through its buttons. Cancel leaves the selection and
        // hintRequired unchanged.
        dialog.setCancelable(false);
        dialog.show();
        dialog.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
            }
        });
        // Confirm dismisses the dialog and clears hintRequired so later taps apply directly. It
        // then applies the position captured when the dialog opened.
        dialog.findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
                hintRequired = false;
                applyThemeSelection(position);
            }
        });
    }

    /**
     * Shows the launch hint inside the activity's loading_container. Nothing happens if the
     * context is not an Activity or if the container is missing or not a ViewGroup, since
     * instanceof is false for null.
     */
    private void hideLoadingView() {
        Activity activity;
        Context context = getContext();
        if (context instanceof Activity) {
            activity = (Activity) context;
            final View loadingHintContainer = activity.findViewById(R.id.loading_container);
            if (loadingHintContainer instanceof ViewGroup) {
                HintViews.showLaunchHint(activity, (ViewGroup) loadingHintContainer);
            }
        }
    }
}
