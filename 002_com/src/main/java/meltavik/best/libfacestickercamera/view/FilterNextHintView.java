/*
 * A one-shot hint overlay. It inflates a layout holding a GifImageView and plays an animated GIF
 * in it. It fades itself in over 500 ms when attached to a window. On the first touch it fades out
 * over 500 ms and removes itself from its parent. Every touch is consumed, so views beneath
 * receive none while the hint is on screen.
 */
package meltavik.best.libfacestickercamera.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import meltavik.best.libfacestickercamera.R;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class FilterNextHintView extends FrameLayout {
    public FilterNextHintView(Context context) {
        super(context);
        init();
    }

    public FilterNextHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_filter_next_hint, this, true);
        GifImageView gifImageView = (GifImageView) this.findViewById(R.id.gif_sticker_hint);
        // If decoding the GIF fails, the exception is printed and the layout still shows, without
        // the animation.
        try {
            GifDrawable gifFromResource = new GifDrawable(this.getResources(),
                    R.drawable.filter_next_hint);
            gifImageView.setImageDrawable(gifFromResource);
            // In the android-gif-drawable library a loop count of 0 means the animation repeats
            // forever.
            gifFromResource.setLoopCount(0);
            gifFromResource.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event, including moves, starts another fade-out. Each of those ends in
        // removeFromParent, which does nothing once the view has already been removed.
        fadeOut(this);
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        fadeIn(this);
    }

    private void fadeIn(View view) {
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        fadeIn.setDuration(500);
        fadeIn.start();
    }

    private void fadeOut(View view) {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
        fadeOut.setDuration(500);
        fadeOut.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Removing on cancel as well as on end keeps a partly faded view from staying in
                // the hierarchy and swallowing touches.
                removeFromParent();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                removeFromParent();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        fadeOut.start();
    }

    private void removeFromParent() {
        ViewParent parent = this.getParent();
        // The instanceof check also covers a null parent, the case after the view has already been
        // removed.
        if (parent instanceof ViewGroup) {
            ViewGroup parentViewGroup = (ViewGroup) parent;
            parentViewGroup.removeView(this);
        }
    }
}
