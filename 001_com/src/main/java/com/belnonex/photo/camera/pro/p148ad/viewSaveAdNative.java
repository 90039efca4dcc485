/*
 * Shows a full-screen popup with a save progress bar and, when one is loaded, the native ad view
 * taken from a viewBackAdNative. show opens the window and starts a Timer that raises
 * progressTimer every 30 ms and calls updateProgress. updateProgress blends that simulated count
 * with the real progress given through setProgressReal. At 100 % the bar switches to the saved
 * title, reveals and animates the close button and calls onSaving; the close button dismisses the
 * window and notifies the listeners. mContext must be an Activity, since progress updates are
 * posted with runOnUiThread.
 */
package com.belnonex.photo.camera.pro.p148ad;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnonex.photo.camera.beauty.pro.R;

import java.util.Timer;
import java.util.TimerTask;

import org.obvivex.lib.util.ScreenInfoUtil;
import org.obvivex.view.view_native_layout;

public class viewSaveAdNative extends FrameLayout{
    public Context mContext;
    private View ly_root;
    private LinearLayout lyAdContainer;
    private FrameLayout ly_save_ad_native_container;
    private viewBackAdNative viewBackAdNative;
    public PopupWindow saveadWindow;
    private FrameLayout ly_maincontainer;
    public ProgressBar pb_save;
    public TextView tv_progress;
    public TextView tv_save_title;
    public Timer timer;
    /**
     * Real save progress from the caller and the timer's tick count; both are reset to 0 once the
     * bar reaches 100.
     */
    public int progressReal = 0;
    public int progressTimer = 0;
    private static final String TAG ="xlb";

    public onSaveAdNativeItemListener onSaveAdNativeItemListener;
    public View ly_delete;

    public interface onSaveAdNativeItemListener {
        public void onAdLoaded();
        public void onBackClicked();
    }
    public void setOnSaveAdNativeItemListener(onSaveAdNativeItemListener onSaveAdNativeItemListener)
    {
        this.onSaveAdNativeItemListener = onSaveAdNativeItemListener;
    }

    /**
     * ll is the parent view the popup is shown over; any exception from building the view is
     * swallowed.
     */
    public viewSaveAdNative(Context context, FrameLayout ll){
        super(context);
        this.ly_maincontainer=ll;
        try {
            initView(context);
        }catch(Exception e){
        }
    }

    private void initView(final Context mConetext) {


        mContext = mConetext;
        //添加原生广告
        ly_root = LayoutInflater.from(mContext).inflate(R.layout.view_save_window,this,false);
        lyAdContainer = (LinearLayout) ly_root.findViewById(R.id.ly_ad_container);
        ly_save_ad_native_container = (FrameLayout) ly_root.findViewById(R.id.ly_back_ad_container);
        pb_save = (ProgressBar) ly_root.findViewById(R.id.pb_save);
        tv_progress = (TextView) ly_root.findViewById(R.id.tv_save_progress);
        tv_save_title = (TextView) ly_root.findViewById(R.id.tv_save_title);
        ly_delete = (View) ly_root.findViewById(R.id.btn_giftad_delete);


        // The close button is hidden by show and revealed by updateProgress at 100; clicking it
        // dismisses the popup first.
        ly_delete.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    if (saveadWindow != null) {
                        saveadWindow.dismiss();
                        saveadWindow = null;
                    }
                    if (onSaveAdNativeItemListener != null) {
                        onSaveAdNativeItemListener.onBackClicked();
                    }
                    if (progressListener != null)
                    {
                        // progressListener hears the back click only when the bar is full, while
                        // onSaveAdNativeItemListener hears every click.
                        if(pb_save.getProgress()==100)
                            progressListener.onBackClicked();
                    }
                }catch(Exception e){}
            }

        });




    }

    public void setViewBackAdNative(viewBackAdNative viewadNative) {
        this.viewBackAdNative = viewadNative;
    }


    public onSaveprogressCallBack progressListener;
    public void show(onSaveprogressCallBack pListener) {
      try{
            this.progressListener = pListener;
          ly_delete.setVisibility(View.INVISIBLE);
          pb_save.setProgress(0);
          tv_save_title.setText(mContext.getResources().getString(R.string.ad_title_saveing));
          // A previous timer and window are torn down first, so a repeat call does not leave two
          // timers or two popups.
          if(timer!=null)
          {
              timer.cancel();
              timer=null;
          }
          if (saveadWindow != null) {
              saveadWindow.dismiss();
              saveadWindow = null;
          }
          saveadWindow = new PopupWindow(this);
          saveadWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
          saveadWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
          saveadWindow.setContentView(ly_root);
          saveadWindow.setBackgroundDrawable(new ColorDrawable(0x88000000));
          saveadWindow.setOutsideTouchable(false);
          saveadWindow.setFocusable(true);
          saveadWindow.showAtLocation(ly_maincontainer, Gravity.CENTER, 0, 0);
          timer= new Timer();
          // The first tick comes after 20 ms, then one every 30 ms on the Timer's own thread.
          // progressTimer passes 90 on the 91st tick, about 20 + 90 × 30 = 2720 ms after show.
          timer.schedule(new TimerTask() {
              @Override
              public void run() {
                  if (saveadWindow != null) {
                      if (saveadWindow.isShowing()) {
                          // advance the simulated progress while the window is shown
                          progressTimer++;
                          updateProgress();
                          return;
                      }
                  }
                  // Once the window is dismissed or cleared, the next tick stops the timer.
                  timer.cancel();
              }
          }, 20, 30);

          if (viewBackAdNative != null && viewBackAdNative.ismBackNativeLoaded()) {

              view_native_layout vnative_layout =viewBackAdNative.getVnative_layout_back();
              // The ad view is removed from its current parent first, since a view can have only
              // one parent and addView would throw otherwise.
              FrameLayout pt = (FrameLayout) vnative_layout.getParent();
              if (pt != null) {
                  pt.removeView(vnative_layout);
              }
              ly_save_ad_native_container.addView(vnative_layout);
              ly_save_ad_native_container.setVisibility(View.VISIBLE);
          } else {
              ly_save_ad_native_container.setVisibility(View.GONE);
          }

      }catch( Exception e){

         }
    }
    public void setProgressReal(int progress){
        this.progressReal =progress;


    }
    /**
     * Up to 90 the shown value is progressTimer alone. Past 90 it is progressReal if that is above
     * 90, else it is held at 90. With progressTimer 95, a progressReal of 40 shows 90 and a
     * progressReal of 100 shows 100. The bar therefore completes only after the caller reports 100
     * or more and the timer has passed 90.
     */
    public void updateProgress(){
        int progress = progressTimer;
        if (progressTimer >90)
        {
            if(progressReal>90)
            {
                progress = progressReal;
            }
            else
            {
                progress = 90;
            }
        }
        Log.i("lucaprogress", "progressReal:"+progressReal+"  progressTimer:"+progressTimer+"  progress:"+ progress);
        final int progressFresh = progress;
        ((Activity)mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pb_save.setProgress(progressFresh);
                tv_progress.setText(progressFresh+"%");
                // Reaching 100 stops the timer and resets both counters, so a later show starts
                // from 0.
                if(progressFresh>=100){
                    timer.cancel();
                    progressReal =0;
                    progressTimer = 0;
                    tv_progress.setText("100%");
                    tv_save_title.setText(mContext.getResources().getString(R.string.ad_title_saved));
                    ly_delete.setVisibility(View.VISIBLE);
                    // Slides the close button down from 60 dp above into place.
                    lyDeleteAnimate(-ScreenInfoUtil.dip2px(mContext, 60), 0);
                    if (progressListener != null)
                        progressListener.onSaving(progressFresh);
                }

            }
        });


    }

    /**
     * True only when a viewBackAdNative is set and reports its native ad loaded.
     */
    public boolean ismSaveNativeLoaded() {
        if(viewBackAdNative!=null)
        return viewBackAdNative.ismBackNativeLoaded();
        else return false;
    }

    public interface onSaveprogressCallBack {

        public void onSaving(int progress);
        public void onBackClicked();
    }

    /**
     * Moves the view along Y from from to to while scaling it from 0.7 to full size, all at once
     * over 200 ms at a constant rate.
     */
    public void lyDeleteAnimate(float from, float to) {

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(ly_delete, "translationY", from, to);
        ObjectAnimator animatorlx = ObjectAnimator.ofFloat(ly_delete, "scaleX", (float) 0.7, (float) 1.0);
        ObjectAnimator animatorly = ObjectAnimator.ofFloat(ly_delete, "scaleY", (float) 0.7, (float) 1.0);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(200);


        set.setInterpolator(new LinearInterpolator());
        set.playTogether(animator1,animatorlx,animatorly);
        set.start();
    }
}
