/*
 * Marks cheek and skin regions on a copy of a face image, guided by a mask image and by the points
 * held in facePoints. start() runs the work on a new thread: nose colours are sampled first, then
 * two cheek regions are flood-filled in pure blue, then skin colours are sampled from the image,
 * and finally red fills are seeded along short guide segments. Each fill reads and repaints the
 * shared working bitmap and uses the colour lists filled by the earlier steps, so that order must
 * hold. The finished bitmap is passed to the listener on the main thread.
 */
package com.obvivex.libbeautycommon.face;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.util.FaceGeometry;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 面部区域标记
 */
public class FaceRegionMarker {

    /**
     * bitmap is the mutable working copy that every fill paints and that is handed to the
     * listener; sourceBitmap is the mask copy, which is only read, at coordinates scaled to its
     * own size, so it may be smaller or larger than bitmap.
     */
    private Bitmap bitmap, sourceBitmap;
    private int width, height;//图像尺寸

    private ResultListener listener;
    /**
     * Set in ProcessTask.run from the face size and used as the half-size of the nose sampling
     * square; it stays 0 until start() has run.
     */
    private int brushRadius = 0;

    private FacePoints facePoints;
    /**
     * Bound to the main looper so the result callback runs on the UI thread even though the work
     * runs on a background thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Average RGB triples, each stored as {red, green, blue}, sampled along the skin segments;
     * matchesSkinColor compares against every entry, so an empty list makes every red fill seed
     * fail.
     */
    private ArrayList<int[]> skinColors = new ArrayList<>();
    /**
     * Up to two {red, green, blue} averages taken beside the nose; matchesNoseColor needs at least
     * one entry for the blue cheek fill to grow past its seed pixel.
     */
    private ArrayList<int[]> noseColors = new ArrayList<>();
    private boolean paintOnly = false;
    /**
     * Index of the channel (0 red, 1 green, 2 blue) that gets the looser limit in isSimilarColor
     * and is skipped in matchesSkinColor; it keeps 2 if no skin colour could be sampled.
     */
    private int colorMode = 2;
    private int unusedOffset = 0;
    /**
     * Pixel vector from point 49 to point 43 of facePoints; most seed and segment positions are
     * that point plus a fraction of this vector.
     */
    float offsetX = 0, offsetY = 0;

    /**
     * Both inputs are copied as mutable ARGB_8888 bitmaps, so setPixel works and the caller's
     * bitmaps are never painted. width and height come from src, and every point of facePoints is
     * multiplied by them, so points are expected as fractions of the image size.
     */
    public FaceRegionMarker(Bitmap src, Bitmap mask,FacePoints facePoints) {
        this.bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        this.sourceBitmap = mask.copy(Bitmap.Config.ARGB_8888, true);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        this.facePoints = facePoints;
    }


    /**
     * Stores the listener and starts one worker thread per call. Nothing resets the colour lists
     * or the working bitmap, so a second call works on an already painted image and adds more
     * samples to the lists.
     */
    public void start(ResultListener l) {
        this.listener = l;
        new Thread(new ProcessTask()).start();
    }

    /**
     * Receives the working bitmap itself, not a copy, once processing has finished.
     */
    public interface ResultListener {
        void onResult(Bitmap result);
    }

    /**
     * Runs all steps in sequence on the worker thread and then posts the result to the main
     * thread.
     */
    private class ProcessTask implements Runnable {
        @Override
        public void run() {
            // Scales the normalized difference to pixels; for example, point 43 at (0.5, 0.6) and
            // point 49 at (0.5, 0.5) on a 1000×1000 image give offsetX 0 and offsetY 100.
            offsetX = (facePoints.getPoint(43)[0] - facePoints.getPoint(49)[0]) * width;
            offsetY = (facePoints.getPoint(43)[1] - facePoints.getPoint(49)[1]) * height;
    
            // Distance in pixels between points 1 and 31, used as the face scale for the sampling
            // brush.
            float d = FaceGeometry.getPointDistance(new PointF(facePoints.getPoint(1)[0] * width, facePoints.getPoint(1)[1] * height),
                    new PointF(facePoints.getPoint(31)[0] * width, facePoints.getPoint(31)[1] * height));
            // 13.6% of that distance, truncated; a distance of 200 px gives a radius of 27. The
            // floor of 1 keeps the sampling square at least 3×3 pixels for very small faces.
            brushRadius = (int) (d * 0.136);
            if (brushRadius < 1) {
                brushRadius = 1;
            }
            sampleNoseColors();  //提取鼻子的颜色
            markCheeks();  //标记两个脸颊区域
            // Runs after markCheeks, so sampleLineColor reads the bitmap with the blue cheek
            // pixels already painted; any segment point that landed on blue is averaged in as
            // blue.
            sampleSkinColors();  //采样皮肤的颜色

            // Must come after sampleSkinColors, because fillRedRegion depends on skinColors and
            // colorMode through matchesSkinColor and isSimilarColor.
            drawGuideLines();    //填充提示标记区域

            // The listener is read on the main thread when the post runs, so a null listener
            // simply drops the result.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onResult(bitmap);
                    }
                }
            });
        }
    }


    /**
     * 沿标线填充红色区域
     */
    private void drawGuideLines() {


        // Each pair of points below is one seed segment: a start and end found by adding two
        // fractions of the offset vector to a point of facePoints or to the midpoint of two
        // points, then truncated to pixel coordinates.
        float[] p1 = new float[]{
                facePoints.getPoint(212)[0] * width + offsetX * 0.22f,
                facePoints.getPoint(212)[1] * height + offsetY * 0.22f};

        int x1 = (int) (p1[0]) ;
        int y1 = (int) (p1[1]) ;


        float[] p2 = new float[]{
                facePoints.getPoint(212)[0] * width + offsetX * 0.6f,
                facePoints.getPoint(212)[1] * height + offsetY * 0.6f};

        int x2 = (int) (p2[0]) ;
        int y2 = (int) (p2[1]) ;

        // Ten evenly spaced seeds on this segment; each seed starts its own red flood fill if its
        // pixel matches a skin colour.
        drawSampleLine(x1, y1, x2, y2, 10);

        // Midpoint of points 211 and 212 in pixels; for example, x fractions 0.40 and 0.44 on a
        // 1000 px wide image give 420, before the offset share is added.
        float[] p4 = new float[]{
                width * (facePoints.getPoint(211)[0] + facePoints.getPoint(212)[0]) / 2.0f + offsetX * 0.22f,
                height * (facePoints.getPoint(211)[1] + facePoints.getPoint(212)[1]) / 2.0f + offsetY * 0.22f};


        int x4 = (int) (p4[0]) ;
        int y4 = (int) (p4[1]) ;

        float[] p5 = new float[]{
                width * (facePoints.getPoint(211)[0] + facePoints.getPoint(212)[0]) / 2.0f + offsetX * 0.65f,
                height * (facePoints.getPoint(211)[1] + facePoints.getPoint(212)[1]) / 2.0f + offsetY * 0.65f};


        int x5 = (int) (p5[0]) ;
        int y5 = (int) (p5[1]) ;

        drawSampleLine(x4, y4, x5, y5, 10);

        float[] p6 = new float[]{
                width * (facePoints.getPoint(213)[0] + facePoints.getPoint(212)[0]) / 2.0f + offsetX * 0.22f,
                height * (facePoints.getPoint(213)[1] + facePoints.getPoint(212)[1]) / 2.0f + offsetY * 0.22f};


        int x6 = (int) (p6[0]) ;
        int y6 = (int) (p6[1]) ;

        float[] p7 = new float[]{
                width * (facePoints.getPoint(213)[0] + facePoints.getPoint(212)[0]) / 2.0f + offsetX * 0.65f,
                height * (facePoints.getPoint(213)[1] + facePoints.getPoint(212)[1]) / 2.0f + offsetY * 0.65f};


        int x7 = (int) (p7[0]) ;
        int y7 = (int) (p7[1]) ;
         drawSampleLine(x6, y6, x7, y7, 10);


        // These two segments start at points 211 and 213 and run only to 53% of the offset,
        // against 60% and 65% for the segments above.
        float[] p00 = new float[]{
                facePoints.getPoint(211)[0] * width + offsetX * 0.22f,
                facePoints.getPoint(211)[1] * height + offsetY * 0.22f};

        int x00 = (int) (p00[0]);
        int y00 = (int) (p00[1]);

        float[] p11 = new float[]{
                facePoints.getPoint(211)[0] * width + offsetX * 0.53f,
                facePoints.getPoint(211)[1] * height + offsetY * 0.53f};

        int x11 = (int) (p11[0]) ;
        int y11 = (int) (p11[1]) ;
         drawSampleLine(x00, y00, x11, y11, 10);

        float[] p22 = new float[]{
                facePoints.getPoint(213)[0] * width + offsetX * 0.22f,
                facePoints.getPoint(213)[1] * height + offsetY * 0.22f};

        int x22 = (int) (p22[0]) ;
        int y22 = (int) (p22[1]) ;

        float[] p33 = new float[]{
                facePoints.getPoint(213)[0] * width + offsetX * 0.53f,
                facePoints.getPoint(213)[1] * height + offsetY * 0.53f};

        int x33 = (int) (p33[0]) ;
        int y33 = (int) (p33[1]) ;
        drawSampleLine(x22, y22, x33, y33, 10);




        // The segments from points 210, 214, 209 and 215 use five seeds each and cover only a
        // tenth of the offset, from 0.43 to 0.53 or from 0.53 to 0.63.
        float[] pInner3 = new float[]{
                facePoints.getPoint(210)[0] * width + offsetX * 0.43f,
                facePoints.getPoint(210)[1] * height + offsetY * 0.43f};

        int xInner3 = (int) (pInner3[0]) ;
        int yInner3 = (int) (pInner3[1]) ;

        float[] pInner4 = new float[]{
                facePoints.getPoint(210)[0] * width + offsetX * 0.53f,
                facePoints.getPoint(210)[1] * height + offsetY * 0.53f};

        int xInner4 = (int) (pInner4[0]) ;
        int yInner4 = (int) (pInner4[1]) ;
        drawSampleLine(xInner3, yInner3, xInner4, yInner4, 5);


        float[] pInner5 = new float[]{
                facePoints.getPoint(214)[0] * width + offsetX * 0.43f,
                facePoints.getPoint(214)[1] * height + offsetY * 0.43f};

        int xInner5 = (int) (pInner5[0]) ;
        int yInner5 = (int) (pInner5[1]) ;

        float[] pInner6 = new float[]{
                facePoints.getPoint(214)[0] * width + offsetX * 0.53f,
                facePoints.getPoint(214)[1] * height + offsetY * 0.53f};


        int xInner6 = (int) (pInner6[0]) ;
        int yInner6 = (int) (pInner6[1]) ;
         drawSampleLine(xInner5, yInner5, xInner6, yInner6, 5);

        float[] pInner7 = new float[]{
                facePoints.getPoint(209)[0] * width + offsetX * 0.53f,
                facePoints.getPoint(209)[1] * height + offsetY * 0.53f};

        int xInner7 = (int) (pInner7[0]) ;
        int yInner7 = (int) (pInner7[1]) ;

        float[] pInner8 = new float[]{
                facePoints.getPoint(209)[0] * width + offsetX * 0.63f,
                facePoints.getPoint(209)[1] * height + offsetY * 0.63f};

        int xInner8 = (int) (pInner8[0]) ;
        int yInner8 = (int) (pInner8[1]) ;
        drawSampleLine(xInner7, yInner7, xInner8, yInner8, 5);

        float[] pInner9 = new float[]{
                facePoints.getPoint(215)[0] * width + offsetX * 0.53f,
                facePoints.getPoint(215)[1] * height + offsetY * 0.53f};

        int xInner9 = (int) (pInner9[0]) ;
        int yInner9 = (int) (pInner9[1]) ;

        float[] pInner10 = new float[]{
                facePoints.getPoint(215)[0] * width + offsetX * 0.63f,
                facePoints.getPoint(215)[1] * height + offsetY * 0.63f};

        int xInner10 = (int) (pInner10[0]) ;
        int yInner10 = (int) (pInner10[1]) ;
         drawSampleLine(xInner9, yInner9, xInner10, yInner10, 5);


        // Fraction by which points 0 and 32 are pushed away from point 43 along the line joining
        // them; the second point of each segment uses twice this.
        float s = 0.04f;
        // Worked case for x: point 0 at 300 px and point 43 at 500 px give (300 − 500) × 0.04 =
        // −8, so x is 292 plus half of offsetX; the paired end point uses −16 and lands at 284
        // plus the same offset share.
        float[] p4000 = new float[]{
                facePoints.getPoint(0)[0] * width + ((facePoints.getPoint(0)[0] * width) - (facePoints.getPoint(43)[0] * width)) * s + offsetX * 0.5f,
                facePoints.getPoint(0)[1] * height + ((facePoints.getPoint(0)[1] * height) - (facePoints.getPoint(43)[1] * height)) * s + offsetY * 0.5f};

        int x4000 = (int) (p4000[0]) ;
        int y4000 = (int) (p4000[1]) ;

        float[] p40001 = new float[]{
                facePoints.getPoint(0)[0] * width + ((facePoints.getPoint(0)[0] * width) - (facePoints.getPoint(43)[0] * width)) * s * 2 + offsetX * 0.5f,
                facePoints.getPoint(0)[1] * height + ((facePoints.getPoint(0)[1] * height) - (facePoints.getPoint(43)[1] * height)) * s * 2 + offsetY * 0.5f};

        int x40001 = (int) (p40001[0]) ;
        int y40001 = (int) (p40001[1]) ;
        drawSampleLine(x4000, y4000, x40001, y40001, 5);


        float[] p400 = new float[]{
                facePoints.getPoint(32)[0] * width + ((facePoints.getPoint(32)[0] * width) - (facePoints.getPoint(43)[0] * width)) * s + offsetX * 0.5f,
                facePoints.getPoint(32)[1] * height + ((facePoints.getPoint(32)[1] * height) - (facePoints.getPoint(43)[1] * height)) * s + offsetY * 0.5f};

        int x400 = (int) (p400[0]);
        int y400 = (int) (p400[1]);

        float[] p4001 = new float[]{
                facePoints.getPoint(32)[0] * width + ((facePoints.getPoint(32)[0] * width) - (facePoints.getPoint(43)[0] * width)) * s * 2 + offsetX * 0.5f,
                facePoints.getPoint(32)[1] * height + ((facePoints.getPoint(32)[1] * height) - (facePoints.getPoint(43)[1] * height)) * s * 2 + offsetY * 0.5f};

        int x4001 = (int) (p4001[0]);
        int y4001 = (int) (p4001[1]);
        drawSampleLine(x400, y400, x4001, y4001, 5);


        // Same outward push as above, but shifted by 40% instead of 50% of the offset, giving a
        // second parallel row of seeds near points 0 and 32.
        float[] p4000T = new float[]{
                facePoints.getPoint(0)[0] * width + ((facePoints.getPoint(0)[0] * width) - (facePoints.getPoint(43)[0] * width)) * s + offsetX * 0.4f,
                facePoints.getPoint(0)[1] * height + ((facePoints.getPoint(0)[1] * height) - (facePoints.getPoint(43)[1] * height)) * s + offsetY * 0.4f};

        int x4000T = (int) (p4000T[0]);
        int y4000T = (int) (p4000T[1]);

        float[] p40001T = new float[]{
                facePoints.getPoint(0)[0] * width + ((facePoints.getPoint(0)[0] * width) - (facePoints.getPoint(43)[0] * width)) * s * 2 + offsetX * 0.4f,
                facePoints.getPoint(0)[1] * height + ((facePoints.getPoint(0)[1] * height) - (facePoints.getPoint(43)[1] * height)) * s * 2 + offsetY * 0.4f};

        int x40001T = (int) (p40001T[0]);
        int y40001T = (int) (p40001T[1]);
        drawSampleLine(x4000T, y4000T, x40001T, y40001T, 5);


        float[] p400T = new float[]{
                facePoints.getPoint(32)[0] * width + ((facePoints.getPoint(32)[0] * width) - (facePoints.getPoint(43)[0] * width)) * s + offsetX * 0.4f,
                facePoints.getPoint(32)[1] * height + ((facePoints.getPoint(32)[1] * height) - (facePoints.getPoint(43)[1] * height)) * s + offsetY * 0.4f};

        int x400T = (int) (p400T[0]) ;
        int y400T = (int) (p400T[1]) ;

        float[] p4001T = new float[]{
                facePoints.getPoint(32)[0] * width + ((facePoints.getPoint(32)[0] * width) - (facePoints.getPoint(43)[0] * width)) * s * 2 + offsetX * 0.4f,
                facePoints.getPoint(32)[1] * height + ((facePoints.getPoint(32)[1] * height) - (facePoints.getPoint(43)[1] * height)) * s * 2 + offsetY * 0.4f};


        int x4001T = (int) (p4001T[0]);
        int y4001T = (int) (p4001T[1]);
        drawSampleLine(x400T, y400T, x4001T, y4001T, 5);


        // Third row at 30% of the offset; here the outward push is written as 0.05 and 0.1 instead
        // of s and 2s.
        float[] p4000TT = new float[]{
                facePoints.getPoint(0)[0] * width + ((facePoints.getPoint(0)[0] * width) - (facePoints.getPoint(43)[0] * width)) * 0.05f + offsetX * 0.3f,
                facePoints.getPoint(0)[1] * height + ((facePoints.getPoint(0)[1] * height) - (facePoints.getPoint(43)[1] * height)) * 0.05f + offsetY * 0.3f};


        int x4000TT = (int) (p4000TT[0]);
        int y4000TT = (int) (p4000TT[1]);

        float[] p40001TT = new float[]{
                facePoints.getPoint(0)[0] * width + ((facePoints.getPoint(0)[0] * width) - (facePoints.getPoint(43)[0] * width)) * 0.1f + offsetX * 0.3f,
                facePoints.getPoint(0)[1] * height + ((facePoints.getPoint(0)[1] * height) - (facePoints.getPoint(43)[1] * height)) * 0.1f + offsetY * 0.3f};

        int x40001TT = (int) (p40001TT[0]);
        int y40001TT = (int) (p40001TT[1]);
        drawSampleLine(x4000TT, y4000TT, x40001TT, y40001TT, 5);


        float[] p400TT = new float[]{
                facePoints.getPoint(32)[0] * width + ((facePoints.getPoint(32)[0] * width) - (facePoints.getPoint(43)[0] * width)) * 0.05f + offsetX * 0.3f,
                facePoints.getPoint(32)[1] * height + ((facePoints.getPoint(32)[1] * height) - (facePoints.getPoint(43)[1] * height)) * 0.05f + offsetY * 0.3f};

        int x400TT = (int) (p400TT[0]);
        int y400TT = (int) (p400TT[1]);


        float[] p4001TT = new float[]{
                facePoints.getPoint(32)[0] * width + ((facePoints.getPoint(32)[0] * width) - (facePoints.getPoint(43)[0] * width)) * 0.1f + offsetX * 0.3f,
                facePoints.getPoint(32)[1] * height + ((facePoints.getPoint(32)[1] * height) - (facePoints.getPoint(43)[1] * height)) * 0.1f + offsetY * 0.3f};

        int x4001TT = (int) (p4001TT[0]);
        int y4001TT = (int) (p4001TT[1]);
        drawSampleLine(x400TT, y400TT, x4001TT, y4001TT, 5);

        // Pushes point 11 away from point 93 by 60% to 90% of their distance, with no offset
        // share; for example, point 11 at 200 px and point 93 at 400 px give 200 − 120 = 80 and
        // 200 − 180 = 20.
        float[] p93 = new float[]{
                facePoints.getPoint(11)[0] * width + ((facePoints.getPoint(11)[0] * width) - (facePoints.getPoint(93)[0] * width)) * 0.6f,
                facePoints.getPoint(11)[1] * height + ((facePoints.getPoint(11)[1] * height) - (facePoints.getPoint(93)[1] * height)) * 0.6f};


        int x93 = (int) (p93[0]) ;
        int y93 = (int) (p93[1]) ;

        float[] p94 = new float[]{
                facePoints.getPoint(11)[0] * width + ((facePoints.getPoint(11)[0] * width) - (facePoints.getPoint(93)[0] * width)) * 0.9f,
                facePoints.getPoint(11)[1] * height + ((facePoints.getPoint(11)[1] * height) - (facePoints.getPoint(93)[1] * height)) * 0.9f};


        int x94 = (int) (p94[0]) ;
        int y94 = (int) (p94[1]) ;
        drawSampleLine(x93, y93, x94, y94, 5);




        // Mirror of the segment above, using point 21 instead of point 11 with the same push
        // fractions.
        float[] p95 = new float[]{
                facePoints.getPoint(21)[0] * width + ((facePoints.getPoint(21)[0] * width) - (facePoints.getPoint(93)[0] * width)) * 0.6f,
                facePoints.getPoint(21)[1] * height + ((facePoints.getPoint(21)[1] * height) - (facePoints.getPoint(93)[1] * height)) * 0.6f};


        int x95 = (int) (p95[0]) ;
        int y95 = (int) (p95[1]) ;

        float[] p96 = new float[]{
                facePoints.getPoint(21)[0] * width + ((facePoints.getPoint(21)[0] * width) - (facePoints.getPoint(93)[0] * width)) * 0.9f,
                facePoints.getPoint(21)[1] * height + ((facePoints.getPoint(21)[1] * height) - (facePoints.getPoint(93)[1] * height)) * 0.9f};


        int x96 = (int) (p96[0]) ;
        int y96 = (int) (p96[1]) ;
         drawSampleLine(x95, y95, x96, y96, 5);


    }

    /**
     * 采样鼻子的颜色值
     */
    private void sampleNoseColors() {


        // Midpoint of points 82 and 3, converted to pixels, is the centre of the first nose sample
        // square.
        int xNoseRight = (int) ((facePoints.getPoint(82)[0] + facePoints.getPoint(3)[0]) / 2.0f * width);
        int yNoseRight = (int) ((facePoints.getPoint(82)[1] + facePoints.getPoint(3)[1]) / 2.0f * height);


        // Reads the working bitmap before any fill has painted it; a null result means the whole
        // square lay outside the image, and that sample is then left out.
        int[] colorNoseRight = sampleAverageColor(xNoseRight, yNoseRight, brushRadius, this.bitmap);
        if (colorNoseRight != null) {
            noseColors.add(colorNoseRight);
        }

        int xNoseLeft = (int) ((facePoints.getPoint(83)[0] + facePoints.getPoint(29)[0]) / 2.0f * width);
        int yNoseLeft = (int) ((facePoints.getPoint(83)[1] + facePoints.getPoint(29)[1]) / 2.0f * height);


        int[] colorNoseLeft = sampleAverageColor(xNoseLeft, yNoseLeft, brushRadius, this.bitmap);
        if (colorNoseLeft != null) {
            noseColors.add(colorNoseLeft);
        }
    }

    /**
     * 标记脸颊的两个区域
     */
    private void markCheeks() {
        // The first cheek seed lies 70% of the offset vector away from point 43; the second lies
        // the full vector away.
        float ratio = 0.7f;
        float[] p1 = new float[]{
                (facePoints.getPoint(43)[0] * width) + offsetX * ratio,
                (facePoints.getPoint(43)[1] * height) + offsetY * ratio};


        int x1 = (int) p1[0] ;
        int y1 = (int) p1[1] ;

        // The bounds check must come first, because getPixel throws for coordinates outside the
        // bitmap.
        if (inBounds(x1, y1)) {
            int pixel1 = bitmap.getPixel(x1, y1);
            // The seed itself is tested with isFillableColor only, without the nose colour test
            // that canFillRegion adds for neighbours, so it can turn blue even when its colour is
            // far from the nose samples.
            if (isFillableColor(x1, y1, pixel1, false)) {   //第一个区域
                fillBlueRegion(x1, y1, false);
            }
        }

        // The second fill runs even if the first one already covered this seed; a seed that is
        // already blue fails isFillableColor through isDarkBlue and is skipped.
        ratio = 1f;
        float[] p2 = new float[]{
                (facePoints.getPoint(43)[0] * width) + offsetX * ratio,
                (facePoints.getPoint(43)[1] * height) + offsetY * ratio};


        int x2 = (int) p2[0] ;
        int y2 = (int) p2[1] ;
        if (inBounds(x2, y2)) {
            int pixel2 = bitmap.getPixel(x2, y2);
            if (isFillableColor(x2, y2, pixel2, false)) {    //第二个区域
                fillBlueRegion(x2, y2, false);
            }
        }
    }

    /**
     * 可以填充的颜色
     */
    private boolean isFillableColor(int x, int y, int color, boolean b) {

        // Also protects the diagonal loop below, whose neighbour reads assume a centre inside the
        // image.
        if (!inBounds(x, y)){
            return false;
        }

        // Reads the mask at the matching position, scaling the coordinates to the mask's size as
        // isSimilarColor does.
        int xOrg = (int) ((x / (width * 1.0f)) * sourceBitmap.getWidth());
        int yOrg = (int) ((y / (height * 1.0f)) * sourceBitmap.getHeight());
        int pixel = sourceBitmap.getPixel(xOrg, yOrg);
        // The mask must be green-dominant at the matching position, so fills cannot leave the
        // green area of the mask.
        if (!isGreenDominant(pixel)){
            return false;
        }

        // Each channel of every diagonal neighbour must be within 4 of this pixel, which keeps
        // fills to smooth areas and stops them at edges.
        int threshhold = 4;
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        if (!isGreenBright(pixel) && !b){
            return false;
        }

        // A pixel already painted blue counts as visited, so it is never filled twice.
        if (isDarkBlue(color)){
            return false;
        }

        // i and j take only −1 and 1, so just the four diagonal neighbours are compared; for
        // example, centre (200,150,130) against neighbour (203,152,135) fails because blue differs
        // by 5.
        for (int i = -1; i <= 1; i += 2) {
            for (int j = -1; j <= 1; j += 2) {
                int x1 = x + i;
                int y1 = y + j;
                if (inBounds(x1, y1)) {
                    int pixel2 = this.bitmap.getPixel(x1, y1);
                    int red2 = Color.red(pixel2);
                    int green2 = Color.green(pixel2);
                    int blue2 = Color.blue(pixel2);
                    // Neighbours that are already blue are skipped rather than compared, so the
                    // growing fill does not block its own frontier; neighbours outside the image
                    // are also ignored.
                    if (isDarkBlue(pixel2)){
                        continue;
                    }
                    if (Math.abs(red2 - red) > threshhold || Math.abs(green2 - green) > threshhold || Math.abs(blue2 - blue) > threshhold) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 是否绿色
     */
    private boolean isGreenBright(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // Only the green channel decides; green must exceed 125.
        return green > 125;
    }

    /**
     * 在给定区域进行填充
     */
    private void fillBlueRegion(int x, int y, boolean b) {
        if (!inBounds(x, y)) {
            return;
        }

        // Breadth-first fill over the eight surrounding pixels, using a FIFO queue rather than
        // recursion, so large regions cannot overflow the stack.
        LinkedList<Point> points = new LinkedList<>();
        points.addLast(new Point(x, y));

        // Each pixel is painted blue when it is queued, not when it is dequeued; since pure blue
        // fails isDarkBlue in canFillRegion, no pixel is queued twice and the loop ends.
        bitmap.setPixel(x, y, Color.BLUE);
        while (points.size() > 0) {
            Point removeFirst = points.removeFirst();
            int x2 = removeFirst.x;
            int y2 = removeFirst.y;
            int x3 = x2 - 1;
            int y3 = y2 - 1;

            // The bounds check comes before getPixel in each of the eight checks below, which
            // cover the left column, the pixels above and below, and the right column.
            if (inBounds(x3, y3) && canFillRegion(x3, y3, bitmap.getPixel(x3, y3),b)) {
                points.addLast(new Point(x3, y3));
                bitmap.setPixel(x3, y3, Color.BLUE);
            }

            int y4 = y2;
            if (inBounds(x3, y4) && canFillRegion(x3, y4, bitmap.getPixel(x3, y4),b)) {
                points.addLast(new Point(x3, y4));
                bitmap.setPixel(x3, y4, Color.BLUE);
            }
            int y5 = y2 + 1;
            if (inBounds(x3, y5) && canFillRegion(x3, y5, bitmap.getPixel(x3, y5),b)) {
                points.addLast(new Point(x3, y5));
                bitmap.setPixel(x3, y5, Color.BLUE);
            }
            int x4 = x2;
            int y6 = y3;
            if (inBounds(x4, y6) && canFillRegion(x4, y6, bitmap.getPixel(x4, y6),b)) {
                points.addLast(new Point(x4, y6));
                bitmap.setPixel(x4, y6, Color.BLUE);
            }
            int y7 = y5;
            if (inBounds(x4, y7) && canFillRegion(x4, y7, bitmap.getPixel(x4, y7),b)) {
                points.addLast(new Point(x4, y7));
                bitmap.setPixel(x4, y7, Color.BLUE);
            }
            int x5 = x2 + 1;
            int y8 = y3;
            if (inBounds(x5, y8) && canFillRegion(x5, y8, bitmap.getPixel(x5, y8),b)) {
                points.addLast(new Point(x5, y8));
                bitmap.setPixel(x5, y8, Color.BLUE);
            }
            int y9 = y2;
            if (inBounds(x5, y9) && canFillRegion(x5, y9, bitmap.getPixel(x5, y9),b)) {
                points.addLast(new Point(x5, y9));
                bitmap.setPixel(x5, y9, Color.BLUE);
            }
            int y10 = y5;
            if (inBounds(x5, y10) && canFillRegion(x5, y10, bitmap.getPixel(x5, y10),b)) {
                points.addLast(new Point(x5, y10));
                bitmap.setPixel(x5, y10, Color.BLUE);
            }
        }
    }

    /**
     * 采样皮肤的颜色
     */
    private void sampleSkinColors() {
        // Builds skinColors from eight segments that mostly mirror the red seed segments in
        // drawGuideLines; each segment adds one average colour, or nothing if every sample point
        // lay outside the image.
        float[] p1 = new float[]{
                facePoints.getPoint(212)[0] * width + offsetX * 0.22f,
                facePoints.getPoint(212)[1] * height + offsetY * 0.22f};

        float x1 = p1[0];
        float y1 = p1[1];

        float[] p2 = new float[]{
                facePoints.getPoint(212)[0] * width + offsetX * 0.6f,
                facePoints.getPoint(212)[1] * height + offsetY * 0.6f};

        float x2 = p2[0];
        float y2 = p2[1];

        // Same midpoint-of-211-and-212 segment as in drawGuideLines, sampled at ten points between
        // 22% and 65% of the offset.
        float[] p4 = new float[]{
                width * (facePoints.getPoint(211)[0] + facePoints.getPoint(212)[0]) / 2.0f + offsetX * 0.22f,
                height * (facePoints.getPoint(211)[1] + facePoints.getPoint(212)[1]) / 2.0f + offsetY * 0.22f};


        int x4 = (int) (p4[0]) ;
        int y4 = (int) (p4[1]) ;

        float[] p5 = new float[]{
                width * (facePoints.getPoint(211)[0] + facePoints.getPoint(212)[0]) / 2.0f + offsetX * 0.65f,
                height * (facePoints.getPoint(211)[1] + facePoints.getPoint(212)[1]) / 2.0f + offsetY * 0.65f};


        int x5 = (int) (p5[0]) ;
        int y5 = (int) (p5[1]) ;

        // A null average is dropped, so skinColors can hold fewer than eight entries or none at
        // all.
        int[] color3 = sampleLineColor(x4, y4, x5, y5, 10);
        if (color3 != null) {
            skinColors.add(color3);
        }

        float[] p6 = new float[]{
                width * (facePoints.getPoint(213)[0] + facePoints.getPoint(212)[0]) / 2.0f + offsetX * 0.22f,
                height * (facePoints.getPoint(213)[1] + facePoints.getPoint(212)[1]) / 2.0f + offsetY * 0.22f};


        int x6 = (int) (p6[0]) ;
        int y6 = (int) (p6[1]) ;

        float[] p7 = new float[]{
                width * (facePoints.getPoint(213)[0] + facePoints.getPoint(212)[0]) / 2.0f + offsetX * 0.65f,
                height * (facePoints.getPoint(213)[1] + facePoints.getPoint(212)[1]) / 2.0f + offsetY * 0.65f};

        int x7 = (int) (p7[0]) ;
        int y7 = (int) (p7[1]) ;

        int[] color4 = sampleLineColor(x6, y6, x7, y7, 10);
        if (color4 != null) {
            this.skinColors.add(color4);
        }

        float[] p00 = new float[]{
                facePoints.getPoint(211)[0] * width + offsetX * 0.22f,
                facePoints.getPoint(211)[1] * height + offsetY * 0.22f};


        int x0 = (int) (p00[0]) ;
        int y0 = (int) (p00[1]) ;

        float[] p11 = new float[]{
                facePoints.getPoint(211)[0] * width + offsetX * 0.53f,
                facePoints.getPoint(211)[1] * height + offsetY * 0.53f};

        int x11 = (int) (p11[0]) ;
        int y11 = (int) (p11[1]) ;
        // Five samples along the segment from point 211; the segment from point 213 below uses the
        // same count.
        int[] color5 = sampleLineColor(x0, y0, x11, y11, 5);
        if (color5 != null) {
            skinColors.add(color5);
        }

        float[] p22 = new float[]{
                facePoints.getPoint(213)[0] * width + offsetX * 0.22f,
                facePoints.getPoint(213)[1] * height + offsetY * 0.22f};

        int x22 = (int) (p22[0]) ;
        int y22 = (int) (p22[1]) ;

        float[] p33 = new float[]{
                facePoints.getPoint(213)[0] * width + offsetX * 0.53f,
                facePoints.getPoint(213)[1] * height + offsetY * 0.53f};

        int x33 = (int) (p33[0]) ;
        int y33 = (int) (p33[1]) ;
        int[] color6 = sampleLineColor(x22, y22, x33, y33, 5);
        if (color6 != null) {
            skinColors.add(color6);
        }

        // This segment starts at 33% of the offset, while drawGuideLines seeds the same area from
        // 43%, so the sampled stretch is longer than the seeded one.
        float[] pInner3 = new float[]{
                facePoints.getPoint(210)[0] * width + offsetX * 0.33f,
                facePoints.getPoint(210)[1] * height + offsetY * 0.33f};


        int xInner3 = (int) (pInner3[0]) ;
        int yInner3 = (int) (pInner3[1]) ;

        float[] pInner4 = new float[]{
                facePoints.getPoint(210)[0] * width + offsetX * 0.53f,
                facePoints.getPoint(210)[1] * height + offsetY * 0.53f};


        int xInner4 = (int) (pInner4[0]) ;
        int yInner4 = (int) (pInner4[1]) ;
        int[] colorInner2 = sampleLineColor(xInner3, yInner3, xInner4, yInner4, 5);
        if (colorInner2 != null) {
            skinColors.add(colorInner2);
        }

        float[] pInner5 = new float[]{
                facePoints.getPoint(214)[0] * width + offsetX * 0.33f,
                facePoints.getPoint(214)[1] * height + offsetY * 0.33f};


        int xInner5 = (int) (pInner5[0]) ;
        int yInner5 = (int) (pInner5[1]) ;

        float[] pInner6 = new float[]{
                facePoints.getPoint(214)[0] * width + offsetX * 0.53f,
                facePoints.getPoint(214)[1] * height + offsetY * 0.53f};


        int xInner6 = (int) (pInner6[0]) ;
        int yInner6 = (int) (pInner6[1]) ;
        int[] colorInner3 = sampleLineColor(xInner5, yInner5, xInner6, yInner6, 5);
        if (colorInner3 != null) {
            skinColors.add(colorInner3);
        }

        // For points 209 and 215 sampling starts at 50% of the offset, against 53% for seeding.
        float[] pInner7 = new float[]{
                facePoints.getPoint(209)[0] * width + offsetX * 0.5f,
                facePoints.getPoint(209)[1] * height + offsetY * 0.5f};


        int xInner7 = (int) (pInner7[0]) ;
        int yInner7 = (int) (pInner7[1]) ;

        float[] pInner8 = new float[]{
                facePoints.getPoint(209)[0] * width + offsetX * 0.63f,
                facePoints.getPoint(209)[1] * height + offsetY * 0.63f};


        int xInner8 = (int) (pInner8[0]) ;
        int yInner8 = (int) (pInner8[1]) ;

        int[] colorInner8 = sampleLineColor(xInner7, yInner7, xInner8, yInner8, 5);
        if (colorInner8 != null) {
            skinColors.add(colorInner8);
        }

        float[] pInner9 = new float[]{
                facePoints.getPoint(215)[0] * width + offsetX * 0.5f,
                facePoints.getPoint(215)[1] * height + offsetY * 0.5f};


        int xInner9 = (int) (pInner9[0]) ;
        int yInner9 = (int) (pInner9[1]) ;

        float[] pInner10 = new float[]{
                facePoints.getPoint(215)[0] * width + offsetX * 0.63f,
                facePoints.getPoint(215)[1] * height + offsetY * 0.63f};


        int xInner10 = (int) (pInner10[0]) ;
        int yInner10 = (int) (pInner10[1]) ;

        int[] colorInner10 = sampleLineColor(xInner9, yInner9, xInner10, yInner10, 5);

        if (colorInner10 != null) {
            skinColors.add(colorInner10);
        }

        // colorMode is taken from the first stored average only, which is the first segment that
        // produced a sample; later averages do not change it.
        if (skinColors != null){
            if (skinColors.size() > 0){
                colorMode = dominantChannel(skinColors.get(0));
            }
        }
    }

    /**
     * 获取主导的channel（取值最小的通道）
     */
    private int dominantChannel(int[] c) {
        // Returns the index of the smallest channel, keeping the first index on ties; for example,
        // {200,150,120} gives 2 and {120,150,200} gives 0. Starting at min 255 with cmode 2 means
        // an all-255 colour returns 2.
        int min = 255;
        int cmode = 2;
        for (int i = 0; i < c.length; i++) {
            if (c[i] < min) {
                min = c[i];
                cmode = i;
            }
        }
        return cmode;
    }

    /**
     * 在线段上等距取lineWidth个点，求像素的平均颜色
     *
     * @param lineWidth 采样点的个数
     */
    private int[] sampleLineColor(int x1, int y1, int x2, int y2, int lineWidth) {

        // Steps of one lineWidth-th of the segment, so points run from the start toward the end
        // but never include the end; for example, x from 0 to 10 with five points gives 0, 2, 4, 6
        // and 8.
        float dx = (x2 - x1) * 1.0f / lineWidth;
        float dy = (y2 - y1) * 1.0f / lineWidth;

        int len = 0, red = 0, green = 0, blue = 0;

        for (int i = 0; i < lineWidth; i++) {
            int x = (int) (x1 + dx * i);
            int y = (int) (y1 + dy * i);

            if (inBounds(x, y)) {
                int pixel = bitmap.getPixel(x, y);
                int r = Color.red(pixel);
                int g = Color.green(pixel);
                int b = Color.blue(pixel);
                red += r;
                green += g;
                blue += b;
                len++;
            }
        }

        // Null when every sample point was outside the image; a lineWidth of 0 skips the loop and
        // also ends here.
        if (len == 0) {
            return null;
        } else {
            // Integer division truncates, so averages of 100 and 101 give 100.
            red = red / len;
            green = green / len;
            blue = blue / len;
            return new int[]{red, green, blue};
        }
    }

    /**
     * 判断该点是否在图像范围内
     */
    private boolean inBounds(int x, int y) {
        // Upper bounds are exclusive, matching valid getPixel indices 0..width−1 and 0..height−1.
        return x >= 0 && x < width && y >= 0 && y < height;
    }

    /**
     * 绿色是不是作为主导
     */
    private boolean isGreenDominant(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // All three limits must hold: red and blue below 125 and green above 125.
        return red < 125 && green > 125 && blue < 125;
    }

    /**
     * 填充红色的区域
     */
    private void fillRedRegion(int x, int y) {
        if (!inBounds(x, y)) {
            return;
        }
        // The seed's own colour is kept as the reference for the whole fill; every neighbour is
        // compared with it, not with its direct parent, so the colour cannot drift gradually away
        // from the seed.
        int color = this.bitmap.getPixel(x, y);
        //皮肤的颜色
        if (matchesSkinColor(color)) {
            // With paintOnly set, only the seed pixel turns red and no fill runs; the field starts
            // as false.
            if (paintOnly) {
                bitmap.setPixel(x, y, Color.RED);
            } else {
                //进行填充
                bitmap.setPixel(x, y, Color.RED);
                // Breadth-first fill over the eight surrounding pixels, painting each pixel red
                // when it is queued; isPureRed in isSimilarColor rejects painted pixels, which
                // keeps every pixel from being queued twice.
                LinkedList<Point> points = new LinkedList<>();
                points.addLast(new Point(x, y));
                while (points.size() > 0) {
                    Point removeFirst = points.removeFirst();
                    int x2 = removeFirst.x;
                    int y2 = removeFirst.y;
                    int x3 = x2 - 1;
                    int y3 = y2 - 1;
                    // The bounds are checked inline here, in the same order as inBounds, before
                    // isSimilarColor reads the pixel.
                    if (x3 >= 0 && x3 < width && y3 >= 0 && y3 < height && isSimilarColor(color, x3, y3, 1.0f)) {
                        points.addLast(new Point(x3, y3));
                        this.bitmap.setPixel(x3, y3, Color.RED);
                    }
                    int y4 = y2;
                    if (x3 >= 0 && x3 < width && y4 >= 0 && y4 < height && isSimilarColor(color, x3, y4, 1.0f)) {
                        points.addLast(new Point(x3, y4));
                        this.bitmap.setPixel(x3, y4, Color.RED);
                    }
                    int y5 = y2 + 1;
                    if (x3 >= 0 && x3 < width && y5 >= 0 && y5 < height && isSimilarColor(color, x3, y5, 1.0f)) {
                        points.addLast(new Point(x3, y5));
                        this.bitmap.setPixel(x3, y5, Color.RED);
                    }
                    int x4 = x2;
                    int y6 = y3;
                    if (x4 >= 0 && x4 < width && y6 >= 0 && y6 < height && isSimilarColor(color, x4, y6, 1.0f)) {
                        points.addLast(new Point(x4, y6));
                        this.bitmap.setPixel(x4, y6, Color.RED);
                    }
                    int y7 = y5;
                    if (x4 >= 0 && x4 < width && y7 >= 0 && y7 < height && isSimilarColor(color, x4, y7, 1.0f)) {
                        points.addLast(new Point(x4, y7));
                        this.bitmap.setPixel(x4, y7, Color.RED);
                    }
                    int x5 = x2 + 1;
                    int y8 = y3;
                    if (x5 >= 0 && x5 < width && y8 >= 0 && y8 < height && isSimilarColor(color, x5, y8, 1.0f)) {
                        points.addLast(new Point(x5, y8));
                        this.bitmap.setPixel(x5, y8, Color.RED);
                    }
                    int y9 = y2;
                    if (x5 >= 0 && x5 < width && y9 >= 0 && y9 < height && isSimilarColor(color, x5, y9, 1.0f)) {
                        points.addLast(new Point(x5, y9));
                        this.bitmap.setPixel(x5, y9, Color.RED);
                    }
                    int y10 = y5;
                    if (x5 >= 0 && x5 < width && y10 >= 0 && y10 < height && isSimilarColor(color, x5, y10, 1.0f)) {
                        points.addLast(new Point(x5, y10));
                        this.bitmap.setPixel(x5, y10, Color.RED);
                    }
                }
            }
        }
    }

    /**
     * 是否是相似的颜色
     */
    private boolean isSimilarColor(int standardColor, int x, int y, float strictnessIgnored) {
        // Called with the seed colour as standardColor and a neighbour's coordinates; the
        // neighbour colour is read from the working bitmap.
        int red1 = Color.red(standardColor);
        int green1 = Color.green(standardColor);
        int blue1 = Color.blue(standardColor);
        int color = bitmap.getPixel(x, y);
        int red2 = Color.red(color);
        int green2 = Color.green(color);
        int blue2 = Color.blue(color);

        // Blue cheek pixels from markCheeks act as a barrier, so the red fill never paints over
        // them.
        if (isDarkBlue(color)){
            return false;
        }

        // Pure red marks pixels this or an earlier red fill already painted.
        if (isPureRed(color)){
            return false;
        }

        //在原图的位置
        int xOrg = (int) ((x / (width * 1.0f)) * sourceBitmap.getWidth());
        int yOrg = (int) ((y / (height * 1.0f)) * sourceBitmap.getHeight());
        // Same size scaling as in isFillableColor; for example, x 500 on a 1000 px image and a 256
        // px wide mask reads mask column 128.
        int pixelOfSource = sourceBitmap.getPixel(xOrg, yOrg);

        // Any mask pixel with blue above 125 stops the red fill, whatever its other channels are.
        if (isBlueBright(pixelOfSource)){
            return false;
        }

        // The neighbour must also match a sampled skin colour in its own right, besides being
        // close to the seed.
        if (!matchesSkinColor(color)){
            return false;
        }

        // Callers in this class pass 1.0, giving 35; the colorMode channel is allowed 1.5 times
        // that, 52.5.
        int threshhold = (int) (35 * strictnessIgnored);
        // The channel named by colorMode, the one that was smallest in the first skin sample, gets
        // the looser limit; for example, in mode 2 red and green must differ by less than 35 and
        // blue by less than 52.5.
        switch (this.colorMode) {
            case 0:
                if (Math.abs(green2 - green1) < threshhold && Math.abs(blue2 - blue1) < threshhold && Math.abs(red2 - red1) < threshhold * 1.5f) {
                    return true;
                }
                break;
            case 1:
                if (Math.abs(red2 - red1) < threshhold && Math.abs(blue2 - blue1) < threshhold && Math.abs(green2 - green1) < threshhold * 1.5f) {
                    return true;
                }
                break;
            case 2:
                if (Math.abs(red2 - red1) < threshhold && Math.abs(green2 - green1) < threshhold && Math.abs(blue2 - blue1) < threshhold * 1.5f) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * 该点是否可以填充为蓝色区域
     */
    private boolean canFillRegion(int x, int y, int color, boolean b) {
        // The dark-blue test comes first, so a pixel the fill has already painted stops here
        // before any colour comparison is made.
        if (isDarkBlue(color)){
            return false;
        }

        // The nose colour test limits the blue fill to tones close to the sampled nose.
        if (!matchesNoseColor(color)){
            return false;
        }

        // The last step applies the mask and diagonal smoothness checks, as for the seed.
        return isFillableColor(x, y, color, b);
    }

    /**
     * 是否与采样的鼻子颜色相近
     */
    private boolean matchesNoseColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        // Only red and green are compared, each within 60; blue is ignored. A match with any one
        // nose sample is enough, and an empty list returns false.
        for (int[] col : noseColors){
            if (Math.abs(col[0] - red) < 60 && Math.abs(col[1] - green) < 60  ){
                return true;
            }
        }
        return false;
    }

    /**
     * 判定是不是皮肤的颜色
     */
    private boolean matchesSkinColor(int color) {
         int red = Color.red(color);
         int green = Color.green(color);
         int blue = Color.blue(color);

         // Near-white pixels, with every channel above 245, are never treated as skin.
         if (red > 245 && green > 245 && blue > 245) {
             return false;
         }

        // Compares the two channels other than colorMode's, each within 25, against every sample;
        // for example, in mode 2 a sample {180,140,120} matches (190,150,60) because only red and
        // green count.
        for (int[] col : skinColors) {
            switch (this.colorMode) {
                case 0:
                    if (Math.abs(col[1] - green) < 25 && Math.abs(col[2] - blue) < 25) {
                        return true;
                    }
                    break;
                case 1:
                    if (Math.abs(col[0] - red) < 25 && Math.abs(col[2] - blue) < 25) {
                        return true;
                    }
                    break;
                case 2:
                    if (Math.abs(col[0] - red) < 25 && Math.abs(col[1] - green) < 25) {
                        return true;
                    }
                    break;
            }
        }
        return false;
    }

    /**
     * 提取对应矩形区域的平均颜色
     */
    private int[] sampleAverageColor(int x, int y, int radius, Bitmap bitmap) {

        // Samples every step-th pixel; a radius of 27 gives step 6 and offsets −27, −21, …, 27, so
        // 10 × 10 = 100 points, while a radius of 1 gives step 1 and a 3×3 grid.
        int step = (int) (radius / 4.0f);
        if (step == 0) {
            step = 1;
        }

        int count = 0;
        int redTotal = 0;
        int blueTotal = 0;
        int greenTotal = 0;

        // Offsets from −radius to +radius inclusive, so the square is centred on (x, y); points
        // outside the image are skipped and not counted.
        for (int i = -radius; i <= radius; i += step) {
            for (int j = -radius; j <= radius; j += step) {

                int x1 = x + i;
                int y1 = y + j;
                if (!inBounds(x1, y1)) {
                    continue;
                } else {
                    int pixel = bitmap.getPixel(x1, y1);
                    int ra = Color.red(pixel);
                    int g = Color.green(pixel);
                    int b = Color.blue(pixel);
                    redTotal += ra;
                    greenTotal += g;
                    blueTotal += b;
                    count++;
                }
            }
        }

        // Null only when no sample fell inside the image; averages are truncated by integer
        // division.
        if (count != 0) {
            int red = redTotal / count;
            int green = greenTotal / count;
            int blue = blueTotal / count;
            return new int[]{red, green, blue};
        }
        return null;
    }

    /**
     * 沿线段等距取d个点，从每个点开始填充红色区域
     */
    private void drawSampleLine(int x1, int y1, int x2, int y2, int d) {
        // Splits the segment into d equal steps, as sampleLineColor does, so the seeds include the
        // start but not the end.
        float dx = (x2 - x1) * 1.0f / d;
        float dy = (y2 - y1) * 1.0f / d;

        // Each seed runs its own complete fill; a seed whose pixel is already red only starts a
        // fill if that red still passes matchesSkinColor.
        for (int i = 0; i < d; i++) {
            float x = x1 + dx * i;
            float y = y1 + dy * i;
            fillRedRegion((int) x, (int) y);
        }
    }

    /**
     * Exact match on (255, 0, 0), the colour that fillRedRegion paints.
     */
    private boolean isPureRed(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        if (red == 255 && green == 0 && blue == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True for pure blue (0, 0, 255) as painted by fillBlueRegion, and also for any image pixel
     * with red and green below 125 and blue above 125.
     */
    private boolean isDarkBlue(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        if (red < 125 && green < 125 && blue > 125) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only the blue channel decides; blue above 125 counts, whatever red and green are.
     */
    private boolean isBlueBright(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        if (blue > 125) {
            return true;
        } else {
            return false;
        }
    }

}
