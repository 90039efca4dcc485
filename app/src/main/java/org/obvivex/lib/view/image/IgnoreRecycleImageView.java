/*
 * Skips drawing when the drawable is a BitmapDrawable whose bitmap has been recycled, since Canvas
 * throws on a recycled bitmap; any other drawable, or none, goes through ImageView's normal
 * drawing.
 */
package org.obvivex.lib.view.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that draws nothing, instead of failing, while its bitmap has been recycled. */
public class IgnoreRecycleImageView extends ImageView {
    public IgnoreRecycleImageView(Context context) {
        super(context);
    }

    public IgnoreRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IgnoreRecycleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // A null bitmap still goes to ImageView; only a recycled one ends the draw early,
            // leaving the view blank until a new drawable is set.
            if (bitmap != null && bitmap.isRecycled()) {
                return;
            }
        }
        super.onDraw(canvas);
    }
}
