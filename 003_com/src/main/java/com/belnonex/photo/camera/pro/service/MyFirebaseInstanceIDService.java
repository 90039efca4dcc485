/*
 * Handles Firebase instance ID token refreshes: onTokenRefresh reads the current token from
 * FirebaseInstanceId, logs it at debug level under a fixed tag, and passes it on to
 * sendRegistrationToServer.
 */
package com.belnonex.photo.camera.pro.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyFirebaseIIDService", "Refreshed token: " + refreshedToken);
        sendRegistrationToServer(refreshedToken);
    }
 
    private void sendRegistrationToServer(String token) {
        // Add custom implementation, as needed.
    }
}
