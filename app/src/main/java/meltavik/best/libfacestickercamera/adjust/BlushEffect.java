/*
 * Links the blush function of MakeupEffect to the BlushStatus fields. A selection records its
 * style and colour there, then a new blush filter is built. The slider level kept in progress sets
 * the intensity of that filter and of every blush filter made later.
 */
package meltavik.best.libfacestickercamera.adjust;

import android.content.Context;

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.eye.BlushFilter;
import meltavik.best.libfacestickercamera.eye.MakeupFilterFactory;
import meltavik.best.libfacestickercamera.view.BeautyViewImp;

/**
 * Live blush: style, colour and strength.
 */
public class BlushEffect extends MakeupEffect<BlushFilter> {

    public BlushEffect(Context context, BeautyViewImp listener) {
        super(context, listener, BlushFilter.class);
    }

    @Override
    protected BlushFilter createFilter() {
        // Runs right after setStyle and setColor in a selection, so BlushStatus already holds the
        // new choice.
        return MakeupFilterFactory.createBlushFilter(context);
    }

    @Override
    protected void setStyle(int index) {
        // A removal stores -1 here too, the same value BlushStatus starts with.
        CameraMakeupStatus.BlushStatus.styleIndex = index;
    }

    @Override
    protected void setColor(int index) {
        CameraMakeupStatus.BlushStatus.colorIndex = index;
    }

    @Override
    protected void setLevel(int level) {
        CameraMakeupStatus.BlushStatus.progress = level;
    }

    @Override
    protected int getLevel() {
        // Read when each new filter is made, so changing style keeps the strength the slider last
        // set.
        return CameraMakeupStatus.BlushStatus.progress;
    }
}
