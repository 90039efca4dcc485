/*
 * Sets up Firebase Remote Config with in-app defaults and a developer-mode flag, then fetches
 * remote values and activates them once the fetch succeeds. initRemoteConfig must run before
 * fetchConfig, because fetchConfig reads the developer-mode setting back from the instance it is
 * given to pick a cache window. Every failure, including any Throwable, is printed or dropped so
 * that config problems never reach the caller.
 */
package com.belnonex.photo.camera.pro.config;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.belnonex.photo.camera.pro.PrettyMakeupApplication;
import com.sg.bribevo.R;

public class RemoteConfigUtils {
    public static void initRemoteConfig() {
        try {
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            // Developer mode follows PrettyMakeupApplication.isReserved. fetchConfig reads this
            // setting back to decide its cache expiration.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(PrettyMakeupApplication.isReserved).build();
            firebaseRemoteConfig.setConfigSettings(configSettings);
            // Defaults come from an XML resource, so values can be read before any fetch has
            // completed.
            firebaseRemoteConfig.setDefaults(R.xml.firebase_remote_config_defaults);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static void fetchConfig(Activity activity, final FirebaseRemoteConfig mFirebaseRemoteConfig) {
        // A fetch may be served from cache for 3600 seconds; developer mode lowers this to 0 so
        // each call goes to the server.
        long cacheExpiration = 3600; // 1 hour in seconds.
        try {
            if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
                cacheExpiration = 0;
            }
            Task<Void> fetchConfigTask = mFirebaseRemoteConfig.fetch(cacheExpiration);
            // This overload binds the listener to the activity, so the listener is dropped when
            // that activity stops.
            fetchConfigTask.addOnCompleteListener(activity, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    try {
                        if (task.isSuccessful()) {
                            // Fetched values only take effect once activated; after a failed fetch
                            // the values active before stay in use.
                            mFirebaseRemoteConfig.activateFetched();
                        }
                    } catch (Exception e) {

                    } catch (Throwable ex) {

                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }
}
