/*
 * Supplies a fixed, ordered catalogue of lipstick thumbnail images from the app's assets through
 * the MaterialSource interface. The constructor builds the list of asset paths once, getCount
 * reports its length, and getBitmap decodes the asset at a given list position on each call, so
 * nothing is cached in this class.
 */
package meltavik.best.libfacestickercamera.resource.lipstick;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvivex.libbeautycommon.util.BitmapUtil;
import com.obvivex.libmakeup.adapter2.MaterialSource;

import java.util.ArrayList;
import java.util.List;

public class LipStyleResource implements MaterialSource {
    private Context context;
    /**
     * Asset-relative paths in display order; the list is filled only in the constructor and never
     * changed afterwards, so its size is the fixed item count.
     */
    private List<String> paths;
    public LipStyleResource(Context context) {
        // Kept so getBitmap can reach the app's Resources later; no asset is read during
        // construction, only path strings are built.
        this.context = context;
        paths = new ArrayList<>();
        // Positions follow insertion order, not the number in the file name: there is no thumb_09
        // entry, so position 9 decodes thumb_10.png and the last position, 53, decodes
        // thumb_54.png, giving 54 items.
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_00.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_01.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_02.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_03.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_04.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_05.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_06.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_07.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_08.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_10.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_11.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_12.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_13.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_14.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_15.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_16.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_17.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_18.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_19.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_20.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_21.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_22.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_23.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_24.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_25.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_26.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_27.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_28.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_29.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_30.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_31.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_32.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_33.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_34.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_35.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_36.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_37.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_38.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_39.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_40.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_41.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_42.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_43.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_44.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_45.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_46.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_47.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_48.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_49.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_50.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_51.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_52.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_53.png");
        paths.add("cameramakeup/lipstick_thumb/" + "thumb_54.png");
    }

    @Override
    public int getCount() {
        // Reports the 54 paths set up in the constructor; valid indexes for getBitmap are 0 to
        // getCount() - 1.
        return paths.size();
    }

    @Override
    public Bitmap getBitmap(int i) {
        // Decodes from assets again on every call; an index outside 0 to getCount() - 1 makes
        // List.get throw IndexOutOfBoundsException before any decoding.
        return BitmapUtil.decodeAsset(context.getResources(), paths.get(i));
    }
}
