/*
 * Links the eyelash function of MakeupEffect to EyelashStatus. Style goes to selectedIndex, colour
 * to colorIndex and the slider level to intensity. A new lash filter is built from these on each
 * selection.
 */
package meltavik.best.libfacestickercamera.adjust;

import android.content.Context;

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.eye.EyelashFilter;
import meltavik.best.libfacestickercamera.eye.MakeupFilterFactory;
import meltavik.best.libfacestickercamera.view.BeautyViewImp;

/**
 * Live eyelashes: style, colour and strength.
 */
public class EyelashEffect extends MakeupEffect<EyelashFilter> {

    public EyelashEffect(Context context, BeautyViewImp listener) {
        super(context, listener, EyelashFilter.class);
    }

    @Override
    protected EyelashFilter createFilter() {
        // Runs right after setStyle and setColor, so EyelashStatus already holds the new choice.
        return MakeupFilterFactory.createEyelashFilter(context);
    }

    @Override
    protected void setStyle(int index) {
        // A removal stores -1 here too, the value selectedIndex starts with.
        CameraMakeupStatus.EyelashStatus.selectedIndex = index;
    }

    @Override
    protected void setColor(int index) {
        CameraMakeupStatus.EyelashStatus.colorIndex = index;
    }

    @Override
    protected void setLevel(int level) {
        CameraMakeupStatus.EyelashStatus.intensity = level;
    }

    @Override
    protected int getLevel() {
        // Read when each new filter is made, so changing style keeps the last slider strength.
        return CameraMakeupStatus.EyelashStatus.intensity;
    }
}
