/*
 * Loads one native ad through a view_admob_native_view helper and later binds it into a
 * UnifiedNativeAdView that the caller supplies. loadAd starts the request, and its success
 * callback stores the helper's UnifiedNativeAd in nativeAd before notifying the registered
 * onFbAdManagerLoadLintener. showAd does nothing while nativeAd is still null, so it is meant to
 * run after that notification. Register the listener before calling loadAd, because onSuccess
 * reads mLintener only at the moment it fires.
 */
package com.belnonex.photo.camera.pro.ad;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.belnonex.photo.camera.pro.view.view_admob_native_view;
import com.umeng.analytics.MobclickAgent;

import org.obvivex.libnativemanager.NatvieAdManagerInterface;
import org.obvivex.libnativemanager.NatvieAdLoadSuccessListener;

public class ADMobAdManager
{
    private static final String TAG = "fbadmanager";

    /**
     * Set only by the load success callback, so it stays null until a load succeeds; while null,
     * showAd binds nothing and dispose skips destroy.
     */
    UnifiedNativeAd nativeAd;
    private Context mContext;

    private String pid;
    private onFbAdManagerLoadLintener mLintener;

    public ADMobAdManager(Context context, String pid)
    {
        this.mContext = context;
        this.pid = pid;
    }

    public void loadAd()
    {
        // The helper is built with the application context and the HOMETOP state. It is a local
        // variable, so after loadAd returns only the anonymous listener still references it.
        final view_admob_native_view fbNatvieManagerInterface = new view_admob_native_view(mContext.getApplicationContext(), pid, NatvieAdManagerInterface.ADState.HOMETOP);
        fbNatvieManagerInterface.setNativeAdLoadSuccessListener(new NatvieAdLoadSuccessListener() {
            @Override
            public void onSuccess()
            {
                // Any exception from getNativeAd or from the listener is swallowed here, so a
                // failed fetch leaves nativeAd at its previous value, which is null on a first
                // load.
                try {
                    nativeAd = fbNatvieManagerInterface.getNativeAd();
                    if (mLintener != null) {
                        mLintener.onAdLoaded();
                        Log.i(TAG, "fb onSuccess");
                    }
                } catch (Exception e)
                {

                }

            }

            @Override
            public void onFail() {
                Log.i(TAG, "fb onFail");
            }

            public void onClick(String s) {

                // A click on the ad only reports an analytics event through MobclickAgent, using
                // the manager's stored context.
                MobclickAgent.onEvent(mContext,"A_Gallery_Native_Click_Admob");
            }


        });
        fbNatvieManagerInterface.loadAd();
    }

    public void onClick(String s) {

    }

    /**
     * Each slot is filled only when the ad has that asset and the caller passed the matching view.
     * For example, a null title leaves the headline view unset while the icon and button are still
     * bound.
     */
    public void showAd(Context context, ImageView ivAdIcon,
                       View loadingBack, TextView title,TextView sonTitle,
                       View chart,ViewGroup frag, UnifiedNativeAdView unifiedAdView, TextView ivBtn) {
        if (nativeAd != null) {
            final UnifiedNativeAd unifiedNativeAd = nativeAd;
            if (unifiedNativeAd.getHeadline() != null && title != null) {
                title.setText(unifiedNativeAd.getHeadline());
                unifiedAdView.setHeadlineView(title);
            }

            if (unifiedNativeAd.getIcon() != null && ivAdIcon != null) {
                ivAdIcon.setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                unifiedAdView.setIconView(ivAdIcon);
            }

            //按钮
            if (ivBtn != null&&unifiedNativeAd.getCallToAction()!=null) {
                ivBtn.setText(unifiedNativeAd.getCallToAction());
                unifiedAdView.setCallToActionView(ivBtn);

            }


            // Runs after the headline, icon and call-to-action views are assigned, so the ad is
            // attached to whichever of those views were set above.
            unifiedAdView.setNativeAd(unifiedNativeAd);
        }
    }
    public void dispose() {
        // Guard for a manager whose load never succeeded; nativeAd is null in that case.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * Replaces any earlier listener; passing null means a later successful load notifies nobody.
     */
    public void setOnFbAdManagerLoadLintener(onFbAdManagerLoadLintener lintener) {
        this.mLintener = lintener;
    }

    public interface onFbAdManagerLoadLintener {
        void onAdLoaded();
    }
}
