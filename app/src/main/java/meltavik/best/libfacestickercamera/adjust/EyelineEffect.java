package meltavik.best.libfacestickercamera.adjust;

import android.content.Context;

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.eye.EyelineFilter;
import meltavik.best.libfacestickercamera.eye.MakeupFilterFactory;
import meltavik.best.libfacestickercamera.view.BeautyViewImp;

/**
 * Live eyeliner: style, colour and strength.
 */
public class EyelineEffect extends MakeupEffect<EyelineFilter> {

    public EyelineEffect(Context context, BeautyViewImp listener) {
        super(context, listener, EyelineFilter.class);
    }

    @Override
    protected EyelineFilter createFilter() {
        return MakeupFilterFactory.createEyelinerFilter(context);
    }

    @Override
    protected void setStyle(int index) {
        CameraMakeupStatus.EyelineStatus.selectedIndex = index;
    }

    @Override
    protected void setColor(int index) {
        CameraMakeupStatus.EyelineStatus.colorIndex = index;
    }

    @Override
    protected void setLevel(int level) {
        CameraMakeupStatus.EyelineStatus.intensity = level;
    }

    @Override
    protected int getLevel() {
        return CameraMakeupStatus.EyelineStatus.intensity;
    }
}
