/*
 * Links the eyebrow function of MakeupEffect to the BrowStatus fields. A selection records its
 * shape and colour there, then a new brow filter is built. The slider level kept in progress sets
 * the intensity of that filter and of every later one.
 */
package meltavik.best.libfacestickercamera.adjust;

import android.content.Context;

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.eye.BrowFilter;
import meltavik.best.libfacestickercamera.eye.MakeupFilterFactory;
import meltavik.best.libfacestickercamera.view.BeautyViewImp;

/**
 * Live eyebrows: shape, colour and strength.
 */
public class BrowEffect extends MakeupEffect<BrowFilter> {

    public BrowEffect(Context context, BeautyViewImp listener) {
        super(context, listener, BrowFilter.class);
    }

    @Override
    protected BrowFilter createFilter() {
        // Runs right after setStyle and setColor in a selection, so BrowStatus already holds the
        // new choice.
        return MakeupFilterFactory.createBrowFilter(context);
    }

    @Override
    protected void setStyle(int index) {
        // A removal stores -1 here too, the same value BrowStatus starts with.
        CameraMakeupStatus.BrowStatus.styleIndex = index;
    }

    @Override
    protected void setColor(int index) {
        CameraMakeupStatus.BrowStatus.colorIndex = index;
    }

    @Override
    protected void setLevel(int level) {
        CameraMakeupStatus.BrowStatus.progress = level;
    }

    @Override
    protected int getLevel() {
        // Read when each new filter is made, so changing shape keeps the last slider strength.
        return CameraMakeupStatus.BrowStatus.progress;
    }
}
