/*
 * Paints two kinds of region onto a mutable copy of a photo, guided by face landmarks and a second
 * mask bitmap, and hands the painted copy back on the main thread. detectAsync starts a worker
 * thread whose task sets the shift vector and sample radius, then runs collectBrowSamples,
 * floodFillSeeds, collectHairSamples and drawHairlines in that order. Colours averaged near
 * landmarks fill two sample lists; a blue 8-neighbour fill grows from up to two seeds where the
 * mask is dark green and colours stay near browSamples; red fills grow from points along short
 * segments while colours stay near hairSamples and their seed. Blue and pure red paint act as the
 * fills' visited marks, so later steps read the paint left by earlier ones, and the sample lists,
 * colorMode and shift fields are shared state that later steps depend on.
 */
package com.obvivex.libbeautycommon.p079c;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.p090j.MathUtil;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * An instance holds all state for detection runs; the sample lists only grow and workBitmap keeps
 * its paint, so a second detectAsync on the same instance starts from the first run's samples and
 * painted pixels.
 */
public class HairGrowDetection
{
    /**
     * Landmarks read through getPoint(index); both values are multiplied by imageWidth and
     * imageHeight everywhere, so they are used as fractions of the image size.
     */
    public FacePoints facePoints;

    /**
     * Mutable ARGB_8888 copy of the source; every colour read and every blue or red paint goes to
     * this bitmap, and it is the bitmap handed to the callback.
     */
    public Bitmap workBitmap;
    /**
     * Copy of the mask, only ever read, at positions scaled from workBitmap coordinates, so it may
     * differ in size from workBitmap.
     */
    private Bitmap referenceBitmap;


    /**
     * Size of workBitmap, used for every bounds check and for turning landmark fractions into
     * pixels.
     */
    public int imageWidth;

    public int imageHeight;

    /**
     * Set by detectAsync and read on the main thread after the worker finishes; when it is null
     * the result is simply not delivered.
     */
    public Callback callback;

    /**
     * Pixel vector from landmark 49 to landmark 43, set at the start of each run; seeds and
     * segment ends add fractions of it to their landmarks, so it must be set before any painting
     * step.
     */
    float shiftX = 0;
    float shiftY = 0;
    /**
     * 采样窗口
     */
    public int sampleRadius = 0;
    /**
     * Bound to the main looper, so the result callback runs on the main thread whatever thread
     * posts it.
     */
    public Handler mainHandler;

    /**
     * Both bitmaps are copied as mutable ARGB_8888 so setPixel works and the caller's bitmaps stay
     * unpainted; the sizes come from the source copy, so landmarks are scaled to the source, not
     * the mask.
     */
    public HairGrowDetection(Bitmap src, Bitmap mask, FacePoints facePoints)
    {
        mainHandler = new Handler(Looper.getMainLooper());
        workBitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        referenceBitmap = mask.copy(Bitmap.Config.ARGB_8888, true);
        imageWidth = workBitmap.getWidth();
        imageHeight = workBitmap.getHeight();
        this.facePoints = facePoints;
    }

    /**
     * 异步检测发际线
     */
    public void detectAsync(Callback callback)
    {
        // Stored before the thread starts; the posted runnable reads the field at delivery, so a
        // later call replaces the callback a running task will use.
        this.callback = callback;
        // Detection runs on a new thread and this method returns at once.
        new Thread(new DetectTask()).start();
    }

    /**
     * Runs the whole pipeline on the worker thread; the step order matters because each step reads
     * fields or paint that earlier steps produced.
     */
    private class DetectTask implements Runnable
    {
        @Override
        public void run()
        {
            System.currentTimeMillis();
            // Example: landmark 43 at (0.50, 0.30) and landmark 49 at (0.50, 0.45) on a 1000 × 800
            // image give shiftX = 0 and shiftY = -0.15 × 800 = -120.
            shiftX = (facePoints.getPoint(43)[0] - facePoints.getPoint(49)[0]) * imageWidth;
            shiftY = (facePoints.getPoint(43)[1] - facePoints.getPoint(49)[1]) * imageHeight;

            // Pixel distance between landmarks 1 and 31 sets the scale of the brow sampling
            // window.
            float eyeDistance = MathUtil.getDistance(new PointF(facePoints.getPoint(1)[0] * imageWidth, facePoints.getPoint(1)[1] * imageHeight), new PointF(facePoints.getPoint(31)[0] * imageWidth, facePoints.getPoint(31)[1] * imageHeight));
            // Example: a distance of 300 px gives (int) 40.8 = 40. Distances under about 7.4 px
            // would give 0, which averageColorAround would reduce to a single pixel; the floor
            // below raises that to 1.
            sampleRadius = (int) (eyeDistance * .136);
            if (sampleRadius < 1)
            {
                sampleRadius = 1;
            }

            // Brow samples must exist before the blue fill, because canFloodTo rejects every
            // neighbour while browSamples is empty.
            collectBrowSamples();
            // Runs before hair sampling, so the segments averaged next may include blue-painted
            // pixels, and the red fill later refuses any dark-blue pixel.
            floodFillSeeds();
            System.currentTimeMillis();
            System.currentTimeMillis();
            // Sets hairSamples and colorMode, which the red fills rely on; with no hair samples
            // matchesHairSample always fails and drawHairlines paints nothing.
            collectHairSamples();
            System.currentTimeMillis();
            System.currentTimeMillis();
            drawHairlines();
            System.currentTimeMillis();
            // workBitmap is posted only after all painting steps have returned on this thread.
            mainHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    if (callback != null)
                    {
                        callback.onDetected(workBitmap);
                    }
                }
            });
        }

    }

    /**
     * 画发际线
     */
    public void drawHairlines()
    {
        // Segments 0 to 8 start at landmarks 209 to 215, or at midpoints between 211, 212 and 213,
        // and run along the shift vector; start and end differ only in the fraction of shift
        // added. Example: landmark 212 at (400, 300) px with shift (0, -120) gives segment 0 from
        // (400, 273.6) to (400, 228).
        float[] point0 = new float[]{facePoints.getPoint(212)[0] * imageWidth + shiftX * .22f, facePoints.getPoint(212)[1] * imageHeight + shiftY * .22f};
        float start0x = point0[0], start0y = point0[1];
        float[] point1 = new float[]{facePoints.getPoint(212)[0] * imageWidth + shiftX * .6f, facePoints.getPoint(212)[1] * imageHeight + shiftY * .6f};

        float end0x = point1[0], end0y = point1[1];
        // The two landmark fractions are averaged before scaling, which gives the same pixel
        // midpoint as scaling first.
        float[] point2 = new float[]{(facePoints.getPoint(211)[0] + facePoints.getPoint(212)[0]) / 2f * imageWidth + shiftX * .22f, (facePoints.getPoint(211)[1] + facePoints.getPoint(212)[1]) / 2f * imageHeight + shiftY * .22f};
        float start1x = point2[0], start1y = point2[1];
        float[] point3 = new float[]{(facePoints.getPoint(211)[0] + facePoints.getPoint(212)[0]) / 2f * imageWidth + shiftX * .65f, (facePoints.getPoint(211)[1] + facePoints.getPoint(212)[1]) / 2f * imageHeight + shiftY * .65f};
        float end1x = point3[0], end1y = point3[1];
        float[] point4 = new float[]{(facePoints.getPoint(213)[0] + facePoints.getPoint(212)[0]) / 2f * imageWidth + shiftX * .22f, (facePoints.getPoint(213)[1] + facePoints.getPoint(212)[1]) / 2f * imageHeight + shiftY * .22f};
        float start2x = point4[0], start2y = point4[1];
        float[] point5 = new float[]{(facePoints.getPoint(213)[0] + facePoints.getPoint(212)[0]) / 2f * imageWidth + shiftX * .65f, (facePoints.getPoint(213)[1] + facePoints.getPoint(212)[1]) / 2f * imageHeight + shiftY * .65f};
        float end2x = point5[0], end2y = point5[1];
        float[] point6 = new float[]{facePoints.getPoint(211)[0] * imageWidth + shiftX * .22f, facePoints.getPoint(211)[1] * imageHeight + shiftY * .22f};
        float start3x = point6[0], start3y = point6[1];
        float[] point7 = new float[]{facePoints.getPoint(211)[0] * imageWidth + shiftX * .53f, facePoints.getPoint(211)[1] * imageHeight + shiftY * .53f};
        float end3x = point7[0], end3y = point7[1];
        float[] point8 = new float[]{facePoints.getPoint(213)[0] * imageWidth + shiftX * .22f, facePoints.getPoint(213)[1] * imageHeight + shiftY * .22f};
        float start4x = point8[0], start4y = point8[1];
        float[] point9 = new float[]{facePoints.getPoint(213)[0] * imageWidth + shiftX * .53f, facePoints.getPoint(213)[1] * imageHeight + shiftY * .53f};
        float end4x = point9[0], end4y = point9[1];
        // Segments 5 and 6 run from 0.43 to 0.53 of the shift here, while collectHairSamples
        // samples them from 0.33, so a shorter stretch is seeded than was sampled.
        float[] point10 = new float[]{facePoints.getPoint(210)[0] * imageWidth + shiftX * .43f, facePoints.getPoint(210)[1] * imageHeight + shiftY * .43f};
        float start5x = point10[0], start5y = point10[1];
        float[] point11 = new float[]{facePoints.getPoint(210)[0] * imageWidth + shiftX * .53f, facePoints.getPoint(210)[1] * imageHeight + shiftY * .53f};
        float end5x = point11[0], end5y = point11[1];
        float[] point12 = new float[]{facePoints.getPoint(214)[0] * imageWidth + shiftX * .43f, facePoints.getPoint(214)[1] * imageHeight + shiftY * .43f};
        float start6x = point12[0], start6y = point12[1];
        float[] point13 = new float[]{facePoints.getPoint(214)[0] * imageWidth + shiftX * .53f, facePoints.getPoint(214)[1] * imageHeight + shiftY * .53f};
        float end6x = point13[0], end6y = point13[1];

        // Segments 7 and 8 use landmarks 209 and 215 between 0.53 and 0.63 of the shift.
        float[] point14 = new float[]{facePoints.getPoint(209)[0] * imageWidth + shiftX * .53f, facePoints.getPoint(209)[1] * imageHeight + shiftY * .53f};
        float start7x = point14[0], start7y = point14[1];
        float[] point15 = new float[]{facePoints.getPoint(209)[0] * imageWidth + shiftX * .63f, facePoints.getPoint(209)[1] * imageHeight + shiftY * .63f};
        float end7x = point15[0], end7y = point15[1];
        float[] point16 = new float[]{facePoints.getPoint(215)[0] * imageWidth + shiftX * .53f, facePoints.getPoint(215)[1] * imageHeight + shiftY * .53f};
        float start8x = point16[0], start8y = point16[1];
        float[] point17 = new float[]{facePoints.getPoint(215)[0] * imageWidth + shiftX * .63f, facePoints.getPoint(215)[1] * imageHeight + shiftY * .63f};
        float end8x = point17[0], end8y = point17[1];

        // Segments 9 to 14 push landmarks 0 and 32 away from landmark 43 by 4 to 10 percent of
        // their offset from it, then add a fraction of shift. Example: landmark 0 at (200, 400),
        // landmark 43 at (500, 300) and shift (0, -120) give (200 - 12, 400 + 4) + (0, -60) =
        // (188, 344) for this start.
        float[] point18 = new float[]{(facePoints.getPoint(0)[0] * imageWidth + (facePoints.getPoint(0)[0] * imageWidth - facePoints.getPoint(43)[0] * imageWidth) * .04f) + shiftX * .5f, (facePoints.getPoint(0)[1] * imageHeight + (facePoints.getPoint(0)[1] * imageHeight - facePoints.getPoint(43)[1] * imageHeight) * .04f) + shiftY * .5f};
        float start9x = point18[0], start9y = point18[1];
        float[] point19 = new float[]{(facePoints.getPoint(0)[0] * imageWidth + (facePoints.getPoint(0)[0] * imageWidth - facePoints.getPoint(43)[0] * imageWidth) * .08f) + shiftX * .5f, (facePoints.getPoint(0)[1] * imageHeight + (facePoints.getPoint(0)[1] * imageHeight - facePoints.getPoint(43)[1] * imageHeight) * .08f) + shiftY * .5f};
        float end9x = point19[0], end9y = point19[1];

        float[] point20 = new float[]{(facePoints.getPoint(32)[0] * imageWidth + (facePoints.getPoint(32)[0] * imageWidth - facePoints.getPoint(43)[0] * imageWidth) * .04f) + shiftX * .5f, (facePoints.getPoint(32)[1] * imageHeight + (facePoints.getPoint(32)[1] * imageHeight - facePoints.getPoint(43)[1] * imageHeight) * .04f) + shiftY * .5f};
        float start10x = point20[0], start10y = point20[1];
        float[] point21 = new float[]{(facePoints.getPoint(32)[0] * imageWidth + (facePoints.getPoint(32)[0] * imageWidth - facePoints.getPoint(43)[0] * imageWidth) * .08f) + shiftX * .5f, (facePoints.getPoint(32)[1] * imageHeight + (facePoints.getPoint(32)[1] * imageHeight - facePoints.getPoint(43)[1] * imageHeight) * .08f) + shiftY * .5f};
        float end10x = point21[0], end10y = point21[1];

        // Same outward push as segments 9 and 10, but with 0.4 of the shift instead of 0.5.
        float[] point22 = new float[]{(facePoints.getPoint(0)[0] * imageWidth + (facePoints.getPoint(0)[0] * imageWidth - facePoints.getPoint(43)[0] * imageWidth) * .04f) + shiftX * .4f, (facePoints.getPoint(0)[1] * imageHeight + (facePoints.getPoint(0)[1] * imageHeight - facePoints.getPoint(43)[1] * imageHeight) * .04f) + shiftY * .4f};
        float start11x = point22[0], start11y = point22[1];
        float[] point23 = new float[]{(facePoints.getPoint(0)[0] * imageWidth + (facePoints.getPoint(0)[0] * imageWidth - facePoints.getPoint(43)[0] * imageWidth) * .08f) + shiftX * .4f, (facePoints.getPoint(0)[1] * imageHeight + (facePoints.getPoint(0)[1] * imageHeight - facePoints.getPoint(43)[1] * imageHeight) * .08f) + shiftY * .4f};
        float end11x = point23[0], end11y = point23[1];

        float[] point24 = new float[]{(facePoints.getPoint(32)[0] * imageWidth + (facePoints.getPoint(32)[0] * imageWidth - facePoints.getPoint(43)[0] * imageWidth) * .04f) + shiftX * .4f, (facePoints.getPoint(32)[1] * imageHeight + (facePoints.getPoint(32)[1] * imageHeight - facePoints.getPoint(43)[1] * imageHeight) * .04f) + shiftY * .4f};
        float start12x = point24[0], start12y = point24[1];
        float[] point25 = new float[]{(facePoints.getPoint(32)[0] * imageWidth + (facePoints.getPoint(32)[0] * imageWidth - facePoints.getPoint(43)[0] * imageWidth) * .08f) + shiftX * .4f, (facePoints.getPoint(32)[1] * imageHeight + (facePoints.getPoint(32)[1] * imageHeight - facePoints.getPoint(43)[1] * imageHeight) * .08f) + shiftY * .4f};
        float end12x = point25[0], end12y = point25[1];

        // A push of 5 to 10 percent with 0.3 of the shift.
        float[] point26 = new float[]{(facePoints.getPoint(0)[0] * imageWidth + (facePoints.getPoint(0)[0] * imageWidth - facePoints.getPoint(43)[0] * imageWidth) * .05f) + shiftX * .3f, (facePoints.getPoint(0)[1] * imageHeight + (facePoints.getPoint(0)[1] * imageHeight - facePoints.getPoint(43)[1] * imageHeight) * .05f) + shiftY * .3f};
        float start13x = point26[0], start13y = point26[1];
        float[] point27 = new float[]{(facePoints.getPoint(0)[0] * imageWidth + (facePoints.getPoint(0)[0] * imageWidth - facePoints.getPoint(43)[0] * imageWidth) * .1f) + shiftX * .3f, (facePoints.getPoint(0)[1] * imageHeight + (facePoints.getPoint(0)[1] * imageHeight - facePoints.getPoint(43)[1] * imageHeight) * .1f) + shiftY * .3f};
        float end13x = point27[0], end13y = point27[1];

        float[] point28 = new float[]{(facePoints.getPoint(32)[0] * imageWidth + (facePoints.getPoint(32)[0] * imageWidth - facePoints.getPoint(43)[0] * imageWidth) * .05f) + shiftX * .3f, (facePoints.getPoint(32)[1] * imageHeight + (facePoints.getPoint(32)[1] * imageHeight - facePoints.getPoint(43)[1] * imageHeight) * .05f) + shiftY * .3f};
        float start14x = point28[0], start14y = point28[1];
        float[] point29 = new float[]{(facePoints.getPoint(32)[0] * imageWidth + (facePoints.getPoint(32)[0] * imageWidth - facePoints.getPoint(43)[0] * imageWidth) * .1f) + shiftX * .3f, (facePoints.getPoint(32)[1] * imageHeight + (facePoints.getPoint(32)[1] * imageHeight - facePoints.getPoint(43)[1] * imageHeight) * .1f) + shiftY * .3f};
        float end14x = point29[0], end14y = point29[1];

        // Segments 15 and 16 add no shift; they extend landmarks 11 and 21 away from landmark 93
        // by 60 to 90 percent of their offset from it, so they can leave the image, and
        // floodFillRed skips seeds that fall outside.
        float[] point30 = new float[]{(facePoints.getPoint(11)[0] * imageWidth + (facePoints.getPoint(11)[0] * imageWidth - facePoints.getPoint(93)[0] * imageWidth) * .6f), (facePoints.getPoint(11)[1] * imageHeight + (facePoints.getPoint(11)[1] * imageHeight - facePoints.getPoint(93)[1] * imageHeight) * .6f)};
        float start15x = point30[0], start15y = point30[1];
        float[] point31 = new float[]{(facePoints.getPoint(11)[0] * imageWidth + (facePoints.getPoint(11)[0] * imageWidth - facePoints.getPoint(93)[0] * imageWidth) * .9f), (facePoints.getPoint(11)[1] * imageHeight + (facePoints.getPoint(11)[1] * imageHeight - facePoints.getPoint(93)[1] * imageHeight) * .9f)};
        float end15x = point31[0], end15y = point31[1];

        float[] point32 = new float[]{(facePoints.getPoint(21)[0] * imageWidth + (facePoints.getPoint(21)[0] * imageWidth - facePoints.getPoint(93)[0] * imageWidth) * .6f), (facePoints.getPoint(21)[1] * imageHeight + (facePoints.getPoint(21)[1] * imageHeight - facePoints.getPoint(93)[1] * imageHeight) * .6f)};
        float start16x = point32[0], start16y = point32[1];
        float[] point33 = new float[]{(facePoints.getPoint(21)[0] * imageWidth + (facePoints.getPoint(21)[0] * imageWidth - facePoints.getPoint(93)[0] * imageWidth) * .9f), (facePoints.getPoint(21)[1] * imageHeight + (facePoints.getPoint(21)[1] * imageHeight - facePoints.getPoint(93)[1] * imageHeight) * .9f)};
        float end16x = point33[0], end16y = point33[1];

        // Casting truncates toward zero, so a coordinate such as -0.5 becomes 0 and still passes
        // the bounds check. Segments 0 to 4 get 10 seeds each, the rest 5.
        drawLine((int) start0x, (int) start0y, (int) end0x, (int) end0y, 10);
        drawLine((int) start1x, (int) start1y, (int) end1x, (int) end1y, 10);
        drawLine((int) start2x, (int) start2y, (int) end2x, (int) end2y, 10);
        drawLine((int) start3x, (int) start3y, (int) end3x, (int) end3y, 10);
        drawLine((int) start4x, (int) start4y, (int) end4x, (int) end4y, 10);
        drawLine((int) start5x, (int) start5y, (int) end5x, (int) end5y, 5);
        drawLine((int) start6x, (int) start6y, (int) end6x, (int) end6y, 5);
        drawLine((int) start7x, (int) start7y, (int) end7x, (int) end7y, 5);
        drawLine((int) start8x, (int) start8y, (int) end8x, (int) end8y, 5);

        drawLine((int) start9x, (int) start9y, (int) end9x, (int) end9y, 5);
        drawLine((int) start10x, (int) start10y, (int) end10x, (int) end10y, 5);
        drawLine((int) start11x, (int) start11y, (int) end11x, (int) end11y, 5);
        drawLine((int) start12x, (int) start12y, (int) end12x, (int) end12y, 5);
        drawLine((int) start13x, (int) start13y, (int) end13x, (int) end13y, 5);
        drawLine((int) start14x, (int) start14y, (int) end14x, (int) end14y, 5);
        drawLine((int) start15x, (int) start15y, (int) end15x, (int) end15y, 5);
        drawLine((int) start16x, (int) start16y, (int) end16x, (int) end16y, 5);

    }

    /**
     * 洪水填充，获取种子点
     */
    public void floodFillSeeds()
    {
        // Seeds lie along the shift vector from landmark 43, at 0.7 and 1.0 of it; each is tested
        // with isBoundaryPixel alone, without the brow colour test that neighbours must also pass.
        float[] point2 = new float[]{facePoints.getPoint(43)[0] * imageWidth + shiftX * .7f, facePoints.getPoint(43)[1] * imageHeight + shiftY * .7f};
        int blueSeedX = (int) (point2[0]);
        int blueSeedY = (int) (point2[1]);
        if (inBounds(blueSeedX, blueSeedY))
        {
            int blueSeedColor = workBitmap.getPixel(blueSeedX, blueSeedY);
            // When the seed fails, this fill is skipped and the seed is left unpainted.
            if (isBoundaryPixel(blueSeedX, blueSeedY, blueSeedColor, false))
            {
                floodFillBlue(blueSeedX, blueSeedY, false);
            }
        }

        // If the first fill already painted this pixel it is Color.BLUE, which isBoundaryPixel
        // rejects as dark blue, so a second fill only starts in an area the first one did not
        // reach.
        float[] point3 = new float[]{facePoints.getPoint(43)[0] * imageWidth + shiftX * 1f, facePoints.getPoint(43)[1] * imageHeight + shiftY * 1f};
        int blueSeedX2 = (int) (point3[0]);
        int blueSeedY2 = (int) (point3[1]);
        if (inBounds(blueSeedX2, blueSeedY2))
        {
            int blueSeedColor = workBitmap.getPixel(blueSeedX2, blueSeedY2);
            if (isBoundaryPixel(blueSeedX2, blueSeedY2, blueSeedColor, false))
            {
                floodFillBlue(blueSeedX2, blueSeedY2, false);
            }
        }
    }

    /**
     * Grows a red region from one seed. The seed must be in bounds and match some hair sample;
     * each neighbour is then compared with the seed's colour rather than its neighbour's, so the
     * region cannot drift step by step away from the seed colour.
     */
    private void floodFillRed(int seedX, int seedY)
    {
        if (!inBounds(seedX, seedY))
        {
            return;
        }
        // Read before any painting, so every comparison uses the seed's original colour even after
        // the seed turns red.
        int hairSeedColor = workBitmap.getPixel(seedX, seedY);
        if (!matchesHairSample(hairSeedColor))
        {
            return;
        }
        // With directFill set, only the seed is painted and no region grows.
        if (directFill)
        {
            workBitmap.setPixel(seedX, seedY, 0xFFFF0000);

        }
        else
        {
            // Painting on enqueue marks a pixel visited: matchesHairPixel rejects pure red, so no
            // pixel is queued twice and the loop ends once the region stops growing.
            workBitmap.setPixel(seedX, seedY, 0xFFFF0000);
            LinkedList<Point> queue = new LinkedList<Point>();
            queue.addLast(new Point(seedX, seedY));
            while (queue.size() > 0)
            {
                Point pt = queue.removeFirst();
                int cx = pt.x;
                int cy = pt.y;

                // Neighbours are the eight surrounding pixels; left, top and bottom are fixed from
                // the popped pixel, and cx is moved one column right halfway through.
                int left = cx - 1;
                int top = cy - 1;
                int bottom = cy + 1;

                // TL
                if (left >= 0 && left < imageWidth && top >= 0 && top < imageHeight && matchesHairPixel(hairSeedColor, left, top, 1f))
                {
                    queue.addLast(new Point(left, top));
                    workBitmap.setPixel(left, top, 0xFFFF0000);
                }
                // L
                if (left >= 0 && left < imageWidth && cy >= 0 && cy < imageHeight && matchesHairPixel(hairSeedColor, left, cy, 1f))
                {
                    queue.addLast(new Point(left, cy));
                    workBitmap.setPixel(left, cy, 0xFFFF0000);
                }
                // BL
                if (left >= 0 && left < imageWidth && bottom >= 0 && bottom < imageHeight && matchesHairPixel(hairSeedColor, left, bottom, 1f))
                {
                    queue.addLast(new Point(left, bottom));
                    workBitmap.setPixel(left, bottom, 0xFFFF0000);
                }
                // T
                if (cx >= 0 && cx < imageWidth && top >= 0 && top < imageHeight && matchesHairPixel(hairSeedColor, cx, top, 1f))
                {
                    queue.addLast(new Point(cx, top));
                    workBitmap.setPixel(cx, top, 0xFFFF0000);
                }
                // B
                if (cx >= 0 && cx < imageWidth && bottom >= 0 && bottom < imageHeight && matchesHairPixel(hairSeedColor, cx, bottom, 1f))
                {
                    queue.addLast(new Point(cx, bottom));
                    workBitmap.setPixel(cx, bottom, 0xFFFF0000);
                }
                // From here cx is the right column, so the R check tests the popped pixel's
                // right-hand neighbour at row cy.
                cx++;
                // TR
                if (cx >= 0 && cx < imageWidth && top >= 0 && top < imageHeight && matchesHairPixel(hairSeedColor, cx, top, 1f))
                {
                    queue.addLast(new Point(cx, top));
                    workBitmap.setPixel(cx, top, 0xFFFF0000);
                }
                // R
                if (cx >= 0 && cx < imageWidth && cy >= 0 && cy < imageHeight && matchesHairPixel(hairSeedColor, cx, cy, 1f))
                {
                    queue.addLast(new Point(cx, cy));
                    workBitmap.setPixel(cx, cy, 0xFFFF0000);
                }
                // BR
                if (cx >= 0 && cx < imageWidth && bottom >= 0 && bottom < imageHeight && matchesHairPixel(hairSeedColor, cx, bottom, 1f))
                {
                    queue.addLast(new Point(cx, bottom));
                    workBitmap.setPixel(cx, bottom, 0xFFFF0000);
                }

            }
        }
    }

    /**
     * Breadth-first fill that paints Color.BLUE. The seed is painted without any test; neighbours
     * must be in bounds and pass canFloodTo. Since Color.BLUE counts as dark blue, canFloodTo
     * refuses painted pixels, so each pixel is queued at most once. With browSamples empty only
     * the seed is painted.
     */
    private void floodFillBlue(int seedX, int seedY, boolean checkAroundBoundary)
    {
        if (!inBounds(seedX, seedY))
        {
            return;
        }
        // A FIFO queue makes the fill breadth-first; its size grows with the fill's current
        // frontier.
        LinkedList<Point> queue = new LinkedList<Point>();
        queue.addLast(new Point(seedX, seedY));
        // Painting the seed before the loop stops neighbours from queueing it again.
        workBitmap.setPixel(seedX, seedY, Color.BLUE);
        while (queue.size() > 0)
        {
            Point pt = queue.removeFirst();
            int cx = pt.x;
            int cy = pt.y;
            int left = cx - 1;
            int top = cy - 1;
            int bottom = cy + 1;
            // TL
            if (inBounds(left, top) && canFloodTo(left, top, workBitmap.getPixel(left, top), checkAroundBoundary))
            {
                queue.addLast(new Point(left, top));
                workBitmap.setPixel(left, top, Color.BLUE);
            }
            // L
            if (inBounds(left, cy) && canFloodTo(left, cy, workBitmap.getPixel(left, cy), checkAroundBoundary))
            {
                queue.addLast(new Point(left, cy));
                workBitmap.setPixel(left, cy, Color.BLUE);
            }
            // BL
            if (inBounds(left, bottom) && canFloodTo(left, bottom, workBitmap.getPixel(left, bottom), checkAroundBoundary))
            {
                queue.addLast(new Point(left, bottom));
                workBitmap.setPixel(left, bottom, Color.BLUE);
            }
            // T
            if (inBounds(cx, top) && canFloodTo(cx, top, workBitmap.getPixel(cx, top), checkAroundBoundary))
            {
                queue.addLast(new Point(cx, top));
                workBitmap.setPixel(cx, top, Color.BLUE);
            }
            // B
            if (inBounds(cx, bottom) && canFloodTo(cx, bottom, workBitmap.getPixel(cx, bottom), checkAroundBoundary))
            {
                queue.addLast(new Point(cx, bottom));
                workBitmap.setPixel(cx, bottom, Color.BLUE);
            }
            // Moves to the right-hand column, as in floodFillRed.
            cx++;
            // TR
            if (inBounds(cx, top) && canFloodTo(cx, top, workBitmap.getPixel(cx, top), checkAroundBoundary))
            {
                queue.addLast(new Point(cx, top));
                workBitmap.setPixel(cx, top, Color.BLUE);
            }
            // R
            if (inBounds(cx, cy) && canFloodTo(cx, cy, workBitmap.getPixel(cx, cy), checkAroundBoundary))
            {
                queue.addLast(new Point(cx, cy));
                workBitmap.setPixel(cx, cy, Color.BLUE);
            }
            // BR
            if (inBounds(cx, bottom) && canFloodTo(cx, bottom, workBitmap.getPixel(cx, bottom), checkAroundBoundary))
            {
                queue.addLast(new Point(cx, bottom));
                workBitmap.setPixel(cx, bottom, Color.BLUE);
            }
        }
    }

    /**
     * 收集毛发颜色
     */
    public void collectHairSamples()
    {
        // Builds the same kind of segments as drawHairlines; most fractions match, but segments 5
        // to 8 start nearer their landmarks here (0.33 and 0.5 against 0.43 and 0.53).
        float[] point0 = new float[]{facePoints.getPoint(212)[0] * imageWidth + shiftX * .22f, facePoints.getPoint(212)[1] * imageHeight + shiftY * .22f};
        float start0x = point0[0], start0y = point0[1];
        float[] point1 = new float[]{facePoints.getPoint(212)[0] * imageWidth + shiftX * .6f, facePoints.getPoint(212)[1] * imageHeight + shiftY * .6f};

        float end0x = point1[0], end0y = point1[1];
        float[] point2 = new float[]{(facePoints.getPoint(211)[0] + facePoints.getPoint(212)[0]) / 2f * imageWidth + shiftX * .22f, (facePoints.getPoint(211)[1] + facePoints.getPoint(212)[1]) / 2f * imageHeight + shiftY * .22f};
        float start1x = point2[0], start1y = point2[1];
        float[] point3 = new float[]{(facePoints.getPoint(211)[0] + facePoints.getPoint(212)[0]) / 2f * imageWidth + shiftX * .65f, (facePoints.getPoint(211)[1] + facePoints.getPoint(212)[1]) / 2f * imageHeight + shiftY * .65f};
        float end1x = point3[0], end1y = point3[1];
        float[] point4 = new float[]{(facePoints.getPoint(213)[0] + facePoints.getPoint(212)[0]) / 2f * imageWidth + shiftX * .22f, (facePoints.getPoint(213)[1] + facePoints.getPoint(212)[1]) / 2f * imageHeight + shiftY * .22f};
        float start2x = point4[0], start2y = point4[1];
        float[] point5 = new float[]{(facePoints.getPoint(213)[0] + facePoints.getPoint(212)[0]) / 2f * imageWidth + shiftX * .65f, (facePoints.getPoint(213)[1] + facePoints.getPoint(212)[1]) / 2f * imageHeight + shiftY * .65f};
        float end2x = point5[0], end2y = point5[1];

        float[] point6 = new float[]{facePoints.getPoint(211)[0] * imageWidth + shiftX * .22f, facePoints.getPoint(211)[1] * imageHeight + shiftY * .22f};
        float start3x = point6[0], start3y = point6[1];
        float[] point7 = new float[]{facePoints.getPoint(211)[0] * imageWidth + shiftX * .53f, facePoints.getPoint(211)[1] * imageHeight + shiftY * .53f};
        float end3x = point7[0], end3y = point7[1];
        float[] point8 = new float[]{facePoints.getPoint(213)[0] * imageWidth + shiftX * .22f, facePoints.getPoint(213)[1] * imageHeight + shiftY * .22f};
        float start4x = point8[0], start4y = point8[1];
        float[] point9 = new float[]{facePoints.getPoint(213)[0] * imageWidth + shiftX * .53f, facePoints.getPoint(213)[1] * imageHeight + shiftY * .53f};
        float end4x = point9[0], end4y = point9[1];
        float[] point10 = new float[]{facePoints.getPoint(210)[0] * imageWidth + shiftX * .33f, facePoints.getPoint(210)[1] * imageHeight + shiftY * .33f};
        float start5x = point10[0], start5y = point10[1];
        float[] point11 = new float[]{facePoints.getPoint(210)[0] * imageWidth + shiftX * .53f, facePoints.getPoint(210)[1] * imageHeight + shiftY * .53f};
        float end5x = point11[0], end5y = point11[1];
        float[] point12 = new float[]{facePoints.getPoint(214)[0] * imageWidth + shiftX * .33f, facePoints.getPoint(214)[1] * imageHeight + shiftY * .33f};
        float start6x = point12[0], start6y = point12[1];
        float[] point13 = new float[]{facePoints.getPoint(214)[0] * imageWidth + shiftX * .53f, facePoints.getPoint(214)[1] * imageHeight + shiftY * .53f};
        float end6x = point13[0], end6y = point13[1];

        float[] point14 = new float[]{facePoints.getPoint(209)[0] * imageWidth + shiftX * .5f, facePoints.getPoint(209)[1] * imageHeight + shiftY * .5f};
        float start7x = point14[0], start7y = point14[1];
        float[] point15 = new float[]{facePoints.getPoint(209)[0] * imageWidth + shiftX * .63f, facePoints.getPoint(209)[1] * imageHeight + shiftY * .63f};
        float end7x = point15[0], end7y = point15[1];
        float[] point16 = new float[]{facePoints.getPoint(215)[0] * imageWidth + shiftX * .5f, facePoints.getPoint(215)[1] * imageHeight + shiftY * .5f};
        float start8x = point16[0], start8y = point16[1];
        float[] point17 = new float[]{facePoints.getPoint(215)[0] * imageWidth + shiftX * .63f, facePoints.getPoint(215)[1] * imageHeight + shiftY * .63f};
        float end8x = point17[0], end8y = point17[1];

        // Segments 1 and 2 are averaged over 10 points, the rest over 5; a segment with no
        // in-bounds point returns null and adds nothing. When segment 1 has an in-bounds point its
        // average is the first sample, which decides colorMode below.
        int[] rgb1 = averageLineColor((int) (start1x), (int) (start1y), (int) (end1x), (int) (end1y), 10);
        if (rgb1 != null)
        {
            hairSamples.add(rgb1);
        }
        int[] rgb2 = averageLineColor((int) (start2x), (int) (start2y), (int) (end2x), (int) (end2y), 10);
        if (rgb2 != null)
        {
            hairSamples.add(rgb2);
        }

        int[] rgb3 = averageLineColor((int) (start3x), (int) (start3y), (int) (end3x), (int) (end3y), 5);
        if (rgb3 != null)
        {
            hairSamples.add(rgb3);
        }
        int[] rgb4 = averageLineColor((int) (start4x), (int) (start4y), (int) (end4x), (int) (end4y), 5);
        if (rgb4 != null)
        {
            hairSamples.add(rgb4);
        }

        int[] rgb5 = averageLineColor((int) (start5x), (int) (start5y), (int) (end5x), (int) (end5y), 5);
        if (rgb5 != null)
        {
            hairSamples.add(rgb5);
        }

        int[] rgb6 = averageLineColor((int) (start6x), (int) (start6y), (int) (end6x), (int) (end6y), 5);
        if (rgb6 != null)
        {
            hairSamples.add(rgb6);
        }

        int[] rgb7 = averageLineColor((int) (start7x), (int) (start7y), (int) (end7x), (int) (end7y), 5);
        if (rgb7 != null)
        {
            hairSamples.add(rgb7);
        }

        int[] rgb8 = averageLineColor((int) (start8x), (int) (start8y), (int) (end8x), (int) (end8y), 5);
        if (rgb8 != null)
        {
            hairSamples.add(rgb8);
        }

        // colorMode comes from the first sample only. Example: a first sample (90, 60, 40) has its
        // smallest value in blue, giving mode 2, so blue is the channel treated loosely in both
        // hair matching tests.
        if (hairSamples != null && hairSamples.size() > 0)
        {
            colorMode = indexOfMinChannel((int[]) hairSamples.get(0));
        }
    }

    /**
     * Averages the colour around two midpoints, of landmarks 82 and 3 and of landmarks 83 and 29,
     * over a sampleRadius window; it must run after sampleRadius is set and before any painting,
     * since it reads workBitmap.
     */
    public void collectBrowSamples()
    {

        // The midpoint is truncated to whole pixels before sampling.
        int[] browSample1 = new int[]{(int) ((facePoints.getPoint(82)[0] + facePoints.getPoint(3)[0]) / 2f * imageWidth), (int) ((facePoints.getPoint(82)[1] + facePoints.getPoint(3)[1]) / 2f * imageHeight)};
        int[] browColor1 = averageColorAround(browSample1[0], browSample1[1], sampleRadius, workBitmap);
        // Null only when the whole window lies outside the image.
        if (browColor1 != null)
        {
            browSamples.add(browColor1);
        }
        int[] browSample2 = new int[]{(int) ((facePoints.getPoint(83)[0] + facePoints.getPoint(29)[0]) / 2f * imageWidth), (int) ((facePoints.getPoint(83)[1] + facePoints.getPoint(29)[1]) / 2f * imageHeight)};
        int[] browColor2 = averageColorAround(browSample2[0], browSample2[1], sampleRadius, workBitmap);
        if (browColor2 != null)
        {
            browSamples.add(browColor2);
        }
    }

    /**
     * Returns the index of the smallest channel, keeping the first one on ties because the test is
     * strict. Starting at 255 with index 2 means a colour whose channels are all 255 yields 2.
     * Example: (40, 40, 90) gives 0.
     */
    private int indexOfMinChannel(int[] hairColor)
    {
        int minValue = 255;
        int index = 2;
        for (int channel = 0; channel < hairColor.length; channel++)
        {
            if (hairColor[channel] < minValue)
            {
                minValue = hairColor[channel];
                index = channel;
            }
        }
        return index;
    }

    /**
     * Decides whether a neighbour joins a red fill: it rejects pixels already blue or red and
     * pixels whose mask colour has blue above 125, requires a match with some hair sample, then
     * compares the pixel with the seed, using a bound of 35 × tolerance on two channels and 1.5
     * times that on the channel colorMode selects.
     */
    private boolean matchesHairPixel(int hairSeedColor, int x, int y, float tolerance)
    {
        int seedTreatR = Color.red(hairSeedColor);
        int seedTreatG = Color.green(hairSeedColor);
        int seedTreatB = Color.blue(hairSeedColor);
        int pixelColor = workBitmap.getPixel(x, y);
        int tpr = Color.red(pixelColor);
        int tpg = Color.green(pixelColor);
        int tpb = Color.blue(pixelColor);

        // Example: x = 600 in a 1000-wide image with a 250-wide mask reads mask column (int) (0.6
        // × 250) = 150.
        int maskColor = referenceBitmap.getPixel((int) (x / (imageWidth * 1f) * referenceBitmap.getWidth()), (int) (y / (imageHeight * 1f) * referenceBitmap.getHeight()));

        // Dark blue covers the blue fill and pure red covers earlier red paint, so both fills'
        // results stop this one.
        if (isDarkBlue(pixelColor) || isPureRed(pixelColor) || isBluish(maskColor))
        {
            return false;
        }
        if (!matchesHairSample(pixelColor))
        {
            return false;
        }


        // With the tolerance of 1 that floodFillRed passes, this is 35 and the looser bound 52.5,
        // so channel differences up to 34 and up to 52 pass.
        int diferent = (int) (tolerance * 35f);

        // Mode 0 loosens red, mode 1 green and mode 2 blue; a value outside 0 to 2 reaches the
        // final false.
        switch (colorMode)
        {
            case 0:
                // Example in mode 0 with seed (100, 70, 50) and pixel (140, 80, 60): green and
                // blue differ by 10, red by 40, which is under 52.5, so the pixel matches.
                if (Math.abs(tpg - seedTreatG) < diferent && Math.abs(tpb - seedTreatB) < diferent)
                {
                    if (Math.abs(tpr - seedTreatR) < (diferent * 1.5f))
                    {
                        return true;
                    }
                    return false;
                }
                break;

            case 1:
                if (Math.abs(tpr - seedTreatR) < diferent && Math.abs(tpb - seedTreatB) < diferent)
                {
                    if (Math.abs(tpg - seedTreatG) < (diferent * 1.5f))
                    {
                        return true;
                    }
                    return false;
                }
                break;
            case 2:
                if (Math.abs(tpr - seedTreatR) < diferent && Math.abs(tpg - seedTreatG) < diferent && Math.abs(tpb - seedTreatB) < (diferent * 1.5f))
                {

                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * A pixel joins the blue fill only if it is not already dark blue, which also stops revisits,
     * its red and green are near a brow sample, and isBoundaryPixel accepts it.
     */
    private boolean canFloodTo(int x, int y, int pixelColor, boolean checkAroundBoundary)
    {
        if (isDarkBlue(pixelColor) || !matchesBrowSample(pixelColor))
        {
            return false;
        }
        return isBoundaryPixel(x, y, pixelColor, checkAroundBoundary);
    }

    /**
     * Only blue decides: any colour with blue above 125 counts, whatever its red and green.
     */
    private boolean isBluish(int color)
    {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return b > 125;
    }

    /**
     * Exact match for the 0xFFFF0000 paint, so red-painted pixels are recognised while photo
     * pixels that are merely close to red are not.
     */
    private boolean isPureRed(int pixelColor)
    {
        int r = Color.red(pixelColor);
        int g = Color.green(pixelColor);
        int b = Color.blue(pixelColor);
        return r == 255 && g == 0 && b == 0;
    }

    /**
     * Color.BLUE, (0, 0, 255), passes this test, which is how the fills recognise blue paint;
     * photo pixels with red and green below 125 and blue above 125 are treated the same way.
     */
    private boolean isDarkBlue(int color)
    {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        if (r < 125 && g < 125 && b > 125)
        {
            return true;
        }
        return false;
    }

    /**
     * Averages a square grid within radius of the centre on each axis, stepping by a quarter of
     * the radius, at least 1. Example: radius 10 gives step 2 and offsets -10 to 10, up to 11 × 11
     * = 121 pixels; radius 9 gives step 2 and offsets -9 to 9, so 10 × 10. Bounds are checked
     * against workBitmap's size; out-of-range points are skipped, null means none were in range,
     * and averages truncate.
     */
    private int[] averageColorAround(int centerX, int centerY, int radius, Bitmap bitmap)
    {
        int step = (int) (radius / 4f);
        if (step == 0)
        {
            step = 1;
        }
        int sumR = 0, sumG = 0, sumB = 0, count = 0;
        for (int x = -radius; x <= radius; x += step)
        {
            for (int y = -radius; y <= radius; y += step)
            {
                int sx = centerX + x;
                int sy = centerY + y;
                if (inBounds(sx, sy))
                {
                    int pixel = bitmap.getPixel(sx, sy);
                    sumR += Color.red(pixel);
                    sumG += Color.green(pixel);
                    sumB += Color.blue(pixel);
                    count++;
                }
            }
        }
        if (count == 0)
        {
            return null;
        }
        return new int[]{sumR / count, sumG / count, sumB / count};
    }

    /**
     * Rejects near-white pixels, every channel above 245, then accepts if any hair sample lies
     * within 25 on a pair of channels chosen by colorMode; with no samples it always returns
     * false.
     */
    private boolean matchesHairSample(int pixelColor)
    {
        int pr = Color.red(pixelColor);
        int pg = Color.green(pixelColor);
        int pb = Color.blue(pixelColor);
        if (pr > 245 && pg > 245 && pb > 245)
        {
            return false;
        }
        for (int[] sample : hairSamples)
        {
            // each mode also tries the checks of the following modes
            switch (colorMode)
            {
                // So mode 0 accepts on any of the three channel pairs, mode 1 on red with blue or
                // red with green, and mode 2 only on red with green.
                case 0:
                    if (Math.abs(sample[1] - pg) < 25 && Math.abs(sample[2] - pb) < 25)
                    {
                        return true;
                    }
                    // falls through
                case 1:
                    if (Math.abs(sample[0] - pr) < 25 && Math.abs(sample[2] - pb) < 25)
                    {
                        return true;
                    }
                    // falls through
                case 2:
                    // Example: sample (80, 60, 50) and pixel (100, 70, 200) match in mode 2, since
                    // blue is never compared there.
                    if (Math.abs(sample[0] - pr) < 25 && Math.abs(sample[1] - pg) < 25)
                    {
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Red and green must each be within 60 of the same brow sample; blue is ignored, and an empty
     * list rejects every pixel.
     */
    private boolean matchesBrowSample(int pixelColor)
    {
        int pr = Color.red(pixelColor);
        int pg = Color.green(pixelColor);
        int pb = Color.blue(pixelColor);
        for (int[] sample : browSamples)
        {
            if (Math.abs(sample[0] - pr) < 60 && Math.abs(sample[1] - pg) < 60)
            {
                return true;
            }
        }
        return false;
    }

    private boolean inBounds(int x, int y)
    {
        return x >= 0 && x < imageWidth && y >= 0 && y < imageHeight;
    }


    /**
     * Accepts a pixel only where the mask at the scaled position is dark green, the pixel is not
     * dark blue, and every in-bounds diagonal neighbour that is not dark blue differs from it by
     * at most 4 in each channel; this keeps the blue fill inside the mask's dark green area and
     * inside smooth patches of the photo.
     */
    private boolean isBoundaryPixel(int x, int y, int pixelColor, boolean checkAroundBoundary)
    {
        if (!inBounds(x, y))
        {
            return false;
        }
        // The reference bitmap is read at the matching position, scaled as in matchesHairPixel.
        int maskColor = referenceBitmap.getPixel((int) (x / (imageWidth * 1f) * referenceBitmap.getWidth()), (int) (y / (imageHeight * 1f) * referenceBitmap.getHeight()));
        if (isDarkGreen(maskColor))
        {
            int r = Color.red(pixelColor);
            int g = Color.green(pixelColor);
            int b = Color.blue(pixelColor);
            if (isGreenBright(maskColor) || checkAroundBoundary)
            {
                if (isDarkBlue(pixelColor))
                {
                    return false;
                }
                {
                    // dx and dy step by 2 from -1 to 1, so only the four diagonal neighbours are
                    // compared.
                    for (int dx = -1; dx <= 1; dx += 2)
                    {
                        for (int dy = -1; dy <= 1; dy += 2)
                        {
                            int nx = x + dx;
                            int ny = y + dy;
                            if (inBounds(nx, ny))
                            {
                                int neighborColor = workBitmap.getPixel(nx, ny);
                                int nr = Color.red(neighborColor);
                                int ng = Color.green(neighborColor);
                                int nb = Color.blue(neighborColor);
                                // A pixel next to painted ones is judged only against unpainted
                                // neighbours; without this skip, the painted Color.BLUE would fail
                                // the 4-level test and block such pixels.
                                if (isDarkBlue(neighborColor))
                                {
                                    continue;
                                }
                                // Example: pixel (120, 80, 60) with a neighbour (125, 80, 60)
                                // differs by 5 in red and is rejected.
                                if (Math.abs(nr - r) > 4 || Math.abs(ng - g) > 4 || Math.abs(nb - b) > 4)
                                {
                                    return false;
                                }
                            }
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Seeds floodFillRed at steps evenly spaced points from the start toward the end, never the
     * end itself. Example: (100, 200) to (100, 150) with 5 steps seeds y = 200, 190, 180, 170 and
     * 160.
     */
    private void drawLine(int startX, int startY, int endX, int endY, int steps)
    {
        float stepX = (endX - startX) / (1f * steps);
        float stepY = (endY - startY) / (1f * steps);
        for (int i = 0; i < steps; i++)
        {
            float cx = startX + i * stepX;
            float cy = startY + i * stepY;

            float[] point2 = new float[]{cx, cy};
            int x = (int) (point2[0]);
            int y = (int) (point2[1]);
            floodFillRed(x, y);
        }
    }

    /**
     * Visits the same points as drawLine for the same endpoints and steps, averages the in-bounds
     * ones and returns null if there are none.
     */
    private int[] averageLineColor(int startX, int startY, int endX, int endY, int steps)
    {
        float stepX = (endX - startX) / (1f * steps);
        float stepY = (endY - startY) / (1f * steps);
        int sumR = 0, sumG = 0, sumB = 0, count = 0;
        for (int i = 0; i < steps; i++)
        {
            float cx = startX + i * stepX;
            float cy = startY + i * stepY;
            float[] point2 = new float[]{cx, cy};
            int x = (int) (point2[0]);
            int y = (int) (point2[1]);
            if (inBounds(x, y))
            {
                int pixel = workBitmap.getPixel(x, y);
                sumR += Color.red(pixel);
                sumG += Color.green(pixel);
                sumB += Color.blue(pixel);
                count++;
            }
        }
        if (count == 0)
        {
            return null;
        }
        return new int[]{sumR / count, sumG / count, sumB / count};
    }

    /**
     * Green above 125 with red and blue both below 125; only mask colours are tested with it.
     */
    private boolean isDarkGreen(int color)
    {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return r < 125 && g > 125 && b < 125;
    }

    /**
     * 绿色足够亮
     */
    private boolean isGreenBright(int color)
    {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        return g > 125;
    }

    /**
     * Each entry is an {r, g, b} average from collectHairSamples, and the first entry sets
     * colorMode; nothing here removes entries, so earlier runs' samples stay in the list.
     */
    private ArrayList<int[]> hairSamples = new ArrayList<int[]>();
    /**
     * {r, g, b} averages from collectBrowSamples, of which only red and green are compared.
     */
    private ArrayList<int[]> browSamples = new ArrayList<int[]>();
    /**
     * When true, floodFillRed paints only its seed pixel.
     */
    private boolean directFill = false;
    /**
     * Index 0, 1 or 2 of the channel given the looser bound in hair matching; it stays 2 when no
     * hair sample was collected.
     */
    private int colorMode = 2;
    private int sampleCount = 0;

    /**
     * Receives workBitmap on the main thread once every painting step has finished.
     */
    public interface Callback
    {
        void onDetected(Bitmap bitmap);
    }
}
