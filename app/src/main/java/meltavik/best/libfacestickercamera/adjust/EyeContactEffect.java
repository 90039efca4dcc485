/*
 * Links the contact-lens function of MakeupEffect to the EyeContactStatus fields. setColor is not
 * overridden, so a colour flag in a selection is recorded nowhere. The slider level kept in
 * progress sets the lens filter's intensity.
 */
package meltavik.best.libfacestickercamera.adjust;

import android.content.Context;

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.eye.EyeMakeupFilter;
import meltavik.best.libfacestickercamera.eye.MakeupFilterFactory;
import meltavik.best.libfacestickercamera.view.BeautyViewImp;

/**
 * Live coloured contact lenses: lens and strength.
 */
public class EyeContactEffect extends MakeupEffect<EyeMakeupFilter> {

    public EyeContactEffect(Context context, BeautyViewImp listener) {
        super(context, listener, EyeMakeupFilter.class);
    }

    @Override
    protected EyeMakeupFilter createFilter() {
        // Runs right after setStyle in a selection, so styleIndex already holds the chosen lens.
        return MakeupFilterFactory.createEyeContactFilter(context);
    }

    @Override
    protected void setStyle(int index) {
        // A removal stores -1 here too, the value EyeContactStatus starts with.
        CameraMakeupStatus.EyeContactStatus.styleIndex = index;
    }

    @Override
    protected void setLevel(int level) {
        CameraMakeupStatus.EyeContactStatus.progress = level;
    }

    @Override
    protected int getLevel() {
        // Read when each new filter is made, so a new lens keeps the last slider strength.
        return CameraMakeupStatus.EyeContactStatus.progress;
    }
}
