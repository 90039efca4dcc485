/*
 * Slides a color bar view up into place or down out of sight with 200 ms translate animations,
 * optionally blocking touches on a second view while the bar is hidden. The first time a bar
 * finishes sliding in, as recorded in preferences by isFirstShowColorBar, a RecyclerView bar is
 * scrolled to its last item and, 700 ms later, back to the adapter's selected position.
 * slideOutColorBar installs the touch block that slideInColorBarUnblock removes, so those two are
 * used as a pair.
 */
package com.obvivex.libmakeup.p100f;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.obvivex.libmakeup.adapter.ColorListAdapter2;

import org.obvivex.lib.util.PreferencesUtil;

public class ColorBarAnimHelper {

    public static void slideInColorBarUnblock(final View v, View touchBlockView) {
        // Clearing the listener undoes the touch-swallowing one set by slideOutColorBar.
        touchBlockView.setOnTouchListener(null);
        v.setVisibility(View.VISIBLE);
        // Starts one view height below its laid-out place and ends there; a view not yet measured
        // has height 0 and so appears without movement.
        TranslateAnimation ta = new TranslateAnimation(0, 0, v.getHeight(), 0);
        ta.setDuration(200);
        v.setAnimation(ta);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // isFirstShowColorBar records the flag as it checks it, so the scroll demo below
                // runs at most once across all calls of both slide-in methods.
                if (!isFirstShowColorBar(v.getContext())) {
                    return;
                }

                if (v instanceof RecyclerView) {
                    final RecyclerView recyclerView = (RecyclerView) v;
                    final RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter.getItemCount() > 0) {
                        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                    }

                    // The delay lets the smooth scroll to the end run before scrolling back; an
                    // adapter that is not a ColorListAdapter2 returns to position 0.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.smoothScrollToPosition(adapter instanceof ColorListAdapter2 ? ((ColorListAdapter2) adapter).getSelectedPosition() : 0);
                        }
                    }, 700);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ta.start();
    }


    /**
     * Same as slideInColorBarUnblock, but leaves any touch listener on other views as it is.
     */
    public static void slideInColorBar(final View v) {
        v.setVisibility(View.VISIBLE);
        TranslateAnimation ta = new TranslateAnimation(0, 0, v.getHeight(), 0);
        ta.setDuration(200);
        v.setAnimation(ta);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!isFirstShowColorBar(v.getContext())) {
                    return;
                }

                if (v instanceof RecyclerView) {
                    final RecyclerView recyclerView = (RecyclerView) v;
                    final RecyclerView.Adapter adapter = recyclerView.getAdapter();
                    if (adapter.getItemCount() > 0) {
                        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                    }

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.smoothScrollToPosition(adapter instanceof ColorListAdapter2 ? ((ColorListAdapter2) adapter).getSelectedPosition() : 0);
                        }
                    }, 700);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ta.start();
    }

    public static void slideOutColorBar(View v, View touchBlockView) {

        // Returning true consumes every touch on the blocking view until slideInColorBarUnblock
        // clears this listener.
        touchBlockView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The view is marked invisible at once, and the animation attached below moves it from its
        // place down by its own height.
        v.setVisibility(View.INVISIBLE);
        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, v.getHeight());
        ta.setDuration(200);
        v.setAnimation(ta);
        ta.start();
    }

    public static void slideOutColorBarIfVisible(View v) {
        // Only a visible bar is animated, so calling this again on a hidden bar does nothing.
        if (v.getVisibility() == View.VISIBLE) {
            v.setVisibility(View.INVISIBLE);
            TranslateAnimation ta = new TranslateAnimation(0, 0, 0, v.getHeight());
            ta.setDuration(200);
            v.setAnimation(ta);
            ta.start();
        }
    }

    /**
     * Returns true only when no value is stored under the key in the makeup_launch_times store,
     * and writes one before returning, so every later call returns false.
     */
    public static boolean isFirstShowColorBar(Context context) {
        String key = "first_show_color_bar";
        String savedValue = PreferencesUtil.getString(context, "makeup_launch_times", key);
        if (savedValue != null) {
            return false;
        }
        PreferencesUtil.putString(context, "makeup_launch_times", key, "has_show_color_bar");
        return true;
    }
}
