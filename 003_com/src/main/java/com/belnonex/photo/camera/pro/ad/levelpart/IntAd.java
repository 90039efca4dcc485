/*
 * Base for one interstitial ad source: subclasses load and show the ad, while this class keeps the
 * load-state flags, the two listener interfaces and a load timeout. setupTimeOut waits on a
 * background thread and then posts to a handler that reports loadFailed to whatever load listener
 * is set at that moment. A caller must therefore clear the listener once a load ends, or it will
 * also get the late timeout. adOriListener is a separate AdListener that subclasses can forward
 * display events to.
 */
package com.belnonex.photo.camera.pro.ad.levelpart;

import android.os.Handler;
import android.os.Message;

import com.google.android.gms.ads.AdListener;

public abstract class IntAd {
    private boolean loadSuccess;
    private boolean loadFailed;
    private boolean allowedLoad;
    protected onIntAdLoadListener listener;
    protected AdListener adOriListener;

    public boolean allowedLoad() {
        return this.allowedLoad;
    }

    public void setAllowedLoad(boolean allowedLoad) {
        this.allowedLoad = allowedLoad;
    }

    public boolean isLoadSuccess() {
        return this.loadSuccess;
    }

    public void setLoadSuccess(boolean loadSuccess) {
        this.loadSuccess = loadSuccess;
    }

    public boolean isLoadFailed() {
        return this.loadFailed;
    }

    public void setLoadFailed(boolean loadFailed) {
        this.loadFailed = loadFailed;
    }

    public void setupTimeOut() {
        (new Thread(new Runnable() {
            public void run() {
                try {
                    // Waits getTimeOutTime seconds, which is 35 unless a subclass overrides it, so
                    // 35000 ms. An interrupt skips the message and with it the timeout report.
                    Thread.sleep((long)(IntAd.this.getTimeOutTime() * 1000));
                    IntAd.this.mHandler.sendEmptyMessage(0);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        })).start();
    }

    // Reports a load failure once the timeout has passed
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // This runs on the looper of the thread that built the object, and it reads the
            // listener current when the timeout ends, not the one set when it started.
            if(IntAd.this.listener != null) {
                IntAd.this.listener.loadFailed();
            }

        }
    };

    protected int getTimeOutTime() {
        return 35;
    }

    public abstract void setOnIntAdLoadListener(IntAd.onIntAdLoadListener listener);

    public abstract boolean initallow();

    public abstract void loadAd();

    public abstract void showAd(IntAd.onIntAdShowListener listener);

    public abstract void dispose();

    public abstract String getClassname();

    public abstract int getShowPriority();

    public void setAdOriListener(AdListener adOriListener) {
        this.adOriListener = adOriListener;
    }

    public interface onIntAdShowListener {
        void showFailed();

        void showSuccess();
    }

    public interface onIntAdLoadListener {
        void loadFailed();

        void loadSuccess();
    }
}
