/*
 * Runs a waterfall of interstitial loads for one placement name. The constructor takes the
 * weighted id list from LevelAdIdsBuild and makes one AdMob source per id, in list order. loadAd
 * tries the sources one at a time, each with its own timeout, and this object acts as their load
 * listener. A failure moves on to the next source. A success ends the chain and hands the caller's
 * AdListener to the loaded source for display events. showAd works once per instance.
 */
package com.belnonex.photo.camera.pro.ad.levelpart;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InterstitalAdQueueload implements IntAd.onIntAdLoadListener, IntAd.onIntAdShowListener {
    private IntAd cIntAd;
    private String partname;
    private Context mContext;
    private List<IntAd> partAdList = new ArrayList();
    private int loadindex = 0;
    private boolean isInterstitialAdShowed;
    private static final String TAG = "viewInterstitalAd";
    private boolean isLoaded = false;
    private boolean isLoading = false;
    private AdListener adListener;

    public InterstitalAdQueueload(String partname, Context mContext) {
        this.partname = partname;
        this.mContext = mContext;
        this.setupPartADlist();
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    private void setupPartADlist() {
        this.isInterstitialAdShowed = false;
        LevelAdIdsBuild ab = LevelAdIdsBuild.creatLevelAdisBuild(this.mContext, this.partname);
        List<LevelAdIdsBuild.IdsInfo> plist = ab.getIdlist();
        // With no config or a zero total rate, plist is null and the list stays empty, so loadAd
        // never starts a request.
        if(plist != null && plist.size() > 0) {
            Iterator iterator = plist.iterator();

            while(iterator.hasNext()) {
                LevelAdIdsBuild.IdsInfo idinfo = (LevelAdIdsBuild.IdsInfo)iterator.next();
                IntAdPartAdmob ad = new IntAdPartAdmob(this.mContext, idinfo.getId());
                if(ad.allowedLoad()) {
                    this.partAdList.add(ad);
                }
            }

        }
    }

    // Loads the ads of the list one after another until one succeeds
    public void loadAd() {
        // Once an ad has been shown, further loads are ignored, so each instance serves a single
        // show.
        if(this.isInterstitialAdShowed) {
            ;
        } else {
            if(this.loadindex < this.partAdList.size()) {
                // The previous source is detached before dispose, so its pending timeout or a late
                // callback can no longer reach this queue.
                if(this.cIntAd != null) {
                    this.cIntAd.setOnIntAdLoadListener((IntAd.onIntAdLoadListener)null);
                    this.cIntAd.dispose();
                }

                this.cIntAd = (IntAd)this.partAdList.get(this.loadindex);
                // The index moves on before the load starts, so loadFailed can compare it with the
                // list size to tell whether this was the last source.
                ++this.loadindex;
                if(this.cIntAd.allowedLoad()) {
                    this.cIntAd.setOnIntAdLoadListener(this);
                    this.isLoading = true;
                    this.cIntAd.loadAd();
                    this.cIntAd.setupTimeOut();
                } else {
                    this.loadAd();
                }

            }
        }
    }

    public void dispose() {
        Iterator iterator = this.partAdList.iterator();

        while(iterator.hasNext()) {
            IntAd ia = (IntAd)iterator.next();
            if(ia != null) {
                ia.setOnIntAdLoadListener((IntAd.onIntAdLoadListener)null);
                ia.dispose();
            }
        }

    }

    public void loadFailed() {
        // Clearing the listener drops whichever of the timeout or the real failure arrives second,
        // so one source is counted as failed only once.
        this.cIntAd.setOnIntAdLoadListener(null);
        this.isLoading = false;
        // Example with three sources: after the third fails, loadindex is 3, equal to the size, so
        // the caller gets onAdFailedToLoad and the loadAd call below does nothing.
        if (this.loadindex >= this.partAdList.size()) {
            if (this.adListener != null) {
                this.adListener.onAdFailedToLoad(9);
            }
        }
        this.loadAd();
    }

    public void loadSuccess() {
        this.cIntAd.setOnIntAdLoadListener(null);
        this.isLoaded = true;
        this.isLoading = false;
        if (this.adListener != null) {
            this.adListener.onAdLoaded();
        }
        // From here on, the loaded source forwards open, close, click and impression events to the
        // caller's listener.
        this.cIntAd.setAdOriListener(this.adListener);
    }

    public void showAd() {
        // loadAd must have set cIntAd before this is called.
        if(!this.isInterstitialAdShowed) {
            this.cIntAd.showAd(this);
            this.isInterstitialAdShowed = true;
        }
    }

    public void showFailed() {
    }

    public void showSuccess() {
    }

    public boolean isLoaded() {
        return this.isLoaded;
    }

    public boolean isLoading() {
        return this.isLoading;
    }

    public boolean isInterstitialAdShowed() {
        return this.isInterstitialAdShowed;
    }

    public interface loadSuccessListener {
        void onloadSuccess();
    }
}
