/*
 * Supplies a fixed palette of 26 eyeline colors by position, both as packed ints and as normalized
 * float arrays for rendering. getCount bounds the valid indexes to 0..25. getColor hands back the
 * stored int unchanged, while getNormalizedColor and getRgba build a converted array on each call.
 */
package meltavik.best.libfacestickercamera.resource.p041f;

import android.graphics.Color;

import com.obvivex.libmakeup.adapter2.ColorPaletteSource;
import com.obvivex.libmakeup.p098d.ColorsRes;

/**
 * 描边的颜色资源接口的实现
 */
public class CameraEyeLineColorsRes implements ColorsRes, ColorPaletteSource {

    /**
     * Colors are packed ARGB ints, so getColor() returns them unchanged and getNormalizedColor()
     * splits them into channels.
     */
    private int[] colors = {
 	/*0*/   -16777216,
 	/*1*/   -14277082,
 	/*2*/   -12967901,
 	/*3*/   -11652562,
 	/*4*/   -11639587,
 	/*5*/   -14918761,
 	/*6*/   -10401600,
 	/*7*/   -16704130,
 	/*8*/   -16119990,
 	/*9*/   -6212740,
 	/*10*/  -11986858,
 	/*11*/  -491220,
 	/*12*/  -1159604,
 	/*13*/  -4117758,
 	/*14*/  -8712681,
 	/*15*/  -2967040,
 	/*16*/  -10377430,
 	/*17*/  -16483327,
 	/*18*/  -4282258,
 	/*19*/  -6060981,
 	/*20*/  -4755919,
 	/*21*/  -8896745,
 	/*22*/  -6381635,
 	/*23*/  -6316129,
 	/*24*/  -11711155,
 	/*25*/  -14139819
    };

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public int getColor(int i) {
        // No bounds check here, so an index outside 0..25 throws ArrayIndexOutOfBoundsException,
        // whereas getNormalizedColor returns null for the same index.
        return colors[i];
    }

    @Override
    public float[] getNormalizedColor(int i) {
        if (i < 0 || i >= colors.length) {
            return null;
        }
        int color = colors[i];
        // Channels are reordered from the int's ARGB packing into R, G, B, A order, and each is
        // divided by 255 to fall in 0..1; a channel of 51 becomes 0.2f.
        float[] normal = new float[]{
                (float) Color.red(color) / 255f,
                (float) Color.green(color) / 255f,
                (float) Color.blue(color) / 255f,
                (float) Color.alpha(color) / 255f
        };
        return normal;
    }

    @Override
    public float[] getRgba(int index) {
        // Delegates, so it shares the RGBA order and the null result for an out-of-range index.
        return getNormalizedColor(index);
    }
}
