/*
 * Loads one placement's interstitial by trying its AdMob units in order until one loads. The
 * constructor takes the id list that LevelAdIdsBuild picks at random from remote config. loadAd
 * starts the unit at loadindex and advances, and loadFailed moves on to the next unit. loadSuccess
 * marks the queue loaded and hands adListener to the winning unit for its show events, and showAd
 * shows that unit once.
 */
package com.belnonex.photo.camera.pro.ad.levelpart2;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

import java.util.ArrayList;
import java.util.List;

public class InterstitalAdQueueload implements IntAd.onIntAdLoadListener, IntAd.onIntAdShowListener {

	private static final String TAG = "viewInterstitalAd";
	
	private String partname;
	
	private boolean isLoaded = false;
	
	private boolean isLoading = false;
	
	private boolean isInterstitialAdShowed;
	
	private List<IntAd> partAdList = new ArrayList<IntAd>();

	private int loadindex = 0;
	
	private IntAd cIntAd;
	
	private Context mContext;
	
	public InterstitalAdQueueload(String intAdName,Context context){

		this.partname = intAdName;
		this.mContext = context;
		setupPartADlist();
	}



	private AdListener adListener;

	public void setAdListener(AdListener list){
		this.adListener = list;
	}
	/**
	 * A null list, from no config or no positive rate, leaves partAdList empty, so loadAd never
	 * starts anything.
	 */
	private void setupPartADlist(){
		isInterstitialAdShowed = false;
		LevelAdIdsBuild build = LevelAdIdsBuild.creatLevelAdisBuild(mContext, partname);
		List<LevelAdIdsBuild.IdsInfo> liList = build.getIdlist();
		if(liList!=null&&liList.size()>0){
			for (LevelAdIdsBuild.IdsInfo info : liList){
				IntAdPartAdmob admob = new IntAdPartAdmob(mContext, info.getId());
				if(admob.allowedLoad()){
					partAdList.add(admob);
				}
			}
		}
	}

	//广告请求序列
	public void loadAd() {
		if(isInterstitialAdShowed){
			return;
		}
		// loadindex is never reset, so each instance runs through its units just once.
		if(loadindex>=partAdList.size()) return;
		// The previous unit is detached before the next starts, so its late callbacks, such as its
		// timeout, cannot reach this queue.
		if(cIntAd!=null){
			cIntAd.setOnIntAdLoadListener(null);
			cIntAd.dispose();
		}
		cIntAd = partAdList.get(loadindex);
		loadindex++;
		if (cIntAd.allowedLoad() ){
			cIntAd.setOnIntAdLoadListener(this);
			isLoading =true;
			cIntAd.loadAd();
			cIntAd.setupTimeOut();
		}else {
			loadAd();
		}
	}

	public void dispose(){
		for(IntAd item : partAdList){
			if(item!=null) {
				item.setOnIntAdLoadListener(null);
				item.dispose();
			}
		}
	}
	
	@Override
	public void loadFailed() {
		cIntAd.setOnIntAdLoadListener(null);
		isLoading  = false;
		// With three units, the third failure leaves loadindex at 3. The caller then gets
		// onAdFailedToLoad(9), and the following loadAd returns at once.
		if(loadindex>=partAdList.size()) {
			if(adListener!=null) adListener.onAdFailedToLoad(9);
		}
		loadAd();
	}

	@Override
	public void loadSuccess() {
		// Detaching here keeps the unit's still-running 35 s timeout from reporting a failure
		// after this success.
		cIntAd.setOnIntAdLoadListener(null);
		isLoaded  = true;
		isLoading = false;
		if (adListener != null) {
			adListener.onAdLoaded();
		}
		cIntAd.setAdOriListener(adListener);
	}

	public void showAd() {
		// The flag makes the show happen at most once per instance and also stops any later
		// loadAd.
		if(!isInterstitialAdShowed ){
			cIntAd.showAd(this);
			isInterstitialAdShowed = true;
		}
	}

	public boolean isLoaded() {
		return isLoaded;
	}

	public boolean isLoading() {
		return isLoading;
	}

	public boolean isInterstitialAdShowed() {
		return isInterstitialAdShowed;
	}

	@Override
	public void showSuccess() {

	}

	@Override
	public void showFailed() {

	}

	public interface loadSuccessListener{
		void onloadSuccess();
	}

}
