/*
 * Draws the camera frame and then a brow sticker quad over it, placed from face landmarks.
 * onFaceDataChanged passes the first face's points to setLocationFromFacePoints, which builds a
 * six-vertex quad around the brows into texCoords and converts it into clip-space positions.
 * onDraw reads those arrays on every frame. onInit must run after the program is linked, since it
 * looks up the uniform and attribute locations and fills defaultTexCoords, which spread the
 * sticker image over the same two triangles. centerPoint and vecLeftPoint are written by the
 * landmark update and sent again as uniforms on each draw.
 */
package meltavik.best.libfacestickercamera.eye;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.util.Log;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.data.GlobalData;
import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.util.FaceGeometry;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

// BrowStickerFilter类继承自MakeupShader类，实现了OnDataChangeListener接口
public class BrowStickerFilter extends MakeupShader implements FaceDataHolder.OnDataChangeListener {

    // 上下文Context对象
    private Context context;
    // 定义纹理坐标数组
    float[] texCoords = new float[12];
    // 定义默认的纹理坐标数组
    float[] defaultTexCoords = new float[12];
    // 顶点坐标数组（裁剪空间）
    float[] positions = new float[12];
    // 定义中心点坐标
    float[] centerPoint;
    // 定义左侧向量坐标
    float[] vecLeftPoint;
    // 由点65指向点35的向量
    float[] browVector;
    // 定义缩放因子
    private float scale = 1.0f;
    /**
     * Locations are filled in onInit; centerPos and vecLeft start at -1, a location OpenGL ES
     * ignores in glUniform calls, so uniform writes made before onInit have no effect.
     */
    private int texCoordLocation;
    private int texCoord2Location;
    private int imageTextureLocation;
    private int centerPosLocation = -1;
    private int vecLeftLocation = -1;
    // 定义textureId
    private AtomicInteger textureId = new AtomicInteger(-1);
    // 定义脏数据标志
    private volatile boolean dirty = false;

    private int isOriginLocation;
    private String fragmentShader6;

    // BrowStickerFilter构造函数
    public BrowStickerFilter(String fragmentShader, Context context) {
        // 调用父类MakeupShader的构造函数
        super("attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "attribute vec2 inputTextureCoordinate2;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate2;\n" +
                "void main(){\n" +
                "textureCoordinate=inputTextureCoordinate;\n" +
                "textureCoordinate2=inputTextureCoordinate2;\n" +
                "gl_Position=position;\n" +
                "}", fragmentShader);
        this.fragmentShader6 = fragmentShader;
        this.context = context;
    }

    // 初始化纹理坐标数组
    public void initTexCoords() {
        // Corners of the unit square; the twelve slots hold triangles (0,0)-(1,0)-(1,1) and
        // (0,0)-(1,1)-(0,1), in the same vertex order setLocationFromFacePoints uses, so point1
        // lands on browLeft, point2 on browRight, point3 on browRight1 and point4 on browLeft1.
        float[] point1 = new float[] {0, 0};
        float[] point2 = new float[] {1, 0};
        float[] point3 = new float[] {1, 1};
        float[] point4 = new float[] {0, 1};
        defaultTexCoords[0] = point1[0];
        defaultTexCoords[1] = point1[1];
        defaultTexCoords[2] = point2[0];
        defaultTexCoords[3] = point2[1];
        defaultTexCoords[4] = point3[0];
        defaultTexCoords[5] = point3[1];

        // The second triangle reuses point1 and point3 as the diagonal it shares with the first.
        defaultTexCoords[6] = point1[0];
        defaultTexCoords[7] = point1[1];
        defaultTexCoords[8] = point3[0];
        defaultTexCoords[9] = point3[1];
        defaultTexCoords[10] = point4[0];
        defaultTexCoords[11] = point4[1];
    }

    // 初始化方法
    @Override
    public void onInit()
    {
        // 调用父类MakeupShader的初始化方法
        super.onInit();
        // 获取isOrigin的位置
        isOriginLocation = GLES20.glGetUniformLocation(getProgram(), "isOrigin");
        // 获取左侧向量坐标的位置
        vecLeftLocation = GLES20.glGetUniformLocation(getProgram(), "vecLeft");
        // 获取中心点坐标的位置
        centerPosLocation = GLES20.glGetUniformLocation(getProgram(), "centerPos");
        // 获取纹理坐标属性
        texCoordLocation = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate");
        // 获取纹理坐标属性
        texCoord2Location = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        // 获取图片纹理的位置
        imageTextureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture");
        // 初始化纹理坐标数组
        initTexCoords();
        // 应用缩放因子
        applyScale();
    }

    /**
     * Two passes: the full frame from cubeBuffer as a four-vertex strip with isOrigin 1, then the
     * six-vertex brow quad with isOrigin 0, blended on top with GL_ONE and GL_ONE_MINUS_SRC_ALPHA,
     * which expects source colour already multiplied by alpha.
     */
    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(program);  //设置Shader

        // Pending tasks run after glUseProgram and before the initialized check, so they still run
        // on frames that return early.
        runPendingTasks();
        // glGetError reports and clears the flag; the tags 1 to 3 in the log show which stage
        // raised it.
        int error = GLES20.glGetError();
        if (0 != error) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(error));
        }
        if (!initialized) {
            return;
        }

        // 关闭深度测试
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // The isOrigin uniform is 1 for the frame pass and 0 for the quad pass, which lets one
        // program serve both draws.
        GLES20.glUniform1f(isOriginLocation, 1.0f);
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(inputImageHandle, 0);
        }
        error = GLES20.glGetError();
        if (0 != error) {
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(error));
        }
        // 先绘制原图
        cubeBuffer.position(0);
        // Two floats per vertex; the frame pass uses the caller's vertex and texture buffers, each
        // rewound to 0 first.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        error = GLES20.glGetError();
        if (0 != error) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(error));
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Attributes are disabled after each pass so the next pass starts with only the arrays it
        // enables.
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        // 开启混合功能
        GLES20.glEnable(GLES20.GL_BLEND);
        // 设置混合模式为GL_ONE, GL_ONE_MINUS_SRC_ALPHA
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        GLES20.glUniform1f(isOriginLocation, 0.0f);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        GLES20.glUniform1i(inputImageHandle, 0);
        // Centre and left vector are sent only once both exist; each call flips a new copy from
        // the stored unflipped input, so repeated frames send the same values.
        if (centerPoint != null && vecLeftPoint != null) {
            setCenterPos(centerPoint);
            setVecLeft(vecLeftPoint);
        }
        // New direct buffers in native byte order are made on every draw because
        // glVertexAttribPointer on Android needs direct memory, and positions and texCoords can
        // change between frames.
        ByteBuffer posCoord =
                ByteBuffer.allocateDirect(positions.length * 4).order(ByteOrder.nativeOrder());
        FloatBuffer posBuffer = posCoord.asFloatBuffer();
        posBuffer.put(positions).position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, posBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);

        ByteBuffer texcoordCoord = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder());
        FloatBuffer texcoordBuffer = texcoordCoord.asFloatBuffer();
        texcoordBuffer.put(texCoords).position(0);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texcoordBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);

        ByteBuffer texCoordBuffer2 = ByteBuffer.allocateDirect(defaultTexCoords.length * 4).order(ByteOrder.nativeOrder());
        FloatBuffer texcoordBuffer2 = texCoordBuffer2.asFloatBuffer();
        texcoordBuffer2.put(defaultTexCoords).position(0);
        // texCoord2 spreads the sticker image's unit square over the quad, while texCoord samples
        // the frame at the brow area itself.
        GLES20.glVertexAttribPointer(texCoord2Location, 2, GLES20.GL_FLOAT, false, 0, texcoordBuffer2);
        GLES20.glEnableVertexAttribArray(texCoord2Location);
        // Six vertices make two triangles, taken from positions in the same order as texCoords.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);

        //关闭
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glDisableVertexAttribArray(texCoord2Location);
        // 关闭混合模式
        GLES20.glDisable(GLES20.GL_BLEND);
        // 开启深度测试
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        //Bind back to default
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void setOutputSize(int width, int height) {
        super.setOutputSize(width, height);
    }

    private void applyScale() {
        setFloatUniform(isOriginLocation, scale);
    }

    // 设置中心点坐标
    public void setCenterPos(float[] pos) {
        // A new two-float array is built so the flip does not change the caller's array.
        float[] centerPos = new float[2];
        centerPos[0] = pos[0];
        // The y value is flipped: 0.3 becomes 0.7. The unflipped pair is stored in
        // centerPoint.
        centerPos[1] = 1 - pos[1];

        // The caller's array is kept by reference, so later changes to it change what the next
        // draw sends.
        centerPoint = pos;

        // 分配一个4 * centerPos.length的ByteBuffer，并将字节序设置为本机字节序
        ByteBuffer buf = ByteBuffer.allocateDirect(4 * centerPos.length)
                .order(ByteOrder.nativeOrder());
        // 将ByteBuffer转换为FloatBuffer
        FloatBuffer fB = buf.asFloatBuffer();
        // 将centerPos数组放入FloatBuffer
        fB.put(centerPos);
        // 设置FloatBuffer的position为0
        fB.position(0);

        // 将fB设置为Uniform变量
        GLES30.glUniform2fv(centerPosLocation, 1, fB);
    }

    // 设置左侧向量坐标
    public void setVecLeft(float[] pos) {
        // GLES30.glUniform2fv writes to the program currently in use, so this must be called with
        // this filter's program bound, as onDraw does.
        float[] vecLeftPos = new float[2];
        vecLeftPos[0] = pos[0];
        // Only y is negated: (0.1, 0.2) becomes (0.1, -0.2). The input is stored in vecLeftPoint.
        vecLeftPos[1] = -pos[1];

        vecLeftPoint = pos;

        // 分配一个4 * vecLeftPos.length的ByteBuffer，并将字节序设置为本机字节序
        ByteBuffer buf = ByteBuffer.allocateDirect(4 * vecLeftPos.length)
                .order(ByteOrder.nativeOrder());
        // 将ByteBuffer转换为FloatBuffer
        FloatBuffer fB = buf.asFloatBuffer();
        // 将vecLeftPos数组放入FloatBuffer
        fB.put(vecLeftPos);
        // 设置FloatBuffer的position为0
        fB.position(0);

        // 将fB设置为Uniform变量
        GLES30.glUniform2fv(vecLeftLocation, 1, fB);
    }

    @Override
    public void releaseResources() {
        super.releaseResources();

        // The id is reset to -1 after deletion, so a second call deletes nothing.
        if (textureId.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{
                    textureId.get()
            }, 0);
            textureId.set(-1);
        }
    }

    @Override
    public void onFaceDataChanged(FaceDataHolder holder) {
        // 未检测到人脸
        if (!holder.hasFaces()) {
            enabled = true;
            return;
        }

        enabled = false;
        // Only the first detected face drives the sticker.
        setLocationFromFacePoints(holder.getFaces()[0].facePoints);
    }

    /**
     * browcenter is the midpoint of points 37 and 38; a and b stretch the half-spans toward 37 and
     * 38, and browdiff (35 minus 65) shifts the quad 1.5 times forward for one edge and 0.5 times
     * backward for the other.
     */
    public void setLocationFromFacePoints(FacePoints facePoints) {
        Log.e("tracepos", "setLocationWithBrowArea");
        float[] browcenter = FaceGeometry.getHalfwayPoint(facePoints.getPoint(37), facePoints.getPoint(38));
        centerPoint = browcenter;
        if (centerPoint == null) Log.e("tracepos", "setLocationWithBrowArea == null");
        // browlen and facelen are the distances from points 1 and 31 to point 43, scaled by the
        // preview size in GlobalData, and they set how far a and b reach.
        float browlen = FaceGeometry.getScaledDistance(facePoints.getPoint(1), facePoints.getPoint(43), GlobalData.previewSize[0], GlobalData.previewSize[1]);
        float facelen = FaceGeometry.getScaledDistance(facePoints.getPoint(31), facePoints.getPoint(43), GlobalData.previewSize[0], GlobalData.previewSize[1]);
        float browvec = FaceGeometry.getScaledDistance(browcenter, facePoints.getPoint(37), GlobalData.previewSize[0], GlobalData.previewSize[1]);

        float browvec1 = FaceGeometry.getScaledDistance(browcenter, facePoints.getPoint(38), GlobalData.previewSize[0], GlobalData.previewSize[1]);

        // Example: browlen 0.4 and browvec 0.2 give ratio 0.4 / 0.2 * 0.97 = 1.94, so a is the
        // centre-to-37 vector about doubled; a browvec of 0 gives an infinite ratio, or NaN if
        // browlen is also 0.
        float ratio = browlen / browvec * 0.97f;
        float ratio1 = facelen / browvec1 * 0.97f;
        float[] a = new float[]{(facePoints.getPoint(37)[0] - browcenter[0]) * ratio, (facePoints.getPoint(37)[1] - browcenter[1]) * ratio};
        vecLeftPoint = a;
        float[] b = new float[]{(facePoints.getPoint(38)[0] - browcenter[0]) * ratio1, (facePoints.getPoint(38)[1] - browcenter[1]) * ratio1};
        // browdiff and browdiff1 are opposite vectors; with browdiff (0.02, -0.04) and browcenter
        // (0.5, 0.4), browcenter1 is (0.53, 0.34) and browcenter2 is (0.49, 0.42).
        float[] browdiff = new float[]{facePoints.getPoint(35)[0] - facePoints.getPoint(65)[0], facePoints.getPoint(35)[1] - facePoints.getPoint(65)[1]};
        float[] browdiff1 = new float[]{facePoints.getPoint(65)[0] - facePoints.getPoint(35)[0], facePoints.getPoint(65)[1] - facePoints.getPoint(35)[1]};
        browVector = browdiff;
        float[] browcenter1 = new float[]{browcenter[0] + browdiff[0] * 1.5f, browcenter[1] + browdiff[1] * 1.5f};
        float[] browcenter2 = new float[]{browcenter[0] + browdiff1[0] * 0.5f, browcenter[1] + browdiff1[1] * 0.5f};
        // browLeft and browRight sit on the browcenter1 edge, browLeft1 and browRight1 on the
        // browcenter2 edge, each side offset by a or b.
        float[] browLeft = new float[]{browcenter1[0] + a[0], browcenter1[1] + a[1]};
        float[] browRight = new float[]{browcenter1[0] + b[0], browcenter1[1] + b[1]};

        float[] browLeft1 = new float[]{browcenter2[0] + a[0], browcenter2[1] + a[1]};
        float[] browRight1 = new float[]{browcenter2[0] + b[0], browcenter2[1] + b[1]};
        // The triangles are browLeft-browRight-browRight1 and browLeft-browRight1-browLeft1,
        // matching the corner order of defaultTexCoords; y is stored as 1 - y, so a landmark y of
        // 0.3 becomes 0.7.
        texCoords[0] = browLeft[0];
        texCoords[1] = 1 - browLeft[1];
        texCoords[2] = browRight[0];
        texCoords[3] = 1 - browRight[1];
        texCoords[4] = browRight1[0];
        texCoords[5] = 1 - browRight1[1];
        texCoords[6] = browLeft[0];
        texCoords[7] = 1 - browLeft[1];
        texCoords[8] = browRight1[0];
        texCoords[9] = 1 - browRight1[1];
        texCoords[10] = browLeft1[0];
        texCoords[11] = 1 - browLeft1[1];
        // positions reuses the flipped coordinates, so the quad is drawn over the same frame area
        // it samples.
        toClipSpace(texCoords, positions, 12);
    }

    // 将[0,1]范围的坐标转换到[-1,1]的裁剪空间
    public void toClipSpace(float[] src, float[] dst, int len)
    {
        // Each pair maps v to 2v - 1, so (0.25, 0.75) becomes (-0.5, 0.5); len counts floats, and
        // an odd len leaves its last float unconverted.
        for (int i = 0; i < (len >> 1); i++) {
            float x = src[2 * i];
            float y = src[2 * i + 1];

            x = 2 * x - 1;
            y = 2 * y - 1;
            dst[2 * i] = x;
            dst[2 * i + 1] = y;
        }
    }
}
