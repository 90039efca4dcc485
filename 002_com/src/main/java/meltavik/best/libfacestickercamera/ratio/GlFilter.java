/*
 * Draws one texture onto a quad through a shader program and serves as the base for the other
 * filters. The constructor links the program and looks up the shared attribute and uniform names.
 * Uniform setters do not call GL directly: they append tasks to a queue that draw flushes right
 * after glUseProgram, so they can be called from any thread and always apply to this program. Each
 * draw then binds the vertex and texture-coordinate buffers, the matrix and texture unit 0, calls
 * onPreDraw and onPostDraw around glDrawArrays, and unbinds everything again.
 */
package meltavik.best.libfacestickercamera.ratio;

import android.opengl.GLES30;
import android.opengl.Matrix;
import android.util.Log;

import meltavik.best.libfacestickercamera.render.util.TextureRotationUtils;
import meltavik.best.libfacestickercamera.render.util.GlUtil;

import java.nio.FloatBuffer;
import java.util.Arrays;
import java.util.LinkedList;

/**
 * 基本样式
 */
public class GlFilter {

    // 默认顶点数据，正方形顶点
    private static final FloatBuffer defaultCubeBuffer = GlUtil.createFloatBuffer(TextureRotationUtils.CUBE_VERTICES);
    /**
     * GL program handle; destroy sets it to -1.
     */
    protected int program;

    protected int mvpMatrixLocation;// 顶点矩阵
    protected int positionLocation;// 顶点位置
    protected int textureCoordLocation;//纹理坐标
    protected int inputTextureLocation;//纹理

    protected int outputWidth, outputHeight;
    protected int displayWidth, displayHeight;

    /**
     * Defaults to one static buffer shared by every instance; bindDrawData rewinds its position
     * before each use.
     */
    protected FloatBuffer cubeBuffer = defaultCubeBuffer;//坐标顶点数据缓冲区
    protected FloatBuffer textureCoordBuffer = GlUtil.createFloatBuffer(TextureRotationUtils.TEXTURE_VERTICES);// 纹理坐标
    protected FloatBuffer flippedTextureBuffer = GlUtil.createFloatBuffer(TextureRotationUtils.TEXTURE_VERTICES_FLIPPED);// 翻转后的纹理坐标

    protected int coordsPerVertex = 2;// 每个顶点的坐标数
    /**
     * Computed once during field initialisation from coordsPerVertex, so it stays at half the
     * vertex array length even if a subclass changes coordsPerVertex later.
     */
    protected int vertexCount = TextureRotationUtils.CUBE_VERTICES.length / coordsPerVertex;

    protected float[] mvpMatrix = new float[16];// 变换矩阵
    protected float[] textureMatrix = new float[16];

    /**
     * FIFO queue of pending GL calls, guarded by synchronizing on the list itself.
     */
    private final LinkedList<Runnable> drawTasks = new LinkedList<>();

    /**
     * Needs a current GL context on the calling thread. Subclass constructors run their own
     * uniform lookups after this returns, so the program already exists when they do.
     */
    public GlFilter(String vertexShader, String fragmentShader) {
        program = GlUtil.createProgram(vertexShader, fragmentShader);
        initLocations();
        resetMatrices();
    }

    /**
     * 获取着色器中 attribute 和 uniform 变量的地址
     */
    protected void initLocations() {
        positionLocation = GLES30.glGetAttribLocation(program, "aPosition");
        textureCoordLocation = GLES30.glGetAttribLocation(program, "aTextureCoord");
        mvpMatrixLocation = GLES30.glGetUniformLocation(program, "uMVPMatrix");
        inputTextureLocation = GLES30.glGetUniformLocation(program, "inputTexture");
    }

    /**
     * 配置输出宽高
     */
    public void setSize(int width, int height) {
        this.outputWidth = width;
        this.outputHeight = height;
    }

    /**
     * 配置显示宽高
     */
    public void setDisplaySize(int width, int height) {
        Log.i("devlog", "onDisplayChanged w:" + width + " h:" + height);
        this.displayWidth = width;
        this.displayHeight = height;
    }

    /**
     * 绘制一帧
     *
     * @param textureId 要绘制的纹理id
     * @param flipped   是否需要翻转
     * @return 是否渲染成功
     */
    public boolean drawFrame(int textureId, boolean flipped) {
        // Only the texture coordinates differ between the two paths; the quad is always
        // cubeBuffer.
        if (flipped) {
            return draw(textureId, cubeBuffer, flippedTextureBuffer);
        } else {
            return draw(textureId, cubeBuffer, textureCoordBuffer);
        }
    }

    /**
     * 根据顶点数据和纹理绘制一帧画面
     *
     * @param textureId         要绘制的纹理id
     * @param cubeBuffer        顶点数据
     * @param textureCoordBuffer 纹理数据
     * @return 是否绘制成功
     */
    public boolean draw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureCoordBuffer) {
        // A -1 texture returns before anything is bound, so queued uniform tasks wait for the next
        // successful draw.
        if (textureId == -1) {
            return false;
        }

        GLES30.glUseProgram(program);
        // Pending tasks run only after the program is bound, because glUniform calls write to the
        // current program.
        runPendingTasks();

        // 绑定要绘制的数据
        bindDrawData(textureId, cubeBuffer, textureCoordBuffer);
        onPreDraw();
        /*
         * 开始绘制
         * GL_POINTS：表示 v1,v2,v3...，每个点绘制一个点
         * GL_LINES：表示 v1 v2,v3 v4,v5 v6...，每两个点绘制成一条线段，最后可能剩一个点
         * GL_LINE_STRIP：表示 v[i] v[i+1] (i=1...n)，绘制一条连接的线条
         * GL_LINE_LOOP：表示 v[i] v[i+1] (i=1...n) 之后v[n] v[1]，绘制一条闭合的线条
         * GL_TRIANGLES：每3个点绘制一个三角形，最后剩余的点舍弃
         * GL_TRIANGLE_STRIP：表示两个三角形顶点 v1 v2 v3, v2 v3 v4 之间共用 v2 v3的连续三角形
         * GL_TRIANGLE_FAN：表示 v0 v1 v2, v0 v2 v3之间共用 v0 v2 的相连三角形
         */
        int type = GLES30.GL_TRIANGLE_STRIP;
        GLES30.glDrawArrays(type, 0, vertexCount);
        onPostDraw();

        // 关闭绘制数据
        unbindDrawData();
        GLES30.glUseProgram(0);
        // True only means the draw calls were issued; GL errors are not checked.
        return true;
    }

    protected void bindDrawData(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureCoordBuffer) {

        // 传入顶点属性attribute变量，创建顶点位置
        cubeBuffer.position(0);//相对于0的偏移值
        // The position is rewound first because glVertexAttribPointer with a Java buffer reads
        // from the buffer's current position.
        GLES30.glVertexAttribPointer(positionLocation, coordsPerVertex, GLES30.GL_FLOAT, false, 0, cubeBuffer);
        GLES30.glEnableVertexAttribArray(positionLocation);

        // 传入顶点属性attribute变量，创建纹理坐标
        textureCoordBuffer.position(0);
        // Texture coordinates are always two floats per vertex, whatever coordsPerVertex is.
        GLES30.glVertexAttribPointer(textureCoordLocation, 2, GLES30.GL_FLOAT, false, 0, textureCoordBuffer);
        GLES30.glEnableVertexAttribArray(textureCoordLocation);

        // 传入uniform变量，变换矩阵
        GLES30.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mvpMatrix, 0);

        // 纹理序号(GL_TEXTURE0,1,2,3...)
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
        // 绑定纹理到缓存
        GLES30.glBindTexture(getTextureType(), textureId);
        // 传入该纹理的序号 0
        GLES30.glUniform1i(inputTextureLocation, 0);
    }

    protected void unbindDrawData() {
        GLES30.glDisableVertexAttribArray(positionLocation);
        GLES30.glDisableVertexAttribArray(textureCoordLocation);
        // Uses the same getTextureType as the bind, so an override changes both calls.
        GLES30.glBindTexture(getTextureType(), 0);
    }

    /**
     * 销毁
     */
    public void destroy() {
        GLES30.glDeleteProgram(program);
        program = -1;
    }

    /**
     * 重置顶点和纹理矩阵
     */
    public void resetMatrices() {
        // 初始化变换矩阵
        Matrix.setIdentityM(mvpMatrix, 0);
        Matrix.setIdentityM(textureMatrix, 0);
    }

    /**
     * 设置顶点矩阵
     */
    public void setMvpMatrix(float[] matrix) {
        // Keeps a reference to the caller's array rather than a copy, so the caller's later edits
        // appear on the next draw, when bindDrawData uploads it. An array with equal contents
        // leaves the current one in place.
        if (!Arrays.equals(mvpMatrix, matrix)) {
            mvpMatrix = matrix;
        }
    }

    /**
     * 设置一个float的shader属性
     */
    protected void setFloat(final int location, final float floatValue) {
        // The captured location and value are applied on the next draw; several calls for one
        // location before a draw run in order, and the last one wins.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES30.glUniform1f(location, floatValue);
            }
        });
    }

    /**
     * 设置一个vec2的shader属性
     */
    protected void setFloatVec2(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                // FloatBuffer.wrap does not copy, so the array is read when the task runs, and any
                // edits made before then are what the GPU receives.
                GLES30.glUniform2fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }

    protected void setFloatVec3(final int location, final float[] arrayValue) {
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                GLES30.glUniform3fv(location, 1, FloatBuffer.wrap(arrayValue));
            }
        });
    }


    protected void runOnDraw(final Runnable runnable) {
        synchronized (drawTasks) {
            drawTasks.addLast(runnable);
        }
    }

    protected void runPendingTasks() {
        // The lock is held while tasks run, so runOnDraw callers on other threads wait until the
        // flush ends. Tasks queued by a running task are picked up in the same flush.
        synchronized (drawTasks) {
            while (!drawTasks.isEmpty()) {
                drawTasks.removeFirst().run();
            }
        }
    }

    /**
     * Subclasses may override this to bind a different texture target; bindDrawData and
     * unbindDrawData both use it.
     */
    public int getTextureType() {
        return GLES30.GL_TEXTURE_2D;
    }

    /**
     * Hooks called with the program and draw data bound, just before and just after glDrawArrays;
     * empty here.
     */
    public void onPreDraw() {
    }

    public void onPostDraw() {
    }
}
