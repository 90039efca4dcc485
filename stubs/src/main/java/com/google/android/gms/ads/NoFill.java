// Stand-in for Google AdMob (Google Mobile Ads SDK): the no-fill answer shared by the ad stand-ins.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class NoFill {
    private NoFill() {
    }

    /** Runs the failure callback on the main thread later, as a request that found no ad would. */
    static void later(Runnable failure) {
        new Handler(Looper.getMainLooper()).post(failure);
    }
}
