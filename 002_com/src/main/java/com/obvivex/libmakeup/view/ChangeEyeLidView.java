/*
 * Builds the double-eyelid panel, which has a vertical strength slider and a horizontal list of
 * style thumbnails with no color list. Both are restored from the static fields of
 * MakeupStatus.EyeLidStatus and update them on change. Slider moves and style clicks go to the
 * TouchHandler set by setListener, and each style click is also logged through MobclickAgent. The
 * first thumbnail clears the style and hides the slider, while any other thumbnail shows it.
 * setListener must be called before user input, since the callbacks use the handler without a null
 * check.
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
import com.obvivex.libmakeup.adapter2.EyelidThumbAdapter;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.umeng.analytics.MobclickAgent;

public class ChangeEyeLidView extends FrameLayout implements OnStyleClickListener {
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

    public ChangeEyeLidView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // 加载自定义View的layout文件
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_eyelid, this, true);

        seekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_eyelid_ratio);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        // EyeLidStatus is read directly with no init call before it. The progress is restored
        // before the listener is attached, so the still-null handler is not called.
        seekBar.setProgress(MakeupStatus.EyeLidStatus.sCurEyelidProgress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress changes while the slider is hidden are ignored, so they are not saved
                // and not sent to the handler.
                if (ChangeEyeLidView.this.seekBar.getVisibility() == VISIBLE) {
                    if (progressText.getVisibility() != View.VISIBLE) {
                        progressText.setVisibility(View.VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                    MakeupStatus.EyeLidStatus.sCurEyelidProgress = progress;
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

        EyelidThumbAdapter thumbAdapter = new EyelidThumbAdapter(getContext());
        RecyclerView thumbList = (RecyclerView) findViewById(R.id.hlv_eyelid_style_bar);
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
        // A stored 2, for example, highlights and scrolls to item 2.
        if (MakeupStatus.EyeLidStatus.sCurSelectEyelidPos == -1) {
            seekBar.setVisibility(INVISIBLE);
            styleAdapter.setSelectedPosition(0);
            thumbList.smoothScrollToPosition(0);
        } else {
            styleAdapter.setSelectedPosition(MakeupStatus.EyeLidStatus.sCurSelectEyelidPos);
            thumbList.smoothScrollToPosition(MakeupStatus.EyeLidStatus.sCurSelectEyelidPos);
        }
    }


    public void setListener(TouchHandler listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(int position) {
        styleAdapter.setSelectedPosition(position);
        // the first item removes the eyelid style
        if (position == 0) {
            // Item 0 is stored as -1, so later restores and the analytics label see -1 rather than
            // 0.
            MakeupStatus.EyeLidStatus.sCurSelectEyelidPos = -1;
            seekBar.setVisibility(INVISIBLE);
            // Sends -1 as the style and -2 in the last slot, the same shape the color-enabled
            // panels use for a style change.
            listener.onSelectionChanged(true, -1, -2);
        } else {
            MakeupStatus.EyeLidStatus.sCurSelectEyelidPos = position;
            if (seekBar.getVisibility() != View.VISIBLE) {
                seekBar.setVisibility(View.VISIBLE);
            }
            listener.onSelectionChanged(true, position, -2);
        }
        // Logs the stored value, for example DoubleEyelid(-1) for item 0 or DoubleEyelid(3) for
        // item 3.
        MobclickAgent.onEvent(getContext(), "A_MakeupMain_DoubleEyelid_Click",
                "DoubleEyelid(" + MakeupStatus.EyeLidStatus.sCurSelectEyelidPos+")");
    }

    @Override
    public void onProgress(int i, int i1) {
        // Passes the adapter's two values through unchanged.
        downloadAdListener.onProgress(i, i1);
    }
}
