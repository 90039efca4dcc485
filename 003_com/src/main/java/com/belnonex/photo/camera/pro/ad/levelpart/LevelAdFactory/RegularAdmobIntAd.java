package com.belnonex.photo.camera.pro.ad.levelpart.LevelAdFactory;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Thin pass-through to a plain AdMob InterstitialAd; each interface call goes straight to the SDK
 * object.
 */
public class RegularAdmobIntAd implements IInterstitialLevelAd{
	private InterstitialAd mInterstitialAd;
	
	/**
	 * No unit id is set here, and the factory passes only the context, so callers must call
	 * setAdUnitId before loadAd.
	 */
	public RegularAdmobIntAd(Context context){
		mInterstitialAd = new InterstitialAd(context);
	}

	@Override
	public void setAdUnitId(String unitId) {
		mInterstitialAd.setAdUnitId(unitId);
	}

	@Override
	public void setAdListener(AdListener listener) {
		mInterstitialAd.setAdListener(listener);
	}

	@Override
	public void loadAd(AdRequest request) {
		mInterstitialAd.loadAd(request);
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
		mInterstitialAd.show();
	}

	/**
	 * False marks the non-level path, so callers can branch on which wrapper the factory returned.
	 */
	@Override
	public boolean isLeveleAd() {
		return false;
	}

}
