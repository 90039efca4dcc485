/*
 * Splits a text string into lines by adding up the width of each character and starting a new line
 * once the running width passes the width left after the custom horizontal paddings, then draws
 * each line left-aligned. Attributes and the paint are set up once during construction, and
 * setText only stores the characters and requests a layout. onMeasure calls layoutLines, which
 * fills lines and lineBounds and sets the measured height. onDraw only reads those two fields, so
 * nothing is drawn until a measure pass has run with text present.
 */
package com.belnonex.photo.camera.pro.rate;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.belnonex.photo.camera.beauty.pro.R;

import java.util.ArrayList;
import java.util.List;

public class AutoWrapTextView extends View
{

	// 文字
	private String text2;
	/**
	 * Pixel size read from the styled attributes and applied to textPaint only in initPaint2, so
	 * changing it later would not change the paint.
	 */
	private int textSize2;
	private int textColor2;
	/**
	 * Gap added below each line's bound height, both when totalling the AT_MOST height and when
	 * moving the baseline down in drawLines2; it is read with getInteger, so it is not scaled as a
	 * dimension.
	 */
	private int lineSpacing2;
	/**
	 * Custom padding read from attributes rather than the view's standard padding; it is the x
	 * position of every drawn line and is subtracted from the measured width.
	 */
	private int paddingLeft2;

	// 文字边距
	private int paddingRight;
	private int paddingTop;
	private int paddingBottom;
	// 用于画笔
	private TextPaint textPaint;
	// 将文本映射成的字符数组
	private char[] chars;

	// 分行后的文字
	private List<String> lines;

	
	// 可用宽度
	private int availableWidth;

	/** 记录每一行边界(每个元素的矩形) */
	private Rect[] lineBounds = null;
	
	private Context context;

	public AutoWrapTextView(Context context) {
		super(context);
		this.context = context;
		initialize(context, null);
	}
	
	public AutoWrapTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initialize(context, attrs);
	}

	public AutoWrapTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initialize(context, attrs);
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public AutoWrapTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.context = context;
		initialize(context, attrs);
	}

	/**
	 * 初始化操作
	 * 
	 * @param context
	 * @param attrs
	 */
	private void initialize(Context context, AttributeSet attrs){
		// Attributes must be read before initPaint2, because the paint takes textSize2 and
		// textColor2 from them.
		readAttributes2(context, attrs);
		initPaint2();
		setText(text2);
	}
	/**
	 * 读取自定义属性
	 * 
	 * @param context
	 * @param attrs
	 */
	private void readAttributes2(Context context, AttributeSet attrs) {
		// Values are read by styleable index, and each getter returns its given default when the
		// attribute has no value, as happens from the single-argument constructor.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.AutoWrapTextViewStyle);
		paddingLeft2 = typedArray.getDimensionPixelSize(3, 0);
		paddingRight = typedArray.getDimensionPixelSize(4, 0);
		paddingTop = typedArray.getDimensionPixelSize(5, 0);
		paddingBottom = typedArray.getDimensionPixelSize(2, 0);
		text2 = typedArray.getString(6);
		textColor2 = typedArray.getColor(0, 0xFF000000);
		textSize2 = typedArray.getDimensionPixelSize(7, 50);
		lineSpacing2 = typedArray.getInteger(1, 12);
		// Recycle only after every read, since the TypedArray cannot be used once recycled.
		typedArray.recycle();
	}

	/**
	 * 初始化画笔工具
	 */
	private void initPaint2() {
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize2);
		textPaint.setColor(textColor2);
		textPaint.setTextAlign(Paint.Align.LEFT);
	}
	

	/**
	 * 设置文字
	 * 
	 * @param text
	 */
	public void setText(String text) {
		// Null or empty text is ignored and the previous characters stay; otherwise the relayout
		// runs onMeasure and so layoutLines.
		if (!TextUtils.isEmpty(text)) {
			chars = text.toCharArray();
			requestLayout();
		}
	}

	/**
	 * Must run after super.onMeasure, because it reads getMeasuredWidth and getMeasuredHeight from
	 * that pass; mode is the height measure mode.
	 */
	private void layoutLines(int mode) {
		if (chars != null) {
			int totalHeight = 0;
			lines = new ArrayList<String>();
			
			// If this is zero or negative, every line still takes one character because of the
			// empty-line guard below.
			availableWidth = getMeasuredWidth() - paddingLeft2 - paddingRight;
			
			StringBuffer lineContents = new StringBuffer();
			int width = 0;
			int totalLength = chars.length;
			char tmp;
			for (int i = 0; i < totalLength; i++) {
				tmp = chars[i];
				// The cast truncates after each addition, so fractional widths are dropped step by
				// step.
				width = (int) (width + measureCharWidth2(tmp));
				// 行为空时字符必须放入该行,否则会无限回溯
				if (width > availableWidth && lineContents.length() > 0) {
					lines.add(lineContents.toString());
					// 超出限制,应回溯到上一个字符
					i--;
					width = 0;
					lineContents = new StringBuffer();
				} else {
					lineContents.append(tmp);
					// The last character closes the final line; if it overflowed, this runs on its
					// retry.
					if (i == (totalLength - 1)) {
						lines.add(lineContents.toString());
						// 没有更多的字符了
					}
				}
			}
			lineBounds = new Rect[lines.size()];
			final int linesSize = lines.size();
			for (int i = 0; i < linesSize; i++) {
				String lineContent = lines.get(i);
				Rect lineBound = new Rect();
				// getTextBounds gives the tight glyph box, so a line's height depends on which
				// characters it holds.
				textPaint.getTextBounds(lineContent, 0, lineContent.length(), lineBound);
				if(mode == MeasureSpec.AT_MOST){
					totalHeight += lineBound.height() + lineSpacing2;
					if(i == (linesSize - 1)){
						totalHeight += paddingBottom + paddingTop;
					}
				}else {
					if (totalHeight == 0) {
						totalHeight = getMeasuredHeight();
					}
				}
				
				lineBounds[i] = lineBound;
			}
			
			// 总测量宽度
			int totalMeasureWidth = getMeasuredWidth();
			// Width is left as measured; only the height is replaced.
			setMeasuredDimension(totalMeasureWidth, totalHeight);
		}
	}

	/**
	 * 测量字符wide
	 * 
	 * @param character
	 *            字符
	 * @return wide
	 */
	public float measureCharWidth2(char character){
		float[] wide = new float[1];
		// Measures one character alone, so spacing between neighbouring characters is not part of
		// the sum.
		textPaint.getTextWidths(new char[] { character }, 0, 1, wide);
		return wide[0];
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		layoutLines(mode);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawLines2(canvas);
	}

	/**
	 * 画每一行文字
	 * 
	 * @param canvas
	 */
	public void drawLines2(Canvas canvas) {
		// lines is null until the first measure with text, so nothing is drawn before then.
		if (lines != null && lines.size() != 0) {
			int top = getTopTextMarginTop();
			for (int index = 0, size = lines.size(); index < size; index++) {
				canvas.drawText(lines.get(index), paddingLeft2, top, textPaint);
				// Each baseline moves down by the previous line's bound height plus lineSpacing2.
				top += lineBounds[index].height() + lineSpacing2;
			}
		}
	}
	
	/**
	 * 得到首行文字应有的上边距
	 * 
	 * @return
	 */
	private int getTopTextMarginTop(){
		// First baseline is half the first line's bound height plus paddingTop plus getFontSpace;
		// it needs lineBounds filled by a measure pass.
		return lineBounds[0].height() / 2 + paddingTop + getFontSpace();
	}
	
	/**
	 * 得到文本MARGIN TOP的空白
	 * 
	 * @return
	 */
	private int getFontSpace(){
		Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
		// ascent is negative, so this is half the font box minus the descent. Example: ascent -40,
		// descent 10 give 50 / 2 - 10 = 15.
		return (fontMetricsInt.descent - fontMetricsInt.ascent) / 2 - fontMetricsInt.descent;
	}
	
}
