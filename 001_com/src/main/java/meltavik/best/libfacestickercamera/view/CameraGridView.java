/*
 * Inflates the grid overlay layout into this FrameLayout from each of its three constructors, so
 * the view can be built in code or from XML. It keeps the passed Context in a field.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.belnonex.photo.camera.beauty.pro.R;

public class CameraGridView extends FrameLayout {
    private Context context;
    public CameraGridView(Context context) {
        super(context);
        initView(context);
    }

    public CameraGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CameraGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Attaches the layout as children of this view, using the inflater from getContext(), which is
     * the context handed to super.
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_grid_view, this, true);
        this.context = context;
    }
}
