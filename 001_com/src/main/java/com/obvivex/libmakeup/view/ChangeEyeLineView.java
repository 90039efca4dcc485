/*
 * Builds the eyeliner panel: a horizontal list of downloadable eyeliner styles, a horizontal color
 * list and a vertical strength slider, all restored from and written back to static
 * MakeupStatus.EyeLineStatus fields, so a newly built panel shows the last choice. Style clicks
 * arrive through onItemClick5, color clicks through onItemClick2 and slider moves through the seek
 * bar listener. Each one updates the status fields first and then forwards the change to the
 * BeautyPresenter given by setPresenter. Style row 0 means no eyeliner and is stored as -1, which
 * hides the slider and the color list. Download progress from the style adapter is relayed to the
 * listener given by setOnClickDownloadADProgressListener.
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

import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.obvivex.libbeautycommon.view.VerticalSeekBar;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.p095a.ColorListAdapter;
import com.obvivex.libmakeup.p095a.DownloadListAdapter;
import com.obvivex.libmakeup.p098d.EyeLineColorsRes;
import com.obvivex.libmakeup.p098d.EyelineThumbsRes;
import com.obvivex.libmakeup.p100f.ColorBarAnimHelper;
import com.belnonex.photo.camera.beauty.pro.R;
import com.umeng.analytics.MobclickAgent;

public class ChangeEyeLineView extends FrameLayout implements ColorListAdapter.ColorClickListener, DownloadListAdapter.DownloadClickListener {
    private DownloadListAdapter downloadAdapter;
    /**
     * Receives the download progress that onProgress4 relays; it must be set before any download
     * reports progress, because onProgress4 calls it without a check.
     */
    public DownloadListAdapter.DownloadProgressListener downloadAdListener2;

    public void setOnClickDownloadADProgressListener(DownloadListAdapter.DownloadProgressListener listener) {
        this.downloadAdListener2 = listener;
    }

    private RecyclerView colorList2;
    private ColorListAdapter colorAdapter2;
    /**
     * Passed to ColorBarAnimHelper together with colorList2 whenever the color bar slides in or
     * out.
     */
    private View touchMaskView;
    public VerticalSeekBar eyelineSeekBar;
    /**
     * Target of every slider move and click on this panel; setPresenter must run before the user
     * touches the panel, because the handlers call it directly.
     */
    public BeautyPresenter presenter;

    public ChangeEyeLineView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Runs before the status fields are read below, so the slider and both lists start from
        // whatever values it leaves there.
        MakeupStatus.EyeLineStatus.initBySkinLevel();
        LayoutInflater.from(getContext()).inflate(R.layout.view_change_eyeline, this, true);
        eyelineSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_eyeline_ratio);
        final TextView progressTxt = (TextView) findViewById(R.id.txt_seekbar_progress);
        // The saved progress is set before the change listener is registered, so restoring it here
        // does not call the presenter.
        eyelineSeekBar.setProgress(MakeupStatus.EyeLineStatus.sCurEyelineProgress);
        eyelineSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made while the slider is hidden, as it is when no style is selected,
                // update neither the status nor the presenter.
                if (eyelineSeekBar.getVisibility() == VISIBLE) {
                    if (progressTxt.getVisibility() != VISIBLE) {
                        progressTxt.setVisibility(View.VISIBLE);
                    }
                    progressTxt.setText(String.valueOf(progress));
                    MakeupStatus.EyeLineStatus.sCurEyelineProgress = progress;
                    presenter.applyAdjust(true, progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //监听拖拽变换
        eyelineSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnTrackingListener() {
            @Override
            public void onTrackingStart(VerticalSeekBar seekBar) {

            }

            @Override
            public void onTrackingStop(VerticalSeekBar seekBar) {
                // Hides the value label when dragging ends; onProgressChanged shows it again on
                // the next change.
                progressTxt.setVisibility(View.GONE);
            }
        });

        EyelineThumbsRes eyelineThumbs = new EyelineThumbsRes(getContext());
        //eyeline style
        RecyclerView eyelineStyleList = (RecyclerView) findViewById(R.id.hlv_eyeline_style_bar);
        ((SimpleItemAnimator) eyelineStyleList.getItemAnimator()).setSupportsChangeAnimations(false);//避免change闪动
        eyelineStyleList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        //下载是圆形的
        downloadAdapter = new DownloadListAdapter(getContext(), R.layout.item_download_circle_thumb_list, eyelineThumbs, eyelineThumbs);
        eyelineStyleList.setAdapter(downloadAdapter);
        downloadAdapter.setOnItemClickListener(this);

        EyeLineColorsRes eyelineColors = new EyeLineColorsRes();
        touchMaskView = findViewById(R.id.touch_mask_view);
        colorList2 = (RecyclerView) findViewById(R.id.list_eyeline_color);
        ((SimpleItemAnimator) colorList2.getItemAnimator()).setSupportsChangeAnimations(false);//避免change闪动
        colorList2.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        colorAdapter2 = new ColorListAdapter(getContext(), eyelineColors);
        // The saved color is restored even when no style is selected; in that case the color list
        // is hidden further below.
        colorAdapter2.setSelectedPosition(MakeupStatus.EyeLineStatus.sCurSelectEyelineColorPos);
        colorList2.setAdapter(colorAdapter2);
        colorList2.smoothScrollToPosition(MakeupStatus.EyeLineStatus.sCurSelectEyelineColorPos);
        colorAdapter2.setOnItemClickListener(this);

        // A stored style of -1 means none: the first row is highlighted and the color list and
        // slider start hidden. Any other value is used directly as the adapter row, so 2 selects
        // and scrolls to the third thumb.
        if (MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos == -1) {
            colorList2.setVisibility(INVISIBLE);
            eyelineSeekBar.setVisibility(INVISIBLE);
            downloadAdapter.setSelectedPosition(0);
            eyelineStyleList.smoothScrollToPosition(0);
        } else {
            downloadAdapter.setSelectedPosition(MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos);
            eyelineStyleList.smoothScrollToPosition(MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos);
        }

    }


    public void setPresenter(BeautyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemClick2(int position) {
        MakeupStatus.EyeLineStatus.sCurSelectEyelineColorPos = position;
        colorAdapter2.setSelectedPosition(position);
        if (eyelineSeekBar.getVisibility() != VISIBLE) {
            eyelineSeekBar.setVisibility(VISIBLE);
        }
        presenter.applySelect(true, -2, position);//非选中样式
    }

    @Override
    public void onItemClick5(int position) {
        downloadAdapter.setSelectedPosition(position);
        // Row 0 is the none entry and is stored as -1 so initView can tell it apart; the presenter
        // gets -1 for the style and -2 for the color.
        if (position == 0) {
            //none
            MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos = -1;
            eyelineSeekBar.setVisibility(INVISIBLE);
            presenter.applySelect(true, -1, -2);

            // The bar slides out only when it is showing, so the out animation never runs on a bar
            // that is already hidden.
            if (colorList2.getVisibility() == VISIBLE) {
                ColorBarAnimHelper.slideOutColorBar(colorList2, touchMaskView);
            }
        } else {
            // Any other row stores its own index: row 3 becomes 3 and the presenter gets (true, 3,
            // -2). The color bar slides in only if it was hidden.
            MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos = position;
            if (eyelineSeekBar.getVisibility() != VISIBLE) {
                eyelineSeekBar.setVisibility(VISIBLE);
            }
            if (colorList2.getVisibility() != VISIBLE) {
                ColorBarAnimHelper.slideInColorBarUnblock(colorList2, touchMaskView);
            }
            presenter.applySelect(true, position, -2);
        }
        // Read after the branch, so the event logs the stored value: none is logged as
        // eyeliner(-1) and row 3 as eyeliner(3).
        int bigPos = MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos;
        MobclickAgent.onEvent(getContext(), "A_MakeupMain_Eyeliner_Click","eyeliner(" + bigPos + ")");
    }


    @Override
    public void onProgress4(int progress, int maxProgress) {
        // Relays the adapter's download progress unchanged; downloadAdListener2 must already be
        // set.
        downloadAdListener2.onProgress4(progress, maxProgress);
    }
}
