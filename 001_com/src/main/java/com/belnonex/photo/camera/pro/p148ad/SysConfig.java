/*
 * Static helpers for the ad and image setup: ad unit ids, a percentage draw that decides whether
 * an ad is shown, screen-width checks, red-dot state kept in preferences, and a target image edge
 * length chosen from a quality string and the memory flags on PrettyMakeupApplication.
 */
package com.belnonex.photo.camera.pro.p148ad;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.belnonex.photo.camera.pro.PrettyMakeupApplication;

import java.util.Random;

import org.obvivex.lib.util.PreferencesUtil;
import org.obvivex.lib.util.ScreenInfoUtil;

/**
 * set loading config
 * 
 *
 */
public class SysConfig {
	/**
	 * Fallback edge length when no quality word matches, and the normal-memory result for high.
	 */
	static final int onLoad_Resolution = 960;
	public static boolean isLocal;
	public static boolean isShowAd;
	public static final String saved_folder = "Xsplash";
	/**
	 * Ad unit ids passed to the ad SDKs; some placements share the same value.
	 */
	public static final String download_ad_fb = "000000000000000_000000000000002";
	public static final String download_ad_admob = "ca-app-pub-0000000000000000/0000000010";
	public static final String gallery_ad_fb = "000000000000000_000000000000002";
	public static final String gallery_ad_admob = "ca-app-pub-0000000000000000/0000000010";
	public static final String back_save_ad_fb = "000000000000000_000000000000001";
	public static final String back_save_ad_admob = "ca-app-pub-0000000000000000/0000000009";
	public static final String share_ad_fb = "000000000000000_000000000000001";
	public static final String share_ad_mob = "ca-app-pub-0000000000000000/0000000009";

	/**
	 * Keys under which initRedPoint and clickRedPoint keep a clicked marker.
	 */
	public static final String redpoint_sharetop = "rp_sharetop";
	public final static String redpoint_hometop = "rp_hometop_gift";
	public static final String batmobi_ad_interstitial_makeup = "00000_00000";
	public static final String admob_ad_interstitial_trigger = "ca-app-pub-0000000000000000/0000000006";
	public static final String admob_ad_interstitial_download = "ca-app-pub-0000000000000000/0000000003";
	public static final String admob_ad_interstitial_back_save = "ca-app-pub-0000000000000000/0000000001";
	public static final String admob_ad_interstitial_launch_page = "ca-app-pub-0000000000000000/0000000005";
	public static final String admob_ad_interstitial_camera_preview = "ca-app-pub-0000000000000000/0000000002";
	public static final String admob_ad_interstitial_hairstyle_lock = "ca-app-pub-0000000000000000/0000000004";
	public static final String admob_ad_video_store = "ca-app-pub-0000000000000000/0000000007";
	public static final String admob_ad_video_store_test = "ca-app-pub-0000000000000000/0000000008";

	
	/**
	 * Matches substrings in the order high, middle, lower, so a string containing both words, such
	 * as "highmiddle", takes the high branch. Low memory is checked before high memory; for
	 * example "middle" on a high-memory device gives 960.
	 */
	public static int getImageQuality(String quality) {
		if(quality.contains("high")) {
			if(PrettyMakeupApplication.isLowMemory)	return 860;
			else if(PrettyMakeupApplication.isHighMemory)	return 1280;
			else return onLoad_Resolution;
		}
		if(quality.contains("middle")) {
			if(PrettyMakeupApplication.isLowMemory)	return 600;
			else if(PrettyMakeupApplication.isHighMemory)	return 960;
			else return 800;
		}
		if(quality.contains("lower")) {
			if(PrettyMakeupApplication.isLowMemory)	return 480;
			else if(PrettyMakeupApplication.isHighMemory)	return 800;
			else return 612;
		}
		return onLoad_Resolution;
	}

	/**
	 * Unless ignore is true, on SDK 18 and up the size depends on the memory class alone and
	 * quality is not read. Otherwise quality must match exactly, and high on low memory (800) and
	 * lower on high memory (720) differ from the one-argument version.
	 */
	public static int getImageQuality(String quality, boolean ignore) {
		if(getAndroidSDKVersion() >= 18 && !ignore) {
			ActivityManager am = ((ActivityManager) PrettyMakeupApplication.getAppContext().getSystemService(Context.ACTIVITY_SERVICE));
			int memoryClass = am.getMemoryClass();
			if(memoryClass <= 48) return 800;
			
			// 按内存等级估算可用像素数，取边长并限制在2000以内
			float maxNumPixels = memoryClass * 0.036f / 6 * 1000000;
			return (int) (Math.sqrt(maxNumPixels) > 2000 ? 2000 : Math.sqrt(maxNumPixels));
		}
		
		if(quality.equals("high")) {
			if(PrettyMakeupApplication.isLowMemory)	return 800;
			else if(PrettyMakeupApplication.isHighMemory)	return 1280;
			else return onLoad_Resolution;
		}
		if(quality.equals("middle")) {
			if(PrettyMakeupApplication.isLowMemory)	return 600;
			else if(PrettyMakeupApplication.isHighMemory)	return 960;
			else return 800;
		}
		if(quality.equals("lower")) {
			if(PrettyMakeupApplication.isLowMemory)	return 480;
			else if(PrettyMakeupApplication.isHighMemory)	return 720;
			else return 612;
		}
		return onLoad_Resolution;
	}
	
	/**
	 * Build.VERSION.SDK holds the API level as a string; if it doesn't parse, 0 is returned, which
	 * sends getImageQuality to the quality-string branch.
	 */
	public static int getAndroidSDKVersion(){
		int version = 0;
		try {
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
			return 0;
		}
		return version;
	}
	
	/**
	 * 根据物理屏幕识别是否为平板模式
	 * @param context
	 * @return
	 */
	public static boolean isPadScreenMode(Context context) {
		// A screen 800 dp or wider counts as a tablet.
		if(ScreenInfoUtil.getScreenWidthDp(context) >= 800) return true;
		else return false;
	}
	public static boolean isShowAd(Context context) {
		int min = ScreenInfoUtil.getScreenWidthDp(context);
		// Strictly wider than 480 dp; exactly 480 returns false.
		if(min > 480)
			return true;
		else
			return false;
	}
	/**
	 * Draws from 1 to range inclusive and passes when the draw is at most target, so the chance is
	 * target/range: with range 100 and target 25, draws 1 to 25 pass. A target of 0 never passes,
	 * and a target of range or more always does; range must be positive or nextInt throws.
	 */
	public static Boolean isADshow(int range, int target){
		Random random = new Random();
		int temp = random.nextInt(range)+1;
		return Boolean.valueOf(temp <= target);
	}
	public static Boolean isADshow(int range, String rate){
		if (rate == null) {
			return false;
		}
		// Only plain digit strings get through; "50%", "-5" and " 50" all return false. A digit
		// string too large for an int makes parseInt throw.
		if(!rate.matches("^\\d+$")){
			return false;
		}
		Random random = new Random();
		int temp = random.nextInt(range)+1;
		int target = Integer.parseInt(rate);
		return Boolean.valueOf(temp <= target);
	}
	
	public static void initRedPoint(Context context, View rpView, String point_key) {
		// Any stored value means the dot was clicked; INVISIBLE hides it but keeps its layout
		// space.
		if(PreferencesUtil.get(context, "redpoint_manager", point_key) != null) {//点击过
			rpView.setVisibility(View.INVISIBLE);
		} else {
			rpView.setVisibility(View.VISIBLE);
		}
	}
	
	public static void clickRedPoint(Context context, View rpView, String point_key) {
		// Stores the marker that makes later initRedPoint calls hide this dot.
		PreferencesUtil.save(context, "redpoint_manager", point_key, "clicked");
		rpView.setVisibility(View.INVISIBLE);
	}
}
