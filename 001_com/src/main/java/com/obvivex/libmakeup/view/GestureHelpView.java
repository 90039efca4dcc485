/*
 * Full-screen help overlay that plays a gesture GIF with a caption inside a box sized from the
 * screen, with a close button just below the box. initView computes the layout once in the
 * constructor, and showGesture fills in the GIF and text. hideHelp, run by the close button,
 * animates the overlay out and removes it from its parent, so an instance serves a single showing.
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

import com.belnonex.photo.camera.beauty.pro.R;

import java.io.IOException;

import org.obvivex.lib.util.ScreenInfoUtil;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GestureHelpView extends FrameLayout {

    private FrameLayout helpImageLayout2;
    private FrameLayout backgroundLayout2;
    private ImageView closeButton2;
    private Context context2;
    private int screenHeight2;
    private int screenWidth2;
    private int imageWidth;
    private int imageHeight;
    private int layoutTopMargin;
    private int layoutLeftMargin;
    private int closeButtonTopMargin;
    private GifImageView gifImageView;
    private TextView hintTextView;
    private int gifResId;

    private GifDrawable gifDrawable;


    public GestureHelpView(Context context) {
        super(context);
        context2 = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.gesture_help_layout, this, true);

        helpImageLayout2 = (FrameLayout) findViewById(R.id.ly_helpimg);
        backgroundLayout2 = (FrameLayout) findViewById(R.id.ly_bg);

        closeButton2 = (ImageView) findViewById(R.id.iv_close);

        screenHeight2 = ScreenInfoUtil.getScreenHeight(context2);
        screenWidth2 = ScreenInfoUtil.getScreenWidth(context2);

        // Box width is 61.13% of screen width and its height keeps an 800:550 ratio. On 1080x1920
        // the width is 660 and the height 960. The top margin is 255, the close button sits at 255
        // + 960 = 1215, and the left margin is (1080 - 660) / 2 = 210.
        imageWidth = (int) (screenWidth2 * 0.6113f);
        imageHeight = (int) (imageWidth * 800f / 550f);

        layoutTopMargin = (int) (screenHeight2 * 0.1333f);
        closeButtonTopMargin = layoutTopMargin + imageHeight;
        layoutLeftMargin = (int) ((screenWidth2 - imageWidth) / 2.0f);

        LayoutParams params = (LayoutParams) helpImageLayout2.getLayoutParams();
        params.topMargin = layoutTopMargin;
        params.leftMargin = layoutLeftMargin;
        params.width = imageWidth;
        params.height = imageHeight;

        ((LayoutParams) closeButton2.getLayoutParams()).topMargin = closeButtonTopMargin;

        gifImageView = (GifImageView) findViewById(R.id.gif_sticker_hint);
        hintTextView = (TextView) findViewById(R.id.hint_text);

        LayoutParams hParams = (LayoutParams) hintTextView.getLayoutParams();
        // The caption starts at 628/785 of the box height and is just under a fifth of it tall.
        // For a height of 960 that gives a top of 768 and a height of 191.
        hParams.topMargin = (int) (imageHeight * 628f / 785);
        hParams.height = (int) (imageHeight * 0.19999999f);

        closeButton2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideHelp();
            }
        });

    }

    /**
     * Each call builds a new GifDrawable from the resource and restarts it at the first frame. An
     * IOException is only printed, leaving the previous image in place.
     */
    public void showGesture(int gifResId, String hintString) {
        this.gifResId = gifResId;

        if (hintTextView != null) {
            hintTextView.setText(hintString);
        }

        try {
            gifDrawable = new GifDrawable(getResources(), this.gifResId);
            gifImageView.setImageDrawable(gifDrawable);
            gifDrawable.seekTo(0);
            gifDrawable.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void hideHelp() {
        closeButton2.setVisibility(View.INVISIBLE);
        // Moving up by height plus top margin puts the box's bottom edge at the top of the screen.
        ObjectAnimator hideAnim = ObjectAnimator.ofFloat(helpImageLayout2, "translationY", -(imageHeight + layoutTopMargin));
        hideAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removal assumes the parent is a ViewGroup. The detached view is not shown again.
                GestureHelpView.this.setVisibility(GONE);
                ((ViewGroup) getParent()).removeView(GestureHelpView.this);
            }
        });

        ObjectAnimator animator = ObjectAnimator.ofFloat(backgroundLayout2, "alpha", 1f, 0f);
        AnimatorSet hideAnimSet = new AnimatorSet();
        hideAnimSet.play(hideAnim).with(animator);
        // The slide and the background fade run together over 600 ms.
        hideAnimSet.setDuration(600);
        hideAnimSet.start();
    }
}
