/*
 * Draws text with a grey outline by keeping a second, off-screen TextView whose paint strokes the
 * glyphs with width 1. Layout params, text, measurement and layout are copied from this view to
 * the copy, and onDraw paints the copy first so the normal fill is drawn over it.
 */
package meltavik.best.libfacestickercamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class StrokeTextView extends AppCompatTextView {
    private TextView textView = null;

    public StrokeTextView(Context context) {
        super(context);
        textView = new TextView(context);
        initStroke();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context, attrs);
        initStroke();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        textView = new TextView(context, attrs, defStyle);
        initStroke();
    }

    public void initStroke() {
        TextPaint textPaint = textView.getPaint();
        textPaint.setStrokeWidth(1);
        textPaint.setStyle(Paint.Style.STROKE);
        textView.setTextColor(Color.parseColor("#888888"));
        // Gravity is copied once here, so later gravity changes on this view do not reach the
        // outline.
        textView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        textView.setLayoutParams(params);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence tt = textView.getText();
        // The outline copy only learns of a new text during measurement; when it differs, the copy
        // is updated and a redraw is posted so the outline shows the new text.
        if (tt == null || !tt.equals(this.getText())) {
            textView.setText(getText());
            postInvalidate();
        }
        textView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        textView.layout(left, top, right, bottom);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawing the stroke first keeps the outline underneath the filled text.
        textView.draw(canvas);
        super.onDraw(canvas);
    }

}
