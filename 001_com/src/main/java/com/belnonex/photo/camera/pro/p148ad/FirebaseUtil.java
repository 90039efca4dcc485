package com.belnonex.photo.camera.pro.p148ad;

import android.content.Context;

import com.obvivex.libbeautycommon.p088h.LocalPurchaseManager;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnonex.photo.camera.pro.PrettyMakeupApplication;

import java.util.Calendar;

import org.obvivex.lib.util.PreferencesUtil;

public class FirebaseUtil {


    /**
     * Buying ad removal always wins; isReserved comes next. Otherwise it is a random hit against
     * the percentage stored under rateKey.
     */
    public static boolean shouldShowAD(String rateKey) {
        if (LocalPurchaseManager.noAd) {//购买了去广告就不显示广告
            return false;
        }
        if (PrettyMakeupApplication.isReserved) {
            return true;
        }

        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        String adRate = mFirebaseRemoteConfig.getString(rateKey);

        boolean showAd = SysConfig.isADshow(100, adRate);

        if (showAd) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds daily pacing on top of the rate; the call counter counts only calls that passed the
     * rate check.
     */
    public static boolean shouldShowAD(Context context, String rateKey, String timeIntervalKey, String timesKey) {
        if (LocalPurchaseManager.noAd) {//购买了去广告就不显示广告
            return false;
        }
        if (PrettyMakeupApplication.isReserved) {
            return true;
        }
        //获取remoteConfig实例
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        //获取rateKey值 判断是否为0到100 转化为布尔值
        String adRate = mFirebaseRemoteConfig.getString(rateKey);
        //获取timeIntervalKey值 每次显示广告之间的间隔 比如2
        String timeInterval = mFirebaseRemoteConfig.getString(timeIntervalKey);
        //获取广告一天显示timeskey值 方便下一步的计算 比如4
        String times = mFirebaseRemoteConfig.getString(timesKey);
        //判断是否为0到100
        boolean showAd = SysConfig.isADshow(100, adRate);

        //未命中显示概率，直接return
        if (!showAd) {
            return false;
        }

        //按日期记录调用次数
        Calendar ca = Calendar.getInstance();
        // Year, zero-based month and day are joined without separators; the key is only compared
        // for equality with the stored one.
        String loadTime = ca.get(Calendar.YEAR) + "" + ca.get(Calendar.MONTH) + ca.get(Calendar.DAY_OF_MONTH);

        String sp_loadTime = PreferencesUtil.get(context, rateKey, "date");
        String sp_times = PreferencesUtil.get(context, rateKey, "time");

        // With interval "2" and times "4", interval becomes 3. The day's first call stores 1 and
        // shows nothing. Calls 3, 6, 9 and 12 show, and calls from 13 on never show.
        if (times != null && timeInterval != null && sp_loadTime != null && loadTime.equals(sp_loadTime)) {
            //今天已有记录，次数+1
            int temp = Integer.parseInt(sp_times) + 1;
            int interval = Integer.parseInt(timeInterval) + 1;
            if (temp <= Integer.parseInt(times) * interval) {
                if (temp % interval == 0) {
                    showAd = true;
                } else {
                    showAd = false;
                }
            } else {
                showAd = false;
            }
            // The count is saved whether or not an ad is shown, so skipped calls still advance the
            // pacing.
            PreferencesUtil.save(context, rateKey, "time", temp + "");
        } else {
            //今天首次调用
            PreferencesUtil.save(context, rateKey, "date", loadTime);
            PreferencesUtil.save(context, rateKey, "time", "1");
            showAd = false;
        }

        return showAd;
    }
}
