/*
 * Builds the eyelash panel, which has a vertical strength slider, a horizontal list of style
 * thumbnails and a horizontal color list. All three are restored from the static fields of
 * MakeupStatus.EyeLashStatus and write their changes back to them. Slider moves, style clicks and
 * color clicks are passed on to the TouchHandler given by setListener, and each style click is
 * also logged through MobclickAgent. Picking the first thumbnail clears the style, hides the
 * slider and slides the color list out, while any other thumbnail shows both. setListener must run
 * before the user touches the panel, because these callbacks call the handler with no null check.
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
import com.obvivex.libmakeup.adapter.StyleListAdapter.OnStyleClickListener;
import com.obvivex.libmakeup.p098d.EyeLashColorsRes;
import com.obvivex.libmakeup.adapter2.EyelashThumbAdapter;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.hint.ViewAnimations;
import com.umeng.analytics.MobclickAgent;

public class ChangeEyeLashView extends FrameLayout implements OnColorClickListener,
        OnStyleClickListener {
    /**
     * Hidden while no style is picked, and its visibility also decides whether progress changes
     * are applied.
     */
    private VerticalSeekBar seekBar;

    private TouchHandler touchHandler;
    private StyleListAdapter styleAdapter;
    private ColorListAdapter2 colorAdapter;
    private RecyclerView colorList;

    private View touchMask;

    /**
     * Receives the adapter progress calls forwarded by onProgress, and it must be set before any
     * arrive since there is no null check.
     */
    private StyleListAdapter.OnProgressListener downloadAdListener;

    public void setOnClickDownloadADProgressListener(
            StyleListAdapter.OnProgressListener downloadADListener
    ) {
        this.downloadAdListener = downloadADListener;
    }

    public ChangeEyeLashView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Called before any EyeLashStatus field is read below, so the progress and positions
        // restored here are read after it.
        MakeupStatus.EyeLashStatus.initBySkinLevel();
        // 加载自定义View的layout文件
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_eyelash, this, true);

        seekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_eyelash_ratio);
        final TextView progressText = (TextView) findViewById(R.id.txt_seekbar_progress);
        // Set before the change listener is attached, so restoring the saved value does not reach
        // touchHandler, which is still null at this point.
        seekBar.setProgress(MakeupStatus.EyeLashStatus.sCurEyelashProgress);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made while the slider is hidden (no style picked) are neither stored nor
                // forwarded.
                if (ChangeEyeLashView.this.seekBar.getVisibility() == View.VISIBLE) {
                    if (progressText.getVisibility() != View.VISIBLE) {
                        progressText.setVisibility(View.VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));
                    MakeupStatus.EyeLashStatus.sCurEyelashProgress = progress;
                    touchHandler.onFlagsChanged(true, progress);
                }
            }
        });
        seekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.TouchTrackingListener() {
            @Override
            public void onStartTracking(VerticalSeekBar touchUpMoveVerticalSeekBar) {
            }

            @Override
            public void onStopTracking(VerticalSeekBar touchUpMoveVerticalSeekBar) {
                // The number label shows only while a drag is under way, and it reappears on the
                // next progress change.
                progressText.setVisibility(View.GONE);
            }
        });

        EyelashThumbAdapter thumbAdapter = new EyelashThumbAdapter(getContext());
        RecyclerView thumbList = (RecyclerView) findViewById(R.id.hlv_eyelash_style_bar);
        ((SimpleItemAnimator) thumbList.getItemAnimator()).setSupportsChangeAnimations(false);
        thumbList.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        // thumbAdapter fills both adapter arguments that follow the layout id.
        styleAdapter = new StyleListAdapter(getContext(),
                R.layout.item_download_circle_thumb_list,
                thumbAdapter,
                thumbAdapter);
        thumbList.setAdapter(styleAdapter);
        styleAdapter.setOnStyleClickListener(this);

        touchMask = findViewById(R.id.touch_mask_view);

        EyeLashColorsRes colorPalette = new EyeLashColorsRes();
        colorList = (RecyclerView) findViewById(R.id.list_eyelash_color);
        ((SimpleItemAnimator) colorList.getItemAnimator()).setSupportsChangeAnimations(false);
        colorList.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        colorAdapter = new ColorListAdapter2(getContext(), colorPalette);
        colorList.setAdapter(colorAdapter);
        colorAdapter.setSelectedPosition(MakeupStatus.EyeLashStatus.sCurSelectEyelashColorPos);
        colorAdapter.setOnColorClickListener(this);

        // Scrolls to the restored color so that the highlighted swatch is on screen.
        colorList.smoothScrollToPosition(MakeupStatus.EyeLashStatus.sCurSelectEyelashColorPos);

        // A stored -1 means no style, so the color list and slider start hidden and thumbnail 0,
        // the clearing item, is highlighted. Otherwise the stored position, e.g. 3, is both
        // highlighted and scrolled to.
        if (MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos == -1) {
            colorList.setVisibility(INVISIBLE);
            seekBar.setVisibility(INVISIBLE);
            styleAdapter.setSelectedPosition(0);
            thumbList.smoothScrollToPosition(0);
        } else {
            styleAdapter.setSelectedPosition(MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos);
            thumbList.smoothScrollToPosition(MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos);
        }
    }

    public void setListener(TouchHandler listener) {
        touchHandler = listener;
    }

    @Override
    public void onColorClick(int position) {
        // Stores the color, shows the slider if it is hidden, and reports -2 in the style slot
        // with the color in the last slot.
        MakeupStatus.EyeLashStatus.sCurSelectEyelashColorPos = position;
        colorAdapter.setSelectedPosition(position);
        if (seekBar.getVisibility() != View.VISIBLE) {
            seekBar.setVisibility(View.VISIBLE);
        }
        touchHandler.onSelectionChanged(true, -2, position);
    }

    @Override
    public void onItemClick(int position) {
        // Highlights the tapped thumbnail before branching, item 0 included.
        styleAdapter.setSelectedPosition(position);
        // the first item removes the eyelash style
        if (position == 0) {
            // Stored as -1 rather than 0, so the list shows item 0 while initViews and the
            // analytics label see -1.
            MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos = -1;
            seekBar.setVisibility(INVISIBLE);
            touchHandler.onSelectionChanged(true, -1, -2);
            // The visibility checks stop the slide animations from replaying when the list is
            // already hidden or shown.
            if (colorList.getVisibility() == VISIBLE) {
                ViewAnimations.hideSlideOutAndBlockTouch(colorList, touchMask);
            }
        } else {
            MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos = position;
            if (seekBar.getVisibility() != View.VISIBLE) {
                seekBar.setVisibility(View.VISIBLE);
            }
            if (colorList.getVisibility() != View.VISIBLE) {
                ViewAnimations.showSlideInAndScroll(colorList, touchMask);
            }
            touchHandler.onSelectionChanged(true, position, -2);
        }

        // The label carries the stored value, so item 0 logs eyelashes(-1) and item 4 logs
        // eyelashes(4).
        MobclickAgent.onEvent(getContext(), "A_MakeupMain_Eyelashes_Click",
                "eyelashes(" + MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos+")");
    }

    @Override
    public void onProgress(int i, int i1) {
        // Forwards the adapter's two values unchanged.
        downloadAdListener.onProgress(i, i1);
    }
}
