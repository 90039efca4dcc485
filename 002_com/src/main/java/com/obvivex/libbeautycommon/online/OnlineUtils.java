/*
 * Static helpers for the material store. One builds the material list request URL from the app and
 * function names plus locale and device details. Another reports whether Wi-Fi or mobile data is
 * connected or connecting, and getVersionName reads the app's version name from PackageManager.
 * OnlineResourceLoader runs the connectivity check before calling the URL builder.
 */
package com.obvivex.libbeautycommon.online;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class OnlineUtils {

    private static Class pluginClass;
    private static Class serviceClass;
    private static Class wrapperClass;
    private static Class handlerClass;

    public static boolean networkAvailable;

    public OnlineUtils() {
    }

    /**
     * Builds the query from the base path with app_name and fun_name. It then adds a language
     * code, statue=1, a country code, the raw country and language names, a fixed version_name and
     * the platform. It ends with the model without spaces, Build.SERIAL and the Android release,
     * joining every parameter with a double ampersand.
     */
    public static String buildMaterialUrl(String appName, String funName, Context context) {
        String sourceUrl1 = com.obvivex.libbeautycommon.online.MaterialStoreHost.get() + "/material_src/public/material_all_func?app_name=" + appName + "&&fun_name=" + funName + "&&language=";
        String sourceUrl2 = com.obvivex.libbeautycommon.online.MaterialStoreHost.get() + "/material_src/public/material_all_func?app_name=" + appName + "&&fun_name=" + funName + "&&language=";
        String sourceUrl3 = com.obvivex.libbeautycommon.online.MaterialStoreHost.get() + "/material_src/public/material_all_func?app_name=" + appName + "&&fun_name=" + funName + "&&language=";
        String sourceUrl4 = com.obvivex.libbeautycommon.online.MaterialStoreHost.get() + "/material_src/public/material_all_func?app_name=" + appName + "&&fun_name=" + funName + "&&language=";
        String sourceUrl5 = com.obvivex.libbeautycommon.online.MaterialStoreHost.get() + "/material_src/public/material_all_func?app_name=" + appName + "&&fun_name=" + funName + "&&language=";

        List<String> uls = new ArrayList<String>();
        uls.add(sourceUrl1);
        uls.add(sourceUrl2);
        uls.add(sourceUrl3);
        uls.add(sourceUrl4);
        uls.add(sourceUrl5);
        // nextInt(size) already yields 0..size-1, so num2 equals num; all five candidates are
        // concatenated from the same parts.
        int num = new Random().nextInt(uls.size());
        int num2 = num >= uls.size() ? 0 : num;
        String url = uls.get(num2);
        String url2;
        // Language code: zh with CN appends 1, zh with TW appends 2, other Chinese regions such as
        // HK append nothing, and every non-Chinese language appends 0, so en_US gives language=0.
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String ct = locale.getCountry();
        // The country is lowercased before comparing, so CN and cn match; a locale with no country
        // gives an empty code and falls to country_code 0.
        String code = ct.toLowerCase();
        if ("zh".equals(language)) {
            if ("cn".equals(code)) {
                url2 = url + "1";
            } else if ("tw".equals(code)) {
                url2 = url + "2";
            } else {
                url2 = url;
            }
        } else {
            url2 = url + "0";
        }
        url2 += "&&statue=1";
        String countryCode = "&&country_code=";
        // country_code is 1 for cn, 2 for hk, mo, tw, th, my, sg, id, ph, jp, kp and in, and 0
        // otherwise; zh_TW therefore yields language=2 and country_code=2.
        if (code.equals("cn")) {
            countryCode += "1";
        } else if (code.equals("hk") || code.equals("mo") || code.equals("tw")) {
            countryCode += "2";
        } else if (code.equals("th") || code.equals("my") || code.equals("sg")) {
            countryCode += "2";
        } else if (code.equals("id") || code.equals("ph") || code.equals("jp")) {
            countryCode += "2";
        } else if (code.equals("kp") || code.equals("in")) {
            countryCode += "2";
        } else {
            countryCode += "0";
        }
        url2 += countryCode;

        url2 += "&&country_name=" + code;

        url2 += "&&language_name=" + language;

        url2 += "&&version_name=6.0.1";
        url2 += "&&plat_type=android";

        // All spaces are removed from the model name; other characters are appended as they are.
        String model = android.os.Build.MODEL.replaceAll(" ", "");
        url2 += "&&phone_model=" + model;

        int version = Build.VERSION.SDK_INT;
        // Build.SERIAL exists from API level 9; its value is sent under the phone_sdk_version key.
        if (version >= 9) {
            String serial = android.os.Build.SERIAL;
            url2 += "&&phone_sdk_version=" + serial;
        }
        String release = Build.VERSION.RELEASE;
        url2 += "&&phone_sys_version=" + release;
        return url2;
    }


    /**
     * Returns the app's versionName, or an empty string when the package lookup throws
     * NameNotFoundException.
     */
    private static String getVersionName(Context context) {
        String version = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns false for a null context or a missing ConnectivityManager. Otherwise it returns true
     * if either the Wi-Fi network (type 1) or the mobile network (type 0) is connected or
     * connecting. No other network types are checked.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) return false;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            boolean wifiNetwork;
            NetworkInfo mobNetInfo;
            NetworkInfo wifiNetInfo = connectivity.getNetworkInfo(1);
            mobNetInfo = connectivity.getNetworkInfo(0);
            boolean mobNetwork;
            if (wifiNetInfo != null) {
                wifiNetwork = wifiNetInfo.isConnectedOrConnecting();
            } else {
                wifiNetwork = false;
            }

            if (mobNetInfo != null) {
                mobNetwork = mobNetInfo.isConnectedOrConnecting();
            } else {
                mobNetwork = false;
            }
            if (wifiNetwork | mobNetwork) {
                return true;
            } else {
                return false;
            }
        }
    }
}
