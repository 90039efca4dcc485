/*
 * Stand-in for android-gif-drawable's GifDrawable: its decoder is a native library that can't load on
 * the Robolectric host. This one shows the GIF's first frame, decoded by Android's own BitmapFactory;
 * it does not animate. Called members only.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable implements Animatable {
    private boolean running;

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, decode(res, id));
    }

    private static Bitmap decode(Resources res, int id) throws IOException {
        Bitmap frame;
        try {
            frame = BitmapFactory.decodeResource(res, id);
        } catch (Resources.NotFoundException e) {
            throw new IOException(e);
        }
        if (frame == null) {
            throw new IOException("not an image: " + id);
        }
        return frame;
    }

    public void setLoopCount(int loopCount) {
    }

    public void seekTo(int position) {
    }

    @Override
    public void start() {
        running = true;
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }
}
