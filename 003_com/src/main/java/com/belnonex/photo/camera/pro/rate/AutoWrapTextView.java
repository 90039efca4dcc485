/*
 * Wraps a string character by character to fit the view's width and draws it line by line. The
 * constructors read the XML attributes, set up the paint, then hand the text to setText, which
 * stores it as chars and requests layout. onMeasure lets the superclass size the view, then
 * wrapText splits the chars into lines2 and records each line's bounds in lineBounds; in AT_MOST
 * height mode it also sets the height from those bounds. onDraw then walks lines2 and lineBounds
 * together, so drawing shows nothing until a measure pass has filled them.
 */
package com.belnonex.photo.camera.pro.rate;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.belnonex.photo.camera.pro.R;

import java.util.ArrayList;
import java.util.List;

public class AutoWrapTextView extends View {
    private TextPaint paint;

    private int textColor;
    private int textSize;
    private String text;
    private int lineSpacing;

    private int paddingBottom;
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;

    private char[] chars;
    private List<String> lines2;

    private int availableWidth;

    private Rect[] lineBounds = null;
    private Context context2;

    public AutoWrapTextView(Context context) {
        super(context);
        this.context2 = context;
        init(context, null);
    }

    public AutoWrapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context2 = context;
        init(context, attrs);
    }

    public AutoWrapTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context2 = context;
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoWrapTextView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        this.context2 = context;
        init(context, attrs);
    }

    /**
     * Attributes are read first because initPaint uses textSize and textColor. setText comes last
     * so that text given in XML starts a layout pass.
     */
    private void init(Context context, AttributeSet attrs) {
        readAttributes(context, attrs);
        initPaint();
        setText(text);
    }

    /**
     * Each index is a position in the AutoWrapTextViewStyle array, and each getter returns its
     * second argument when the attribute is absent: black text, 50 px size and 12 px line spacing.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AutoWrapTextViewStyle);

        paddingLeft = typedArray.getDimensionPixelSize(3, 0);
        paddingRight = typedArray.getDimensionPixelSize(4, 0);
        paddingTop = typedArray.getDimensionPixelSize(5, 0);
        paddingBottom = typedArray.getDimensionPixelSize(2, 0);
        text = typedArray.getString(6);
        textColor = typedArray.getColor(0, Color.BLACK);
        textSize = typedArray.getDimensionPixelSize(7, 50);
        lineSpacing = typedArray.getInteger(1, 12);

        typedArray.recycle();
    }

    private void initPaint() {
        paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
    }

    /**
     * Null or empty text is ignored, so the previous chars are kept. requestLayout leads to
     * onMeasure, which re-wraps the text.
     */
    public void setText(String text) {
        if (TextUtils.isEmpty(text)) return;
        chars = text.toCharArray();
        requestLayout();
    }

    /**
     * Rebuilds lines2 and lineBounds from the measured width, then replaces the measured height.
     * Does nothing until text has been set.
     */
    private void wrapText(int sizeMode) {
        if (chars == null) return;

        lines2 = new ArrayList<>();

        // getMeasuredWidth is valid here only because onMeasure calls super.onMeasure before
        // wrapText.
        availableWidth = getMeasuredWidth() - paddingLeft - paddingRight;

        StringBuffer lineText = new StringBuffer();
        int length = chars.length;
        int measuredLineWidth = 0;
        int measuredTextHeight = 0;

        for (int i = 0; i < length; i++) {
            char character = chars[i];
            // The cast drops the fraction on every step: three chars 10.6 px wide give 10, 20, 30
            // rather than 31.8.
            measuredLineWidth = (int) (measuredLineWidth + measureCharWidth(character));
            // The lineText.length() > 0 test puts at least one char on every line, even a char
            // wider than availableWidth, so the loop always advances. i-- makes the char that
            // overflowed be measured again as the first char of the next line. With availableWidth
            // 100 and 30 px chars, the fourth char reaches 120, so three chars are committed and
            // the fourth starts line two.
            if (measuredLineWidth > availableWidth && lineText.length() > 0) {
                lines2.add(lineText.toString());
                lineText = new StringBuffer();
                measuredLineWidth = 0;
                i--;
            } else {
                lineText.append(character);
                // The last line is committed here because the loop ends without an overflow to
                // commit it.
                if (i == length - 1) {
                    lines2.add(lineText.toString());
                }
            }
        }

        lineBounds = new Rect[lines2.size()];

        int n = lines2.size();
        for (int i = 0; i < n; i++) {
            Rect bounds = new Rect();
            String line = lines2.get(i);
            paint.getTextBounds(line, 0, line.length(), bounds);
            // In AT_MOST mode each line adds its text height plus lineSpacing, and both paddings
            // are added after the last line. For example, two 40 px lines with 12 spacing give 104
            // plus the paddings. In other modes the height the superclass measured is kept.
            if (sizeMode == MeasureSpec.AT_MOST) {
                measuredTextHeight += bounds.height() + lineSpacing;
                if (i == n - 1) {
                    measuredTextHeight += paddingBottom + paddingTop;
                }
            } else if (measuredTextHeight == 0) {
                measuredTextHeight = getMeasuredHeight();
            }

            lineBounds[i] = bounds;
        }

        setMeasuredDimension(getMeasuredWidth(), measuredTextHeight);
    }

    public float measureCharWidth(char c) {
        float[] width = new float[1];
        paint.getTextWidths(new char[]{c}, 0, 1, width);
        return width[0];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int sizeMode = MeasureSpec.getMode(heightMeasureSpec);
        wrapText(sizeMode);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawLines(canvas);
    }

    /**
     * Each line is drawn at a baseline y, and y then moves down by that line's bounds height plus
     * lineSpacing, the same step wrapText uses to total the height.
     */
    public void drawLines(Canvas canvas) {
        if (lines2 == null || lines2.size() == 0) return;
        // The empty check above guarantees that lineBounds[0] exists for the first baseline.
        int y = getTopTextMarginTop();

        int size2 = lines2.size();
        for (int i = 0; i < size2; i++) {
            canvas.drawText(lines2.get(i), paddingLeft, y, paint);
            y += lineBounds[i].height() + lineSpacing;
        }
    }

    /**
     * The first baseline sits half the first line's height below paddingTop, shifted by
     * getFontSpace.
     */
    private int getTopTextMarginTop() {
        return lineBounds[0].height() / 2 + paddingTop + getFontSpace();
    }

    /**
     * ascent is negative, so this gives the distance from the middle of the font box to the
     * baseline. With ascent -40 and descent 10 it is (10 + 40) / 2 - 10 = 15.
     */
    private int getFontSpace() {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        return (fm.descent - fm.ascent) / 2 - fm.descent;
    }
}
