/*
 * Chooses, for each ad unit, between a queued level interstitial and a plain AdMob interstitial.
 * The choice is a percentage draw against a remote-config rate. It is saved in preferences with
 * the time it was made and reused until it is older than the window, so one unit keeps getting the
 * same kind of ad across calls.
 */
package com.belnonex.photo.camera.pro.ad.levelpart.LevelAdFactory;

import android.content.Context;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Date;
import java.util.Random;

import org.obvivex.lib.util.PreferencesUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class AdMobLevelAdCreator {
	public static IInterstitialLevelAd creatNewIInterstitalLevelAd(
			Context context, String unitId) {
		// A null or empty unit id never reaches the preference lookup and always gets the regular
		// ad.
		if (unitId == null || unitId.length() <= 0 || !getLevelmode(unitId, context)) {
			return new RegularAdmobIntAd(context);
		}
		return new LevelAdmobIntAd(context, unitId);
	}
	
	private static boolean getLevelmode(String unitID, Context context){
		boolean result = false;
		boolean usemode;
		String value = PreferencesUtil.get(context, "lens_levelpartad", unitID);
		if (value!=null && value.length()>0) {
			long currentTime = new Date().getTime();
			long lastTime = Long.parseLong(value);
			long diff = currentTime - lastTime;
			// 1800000*10 is 18,000,000 ms, which is five hours; a draw saved at time 0 is reused
			// until the clock passes 18,000,000.
			if (diff > 1800000*10){
				//30min*10
				usemode = getUseLevelMode();
				PreferencesUtil.put(context, "lens_levelpartad", unitID, ""+currentTime);
				PreferencesUtil.put(context, "lens_levelpartad", unitID+"_mode", ""+usemode);
				result = usemode;
			}
			else{
				value = PreferencesUtil.get(context, "lens_levelpartad", unitID+"_mode");
				result = Boolean.parseBoolean(value);
			}
		}
		else{
			usemode = getUseLevelMode();
			long currentTime = new Date().getTime();
			PreferencesUtil.put(context, "lens_levelpartad", unitID, ""+currentTime);
			PreferencesUtil.put(context, "lens_levelpartad", unitID+"_mode", ""+usemode);
			result = usemode;
		}
		return result;
	}
	
	private static boolean getUseLevelMode()
	{
        String jsonContent = FirebaseRemoteConfig.getInstance().getString("new_prettymakeup_ad_inte_am_levelpart_info");
        boolean result = false;
        try {
			JSONObject object = new JSONObject(jsonContent);
			String rate = object.optString("uselevelmode");
			// Only an all-digit rate counts. With rate 30, draws 1 to 30 of 1..100 give true,
			// about 30% of the time; 0 never gives true and 100 always does. A missing rate or
			// malformed JSON leaves the result false.
			if (rate.matches("^\\d+$")){
				int curRate = Integer.parseInt(rate);
				Random random = new Random();
				int ramdom = random.nextInt(100)+1;
				if (ramdom<=curRate){
					result = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        return result;
	}
}
