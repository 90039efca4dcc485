/*
 * Overlay that shows a looping GIF with a caption inside a box sized from the screen, plus a close
 * button under the box. The sizes are computed once in initViews, and showHint fills the content.
 * dismiss, which the close button calls, animates the overlay away and then removes it from its
 * parent.
 */
package com.obvivex.libmakeup.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvivex.libmakeup.R;

import java.io.IOException;

import org.obvivex.lib.util.ScreenInfoUtil;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 手势操作演示图, 覆盖在主界面上, 点击关闭.
 */
public class GestureHelpView extends FrameLayout {

	private Context context;
	private int screenHeight, screenWidth;// 屏幕的高、宽.
	private int helpImageWidth, helpImageHeight, helpImageLeftMargin,
			helpImageTopMargin;// 图片宽高,边距.
	private int closeButtonTopMargin;
	private FrameLayout helpImageLayout;
	private FrameLayout backgroundLayout;
	private ImageView closeButton;
	private GifImageView gifView;
	private GifDrawable gifDrawable;
	private int gifResId;
	private TextView hintText;

	public GestureHelpView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.gesture_help_layout, this, true);

		helpImageLayout = (FrameLayout) findViewById(R.id.ly_helpimg);
		backgroundLayout = (FrameLayout) findViewById(R.id.ly_bg);
		closeButton = (ImageView) findViewById(R.id.iv_close);

		// 屏幕尺寸.
		screenHeight = ScreenInfoUtil.getScreenHeight(context);
		screenWidth = ScreenInfoUtil.getScreenWidth(context);

		// 手势操作演示图宽高.
		helpImageWidth = (int)(screenWidth * 0.6113f);
		helpImageHeight = (int)(helpImageWidth * 800f/550f);
		helpImageTopMargin = (int) (screenHeight * 0.1333f);
		// 关闭按钮距屏幕顶端的距离
		this.closeButtonTopMargin = helpImageTopMargin + helpImageHeight;
		helpImageLeftMargin = (int) ((screenWidth - helpImageWidth) / 2f);

		FrameLayout.LayoutParams temp = (FrameLayout.LayoutParams) helpImageLayout
				.getLayoutParams();
		temp.topMargin = helpImageTopMargin;
		temp.leftMargin = helpImageLeftMargin;
		temp.width = helpImageWidth;
		temp.height = helpImageHeight;

		temp = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
		temp.topMargin = closeButtonTopMargin;

		// Gif图片显示区域
		gifView = (GifImageView)findViewById(R.id.gif_sticker_hint);
		hintText = (TextView)findViewById(R.id.hint_text);

		// The caption is placed relative to the box height: for 960 its top margin is 960 ×
		// 628/785 = 768, and its height is (int)(960 × 0.19999999) = 191.
		temp = (FrameLayout.LayoutParams) (hintText.getLayoutParams());
		temp.topMargin = (int)(helpImageHeight*628f/785f);
		temp.height = (int)(helpImageHeight*0.19999999f);

		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

	}

	/**
	 * 显示效果提示Gif图片和文字
	 */
	public void showHint(int gifId,String text)
	{
		this.gifResId = gifId;

		if(hintText!=null)
			hintText.setText(text);

		try
		{
			// If decoding throws IOException, the error is only printed and gifView keeps its
			// previous drawable, although gifResId has already changed.
			this.gifDrawable = new GifDrawable(this.getResources(), gifResId);
			gifView.setImageDrawable(gifDrawable);
			gifDrawable.setLoopCount(0);
			gifDrawable.start();
		}catch (IOException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 关闭.
	 */
	public void dismiss() {
		closeButton.setVisibility(View.INVISIBLE);

		// This moves the box up by its height plus its top margin, so its bottom edge ends at the
		// top of this view. With the example above, that is −(960 + 255) = −1215.
		float toY = -(helpImageHeight + helpImageTopMargin);
		ObjectAnimator a1 = ObjectAnimator.ofFloat(helpImageLayout,
				"translationY", toY);
		 // The view is hidden and removed from its parent only when the slide ends, not when
		 // dismiss is called.
		 a1.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				GestureHelpView.this.setVisibility(View.GONE);
				((ViewGroup)getParent()).removeView(GestureHelpView.this);
			}
		});
		ObjectAnimator a2 = ObjectAnimator.ofFloat(backgroundLayout, "alpha",
				1f, 0f);
		// The slide and the background fade from 1 to 0 run together for 600 ms.
		AnimatorSet set = new AnimatorSet();
		set.play(a1).with(a2);
		set.setDuration(600);
		set.start();
	}

}
