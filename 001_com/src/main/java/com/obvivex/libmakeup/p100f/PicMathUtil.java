/*
 * Estimates a representative color from small grids of pixel samples and grades a color by
 * luminance. Each sampling method walks a square grid around a center, skips points outside the
 * bitmap, and averages red, green and blue with integer division. The filtered variants then
 * average again over only the samples whose blue is below 70% of the first blue average.
 * sampleGridColorOnSegment scales its grid spacing to a segment's length, and getLuminanceLevel
 * turns a color into one of three levels.
 */
package com.obvivex.libmakeup.p100f;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.Log;

import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.p090j.MathUtil;

import java.util.ArrayList;

public class PicMathUtil {
    public static int[] getFilteredAverageColor(Bitmap centerBmp,int[] centerPoint){
        ArrayList<int[]> arrayList = new ArrayList<>();
        // Grid of 6 by 6 points 2 pixels apart; the offsets (i - 3) * 2 run from -6 to +4, so the
        // grid sits slightly up and left of centerPoint.
        int item_length = 2;
        int row_count = 6;
        int column_count = 6;
        int r_sum =0;
        int b_sum =0;
        int g_sum=0;
        int count =0;
        for (int i = 0; i < row_count; i++) {
            for (int j = 0; j < column_count; j++) {
                int [] pointTmp = new int[2];

                pointTmp[0] = centerPoint[0] +(i-row_count/2)*item_length;
                pointTmp[1] = centerPoint[1] +(j-column_count/2)*item_length;
                if (isInBitmap(pointTmp[0], pointTmp[1],centerBmp)) {
                    int color = centerBmp.getPixel(pointTmp[0], pointTmp[1]);
                    int[] rgb = new int[3];
                    rgb[0] = Color.red(color);
                    rgb[1] = Color.green(color);
                    rgb[2] = Color.blue(color);
                    arrayList.add(rgb);
                    r_sum +=rgb[0];
                    g_sum +=rgb[1];
                    b_sum +=rgb[2];
                    count++;
                }
            }
        }
        int avgR,avgG,avgB;
        // With no sample inside the bitmap the averages fall back to 0, and the method ends up
        // returning {0, 0, 0}.
        if (count>0){
            avgR = r_sum/count;
            avgG = g_sum/count;
            avgB = b_sum/count;
        }else {
            avgR = avgG = avgB = 0;
        }

        r_sum =0;
        b_sum =0;
        g_sum=0;
        count =0;
        for (int i = 0; i < arrayList.size(); i++) {
            int[] rgb = arrayList.get(i);
            // Keeps only samples with clearly lower blue: with avgB 100 the cutoff is 70. When
            // avgB is 0 no sample passes, so the unfiltered average is returned.
            if (rgb[2]<avgB*0.7){
                r_sum +=rgb[0];
                g_sum +=rgb[1];
                b_sum +=rgb[2];
                count++;
            }
        }

        // If the filter rejects every sample, the plain average is returned instead.
        if (count == 0){
            return new int[] {avgR,avgG,avgB};
        }
        return new int[] {r_sum/count,g_sum/count,b_sum/count};
    }

    public static int[] getAverageColorSafe(Bitmap centerBmp,int[] centerPoint){
        ArrayList<int[]> arrayList = new ArrayList<>();
        int item_length = 2;
        int row_count = 6;
        int column_count = 6;
        int r_sum =0;
        int b_sum =0;
        int g_sum=0;
        int count =0;
        for (int i = 0; i < row_count; i++) {
            for (int j = 0; j < column_count; j++) {
                int [] pointTmp = new int[2];

                pointTmp[0] = centerPoint[0] +(i-row_count/2)*item_length;
                pointTmp[1] = centerPoint[1] +(j-column_count/2)*item_length;
                if (isInBitmap(pointTmp[0], pointTmp[1],centerBmp)) {
                    int color = centerBmp.getPixel(pointTmp[0], pointTmp[1]);
                    int[] rgb = new int[3];
                    rgb[0] = Color.red(color);
                    rgb[1] = Color.green(color);
                    rgb[2] = Color.blue(color);
                    arrayList.add(rgb);
                    r_sum +=rgb[0];
                    g_sum +=rgb[1];
                    b_sum +=rgb[2];
                    count++;
                }
            }
        }
        int avgR,avgG,avgB;
        if (count>0){
            avgR = r_sum/count;
            avgG = g_sum/count;
            avgB = b_sum/count;
        }else {
            avgR = avgG = avgB = 0;
        }

        // Differs from getFilteredAverageColor only here: no sample in the bitmap gives {255, 255,
        // 0} instead of {0, 0, 0}.
        if (arrayList.size()==0){
            return new int[] {255,255,0};
        }
        r_sum =0;
        b_sum =0;
        g_sum=0;
        count =0;
        for (int i = 0; i < arrayList.size(); i++) {
            int[] rgb = arrayList.get(i);
            if (rgb[2]<avgB*0.7){
                r_sum +=rgb[0];
                g_sum +=rgb[1];
                b_sum +=rgb[2];
                count++;
            }
        }

        if (count == 0){
            return new int[] {avgR,avgG,avgB};
        }
        return new int[] {r_sum/count,g_sum/count,b_sum/count};
    }

    public static float[] getFairSkinSampleColor(int x,int y){
        int pointsPerSide = 10;   //每行及每列采点的个数
        int item_length = 7;
        int r_sum =0;
        int b_sum =0;
        int g_sum=0;
        int count =0;

        // Offsets (i - 5) * 7 run from -35 to +28; bounds come from BmpData.sBmpWidth and
        // sBmpHeight, not from sFairBmp itself.
        for (int i = 0; i < pointsPerSide; i++) {
            for (int j = 0; j < pointsPerSide; j++) {
                int []pointTmp = new int[2];

                pointTmp[0] = x +(i-pointsPerSide/2)*item_length;
                pointTmp[1] = y +(j-pointsPerSide/2)*item_length;
                if (isInBmpData(pointTmp[0], pointTmp[1])) {
                    count++;
                    // When sFairBmp is null the sample is still counted with color 0, pulling the
                    // average toward 0.
                    int color =0;
                    if (BmpData.sFairBmp !=null) {
                        color = BmpData.sFairBmp.getPixel(pointTmp[0], pointTmp[1]);
                    }
                    r_sum +=Color.red(color);
                    g_sum +=Color.green(color);
                    b_sum +=Color.blue(color);
                }
            }
        }
        // Returns normalized RGBA with alpha 1; e.g. a red sum of 25500 over 100 samples gives
        // 1.0, and with no samples the RGB entries stay 0.
        float[] fRgb = new float[4];

        fRgb[3] = 1f;
        if (count>0) {
            fRgb[0] = 1.0f * r_sum / count / 255;
            fRgb[1] = 1.0f * g_sum / count / 255;
            fRgb[2] = 1.0f * b_sum / count / 255;
        }

        return fRgb;
    }

    public static int[] sampleGridColorOnSegment(Bitmap centerBmp, float[] beginA,float[] endA, float[] beginB,float[] endB) {
        float[] begin,end;
        // Segment ends are multiplied by the bitmap width and height, so they are given as
        // fractions of it; the pair with the longer scaled distance is used, and a tie picks
        // segment B.
        if (MathUtil.getScaledDistance(beginA,endA,centerBmp.getWidth(),centerBmp.getHeight()) > MathUtil.getScaledDistance(beginB,endB,centerBmp.getWidth(),centerBmp.getHeight())){
            begin = new float[]{beginA[0]*centerBmp.getWidth(), beginA[1]*centerBmp.getHeight()};
            end = new float[]{endA[0]*centerBmp.getWidth(), endA[1]*centerBmp.getHeight()};
        }else {
            begin =  new float[]{beginB[0]*centerBmp.getWidth(), beginB[1]*centerBmp.getHeight()};
            end = new float[]{endB[0]*centerBmp.getWidth(), endB[1]*centerBmp.getHeight()};
        }

        float length_range = MathUtil.getDistance(new PointF(begin[0], begin[1]), new PointF(end[0], end[1]));
        Log.i("skinsample","length_range  :"+length_range);
        // Spacing is 70% of the segment length split into 6 steps, truncated: a length of 120
        // gives 14 pixels, while any length under about 8.6 gives 0, so all 36 samples hit the
        // same pixel.
        int item_length = (int)(length_range *0.7f/6);
        Log.i("skinsample","item_length  :"+item_length);
        float[] center = MathUtil.getMidpoint(begin,end);
        Log.i("skinsample","center  x:"+center[0]+" y:"+center[1]);

        // Truncating to int moves the grid center to the pixel at or up-left of the midpoint for
        // positive coordinates.
        int[] centerPoint = new int[]{(int)(center[0]), (int)(center[1])};

        ArrayList<int[]> arrayList = new ArrayList<>();
        int row_count = 6;
        int column_count = 6;
        int r_sum =0;
        int b_sum =0;
        int g_sum=0;
        int count =0;
        for (int i = 0; i < row_count; i++) {
            for (int j = 0; j < column_count; j++) {
                int [] pointTmp = new int[2];

                pointTmp[0] = centerPoint[0] +(i-row_count/2)*item_length;
                pointTmp[1] = centerPoint[1] +(j-column_count/2)*item_length;
                if (isInBitmap(pointTmp[0], pointTmp[1],centerBmp)) {
                    int color = centerBmp.getPixel(pointTmp[0], pointTmp[1]);
                    int[] rgb = new int[3];
                    rgb[0] = Color.red(color);
                    rgb[1] = Color.green(color);
                    rgb[2] = Color.blue(color);
                    arrayList.add(rgb);
                    r_sum +=rgb[0];
                    g_sum +=rgb[1];
                    b_sum +=rgb[2];
                    count++;
                }
            }
        }
        int avgR,avgG,avgB;
        if (count>0){
            avgR = r_sum/count;
            avgG = g_sum/count;
            avgB = b_sum/count;
        }else {
            avgR = avgG = avgB = 0;
        }

        // No blue filtering here: the plain average is returned, or {255, 255, 0} when no sample
        // lies in the bitmap.
        if (arrayList.size()==0){
            return new int[] {255,255,0};
        }
        return new int[] {avgR,avgG,avgB};
    }

    /**
     * @return  1：主颜色亮度非常高  2：主颜色亮度中等  3：主颜色偏暗
     */
    public static int getLuminanceLevel(int[] rgbColor){
        Log.i("skinsample","rgbColor  r:"+rgbColor[0]+"  g:"+rgbColor[1]+"   b:"+rgbColor[2]);
        // Weighted sum of channels scaled to 0..1, with green weighted most; e.g. (200, 180, 160)
        // gives about 0.7169, just under the first threshold, so level 2.
        float luminance = 0.2125f*(rgbColor[0]/255f) + 0.7154f*(rgbColor[1]/255f) + 0.0721f*(rgbColor[2]/255f);
        Log.i("skinsample","luminance:"+luminance);

        if (luminance > 0.7176471f){
            return 1;
        } else if (luminance > 0.54901963f) {
            return 2;
        }else {
            return 3;
        }
    }

    /**
     * 判断坐标是否在  RECT 上面
     *
     * @return 如果该点在图片上面 返回 true
     *         否则   返回 false
     */
    public static boolean isInBitmap(int xNum, int yNum,Bitmap centerBmp) {
        // Accepts 0 <= x < width and 0 <= y < height, the range Bitmap.getPixel allows.
        if (xNum < (centerBmp.getWidth()) && xNum >= 0.000000 && yNum < (centerBmp.getHeight()) && yNum >= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断 BmpData 中的 中间 判断坐标值是否在  RECT 上面
     *
     * @return 如果该点在图片上面 返回 true
     *         否则   返回 false
     */
    public static boolean isInBmpData(int xNum, int yNum) {
        // Same half-open test as isInBitmap, against the static BmpData size.
        if (xNum < (BmpData.sBmpWidth) && xNum >= 0.000000 && yNum < (BmpData.sBmpHeight) && yNum >= 0) {
            return true;
        } else {
            return false;
        }
    }
}
