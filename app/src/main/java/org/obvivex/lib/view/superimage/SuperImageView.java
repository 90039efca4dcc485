/*
 * Pans the image with one finger: each move translates the view's image matrix by the distance
 * since the previous event and reports that step to the transform listener, while a press reports
 * to the touched listener. lastX and lastY carry the finger position between events, so each move
 * depends on the down or move before it.
 */
package org.obvivex.lib.view.superimage;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An image that the finger moves around (its matrix is translated by the drag). The listeners
 * hear of each move and of each touch.
 */
public class SuperImageView extends ImageView {
    private final Matrix imageMatrix = new Matrix();
    private float lastX;
    private float lastY;
    private OnSuperImageViewTouchedListener touchedListener;
    private OnImageTransformChangedListener transformListener;

    public SuperImageView(Context context) {
        super(context);
    }

    public SuperImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSuperImageViewTouchedListener(OnSuperImageViewTouchedListener listener) {
        touchedListener = listener;
    }

    public void setOnImageTransformChangedListener(OnImageTransformChangedListener listener) {
        transformListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                if (touchedListener != null) {
                    touchedListener.onTouched(false, this);
                }
                // Returning true claims the gesture, which is what makes the view receive the move
                // events that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - lastX;
                float dy = event.getY() - lastY;
                lastX = event.getX();
                lastY = event.getY();
                // The image matrix only applies under the MATRIX scale type, so switching here
                // makes the translation visible; posting onto a copy of the current matrix lets
                // steps add up, so moves of 5 then 3 px shift the image 8 px.
                setScaleType(ScaleType.MATRIX);
                imageMatrix.set(getImageMatrix());
                imageMatrix.postTranslate(dx, dy);
                setImageMatrix(imageMatrix);
                if (transformListener != null) {
                    transformListener.onTranslationChanged(dx, dy);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
