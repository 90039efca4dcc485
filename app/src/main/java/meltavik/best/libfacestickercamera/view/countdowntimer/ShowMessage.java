package meltavik.best.libfacestickercamera.view.countdowntimer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * A short message in the middle of the camera screen (flash mode, countdown mode, the seconds left
 * of a countdown). setMessage gives the text with its fade-in and visible times in milliseconds;
 * show displays it, after which it fades out by itself.
 */
public class ShowMessage extends TextView {

    private int fadeInMillis = 500;
    private int showMillis = 1000;

    public ShowMessage(Context context) {
        super(context);
    }

    public ShowMessage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowMessage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMessage(String message, int fadeInMillis, int showMillis) {
        setText(message);
        this.fadeInMillis = fadeInMillis;
        this.showMillis = showMillis;
    }

    /**
     * A countdown second is shown right away and stays until the next one replaces it.
     */
    public void setCountdownText(String text) {
        setText(text);
        this.fadeInMillis = 0;
        this.showMillis = 1000;
    }

    public void show() {
        clearAnimation();
        setVisibility(View.VISIBLE);
        AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
        fadeIn.setDuration(fadeInMillis);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                postDelayed(hideTask, showMillis);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        removeCallbacks(hideTask);
        startAnimation(fadeIn);
    }

    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };
}
