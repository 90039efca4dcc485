/*
 * Builds the eyeliner panel, which has a vertical strength slider, a horizontal list of style
 * thumbnails and a horizontal color list. All three are restored from the static fields of
 * MakeupStatus.EyeLineStatus and write changes back to them. Slider moves, style clicks and color
 * clicks are reported to the TouchHandler from setListener, and style clicks are also logged
 * through MobclickAgent. The first thumbnail clears the style, hides the slider and slides the
 * color list out, while any other thumbnail shows both. setListener must run before user input,
 * because these callbacks call the handler without a null check.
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
import com.obvivex.libmakeup.adapter.ColorListAdapter2;
import com.obvivex.libmakeup.adapter.ColorListAdapter2.OnColorClickListener;
import com.obvivex.libmakeup.adapter.StyleListAdapter;
import com.obvivex.libmakeup.adapter.StyleListAdapter.OnProgressListener;
import com.obvivex.libmakeup.adapter.StyleListAdapter.OnStyleClickListener;
import com.obvivex.libmakeup.p098d.EyeLineColorsRes;
import com.obvivex.libmakeup.adapter2.EyelineThumbAdapter;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.hint.ViewAnimations;
import com.umeng.analytics.MobclickAgent;

public class ChangeEyeLineView extends FrameLayout implements OnColorClickListener,
        OnStyleClickListener {
    private VerticalSeekBar seekBar;

    private TouchHandler listener;
    private StyleListAdapter styleAdapter;
    private ColorListAdapter2 colorAdapter;

    private View touchMask;
    private RecyclerView colorList;

    /**
     * Target of onProgress, and it must be set before any progress arrives since there is no null
     * check.
     */
    public OnProgressListener downloadAdListener;

    public void setOnClickDownloadADProgressListener(
            OnProgressListener downloadADListener
    ) {
        this.downloadAdListener = downloadADListener;
    }

    public ChangeEyeLineView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Called before any EyeLineStatus field is read below, so the restored progress and
        // positions are read after it.
        MakeupStatus.EyeLineStatus.initBySkinLevel();
        // 加载自定义View的layout文件
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_eyeline, this, true);

        seekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_eyeline_ratio);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        // Restored before the change listener is attached, so the still-null listener field is not
        // called.
        seekBar.setProgress(MakeupStatus.EyeLineStatus.sCurEyelineProgress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes while the slider is hidden are neither stored nor forwarded.
                if (ChangeEyeLineView.this.seekBar.getVisibility() == View.VISIBLE) {
                    if (progressText.getVisibility() != View.VISIBLE) {
                        progressText.setVisibility(View.VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                    MakeupStatus.EyeLineStatus.sCurEyelineProgress = progress;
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
                // The number label is visible only during a drag and returns on the next change.
                progressText.setVisibility(View.GONE);
            }
        });

        EyelineThumbAdapter thumbAdapter = new EyelineThumbAdapter(getContext());
        RecyclerView thumbList = (RecyclerView) findViewById(R.id.hlv_eyeline_style_bar);
        ((SimpleItemAnimator) thumbList.getItemAnimator()).setSupportsChangeAnimations(false);
        thumbList.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        // thumbAdapter fills both adapter arguments after the layout id.
        styleAdapter = new StyleListAdapter(getContext(),
                R.layout.item_download_circle_thumb_list,
                thumbAdapter,
                thumbAdapter);
        thumbList.setAdapter(styleAdapter);
        styleAdapter.setOnStyleClickListener(this);

        EyeLineColorsRes colorPalette = new EyeLineColorsRes();
        touchMask = findViewById(R.id.touch_mask_view);
        colorList = (RecyclerView) findViewById(R.id.list_eyeline_color);
        ((SimpleItemAnimator) colorList.getItemAnimator()).setSupportsChangeAnimations(false);
        colorList.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new ColorListAdapter2(getContext(), colorPalette);
        // Here the selection is set before the adapter is attached, which is the reverse of the
        // order in the eyelash panel.
        colorAdapter.setSelectedPosition(MakeupStatus.EyeLineStatus.sCurSelectEyelineColorPos);
        colorList.setAdapter(colorAdapter);
        colorList.smoothScrollToPosition(MakeupStatus.EyeLineStatus.sCurSelectEyelineColorPos);
        colorAdapter.setOnColorClickListener(this);

        // A stored -1 means no style, so the color list and slider start hidden and item 0 is
        // highlighted. A stored 5, for example, is both highlighted and scrolled to.
        if (MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos == -1) {
            colorList.setVisibility(INVISIBLE);
            seekBar.setVisibility(INVISIBLE);
            styleAdapter.setSelectedPosition(0);
            thumbList.smoothScrollToPosition(0);
        } else {
            styleAdapter.setSelectedPosition(MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos);
            thumbList.smoothScrollToPosition(MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos);
        }
    }

    public void setListener(TouchHandler listener) {
        this.listener = listener;
    }

    @Override
    public void onColorClick(int position) {
        // Stores the color, reveals the slider if needed, and reports -2 in the style slot with
        // the color in the last slot.
        MakeupStatus.EyeLineStatus.sCurSelectEyelineColorPos = position;
        colorAdapter.setSelectedPosition(position);
        if (seekBar.getVisibility() != View.VISIBLE) {
            seekBar.setVisibility(View.VISIBLE);
        }
        listener.onSelectionChanged(true, -2, position);
    }

    @Override
    public void onItemClick(int position) {
        // Highlights the tapped thumbnail before branching, item 0 included.
        styleAdapter.setSelectedPosition(position);
        // the first item removes the eyeline style
        if (position == 0) {
            // Stored as -1 rather than 0, so restores and the analytics label see -1 for the
            // clearing item.
            MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos = -1;
            seekBar.setVisibility(INVISIBLE);
            listener.onSelectionChanged(true, -1, -2);
            // The visibility checks keep the slide animations from replaying when the list is
            // already in the wanted state.
            if (colorList.getVisibility() == VISIBLE) {
                ViewAnimations.hideSlideOutAndBlockTouch(colorList, touchMask);
            }
        } else {
            MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos = position;
            if (seekBar.getVisibility() != View.VISIBLE) {
                seekBar.setVisibility(View.VISIBLE);
            }
            if (colorList.getVisibility() != View.VISIBLE) {
                ViewAnimations.showSlideInAndScroll(colorList, touchMask);
            }
            listener.onSelectionChanged(true, position, -2);
        }
        // Logs the stored value, for example eyeliner(-1) for item 0 or eyeliner(2) for item 2.
        MobclickAgent.onEvent(getContext(), "A_MakeupMain_Eyeliner_Click",
                "eyeliner(" + MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos+")");
    }

    @Override
    public void onProgress(int i, int i1) {
        // Forwards the adapter's two values unchanged.
        downloadAdListener.onProgress(i, i1);
    }
}
