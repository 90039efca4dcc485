/*
 * Stand-in for the GPU renderer on the Robolectric host (not a renderer): Robolectric's GLES20 is a
 * no-op, so a read-back would give zeros and blank every rendered photo. This shadow keeps the pixels
 * uploaded to each texture and, at each draw, copies the image on texture unit 0 into the target
 * (the bound framebuffer's texture, or the surface). glReadPixels answers with that image, in GL's
 * bottom-up row order as an upright draw gives it. Images pass through the filter chain unchanged; no
 * shader runs. Named in app/src/test/resources/robolectric.properties.
 */
package standin.renderer;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

@Implements(GLES20.class)
public class ShadowGLES20Renderer {

    /** Pixels of one texture or surface, ARGB, row 0 first as uploaded. */
    static final class Image {
        final int width;
        final int height;
        final int[] argb;

        Image(int width, int height) {
            this.width = width;
            this.height = height;
            this.argb = new int[width * height];
        }

        Image scaledTo(int w, int h) {
            Image out = new Image(w, h);
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    out.argb[y * w + x] = argb[(y * height / h) * width + x * width / w];
                }
            }
            return out;
        }
    }

    private static int nextId = 1;
    private static int activeUnit;
    private static int boundFramebuffer;
    private static int viewportWidth;
    private static int viewportHeight;
    private static Image surface;
    private static final Map<Integer, Integer> unitTextures = new HashMap<>();
    private static final Map<Integer, Image> textures = new HashMap<>();
    private static final Map<Integer, Integer> framebufferTextures = new HashMap<>();

    @Resetter
    public static synchronized void reset() {
        nextId = 1;
        activeUnit = 0;
        boundFramebuffer = 0;
        viewportWidth = 0;
        viewportHeight = 0;
        surface = null;
        unitTextures.clear();
        textures.clear();
        framebufferTextures.clear();
    }

    private static synchronized void genIds(int n, int[] ids, int offset) {
        for (int i = 0; i < n; i++) {
            ids[offset + i] = nextId++;
        }
    }

    @Implementation
    protected static void glGenTextures(int n, int[] textures, int offset) {
        genIds(n, textures, offset);
    }

    @Implementation
    protected static void glGenFramebuffers(int n, int[] framebuffers, int offset) {
        genIds(n, framebuffers, offset);
    }

    @Implementation
    protected static synchronized int glCreateShader(int type) {
        return nextId++;
    }

    @Implementation
    protected static synchronized int glCreateProgram() {
        return nextId++;
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        params[offset] = 1;
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
        params[offset] = 1;
    }

    @Implementation
    protected static int glCheckFramebufferStatus(int target) {
        return GLES20.GL_FRAMEBUFFER_COMPLETE;
    }

    @Implementation
    protected static synchronized void glActiveTexture(int texture) {
        activeUnit = texture - GLES20.GL_TEXTURE0;
    }

    @Implementation
    protected static synchronized void glBindTexture(int target, int texture) {
        unitTextures.put(activeUnit, texture);
    }

    @Implementation
    protected static synchronized void glDeleteTextures(int n, int[] ids, int offset) {
        for (int i = 0; i < n; i++) {
            textures.remove(ids[offset + i]);
        }
    }

    @Implementation
    protected static synchronized void glBindFramebuffer(int target, int framebuffer) {
        boundFramebuffer = framebuffer;
    }

    @Implementation
    protected static synchronized void glFramebufferTexture2D(int target, int attachment, int textarget,
                                                              int texture, int level) {
        framebufferTextures.put(boundFramebuffer, texture);
    }

    @Implementation
    protected static synchronized void glViewport(int x, int y, int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
    }

    @Implementation
    protected static synchronized void glTexImage2D(int target, int level, int internalformat, int width,
                                                    int height, int border, int format, int type, Buffer pixels) {
        if (level != 0 || width <= 0 || height <= 0) {
            return;
        }
        Image image = new Image(width, height);
        if (pixels != null) {
            readInto(image, 0, 0, width, height, format, pixels);
        }
        textures.put(bound(), image);
    }

    @Implementation
    protected static synchronized void glTexSubImage2D(int target, int level, int xoffset, int yoffset,
                                                       int width, int height, int format, int type, Buffer pixels) {
        Image image = textures.get(bound());
        if (level == 0 && image != null && pixels != null) {
            readInto(image, xoffset, yoffset, width, height, format, pixels);
        }
    }

    @Implementation
    protected static void glDrawArrays(int mode, int first, int count) {
        draw();
    }

    @Implementation
    protected static void glDrawElements(int mode, int count, int type, Buffer indices) {
        draw();
    }

    @Implementation
    protected static synchronized void glReadPixels(int x, int y, int width, int height, int format, int type,
                                                    Buffer pixels) {
        Image source = boundFramebuffer == 0 ? surface : textures.get(framebufferTextures.get(boundFramebuffer));
        if (source == null || pixels == null) {
            return;
        }
        ByteBuffer bytes = ByteBuffer.allocate(width * height * 4);
        for (int row = 0; row < height; row++) {
            int sy = source.height - 1 - (y + row);
            for (int col = 0; col < width; col++) {
                int sx = x + col;
                int c = sy >= 0 && sy < source.height && sx >= 0 && sx < source.width
                        ? source.argb[sy * source.width + sx] : 0;
                bytes.put((byte) (c >> 16)).put((byte) (c >> 8)).put((byte) c).put((byte) (c >>> 24));
            }
        }
        bytes.flip();
        if (pixels instanceof ByteBuffer) {
            ByteBuffer out = ((ByteBuffer) pixels).duplicate();
            out.put(bytes);
        } else if (pixels instanceof IntBuffer) {
            IntBuffer out = ((IntBuffer) pixels).duplicate();
            out.put(bytes.order(ByteOrder.nativeOrder()).asIntBuffer());
        }
    }

    /** Keeps pixels that GLUtils uploads from a bitmap into the texture bound on the active unit. */
    static synchronized void upload(int[] argb, int width, int height, int xoffset, int yoffset, boolean whole) {
        Image image = whole ? new Image(width, height) : textures.get(bound());
        if (image == null) {
            return;
        }
        for (int y = 0; y < height && y + yoffset < image.height; y++) {
            int w = Math.min(width, image.width - xoffset);
            if (w > 0) {
                System.arraycopy(argb, y * width, image.argb, (y + yoffset) * image.width + xoffset, w);
            }
        }
        if (whole) {
            textures.put(bound(), image);
        }
    }

    private static int bound() {
        Integer texture = unitTextures.get(activeUnit);
        return texture == null ? 0 : texture;
    }

    private static synchronized void draw() {
        Integer unit0 = unitTextures.get(0);
        Image source = unit0 == null ? null : textures.get(unit0);
        if (source == null) {
            return;
        }
        if (boundFramebuffer == 0) {
            int w = viewportWidth > 0 ? viewportWidth : source.width;
            int h = viewportHeight > 0 ? viewportHeight : source.height;
            surface = source.scaledTo(w, h);
            return;
        }
        Integer target = framebufferTextures.get(boundFramebuffer);
        Image dest = target == null ? null : textures.get(target);
        if (target != null && dest != source) {
            textures.put(target, dest == null ? source.scaledTo(source.width, source.height)
                    : source.scaledTo(dest.width, dest.height));
        }
    }

    private static void readInto(Image image, int xoffset, int yoffset, int width, int height, int format,
                                 Buffer pixels) {
        ByteBuffer bytes;
        if (pixels instanceof ByteBuffer) {
            bytes = ((ByteBuffer) pixels).duplicate();
        } else if (pixels instanceof IntBuffer) {
            IntBuffer ints = ((IntBuffer) pixels).duplicate();
            bytes = ByteBuffer.allocate(ints.remaining() * 4).order(ByteOrder.nativeOrder());
            bytes.asIntBuffer().put(ints);
        } else {
            return;
        }
        int step = format == GLES20.GL_RGBA ? 4 : format == GLES20.GL_RGB ? 3 : 1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (bytes.remaining() < step || y + yoffset >= image.height || x + xoffset >= image.width) {
                    return;
                }
                int r = bytes.get() & 0xff;
                int g = step > 1 ? bytes.get() & 0xff : r;
                int b = step > 2 ? bytes.get() & 0xff : r;
                int a = step > 3 ? bytes.get() & 0xff : 0xff;
                image.argb[(y + yoffset) * image.width + x + xoffset] = a << 24 | r << 16 | g << 8 | b;
            }
        }
    }
}
