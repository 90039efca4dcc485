package org.obvivex.lib.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;

/** The name under which some parts load asset bitmaps through BitmapUtil. */
public class AssetBitmapLoader extends BitmapUtil {
    private AssetBitmapLoader() {
    }

    public static Bitmap loadBitmap(Resources res, String path) {
        return loadAssetBitmap(res, path);
    }
}
