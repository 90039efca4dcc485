/*
 * Shows one-off instructional overlays by inflating a layout into a given ViewGroup, fading it in,
 * and on a tap fading it out and removing it. Whether a hint was shown is kept as a string in
 * preferences: checkFirstLaunchHint and showFirstLaunchThemeHint mark the key before the overlay
 * appears, so a hint counts as shown even if it is never finished. showClickHint makes no such
 * check itself and shows its overlay on every call.
 */
package com.obvivex.libmakeup.p100f;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.belnonex.photo.camera.beauty.pro.R;

import org.obvivex.lib.util.PreferencesUtil;

public class HintUtil {
    /**
     * Returns true once per key in the pretty_makeup store: the first call finds null, writes a
     * marker and returns true; each later call finds the marker and returns false.
     */
    public static boolean checkFirstLaunchHint(Context context, String key) {
        String savedValue = PreferencesUtil.getString(context, "pretty_makeup", key);
        if (savedValue != null) {
            return false;
        }
        PreferencesUtil.putString(context, "pretty_makeup", key, "has_launch");
        return true;
    }

    public static void showClickHint(Context context, final ViewGroup viewGroup, final OnClickListener onClickListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View inflate = inflater.inflate(R.layout.view_click_wig_store_hint, null);
        viewGroup.addView(inflate);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(inflate, "alpha", 0, 1);
        objectAnimator.setDuration(300);
        objectAnimator.start();
        // An empty click listener makes the overlay clickable, so taps on it are consumed instead
        // of reaching views under it; only the iv_wig_store view dismisses it.
        inflate.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        final View btnHisenseClose = inflate.findViewById(R.id.iv_wig_store);
        btnHisenseClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(inflate, "alpha", 1, 0);
                objectAnimator.setDuration(300);
                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Removal waits for the 300 ms fade so the overlay stays visible while
                        // fading; the callback receives a null View, so it must not rely on its
                        // argument.
                        viewGroup.removeView(inflate);
                        if (onClickListener != null) {
                            onClickListener.onClick(null);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        viewGroup.removeView(inflate);
                    }
                });
                objectAnimator.start();
            }
        });
    }

    public static void showFirstLaunchThemeHint(Context context, final ViewGroup viewGroup) {
        String key = "first_launch_theme";
        // Uses the makeup_launch_times store rather than pretty_makeup, so this key is independent
        // of checkFirstLaunchHint.
        String savedValue = PreferencesUtil.getString(context, "makeup_launch_times", key);
        if (savedValue != null) {
            return;
        }
        // Marked before inflating, so the hint shows at most once even if the user leaves before
        // finishing it.
        PreferencesUtil.putString(context, "makeup_launch_times", key, "has_launch");

        final View inflate = LayoutInflater.from(context).inflate(R.layout.view_seekbar_progress_hint, null);
        viewGroup.addView(inflate);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(inflate, "alpha", 0, 1);
        objectAnimator.setDuration(500);
        objectAnimator.start();
        View touchMaskView = inflate.findViewById(R.id.touch_mask_view);
        // Taps go through two steps: the first swaps the progress hint for the trim hint, the
        // second fades the whole overlay out over 500 ms and removes it.
        touchMaskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                View viewToShow = inflate.findViewById(R.id.btn_trim);
                View trimArrowHead = inflate.findViewById(R.id.trim_hint_arrow_head);
                // Either trim view being visible means the first step is done, so this tap
                // dismisses the overlay.
                if (viewToShow.getVisibility() == View.VISIBLE || trimArrowHead.getVisibility() == View.VISIBLE) {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(inflate, "alpha", 1, 0);
                    objectAnimator.setDuration(500);
                    objectAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            viewGroup.removeView(inflate);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            viewGroup.removeView(inflate);
                        }
                    });
                    objectAnimator.start();
                } else {
                    viewToShow.setVisibility(View.VISIBLE);
                    trimArrowHead.setVisibility(View.VISIBLE);
                    inflate.findViewById(R.id.progress).setVisibility(View.INVISIBLE);
                    inflate.findViewById(R.id.progress_arrow_head).setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    public static void showWigAdjustHint(Context context, final ViewGroup viewGroup) {
        // Shows only on the first call for this key; the whole overlay is the tap target that
        // fades it out and removes it.
        if (HintUtil.checkFirstLaunchHint(context, "pretty_makeup_hairstyle_adjust")) {
            final View view = LayoutInflater.from(context).inflate(R.layout.view_wig_adjust_hint, null);
            viewGroup.addView(view);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
            objectAnimator.setDuration(300);
            objectAnimator.start();
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 1, 0);
                    objectAnimator.setDuration(300);
                    objectAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            viewGroup.removeView(view);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                            viewGroup.removeView(view);
                        }
                    });
                    objectAnimator.start();
                }
            });
        }
    }

}
