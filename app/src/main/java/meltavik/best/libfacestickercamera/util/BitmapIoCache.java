package meltavik.best.libfacestickercamera.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Hands a picture from one screen to the next through a file in the temporary folder, under a key,
 * so it survives when the bitmap held in memory has been dropped.
 */
public class BitmapIoCache {

    private static File fileFor(String key) {
        return new File(System.getProperty("java.io.tmpdir"), "bmpcache_" + key);
    }

    public static void put(String key, Bitmap bitmap) throws IOException {
        FileOutputStream out = new FileOutputStream(fileFor(key));
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }

    /**
     * The picture stored under key, or null when there is none.
     */
    public static Bitmap get(String key) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }
}
