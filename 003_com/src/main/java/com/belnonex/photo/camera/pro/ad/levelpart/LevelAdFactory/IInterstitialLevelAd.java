package com.belnonex.photo.camera.pro.ad.levelpart.LevelAdFactory;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Defines the basic interface for a interstital Ad.
 */
public interface IInterstitialLevelAd 
{
	/**
     * Sets the ad unit ID
     *
     */
	public void setAdUnitId(String unitId);
	
	/**
     * Sets an AdListener for this interstitial so you can be notified of ad events.
     *
     */
	public void setAdListener(AdListener listener);
	
	/**
     * <p>Loads an interstitial to prepare it for showing.
     * 
     */
	public void loadAd(AdRequest request);
	
	/**
     * Returns {@code true} if an interstitial has successfully loaded.
     *
     * @return {@code true} if an interstitial has successfully loaded.
     */
	public boolean isLoaded();
	
	/**
     * Returns {@code true} if an interstitial is currently loading, i.e.
     * {@code loadAd()} was called
     *
     * @return {@code true} if an interstitial is currently loading.
     */
	public boolean isLoading();
	
	/**
     * Shows the loaded interstitial.
     */
	public void show();
	
	/**
     * Returns whether this is a level interstitial ad
     */
	public boolean isLeveleAd();
	
}
