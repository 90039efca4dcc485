/*
 * Shows a popup with a save progress bar and, when one has loaded, a native ad moved over from a
 * viewBackAdNative. show starts a Timer that raises a timed progress every 30 ms. updateProgress
 * combines that with the real progress from setProgressReal and updates the views on the UI
 * thread, which needs mContext to be an Activity. At 100 the timer stops, the title switches to
 * the saved text, the close button slides in and the progress callback fires. Tapping that button
 * dismisses the popup and notifies the listeners. Most steps sit in catch-all blocks, so a failure
 * leaves the popup partly set up with no error.
 */
package com.belnonex.photo.camera.pro.ad;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnonex.photo.camera.pro.R;

import java.util.Timer;
import java.util.TimerTask;

import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.view.view_native_layout;

public class viewSaveAdNative extends FrameLayout {
    private static final String TAG = "xlb";
    private FrameLayout ly_maincontainer;
    private View ly_root;
    private TextView tv_progress;
    private ProgressBar pb_save;
    private TextView tv_save_title;
    private viewBackAdNative viewBackAdNative;
    private LinearLayout lyAdContainer;
    private PopupWindow saveadWindow;
    private View ly_delete;
    private Context mContext;
    private FrameLayout ly_save_ad_native_container;
    /**
     * Latest progress from the caller; it only matters once the timer count has passed 90.
     */
    private int progressReal = 0;
    /**
     * Incremented by the timer task; it is reset to 0, together with progressReal, only when
     * progress reaches 100.
     */
    private int progressTimer = 0;
    private Timer timer;
    private viewSaveAdNative.onSaveprogressCallBack progressListener;
    private viewSaveAdNative.onSaveAdNativeItemListener onSaveAdNativeItemListener;

    public void setOnSaveAdNativeItemListener(viewSaveAdNative.onSaveAdNativeItemListener onSaveAdNativeItemListener) {
        this.onSaveAdNativeItemListener = onSaveAdNativeItemListener;
    }

    public viewSaveAdNative(Context context, FrameLayout mainview) {
        super(context);
        this.ly_maincontainer = mainview;
        try {
            // Any exception in initView is swallowed, leaving later fields null; show then fails
            // inside its own catch.
            this.initView(context);
        } catch (Exception e) {
            ;
        }

    }

    private void initView(Context c) {
        this.mContext = c;
        this.ly_root = LayoutInflater.from(this.mContext).inflate(R.layout.view_save_window, this, false);
        this.lyAdContainer = (LinearLayout) this.ly_root.findViewById(R.id.ly_ad_container);
        this.ly_save_ad_native_container = (FrameLayout) this.ly_root.findViewById(R.id.ly_back_ad_container);
        this.pb_save = (ProgressBar) this.ly_root.findViewById(R.id.pb_save);
        this.tv_progress = (TextView) this.ly_root.findViewById(R.id.tv_save_progress);
        this.tv_save_title = (TextView) this.ly_root.findViewById(R.id.tv_save_title);
        this.ly_delete = this.ly_root.findViewById(R.id.btn_giftad_delete);
        // The close button stays hidden until progress reaches 100, as set in show and
        // updateProgress.
        this.ly_delete.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                try {
                    if (saveadWindow != null) {
                        saveadWindow.dismiss();
                        saveadWindow = null;
                    }
                    if (onSaveAdNativeItemListener != null) {
                        onSaveAdNativeItemListener.onBackClicked();
                    }
                    // The item listener hears about every tap, but the progress listener only when
                    // the bar had reached 100.
                    if (progressListener != null && pb_save.getProgress() == 100) {
                        progressListener.onBackClicked();
                    }
                } catch (Exception e) {
                    ;
                }

            }
        });
    }

    public void setViewBackAdNative(viewBackAdNative viewBackAdNative) {
        this.viewBackAdNative = viewBackAdNative;
    }

    public void show(viewSaveAdNative.onSaveprogressCallBack progressListener) {
        try {
            this.progressListener = progressListener;
            this.ly_delete.setVisibility(INVISIBLE);
            this.pb_save.setProgress(0);
            this.tv_save_title.setText(this.mContext.getResources().getString(R.string.ad_title_saveing));
            // A timer and popup from an earlier show are stopped and dismissed first, so repeated
            // calls do not stack timers or windows.
            if (this.timer != null) {
                this.timer.cancel();
                this.timer = null;
            }
            if (this.saveadWindow != null) {
                this.saveadWindow.dismiss();
                this.saveadWindow = null;
            }

            this.saveadWindow = new PopupWindow(this);
            this.saveadWindow.setWidth(-1);
            this.saveadWindow.setHeight(-1);
            this.saveadWindow.setContentView(this.ly_root);
            this.saveadWindow.setBackgroundDrawable(new ColorDrawable(-2013265920));
            this.saveadWindow.setOutsideTouchable(false);
            this.saveadWindow.setFocusable(true);
            this.saveadWindow.showAtLocation(this.ly_maincontainer, 17, 0, 0);
            this.timer = new Timer();
            // The first tick comes after 20 ms, then one every 30 ms on the Timer's own thread.
            // The 90th tick lands at about 20 + 89 × 30 = 2690 ms.
            this.timer.schedule(new TimerTask() {
                public void run() {
                    if (saveadWindow != null && saveadWindow.isShowing()) {
                        ++progressTimer;
                        updateProgress();
                    } else {
                        // Once the popup is dismissed, the next tick stops the timer.
                        timer.cancel();
                    }

                }
            }, 20L, 30L);
            // Without a loaded back ad, the ad area is hidden and only the progress shows.
            if (this.viewBackAdNative == null || !this.viewBackAdNative.ismBackNativeLoaded()) {
                this.ly_save_ad_native_container.setVisibility(GONE);
            } else {
                view_native_layout vnative_layout = this.viewBackAdNative.getVnative_layout_back();
                // The ad view is detached from its current parent first, because a view can have
                // only one parent and addView would otherwise throw.
                FrameLayout parant = (FrameLayout) vnative_layout.getParent();
                if (parant != null) {
                    parant.removeView(vnative_layout);
                }

                this.ly_save_ad_native_container.addView(vnative_layout);
                this.ly_save_ad_native_container.setVisibility(VISIBLE);
            }

        } catch (Exception e) {
            ;
        }

    }

    public void setProgressReal(int pro) {
        this.progressReal = pro;
    }

    public void updateProgress() {
        // The timer drives progress up to 90, after that only the real progress moves it on
        int progress = 0;
        // Example: at tick 50 progress is 50. At tick 120 with progressReal 60 it stays at 90.
        // With progressReal 100 it becomes 100 and the finish steps below run.
        if (this.progressTimer <= 90) {
            progress = this.progressTimer;
        } else if (this.progressReal > 90) {
            progress = this.progressReal;
        } else {
            progress = 90;
        }

        Log.i("ottoprogress", "progressReal:" + this.progressReal + "  progressTimer:" + this.progressTimer + "  progress:" + progress);
        // Copied to a final local so the UI-thread runnable can read it.
        final int finalProgress = progress;
        ((Activity) this.mContext).runOnUiThread(new Runnable() {
            public void run() {
                pb_save.setProgress(finalProgress);
                tv_progress.setText(finalProgress + "%");
                // Cancelling stops new ticks, and the counters go back to 0 so the timed progress
                // starts over on a later show.
                if (finalProgress >= 100) {
                    timer.cancel();
                    progressReal = 0;
                    progressTimer = 0;
                    tv_progress.setText("100%");
                    tv_save_title.setText(mContext.getResources().getString(R.string.ad_title_saved));
                    ly_delete.setVisibility(VISIBLE);
                    lyDeleteAnimate(-ScreenInfoUtil.dpToPx(mContext, 60.0F), 0.0F);
                    if (progressListener != null) {
                        // onSaving is called only here, with a value of 100 or more, not on each
                        // step.
                        progressListener.onSaving(finalProgress);
                    }
                }

            }
        });
    }

    public boolean ismSaveNativeLoaded() {
        // False when no back ad view was set.
        return this.viewBackAdNative != null ? this.viewBackAdNative.ismBackNativeLoaded() : false;
    }

    public interface onSaveprogressCallBack {
        void onSaving(int progress);

        void onBackClicked();
    }

    public interface onSaveAdNativeItemListener {
        void onBackClicked();

        void onAdLoaded();
    }

    private void lyDeleteAnimate(float from, float to) {
        // Called with -60 dp and 0, the close button drops into place while growing from 70% to
        // full size, all over 200 ms.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(this.ly_delete, "translationY", new float[]{from, to});
        ObjectAnimator sx = ObjectAnimator.ofFloat(this.ly_delete, "scaleX", new float[]{0.7F, 1.0F});
        ObjectAnimator sy = ObjectAnimator.ofFloat(this.ly_delete, "scaleY", new float[]{0.7F, 1.0F});
        AnimatorSet s = new AnimatorSet();
        s.setDuration(200L);
        s.setInterpolator(new LinearInterpolator());
        s.playTogether(new Animator[]{translationY, sx, sy});
        s.start();
    }
}
