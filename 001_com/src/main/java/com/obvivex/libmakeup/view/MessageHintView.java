/*
 * Full-screen hint overlay inflated from a layout that holds an image hint and a text hint.
 * setWhichHintMessage chooses which one shows: case 0 picks a language-specific image and places
 * it from the screen height, and case 1 hides the image and shows the text. Any touch removes the
 * view from its parent, so the overlay lasts until the first tap.
 */
package com.obvivex.libmakeup.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnonex.photo.camera.beauty.pro.R;

import java.util.Locale;

import org.obvivex.lib.util.ScreenInfoUtil;

public class MessageHintView extends FrameLayout {
	private Context context2;
	private ImageView hintImage2;
	private TextView hintPointText2;
	private Locale locale2;
	private String language2;
	private String country2;

	public MessageHintView(Context context) {
		super(context);
		context2 = context;
		init();
	}

	public MessageHintView(Context context, AttributeSet attrs) {
		super(context, attrs);
		context2 = context;
		init();
	}

	private void init() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_message_hint, this, true);

		hintImage2 = (ImageView) findViewById(R.id.hint_img);
		hintPointText2 = (TextView) findViewById(R.id.hint_point_txt);
		// The locale is read once, at construction. The country is lowercased so it can be
		// compared against cn and tw.
		locale2 = Locale.getDefault();
		language2 = locale2.getLanguage();
		country2 = locale2.getCountry().toLowerCase();
	}

	public void setWhichHintMessage(int picturePostion) {
		switch (picturePostion) {
		case 0:
			hintPointText2.setVisibility(INVISIBLE);
			// Any language other than zh gets the en image. For zh, an image is set here only when
			// the country is cn or tw.
			if (!"zh".equals(language2)) {
				hintImage2.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.img_manual_hint_en));
			} else {
				if ("cn".equals(country2)) {
					hintImage2.setImageBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.img_manual_hint_ch));
				} else if ("tw".equals(country2)) {
					hintImage2.setImageBitmap(BitmapFactory.decodeResource(getResources(),
							R.drawable.img_manual_hint_ch));
				}
			}

			FrameLayout.LayoutParams layoutParams = (LayoutParams) hintImage2.getLayoutParams();
			layoutParams.leftMargin = ScreenInfoUtil.dip2px(context2, 13);
			// The top margin is the screen height minus 269dp, which keeps the image a fixed
			// distance above the bottom edge; e.g. a 1920px-tall screen at density 3 gives 1920 -
			// 807 = 1113px.
			layoutParams.topMargin = ScreenInfoUtil.getScreenHeight(context2)
					- ScreenInfoUtil.dip2px(context2, 269);
			break;
		case 1:
			hintImage2.setVisibility(INVISIBLE);
			hintPointText2.setVisibility(VISIBLE);
			break;
		}
	}

	/**
	 * Every touch is consumed, including the first DOWN, and it detaches the overlay, so touches
	 * on the overlay never reach the views below it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dismiss(this);
		return true;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	private void dismiss(View gesturePanel) {
		removeSelf();
	}

	/**
	 * Does nothing when the parent is null or is not a ViewGroup, since instanceof is false in
	 * both cases.
	 */
	private void removeSelf() {
		ViewParent vp = getParent();
		if (vp instanceof ViewGroup) {
			((ViewGroup) vp).removeView(this);
		}
	}
}
