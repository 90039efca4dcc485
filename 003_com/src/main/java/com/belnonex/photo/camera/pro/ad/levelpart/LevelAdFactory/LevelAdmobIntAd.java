/*
 * Adapts the queued interstitial loader to the common ad interface; the unit id is fixed when the
 * object is built.
 */
package com.belnonex.photo.camera.pro.ad.levelpart.LevelAdFactory;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.belnonex.photo.camera.pro.ad.levelpart.InterstitalAdQueueload;

public class LevelAdmobIntAd implements IInterstitialLevelAd{

	private InterstitalAdQueueload mInterstitialAd;
	
	public LevelAdmobIntAd(Context context, String unitId) {
		mInterstitialAd = new InterstitalAdQueueload(unitId, context);
	}

	/**
	 * Does nothing, because the unit id was bound when the queue loader was built, so changing it
	 * later has no effect.
	 */
	@Override
	public void setAdUnitId(String unitId) {
		//EMPTY implementation
	}

	@Override
	public void setAdListener(AdListener listener) {
		mInterstitialAd.setAdListener(listener);
	}

	/**
	 * The request argument is dropped, since the queue loader's loadAd takes no request.
	 */
	@Override
	public void loadAd(AdRequest request) {
		mInterstitialAd.loadAd();
	}

	@Override
	public boolean isLoaded() {
		return mInterstitialAd.isLoaded();
	}

	@Override
	public boolean isLoading() {
		return mInterstitialAd.isLoading();
	}
	
	@Override
	public void show() {
		mInterstitialAd.showAd();
	}

	@Override
	public boolean isLeveleAd() {
		return true;
	}
}
