/*
 * Fades an Android view's opacity with an AlphaAnimation built from the given range, duration and
 * repeat settings; blink is a looping preset.
 */
package meltavik.best.libfacestickercamera.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AlphaAnimationHelper {

    public static void blink(View view){
        // Repeat count -1 equals Animation.INFINITE; with REVERSE, each one-second fade out is
        // followed by a fade back in, with no end.
        animateAlpha(view, 1.0f, 0.0f, 1000, Animation.REVERSE, -1);
    }

    public static void animateAlpha(View view, float from, float to, long duration, int repeatMode, int repeatC) {
        final AlphaAnimation alphaAniimation = new AlphaAnimation(from, to);
        alphaAniimation.setDuration(duration);
        alphaAniimation.setRepeatMode(repeatMode);
        alphaAniimation.setRepeatCount(repeatC);
        view.startAnimation(alphaAniimation);
    }

}
