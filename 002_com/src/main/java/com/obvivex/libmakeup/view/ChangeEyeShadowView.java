/*
 * Builds the eyeshadow panel, which has a vertical strength slider and a horizontal list of style
 * thumbnails with no color list. Both are restored from the static fields of
 * MakeupStatus.EyeShadowStatus and write changes back to them. Slider moves and style clicks go to
 * the TouchHandler set by setListener, and each style click is also logged through MobclickAgent.
 * Unlike the color-enabled panels, style changes reach the handler through a two-argument
 * onSelectionChanged. setListener must be called before user input, since the callbacks use the
 * handler without a null check.
 */
package com.obvivex.libmakeup.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvivex.libbeautycommon.touch.TouchHandler;
import com.obvivex.libbeautycommon.view.VerticalSeekBar;
import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.adapter.StyleListAdapter;
import com.obvivex.libmakeup.adapter.StyleListAdapter.OnProgressListener;
import com.obvivex.libmakeup.adapter.StyleListAdapter.OnStyleClickListener;
import com.obvivex.libmakeup.adapter2.EyeshadowThumbAdapter;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.umeng.analytics.MobclickAgent;

public class ChangeEyeShadowView extends FrameLayout implements OnStyleClickListener {
    private VerticalSeekBar seekBar;

    private TouchHandler listener;
    private StyleListAdapter styleAdapter;

    /**
     * Target of onProgress, and it must be set before any progress arrives because there is no
     * null check.
     */
    public OnProgressListener downloadAdListener;

    public void setOnClickDownloadADProgressListener(
            OnProgressListener downloadADListener
    ) {
        this.downloadAdListener = downloadADListener;
    }

    public ChangeEyeShadowView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Called before any EyeShadowStatus field is read below, so the restored progress and
        // position are read after it.
        MakeupStatus.EyeShadowStatus.initBySkinLevel();
        // 加载自定义View的layout文件
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_eyeshadow, this, true);

        seekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_eyeshadow_ratio);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        // Restored before the change listener is attached, so the still-null listener field is not
        // called.
        seekBar.setProgress(MakeupStatus.EyeShadowStatus.sCurEyeshadowProgress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress changes while the slider is hidden are not saved and not sent to the
                // handler.
                if (ChangeEyeShadowView.this.seekBar.getVisibility() == View.VISIBLE) {
                    if (progressText.getVisibility() != View.VISIBLE) {
                        progressText.setVisibility(View.VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                    MakeupStatus.EyeShadowStatus.sCurEyeshadowProgress = progress;
                    listener.onFlagsChanged(true, progress);
                }
            }
        });
        seekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.TouchTrackingListener() {
            @Override
            public void onStartTracking(VerticalSeekBar touchUpMoveVerticalSeekBar) {
            }

            @Override
            public void onStopTracking(VerticalSeekBar touchUpMoveVerticalSeekBar) {
                // The number label shows only during a drag and comes back on the next change.
                progressText.setVisibility(View.GONE);
            }
        });

        EyeshadowThumbAdapter thumbAdapter = new EyeshadowThumbAdapter(getContext());
        RecyclerView thumbList = (RecyclerView) findViewById(R.id.hlv_eyeshadow_style_bar);
        ((SimpleItemAnimator) thumbList.getItemAnimator()).setSupportsChangeAnimations(false);
        thumbList.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        // thumbAdapter is passed for both adapter arguments after the layout id.
        styleAdapter = new StyleListAdapter(getContext(),
                R.layout.item_download_circle_thumb_list,
                thumbAdapter,
                thumbAdapter);
        thumbList.setAdapter(styleAdapter);
        styleAdapter.setOnStyleClickListener(this);

        // A stored -1 means no style, so the slider starts hidden and thumbnail 0 is highlighted.
        // A stored 4, for example, highlights and scrolls to item 4.
        if (MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos == -1) {
            seekBar.setVisibility(INVISIBLE);
            styleAdapter.setSelectedPosition(0);
            thumbList.smoothScrollToPosition(0);
        } else {
            styleAdapter.setSelectedPosition(MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos);
            thumbList.smoothScrollToPosition(MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos);
        }
    }

    public void setListener(TouchHandler listener) {
        this.listener = listener;
    }

    /**
     * With no color slot, onSelectionChanged gets the style alone. Item 0 sends -1
     * and hides the bar. Other items send their position and show it.
     */
    @Override
    public void onItemClick(int position) {
        styleAdapter.setSelectedPosition(position);
        // the first item removes the eyeshadow style
        if (position == 0) {
            // Item 0 is stored as -1 rather than 0, so later restores and the label see -1.
            MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos = -1;
            seekBar.setVisibility(INVISIBLE);
            listener.onSelectionChanged(true, -1);
        } else {
            MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos = position;
            if (seekBar.getVisibility() != View.VISIBLE) {
                seekBar.setVisibility(View.VISIBLE);
            }
            listener.onSelectionChanged(true, position);

        }

        // Logs the stored value, for example eyeshadow(-1) for item 0 or eyeshadow(6) for item 6.
        MobclickAgent.onEvent(getContext(), "A_MakeupMain_Eyeshadow_Click",
                "eyeshadow(" + MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos+")");
    }

    @Override
    public void onProgress(int i, int i1) {
        // Passes the adapter's two values through unchanged.
        downloadAdListener.onProgress(i, i1);
    }
}
