/*
 * Draws two blurred red shadow polygons, one along each side of the nose, built only from face
 * landmarks. A fixed blur radius is set on the shared Paint, then drawNoseShadow derives seven
 * vertices per side. The vertices come from small vector helpers: offsets across the nose come
 * from the vector between landmarks 82 and 83, and offsets along the nose come from the vector
 * from 46 to 43. The points argument is not used.
 */
package com.obvivex.libbeautycommon.mask;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 鼻子阴影遮罩
 */
public class NoseShadowMaskGenerator extends MaskGenerator{

    public NoseShadowMaskGenerator(Bitmap originalBitmap) {
        super(originalBitmap);
    }

    @Override
    public void drawPolygon(Canvas canvas, Paint paint, float[] points) {
        drawWithBlur(canvas, paint);
    }

    private void drawWithBlur(Canvas canvas, Paint paint) {
        // The new blur filter is left on the Paint after drawing, so a later user of the same
        // Paint inherits it unless they clear it, as PouchMaskGenerator does.
        paint.setMaskFilter(null);
        paint.setMaskFilter(new BlurMaskFilter(12, BlurMaskFilter.Blur.NORMAL));
        drawNoseShadow(canvas, paint);
    }

    private void drawNoseShadow(Canvas canvas, Paint paint) {
        float[] noseAPoint = facePoints.getPoint(46);
        float[] noseBPoint = facePoints.getPoint(82);
        float[] noseCPoint = facePoints.getPoint(83);

        // subtract returns its second argument minus its first, so subtract(C, B) is B − C; with
        // A=(100,100), B=(70,100), C=(130,100) this gives pNoseA=(90,100), pNoseB=(110,100),
        // pNoseC=(70,100), pNoseD=(130,100).
        float[] pNoseA = add(noseAPoint, scale(subtract(noseCPoint, noseBPoint), 1f / 6f));
        float[] pNoseB = add(noseAPoint, scale(subtract(noseBPoint, noseCPoint), 1f / 6f));
        float[] pNoseC = add(noseAPoint, scale(subtract(noseCPoint, noseBPoint), 1f / 2f));
        float[] pNoseD = add(noseAPoint, scale(subtract(noseBPoint, noseCPoint), 1f / 2f));

        // With the example above, E=(80,100) and F=(120,100), halfway between the sixth and half
        // offsets on each side.
        float[] pNoseE = midpoint(pNoseA, pNoseC);
        float[] pNoseF = midpoint(pNoseB, pNoseD);

        float[] noseGPoint = facePoints.getPoint(72);
        float[] noseHPoint = facePoints.getPoint(75);

        // Vector from landmark 46 to landmark 43; if 43 is at (100,40) and 46 at (100,100), it is
        // (0,−60).
        float[] visualPoiVector = subtract(noseAPoint, facePoints.getPoint(43));

        float[] pNoseG = midpoint(noseGPoint, facePoints.getPoint(67));
        // Continuing the example: H=(90,34), I=(80,88), J=(80,76), K=(80,40), so I, J and K step
        // down the shadow's centre line from E.
        float[] pNoseH = add(pNoseA, scale(visualPoiVector, 1.1f));
        float[] pNoseI = add(pNoseE, scale(visualPoiVector, 1f/5f));
        float[] pNoseJ = add(pNoseE, scale(visualPoiVector, 2f/5f));
        float[] pNoseK = add(pNoseE, scale(visualPoiVector, 1f));

        //左侧暗部
        float[] noseShadowParamsA = {pNoseG[0], pNoseG[1],
                pNoseH[0], pNoseH[1],
                pNoseA[0], pNoseA[1],
                pNoseI[0], pNoseI[1],
                pNoseC[0], pNoseC[1],
                pNoseJ[0], pNoseJ[1],
                pNoseK[0], pNoseK[1],
        };

        //右侧暗部
        float[] pNoseL =  midpoint(noseHPoint, facePoints.getPoint(68));
        // Mirrors the left side: B and F take the places of A and E, with the same scale factors
        // on the same vector.
        float[] pNoseM =  add(pNoseB, scale(visualPoiVector, 1.1f));
        float[] pNoseN =  add(pNoseF, scale(visualPoiVector, 1f/5f));
        float[] pNoseO =  add(pNoseF, scale(visualPoiVector, 2f/5f));
        float[] pNoseP =  add(pNoseF, scale(visualPoiVector, 1f));

        float[] noseShadowParamsB = {pNoseL[0], pNoseL[1],
                pNoseM[0], pNoseM[1],
                pNoseB[0], pNoseB[1],
                pNoseN[0], pNoseN[1],
                pNoseD[0], pNoseD[1],
                pNoseO[0], pNoseO[1],
                pNoseP[0], pNoseP[1],
        };

        // Both sides share the red colour and the blur set in drawWithBlur.
        paint.setColor(Color.RED);
        super.drawPolygon(canvas, paint, noseShadowParamsA);
        super.drawPolygon(canvas, paint, noseShadowParamsB);
    }

    /**
     * Each helper returns a new two-element array and reads only indices 0 and 1, so inputs are
     * never modified.
     */
    private float[] midpoint(float[] p0, float[] p1) {
        float[] point = new float[2];
        point[0] = (p0[0] + p1[0]) * .5f;
        point[1] = (p0[1] + p1[1]) * .5f;
        return point;
    }

    private float[] add(float[] p0, float[] p1) {
        float[] newP = new float[2];
        newP[0] = p0[0] + p1[0];
        newP[1] = p0[1] + p1[1];
        return newP;
    }

    // 返回从 p0 指向 p1 的向量
    private float[] subtract(float[] p0, float[] p1) {
        float[] newP = new float[2];
        newP[0] = p1[0] - p0[0];
        newP[1] = p1[1] - p0[1];
        return newP;
    }

    private float[] scale(float[] p, float scale) {
        float[] newP = new float[2];
        newP[0] = p[0] * scale;
        newP[1] = p[1] * scale;
        return newP;
    }
}
