/*
 * Full-width loading panel, shown inside a dialog, that plays a frame animation once it is
 * attached to a window. The second callback given to the loader closes the dialog only while the
 * hosting activity is still alive, then calls the AutoFairAnimListener if one is set.
 */
package com.obvivex.libbeautycommon.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obvivex.libbeautycommon.R;
import com.obvivex.libbeautycommon.frameanim.FrameAnimationLoader;

import org.obvivex.lib.util.ScreenInfoUtil;

public class OneKeyFairLoadingView extends FrameLayout {
    private ImageView loadingImage;
    /**
     * Kept so the callback can check whether the context is an Activity before dismissing.
     */
    private Context context;
    private Dialog dialog;

    public OneKeyFairLoadingView(Context context, Dialog dialog) {
        super(context);
        this.context = context;
        this.dialog = dialog;
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.onekeyfair_loading, this, true);
        loadingImage = (ImageView) findViewById(R.id.iv_loading);
        FrameLayout ly_loading = (FrameLayout) findViewById(R.id.ly_loading);
        // Width is the screen width and height is 4/3 of it; for example, 1080 wide gives 1440
        // high.
        ly_loading.getLayoutParams().width = ScreenInfoUtil.getScreenWidth(context);
        ly_loading.getLayoutParams().height = (int) ((float) ScreenInfoUtil.getScreenWidth(context) * 4.0f / 3.0f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();


        // Playback starts on every attach to a window.
        FrameAnimationLoader.playAnimation(R.drawable.onkeyfairanim_loading, loadingImage, new Runnable() {
            @Override
            public void run() {

            }
        }, new Runnable() {
            @Override
            public void run() {
                // Dismissing is skipped while the activity is finishing or destroyed; isDestroyed
                // exists only from API 17, so older devices check isFinishing alone.
                if (context instanceof Activity) {
                    boolean destroy = false;
                    Activity activity = (Activity) context;
                    if (Build.VERSION.SDK_INT >= 17) {
                        destroy = activity.isDestroyed();
                    }
                    if (!activity.isFinishing() && !destroy) {
                        dialog.dismiss();
                    }

                }
                // The listener is called even when the dialog was not dismissed or the context is
                // not an Activity.
                if (animListener != null) {
                    animListener.onFinished();
                }

            }
        }, false);
    }

    private AutoFairAnimListener animListener;

    public void setOnAutoFairAnimListener(AutoFairAnimListener animListener) {
        this.animListener = animListener;
    }

    public interface AutoFairAnimListener {
        void onFinished();
    }
}
