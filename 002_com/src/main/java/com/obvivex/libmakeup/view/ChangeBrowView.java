/*
 * Builds the brow panel: a downloadable style strip, a color strip, and two vertical sliders for
 * color strength and blur, all restored from and written back to the static
 * MakeupStatus.BrowStatus fields. Style, color and slider changes are reported to the TouchHandler
 * set by setChangeListener. Tapping the style that is already selected cycles the brow height
 * instead, and that path calls moveBrow, which needs the listener to be a BrowMakeup. Each height
 * change shows a hint layout that HintTimer2 fades out two seconds after the last tap; while that
 * fade runs, the animating flag makes onItemClick ignore taps on any style except item 0, apart
 * from the analytics event. Download progress from the style adapter is passed on to
 * downloadAdListener.
 */
package com.obvivex.libmakeup.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvivex.libbeautycommon.touch.TouchHandler;
import com.obvivex.libbeautycommon.view.VerticalSeekBar;
import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.adapter.ColorListAdapter2;
import com.obvivex.libmakeup.adapter.StyleListAdapter;
import com.obvivex.libmakeup.adapter2.BrowThumbProvider;
import com.obvivex.libmakeup.p098d.BrowColorsRes;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.data.WBMaterialResStorage;
import com.obvivex.libmakeup.hint.ViewAnimations;
import com.obvivex.libmakeup.presenter.BrowMakeup;
import com.umeng.analytics.MobclickAgent;

/**
 * Panel for choosing the brow style, color and height and adjusting its color and blur.
 */
public class ChangeBrowView extends FrameLayout implements
        ColorListAdapter2.OnColorClickListener, StyleListAdapter.OnStyleClickListener {
    private TouchHandler changeListener;
    private Context context;
    private StyleListAdapter styleAdapter;
    private ColorListAdapter2 colorAdapter;
    private RecyclerView colorList;
    private VerticalSeekBar colorSeekBar;
    private VerticalSeekBar blurSeekBar;
    /**
     * Receives the download progress that onProgress forwards; it has to be set before the style
     * adapter reports any progress, because onProgress calls it without a check.
     */
    public StyleListAdapter.OnProgressListener downloadAdListener;

    private ImageView hintImage;
    private TextView hintText;
    private View hintLayout;
    /**
     * Fade-out animator for hintLayout; HintHandler creates it on first use and reuses it for
     * every later hide.
     */
    private ObjectAnimator hintAnimator;

    /**
     * Mirrors MakeupStatus.BrowStatus.sCurSelectBrowHeight and is the argument passed to moveBrow.
     * The hint images chosen in onItemClick pair 0 with low, 1 with middle and 2 with high.
     */
    private int browHeight = 1;

    /**
     * True only while the hint fade-out runs. It is written from the animator callbacks and read
     * in onItemClick to drop taps on any style except item 0 during the fade.
     */
    private volatile boolean animating = false;
    private HintTimer2 hintTimer;

    private boolean hintPending = false;

    private View touchMaskView;

    public ChangeBrowView(Context context) {
        super(context);
        this.context = context;
        // Created before initViews. Its HintHandler is built with the no-argument Handler
        // constructor, which binds it to the Looper of the thread that constructs this view, so
        // the hide messages run on that thread.
        hintTimer = new HintTimer2();
        initViews();
    }
    public void setOnClickDownloadADProgressListener(StyleListAdapter.OnProgressListener listener) {
        downloadAdListener = listener;
    }
    private void initViews() {
        // Runs before any BrowStatus value is read below, so the sliders and both strips start
        // from whatever state this call leaves.
        MakeupStatus.BrowStatus.initBySkinLevel();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.view_change_brow, this, true);

        hintLayout = (View) findViewById(R.id.ly_hint_brow);

        hintImage = (ImageView) findViewById(R.id.hint_brow);
        hintText = (TextView) findViewById(R.id.hint_brow_txt);
        colorSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_brow_color_ratio);

        // Both sliders share this one label, which shows the value of whichever slider moved last.
        final TextView progressText = (TextView)findViewById(R.id.txt_seekbar_progress);

        colorSeekBar.setProgress(MakeupStatus.BrowStatus.sCurBrowColorProgress);

        blurSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_brow_blur_ratio);
        blurSeekBar.setProgress(MakeupStatus.BrowStatus.sCurBrowBlurProgress);


        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // Only a visible slider reports. Its value goes to sCurBrowColorProgress and to
                // changeListener as the first value, with -2 in the second slot, which the blur
                // slider fills.
                if (colorSeekBar.getVisibility() == View.VISIBLE) {
                    if (progressText.getVisibility() != View.VISIBLE) {
                        progressText.setVisibility(View.VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));

                    MakeupStatus.BrowStatus.sCurBrowColorProgress = progress;
                    changeListener.onFlagsChanged(
                            true, progress,
                            -2);
                }
            }
        });
        colorSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.TouchTrackingListener() {
            @Override
            public void onStartTracking(VerticalSeekBar v) {

            }
            @Override
            public void onStopTracking(VerticalSeekBar v) {
                progressText.setVisibility(View.GONE);
            }
        });

        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                    boolean fromUser) {
                // Works like the color slider, but for blur: the value fills the second slot and
                // the first slot gets -2. The null check also covers the later
                // blurSeekBar.setProgress call in initViews, which happens after this listener is
                // attached and while changeListener is still null.
                if (changeListener != null && blurSeekBar.getVisibility() == View.VISIBLE) {

                    if (progressText.getVisibility() != View.VISIBLE) {
                        progressText.setVisibility(View.VISIBLE);
                    }
                    progressText.setText(String.valueOf(progress));

                    MakeupStatus.BrowStatus.sCurBrowBlurProgress = progress;
                    changeListener.onFlagsChanged(
                            true, -2, progress);
                }
            }
        });
        blurSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.TouchTrackingListener() {
            @Override
            public void onStartTracking(VerticalSeekBar v) {

            }
            @Override
            public void onStopTracking(VerticalSeekBar v) {
                progressText.setVisibility(View.GONE);
            }
        });

        BrowThumbProvider browProvider = new BrowThumbProvider(getContext());
        RecyclerView styleList = (RecyclerView) findViewById(R.id.hlv_brow_style_bar);
        RecyclerView.ItemAnimator animator = styleList.getItemAnimator();
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        styleList.setLayoutManager(linearLayoutManager);
        styleAdapter = new StyleListAdapter(getContext(),
                R.layout.item_download_circle_thumb_list,browProvider ,WBMaterialResStorage.getSingletonInstance().getBrowMaterialResList());
        styleAdapter.setSelectedBackgroundRes(R.drawable.circle_list_item_selected);
        styleAdapter.setUnselectedBackgroundRes(R.drawable.ic_brow_thumb_selected);
        styleList.setAdapter(styleAdapter);
        styleAdapter.setOnStyleClickListener(this);

        touchMaskView = (View)this.findViewById(R.id.touch_mask_view);

        BrowColorsRes colorPiker = new BrowColorsRes();
        colorList = (RecyclerView) findViewById(R.id.list_brow_color);
        animator = colorList.getItemAnimator();
        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        colorList.setLayoutManager(linearLayoutManager);
        colorAdapter = new ColorListAdapter2(getContext(), colorPiker);
        // The stored color index is highlighted and scrolled to, so the last chosen color is shown
        // when the panel opens.
        colorAdapter.setSelectedPosition(MakeupStatus.BrowStatus.sCurSelectBrowColorPos);
        colorList.setAdapter(colorAdapter);
        colorList.smoothScrollToPosition(MakeupStatus.BrowStatus.sCurSelectBrowColorPos);
        colorAdapter.setOnColorClickListener(this);


        int position = MakeupStatus.BrowStatus.sCurSelectBrowPos;
        // A stored -1 means no brow: both sliders and the color strip start invisible and item 0
        // is highlighted. At skin color level 1 the blur progress is also reset to 0 in this case
        // and pushed to blurSeekBar, so the next brow picked starts with no blur.
        if(position == -1){
            if(MakeupStatus.SkinColorLevel == 1){
                MakeupStatus.BrowStatus.sCurBrowBlurProgress = 0;
            }
            blurSeekBar.setProgress(MakeupStatus.BrowStatus.sCurBrowBlurProgress);
            colorList.setVisibility(View.INVISIBLE);
            colorSeekBar.setVisibility(View.INVISIBLE);
            blurSeekBar.setVisibility(View.INVISIBLE);
            styleAdapter.setSelectedPosition(0);
            styleList.smoothScrollToPosition(0);
        }else{
            styleAdapter.setSelectedPosition(MakeupStatus.BrowStatus.sCurSelectBrowPos);
            styleList.smoothScrollToPosition(MakeupStatus.BrowStatus.sCurSelectBrowPos);
        }
    }

    // Sets the listener that is told when the brow changes.
    public void setChangeListener(TouchHandler listener) {
        this.changeListener = listener;
    }

    @Override
    public void onColorClick(int position) {
        MakeupStatus.BrowStatus.sCurSelectBrowColorPos = position;
        colorAdapter.setSelectedPosition(position);
        if (colorSeekBar.getVisibility() != View.VISIBLE) {
            colorSeekBar.setVisibility(View.VISIBLE);
        }
        if (blurSeekBar.getVisibility() != View.VISIBLE) {
            blurSeekBar.setVisibility(View.VISIBLE);
        }
        changeListener.onSelectionChanged(true, -2,
                position);
    }

    @Override
    public void onItemClick(int position) {
        styleAdapter.setSelectedPosition(position);
        if (position == 0) {
            MakeupStatus.BrowStatus.sCurSelectBrowPos = -1;
            colorSeekBar.setVisibility(View.INVISIBLE);
            blurSeekBar.setVisibility(View.INVISIBLE);
            changeListener.onSelectionChanged(true, -1,
                    -2);
            if (colorList.getVisibility() == View.VISIBLE) {
                ViewAnimations.hideSlideOutAndBlockTouch(colorList, touchMaskView);
            }
        } else if (!animating) {
            // Item 0 is handled above, so this compares only real style positions with the stored
            // one. The repeat-tap path ends in a moveBrow call that casts changeListener to
            // BrowMakeup, so any other listener type fails with a ClassCastException here. A
            // stored height other than 0, 1 or 2 leaves browHeight and the hint as they were.
            if(MakeupStatus.BrowStatus.sCurSelectBrowPos == position){
                // Tapping the selected brow again cycles its height: middle (1), high (2), low (0)
                if(MakeupStatus.BrowStatus.sCurSelectBrowHeight == 1){
                    browHeight = 2;
                    MakeupStatus.BrowStatus.sCurSelectBrowHeight = browHeight;
                    hintImage.setImageBitmap(BitmapFactory
                            .decodeResource(getResources(), R.drawable.hint_brow_high));
                    hintText.setText(getResources().getString(R.string.makeup_brow_height_high));
                    hintTimer.scheduleHide();
                }else if(MakeupStatus.BrowStatus.sCurSelectBrowHeight == 2){
                    browHeight = 0;
                    MakeupStatus.BrowStatus.sCurSelectBrowHeight = browHeight;
                    hintImage.setImageBitmap(BitmapFactory
                            .decodeResource(getResources(), R.drawable.hint_brow_low));
                    hintText.setText(getResources().getString(R.string.makeup_brow_height_low));
                    hintTimer.scheduleHide();
                }else if(MakeupStatus.BrowStatus.sCurSelectBrowHeight == 0){
                    browHeight = 1;
                    MakeupStatus.BrowStatus.sCurSelectBrowHeight = browHeight;
                    hintImage.setImageBitmap(BitmapFactory
                            .decodeResource(getResources(), R.drawable.hint_brow_center));
                    hintText.setText(getResources().getString(R.string.makeup_brow_height_middle));
                    hintTimer.scheduleHide();
                }
                // The hint fades in only from the gone state. If it is still showing, only its
                // image, its text and the two-second hide timer are refreshed. For example, taps
                // at 0 s and 1.5 s keep the hint up until 3.5 s, and then the 500 ms fade-out
                // runs.
                if(hintLayout.getVisibility() == View.GONE){
                    hintLayout.setVisibility(View.VISIBLE);
                    ObjectAnimator fadeIn = ObjectAnimator.ofFloat(
                            hintLayout, "alpha",
                      new float[] { 0.0f, 1.0f });
                    fadeIn.addListener(new Animator.AnimatorListener(){
                        @Override
                        public void onAnimationCancel(Animator animator) {
                            // If the fade-in is cancelled, the hint is forced fully visible rather
                            // than left part-way transparent.
                            hintLayout.setVisibility(View.VISIBLE);
                            hintLayout.setAlpha(1.0f);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }

                        @Override
                        public void onAnimationStart(Animator animator) {
                        }
                    });
                    fadeIn.setDuration(500);
                    fadeIn.start();
                }

                ((BrowMakeup)changeListener).moveBrow(browHeight);

            }else{
                // Choosing a different style always starts at middle height (1). The choice is
                // reported through onSelectionChanged with -2 in the color slot, and the sliders
                // and the color strip are shown if they were hidden.
                browHeight = 1;
                MakeupStatus.BrowStatus.sCurSelectBrowHeight = browHeight;
                MakeupStatus.BrowStatus.sCurSelectBrowPos = position;

                if (colorSeekBar.getVisibility() != View.VISIBLE) {
                    colorSeekBar.setVisibility(View.VISIBLE);
                }
                if (blurSeekBar.getVisibility() != View.VISIBLE) {
                    blurSeekBar.setVisibility(View.VISIBLE);
                }
                if (colorList.getVisibility() != View.VISIBLE) {
                    ViewAnimations.showSlideInAndScroll(colorList, touchMaskView);
                }
				
                changeListener.onSelectionChanged(true, position,
                        -2);
            }

        }
        // The label uses the stored position after the update, so clearing the brow logs
        // eyebrows(-1), and a tap that is ignored during the fade logs the unchanged current
        // position.
        MobclickAgent.onEvent(getContext(), "A_MakeupMain_Eyebrows_Click", "eyebrows(" + MakeupStatus.BrowStatus.sCurSelectBrowPos + ")");
    }

    /**
     * Debounced hide timer for the height hint. Each scheduleHide cancels any pending hide and
     * starts a new two-second delay, after which the runnable posts message 1 to HintHandler on
     * the same Looper.
     */
    public class HintTimer2 {
        private Runnable hideRunnable = new Runnable() {

            @Override
            public void run() {
                handler.obtainMessage(1).sendToTarget();
            }
        };
        private HintHandler handler = new HintHandler();

        public void scheduleHide() {
            handler.removeCallbacks(hideRunnable);
            // delay to hide
            handler.postDelayed(
                    hideRunnable, 2000);
        }

        public class HintHandler extends Handler {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                if(msg.what == 1)
                {
                    // Fade out the brow height hint
                    if(ChangeBrowView.this.hintAnimator == null){
                        // Built once and reused, so its listener is attached only once.
                        // onAnimationStart sets animating, and onAnimationEnd hides the layout
                        // with GONE so the next height tap fades it in again; both end and cancel
                        // clear animating.
                        ChangeBrowView.this.hintAnimator = ObjectAnimator.ofFloat(
                                ChangeBrowView.this.hintLayout, "alpha",
                          new float[] { 1.0f, 0.0f });
                        ChangeBrowView.this.hintAnimator.setDuration(500);
                        ChangeBrowView.this.hintAnimator.addListener(new Animator.AnimatorListener(){
                            @Override
                            public void onAnimationCancel(Animator animator) {
                                ChangeBrowView.this.animating = false;
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                ChangeBrowView.this.hintLayout.setVisibility(View.GONE);
                                ChangeBrowView.this.animating = false;
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }

                            @Override
                            public void onAnimationStart(Animator animation) {
                                ChangeBrowView.this.animating = true;
                            }
                        });
                    }
                    // Because the animator was built with explicit values, each start runs the
                    // full 1 to 0 alpha fade over 500 ms.
                    ChangeBrowView.this.hintAnimator.start();
                }
            }
        };
    }

    @Override
    public void onProgress(int positon,int total) {
        downloadAdListener.onProgress(positon,total);
    }
}
