/*
 * Shows a horizontal list of face contour styles and a vertical slider for their strength, with
 * one FaceContourProvider serving as both the list's data source and its thumbnail source. The
 * chosen position and strength live in static fields of MakeupStatus.StereoFaceStatus, so a new
 * instance restores them. User changes update those fields and go to the TouchHandler listener,
 * and selections carry an extra -2 argument. List position 0 is stored and reported as -1 and
 * hides the slider; clicks are logged as analytics events, and download progress is forwarded.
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
import com.obvivex.libmakeup.adapter2.FaceContourProvider;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.umeng.analytics.MobclickAgent;

public class StereoFaceView extends FrameLayout implements StyleListAdapter.OnStyleClickListener {


    private StyleListAdapter stereoAdapter;
    private VerticalSeekBar stereoSeekBar;

    public StyleListAdapter.OnProgressListener downloadProgressListener;
    public void setOnClickDownloadADProgressListener(StyleListAdapter.OnProgressListener onClickDownloadADProgressListener) {
        this.downloadProgressListener = onClickDownloadADProgressListener;
    }

    public StereoFaceView(Context context) {
        super(context);
        setupViews();
    }

    private void setupViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_stereo_face, this, true);
        stereoSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_stereo_face_ratio);
        // The progress is set before the listener is attached, so restoring the stored strength is
        // neither shown nor reported.
        stereoSeekBar.setProgress(MakeupStatus.StereoFaceStatus.sCurStereoFaceProgress);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        stereoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes are stored and reported only while the slider is visible; while the
                // first entry is chosen it is hidden and moves are dropped.
                if (stereoSeekBar.getVisibility() == View.VISIBLE) {
                    if (progressText.getVisibility() != View.VISIBLE) {
                        progressText.setVisibility(View.VISIBLE);
                    }

                    progressText.setText(String.valueOf(progress));
                    MakeupStatus.StereoFaceStatus.sCurStereoFaceProgress = progress;
                    stereoListener.onFlagsChanged(true, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        stereoSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.TouchTrackingListener() {
            @Override
            public void onStartTracking(VerticalSeekBar v) {
            }

            @Override
            public void onStopTracking(VerticalSeekBar v) {
                // This is the only place that hides the label when a drag ends.
                progressText.setVisibility(View.GONE);
            }
        });

        FaceContourProvider contourSource = new FaceContourProvider(getContext());
        RecyclerView stereoFaceList = (RecyclerView) findViewById(R.id.list_stereo_face);
        ((SimpleItemAnimator) stereoFaceList.getItemAnimator()).setSupportsChangeAnimations(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        stereoFaceList.setLayoutManager(layoutManager);
        stereoAdapter = new StyleListAdapter(getContext(), R.layout.item_download_rectangle_thumb_list
                , contourSource, contourSource);
        stereoFaceList.setAdapter(stereoAdapter);
        stereoAdapter.setOnStyleClickListener(this);
        // A stored -1 restores list position 0 with the slider hidden; any other stored position
        // is highlighted and scrolled to.
        if (MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos == -1) {
            stereoSeekBar.setVisibility(View.INVISIBLE);
            stereoAdapter.setSelectedPosition(0);
            stereoFaceList.smoothScrollToPosition(0);
        } else {
            stereoAdapter.setSelectedPosition(MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos);
            stereoFaceList.smoothScrollToPosition(MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos);
        }
    }


    private TouchHandler stereoListener;
    /**
     * Must be set before the user moves the slider or clicks an item.
     */
    public void setStereoListener(TouchHandler stereoListener) {
        this.stereoListener = stereoListener;
    }

    @Override
    public void onItemClick(int position) {
        stereoAdapter.setSelectedPosition(position);
        // Position 0 stores -1, hides the slider and reports onSelectionChanged(true, -1, -2); a
        // click on item 4 stores 4, shows the slider and reports (true, 4, -2). The strength is
        // kept across style changes.
        if (position == 0) {
            MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos = -1;
            stereoSeekBar.setVisibility(View.INVISIBLE);
            stereoListener.onSelectionChanged(true, -1, -2);
        } else {
            MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos = position;
            if (stereoSeekBar.getVisibility() != View.VISIBLE) {
                stereoSeekBar.setVisibility(View.VISIBLE);
            }
            stereoListener.onSelectionChanged(true, position, -2);
        }
        // Logs the stored value after it has been updated, so a click on item 0 sends contour(-1).
        MobclickAgent.onEvent(getContext(),"A_MakeupMain_Contour_Click","contour("+MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos+")");
    }

    @Override
    public void onProgress(int curLength, int totalLength) {
        // Forwards adapter download progress; the listener must be set before a download reports.
        downloadProgressListener.onProgress(curLength, totalLength);
    }
}
