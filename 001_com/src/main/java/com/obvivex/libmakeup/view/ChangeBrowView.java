/*
 * Builds the eyebrow makeup panel: a strip of brow shapes, a color strip, and two vertical
 * sliders, one for color strength and one for blur. The panel is backed by the static fields of
 * MakeupStatus.BrowStatus, which initBySkinLevel prepares before anything is read. Shape taps,
 * color taps and slider moves go to the BeautyPresenter. Tapping the already selected shape again
 * cycles the brow height and shows a hint; the hint fades in, stays until two seconds after the
 * last such tap, then fades out. While that fade-out runs, shape taps other than "none" are
 * ignored. Download progress from the shape adapter is handed on to an outside listener.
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

import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.obvivex.libbeautycommon.view.VerticalSeekBar;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.data.WBMaterialResStorage;
import com.obvivex.libmakeup.p095a.ColorListAdapter;
import com.obvivex.libmakeup.p095a.DownloadListAdapter;
import com.obvivex.libmakeup.p097c.ChangeBrowPresenter;
import com.obvivex.libmakeup.p098d.BrowColorsRes;
import com.obvivex.libmakeup.p098d.BrowThumbsRes;
import com.obvivex.libmakeup.p100f.ColorBarAnimHelper;
import com.belnonex.photo.camera.beauty.pro.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 化妆眉毛View
 */
public class ChangeBrowView extends FrameLayout implements ColorListAdapter.ColorClickListener, DownloadListAdapter.DownloadClickListener {

    public BeautyPresenter presenter;
    public VerticalSeekBar colorSeekBar;
    public VerticalSeekBar blurSeekBar;
    public View hintLayout;
    /**
     * Created on the first hide and reused afterwards, so its listener is attached only once.
     */
    public ObjectAnimator hintAnimator;
    private DownloadListAdapter browThumbAdapter;
    private View touchMaskView2;
    private ColorListAdapter colorAdapter2;
    private RecyclerView colorList2;
    private ImageView hintImage;
    private TextView hintText;
    /**
     * Mirrors MakeupStatus.BrowStatus.sCurSelectBrowHeight and is the value sent to setBrowShape.
     * If the stored height is outside 0 to 2, no branch updates it and the old value is sent.
     */
    private int heightLevel = 1;
    /**
     * Must be set before the adapter reports progress, because onProgress4 calls it without a
     * check.
     */
    public DownloadListAdapter.DownloadProgressListener downloadProgressListener;
    private HintTimer hintTimer;
    /**
     * True while the hint fade-out runs. The shape tap handler reads it to ignore shape changes
     * during the fade.
     */
    public volatile boolean animating = false;
    private boolean unusedFlag = false;
    private Context context;

    public ChangeBrowView(Context context) {
        super(context);
        this.context = context;
        hintTimer = new HintTimer();
        initBrowView();
    }

    public void setOnClickDownloadADProgressListener(DownloadListAdapter.DownloadProgressListener downloadProgressListener) {
        this.downloadProgressListener = downloadProgressListener;
    }


    /**
     * initBySkinLevel runs first so every status value read below already reflects it. Each
     * slider's first setProgress comes before its listener is attached, so restoring does not
     * reach the presenter.
     */
    private void initBrowView() {
        MakeupStatus.BrowStatus.initBySkinLevel();

        LayoutInflater.from(getContext()).inflate(R.layout.view_change_brow, this, true);
        hintLayout = findViewById(R.id.ly_hint_brow);
        hintImage = (ImageView) findViewById(R.id.hint_brow);
        hintText = (TextView) findViewById(R.id.hint_brow_txt);
        colorSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_brow_color_ratio);
        final TextView progressTxt = (TextView) findViewById(R.id.txt_seekbar_progress);
        colorSeekBar.setProgress(MakeupStatus.BrowStatus.sCurBrowColorProgress);

        blurSeekBar = (VerticalSeekBar) findViewById(R.id.seekbar_adjust_brow_blur_ratio);
        blurSeekBar.setProgress(MakeupStatus.BrowStatus.sCurBrowBlurProgress);

        colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Hidden bars, as when no shape is selected, send no adjustments.
                if (colorSeekBar.getVisibility() == View.VISIBLE) {
                    if (progressTxt.getVisibility() != View.VISIBLE) {
                        progressTxt.setVisibility(View.VISIBLE);
                    }

                    // Both sliders share one label, so it shows whichever bar moved last.
                    progressTxt.setText("" + progress);
                    MakeupStatus.BrowStatus.sCurBrowColorProgress = progress;
                    // The color bar passes its value first with -2 second; the blur bar passes
                    // them the other way round.
                    presenter.applyAdjust(true, progress, -2);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        colorSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnTrackingListener() {
            @Override
            public void onTrackingStop(VerticalSeekBar seekBar) {
                // The label is visible only during a drag.
                progressTxt.setVisibility(View.GONE);
            }

            @Override
            public void onTrackingStart(VerticalSeekBar seekBar) {
            }
        });
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This listener can fire before setPresenter. The setProgress in the no-shape
                // branch of initBrowView runs after it is attached and before the bar is hidden,
                // and this check keeps that call off the null presenter.
                if (presenter != null) {
                    if (blurSeekBar.getVisibility() == View.VISIBLE) {
                        if (progressTxt.getVisibility() != View.VISIBLE) {
                            progressTxt.setVisibility(View.VISIBLE);
                        }

                        progressTxt.setText("" + progress);
                        MakeupStatus.BrowStatus.sCurBrowBlurProgress = progress;
                        presenter.applyAdjust(true, -2, progress);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        blurSeekBar.setOnSeekBarChangeListener2(new VerticalSeekBar.OnTrackingListener() {
            @Override
            public void onTrackingStop(VerticalSeekBar seekBar) {
                progressTxt.setVisibility(View.GONE);
            }

            @Override
            public void onTrackingStart(VerticalSeekBar seekBar) {
            }
        });

        BrowThumbsRes browRes = new BrowThumbsRes(getContext());
        RecyclerView thumbList = (RecyclerView) findViewById(R.id.hlv_brow_style_bar);
        ((SimpleItemAnimator) thumbList.getItemAnimator()).setSupportsChangeAnimations(false);
        thumbList.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        // The adapter takes the style resources plus the brow material list from
        // WBMaterialResStorage's singleton. Its taps and progress come back to this view through
        // onItemClick5 and onProgress4.
        browThumbAdapter = new DownloadListAdapter(getContext(),
                R.layout.item_download_circle_thumb_list,
                browRes,
                WBMaterialResStorage.getSingletonInstance().getBrowMaterialResList());
        // Selected items get the circle background and unselected ones the brow thumb background.
        browThumbAdapter.setSelectedBackgroundRes(R.drawable.circle_list_item_selected);
        browThumbAdapter.setUnselectedBackgroundRes(R.drawable.ic_brow_thumb_selected);
        thumbList.setAdapter(browThumbAdapter);
        browThumbAdapter.setOnItemClickListener(this);

        touchMaskView2 = findViewById(R.id.touch_mask_view);
        BrowColorsRes browColorsRes = new BrowColorsRes();
        colorList2 = (RecyclerView) findViewById(R.id.list_brow_color);
        ((SimpleItemAnimator) colorList2.getItemAnimator()).setSupportsChangeAnimations(false);
        colorList2.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        colorAdapter2 = new ColorListAdapter(getContext(), browColorsRes);
        colorAdapter2.setSelectedPosition(MakeupStatus.BrowStatus.sCurSelectBrowColorPos);
        colorList2.setAdapter(colorAdapter2);
        colorList2.smoothScrollToPosition(MakeupStatus.BrowStatus.sCurSelectBrowColorPos);
        colorAdapter2.setOnItemClickListener(this);

        // With no shape selected, the blur progress is reset to 0 when MakeupStatus.SkinColorLevel
        // is 1 and written to the bar. The bars and color strip then start hidden, with the first
        // thumbnail highlighted.
        if (MakeupStatus.BrowStatus.sCurSelectBrowPos == -1) {
            if (MakeupStatus.SkinColorLevel == 1) {
                MakeupStatus.BrowStatus.sCurBrowBlurProgress = 0;
            }

            blurSeekBar.setProgress(MakeupStatus.BrowStatus.sCurBrowBlurProgress);

            colorList2.setVisibility(View.INVISIBLE);
            colorSeekBar.setVisibility(View.INVISIBLE);
            blurSeekBar.setVisibility(View.INVISIBLE);
            browThumbAdapter.setSelectedPosition(0);
            thumbList.smoothScrollToPosition(0);
        } else {
            browThumbAdapter.setSelectedPosition(MakeupStatus.BrowStatus.sCurSelectBrowPos);
            thumbList.smoothScrollToPosition(MakeupStatus.BrowStatus.sCurSelectBrowPos);
        }
    }

    /**
     * 延时隐藏提示
     */
    public class HintTimer {
        /**
         * The default Handler constructor binds to the looper of the thread building the view, so
         * the hide message and the fade animator run on that thread.
         */
        public HintHandler handler = new HintHandler();

        /**
         * The delayed runnable only posts MSG_HIDE, so the fade itself starts inside
         * handleMessage.
         */
        private Runnable hideRunnable = new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(HintHandler.MSG_HIDE).sendToTarget();
            }
        };

        /**
         * Removing the pending runnable first restarts the countdown. After taps at 0 s and 1.5 s,
         * the hint starts fading at 3.5 s.
         */
        public void scheduleHide() {
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, 2000);
        }

        public class HintHandler extends Handler {
            public static final int MSG_HIDE = 1;

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_HIDE:
                        if (hintAnimator == null) {
                            hintAnimator = ObjectAnimator.ofFloat(hintLayout, "alpha", 1f, 0f);
                            hintAnimator.setDuration(500);
                            hintAnimator.addListener(new Animator.AnimatorListener() {

                                @Override
                                public void onAnimationStart(Animator arg0) {
                                    animating = true;
                                }

                                @Override
                                public void onAnimationRepeat(Animator arg0) {
                                }

                                @Override
                                public void onAnimationEnd(Animator arg0) {
                                    // Setting GONE at the end is what lets the next height tap
                                    // pass the GONE check and fade the hint back in.
                                    hintLayout.setVisibility(View.GONE);
                                    animating = false;
                                }

                                @Override
                                public void onAnimationCancel(Animator arg0) {
                                    // A cancelled fade-out clears the flag so shape taps are
                                    // accepted again.
                                    animating = false;
                                }
                            });
                        }

                        hintAnimator.start();
                        break;
                }
            }
        }
    }

    public void setPresenter(BeautyPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Handles a shape tap. Position 0 clears the shape whatever the animation state. Other
     * positions do nothing while the hint fades out, though the analytics event below still fires.
     */
    @Override
    public void onItemClick5(int position) {
        browThumbAdapter.setSelectedPosition(position);

        if (position == 0) {
            MakeupStatus.BrowStatus.sCurSelectBrowPos = -1;
            colorSeekBar.setVisibility(View.INVISIBLE);
            blurSeekBar.setVisibility(View.INVISIBLE);
            presenter.applySelect(true, -1, -2);
            if (colorList2.getVisibility() == View.VISIBLE) {
                ColorBarAnimHelper.slideOutColorBar(colorList2, touchMaskView2);
            }
        } else {
            // Read before any write so a repeat tap on the current shape can be detected. After
            // "none", the stored -1 never equals a tapped position, so the next tap selects a
            // shape.
            int lastBrowPos = MakeupStatus.BrowStatus.sCurSelectBrowPos;

            if (!animating) {
                // 再次点击同一眉形时循环切换眉毛高度
                if (lastBrowPos == position) {
                    // Height cycles 1 to 2 (high), 2 to 0 (low), 0 back to 1 (middle). From
                    // middle, three repeat taps give high, low, middle. Each step sets the hint
                    // image and text and restarts the hide timer. setBrowShape then gets the new
                    // level, which requires the presenter to be a ChangeBrowPresenter or the cast
                    // fails.
                    if (MakeupStatus.BrowStatus.sCurSelectBrowHeight == 1) {
                        heightLevel = 2;
                        MakeupStatus.BrowStatus.sCurSelectBrowHeight = heightLevel;
                        hintImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hint_brow_high));
                        hintText.setText(getResources().getString(R.string.makeup_brow_height_high));
                        hintTimer.scheduleHide();
                    } else if (MakeupStatus.BrowStatus.sCurSelectBrowHeight == 2) {
                        heightLevel = 0;
                        MakeupStatus.BrowStatus.sCurSelectBrowHeight = heightLevel;
                        hintImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hint_brow_low));
                        hintText.setText(getResources().getString(R.string.makeup_brow_height_low));
                        hintTimer.scheduleHide();
                    } else if (MakeupStatus.BrowStatus.sCurSelectBrowHeight == 0) {
                        heightLevel = 1;
                        MakeupStatus.BrowStatus.sCurSelectBrowHeight = heightLevel;
                        hintImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hint_brow_center));
                        hintText.setText(getResources().getString(R.string.makeup_brow_height_middle));
                        hintTimer.scheduleHide();
                    }

                    // The hint fades in only from GONE. If it is still showing, only its image and
                    // text change.
                    if (hintLayout.getVisibility() == View.GONE) {
                        hintLayout.setVisibility(View.VISIBLE);
                        ObjectAnimator animator = ObjectAnimator.ofFloat(hintLayout, "alpha", 0f, 1f);
                        animator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                            }

                            // A cancelled fade-in is forced to full opacity so the hint is not
                            // left half visible.
                            @Override
                            public void onAnimationCancel(Animator animation) {
                                hintLayout.setVisibility(View.VISIBLE);
                                hintLayout.setAlpha(1.0f);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });
                        animator.setDuration(500);
                        animator.start();
                    }
                    ((ChangeBrowPresenter) presenter).setBrowShape(heightLevel);
                } else {
                    // A newly chosen shape always starts at middle height (1). The bars are shown,
                    // the color strip slides in if it is hidden, and the shape is applied.
                    heightLevel = 1;
                    MakeupStatus.BrowStatus.sCurSelectBrowHeight = heightLevel;

                    MakeupStatus.BrowStatus.sCurSelectBrowPos = position;
                    if (colorSeekBar.getVisibility() != View.VISIBLE) {
                        colorSeekBar.setVisibility(View.VISIBLE);
                    }

                    if (blurSeekBar.getVisibility() != View.VISIBLE) {
                        blurSeekBar.setVisibility(View.VISIBLE);
                    }

                    if (colorList2.getVisibility() != View.VISIBLE) {
                        ColorBarAnimHelper.slideInColorBarUnblock(colorList2, touchMaskView2);
                    }

                    presenter.applySelect(true, position, -2);
                }
            }
        }

        // The label uses the stored position, so "none" is logged as eyebrows(-1).
        MobclickAgent.onEvent(getContext(), "A_MakeupMain_Eyebrows_Click", "eyebrows("
                + MakeupStatus.BrowStatus.sCurSelectBrowPos + ")");
    }

    /**
     * 选择眉毛颜色
     */
    @Override
    public void onItemClick2(int position) {
        // The color is stored and applied even with no shape selected, and both sliders are shown
        // in that case.
        MakeupStatus.BrowStatus.sCurSelectBrowColorPos = position;
        colorAdapter2.setSelectedPosition(position);
        if (colorSeekBar.getVisibility() != View.VISIBLE) {
            colorSeekBar.setVisibility(View.VISIBLE);
        }

        if (blurSeekBar.getVisibility() != View.VISIBLE) {
            blurSeekBar.setVisibility(View.VISIBLE);
        }

        presenter.applySelect(true, -2, position);
    }

    @Override
    public void onProgress4(int progress, int max) {
        // Forwards the adapter's download progress unchanged.
        downloadProgressListener.onProgress4(progress, max);
    }
}
