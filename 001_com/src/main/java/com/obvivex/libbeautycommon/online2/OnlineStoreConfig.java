/*
 * Builds the query URL for the online material request from the device locale and build
 * properties, and checks whether Wi-Fi or mobile data is connected. OnlineResLoader calls
 * isNetworkAvailable before buildRequestUrl and fetches the resulting URL.
 */
package com.obvivex.libbeautycommon.online2;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class OnlineStoreConfig {

	public static boolean enabled;

	@SuppressWarnings("rawtypes")
	private static Class cacheClassA = null;

	@SuppressWarnings("rawtypes")
	private static Class cacheClassB = null;

	@SuppressWarnings("rawtypes")
	private static Class cacheClassC = null;

	@SuppressWarnings("rawtypes")
	private static Class cacheClassD = null;

	// 生成请求Url
	public static String buildRequestUrl(String app_name, String fun_name,
			Context ctx) {
		// Each candidate is the MaterialStoreHost.get() base plus the material path, app_name and
		// fun_name, ending in an open language= value.
		String url1 = com.obvivex.libbeautycommon.online.MaterialStoreHost.get() + "/material_src/public/material_all_func?app_name="
				+ app_name + "&&fun_name=" + fun_name + "&&language=";
		String url2 = com.obvivex.libbeautycommon.online.MaterialStoreHost.get() + "/material_src/public/material_all_func?app_name="
				+ app_name + "&&fun_name=" + fun_name + "&&language=";
		String url3 = com.obvivex.libbeautycommon.online.MaterialStoreHost.get() + "/material_src/public/material_all_func?app_name="
				+ app_name + "&&fun_name=" + fun_name + "&&language=";
		String url4 = com.obvivex.libbeautycommon.online.MaterialStoreHost.get() + "/material_src/public/material_all_func?app_name="
				+ app_name + "&&fun_name=" + fun_name + "&&language=";
		String url5 = com.obvivex.libbeautycommon.online.MaterialStoreHost.get() + "/material_src/public/material_all_func?app_name="
				+ app_name + "&&fun_name=" + fun_name + "&&language=";

		List<String> valueList = new ArrayList<String>();
		valueList.add(url1);
		valueList.add(url2);
		valueList.add(url3);
		valueList.add(url4);
		valueList.add(url5);

		int keyPos = new Random().nextInt(valueList.size());
		if (keyPos >= valueList.size()) {
			keyPos = 0;
		}

		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		String countryCode = locale.getCountry().toLowerCase();

		// The language value is 1 for zh with country cn, 2 for zh with tw and 0 for any non-zh
		// language. zh with another country, such as hk, appends nothing and leaves language=
		// empty.
		String requestUrl = valueList.get(keyPos);
		if (language.equals("zh")) {
			if (countryCode.equals("cn")) {
				requestUrl += "1"; // 中国大陆
			} else if (countryCode.equals("tw")) {
				requestUrl += "2"; // 台湾
			}
		} else {
			requestUrl += "0";
		}

		requestUrl += "&&statue=1";

		// country_code is 1 for cn; 2 for hk, mo, tw, th, my, sg, id, ph, jp, kp and in; 0 for all
		// others, including an empty country. For example, en_US gives
		// language=0&&statue=1&&country_code=0&&country_name=us&&language_name=en.
		if (countryCode.equals("cn")) {
			requestUrl += "&&country_code=1"; // 中国大陆
		} else if (countryCode.equals("hk") || countryCode.equals("mo")
				|| countryCode.equals("tw")) {
			requestUrl += "&&country_code=2"; // 香港澳门台湾
		} else if (countryCode.equals("th") || countryCode.equals("my")
				|| countryCode.equals("sg") || countryCode.equals("id")
				|| countryCode.equals("ph")) {
			requestUrl += "&&country_code=2"; // 东南亚
		} else if (countryCode.equals("jp") || countryCode.equals("kp")) {
			requestUrl += "&&country_code=2";
		} else if (countryCode.equals("in")) {
			requestUrl += "&&country_code=2"; // 印度
		} else {
			requestUrl += "&&country_code=0"; // 其他国外
		}
		requestUrl += "&&country_name=" + countryCode;
		requestUrl += "&&language_name=" + language;

		// version_name is a fixed literal, not read from the installed package.
		requestUrl += "&&version_name=" + "6.0.1";
		requestUrl += "&&plat_type=" + "android";
		// Spaces are removed from the model string, so a model reported as A B is sent as AB.
		requestUrl += "&&phone_model="
				+ android.os.Build.MODEL.replaceAll(" ", "");
		// The phone_sdk_version parameter carries Build.SERIAL, and it is added only on API level
		// 9 or newer.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD)
			requestUrl += "&&phone_sdk_version=" + android.os.Build.SERIAL;
		requestUrl += "&&phone_sys_version=" + android.os.Build.VERSION.RELEASE;

		return requestUrl;

	}

	// 获取当前应用版本
	@SuppressWarnings("unused")
	private static String getAppVersionName(Context context) {
		// Returns the installed versionName, or an empty string if the package manager cannot find
		// this package.
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	// 是否有网络
	public static boolean isNetworkAvailable(Context context) {
		// A null context or a missing ConnectivityManager counts as offline.
		if (context == null) {
			return false;
		}
		ConnectivityManager cManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cManager == null) {
			return false;
		}
		// 获取WIFI网络的连接情况
		NetworkInfo wifiInfo = cManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// 获取移动网络连接的信息
		NetworkInfo dataInfo = cManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// 只要有其中一个网络连接是可用的，那么就是说可以手机可以联入网络的
		// isConnectedOrConnecting() 网络是否已经连接
		boolean connResult = false;
		// Only the Wi-Fi and mobile types are queried. Either one being connected or still
		// connecting counts as available, and a null NetworkInfo for a type counts as not
		// connected.
		connResult |= (dataInfo != null) ? dataInfo.isConnectedOrConnecting()
				: false;
		connResult |= (wifiInfo != null) ? wifiInfo.isConnectedOrConnecting()
				: false;
		return connResult;
	}
}
