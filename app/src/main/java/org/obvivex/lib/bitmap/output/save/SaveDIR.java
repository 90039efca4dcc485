package org.obvivex.lib.bitmap.output.save;

import android.os.Environment;

import java.io.File;

/** The public folders an image can be saved into. */
public enum SaveDIR {
    DCIM(Environment.DIRECTORY_DCIM),
    PICTURES(Environment.DIRECTORY_PICTURES);

    private final String type;

    SaveDIR(String type) {
        this.type = type;
    }

    /** The folder on shared storage (e.g. /sdcard/DCIM). */
    public File getDirectory() {
        return Environment.getExternalStoragePublicDirectory(type);
    }
}
