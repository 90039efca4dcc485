/*
 * Stand-in for the GPU renderer on the Robolectric host (not a renderer): Robolectric's GLES20 is a
 * no-op, so a read-back would give zeros and blank every rendered photo. This shadow keeps the pixels
 * uploaded to each texture and, at each draw, copies the image on texture unit 0 into the target
 * (the bound framebuffer's texture, or the surface), placed by the draw's position and texture
 * coordinates as GL would place it (rows bottom-up, flips and rotations as the coordinates ask).
 * glReadPixels answers with the target's pixels, in the byte order this host's bitmaps use, as a
 * device's GL uses its bitmaps' order. Images pass through the filter chain unchanged; no shader runs.
 * Named in app/src/test/resources/robolectric.properties.
 */
package standin.renderer;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import android.graphics.Bitmap;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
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
    private static int program;
    private static int viewportX;
    private static int viewportY;
    private static Boolean bgra;
    /** Attribute names by program and location, and the arrays last pointed at each location. */
    private static final Map<Integer, Map<String, Integer>> attributes = new HashMap<>();
    private static final Map<Integer, float[]> arrays = new HashMap<>();
    private static final Map<Integer, Integer> arraySizes = new HashMap<>();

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
        program = 0;
        viewportX = 0;
        viewportY = 0;
        attributes.clear();
        arrays.clear();
        arraySizes.clear();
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
    protected static synchronized void glGetIntegerv(int pname, int[] params, int offset) {
        if (pname == GLES20.GL_FRAMEBUFFER_BINDING) {
            params[offset] = boundFramebuffer;
        } else if (pname == GLES20.GL_VIEWPORT) {
            params[offset] = viewportX;
            params[offset + 1] = viewportY;
            params[offset + 2] = viewportWidth;
            params[offset + 3] = viewportHeight;
        }
    }

    @Implementation
    protected static synchronized void glFramebufferTexture2D(int target, int attachment, int textarget,
                                                              int texture, int level) {
        framebufferTextures.put(boundFramebuffer, texture);
    }

    @Implementation
    protected static synchronized void glUseProgram(int id) {
        program = id;
    }

    @Implementation
    protected static synchronized int glGetAttribLocation(int id, String name) {
        Map<String, Integer> names = attributes.get(id);
        if (names == null) {
            names = new HashMap<>();
            attributes.put(id, names);
        }
        Integer location = names.get(name);
        if (location == null) {
            location = names.size();
            names.put(name, location);
        }
        return location;
    }

    @Implementation
    protected static synchronized void glBindAttribLocation(int id, int index, String name) {
        glGetAttribLocation(id, name);
        attributes.get(id).put(name, index);
    }

    @Implementation
    protected static synchronized void glVertexAttribPointer(int index, int size, int type, boolean normalized,
                                                             int stride, Buffer ptr) {
        FloatBuffer floats = ptr instanceof FloatBuffer ? ((FloatBuffer) ptr).duplicate()
                : ptr instanceof ByteBuffer ? ((ByteBuffer) ptr).duplicate().order(ByteOrder.nativeOrder()).asFloatBuffer()
                : null;
        if (floats == null || type != GLES20.GL_FLOAT) {
            arrays.remove(index);
            return;
        }
        int step = stride > 0 ? stride / 4 : size;
        float[] values = new float[floats.remaining()];
        floats.get(values);
        arrays.put(index, values);
        arraySizes.put(index, size | step << 8);
    }

    @Implementation
    protected static synchronized void glViewport(int x, int y, int width, int height) {
        viewportX = x;
        viewportY = y;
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
        draw(mode, first, count);
    }

    @Implementation
    protected static void glDrawElements(int mode, int count, int type, Buffer indices) {
        draw(-1, 0, 0);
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
            int sy = y + row;
            for (int col = 0; col < width; col++) {
                int sx = x + col;
                int c = sy >= 0 && sy < source.height && sx >= 0 && sx < source.width
                        ? source.argb[sy * source.width + sx] : 0;
                if (bgra()) {
                    bytes.put((byte) c).put((byte) (c >> 8)).put((byte) (c >> 16)).put((byte) (c >>> 24));
                } else {
                    bytes.put((byte) (c >> 16)).put((byte) (c >> 8)).put((byte) c).put((byte) (c >>> 24));
                }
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

    /** Whether this host keeps a bitmap's bytes as B, G, R, A (a device keeps R, G, B, A, as GL does). */
    private static boolean bgra() {
        if (bgra == null) {
            Bitmap probe = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            probe.setPixel(0, 0, 0xff0000ff);
            ByteBuffer bytes = ByteBuffer.allocate(4);
            probe.copyPixelsToBuffer(bytes);
            bgra = bytes.get(0) == (byte) 0xff;
        }
        return bgra;
    }

    private static synchronized void draw(int mode, int first, int count) {
        Integer unit0 = unitTextures.get(0);
        Image source = unit0 == null ? null : textures.get(unit0);
        if (source == null) {
            return;
        }
        Image dest;
        Integer target = null;
        if (boundFramebuffer == 0) {
            int w = viewportWidth > 0 ? viewportX + viewportWidth : source.width;
            int h = viewportHeight > 0 ? viewportY + viewportHeight : source.height;
            if (surface == null || surface.width != w || surface.height != h) {
                surface = new Image(w, h);
            }
            dest = surface;
        } else {
            target = framebufferTextures.get(boundFramebuffer);
            dest = target == null ? null : textures.get(target);
            if (target == null || dest == source) {
                return;
            }
            if (dest == null) {
                dest = new Image(source.width, source.height);
                textures.put(target, dest);
            }
        }
        float[][] quad = vertices(mode, first, count);
        if (quad == null) {
            Image copy = source.scaledTo(dest.width, dest.height);
            System.arraycopy(copy.argb, 0, dest.argb, 0, copy.argb.length);
            return;
        }
        int vx = viewportWidth > 0 ? viewportX : 0;
        int vy = viewportHeight > 0 ? viewportY : 0;
        int vw = viewportWidth > 0 ? viewportWidth : dest.width;
        int vh = viewportHeight > 0 ? viewportHeight : dest.height;
        for (int t = 0; t + 2 < quad.length; t += 3) {
            fill(source, dest, quad[t], quad[t + 1], quad[t + 2], vx, vy, vw, vh);
        }
    }

    /**
     * The draw's triangles as rows of {x, y, s, t} (clip x and y, texture s and t), three a
     * triangle, or null where the current program's position or texture coordinates are unknown.
     */
    private static float[][] vertices(int mode, int first, int count) {
        Map<String, Integer> names = attributes.get(program);
        if (names == null || mode < 0) {
            return null;
        }
        Integer position = null;
        Integer coordinate = null;
        for (Map.Entry<String, Integer> e : names.entrySet()) {
            String n = e.getKey().toLowerCase();
            if (n.contains("position") && position == null) {
                position = e.getValue();
            } else if ((n.contains("tex") || n.contains("coord")) && !n.matches(".*[2-9]$")
                    && (coordinate == null || e.getValue() < coordinate)) {
                coordinate = e.getValue();
            }
        }
        if (position == null || coordinate == null || !arrays.containsKey(position)
                || !arrays.containsKey(coordinate)) {
            return null;
        }
        int[] order = new int[count < 3 ? 0 : mode == GLES20.GL_TRIANGLES ? count / 3 * 3 : (count - 2) * 3];
        for (int i = 0, k = 0; k < order.length; i++) {
            if (mode == GLES20.GL_TRIANGLES) {
                order[k] = i;
                k++;
            } else {
                order[k++] = mode == GLES20.GL_TRIANGLE_FAN ? 0 : i;
                order[k++] = i + 1;
                order[k++] = i + 2;
            }
        }
        float[][] quad = new float[order.length][];
        for (int k = 0; k < order.length; k++) {
            float[] p = element(position, first + order[k]);
            float[] c = element(coordinate, first + order[k]);
            if (p == null || c == null) {
                return null;
            }
            quad[k] = new float[] {p[0], p[1], c[0], c[1]};
        }
        return quad;
    }

    private static float[] element(int location, int vertex) {
        float[] values = arrays.get(location);
        int packed = arraySizes.get(location);
        int size = packed & 0xff;
        int at = vertex * (packed >> 8);
        if (size < 2 || at + 1 >= values.length) {
            return null;
        }
        return new float[] {values[at], values[at + 1]};
    }

    /** Writes the pixels of one triangle, each sampled from the source at its texture coordinate. */
    private static void fill(Image source, Image dest, float[] a, float[] b, float[] c,
                             int vx, int vy, int vw, int vh) {
        float area = (b[0] - a[0]) * (c[1] - a[1]) - (c[0] - a[0]) * (b[1] - a[1]);
        if (area == 0) {
            return;
        }
        // Barycentric weights of b and c, and the texture coordinates, are affine in the pixel's
        // clip position: each is k[0] * x + k[1] * y + k[2].
        float[] wb = {(c[1] - a[1]) / area, -(c[0] - a[0]) / area, 0};
        float[] wc = {-(b[1] - a[1]) / area, (b[0] - a[0]) / area, 0};
        wb[2] = -wb[0] * a[0] - wb[1] * a[1];
        wc[2] = -wc[0] * a[0] - wc[1] * a[1];
        float[] s = new float[3];
        float[] t = new float[3];
        for (int k = 0; k < 3; k++) {
            float one = k == 2 ? 1 : 0;
            s[k] = a[2] * (one - wb[k] - wc[k]) + b[2] * wb[k] + c[2] * wc[k];
            t[k] = a[3] * (one - wb[k] - wc[k]) + b[3] * wb[k] + c[3] * wc[k];
        }
        float dx = 2f / vw;
        for (int y = Math.max(0, vy); y < Math.min(dest.height, vy + vh); y++) {
            float py = (y - vy + 0.5f) / vh * 2 - 1;
            int x0 = Math.max(0, vx);
            float px = (x0 - vx + 0.5f) / vw * 2 - 1;
            float rb = wb[0] * px + wb[1] * py + wb[2];
            float rc = wc[0] * px + wc[1] * py + wc[2];
            float rs = s[0] * px + s[1] * py + s[2];
            float rt = t[0] * px + t[1] * py + t[2];
            int row = y * dest.width;
            for (int x = x0; x < Math.min(dest.width, vx + vw); x++) {
                if (rb >= -1e-4f && rc >= -1e-4f && rb + rc <= 1 + 1e-4f) {
                    int sx = Math.min(source.width - 1, Math.max(0, (int) (rs * source.width)));
                    int sy = Math.min(source.height - 1, Math.max(0, (int) (rt * source.height)));
                    dest.argb[row + x] = source.argb[sy * source.width + sx];
                }
                rb += wb[0] * dx;
                rc += wc[0] * dx;
                rs += s[0] * dx;
                rt += t[0] * dx;
            }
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
                if (step > 2 && bgra()) {
                    int t = r;
                    r = b;
                    b = t;
                }
                image.argb[(y + yoffset) * image.width + x + xoffset] = a << 24 | r << 16 | g << 8 | b;
            }
        }
    }
}
