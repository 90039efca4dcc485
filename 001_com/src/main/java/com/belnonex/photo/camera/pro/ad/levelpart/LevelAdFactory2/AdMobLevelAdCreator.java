/*
 * Chooses the interstitial ad wrapper for an ad unit id: a blank id gets the regular wrapper, and
 * otherwise a level-mode decision picks between the level and regular wrappers. getLevelmode
 * reuses a decision stored in preferences under the id (a timestamp) and under the id plus
 * "_mode". Only when that stored decision is missing or stale does it draw a new one from
 * getUseLevelMode and store it with the current time.
 */
package com.belnonex.photo.camera.pro.ad.levelpart.LevelAdFactory2;

import android.content.Context;

import com.belnonex.photo.camera.pro.ad.levelpart.LevelAdFactory.IInterstitialLevelAd;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Date;
import java.util.Random;

import org.obvivex.lib.util.PreferencesUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class AdMobLevelAdCreator {
    public AdMobLevelAdCreator() {
    }

    /**
     * A null or empty id yields a wrapper with no unit id set, so the caller must set one before
     * loading.
     */
    public static IInterstitialLevelAd creatNewIInterstitalLevelAd(Context context,String s){
        if(s == null || s.length() <= 0){
            return new RegularAdmobIntAd(context);
        }else{
            //是level ad id
            if(getLevelmode(s,context)){
                return new LevelAdmobIntAd(context,s);
            }else{
                return new RegularAdmobIntAd(context);
            }
        }
    }

    private static boolean getLevelmode(String s,Context context) {

        String s_timetamp_s = PreferencesUtil.getString(context,"lens_levelpartad",s);

        if(s_timetamp_s != null && s_timetamp_s.length() > 0){
            // 缓存5小时内有效
            if((new Date().getTime() - Long.parseLong(s_timetamp_s)) <= 18000000L){
                return Boolean.parseBoolean(PreferencesUtil.getString(context,"lens_levelpartad",s + "_mode"));
            }
        }

        boolean levelMode = getUseLevelMode();

        //数据写到缓存里面
        PreferencesUtil.putString(context,"lens_levelpartad",s,new Date().getTime()+"");
        PreferencesUtil.putString(context,"lens_levelpartad",s + "_mode",levelMode+"");


        return levelMode;
    }

    private static boolean getUseLevelMode() {
        try {
            JSONObject jsonObject = new JSONObject(FirebaseRemoteConfig.getInstance().getString("new_prettymakeup_ad_inte_am_levelpart_info"));
            String useLevelModeS = jsonObject.optString("uselevelmode");
            // Only plain digits pass, so "30" returns true for draws 1 to 30 out of 1 to 100,
            // while "-5", text or a missing key give false.
            if(useLevelModeS != null && useLevelModeS.matches("^\\d+$")){
                //随机生成1-100的数字，然后和这个值进行比较
                int big = new Random().nextInt(100)+1;

                return big <= Integer.parseInt(useLevelModeS);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return false;

    }
}
