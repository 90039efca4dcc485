/*
 * Abstract base for one interstitial ad source. Subclasses load, show and dispose the ad, while
 * this class keeps the allowed, loaded and failed flags, the load listener and the pass-through
 * AdListener for show events. A caller sets a load listener, calls loadAd, then calls
 * setupTimeOut. When the timeout expires, mHandler reports loadFailed to whatever load listener is
 * set at that moment.
 */
package com.belnonex.photo.camera.pro.ad.levelpart2;

import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.AdListener;

public abstract class IntAd {



    public abstract void loadAd();

    public abstract void showAd(onIntAdShowListener listener);

    public abstract void dispose();

    public abstract void setOnIntAdLoadListener(onIntAdLoadListener listener);

    public abstract String getClassname();


    public abstract int getShowPriority();

    private boolean allowedLoad;  //设置参数表明该广告的运行状态，默认可能要执行

    public abstract boolean initallow();


    public boolean allowedLoad() {
        return allowedLoad;
    }


    public void setAllowedLoad(boolean allowedLoad) {
        this.allowedLoad = allowedLoad;
    }

    private boolean loadSuccess;

    public boolean isLoadSuccess() {
        return loadSuccess;
    }

    public void setLoadSuccess(boolean loadSuccess) {
        this.loadSuccess = loadSuccess;
    }

    private boolean loadFailed;

    public boolean isLoadFailed() {
        return loadFailed;
    }

    public void setLoadFailed(boolean loadFailed) {
        this.loadFailed = loadFailed;
    }

    protected onIntAdLoadListener listener;
    protected AdListener adOriListener;

    public void setAdOriListener(AdListener listener) {
        this.adOriListener = listener;
    }

    /**
     * Bound to the looper of the thread that creates the object. Any message it gets, whatever its
     * code, counts as a load failure, and nothing happens when the listener has been cleared.
     */
    public Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //广告失败
            if (listener != null) {
                listener.loadFailed();
            }
        }
    };

    /**
     * Sleeps getTimeOutTime() seconds on a new thread, 35 × 1000 = 35000 ms by default, then posts
     * to mHandler; nothing here stops it after a load ends.
     */
    public void setupTimeOut() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(1000 * getTimeOutTime());
                    //计时结束，访问Handler
                    mHandler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Given in seconds; subclasses may override it to change the wait.
     */
    public int getTimeOutTime() {
        return 35;
    }

    public interface onIntAdLoadListener {
        public void loadSuccess();

        public void loadFailed();
    }

    public interface onIntAdShowListener {
        public void showSuccess();
        public void showFailed();
    }
}
