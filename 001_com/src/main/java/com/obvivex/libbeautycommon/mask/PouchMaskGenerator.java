/*
 * Builds the under-eye pouch mask as two red five-vertex polygons, one per eye, with any mask
 * filter cleared so the edges stay sharp. On each side the first vertex is extrapolated from a
 * pair of landmarks and the other four are taken directly from landmarks. The points argument is
 * not used.
 */
package com.obvivex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 眼袋遮罩
 */
public class PouchMaskGenerator extends MaskGenerator{

    public PouchMaskGenerator(Bitmap originalBitmap) {
        super(originalBitmap);
    }

    @Override
    public void drawPolygon(Canvas canvas, Paint paint, float[] points) {
        // Removes a filter such as the blur NoseShadowMaskGenerator leaves on a shared Paint, so
        // these edges are not softened.
        paint.setMaskFilter(null);

        float xa = facePoints.getPoint(52)[0];
        float ya = facePoints.getPoint(52)[1];
        float xb = facePoints.getPoint(104)[0];
        float yb = facePoints.getPoint(104)[1];
        // Extends the line from landmark 104 through 52 by 40 percent: with a=(100,200) and
        // b=(100,180), f = (0·1.4+100, 20·1.4+180) = (100,208).
        float left_fx = ((xa - xb) * 1.4f) + xb;
        float left_fy = ((ya - yb) * 1.4f) + yb;
        float left_xa = facePoints.getPoint(73)[0];
        float left_ya = facePoints.getPoint(73)[1];
        float left_xb = facePoints.getPoint(78)[0];
        float left_yb = facePoints.getPoint(78)[1];
        float left_xc = facePoints.getPoint(80)[0];
        float left_yc = facePoints.getPoint(80)[1];
        float left_xd = facePoints.getPoint(4)[0];
        float left_yd = facePoints.getPoint(4)[1];
        // Vertex order is the extrapolated point followed by landmarks 73, 78, 80 and 4, ten
        // floats as x,y pairs.
        float[] leftPoints = {left_fx,
                left_fy,
                left_xa,
                left_ya,
                left_xb,
                left_yb,
                left_xc,
                left_yc,
                left_xd,
                left_yd};

        float xa1 = facePoints.getPoint(61)[0];
        float ya1 = facePoints.getPoint(61)[1];
        float xb1 = facePoints.getPoint(105)[0];
        float yb1 = facePoints.getPoint(105)[1];
        // Same 1.4 extrapolation for the other eye, from landmark 105 through 61.
        float right_fx = ((xa1 - xb1) * 1.4f) + xb1;
        float right_fy = ((ya1 - yb1) * 1.4f) + yb1;
        float right_xa = facePoints.getPoint(76)[0];
        float right_ya = facePoints.getPoint(76)[1];
        float right_xb = facePoints.getPoint(79)[0];
        float right_yb = facePoints.getPoint(79)[1];
        float right_xc = facePoints.getPoint(81)[0];
        float right_yc = facePoints.getPoint(81)[1];
        float right_xd = facePoints.getPoint(28)[0];
        float right_yd = facePoints.getPoint(28)[1];
        float[] rightPoints = {right_fx,
                right_fy,
                right_xa,
                right_ya,
                right_xb,
                right_yb,
                right_xc,
                right_yc,
                right_xd,
                right_yd};

        paint.setColor(Color.RED);
        super.drawPolygon(canvas, paint, leftPoints);

        paint.setColor(Color.RED);
        super.drawPolygon(canvas, paint, rightPoints);
    }
}
