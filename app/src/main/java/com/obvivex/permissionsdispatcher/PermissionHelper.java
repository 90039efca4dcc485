package com.obvivex.permissionsdispatcher;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Checks and requests one set of runtime permissions for an activity. The request code given with
 * the set is handed back to the callback once every permission of the set is granted.
 */
public class PermissionHelper {
    private final Activity activity;
    private String[] permissions = new String[0];
    private int requestCode;
    private PermissionCallback callback;

    public interface PermissionCallback {
        void onPermissionResult(int code);
    }

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    /** Replaces the set and code chosen before. */
    public void setPermissions(String[] permissions, int requestCode) {
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    public boolean hasPermissions() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void requestPermissions() {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /** Passes the code on only when the answer is for the current set and grants all of it. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode || grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        if (callback != null) {
            callback.onPermissionResult(requestCode);
        }
    }
}
