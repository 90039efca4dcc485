/*
 * Links the eye-shadow function of MakeupEffect to the VignetteStatus fields: style goes to
 * selected and the slider level to level. setColor is not overridden, so colour flags are recorded
 * nowhere.
 */
package meltavik.best.libfacestickercamera.adjust;

import android.content.Context;

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.eye.EyeshadowFilter;
import meltavik.best.libfacestickercamera.eye.MakeupFilterFactory;
import meltavik.best.libfacestickercamera.view.BeautyViewImp;

/**
 * Live eye shadow: style and strength.
 */
public class EyeshadowEffect extends MakeupEffect<EyeshadowFilter> {

    public EyeshadowEffect(Context context, BeautyViewImp listener) {
        super(context, listener, EyeshadowFilter.class);
    }

    @Override
    protected EyeshadowFilter createFilter() {
        // Runs right after setStyle in a selection, so VignetteStatus.selected already holds the
        // new style.
        return MakeupFilterFactory.createEyeshadowFilter(context);
    }

    @Override
    protected void setStyle(int index) {
        CameraMakeupStatus.VignetteStatus.selected = index;
    }

    @Override
    protected void setLevel(int level) {
        CameraMakeupStatus.VignetteStatus.level = level;
    }

    @Override
    protected int getLevel() {
        // Read when each new filter is made, so changing style keeps the last slider strength.
        return CameraMakeupStatus.VignetteStatus.level;
    }
}
