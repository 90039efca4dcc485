/*
 * Draws a lipstick layer over the camera frame with OpenGL ES 2.0. Each face callback runs
 * updateAnchorPoints, which derives six extra anchors from a few landmarks, and then
 * buildFaceTexCoords. That method lays a 44-triangle mesh over mouth landmarks 84–103 plus those
 * anchors and converts it into clip-space positions in lipPositions. A fixed mesh, built once in
 * the constructor with the same triangle order, maps each of those triangles into the lip image.
 * onDraw first draws the whole frame as a quad, then blends the mesh on top using an open-mouth or
 * closed-mouth image; onInit queues the loading of both textures and onDestroy frees them.
 */
package meltavik.best.libfacestickercamera.p021d;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.obvivex.libbeautycommon.util.BitmapUtil;

import com.obvivex.libbeautycommon.d.FilterRatioAdjuster;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.p079c.SgFace;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class CameraChangeLipFilter extends CameraGPUImageBeautyFilter implements SgFace.OnFaceChangeListener, FilterRatioAdjuster {
    /**
     * Uniform handles looked up in onInit from the caller's fragment shader; a name the shader
     * lacks yields -1, and GL ignores uniform calls made on location -1.
     */
    private int ratioLocation;
    private int lipstickColorLocation;
    /**
     * Uploaded as the "ratio" uniform in the lip pass only; the frame pass always sends 1.0.
     * adjustRatio and setRatio overwrite it.
     */
    private float ratio = 0.6f;
    private float intensity2 = 1.0f;
    /**
     * RGBA sent as one vec4 in the lip pass, so any replacement array needs at least four floats.
     */
    private float[] lipstickColor = new float[]{0.9f, 0.100000001f, 0.2f, 1.0f};
    private String fragmentShader7;
    public Context context;
    private int inputImageTexture2Location;
    /**
     * The six anchors below are written in place by updateAnchorPoints and read by
     * buildFaceTexCoords. mouthPointA..D stand in for fixed-mesh corners A, B, C and D, chinPoint
     * for fixed point0 (0.5, 0) and lowerLipPoint for point9 (0.5, 1).
     */
    float[] mouthPointA = new float[]{0.0f, 0.0f};
    float[] mouthPointB = new float[]{0.0f, 0.0f};
    float[] mouthPointC = new float[]{0.0f, 0.0f};
    float[] mouthPointD = new float[]{0.0f, 0.0f};
    float[] chinPoint = new float[]{0.0f, 0.0f};
    float[] lowerLipPoint = new float[]{0.0f, 0.0f};
    /**
     * 264 floats hold 132 (x, y) vertices, which is 44 triangles; all three arrays must keep this
     * size because onDraw draws exactly 132 vertices.
     */
    float[] textureCoords2 = new float[264]; // 嘴唇纹理的固定坐标
    float[] faceTexCoords = new float[264];  // 面部关键点纹理坐标
    float[] lipPositions = new float[264];   // 面部关键点纹理坐标 转为 屏幕坐标
    /**
     * GL texture names of the two lip images; -1 means not loaded yet or already deleted. Atomic
     * because the values are written by queued load tasks and read in onDraw.
     */
    private AtomicInteger openMouthTextureId = new AtomicInteger(-1);
    private AtomicInteger closedMouthTextureId = new AtomicInteger(-1);
    private int isOriginLocation;
    private volatile boolean pendingUpdate = false;
    private int inputImageTextureLocation2;
    private int inputTextureCoordLocation;
    private float[] defaultTexCoords = new float[]{0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
    private int inputTextureCoord2Location;

    /**
     * The vertex shader only passes both texture-coordinate sets through and uses position
     * unchanged. The mesh positions must therefore already be in clip space, which is what
     * convertToNdc produces.
     */
    public CameraChangeLipFilter(String fragmentShader7, Context context) {
        super("attribute vec4 position;\n"
                + "attribute vec2 inputTextureCoordinate;\n"
                + "attribute vec2 inputTextureCoordinate2;\n"
                + "varying vec2 textureCoordinate;\n"
                + "varying vec2 textureCoordinate2;\n"
                + "void main(){\n"
                + "textureCoordinate=inputTextureCoordinate;\n"
                + "textureCoordinate2=inputTextureCoordinate2;\n"
                + "gl_Position=position;\n"
                + "}", fragmentShader7);
        this.fragmentShader7 = fragmentShader7;
        this.context = context;
        // Fills textureCoords2 once; it never depends on the face.
        buildFixedTexCoords();
    }

    @Override
    public void onInit() {
        // Attribute and uniform lookups below need the program that super.onInit links, so they
        // must come after this call.
        super.onInit();
        Log.i("filter_debug", "CameraChangeLipFilter  onInit");
        ratioLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");
        lipstickColorLocation = GLES20.glGetUniformLocation(getProgram(), "lipstickColor");
        isOriginLocation = GLES20.glGetUniformLocation(getProgram(), "isOrigin");


        inputTextureCoordLocation = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate");
        inputTextureCoord2Location = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        inputImageTextureLocation2 = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture");
        inputImageTexture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");

        // Only queued here: the texture ids stay -1 until onDraw drains the pending tasks. Until
        // then, onDraw returns without drawing.
        loadOpenMouthTexture(this.createOpenMouthGenerator());
        loadClosedMouthTexture(this.createClosedMouthGenerator());

    }

    @Override
    public void onDraw(int textureId, FloatBuffer vertexBuffer,
                       FloatBuffer textureCoordBuffer) {
        // The program is bound before runPendingTasks so queued work, such as the texture loads,
        // runs with it current.
        GLES20.glUseProgram(program);

        runPendingTasks();

        // Only the open-mouth id gates drawing; the first frames after onInit exit here until its
        // load task has run.
        if (openMouthTextureId.get() == -1) {
            Log.i("filter_debug", "CameraChangeLipFilter  ilterSourceTexture2.get() == -1");

            return;
        }

        int glError = GLES20.glGetError();
        if (glError != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(glError));
        }

        // Pass 1 redraws the full input frame as a four-vertex strip with isOrigin 1, ratio 1 and
        // a black colour, so the shader can tell this pass from the lip pass.
        if (initialized) {
            // Depth testing is switched off so the overlapping lip mesh isn't rejected; it is
            // switched back on at the end of the method.
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            // 1. 绘制原始图像
            GLES20.glUniform1f(ratioLocation, 1.0f);
            GLES20.glUniform1f(isOriginLocation, 1.0f);  // 设置为原始图层
            GLES20.glUniform4fv(lipstickColorLocation, 1, new float[]{0.0f, 0.0f, 0.0f, 1.0f}, 0);
            if (textureId != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                // Texture unit 0 feeds the inherited inputImageTexture sampler; a textureId of -1
                // leaves whatever was bound before.
                GLES20.glUniform1i(inputImageTextureLocation, 0);
            }
            int glError2 = GLES20.glGetError();
            if (glError2 != GLES20.GL_NO_ERROR) {
                Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(glError2));
            }
            // Rewinding matters because glVertexAttribPointer reads from the buffer's current
            // position, and the caller may have advanced it.
            vertexBuffer.position(0);
            GLES20.glVertexAttribPointer(positionAttrLocation, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
            GLES20.glEnableVertexAttribArray(positionAttrLocation);
            textureCoordBuffer.position(0);
            GLES20.glVertexAttribPointer(inputTextureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureCoordBuffer);
            GLES20.glEnableVertexAttribArray(inputTextureCoordLocation);
            // 绘制图像
            int glError3 = GLES20.glGetError();
            if (glError3 != GLES20.GL_NO_ERROR) {
                Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(glError3));
            }
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            // 解绑纹理和顶点缓冲区
            GLES20.glDisableVertexAttribArray(positionAttrLocation);
            GLES20.glDisableVertexAttribArray(inputTextureCoordLocation);

            // 启用混合
            GLES20.glEnable(GLES20.GL_BLEND);
            // Premultiplied-alpha blending: result = src + dst·(1 − srcAlpha). A lip fragment with
            // alpha 0.6 keeps 40% of the frame pixel underneath, while alpha 0 leaves the frame
            // unchanged.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            // 2. 绘制唇彩图像
            GLES20.glUniform1f(ratioLocation, ratio);  // 指定唇彩图层
            GLES20.glUniform1f(isOriginLocation, 0.0f);
            GLES20.glUniform4fv(lipstickColorLocation, 1, lipstickColor, 0);
            // The mouth state of face 0 picks which lip image to use; this reads element 0 of
            // getFaces() on every frame that reaches this point.
            if (SgFace.getInstance().getFaces()[0].facePoints.isOpenMouth()) {
                // Both branches bind to unit 3 so the lip image doesn't replace the camera frame
                // on unit 0, which the shader still samples.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3); // 选择你要绑定的纹理单位
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, openMouthTextureId.get());
                GLES20.glUniform1i(inputImageTexture2Location, 3); // 将唇彩图片传递给着色器
            } else {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3); // 选择你要绑定的纹理单位
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, closedMouthTextureId.get());
                GLES20.glUniform1i(inputImageTexture2Location, 3); // 将唇彩图片传递给着色器
            }
            // 配置顶点属性来绘制唇妆
            // 将数据复制到FloatBuffer中
            FloatBuffer lipPositionsBuffer = ByteBuffer.allocateDirect(lipPositions.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            lipPositionsBuffer.put(lipPositions).position(0);
            // 启用顶点属性
            GLES20.glVertexAttribPointer(positionAttrLocation, 2, GLES20.GL_FLOAT, false, 0, lipPositionsBuffer);
            GLES20.glEnableVertexAttribArray(positionAttrLocation);
            FloatBuffer faceTexCoordsBuffer = ByteBuffer.allocateDirect(faceTexCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            faceTexCoordsBuffer.put(faceTexCoords).position(0);
            // faceTexCoords holds the same landmark points with y already flipped by convertToNdc,
            // so the camera frame is sampled exactly under each lip vertex.
            GLES20.glVertexAttribPointer(inputTextureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, faceTexCoordsBuffer);
            GLES20.glEnableVertexAttribArray(inputTextureCoordLocation);
            // 将数据复制到FloatBuffer中
            FloatBuffer textureCoords2Buffer = ByteBuffer.allocateDirect(textureCoords2.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            textureCoords2Buffer.put(textureCoords2).position(0);
            // 启用顶点属性
            GLES20.glVertexAttribPointer(inputTextureCoord2Location, 2, GLES20.GL_FLOAT, false, 0, textureCoords2Buffer);
            GLES20.glEnableVertexAttribArray(inputTextureCoord2Location);
            // 绘制唇妆
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 132);
            // 解绑纹理和顶点缓冲区
            GLES20.glDisableVertexAttribArray(positionAttrLocation);
            GLES20.glDisableVertexAttribArray(inputTextureCoordLocation);
            GLES20.glDisableVertexAttribArray(inputTextureCoord2Location);

            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);

            // Unbinds the texture on the unit still active, which is unit 3 after the lip pass.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    @Override
    public void setFrameSize(int width, int height) {
        super.setFrameSize(width, height);
    }

    public void setRatio(float ratio2) {
        this.ratio = ratio2;
    }

    public void setLipstickColor(float[] color) {
        // Stores the caller's array itself, so later changes the caller makes to it show up on the
        // next frame.
        this.lipstickColor = color;
    }

    /**
     * 加载 张开嘴 的纹理图片
     */
    public void loadOpenMouthTexture(BitmapGenerator bitmapGenerator) {
        // The texture is created later on the GL thread by the queued task, which writes the new
        // name into openMouthTextureId.
        runOnDraw(new TextureLoadTask(openMouthTextureId, bitmapGenerator, true));
    }

    /**
     * 加载 闭嘴 的纹理图片
     */
    public void loadClosedMouthTexture(BitmapGenerator bitmapGenerator) {
        runOnDraw(new TextureLoadTask(closedMouthTextureId, bitmapGenerator, true));
    }

    private BitmapGenerator createOpenMouthGenerator() {
        return new BitmapGenerator() {
            @Override
            public Bitmap generate() {
                // Decodes from the application's assets on each call, so the images are read once
                // for each load request.
                Resources resources = CameraChangeLipFilter.this.context.getApplicationContext().getResources();
                String resName = "cameramakeup/lip/realtime_mouth_open.png";
                Bitmap bitmapFromAsset = BitmapUtil.decodeAsset(resources, resName);
                return bitmapFromAsset;
            }
        };
    }

    private BitmapGenerator createClosedMouthGenerator() {
        return new BitmapGenerator() {
            @Override
            public Bitmap generate() {
                Resources resources = CameraChangeLipFilter.this.context.getApplicationContext().getResources();
                String resName = "cameramakeup/lip/realtime_mouth_close.png";
                Bitmap bitmapFromAsset = BitmapUtil.decodeAsset(resources, resName);
                return bitmapFromAsset;
            }
        };
    }

    /******** 对外接口 ********/

    @Override
    public void adjustRatio(float ratio) {
        // Same effect as setRatio: the value takes effect on the next onDraw.
        setRatio(ratio);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each id is reset to -1 after deletion so a second call deletes nothing. After this,
        // onDraw returns early until new textures are loaded.
        if (openMouthTextureId.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{openMouthTextureId.get()}, 0);
            openMouthTextureId.set(-1);
        }
        if (closedMouthTextureId.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{closedMouthTextureId.get()}, 0);
            closedMouthTextureId.set(-1);
        }
    }

    @Override
    public void onFaceChanged(SgFace sgFace) {
        // With no face, the mesh arrays keep their last contents and only the inherited enabled
        // flag changes.
        if (!sgFace.hasFaces()) {
            enabled = true;
            return;
        }
        // 计算面部关键点的纹理坐标
        updateAnchorPoints(sgFace);
        buildFaceTexCoords(sgFace);

        enabled = false;
    }

    /**
     * Builds the lip-image side of the mesh: the four corners of the unit square, top-middle
     * point0 and bottom-middle point9, with point1–13 on an outer ring and point14–21 on an inner
     * ring. These 44 triangles line up one for one with buildFaceTexCoords, e.g. the first
     * triangle (A, 1, 2) matches (mouthPointA, 84, 85). Adding or reordering a triangle here
     * requires the same change there.
     */
    public void buildFixedTexCoords() {
        float[] pointA = {0.0f, 0.0f};
        float[] pointB = {1.0f, 0.0f};
        float[] pointC = {0.0f, 1.0f};
        float[] pointD = {1.0f, 1.0f};
        float[] point0 = {0.5f, 0.0f};
        float[] point1 = {0.185567f, 0.4090909f};
        float[] point2 = {0.3024055f, 0.31060606f};
        float[] point3 = {0.4089347f, 0.2651515f};
        float[] point4 = {0.52577317f, 0.3181818f};
        float[] point5 = {0.61168385f, 0.27272728f};
        float[] point6 = {0.7010309f, 0.32575756f};
        float[] point7 = {0.814433f, 0.42424244f};
        float[] point8 = {0.7353952f, 0.6287879f};
        float[] point9 = {0.5f, 1.0f};
        float[] point10 = {0.6460481f, 0.7348485f};
        float[] point11 = {0.5154639f, 0.7878788f};
        float[] point12 = {0.4054983f, 0.75757575f};
        float[] point13 = {0.28178695f, 0.6287879f};
        float[] point14 = {0.22336769f, 0.4090909f};
        float[] point15 = {0.37800688f, 0.43939394f};
        float[] point16 = {0.5154639f, 0.46969697f};
        float[] point17 = {0.67697597f, 0.4469697f};
        float[] point18 = {0.79037803f, 0.43939394f};
        float[] point19 = {0.66323024f, 0.52272725f};
        float[] point20 = {0.5154639f, 0.5833333f};
        float[] point21 = {0.37457046f, 0.52272725f};
        float[] textureCoords = {
                pointA[0], pointA[1],
                point1[0], point1[1],
                point2[0], point2[1],
                pointA[0], pointA[1],
                point2[0], point2[1],
                point3[0], point3[1],
                pointA[0], pointA[1],
                point3[0], point3[1],
                point0[0], point0[1],
                pointA[0], pointA[1],
                point1[0], point1[1],
                pointC[0], pointC[1],
                point0[0], point0[1],
                point3[0], point3[1],
                point4[0], point4[1],
                point0[0], point0[1],
                point4[0], point4[1],
                point5[0], point5[1],
                pointB[0], pointB[1],
                point5[0], point5[1],
                point0[0], point0[1],
                pointB[0], pointB[1],
                point5[0], point5[1],
                point6[0], point6[1],
                pointB[0], pointB[1],
                point6[0], point6[1],
                point7[0], point7[1],
                pointB[0], pointB[1],
                point7[0], point7[1],
                pointD[0], pointD[1],
                pointD[0], pointD[1],
                point7[0], point7[1],
                point8[0], point8[1],
                pointD[0], pointD[1],
                point8[0], point8[1],
                point10[0], point10[1],
                pointD[0], pointD[1],
                point10[0], point10[1],
                point9[0], point9[1],
                point9[0], point9[1],
                point10[0], point10[1],
                point11[0], point11[1],
                point9[0], point9[1],
                point11[0], point11[1],
                point12[0], point12[1],
                pointC[0], pointC[1],
                point12[0], point12[1],
                point9[0], point9[1],
                pointC[0], pointC[1],
                point12[0], point12[1],
                point13[0], point13[1],
                pointC[0], pointC[1],
                point13[0], point13[1],
                point1[0], point1[1],
                point1[0], point1[1],
                point2[0], point2[1],
                point14[0], point14[1],
                point2[0], point2[1],
                point14[0], point14[1],
                point15[0], point15[1],
                point2[0], point2[1],
                point3[0], point3[1],
                point15[0], point15[1],
                point3[0], point3[1],
                point15[0], point15[1],
                point16[0], point16[1],
                point3[0], point3[1],
                point4[0], point4[1],
                point16[0], point16[1],
                point4[0], point4[1],
                point16[0], point16[1],
                point17[0], point17[1],
                point4[0], point4[1],
                point5[0], point5[1],
                point17[0], point17[1],
                point5[0], point5[1],
                point6[0], point6[1],
                point17[0], point17[1],
                point6[0], point6[1],
                point17[0], point17[1],
                point18[0], point18[1],
                point7[0], point7[1],
                point6[0], point6[1],
                point18[0], point18[1],
                point7[0], point7[1],
                point8[0], point8[1],
                point18[0], point18[1],
                point8[0], point8[1],
                point18[0], point18[1],
                point19[0], point19[1],
                point8[0], point8[1],
                point10[0], point10[1],
                point19[0], point19[1],
                point10[0], point10[1],
                point19[0], point19[1],
                point11[0], point11[1],
                point11[0], point11[1],
                point19[0], point19[1],
                point20[0], point20[1],
                point11[0], point11[1],
                point12[0], point12[1],
                point20[0], point20[1],
                point12[0], point12[1],
                point20[0], point20[1],
                point21[0], point21[1],
                point12[0], point12[1],
                point13[0], point13[1],
                point21[0], point21[1],
                point13[0], point13[1],
                point14[0], point14[1],
                point21[0], point21[1],
                point1[0], point1[1],
                point13[0], point13[1],
                point14[0], point14[1],
                point14[0], point14[1],
                point15[0], point15[1],
                point21[0], point21[1],
                point15[0], point15[1],
                point20[0], point20[1],
                point21[0], point21[1],
                point15[0], point15[1],
                point16[0], point16[1],
                point20[0], point20[1],
                point16[0], point16[1],
                point19[0], point19[1],
                point20[0], point20[1],
                point16[0], point16[1],
                point17[0], point17[1],
                point19[0], point19[1],
                point17[0], point17[1],
                point18[0], point18[1],
                point19[0], point19[1]
        };
        // The field is replaced by this new array rather than being filled in place.
        textureCoords2 = textureCoords;
    }

    public void updateAnchorPoints(SgFace sgFace) {
        // Only the first face is used; any further faces are ignored.
        FacePoints facePoints = sgFace.getFaces()[0].facePoints;

        // 获取和存储锚点坐标
        float[] anchor1Point = facePoints.getPoint(1);
        float[] anchor2Point = facePoints.getPoint(31);
        float[] anchor3Point = facePoints.getPoint(43);
        float[] anchor4Point = facePoints.getPoint(49);
        float[] point16 = facePoints.getPoint(16);

        float[] anchor1 = {anchor1Point[0], anchor1Point[1]};
        float[] anchor2 = {anchor2Point[0], anchor2Point[1]};
        float[] anchor3 = {anchor3Point[0], anchor3Point[1]};
        float[] anchor4 = {anchor4Point[0], anchor4Point[1]};
        float[] anchor0 = {point16[0], point16[1]};

        // direction1 and direction2 run from landmark 43 to landmarks 1 and 31; direction3 runs
        // from landmark 49 to landmark 16.
        float[] direction1 = {anchor1[0] - anchor3[0], anchor1[1] - anchor3[1]};
        float[] direction2 = {anchor2[0] - anchor3[0], anchor2[1] - anchor3[1]};
        float[] direction3 = {anchor0[0] - anchor4[0], anchor0[1] - anchor4[1]};

        chinPoint[0] = anchor4[0]; // 下巴点坐标
        chinPoint[1] = anchor4[1];

        // Places lowerLipPoint 80% of the way from landmark 49 to landmark 16. With 49 = (0.5,
        // 0.6) and 16 = (0.5, 0.9), this gives (0.5, 0.84).
        lowerLipPoint[0] = chinPoint[0] + 0.8f * direction3[0]; // 下唇点
        lowerLipPoint[1] = chinPoint[1] + 0.8f * direction3[1];

        // Each corner is an end point (chinPoint or lowerLipPoint) moved by half a direction
        // vector. With direction1 = (0.2, 0.5) − (0.5, 0.5) = (−0.3, 0) and chinPoint (0.5, 0.6),
        // mouthPointA is (0.35, 0.6).
        mouthPointA[0] = chinPoint[0] + 0.5f * direction1[0];
        mouthPointA[1] = chinPoint[1] + 0.5f * direction1[1];

        mouthPointB[0] = chinPoint[0] + 0.5f * direction2[0];
        mouthPointB[1] = chinPoint[1] + 0.5f * direction2[1];

        mouthPointC[0] = lowerLipPoint[0] + 0.5f * direction1[0];
        mouthPointC[1] = lowerLipPoint[1] + 0.5f * direction1[1];

        mouthPointD[0] = lowerLipPoint[0] + 0.5f * direction2[0];
        mouthPointD[1] = lowerLipPoint[1] + 0.5f * direction2[1];

    }

    /**
     * Builds the face side of the mesh. The first 18 triangles join the six anchors to the ring of
     * landmarks 84–95, and the remaining 26 triangles fill the band between that ring and the
     * inner ring 96–103. Call it only after updateAnchorPoints on the same face.
     */
    public void buildFaceTexCoords(SgFace sgFace) {
        FacePoints facePoints = sgFace.getFaces()[0].facePoints;
        float[] point84 = {facePoints.getPoint(84)[0], facePoints.getPoint(84)[1]};
        float[] point85 = {facePoints.getPoint(85)[0], facePoints.getPoint(85)[1]};
        float[] point86 = {facePoints.getPoint(86)[0], facePoints.getPoint(86)[1]};
        float[] point87 = {facePoints.getPoint(87)[0], facePoints.getPoint(87)[1]};
        float[] point88 = {facePoints.getPoint(88)[0], facePoints.getPoint(88)[1]};
        float[] point89 = {facePoints.getPoint(89)[0], facePoints.getPoint(89)[1]};
        float[] point90 = {facePoints.getPoint(90)[0], facePoints.getPoint(90)[1]};
        float[] point91 = {facePoints.getPoint(91)[0], facePoints.getPoint(91)[1]};
        float[] point92 = {facePoints.getPoint(92)[0], facePoints.getPoint(92)[1]};
        float[] point93 = {facePoints.getPoint(93)[0], facePoints.getPoint(93)[1]};
        float[] point94 = {facePoints.getPoint(94)[0], facePoints.getPoint(94)[1]};
        float[] point95 = {facePoints.getPoint(95)[0], facePoints.getPoint(95)[1]};
        float[] point96 = {facePoints.getPoint(96)[0], facePoints.getPoint(96)[1]};
        float[] point97 = {facePoints.getPoint(97)[0], facePoints.getPoint(97)[1]};
        float[] point98 = {facePoints.getPoint(98)[0], facePoints.getPoint(98)[1]};
        float[] point99 = {facePoints.getPoint(99)[0], facePoints.getPoint(99)[1]};
        float[] point100 = {facePoints.getPoint(100)[0], facePoints.getPoint(100)[1]};
        float[] point101 = {facePoints.getPoint(101)[0], facePoints.getPoint(101)[1]};
        float[] point102 = {facePoints.getPoint(102)[0], facePoints.getPoint(102)[1]};
        float[] point103 = {facePoints.getPoint(103)[0], facePoints.getPoint(103)[1]};
        float[] textureCoords = {
                mouthPointA[0], mouthPointA[1], point84[0], point84[1], point85[0], point85[1],
                mouthPointA[0], mouthPointA[1], point85[0], point85[1], point86[0], point86[1],
                mouthPointA[0], mouthPointA[1], point86[0], point86[1], chinPoint[0], chinPoint[1],
                mouthPointA[0], mouthPointA[1], point84[0], point84[1], mouthPointC[0], mouthPointC[1],
                chinPoint[0], chinPoint[1], point86[0], point86[1], point87[0], point87[1],
                chinPoint[0], chinPoint[1], point87[0], point87[1], point88[0], point88[1],
                mouthPointB[0], mouthPointB[1], point88[0], point88[1], chinPoint[0], chinPoint[1],
                mouthPointB[0], mouthPointB[1], point88[0], point88[1], point89[0], point89[1],
                mouthPointB[0], mouthPointB[1], point89[0], point89[1], point90[0], point90[1],
                mouthPointB[0], mouthPointB[1], point90[0], point90[1], mouthPointD[0], mouthPointD[1],
                mouthPointD[0], mouthPointD[1], point90[0], point90[1], point91[0], point91[1],
                mouthPointD[0], mouthPointD[1], point91[0], point91[1], point92[0], point92[1],
                mouthPointD[0], mouthPointD[1], point92[0], point92[1], lowerLipPoint[0], lowerLipPoint[1],
                lowerLipPoint[0], lowerLipPoint[1], point92[0], point92[1], point93[0], point93[1],
                lowerLipPoint[0], lowerLipPoint[1], point93[0], point93[1], point94[0], point94[1],
                mouthPointC[0], mouthPointC[1], point94[0], point94[1], lowerLipPoint[0], lowerLipPoint[1],
                mouthPointC[0], mouthPointC[1], point94[0], point94[1], point95[0], point95[1],
                mouthPointC[0], mouthPointC[1], point95[0], point95[1], point84[0], point84[1],
                point84[0], point84[1], point85[0], point85[1], point96[0], point96[1],
                point85[0], point85[1], point96[0], point96[1], point97[0], point97[1],
                point85[0], point85[1], point86[0], point86[1], point97[0], point97[1],
                point86[0], point86[1], point97[0], point97[1], point98[0], point98[1],
                point86[0], point86[1], point87[0], point87[1], point98[0], point98[1],
                point87[0], point87[1], point98[0], point98[1], point99[0], point99[1],
                point87[0], point87[1], point88[0], point88[1], point99[0], point99[1],
                point88[0], point88[1], point89[0], point89[1], point99[0], point99[1],
                point89[0], point89[1], point99[0], point99[1], point100[0], point100[1],
                point90[0], point90[1], point89[0], point89[1], point100[0], point100[1],
                point90[0], point90[1], point91[0], point91[1], point100[0], point100[1],
                point91[0], point91[1], point100[0], point100[1], point101[0], point101[1],
                point91[0], point91[1], point92[0], point92[1], point101[0], point101[1],
                point92[0], point92[1], point101[0], point101[1], point93[0], point93[1],
                point93[0], point93[1], point101[0], point101[1], point102[0], point102[1],
                point93[0], point93[1], point94[0], point94[1], point102[0], point102[1],
                point94[0], point94[1], point102[0], point102[1], point103[0], point103[1],
                point94[0], point94[1], point95[0], point95[1], point103[0], point103[1],
                point95[0], point95[1], point96[0], point96[1], point103[0], point103[1],
                point84[0], point84[1], point95[0], point95[1], point96[0], point96[1],
                point96[0], point96[1], point97[0], point97[1], point103[0], point103[1],
                point97[0], point97[1], point102[0], point102[1], point103[0], point103[1],
                point97[0], point97[1], point98[0], point98[1], point102[0], point102[1],
                point98[0], point98[1], point101[0], point101[1], point102[0], point102[1],
                point98[0], point98[1], point99[0], point99[1], point101[0], point101[1],
                point99[0], point99[1], point100[0], point100[1], point101[0], point101[1]
        };
        // A fresh array on each call, so the in-place y flip done by convertToNdc never builds up
        // across frames.
        faceTexCoords = textureCoords;
        // 264 is the float count, not the vertex count; convertToNdc halves it to loop over 132
        // vertices.
        convertToNdc(faceTexCoords, lipPositions, 264);
    }

    /**
     * For each vertex this flips y in the source array (v = 1 − y) and maps both axes from 0..1 to
     * −1..1. Example: (0.25, 0.3) leaves the source as (0.25, 0.7) and writes (−0.5, 0.4) to
     * ndcCoords. An odd count drops its last float.
     */
    public void convertToNdc(float[] textureCoords, float[] ndcCoords, int vertexCount) {
        for (int i = 0; i < (vertexCount >> 1); i++) { // (264 / 2 = 132 个顶点)
            float u = textureCoords[i * 2]; // 纹理坐标的 x 分量
            textureCoords[i * 2 + 1] = 1 - textureCoords[i * 2 + 1]; // 纹理坐标的 y 分量
            float v = textureCoords[i * 2 + 1];
            ndcCoords[i * 2] = u * 2 - 1; // NDC 坐标的 x 分量
            ndcCoords[i * 2 + 1] = v * 2 - 1; // NDC 坐标的 y 分量
        }
    }

}
