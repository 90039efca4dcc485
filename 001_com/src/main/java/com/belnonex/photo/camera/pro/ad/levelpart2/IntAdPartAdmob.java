/*
 * Wraps a single AdMob interstitial unit id as an IntAd. loadAd builds the InterstitialAd, then
 * attaches a listener and sends a request on the main thread. Load results set the base flags and
 * go to the load listener. Opened, closed, clicked and impression events go to adOriListener,
 * which stays null until a caller sets it. showAd shows the ad object if one exists, and dispose
 * drops it.
 */
package com.belnonex.photo.camera.pro.ad.levelpart2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class IntAdPartAdmob extends IntAd {

    private Context mContext;

    private String pid;

    public IntAdPartAdmob(Context context, String pid){
        super();
        this.mContext = context;
        this.pid = pid;
        // initallow returns true here, so each instance may load unless setAllowedLoad later turns
        // it off.
        setAllowedLoad(initallow());
    }

    @Override
    public int getShowPriority() {
        return 1;
    }

    public boolean initallow() { //执行该广告需要外部满足条件指定

        return true;

    }

    public void loadAd() {
        // A disallowed load returns without any callback, so a waiting load listener is never
        // told.
        if (!allowedLoad() )return;
        mAmInterstitialAd = new InterstitialAd(mContext);
        mAmInterstitialAd.setAdUnitId(pid);
        // The listener and the request run later on the main looper, so loadAd returns before the
        // request is sent.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                mAmInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        if (adOriListener != null) adOriListener.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        Log.d("partadmob", "intad_part_admob: loadError" + ":" + i);
                        // The flags are only set here and never cleared, so an instance that loads
                        // again can report both failed and loaded.
                        setLoadFailed(true);
                        if (listener != null) {
                            listener.loadFailed();
                        }
                    }

                    @Override
                    public void onAdLeftApplication() {

                    }

                    @Override
                    public void onAdOpened() {
                        Log.d("partadmob", "intad_part_admob: showed");
                        if (adOriListener != null) adOriListener.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        Log.d("partadmob", "intad_part_admob: loaded");
                        setLoadSuccess(true);
                        if (listener != null) {
                            listener.loadSuccess();
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        if (adOriListener != null) adOriListener.onAdClicked();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        if (adOriListener != null) adOriListener.onAdImpression();
                    }
                });
                Log.d("partadmob", "intad_part_admob: request");
                mAmInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }

    /**
     * The given show listener is not called; a show is seen only through adOriListener's
     * onAdOpened.
     */
    public void showAd(onIntAdShowListener listener) {

        if (mAmInterstitialAd != null) {
            if (mAmInterstitialAd != null) mAmInterstitialAd.show();
        }
    }

    /**
     * Only the reference is dropped, so a later showAd does nothing until loadAd creates a new ad.
     */
    public void dispose() {
        if (mAmInterstitialAd != null) mAmInterstitialAd = null;
    }

    public void setOnIntAdLoadListener(onIntAdLoadListener listener) {
        this.listener = listener;
    }

    public String getClassname() {
        return "admob";
    }

    public InterstitialAd mAmInterstitialAd;
}
