/*
 * A frame layout that inflates a loading layout into itself and starts its frame animation each
 * time it is attached to a window. The preparing text is made visible only if
 * MakeUpActivity.sLoadDone is true at attach time.
 */
package com.belnonex.photo.camera.pro.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belnonex.photo.camera.pro.MakeUpActivity;
import com.belnonex.photo.camera.pro.R;

public class LoadingView extends FrameLayout {

    private ImageView loadingImage;

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_loading, this, true);
        loadingImage = (ImageView) findViewById(R.id.iv_loading);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The flag is read only here, so a later change shows up only after the view is attached
        // again.
        if (MakeUpActivity.sLoadDone) {
            findViewById(R.id.dialog_preparing_text).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.dialog_preparing_text).setVisibility(INVISIBLE);
        }
        loadingImage.setImageResource(R.drawable.anim_loading);
        // The cast requires anim_loading to inflate as an AnimationDrawable; it is started only
        // once the view is attached.
        AnimationDrawable anim = (AnimationDrawable) loadingImage.getDrawable();
        anim.start();
    }
}
