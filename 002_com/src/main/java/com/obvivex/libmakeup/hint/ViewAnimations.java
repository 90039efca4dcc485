/*
 * Slides panels up into view and down out of view with 200 ms translate animations, and can block
 * touches on a wall view while a panel is hidden. hideSlideOutAndBlockTouch installs a
 * touch-swallowing listener on wall and showSlideInAndScroll removes it, so calls to the two pair
 * up on the same wall. The first slide-in ever, as recorded by consumeFirstShowColorBar, plays a
 * demo on a RecyclerView panel: it scrolls to the last item, then 700 ms later scrolls back to the
 * selected position.
 */
package com.obvivex.libmakeup.hint;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.obvivex.libmakeup.adapter.ColorListAdapter2;

import org.obvivex.lib.util.PreferencesUtil;

public class ViewAnimations {

    /**
     * 滑入显示界面，并解除底层View的触摸屏蔽
     */
    public static void showSlideInAndScroll(final View slideIn, View wall) {
        // Clearing the listener undoes the blocker set by hideSlideOutAndBlockTouch.
        wall.setOnTouchListener(null);
        slideIn.setVisibility(View.VISIBLE);
        // Starts one full height below its place and moves up to it; a view not yet laid out has
        // height 0 and appears without sliding.
        TranslateAnimation alphaAnimation = new TranslateAnimation(0, 0, slideIn
                .getHeight(), 0);
        alphaAnimation.setDuration(200);
        slideIn.setAnimation(alphaAnimation);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The flag is consumed before the RecyclerView check, so a first slide-in of any
                // other view type uses up the demo.
                if (consumeFirstShowColorBar(slideIn.getContext())) {
                    if (slideIn instanceof RecyclerView) {
                        final RecyclerView recyclerView = (RecyclerView) slideIn;
                        final RecyclerView.Adapter<?> adapter = recyclerView
                                .getAdapter();
                        // A null adapter throws here. An empty one skips this first scroll.
                        if (adapter.getItemCount() > 0) {
                            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                        }
                        // A Handler built here binds to the thread running the animation callback,
                        // which is the UI thread, so the second scroll also runs there.
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int selectPosition = 0;
                                // Only ColorListAdapter2 reports a selection; any other adapter
                                // scrolls back to position 0.
                                if (adapter instanceof ColorListAdapter2) {
                                    selectPosition = ((ColorListAdapter2) adapter).getSelectedPosition();
                                }
                                recyclerView.smoothScrollToPosition(selectPosition);
                            }
                        }, 700);
                    }
                }
            }
        });
        alphaAnimation.start();
    }
    
    /**
     * Slides in and plays the same one-time demo as showSlideInAndScroll, but leaves any touch
     * blocker on a wall in place.
     */
    public static void showSlideIn(final View slideIn) {
        slideIn.setVisibility(View.VISIBLE);
        TranslateAnimation alphaAnimation = new TranslateAnimation(0, 0, slideIn
                .getHeight(), 0);
        alphaAnimation.setDuration(200);
        slideIn.setAnimation(alphaAnimation);

        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (consumeFirstShowColorBar(slideIn.getContext())) {
                    if (slideIn instanceof RecyclerView) {
                        final RecyclerView recyclerView = (RecyclerView) slideIn;
                        final RecyclerView.Adapter<?> adapter = recyclerView
                                .getAdapter();
                        // A null adapter throws here. An empty one skips this first scroll.
                        if (adapter.getItemCount() > 0) {
                            recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                        }
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int selectPosition = 0;
                                if (adapter instanceof ColorListAdapter2) {
                                    selectPosition = ((ColorListAdapter2) adapter).getSelectedPosition();
                                }
                                recyclerView.smoothScrollToPosition(selectPosition);
                            }
                        }, 700);
                    }
                }
            }
        });
        alphaAnimation.start();
    }
    
    public static void hideSlideOutAndBlockTouch(View slideOut, View wall) {
        wall.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true claims each touch event this listener sees, so wall's own touch
                // handling gets none until showSlideInAndScroll clears the listener.
                return true;
            }
        });
        // INVISIBLE is set before the slide starts; a parent still draws a child that has an
        // animation attached, so the slide-down stays visible.
        slideOut.setVisibility(View.INVISIBLE);
        TranslateAnimation alphaAnimation = new TranslateAnimation(0, 0, 0,
                slideOut.getHeight());
        alphaAnimation.setDuration(200);
        slideOut.setAnimation(alphaAnimation);
        alphaAnimation.start();
    }
    
    
    public static void hideSlideOut(View slideOut) {
    	// Only a visible view is animated, so repeat calls on an already hidden panel do nothing;
    	// hideSlideOutAndBlockTouch has no such check.
    	if(slideOut.getVisibility() == View.VISIBLE){
	        slideOut.setVisibility(View.INVISIBLE);
	        TranslateAnimation alphaAnimation = new TranslateAnimation(0, 0, 0,
	                slideOut.getHeight());
	        alphaAnimation.setDuration(200);
	        slideOut.setAnimation(alphaAnimation);
	        alphaAnimation.start();
    	}
    }


    private static boolean consumeFirstShowColorBar(Context context) {
        // Returns true only on the first call ever: the missing key is written at once, so every
        // later call, from either slide-in method, returns false.
        if (PreferencesUtil.get(context, "makeup_launch_times", "first_show_color_bar") == null) { 
        	PreferencesUtil.put(context, "makeup_launch_times", "first_show_color_bar", "has_show_color_bar");
            return true;
        }
        return false;
    }
}
