package org.obvivex.lib.io;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a bitmap as a JPEG into the app's temporary folder on shared storage (.tmpb, the folder
 * the app's FileProvider also serves camera captures from).
 */
public class BitmapFileSaver {
    private BitmapFileSaver() {
    }

    /** The path written, or null when the bitmap is unusable or the write fails. */
    public static String save(String fileName, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled() || fileName == null) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), ".tmpb");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, fileName);
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out)) {
                return null;
            }
            return file.getPath();
        } catch (IOException e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // the data is written
                }
            }
        }
    }
}
