/*
 * Shows the inflated loading layout. Each time it is attached to a window, it sets the preparing
 * text's visibility from the static MakeUpActivity.loadingFinished flag and starts the frame
 * animation.
 */
package com.belnonex.photo.camera.pro.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belnonex.photo.camera.beauty.pro.R;
import com.belnonex.photo.camera.pro.MakeUpActivity;

/**
 *加载的view
 */
public class LoadingView extends FrameLayout {
    private ImageView loadingImage2;

    public LoadingView(Context context) {
        super(context);
        initView();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_loading, this, true);
        loadingImage2 = (ImageView) findViewById(R.id.iv_loading);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(MakeUpActivity.loadingFinished){
            findViewById(R.id.dialog_preparing_text).setVisibility(VISIBLE);
        }else{
            findViewById(R.id.dialog_preparing_text).setVisibility(INVISIBLE);
        }
        loadingImage2.setImageResource(R.drawable.anim_loading);
        // The cast needs anim_loading to be an animation-list drawable. Because the resource is
        // set and started on every attach, the animation runs again whenever the view is re-added.
        AnimationDrawable loading = (AnimationDrawable) loadingImage2.getDrawable();
        loading.start();
    }
}
