package com.belnonex.photo.camera.pro.config;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

// 设置拉取数据完成后的监听器
final class CompleteListener implements OnCompleteListener<Void> {

    final com.google.firebase.remoteconfig.FirebaseRemoteConfig config;

    CompleteListener(com.google.firebase.remoteconfig.FirebaseRemoteConfig config) {
        this.config = config;
    }

    public void onComplete(Task<Void> task) {
        // Only a successful task reaches config.activateFetched(); a failed or cancelled fetch leaves config
        // untouched.
        if (task.isSuccessful()) {
            config.activateFetched();
        }
    }
}
