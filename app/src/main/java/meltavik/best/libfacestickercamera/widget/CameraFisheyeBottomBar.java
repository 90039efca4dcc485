package meltavik.best.libfacestickercamera.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The camera's fisheye style bar. The camera settings keep the chosen style, black by default.
 */
public class CameraFisheyeBottomBar extends FrameLayout {

    public enum FisheyeStyle {
        FISHEYE_BLACK
    }

    public CameraFisheyeBottomBar(Context context) {
        super(context);
    }
}
