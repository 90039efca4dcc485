package com.obvivex.libbeautycommon.util;

/** The library's bitmap loader under the name its callers use. */
public class AssetImageLoader extends BitmapUtil {
}
