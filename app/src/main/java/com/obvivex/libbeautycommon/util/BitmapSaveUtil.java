package com.obvivex.libbeautycommon.util;

/** The library's bitmap saver under the name the sticker preview uses. */
public class BitmapSaveUtil extends BitmapSaveTask {
    private BitmapSaveUtil() {
        super(null, null, null, null, null);
    }
}
