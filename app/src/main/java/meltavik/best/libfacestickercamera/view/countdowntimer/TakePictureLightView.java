/*
 * A plain white view that, on flash, fades from opaque to clear over 300 ms and then drops out of
 * the layout. Every constructor sets the white background, so the view is white whether it is
 * built in code or from XML. flash does not make the view visible itself, so the caller must show
 * it before each flash.
 */
package meltavik.best.libfacestickercamera.view.countdowntimer;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * The white flash over the preview when a picture is taken.
 */
public class TakePictureLightView extends View {

    public TakePictureLightView(Context context) {
        super(context);
        setBackgroundColor(Color.WHITE);
    }

    public TakePictureLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
    }

    public TakePictureLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.WHITE);
    }

    /**
     * Fades from full white to nothing, then hides the view.
     */
    public void flash() {
        AlphaAnimation fade = new AlphaAnimation(1.0F, 0.0F);
        fade.setDuration(300);
        fade.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without fillAfter, the view returns to full white once the animation ends.
                // Hiding it here stops it from reappearing.
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        startAnimation(fade);
    }
}
