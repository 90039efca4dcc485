/*
 * Base for single-pass OpenGL ES texture filters: the constructor compiles the shader pair, looks
 * up the standard attribute and uniform locations, and sets both matrices to identity. Each draw
 * binds the program, drains a queue of pending uniform writes, binds a full-screen quad and the
 * input texture on unit 0, then runs a triangle-strip draw between two hooks before unbinding.
 * Uniform setters only enqueue work, so callers on other threads never touch GL directly.
 * Subclasses change behaviour through shader source, the texture target and the hooks.
 */
package meltavik.best.libfacestickercamera.p021d.p022a.p024b;

import android.opengl.GLES30;
import android.opengl.Matrix;
import android.util.Log;

import meltavik.best.libfacestickercamera.render.util.GlUtil;
import meltavik.best.libfacestickercamera.render.util.TextureRotationUtils;

import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.LinkedList;

public class GLImageFilter {

    /**
     * Static, so every instance shares one position buffer unless it replaces cubeBuffer.
     */
    private static final FloatBuffer CUBE_BUFFER =
            GlUtil.createFloatBuffer(TextureRotationUtils.CUBE_VERTICES);


    protected int outputWidth;

    protected int outputHeight;
    //显示的cavas宽
    protected int displayWidth;
    //显示的cavas高
    protected int displayHeight;
    protected FloatBuffer cubeBuffer = CUBE_BUFFER;
    protected FloatBuffer textureBuffer =
            GlUtil.createFloatBuffer(TextureRotationUtils.TEXTURE_VERTICES);
    /**
     * Selected by drawFrame when rotation is requested; the positions stay the same.
     */
    protected FloatBuffer textureBufferFlipped =
            GlUtil.createFloatBuffer(TextureRotationUtils.TEXTURE_VERTICES_FLIPPED);

    protected int programHandle;


    protected int positionLocation;
    protected int textureCoordLocation;
    protected int mvpMatrixLocation;

    protected int inputTextureLocation;

    /**
     * Deferred GL calls waiting for the next draw, guarded by synchronizing on the list itself.
     */
    private final LinkedList<Runnable> runOnDraw;

    protected int coordsPerVertex = 2;
    /**
     * Two floats per vertex, so this is half the cube array length; it is computed once, so
     * changing coordsPerVertex later does not update it.
     */
    protected int vertexCount = TextureRotationUtils.CUBE_VERTICES.length / coordsPerVertex;

    protected float[] mvpMatrix;
    protected float[] textureMatrix;


    public GLImageFilter(String vertexShader, String fragShader) {
        this.runOnDraw = new LinkedList<>();
        this.mvpMatrix = new float[16];
        this.textureMatrix = new float[16];
        // Needs a current GL context on the calling thread; the handle is reused by every draw
        // until destroy.
        this.programHandle = GlUtil.createProgram(vertexShader, fragShader);

        // Called from the constructor, so an overriding onInit runs before the subclass's own
        // field initializers.
        onInit();
        resetMatrices();
    }

    public void onInit() {
        positionLocation = GLES30.glGetAttribLocation(programHandle, "aPosition");
        textureCoordLocation = GLES30.glGetAttribLocation(programHandle, "aTextureCoord");
        mvpMatrixLocation = GLES30.glGetUniformLocation(programHandle, "uMVPMatrix");
        inputTextureLocation = GLES30.glGetUniformLocation(programHandle, "inputTexture");
    }


    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }


    public void onDisplayChanged(int width, int height) {
        Log.i("filterlog", "onDisplayChanged w:" + width + " h:" + height);
        displayWidth = width;
        displayHeight = height;
    }


    public int getTextureTarget() {
        return GLES30.GL_TEXTURE_2D;
    }

    public void onDrawArraysPre() {

    }

    public void onDrawArraysAfter() {

    }

    public boolean drawFrame(int textureId, boolean textureRotation) {
        if (textureRotation) {
            return drawWithBuffers(textureId, cubeBuffer, textureBufferFlipped);
        } else {
            return drawWithBuffers(textureId, cubeBuffer, textureBuffer);
        }
    }

    /**
     * Draws an OpenGL frame with the supplied position and texture data.  Assumes that
     * the <var>programHandle</var> and texture has already been configured.
     *
     * @param textureId The id of the texture to draw.
     * @param texBuffer Texture coordinate data.
     */
    public boolean drawWithBuffers(int textureId, FloatBuffer posBuffer, FloatBuffer texBuffer) {

        // -1 counts as no texture: nothing is bound or drawn and false is returned.
        if (textureId == -1) {
            return false;
        }


        GLES30.glUseProgram(programHandle);

        // Must follow glUseProgram because glUniform calls apply to the program in use; draining
        // earlier would set uniforms on whatever program was bound before.
        runPendingOnDrawTasks();
        bindDrawData(textureId, posBuffer, texBuffer);
        onDrawArraysPre();


        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, vertexCount);
        onDrawArraysAfter();
        // unbind
        unbindDrawData();

        // Leaves no program bound, so later GL code does not inherit this filter's program.
        GLES30.glUseProgram(0);
        return true;
    }


    /**
     * Binds draw data before running drawArrays.
     */
    public void bindDrawData(int textureId, FloatBuffer posBuffer, FloatBuffer texBuffer) {

        // Rewound because glVertexAttribPointer reads from the buffer's current position.
        posBuffer.position(0);
        GLES30.glVertexAttribPointer(positionLocation, coordsPerVertex,
                GLES30.GL_FLOAT, false, 0, posBuffer);
        GLES30.glEnableVertexAttribArray(positionLocation);

        texBuffer.position(0);
        GLES30.glVertexAttribPointer(textureCoordLocation, 2,
                GLES30.GL_FLOAT, false, 0, texBuffer);
        GLES30.glEnableVertexAttribArray(textureCoordLocation);

        GLES30.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);

        // Enable texture unit 0 and bind the texture to it.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        // The target comes from getTextureTarget, so a subclass can change it; unbindDrawData
        // unbinds the same target.
        GLES30.glBindTexture(getTextureTarget(), textureId);
        // Bind our texture parameter to texture unit 0.
        GLES30.glUniform1i(inputTextureLocation, 0);

    }

    public void unbindDrawData() {
        GLES30.glDisableVertexAttribArray(positionLocation);
        GLES30.glDisableVertexAttribArray(textureCoordLocation);
        GLES30.glBindTexture(getTextureTarget(), 0);
    }

    public void destroy() {
        GLES30.glDeleteProgram(programHandle);
        // -1 marks the program as deleted.
        programHandle = -1;
    }

    public void resetMatrices() {
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.setIdentityM(textureMatrix, 0);
    }

    public void setMvpMatrix(final float[] mvpMatrix) {
        // Equal contents keep the current array; otherwise the caller's array itself is stored, so
        // later changes to it show up in the next draw.
        if (!Arrays.equals(this.mvpMatrix, mvpMatrix)) {
            this.mvpMatrix = mvpMatrix;
        }
    }


    /**
     * Enqueues the write instead of calling GL now; if several writes target one location before a
     * draw, the last queued value wins.
     */
    public void setFloat(final int location, final float floatValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES30.glUniform1f(location, floatValue);
            }
        });
    }

    public void setFloatVec2(final int location, final float[] floatArray) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                // FloatBuffer.wrap shares the array, so the values sent are those in the array
                // when the task runs, not when it was queued.
                GLES30.glUniform2fv(location, 1, FloatBuffer.wrap(floatArray));
            }
        });
    }

    public void setFloatVec3(final int location, final float[] floatArray) {
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                GLES30.glUniform3fv(location, 1, FloatBuffer.wrap(floatArray));
            }
        });
    }

    public void runOnDraw(final Runnable runnable) {
        synchronized (runOnDraw) {
            runOnDraw.addLast(runnable);
        }
    }

    /**
     * Runs tasks in FIFO order while holding the lock, so an enqueue from another thread waits
     * until the drain finishes.
     */
    public void runPendingOnDrawTasks() {
        synchronized (runOnDraw) {
            while (!runOnDraw.isEmpty()) {
                runOnDraw.removeFirst().run();
            }
        }
    }

}
