/*
 * Compiles a vertex and fragment shader pair into one program and draws an input texture through
 * it onto a four-vertex quad. Subclasses hook in at fixed points: onInit looks up uniform
 * locations after linking, onInitialized pushes their stored values, onOutputSizeChanged
 * recomputes size-dependent values, and onDrawArraysPre binds extra inputs just before the draw.
 * Uniform setters never call GL directly. They append tasks to a synchronized queue that draw
 * drains right after glUseProgram, so values can be set from any thread and still land in this
 * program. destroy deletes the program and then calls onDestroy for subclass cleanup.
 */
package org.obvivex.lib.filter.gpu.father;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Log;

import java.nio.FloatBuffer;
import java.util.LinkedList;

/**
 * One GLES 2.0 shader pass over a textured quad: the base of every image filter. GL work asked for
 * from other threads (uniform values, texture uploads) is queued with runOnDraw and run at the
 * start of the next draw, after the program is bound.
 */
public class GPUImageFilter {
    public static final String NO_FILTER_VERTEX_SHADER = ""
            + "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_Position = position;\n"
            + "    textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}";
    public static final String NO_FILTER_FRAGMENT_SHADER = ""
            + "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main()\n"
            + "{\n"
            + "    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}";

    /**
     * Column-major 4x4 identity, pushed into any transformMatrix uniform so that shader leaves the
     * quad where the cube buffer puts it.
     */
    private static final float[] IDENTITY_MATRIX = {
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f};

    /**
     * Tasks queued from any thread and run in FIFO order on the GL thread. Every access
     * synchronizes on this list.
     */
    private final LinkedList<Runnable> mRunOnDraw;
    private final String mVertexShader;
    private final String mFragmentShader;
    /**
     * 0 when loadProgram failed to compile or link.
     */
    protected int mGLProgId;
    protected int mGLAttribPosition;
    protected int mGLUniformTexture;
    protected int mGLAttribTextureCoordinate;
    /**
     * Stay 0 until onOutputSizeChanged is called; subclasses check for values above 0 before
     * deriving texel steps from them.
     */
    protected int mOutputWidth;
    protected int mOutputHeight;
    protected boolean mIsInitialized;

    public GPUImageFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public GPUImageFilter(String vertexShader, String fragmentShader) {
        mRunOnDraw = new LinkedList<Runnable>();
        mVertexShader = vertexShader;
        mFragmentShader = fragmentShader;
    }

    /** Builds the program; must run on the GL thread. */
    public final void init() {
        onInit();
        mIsInitialized = true;
        onInitialized();
    }

    public void onInit() {
        mGLProgId = loadProgram(mVertexShader, mFragmentShader);
        // glGetAttribLocation and glGetUniformLocation give -1 for a name the shaders do not
        // declare.
        mGLAttribPosition = GLES20.glGetAttribLocation(mGLProgId, "position");
        mGLUniformTexture = GLES20.glGetUniformLocation(mGLProgId, "inputImageTexture");
        mGLAttribTextureCoordinate = GLES20.glGetAttribLocation(mGLProgId, "inputTextureCoordinate");
        // Vertex shaders that place the quad through a transformMatrix get the identity.
        int transformMatrix = GLES20.glGetUniformLocation(mGLProgId, "transformMatrix");
        if (transformMatrix != -1) {
            // Queued rather than set now, so it reaches the program at the first draw, after
            // glUseProgram makes this program current.
            setUniformMatrix4f(transformMatrix, IDENTITY_MATRIX);
        }
        mIsInitialized = true;
    }

    public void onInitialized() {
    }

    public final void destroy() {
        mIsInitialized = false;
        // The program is deleted at once. Uniform tasks still in the queue run at a later draw,
        // but draw then returns before drawing anything.
        GLES20.glDeleteProgram(mGLProgId);
        onDestroy();
    }

    public void onDestroy() {
    }

    public void onOutputSizeChanged(final int width, final int height) {
        mOutputWidth = width;
        mOutputHeight = height;
    }

    /** Draws the texture through this pass on the quad given by the two buffers (2 floats a vertex). */
    public void draw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        // glUniform calls apply to the program in use, so the program must be bound before the
        // queued tasks run.
        GLES20.glUseProgram(mGLProgId);
        runPendingOnDrawTasks();
        if (!mIsInitialized) {
            return;
        }
        // GL reads client-side arrays from the buffer's current position, so it is rewound to read
        // all four vertices.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        // With -1 nothing is bound to unit 0, and the sampler reads whatever texture is already
        // bound there.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        onDrawArraysPre();
        // Four vertices as a triangle strip in the order left bottom, right bottom, left top,
        // right top make two triangles that cover the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /** Called after the inputs are bound, right before the quad is drawn. */
    protected void onDrawArraysPre() {
    }

    /** A new filter with the same shaders; filters with state of their own override it. */
    public GPUImageFilter copyFilter() {
        return new GPUImageFilter(mVertexShader, mFragmentShader);
    }

    protected void runPendingOnDrawTasks() {
        // The lock is held while tasks run. Java monitors are reentrant, so a task that queues
        // another task has it run in the same pass of the loop.
        synchronized (mRunOnDraw) {
            while (!mRunOnDraw.isEmpty()) {
                mRunOnDraw.removeFirst().run();
            }
        }
    }

    public boolean isInitialized() {
        return mIsInitialized;
    }

    public int getProgram() {
        return mGLProgId;
    }

    /**
     * Location and value are captured when the call is made, so the value reaches the right
     * uniform only if onInit has already looked up the location.
     */
    protected void setInteger(final int location, final int intValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1i(location, intValue);
            }
        });
    }

    protected void setFloat(final int location, final float floatValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(location, floatValue);
            }
        });
    }

    protected void setFloatVec2(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The array is wrapped when the task runs, so changes made to it between the set
                // call and the next draw are what the shader receives.
                GLES20.glUniform2fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    protected void setFloatVec3(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform3fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    protected void setFloatVec4(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform4fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    protected void setPoint(final int location, final PointF point) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // point.x and point.y are read when the task runs, not when setPoint is called.
                GLES20.glUniform2fv(location, 1, new float[]{point.x, point.y}, 0);
            }
        });
    }

    protected void setUniformMatrix4f(final int location, final float[] matrix) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // transpose is false because the matrix is stored in column-major order, as GLES
                // 2.0 expects.
                GLES20.glUniformMatrix4fv(location, 1, false, matrix, 0);
            }
        });
    }

    protected void runOnDraw(final Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.addLast(runnable);
        }
    }

    /** Compiles both shaders and links them; 0 when either fails. */
    private static int loadProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(vertexSource, GLES20.GL_VERTEX_SHADER);
        if (vertex == 0) {
            return 0;
        }
        int fragment = loadShader(fragmentSource, GLES20.GL_FRAGMENT_SHADER);
        if (fragment == 0) {
            GLES20.glDeleteShader(vertex);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        if (status[0] == 0) {
            Log.e("GPUImageFilter", "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(String source, int type) {
        // Returns 0 when compilation fails, after logging the info log and deleting the shader.
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e("GPUImageFilter", "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
