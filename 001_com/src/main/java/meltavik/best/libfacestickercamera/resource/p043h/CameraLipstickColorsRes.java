/*
 * Holds a fixed palette of 54 lipstick colors as packed ints and converts any of them to
 * normalized channel floats on request. getCount returns 54, the same as the number of paths in
 * CameraLipstickThumbsRes. Unlike the eyeline palette, it does not implement ColorPaletteSource
 * and has no getRgba.
 */
package meltavik.best.libfacestickercamera.resource.p043h;

import android.graphics.Color;

import com.obvivex.libmakeup.p098d.ColorsRes;

/**
 * 口红的颜色资源接口的实现
 */
public class CameraLipstickColorsRes implements ColorsRes {

    /**
     * Callers pick a color by its position, so inserting or removing an entry shifts every later
     * index and breaks the equal counts with CameraLipstickThumbsRes.
     */
    private int[] colors = {
        /*0*/   -1,
        /*1*/   -2014085,
        /*2*/   -117606,
        /*3*/   -2089096,
        /*4*/   -2155432,
        /*5*/   -2226104,
        /*6*/   -1048576,
        /*7*/   -61681,
        /*8*/   -43906,
        /*9*/   -1081694,
        /*10*/  -91482,
        /*11*/  -492100,
        /*12*/  -5826255,
        /*13*/  -4193746,
        /*14*/  -2030294,
        /*15*/  -2932135,
        /*16*/  -940876,
        /*17*/  -35876,
        /*18*/  -3043354,
        /*19*/  -20737,
        /*20*/  -8841899,
        /*21*/  -7335084,
        /*22*/  -5092723,
        /*23*/  -5483914,
        /*24*/  -4246684,
        /*25*/  -2149281,
        /*26*/  -1621174,
        /*27*/  -2479844,
        /*28*/  -44720,
        /*29*/  -369597,
        /*30*/  -174299,
        /*31*/  -30105,
        /*32*/  -32767,
        /*33*/  -1409698,
        /*34*/  -2588304,
        /*35*/  -2845560,
        /*36*/  -4693156,
        /*37*/  -4884131,
        /*38*/  -5612713,
        /*39*/  -5552813,
        /*40*/  -6473931,
        /*41*/  -7012096,
        /*42*/  -5177331,
        /*43*/  -10018012,
        /*44*/  -9885385,
        /*45*/  -11138763,
        /*46*/  -12310990,
        /*47*/  -16579579,
        /*48*/  -15966942,
        /*49*/  -12379927,
        /*50*/  -15146476,
        /*51*/  -14749986,
        /*52*/  -15104,
        /*53*/  -5065549
    };

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public int getColor(int i) {
        // Throws ArrayIndexOutOfBoundsException for an index outside 0..53.
        return colors[i];
    }

    @Override
    public float[] getNormalizedColor(int i) {
        // Index 0 is rejected together with out-of-range indexes. getColor(0) still returns a
        // value, but getNormalizedColor(0) always returns null.
        if (i <= 0 || i >= colors.length) {
            return null;
        }
        int color = colors[i];
        // The output order is R, G, B, A, each channel divided by 255 to give 0..1; a channel of
        // 204 becomes 0.8f. A new array is returned on every call.
        float[] normal = new float[]{
                (float) Color.red(color) / 255f,
                (float) Color.green(color) / 255f,
                (float) Color.blue(color) / 255f,
                (float) Color.alpha(color) / 255f
        };
        return normal;
    }
}
