package com.obvivex.libbeautycommon.util;

/** The library's bitmap saver under the name the makeup screen uses. */
public class ImageSaver extends BitmapSaveTask {
    private ImageSaver() {
        super(null, null, null, null, null);
    }
}
