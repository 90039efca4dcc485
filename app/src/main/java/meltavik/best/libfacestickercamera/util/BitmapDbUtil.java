package meltavik.best.libfacestickercamera.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the camera's bitmaps (frames, stickers, masks) from the app's assets.
 */
public class BitmapDbUtil {

    private static Context appContext;

    /**
     * Keeps the application context for the loads that follow.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Decodes an asset image; a missing or unreadable file gives null.
     */
    public static Bitmap getImageFromAssetsFile(Resources resources, String fileName) {
        InputStream in = null;
        try {
            in = resources.getAssets().open(fileName);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
