/*
 * Base class for the makeup filters. It adds a skipDraw flag and TextureLoadTask, a runnable that
 * uploads a bitmap as a GL texture and publishes its id through a shared AtomicInteger, deleting
 * any texture it replaces.
 */
package meltavik.best.libfacestickercamera.eye;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.obvivex.libbeautycommon.d.GlFilter;
import com.obvivex.libbeautycommon.mask.BitmapSource;
import com.obvivex.libbeautycommon.util.TextureUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class MakeupShader extends GlFilter {

    /** Set by the face-driven filters while no face is found. */
    protected boolean skipDraw;

    public MakeupShader(String vertexShader, String fragmentShader) {
        super(vertexShader, fragmentShader);
    }

    /**
     * Must run with the GL context current, since it calls GLES directly; BlushFilter queues it
     * through runOnDraw. The AtomicInteger is shared with the owning filter, and -1 there means no
     * texture.
     */
    protected static class TextureLoadTask implements Runnable {
        private AtomicInteger textureId;
        private BitmapSource bitmapProvider;
        private Bitmap bitmap;
        private boolean flipY;

        public TextureLoadTask(AtomicInteger oldTextureId, BitmapSource oldbitmapProvider, boolean oldflipY) {
            textureId = oldTextureId;
            bitmapProvider = oldbitmapProvider;
            flipY = oldflipY;
        }

        @Override
        public void run() {
            Bitmap mixBitmap = null;
            // The provider is asked on every run, so it can return a different bitmap each time;
            // with no provider the bitmap field is used instead.
            if (bitmapProvider != null) {
                mixBitmap = bitmapProvider.getBitmap();
            } else {
                mixBitmap = bitmap;
            }
            if (textureId.get() == -1) {
                // With no texture yet, a null or recycled bitmap leaves the id at -1.
                if (mixBitmap != null && !mixBitmap.isRecycled()) {
                    if (flipY) {
                        textureId.set(TextureUtil.loadTexture(mixBitmap, -1, true));
                    } else {
                        textureId.set(TextureUtil.loadTexture(mixBitmap, -1, false));
                    }
                }
            } else {
                // A missing or recycled bitmap keeps the existing texture rather than deleting it.
                if (mixBitmap == null || mixBitmap.isRecycled()) {return;}
                //先释放原texture
                GLES20.glDeleteTextures(1, new int[]{textureId.get()}, 0);
                //再创建新texture
                //把创建后的texture赋值给相关的值
                if (flipY) {
                    textureId.set(TextureUtil.loadTexture(mixBitmap, -1, true));
                } else {
                    textureId.set(TextureUtil.loadTexture(mixBitmap, -1, false));
                }
            }
        }
    }
}
