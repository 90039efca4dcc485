/*
 * Wraps one AdMob interstitial for a single ad unit id. loadAd builds a fresh InterstitialAd, then
 * attaches a listener and requests an ad on the main thread. Load results set the inherited flags
 * and go to the load listener. Open, close, click and impression events go to adOriListener when
 * one is set. Loading is always allowed here, so the queue that creates these keeps every
 * instance.
 */
package com.belnonex.photo.camera.pro.ad.levelpart;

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
    private InterstitialAd mAmInterstitialAd;

    public IntAdPartAdmob(Context mContext, String pid) {
        this.mContext = mContext;
        this.pid = pid;
        this.setAllowedLoad(this.initallow());
    }

    public void loadAd() {
        if(this.allowedLoad()) {
            // Each call replaces any earlier instance, so a second load drops the reference to the
            // first ad.
            this.mAmInterstitialAd = new InterstitialAd(this.mContext);
            this.mAmInterstitialAd.setAdUnitId(this.pid);
            (new Handler(Looper.getMainLooper())).post(new Runnable() {
                public void run() {
                    mAmInterstitialAd.setAdListener(new AdListener() {
                        public void onAdFailedToLoad(int i) {
                            Log.d("partadmob", "intad_part_admob: loadError:" + i);
                            // The flag is set before the listener runs, so a listener that reads
                            // isLoadFailed already sees true.
                            IntAdPartAdmob.this.setLoadFailed(true);
                            if(IntAdPartAdmob.this.listener != null) {
                                IntAdPartAdmob.this.listener.loadFailed();
                            }

                        }

                        public void onAdOpened() {
                            Log.d("partadmob", "intad_part_admob: showed");
                            // adOriListener stays null until a caller sets it; the queue sets it
                            // only after a successful load.
                            if (IntAdPartAdmob.this.adOriListener != null) {
                                IntAdPartAdmob.this.adOriListener.onAdOpened();
                            }
                        }

                        public void onAdLoaded() {
                            Log.d("partadmob", "intad_part_admob: loaded");
                            IntAdPartAdmob.this.setLoadSuccess(true);
                            if(IntAdPartAdmob.this.listener != null) {
                                IntAdPartAdmob.this.listener.loadSuccess();
                            }
                        }

                        public void onAdClosed() {
                            if (IntAdPartAdmob.this.adOriListener != null) {
                                IntAdPartAdmob.this.adOriListener.onAdClosed();
                            }
                        }

                        public void onAdLeftApplication() {
                        }

                        @Override
                        public void onAdClicked() {
                            super.onAdClicked();

                            if (IntAdPartAdmob.this.adOriListener != null) {
                                IntAdPartAdmob.this.adOriListener.onAdClicked();
                            }
                        }

                        @Override
                        public void onAdImpression() {
                            super.onAdImpression();

                            if (IntAdPartAdmob.this.adOriListener != null) {
                                IntAdPartAdmob.this.adOriListener.onAdImpression();
                            }
                        }
                    });
                    Log.d("partadmob", "intad_part_admob: request");
                    mAmInterstitialAd.loadAd((new AdRequest.Builder()).build());
                }
            });
        }
    }

    public void showAd(IntAd.onIntAdShowListener onIntAdShowListener) {
        // If loadAd has not yet created an instance, the call does nothing.
        if(this.mAmInterstitialAd != null) {
            this.mAmInterstitialAd.show();
        }
    }

    public void dispose() {
        // Only the reference is dropped; the flags set by earlier loads keep their values.
        if(this.mAmInterstitialAd != null) {
            this.mAmInterstitialAd = null;
        }
    }

    public void setOnIntAdLoadListener(IntAd.onIntAdLoadListener onIntAdLoadListener) {
        this.listener = onIntAdLoadListener;
    }

    public String getClassname() {
        return "admob";
    }

    public int getShowPriority() {
        return 1;
    }

    /**
     * Always true, so the constructor marks every instance as allowed to load.
     */
    public boolean initallow() {
        return true;
    }
}
