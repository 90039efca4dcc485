/*
 * Holds a fixed table of twenty opaque ARGB eyelash colors and serves them by index, either as
 * packed ints or as normalized float arrays.
 */
package meltavik.best.libfacestickercamera.resource.eyelash2;

import android.graphics.Color;

import com.obvivex.libmakeup.p098d.ColorsRes;

public class CameraEyeLashColorsRes implements ColorsRes {
    private int[] colors = {0xff000000, 0xff4d312d, 0xff391f22, 0xff262626, 0xffd0c7e2, 0xff8180bc, 0xff514fa3, 0xff011d7e, 0xffbfc1be, 0xff636361, 0xff644c40, 0xffdca7b9, 0xffa67a89, 0xfff8f5a8, 0xffcba076, 0xff99613e, 0xff845118, 0xff623015, 0xff6e0001, 0xff280702};

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public int getColor(int index) {
        // The caller must keep the index within 0..getCount()-1; an index outside that range
        // throws ArrayIndexOutOfBoundsException.
        return colors[index];
    }

    @Override
    public float[] getNormalizedColor(int index) {
        if(index<0||index>=colors.length)
            return null;
        int c = colors[index];
        // Components come out in RGBA order, each divided by 255, so 0xff336699 gives {0.2, 0.4,
        // 0.6, 1.0}. Out-of-range indexes return null instead.
        return new float[]{Color.red(c)/255f,Color.green(c)/255f,Color.blue(c)/255f,Color.alpha(c)/255f};
    }
}
