/*
 * Forces its measured size to a set width-to-height ratio. Once a positive ratio is set, onMeasure
 * keeps the available width, derives the height from it and measures the children with exact
 * specs.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 一个FrameLayout布局类，为了适配宽高比则需在代码动态计算
 */
public class AspectFrameLayout extends FrameLayout {
    private double aspectRatio2 = -1; // 宽高比，不大于0时不生效

    public AspectFrameLayout(Context context) {
        super(context);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Zero is accepted and turns the ratio off, since onMeasure only acts on values above zero.
     * Setting an unchanged value skips requestLayout.
     */
    public void setAspectRatio(double ratio) {
        if (ratio < 0) {
            throw new IllegalArgumentException("ratio < 0");
        }
        if (aspectRatio2 != ratio) {
            aspectRatio2 = ratio;
            requestLayout();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (aspectRatio2 > 0) {
            int base = View.MeasureSpec.getSize(widthMeasureSpec);
            int w = base - getPaddingLeft() - getPaddingRight();
            int h = View.MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop()
                    - getPaddingBottom();
            // Compares the wanted ratio with the current content ratio, and keeps the given height
            // when they are within 1%. For example, ratio 0.75 with 900×1000 content gives 0.75 /
            // 0.9 ≈ 0.83, so the height becomes 900 / 0.75 = 1200.
            double ratio = aspectRatio2 / ((double) w / (double) h);
            if (Math.abs(ratio - 1) >= 0.01) {
                h = (int) (w / aspectRatio2);
            }
            // Padding is added back so that the exact specs cover the whole view and not just the
            // content area.
            h += getPaddingTop() + getPaddingBottom();
            w += getPaddingLeft() + getPaddingRight();
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
