/*
 * Shows overlay hints on top of a parent ViewGroup. Each hint inflates a layout, adds it to parent
 * and fades it in; a tap fades it out and then removes it. Flags stored through PreferencesUtil
 * make the launch and wig-adjust hints appear only while their key is absent, while the wig-store
 * hint is shown on every call. These methods touch views, so they belong on the UI thread.
 */
package com.obvivex.libmakeup.hint;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.obvivex.libmakeup.R;

import org.obvivex.lib.util.PreferencesUtil;

public class HintViews {

	/**
	 * Returns true only the first time a key is seen in the pretty_makeup store: the missing value
	 * is replaced by a marker at once, so later calls find it and return false.
	 */
	public static boolean shouldShowOnce(Context context, String key) {
		if (PreferencesUtil.get(context, "pretty_makeup", key) == null) {
			PreferencesUtil.put(context,"pretty_makeup", key, "has_launch");
			return true;
		}
		return false;
	}

	public static void showWigStoreHint(Context context,
			final ViewGroup parent, final OnClickListener listener) {

		// Inflating with a null root drops the layout's own layout_ attributes; addView then gives
		// the overlay the parent's default layout parameters.
		final View hintView = LayoutInflater.from(context).inflate(
				R.layout.view_click_wig_store_hint, null);
		parent.addView(hintView);
		// 渐显动画
		ObjectAnimator animator = ObjectAnimator.ofFloat(hintView, "alpha",
				new float[] { 0, 1 });
		animator.setDuration(300);
		animator.start();

		// An empty listener makes the overlay clickable, so taps on it are consumed instead of
		// reaching views beneath.
		hintView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// do nothing
			}
		});

		hintView.findViewById(R.id.iv_wig_store).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 渐隐动画
						ObjectAnimator animator = ObjectAnimator.ofFloat(
								hintView, "alpha", new float[] { 1, 0 });
						animator.setDuration(300);
						animator.addListener(new AnimatorListener() {

							@Override
							public void onAnimationStart(Animator animation) {
							}

							@Override
							public void onAnimationRepeat(Animator animation) {
								parent.removeView(hintView);
							}

							@Override
							public void onAnimationEnd(Animator animation) {
								// Removal waits for the fade to finish; the listener then receives
								// a null View, so it must not rely on its argument.
								parent.removeView(hintView);
								if (listener != null) {
									listener.onClick(null);
								}
							}

							@Override
							public void onAnimationCancel(Animator animation) {
							}
						});

						animator.start();
					}
				});

	}

	public static void showLaunchHint(Context context, final ViewGroup parent) {
		// Kept under makeup_launch_times rather than going through shouldShowOnce, so this flag is
		// separate from the pretty_makeup keys.
		if (PreferencesUtil.get(context, "makeup_launch_times", "first_launch_theme") == null) {
			PreferencesUtil.put(context, "makeup_launch_times", "first_launch_theme", "has_launch");
			final View hintView = LayoutInflater.from(context).inflate(
					R.layout.view_seekbar_progress_hint, null);
			parent.addView(hintView);
			// 渐显动画
			ObjectAnimator animator = ObjectAnimator.ofFloat(hintView, "alpha",
					new float[] { 0, 1 });
			animator.setDuration(500);
			animator.start();

			hintView.findViewById(R.id.touch_mask_view).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							View btnTrim = hintView.findViewById(R.id.btn_trim);
							View trimArrowHead = hintView
									.findViewById(R.id.trim_hint_arrow_head);
							// Two-step hint: a tap while both the trim button and its arrow are
							// hidden swaps the progress step for the trim step, and INVISIBLE
							// keeps the hidden pieces' layout space. Any other tap, including the
							// second one, fades the overlay out.
							if (btnTrim.getVisibility() != View.VISIBLE
									&& trimArrowHead.getVisibility() != View.VISIBLE) {
								btnTrim.setVisibility(View.VISIBLE);
								trimArrowHead.setVisibility(View.VISIBLE);
								hintView.findViewById(R.id.progress)
										.setVisibility(View.INVISIBLE);
								hintView.findViewById(R.id.progress_arrow_head)
										.setVisibility(View.INVISIBLE);

							} else {
								// 渐隐动画
								ObjectAnimator animator = ObjectAnimator
										.ofFloat(hintView, "alpha", new float[] {
												1, 0 });
								animator.setDuration(500);
								animator.addListener(new AnimatorListener() {
									@Override
									public void onAnimationStart(
											Animator animation) {
									}

									@Override
									public void onAnimationRepeat(
											Animator animation) {
										parent.removeView(hintView);
									}

									@Override
									public void onAnimationEnd(
											Animator animation) {
										parent.removeView(hintView);
									}

									@Override
									public void onAnimationCancel(
											Animator animation) {
									}
								});

								animator.start();
							}
						}
					});
		}
	}

	public static void showWigAdjustHint(Context context, final ViewGroup parent) {
		// Returns right away after the first call ever for this key, so the hint appears once per
		// stored preferences.
		if(!shouldShowOnce(context, "pretty_makeup_hairstyle_adjust")) {
			return;
		}
		final View hintView = LayoutInflater.from(context).inflate(
				R.layout.view_wig_adjust_hint, null);
		parent.addView(hintView);
		// 渐显动画
		ObjectAnimator animator = ObjectAnimator.ofFloat(hintView, "alpha",
				new float[] { 0, 1 });
		animator.setDuration(300);
		animator.start();

		// A tap anywhere on the overlay dismisses it; no callback follows.
		hintView.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// 渐隐动画
				ObjectAnimator animator = ObjectAnimator.ofFloat(
						hintView, "alpha", new float[] { 1, 0 });
				animator.setDuration(300);
				animator.addListener(new AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
						parent.removeView(hintView);
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						parent.removeView(hintView);
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}
				});

				animator.start();
			}});
	
	}
}
