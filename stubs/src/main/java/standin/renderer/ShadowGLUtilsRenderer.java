/*
 * Stand-in for the GPU renderer on the Robolectric host (see ShadowGLES20Renderer): keeps the pixels of
 * a bitmap that GLUtils uploads to the bound texture, instead of Robolectric's no-op.
 */
package standin.renderer;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GLUtils.class)
public class ShadowGLUtilsRenderer {

    private static int[] pixels(Bitmap bitmap) {
        int[] argb = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(argb, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return argb;
    }

    @Implementation
    protected static void texImage2D(int target, int level, Bitmap bitmap, int border) {
        if (level == 0) {
            ShadowGLES20Renderer.upload(pixels(bitmap), bitmap.getWidth(), bitmap.getHeight(), 0, 0, true);
        }
    }

    @Implementation
    protected static void texImage2D(int target, int level, int internalformat, Bitmap bitmap, int border) {
        texImage2D(target, level, bitmap, border);
    }

    @Implementation
    protected static void texSubImage2D(int target, int level, int xoffset, int yoffset, Bitmap bitmap) {
        if (level == 0) {
            ShadowGLES20Renderer.upload(pixels(bitmap), bitmap.getWidth(), bitmap.getHeight(), xoffset, yoffset, false);
        }
    }
}
