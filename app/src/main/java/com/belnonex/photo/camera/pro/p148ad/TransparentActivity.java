package com.belnonex.photo.camera.pro.p148ad;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * An empty, see-through screen started when an interstitial opens, so that closing the ad comes
 * back to a cover over the app; the first touch removes it.
 */
public class TransparentActivity extends Activity {
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            finish();
        }
        return true;
    }
}
