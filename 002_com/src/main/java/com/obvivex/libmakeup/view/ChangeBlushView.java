/*
 * Builds the blush panel: a horizontal style strip, a horizontal color strip and one vertical
 * strength slider. All three are restored from the static MakeupStatus.BlushStatus fields and
 * written back to them, so the panel reopens in its last state. Style and color taps arrive
 * through the two adapter click callbacks, and slider moves through an inner listener; each path
 * updates BlushStatus first and then reports to the TouchHandler given by setChangeListener. None
 * of these paths checks that listener for null, so it must be set before the user can touch the
 * panel. Style item 0 means no blush and is stored as -1.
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
import com.obvivex.libmakeup.adapter.RectangleListAdapter;
import com.obvivex.libmakeup.adapter2.BlushThumbProvider;
import com.obvivex.libmakeup.adapter2.ColorArrayPalette;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.hint.ViewAnimations;
import com.umeng.analytics.MobclickAgent;

/**
 * Panel for choosing the blush style and color and adjusting its strength.
 */
public class ChangeBlushView extends FrameLayout implements
        ColorListAdapter2.OnColorClickListener,
        RectangleListAdapter.OnRectangleClickListener {
    /**
     * Receives the selection and strength changes from the click callbacks and the slider; it
     * stays null until setChangeListener runs.
     */
    private TouchHandler changeListener;
    private RectangleListAdapter styleAdapter;
    private ColorListAdapter2 colorAdapter;
    private RecyclerView colorList;
    private VerticalSeekBar ratioSeekBar;

    /**
     * Overlay handed to ViewAnimations together with colorList each time the color strip is shown
     * or hidden.
     */
    private View touchMaskView;

    public ChangeBlushView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_change_blush, this, true);

        ratioSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_blush_ratio);
        // The stored value is applied before the change listener is attached on the next lines, so
        // this call cannot reach onProgressChanged or changeListener.
        ratioSeekBar.setProgress(MakeupStatus.BlushStatus.sCurBlushProgress);

        final TextView progressText = (TextView)findViewById(R.id.txt_seekbar_progress);

        ratioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // A hidden slider, as in the no-blush state, does not report. While it is visible,
                // each move shows the number in progressText, stores it in sCurBlushProgress and
                // sends it to changeListener.
                if (ratioSeekBar.getVisibility() == View.VISIBLE) {
                    if (progressText.getVisibility() != View.VISIBLE) {
                        progressText.setVisibility(View.VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));

                    MakeupStatus.BlushStatus.sCurBlushProgress = progress;
                    changeListener.onFlagsChanged(
                            true, progress);
                }
            }
        });
        ratioSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.TouchTrackingListener() {
            @Override
            public void onStartTracking(VerticalSeekBar v) {

            }
            @Override
            public void onStopTracking(VerticalSeekBar v) {
                // The number stays on screen only while a finger is on the slider; this second
                // listener hides it when tracking stops.
                progressText.setVisibility(View.GONE);
            }
        });

        BlushThumbProvider blushProvider = new BlushThumbProvider(getContext());
        RecyclerView styleList = (RecyclerView) findViewById(R.id.hlv_blush_style_bar);
        RecyclerView.ItemAnimator animator = styleList.getItemAnimator();
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        styleList.setLayoutManager(linearLayoutManager);
        styleAdapter = new RectangleListAdapter(getContext(),  blushProvider);
        styleList.setAdapter(styleAdapter);
        styleAdapter.setOnRectangleClickListener(this);

        touchMaskView = (View)this.findViewById(R.id.touch_mask_view);

        ColorArrayPalette colorPiker = new ColorArrayPalette();
        colorList  = (RecyclerView) findViewById(R.id.list_blush_color);
        animator = colorList.getItemAnimator();
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        colorList.setLayoutManager(linearLayoutManager);
        colorAdapter = new ColorListAdapter2(getContext(), colorPiker);
        colorList.setAdapter(colorAdapter);
        // The stored color index is both highlighted and scrolled to, so the last chosen color is
        // in view when the panel opens.
        colorAdapter.setSelectedPosition(MakeupStatus.BlushStatus.sCurSelectBlushColorPos);
        colorList.smoothScrollToPosition(MakeupStatus.BlushStatus.sCurSelectBlushColorPos);

        colorAdapter.setOnColorClickListener(this);

        int position = MakeupStatus.BlushStatus.sCurSelectBlushPos;
        // A stored -1 means no blush: the slider and the color strip start invisible and the style
        // strip highlights item 0. Any other value is used directly as the strip index, so the
        // stored style positions and the strip positions are the same numbers.
        if(position == -1){
            ratioSeekBar.setVisibility(View.INVISIBLE);
            colorList.setVisibility(View.INVISIBLE);
            styleAdapter.setSelectedPosition(0);
            styleList.smoothScrollToPosition(0);
        }else{
            styleAdapter.setSelectedPosition(MakeupStatus.BlushStatus.sCurSelectBlushPos);
            styleList.smoothScrollToPosition(MakeupStatus.BlushStatus.sCurSelectBlushPos);
        }
    }

    // Sets the listener that is told when the blush changes.
    public void setChangeListener(TouchHandler listener) {
        this.changeListener = listener;
    }


    @Override
    public void onRectangleClick(int position) {
        styleAdapter.setSelectedPosition(position);
        if (position == 0) {
            MakeupStatus.BlushStatus.sCurSelectBlushPos = -1;
            ratioSeekBar.setVisibility(View.INVISIBLE);
            changeListener.onSelectionChanged(true, -1,
                    -2);
            if (colorList.getVisibility() == View.VISIBLE) {
                ViewAnimations.hideSlideOutAndBlockTouch(colorList, touchMaskView);
            }
        } else {
            MakeupStatus.BlushStatus.sCurSelectBlushPos = position;
            if (ratioSeekBar.getVisibility() != View.VISIBLE) {
                ratioSeekBar.setVisibility(View.VISIBLE);
            }
            if (colorList.getVisibility() != View.VISIBLE) {
                ViewAnimations.showSlideInAndScroll(colorList, touchMaskView);
            }
            changeListener.onSelectionChanged(true, position,
                    -2);
        }
        // The label uses the stored value after the update above, so tapping item 0 logs blush(-1)
        // and tapping item 3 logs blush(3).
        MobclickAgent.onEvent(getContext(), "A_MakeupMain_Blush_Click", "blush(" + MakeupStatus.BlushStatus.sCurSelectBlushPos + ")");
    }


    @Override
    public void onColorClick(int position) {
        MakeupStatus.BlushStatus.sCurSelectBlushColorPos = position;
        colorAdapter.setSelectedPosition(position);
        if (ratioSeekBar.getVisibility() != View.VISIBLE) {
            ratioSeekBar.setVisibility(View.VISIBLE);
        }
        changeListener.onSelectionChanged(true,
                -2, position);
    }
}
