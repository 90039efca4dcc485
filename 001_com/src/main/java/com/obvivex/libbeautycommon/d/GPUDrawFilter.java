/*
 * Wraps one GLES 3 program that draws an input texture onto a quad. initialize builds the program
 * with OpenGlUtilsNew.loadProgram and looks up attribute and uniform locations; onDraw binds the
 * texture and draws a four-vertex triangle strip; destroy deletes the program. Uniform writes may
 * come from any thread: they are queued through runOnDraw and drained at the start of each onDraw,
 * after glUseProgram, so they apply to this program. Subclasses hook in through onInit,
 * onInitialized, onDrawArraysBegin and onDestroy. The size fields are only stored here, for
 * subclasses and groups to read.
 */
package com.obvivex.libbeautycommon.d;

import android.graphics.PointF;
import android.opengl.GLES30;

import com.obvivex.libbeautycommon.p090j.OpenGlUtilsNew;

import java.nio.FloatBuffer;
import java.util.LinkedList;

import org.obvivex.lib.filter.gpu.util.Rotation;

/**
 * Single OpenGL ES 3 shader pass that draws a texture onto a quad.
 */
public class GPUDrawFilter {
    static {
        // Runs once, when the class is first used. No method here calls into the library, so a
        // load error is swallowed as the application does, and the filters stay usable.
        try {
            System.loadLibrary("gpuimage-library");
        } catch (Throwable throwable) {
        }
    }

    public boolean enabled = false;

    protected boolean initialized;
    /**
     * -1 means no program exists yet or it has been deleted; destroy relies on this value.
     */
    protected int program = -1;
    protected int texCoordAttrLocation;
    protected int positionAttrLocation;
    protected int inputImageTextureLocation;

    protected int viewWidth, viewHeight;
    protected int frameWidth, frameHeight;
    protected int imageWidth, imageHeight;

    protected float intensity = 1f;
    protected int mixturePercentLocation;

    protected float[] matrix = new float[16];
    protected float[] clearColor;
    protected boolean active = true;
    protected String vertexShader;
    protected String fragmentShader;
    protected boolean needUpdate = false;
    protected boolean flipped = false;
    protected boolean inverted = false;

    protected Rotation rotation = Rotation.NORMAL;

    // tasks queued for the GL thread, run before the next draw
    protected LinkedList<Runnable> drawQueue = new LinkedList<Runnable>();

    /**
     * The default shaders pass the position and texture coordinate through unchanged and sample
     * inputImageTexture as is.
     */
    public GPUDrawFilter() {
        this("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
    }

    public GPUDrawFilter(String vertexShaderCode, String fragmentShaderCode) {
        this.vertexShader = vertexShaderCode;
        this.fragmentShader = fragmentShaderCode;
        // The clear color starts as transparent black, all four components 0.
        setClearColor(0, 0, 0, 0);
    }

    public void setClearColor(float red, float green, float blue, float alpha) {
        clearColor = new float[]{
                red, green, blue, alpha};
    }

    /**
     * Needs a current GL context. onInit always runs before onInitialized, so the locations exist
     * before the stored intensity is pushed.
     */
    public final void initialize() {
        onInit();
        onInitialized();
    }

    public void onInit() {
        program = OpenGlUtilsNew.loadProgram(vertexShader, fragmentShader);
        positionAttrLocation = GLES30.glGetAttribLocation(program, "position");
        inputImageTextureLocation = GLES30.glGetUniformLocation(program, "inputImageTexture");
        texCoordAttrLocation = GLES30.glGetAttribLocation(program, "inputTextureCoordinate");
        // Per the GL standard, a name the shader does not use yields -1. The default fragment
        // shader has no mixturePercent, so this location is -1, and a glUniform1f call on -1 is
        // silently ignored.
        mixturePercentLocation = GLES30.glGetUniformLocation(program,"mixturePercent");
        initialized = true;
    }

    public void onInitialized() {
        // Re-queues the stored intensity (1 by default), so a value set before initialization also
        // reaches the new program.
        setIntensity(intensity);
    }


    public final void destroy() {
        // Cleared first so that a later onDraw returns before drawing.
        initialized = false;
        if (program != -1) {
            GLES30.glDeleteProgram(program);
            // Reset so that a second destroy does not delete the program again.
            program = -1;
        }
        onDestroy();
    }

    public void onDestroy() {
    }

    public void setIntensity(float intensity){
        this.intensity = intensity;
        // Goes through the draw queue, so the uniform changes only at the next onDraw. The
        // location is captured when this method is called.
        setFloat(mixturePercentLocation,this.intensity);
    }

    public void onDraw(final int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // The program is bound before the queued tasks run, because glUniform calls apply to the
        // program currently in use.
        GLES30.glUseProgram(program);
        runPendingTasks();

        // Reads and thereby clears any pending GL error flag; the result is not used.
        GLES30.glGetError();

        // Queued tasks have already been consumed at this point, even when nothing is drawn.
        if (!initialized) {
            return;
        }

        // -1 skips binding, leaving texture unit 0 and the sampler uniform as they were.
        if (textureId != -1) {
            GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
            GLES30.glUniform1i(inputImageTextureLocation, 0);
        }

        // Hook for subclasses, called after the texture is bound and before the vertex attributes
        // are set.
        onDrawArraysBegin();
        GLES30.glGetError();

        // Each buffer supplies 2 floats per vertex for 4 vertices, so each must hold at least 8
        // floats. The position is reset because the GL call reads from the buffer's current
        // position.
        cubeBuffer.position(0);
        GLES30.glVertexAttribPointer(positionAttrLocation, 2, GLES30.GL_FLOAT, false, 0, cubeBuffer);
        GLES30.glEnableVertexAttribArray(positionAttrLocation);
        textureBuffer.position(0);
        GLES30.glVertexAttribPointer(texCoordAttrLocation, 2, GLES30.GL_FLOAT, false, 0,textureBuffer);
        GLES30.glEnableVertexAttribArray(texCoordAttrLocation);

        GLES30.glGetError();
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);

        // Attributes and the texture are unbound so the next pass starts from a known state.
        GLES30.glDisableVertexAttribArray(positionAttrLocation);
        GLES30.glDisableVertexAttribArray(texCoordAttrLocation);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
    }

    public void onDrawArraysBegin() {
    }

    public void runPendingTasks() {
        // The lock is held while tasks run. Java locks are reentrant, so a task that queues
        // another task on the same thread has it run in the same drain, because the loop checks
        // again until the queue is empty.
        synchronized (drawQueue) {
            while (!drawQueue.isEmpty()) {
                drawQueue.removeFirst().run();
            }
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int getProgram(){
        return program;
    }

    public void setFloat(final int location, final float floatValue) {
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                GLES30.glUniform1f(location, floatValue);
            }
        });
    }

    public void setFloatVec2(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                // The array is captured by reference, so any change to it before the draw is what
                // gets uploaded.
                GLES30.glUniform2fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }
    public void setFloatVec3(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                GLES30.glUniform3fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    public void setPoint(final int location, final PointF point) {
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                // point.x and point.y are read when the task runs, not when it is queued.
                float[] vec2 = new float[2];
                vec2[0] = point.x;
                vec2[1] = point.y;
                GLES30.glUniform2fv(location, 1, vec2, 0);
            }
        });
    }

    public void setUniformMatrix4f(final int location, final float[] matrix) {
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                // transpose is false, so the 16 floats are read in column-major order.
                GLES30.glUniformMatrix4fv(location, 1, false, matrix, 0);
            }
        });
    }

    public void runOnDraw(final Runnable runnable) {
        // Synchronized on the same queue that runPendingTasks drains, so any thread may enqueue.
        synchronized (drawQueue) {
            drawQueue.addLast(runnable);
        }
    }

    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    public void setFrameSize(int width, int height) {
        this.frameWidth = width;
        this.frameHeight = height;
    }

    // the image size also becomes the frame size
    public void setImageSize(int width, int height){
        this.imageWidth = width;
        this.imageHeight = height;
        this.frameWidth = imageWidth;
        this.frameHeight = imageHeight;
    }

}
