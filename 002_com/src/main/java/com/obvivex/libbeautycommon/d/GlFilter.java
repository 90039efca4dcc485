/*
 * Base GLES 3.0 filter that compiles a vertex and fragment shader pair, draws a textured quad with
 * it and defers uniform updates until the program is in use. init runs onInit, which compiles the
 * program and looks up handles, and then resends the stored strength. destroy deletes the program
 * and calls releaseResources. Every uniform setter only enqueues a task on runOnDrawTasks, and
 * onDraw binds the program before draining that queue, so the values land on this program.
 * Subclasses extend it through onInit, onDrawPre and releaseResources.
 */
package com.obvivex.libbeautycommon.d;

import android.graphics.PointF;
import android.opengl.GLES30;

import java.nio.FloatBuffer;
import java.util.LinkedList;

import org.obvivex.lib.filter.gpu.util.Rotation;

import com.obvivex.libbeautycommon.util.TextureUtil;

public class GlFilter {
    public boolean enabled = false;

    protected String vertexShader;
    protected String fragmentShader;

    /**
     * -1 means no program; destroy checks it so the program is never deleted twice.
     */
    protected int program = -1;

    protected int positionHandle;
    protected int inputImageHandle;

    protected int texCoordHandle;
    protected int outputWidth;
    protected int outputHeight;

    protected int inputWidth;
    protected int inputHeight;

    protected int originalWidth;
    protected int originalHeight;

    protected boolean initialized;
    protected float[] backgroundColor;


    protected int mixturePercentHandle;
    /**
     * Kept so that init can resend it to a freshly created program.
     */
    protected float strength = 1f;

    protected float[] transformMatrix = new float[16];

    protected boolean flag1 = true;
    protected boolean flag2 = false;
    protected boolean flag3 = false;
    protected boolean flag4 = false;

    protected Rotation rotation = Rotation.NORMAL;

    /**
     * Guarded by its own monitor, because setters may enqueue from one thread while onDraw drains
     * the queue on another.
     */
    protected LinkedList<Runnable> runOnDrawTasks = new LinkedList<>();

    /**
     * The default shaders pass position and texture coordinate through and sample
     * inputImageTexture unchanged.
     */
    public GlFilter() {
        this(
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "\n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = vec4(position.xyz, 1.0);\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                "varying highp vec2 textureCoordinate;\n" +
                        " \n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "}"
        );
    }

    public GlFilter(String vertex, String fragment) {
        this.vertexShader = vertex;
        this.fragmentShader = fragment;
        setBackgroundColor(0, 0, 0, 0);
    }

    public void setBackgroundColor(float r, float g, float b, float a) {
        backgroundColor = new float[]{r, g, b, a};
    }

    public final void init() {
        onInit();
        // Must follow onInit, because setStrength needs the mixturePercentHandle that onInit looks
        // up.
        applyStrength();
    }

    public void onInit() {
        program = TextureUtil.createProgram(vertexShader, fragmentShader);
        positionHandle = GLES30.glGetAttribLocation(program, "position");
        inputImageHandle = GLES30.glGetUniformLocation(program, "inputImageTexture");
        texCoordHandle = GLES30.glGetAttribLocation(program, "inputTextureCoordinate");

        // If the shader has no mixturePercent uniform, GL returns -1, and glUniform1f calls with
        // that location are ignored.
        mixturePercentHandle = GLES30.glGetUniformLocation(program, "mixturePercent");
        initialized = true;
    }

    public void applyStrength() {
        setStrength(this.strength);
    }

    public final void destroy() {
        initialized = false;
        if (program != -1) {
            GLES30.glDeleteProgram(program);
            program = -1;
        }
        releaseResources();
    }

    public void releaseResources() {

    }

    /**
     * Stores the value at once but only queues the glUniform1f, which runs during the next onDraw
     * after glUseProgram.
     */
    public void setStrength(float strength) {
        this.strength = strength;
        setFloatUniform(mixturePercentHandle, this.strength);
    }

    public void onDraw(final int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureBuffer) {
        GLES30.glUseProgram(program);
        // Tasks run after glUseProgram because glUniform calls act on the bound program; they run
        // even when the filter is not initialised.
        runPendingTasks();

        GLES30.glGetError();
        // An uninitialised filter drains its queue but draws nothing.
        if (!initialized) {
            return;
        }

        // A textureId of -1 skips binding and leaves whatever texture is already on unit 0.
        if (textureId != -1) {
            GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
            GLES30.glUniform1i(inputImageHandle, 0);
        }

        onDrawPre();
        GLES30.glGetError();

        cubeBuffer.position(0);
        // Two tightly packed floats per vertex, and four vertices drawn as a triangle strip, so
        // each buffer needs at least 8 floats.
        GLES30.glVertexAttribPointer(positionHandle, 2, GLES30.GL_FLOAT, false, 0, cubeBuffer);
        GLES30.glEnableVertexAttribArray(positionHandle);

        textureBuffer.position(0);
        GLES30.glVertexAttribPointer(texCoordHandle, 2, GLES30.GL_FLOAT, false, 0, textureBuffer);
        GLES30.glEnableVertexAttribArray(texCoordHandle);

        GLES30.glGetError();

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);

        // The attributes and the texture binding are reset so the next draw does not inherit them.
        GLES30.glDisableVertexAttribArray(positionHandle);
        GLES30.glDisableVertexAttribArray(texCoordHandle);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
    }

    protected void onDrawPre() {

    }

    protected void runPendingTasks() {
        synchronized (runOnDrawTasks) {
            while (!runOnDrawTasks.isEmpty()) {
                runOnDrawTasks.removeFirst().run();
            }
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getProgram() {
        return program;
    }

    public void setFloatUniform(final int location, final float value) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES30.glUniform1f(location, value);
            }
        });
    }

    public void setFloatVec2Uniform(final int location, final float[] content) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // FloatBuffer.wrap does not copy, so the array is read when the task runs and any
                // change made to content before then is picked up.
                GLES30.glUniform2fv(location, 1, FloatBuffer.wrap(content)
                );
            }
        });
    }

    public void setFloatVec3Uniform(final int location, final float[] content) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES30.glUniform3fv(location, 1, FloatBuffer.wrap(content)
                );
            }
        });
    }

    public void setPointUniform(final int location, final PointF point) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // The point's x and y are read when the task runs, not when it is queued.
                float[] floats = new float[2];
                floats[0] = point.x;
                floats[1] = point.y;
                GLES30.glUniform2fv(location, 1, floats, 0);
            }
        });
    }


    public void setMatrixUniform(final int location, final float[] matrix) {
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                GLES30.glUniformMatrix4fv(location, 1, false, matrix, 0);
            }
        });

    }

    protected void runOnDraw(final Runnable runnable) {
        synchronized (runOnDrawTasks) {
            runOnDrawTasks.addLast(runnable);
        }
    }

    public void setInputSize(int width, int height) {
        this.inputWidth = width;
        this.inputHeight = height;
    }

    public void setOutputSize(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
    }

    /**
     * Also overwrites the output size, so setOutputSize has to be called after this for the output
     * to differ from the frame size.
     */
    public void setFrameSize(int width, int height) {
        originalWidth = width;
        originalHeight = height;
        this.outputWidth = width;
        this.outputHeight = height;
    }

    static {
        // Loads the native library once, when the class is first initialised; if the library is
        // missing, class initialisation fails.
        System.loadLibrary("gpuimage-library");
    }
}
