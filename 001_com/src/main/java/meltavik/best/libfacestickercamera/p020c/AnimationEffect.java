/*
 * Starts repeating alpha animations on views.
 */
package meltavik.best.libfacestickercamera.p020c;

import android.view.View;
import android.view.animation.AlphaAnimation;

public class AnimationEffect {

	/**
	 * Fades from opaque to transparent over one second, then reverses, repeating forever, so the
	 * view keeps pulsing until its animation is replaced or cleared.
	 */
	public static void fadeOut(View view){
		startAlphaAnimation(view, 1.0f, 0.0f, 1000, AlphaAnimation.REVERSE, AlphaAnimation.INFINITE);
	}

	public static void startAlphaAnimation( View btn, float startAlpha, float endAlpha, long duration, int replay, int replayCount) {
		AlphaAnimation alphaAnimation1 = new AlphaAnimation(startAlpha, endAlpha);
		alphaAnimation1.setDuration(duration);  // 渐变持续时间
		alphaAnimation1.setRepeatMode(replay);   // 渐变模式
		alphaAnimation1.setRepeatCount(replayCount);   // 重复次数
		btn.startAnimation(alphaAnimation1);
	}
}
