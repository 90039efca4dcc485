package com.obvivex.libbeautycommon.p090j;

import com.obvivex.libbeautycommon.util.BitmapUtil;

/** The library's bitmap loader under the name its callers use. */
public class AssetLoader extends BitmapUtil {
}
