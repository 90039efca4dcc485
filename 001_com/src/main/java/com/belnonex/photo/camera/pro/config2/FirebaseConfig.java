/*
 * Configures the shared Firebase Remote Config instance: developer mode follows
 * PrettyMakeupApplication.isReserved, and defaults come from the remote_config_defaults XML
 * resource, so getString returns a value before any fetch. The level-ad creator reads its JSON key
 * from this same instance.
 */
package com.belnonex.photo.camera.pro.config2;

import android.app.Activity;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.belnonex.photo.camera.beauty.pro.R;
import com.belnonex.photo.camera.pro.PrettyMakeupApplication;

/**
 * Firebase远程参数配置
 *
 */
public class FirebaseConfig {
    /**
     * 初始化远程参数
     */
    public static void setupRemoteConfig() {
        // Any exception or error during setup is printed and swallowed, so startup continues with
        // whatever settings were applied before the failure.
        try {
            // 获取FirebaseRemoteConfig实例
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // 设置FirebaseRemoteConfig实例的相关参数
            FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(PrettyMakeupApplication.isReserved)//开发者模式
                    .build();
            firebaseRemoteConfig.setConfigSettings(remoteConfigSettings);
            // 设置配置默认值
            firebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 应用参数
     *
     * @param config 远程配置
     */
    public static void applyRemoteConfig(Activity activity, FirebaseRemoteConfig config) {


    }

}
