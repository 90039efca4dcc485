/*
 * Only forwards to BitmapScaler's static methods under other names: decodeFromUri and decodeBitmap
 * make the same call, while scaleToMaxSize and resizeBitmap reach two different scaler methods.
 */
package com.obvivex.libbeautycommon.p090j;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.obvivex.libbeautycommon.util.BitmapScaler;

/** The library's photo decoder and scaler under the names its callers use. */
public class ResizeImageUtil extends BitmapScaler {

    public static Bitmap decodeFromUri(Context context, Uri uri) {
        return decodeUri(context, uri);
    }

    public static Bitmap decodeBitmap(Context context, Uri uri) {
        return decodeUri(context, uri);
    }

    public static Bitmap scaleToMaxSize(Bitmap src, int maxSide) {
        return scaleMax(src, maxSide);
    }

    /**
     * Calls scale, not scaleMax, so its result may differ from scaleToMaxSize.
     */
    public static Bitmap resizeBitmap(Bitmap src, int maxSide) {
        return scale(src, maxSide);
    }
}
