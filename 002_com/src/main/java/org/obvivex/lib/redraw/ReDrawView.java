/*
 * Base view for custom drawing: subclasses implement drawContent, and onDraw sets viewWidth,
 * viewHeight and bounds to the current size before each call. Every constructor sets up a
 * smoothing paint and turns off willNotDraw so that onDraw runs. The stored Porter-Duff modes are
 * ready for subclasses to set on the paint.
 */
package org.obvivex.lib.redraw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 继承本类，实现drawContent方法
 * 
 */
public abstract class ReDrawView extends View {

	protected Paint paint = new Paint();

	protected PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	protected PorterDuffXfermode dstInMode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	protected PorterDuffXfermode xorMode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
	protected PorterDuffXfermode srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	protected PorterDuffXfermode dstOutMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
	protected PorterDuffXfermode srcOutMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);

    protected Rect bounds = new Rect();
    
    protected int viewWidth = 0;
    
	protected int viewHeight = 0;
    	

	public ReDrawView(Context context) {
		super(context);
		initPaint();
	}

	public ReDrawView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint();
	}

	public ReDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	private void initPaint(){
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		viewWidth = getWidth();
		viewHeight = getHeight();
		// bounds spans the whole view from the origin, for example 0,0,300,200 for a 300 by 200
		// view.
		bounds.set(0, 0, viewWidth, viewHeight);
		drawContent(canvas);
	}

	public abstract void drawContent(Canvas canvas);
	
}
