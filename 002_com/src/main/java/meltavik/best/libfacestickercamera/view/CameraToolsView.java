/*
 * Inflates the camera toolbar layout into this FrameLayout and exposes six container and icon
 * pairs (flashlight, countdown, vignette, gridline, touch, setting) as public fields. It adds no
 * behaviour of its own: an owning screen reads these fields after construction to attach click
 * handlers or change icons.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import meltavik.best.libfacestickercamera.R;

public class CameraToolsView extends FrameLayout {
    private Context context;
    /**
     * The public layout and image fields are filled once in initViews and are not reassigned
     * afterwards.
     */
    public FrameLayout flashlightLayout;
    public FrameLayout countdownLayout;
    public FrameLayout vignetteLayout;
    public FrameLayout gridlineLayout;
    public FrameLayout touchLayout;
    public FrameLayout settingLayout;

    public ImageView flashlightImage;
    public ImageView countdownImage;
    public ImageView vignetteImage;
    public ImageView gridlineImage;
    public ImageView touchImage;
    public ImageView settingImage;

    public CameraToolsView(Context context) {
        super(context);
        initViews(context);
    }

    public CameraToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);

    }

    public CameraToolsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);

    }

    /**
     * Passing this with attachToRoot true makes the inflated views children of this view, which is
     * why findViewById on this finds them.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_camera_tools, this, true);
        this.context = context;

        // The casts rely on these ids being FrameLayouts in view_camera_tools; a different widget
        // type throws ClassCastException during construction, and a missing id leaves the field
        // null.
        flashlightLayout = (FrameLayout) this.findViewById(R.id.ly_camera_tools_flashlight);
        countdownLayout = (FrameLayout) this.findViewById(R.id.ly_camera_tools_countdown);
        vignetteLayout = (FrameLayout) this.findViewById(R.id.ly_camera_tools_vignette);
        gridlineLayout = (FrameLayout) this.findViewById(R.id.ly_camera_tools_gridline);
        touchLayout = (FrameLayout) this.findViewById(R.id.ly_camera_tools_touch);
        settingLayout = (FrameLayout) this.findViewById(R.id.ly_camera_tools_setting);

        // The icon ids must resolve to ImageViews, for the same reason as the containers above.
        flashlightImage = (ImageView) this.findViewById(R.id.img_camera_tools_flashlight);
        countdownImage = (ImageView) this.findViewById(R.id.img_camera_tools_countdown);
        vignetteImage = (ImageView) this.findViewById(R.id.img_camera_tools_vignette);
        gridlineImage = (ImageView) this.findViewById(R.id.img_camera_tools_gridline);
        touchImage = (ImageView) this.findViewById(R.id.img_camera_tools_touch);
        settingImage = (ImageView) this.findViewById(R.id.img_camera_tools_setting);

    }
}
