package org.obvivex.lib.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;

/** The name under which some parts decode asset bitmaps through BitmapUtil. */
public class BitmapDecoder extends BitmapUtil {
    private BitmapDecoder() {
    }

    public static Bitmap decodeAsset(Resources res, String path) {
        return loadAssetBitmap(res, path);
    }
}
