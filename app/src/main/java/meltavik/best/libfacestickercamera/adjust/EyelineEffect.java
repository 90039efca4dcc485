/*
 * Links the eyeliner function of MakeupEffect to EyeLineStatus. Style goes to selected, colour to
 * colorIndex and the slider level to level. A new liner filter is built from these on each
 * selection.
 */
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
        // Runs right after setStyle and setColor, so EyeLineStatus already holds the new choice.
        return MakeupFilterFactory.createEyelinerFilter(context);
    }

    @Override
    protected void setStyle(int index) {
        // A removal stores -1 here too, the value selected starts with.
        CameraMakeupStatus.EyeLineStatus.selected = index;
    }

    @Override
    protected void setColor(int index) {
        CameraMakeupStatus.EyeLineStatus.colorIndex = index;
    }

    @Override
    protected void setLevel(int level) {
        CameraMakeupStatus.EyeLineStatus.level = level;
    }

    @Override
    protected int getLevel() {
        // Read when each new filter is made, so changing style keeps the last slider strength.
        return CameraMakeupStatus.EyeLineStatus.level;
    }
}
