/*
 * Hosts the makeup panel: a title bar of feature buttons above a frame that shows one editor at a
 * time. Each button click builds a new editor view and a new effect object that is given the
 * current BeautyViewImp. The click then wires the view to the effect, calls the effect's onEnd and
 * swaps the view into the frame, dropping the previous one. Effects capture the BeautyViewImp when
 * they are created, so setBeautyViewImp must come before the clicks. Each click is also reported
 * to Umeng analytics.
 */
package meltavik.best.libfacestickercamera.widget.filterbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import meltavik.best.libfacestickercamera.R;
import meltavik.best.libfacestickercamera.adjust.BlushEffect;
import meltavik.best.libfacestickercamera.adjust.BrowEffect;
import meltavik.best.libfacestickercamera.adjust.EyeContactEffect;
import meltavik.best.libfacestickercamera.adjust.EyelashEffect;
import meltavik.best.libfacestickercamera.adjust.EyelineEffect;
import meltavik.best.libfacestickercamera.adjust.EyeshadowEffect;
import meltavik.best.libfacestickercamera.adjust.FilterColorHandler;
import meltavik.best.libfacestickercamera.adjust.LipstickAdjuster;
import meltavik.best.libfacestickercamera.adjust.MakeupThemeHandler;
import meltavik.best.libfacestickercamera.tools.CameraSaveReporter;
import meltavik.best.libfacestickercamera.view.AbsCameraBottomBarView;
import meltavik.best.libfacestickercamera.view.BeautyViewImp;
import meltavik.best.libfacestickercamera.view.CameraChangeBlushView;
import meltavik.best.libfacestickercamera.view.CameraChangeBrowView;
import meltavik.best.libfacestickercamera.view.CameraChangeEyeContactView;
import meltavik.best.libfacestickercamera.view.CameraChangeEyeLashView;
import meltavik.best.libfacestickercamera.view.CameraChangeEyeLineView;
import meltavik.best.libfacestickercamera.view.CameraChangeEyeShadowView;
import meltavik.best.libfacestickercamera.view.CameraChangeLipView;
import meltavik.best.libfacestickercamera.view.CameraChangeThemeView;
import meltavik.best.libfacestickercamera.view.CameraMakeUpTitleBarView;

import com.obvivex.libbeautycommon.touch.TouchCallback;
import com.umeng.analytics.MobclickAgent;

public class CameraMakeupFilterView extends FrameLayout implements AbsCameraBottomBarView.OnBottomBarListener {

    private Context context;

    private FilterColorManager colorManager;
    private FilterBeautyManager beautyManager;
    private FilterColorHandler colorEffect;
    private CameraMakeUpTitleBarView titleBar2;
    private FrameLayout contentLayout2;

    private BeautyViewImp beautyView;

    private boolean defaultSet = false;

    public interface MakeupFilterListener {

    }

    private MakeupFilterListener listener;

    public void setOnBeautyFilterEventListener(MakeupFilterListener listener) {
        this.listener = listener;
    }


    public void setColorEffect(FilterColorHandler colorEffect) {
        this.colorEffect = colorEffect;
    }


    /**
     * Opens the theme editor as a first click would. It sets no tag, so the first real
     * theme-button click still yields start true.
     */
    public void setDefaultFunView() {
        toggleTheme(true);
    }

    public void release() {

        if (colorManager != null) {
            colorManager = null;
        }

        if (beautyManager != null) {
            beautyManager = null;
        }
    }


    public CameraMakeupFilterView(Context context) {
        super(context);
        initView(context);
    }

    public CameraMakeupFilterView(Context context, int height) {
        super(context);
        initView(context);
    }


    public CameraMakeupFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraMakeupFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setBeautyViewImp(BeautyViewImp beautyView) {
        this.beautyView = beautyView;
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_makeup_filter, this, true);
        this.context = context;


        contentLayout2 = (FrameLayout) findViewById(R.id.ly_makeupcontent);
        titleBar2 = (CameraMakeUpTitleBarView) findViewById(R.id.camera_makeup_titlebar);
        // Title bar clicks arrive in onBottomItemClick with the tapped view.
        titleBar2.setOnBottomBarListener(this);
        titleBar2.setSelectedPos(0);
    }

    @Override
    public void onBottomItemClick(View v, int position) {
        // The view id is used as the tag key, which meets View.setTag(int, Object)'s need for an
        // application resource id.
        int viewId = v.getId();
        // the first click on a button is marked with a tag on the view
        boolean start = v.getTag(viewId) == null;
        // Example: the first tap on the lip button finds no tag, so start is true and the tag
        // becomes false; every later tap on it gives start false.
        if (start) {
            v.setTag(viewId, false);
        }
        // Ids not listed in this chain are ignored.
        if (viewId == R.id.btn_change_theme) {
            toggleTheme(start);
            trackEvent("Theme");
        } else if (viewId == R.id.btn_smear_lipstick) {
            toggleLip(start);
            trackEvent("LipColor");
        } else if (viewId == R.id.btn_eyelash) {
            toggleEyeLash(start);
            trackEvent("Eyelashes");
        } else if (viewId == R.id.btn_eyeline) {
            toggleEyeLine(start);
            trackEvent("Eyeliner");
        } else if (viewId == R.id.btn_eyelid) {
            toggleEyelid(start);
            trackEvent("Eyelid");
        } else if (viewId == R.id.btn_blush) {
            toggleBlush(start);
            trackEvent("Blush");
        } else if (viewId == R.id.btn_eyeshadow) {
            toggleEyeShadow(start);
            trackEvent("EyeShadow");
        } else if (viewId == R.id.btn_brow) {
            toggleBrow(start);
            trackEvent("EyeBrows");
        } else if (viewId == R.id.btn_eyecontact) {
            toggleEyeContact(start);
            trackEvent("EyeColor");
        }
    }

    /**
     * Reports the name under the Umeng event A_CameraMakeup_Click and also passes it to
     * CameraSaveReporter.appendPath.
     */
    private void trackEvent(String event) {
        MobclickAgent.onEvent(getContext(), "A_CameraMakeup_Click", event);
        CameraSaveReporter.appendPath(getContext(), event, false);
    }

    private void toggleTheme(boolean start) {
        // A new view and handler pair is built on each call, so the objects from an earlier click
        // are not reused.
        CameraChangeThemeView beautyThemeView = new CameraChangeThemeView(context);
        MakeupThemeHandler beautyThemeHandler = new MakeupThemeHandler(context, beautyView);
        beautyThemeView.setChangeListener(beautyThemeHandler);
        showView(beautyThemeHandler, beautyThemeView, start);
    }

    private void toggleBlush(boolean start) {
        CameraChangeBlushView cameraChangeBlushView = new CameraChangeBlushView(context);
        BlushEffect blushEffect = new BlushEffect(context, beautyView);
        cameraChangeBlushView.setMakeupListener(blushEffect);
        showView(blushEffect, cameraChangeBlushView, start);
    }

    private void toggleEyeShadow(boolean start) {
        CameraChangeEyeShadowView cameraChangeEyeShadowView = new CameraChangeEyeShadowView(context);
        EyeshadowEffect eyeshadowEffect = new EyeshadowEffect(context, beautyView);
        cameraChangeEyeShadowView.setChangeListener(eyeshadowEffect);
        showView(eyeshadowEffect, cameraChangeEyeShadowView, start);
    }

    private void toggleEyeContact(boolean start) {
        CameraChangeEyeContactView cameraChangeEyeContactView = new CameraChangeEyeContactView(context);
        EyeContactEffect eyeContactEffect = new EyeContactEffect(context, beautyView);
        cameraChangeEyeContactView.setMakeupListener(eyeContactEffect);
        showView(eyeContactEffect, cameraChangeEyeContactView, start);
    }

    private void toggleEyeLine(boolean start) {
        CameraChangeEyeLineView cameraChangeEyeLineView = new CameraChangeEyeLineView(context);
        EyelineEffect eyelineEffect = new EyelineEffect(context, beautyView);
        cameraChangeEyeLineView.setChangeListener(eyelineEffect);
        showView(eyelineEffect, cameraChangeEyeLineView, start);
    }

    private void toggleEyeLash(boolean start) {
        CameraChangeEyeLashView cameraChangeEyeLashView = new CameraChangeEyeLashView(context);
        EyelashEffect eyelashEffect = new EyelashEffect(context, beautyView);
        cameraChangeEyeLashView.setChangeListener(eyelashEffect);
        showView(eyelashEffect, cameraChangeEyeLashView, start);
    }

    private void toggleEyelid(boolean start) {

    }

    private void toggleBrow(boolean start) {
        CameraChangeBrowView cameraChangeBrowView = new CameraChangeBrowView(context);
        BrowEffect browEffect = new BrowEffect(context, beautyView);
        cameraChangeBrowView.setMakeupListener(browEffect);
        showView(browEffect, cameraChangeBrowView, start);
    }

    private void toggleLip(boolean start) {
        CameraChangeLipView lipView = new CameraChangeLipView(context);
        LipstickAdjuster lipstickAdjuster = new LipstickAdjuster(context, beautyView);
        lipView.setChangeListener(lipstickAdjuster);
        showView(lipstickAdjuster, lipView, start);
    }


    /**
     * Every toggle method goes through here, and it forwards its arguments unchanged to
     * startAndShow.
     */
    private void showView(TouchCallback adjuster, View view, boolean start) {
        startAndShow(adjuster, view, start);
    }

    private void startAndShow(TouchCallback adjuster, View view, boolean start) {
        // onEnd is called on the new effect before its view enters the frame.
        adjuster.onEnd();
        replaceContent(view);
    }

    /**
     * Clearing first keeps at most one editor in the frame, and a null view leaves it empty.
     */
    private void replaceContent(View pluginView) {
        contentLayout2.removeAllViews();
        if (pluginView != null) {
            contentLayout2.addView(pluginView);
        }
    }
}
