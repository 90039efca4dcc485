/*
 * Shows a horizontal list of stickers and a vertical slider for their strength. The chosen
 * position and strength are kept in the MakeupStatus holders passed in and read through element 0
 * of their arrays. List position 0 is stored and reported as -1 and hides the slider; any other
 * position shows it. Slider changes are stored and sent to the TouchHandler, except the one change
 * raised by a programmatic setProgress, which ignoreNextProgress swallows, and download progress
 * from the adapter is passed on to downloadProgressListener.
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
import com.obvivex.libmakeup.adapter2.MaterialListProvider;
import com.obvivex.libmakeup.adapter2.MaterialSource;
import com.obvivex.libmakeup.data.MakeupStatus;

public class SelectStickerView extends FrameLayout implements StyleListAdapter.OnStyleClickListener {

    private MaterialSource      dataSource;
    private MaterialListProvider thumbSource;
    private MakeupStatus.SelectedPosStatus      selectedPosStatus;
    private MakeupStatus.ProgressStatus         progressStatus;

    private StyleListAdapter stickerAdapter;

    public StyleListAdapter.OnProgressListener downloadProgressListener;
    public void setOnClickDownloadADProgressListener(StyleListAdapter.OnProgressListener onClickDownloadADProgressListener) {
        this.downloadProgressListener = onClickDownloadADProgressListener;
    }

    /**
     * Every holder is assigned before setupViews, because setupViews ends in restoreSelection,
     * which reads them.
     */
    public SelectStickerView(Context context, MaterialSource dataSource, MaterialListProvider thumbSource, MakeupStatus.SelectedPosStatus selectedPosStatus, MakeupStatus.ProgressStatus progressStatus) {
        super(context);
        this.dataSource = dataSource;
        this.thumbSource = thumbSource;
        this.selectedPosStatus = selectedPosStatus;
        this.progressStatus = progressStatus;
        setupViews();
    }

    private RecyclerView stickerList;
    private VerticalSeekBar stickerSeekBar;
    // false while the progress is set from code, so that change is not reported
    private boolean         ignoreNextProgress = true;
    private void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_select_sticker, this, true);
        stickerSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_sticker_ratio);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        stickerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A false flag marks a change made from code: the flag is reset to true and the
                // call returns, so exactly one callback is skipped without showing the label or
                // reporting.
                if (!ignoreNextProgress) {
                    ignoreNextProgress = true;
                    return;
                }
                if (progressText.getVisibility() != View.VISIBLE) {
                    progressText.setVisibility(View.VISIBLE);
                }
                progressText.setText(String.valueOf(progress));
                // Any other change, including one raised from code while the flag is true, is
                // stored and reported.
                progressStatus.setProgress(progress);
                stickerListener.onFlagsChanged(true, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        stickerSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.TouchTrackingListener() {
            @Override
            public void onStartTracking(VerticalSeekBar seekBar) {
            }

            @Override
            public void onStopTracking(VerticalSeekBar seekBar) {
                // Only the VerticalSeekBar's own tracking listener hides the label when a drag
                // ends; the standard stop callback leaves it alone.
                progressText.setVisibility(View.GONE);
            }
        });

        stickerList = (RecyclerView) findViewById(R.id.list_sticker);
        ((SimpleItemAnimator) stickerList.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        stickerList.setLayoutManager(layoutManager);
        stickerAdapter = new StyleListAdapter(getContext(), R.layout.item_download_square_thumb_list
                , dataSource, thumbSource);
        stickerList.setAdapter(stickerAdapter);
        stickerAdapter.setOnStyleClickListener(this);
        // Runs last because it needs both the seek bar and the adapter in place.
        restoreSelection();
    }


    private TouchHandler stickerListener;
    public interface StickerCallback {
        void onDone();
    }
    public void setStickerListener(TouchHandler stickerListener) {
        this.stickerListener = stickerListener;
    }

    @Override
    public void onItemClick(int position) {
        stickerAdapter.setSelectedPosition(position);
        // Position 0 resets the strength to 100 in both the holder and the slider, skips the
        // callback that setProgress raises, then hides the slider and stores and reports -1.
        if (position == 0) {
            progressStatus.setProgress(100);
            ignoreNextProgress = false;
            stickerSeekBar.setProgress(100);
            stickerSeekBar.setVisibility(View.INVISIBLE);
            selectedPosStatus.setSelectedPos(-1);
            stickerListener.onSelectionChanged(true, -1);
        } else {
            if (stickerSeekBar.getVisibility() != View.VISIBLE) {
                stickerSeekBar.setVisibility(View.VISIBLE);
            }
            // Other positions are stored and reported unchanged, and the stored strength is left
            // as it is.
            selectedPosStatus.setSelectedPos(position);
            stickerListener.onSelectionChanged(true, position);
        }
    }

    @Override
    public void onProgress(int curLength, int totalLength) {
        // Forwards adapter download progress; the listener must be set before a download reports.
        downloadProgressListener.onProgress(curLength, totalLength);
    }

    public void restoreSelection() {
        ignoreNextProgress = false;
        // The flag is cleared first so that restoring the stored strength is not stored or
        // reported again.
        stickerSeekBar.setProgress(progressStatus.getProgress()[0]);
        int selectedPosition = selectedPosStatus.getSelectedPos()[0];
        // A stored -1 maps back to list position 0 with the slider hidden; a stored 3 highlights
        // item 3 and scrolls to it.
        if (selectedPosition == -1) {
            stickerSeekBar.setVisibility(View.INVISIBLE);
            selectedPosition = 0;
        }
        stickerAdapter.setSelectedPosition(selectedPosition);
        stickerList.smoothScrollToPosition(selectedPosition);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window calls onStart on the sticker listener, so that listener must still be
        // set at that point.
        stickerListener.onStart();
    }
}
