/*
 * Overlays tinted contact-lens patches on both eyes of a face photo in two GL passes per draw: the
 * input texture is first copied full-screen with the base program, then each eye gets a
 * two-triangle quad drawn over it by a second program with premultiplied-alpha blending. Face
 * landmarks arrive through updateFacePoints, which hands ten of them to setEyePoints; that method
 * turns them, in normalized bitmap coordinates, into four corners per eye, and the next draw
 * converts those into six clip-space vertices per eye. The mask texture is built from the shared
 * source bitmap and the color texture from the current eye-contact or theme selection, through
 * loaders queued with runOnDraw and run by runPendingOnDrawTasks inside draw. Until both texture
 * IDs are set, draw renders only the plain copy. adjustRatio drives the blend strength, while
 * setRatio resizes the quads.
 */
package com.obvivex.libmakeup.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.obvivex.libbeautycommon.d.FacePointsUpdate;
import com.obvivex.libbeautycommon.d.FilterRatioAdjuster;
import com.obvivex.libbeautycommon.d.GPUImageBeautyFilter;
import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.mask.EyeMaskGenerator;
import com.obvivex.libbeautycommon.util.RawResourceReader;
import com.obvivex.libbeautycommon.p090j.MathUtil;
import com.obvivex.libbeautycommon.util.TextureUtil;
import com.obvivex.libbeautycommon.p090j.p091a.PointMap;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.data.ThemeParam;
import com.obvivex.libmakeup.p098d.EyeContactRes;
import com.obvivex.libmakeup.adapter2.ThemeProvider;
import com.obvivex.libmakeup.p100f.PointsUpdateUtil;
import com.belnonex.photo.camera.beauty.pro.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * 美瞳
 */
public class GPUImageEyeContactFilter extends GPUImageBeautyFilter implements FacePointsUpdate, FilterRatioAdjuster {

    /**
     * Eye pass program, separate from the base program mGLProgId; stays -1 until onInit links it.
     */
    private int eyeContactProgram = -1;

    /**
     * Attribute and sampler handles in eyeContactProgram, looked up once in onInit;
     * texCoordAttribLocation receives the quad corners in bitmap coordinates and
     * texCoord2AttribLocation the unit-square corners of leftEyeTexCoords and rightEyeTexCoords.
     */
    private int positionAttribLocation;
    private int texCoordAttribLocation;
    private int texCoord2AttribLocation;
    private int texture1UniformLocation;
    private int texture2UniformLocation;

    /* 美瞳贴图 */
    private AtomicInteger maskTextureId = new AtomicInteger(-1);

    /* 瞳仁颜色贴图 */
    private AtomicInteger colorTextureId = new AtomicInteger(-1);

    /**
     * Cleared by updateFacePoints and set by draw just before it rebuilds the vertices; volatile
     * so a write from one thread is seen by the other.
     */
    private volatile boolean pointsComputed = false;

    /* 左眼关键点 */
    float[] leftEyeCenter;
    /**
     * Landmarks are stored as given, as normalized {x, y} pairs that setEyePoints scales by the
     * bitmap width and height; they are kept so setRatio and copyFilter can redo the geometry.
     */
    float[] leftEyeCornerA;
    float[] leftEyeCornerB;
    float[] leftEyeLidA;
    float[] leftEyeLidB;

    /* 右眼关键点 */
    float[] rightEyeCenter;
    float[] rightEyeCornerA;
    float[] rightEyeCornerB;

    /* 左右眼贴图的参考轴点 */
    float[] faceAxisA;
    /**
     * The difference faceAxisA - faceAxisB gives the direction the quads are offset along, and its
     * pixel length is the scale their sizes are measured against.
     */
    float[] faceAxisB;

    /* 左右眼贴图中，用于计算贴图框的四个顶点的参考点比例 */
    private float ratio;

    /* 左眼贴图框四个顶点，在纹理图片的坐标系中 */
    private float[] leftEyeOuterQuad; // 外侧顶点
    private float[] leftEyeInnerQuad; // 内侧顶点
    private float[] leftEyeTopQuad; // 上端顶点
    private float[] leftEyeBottomQuad; // 底部顶点
    /* 右眼贴图框四个顶点，在纹理图片的坐标系中 */
    private float[] rightEyeOuterQuad;
    private float[] rightEyeInnerQuad;
    private float[] rightEyeTopQuad;
    private float[] rightEyeBottomQuad;

    /**
     * Looked up again on every draw by fetchUniformLocations.
     */
    private int mixCoefLocation;
    private int colorRgbTextureLocation;
    private int colorSkinAvgRgbLocation; // 肤色平均色的RGB形式
    private int originLocation;
    private int singleStepOffsetLocation;

    /**
     * Unit-square corners in texture space, used only to build the two texture-coordinate arrays
     * below.
     */
    float[] bottomLeftCorner = new float[]{0f, 0f};
    float[] bottomRightCorner = new float[]{1f, 0f};
    float[] topLeftCorner = new float[]{0f, 1f};
    float[] topRightCorner = new float[]{1f, 1f};

    /**
     * Unit-square coordinates for the six vertices built in computeEyeVertices, in the same order:
     * outer to (0,0), bottom to (1,1), inner to (0,1), then outer to (0,0), bottom to (1,1), top
     * to (1,0); the two triangles share the outer-bottom diagonal and together cover the square.
     */
    float[] leftEyeTexCoords = new float[]{
            bottomLeftCorner[0], bottomLeftCorner[1],
            topRightCorner[0], topRightCorner[1],
            topLeftCorner[0], topLeftCorner[1],

            bottomLeftCorner[0], bottomLeftCorner[1],
            topRightCorner[0], topRightCorner[1],
            bottomRightCorner[0], bottomRightCorner[1]
    };
    /**
     * Same layout as leftEyeTexCoords, so the right quad maps its corners the same way.
     */
    float[] rightEyeTexCoords = new float[]{
            bottomLeftCorner[0], bottomLeftCorner[1],
            topRightCorner[0], topRightCorner[1],
            topLeftCorner[0], topLeftCorner[1],

            bottomLeftCorner[0], bottomLeftCorner[1],
            topRightCorner[0], topRightCorner[1],
            bottomRightCorner[0], bottomRightCorner[1]
    };

    /**
     * Six {x, y} vertices per eye in normalized bitmap coordinates, rebuilt by computeEyeVertices;
     * draw feeds them as texture coordinates.
     */
    float[] leftEyeVertices = new float[12];
    /**
     * Allocated up front because computeEyeVertices passes them to mapToClip as targets instead of
     * replacing them; draw uses them as positions.
     */
    float[] leftEyeMappedVertices = new float[12]; // 适合投影矩阵的坐标
    float[] rightEyeVertices = new float[12];
    float[] rightEyeMappedVertices = new float[12]; // 适合投影矩阵的坐标

    /**
     * Default tint and skin average, four floats each because draw uploads them with glUniform4fv
     * and a count of 1.
     */
    private float[] colorRgb = new float[]{0.9f, 0.1f, 0.2f, 1.0f};
    private float[] colorSkinAvgRgb = new float[]{0.9f, 0.1f, 0.2f, 1.0f};

    /**
     * Strength uploaded as mixCOEF; starts at 0.6 and is replaced through setMixCoef or
     * adjustRatio.
     */
    private float mixCoef;
    private String vertexShader;
    private String fragmentShader;

    /**
     * Used for the raw shader reads and the resource lookups inside the color generator, and
     * passed on to copies.
     */
    public Context context;

    public GPUImageEyeContactFilter(Context context) {
        // The base program only copies inputImageTexture: positions are used as clip coordinates
        // unchanged and texture coordinates pass straight through.
        super("attribute vec4 position;attribute vec4 inputTextureCoordinate;\n varying vec2 textureCoordinate;\n void main()\n{    gl_Position = vec4(position.xyz, 1.0);    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        mixCoef = 0.6f;
        this.context = context;
        // The eye pass shader sources are read here but only compiled in onInit, where a GL
        // context is current.
        vertexShader = RawResourceReader.readRawResource(this.context, R.raw.change_eyecontact_vertex);
        fragmentShader = RawResourceReader.readRawResource(this.context, R.raw.eyecontact_fragment_shader);
    }

    @Override
    public void onInit() {
        super.onInit();
        eyeContactProgram = TextureUtil.createProgram(vertexShader, fragmentShader);
        positionAttribLocation = GLES20.glGetAttribLocation(eyeContactProgram, "position");
        texCoordAttribLocation = GLES20.glGetAttribLocation(eyeContactProgram, "inputTextureCoordinate");
        texCoord2AttribLocation = GLES20.glGetAttribLocation(eyeContactProgram, "inputTextureCoordinate2");
        texture1UniformLocation = GLES20.glGetUniformLocation(eyeContactProgram, "inputImageTexture");
        texture2UniformLocation = GLES20.glGetUniformLocation(eyeContactProgram, "inputImageTexture2");
        singleStepOffsetLocation = GLES20.glGetUniformLocation(eyeContactProgram, "singleStepOffset");

        // Both textures are only queued here; their loaders run in a later draw's
        // runPendingOnDrawTasks, so the IDs stay -1 until a draw has run them.
        loadColorTexture(createColorBitmapGenerator());
        loadMaskTexture(createMaskBitmapGenerator());
    }

    /**
     * Called on every draw right after glUseProgram(eyeContactProgram); fetches the uniform
     * handles onInit did not look up, plus singleStepOffset again.
     */
    private void fetchUniformLocations() {
        mixCoefLocation = GLES20.glGetUniformLocation(eyeContactProgram, "mixCOEF");
        colorRgbTextureLocation = GLES20.glGetUniformLocation(eyeContactProgram, "colorRGBTexture");
        colorSkinAvgRgbLocation = GLES20.glGetUniformLocation(eyeContactProgram, "colorSkinAvgRGB");
        originLocation = GLES20.glGetUniformLocation(eyeContactProgram, "isOrigin");
        singleStepOffsetLocation = GLES20.glGetUniformLocation(eyeContactProgram, "singleStepOffset");
    }

    /**
     * Each call draws the base copy, then the left and right eye quads, and disables the attribute
     * arrays it enabled.
     */
    @Override
    public void draw(int textureId, final FloatBuffer mVertexBufferCube, final FloatBuffer mTextureCoordCube) {
        // Vertices are rebuilt lazily on the first draw after updateFacePoints clears the flag,
        // once setEyePoints has stored the quad corner arrays that computeEyeVertices reads.
        if (!pointsComputed && leftEyeOuterQuad != null) {
            // Set before computing so the rebuild runs once per point update.
            pointsComputed = true;
            computeEyeVertices();
        }

        GLES20.glUseProgram(mGLProgId);
        // GL_FALSE is 0, the same value as GL_NO_ERROR, so each check logs any pending error with
        // its step number.
        int errCode = GLES20.glGetError();
        if (errCode != GLES20.GL_FALSE)
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(errCode));

        if (mIsInitialized) {
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            if (textureId != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                // Set the sampler to texture unit 0
                GLES20.glUniform1i(mGLUniformTexture, 0);
            }
            int errCode2 = GLES20.glGetError();
            if (errCode2 != GLES20.GL_FALSE)
                Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(errCode2));

            // Base pass: the caller's buffers hold four 2-float vertices drawn as a strip, copying
            // the input texture over the whole target.
            mVertexBufferCube.position(0);
            GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, mVertexBufferCube);
            GLES20.glEnableVertexAttribArray(mGLAttribPosition);
            mTextureCoordCube.position(0);
            GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, mTextureCoordCube);
            GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

            int errCode3 = GLES20.glGetError();
            if (errCode3 != GLES20.GL_FALSE) {
                Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(errCode3));
            }
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(mGLAttribPosition);
            GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

            // Premultiplied-alpha blending: each eye quad adds its color and dims the copy beneath
            // by its alpha.
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            // 纹理坐标翻转时，顶点的y坐标取反
            float[] leftEyeMappedVertices2 = new float[this.leftEyeMappedVertices.length];
            // The test reads the y of the first caller texture coordinate: above 0 copies the
            // vertices, otherwise every odd index, a y value, is negated, so {0.2, -0.5} becomes
            // {0.2, 0.5}. Copies are used so the stored arrays stay unflipped for later draws.
            if (mTextureCoordCube.get(1) > 0) {
                for (int i = 0; i < leftEyeTexCoords.length; i++) {
                    leftEyeMappedVertices2[i] = this.leftEyeMappedVertices[i];
                }
            } else {
                for (int i = 0; i < leftEyeTexCoords.length; i++) {
                    if (i % 2 == 1) {
                        leftEyeMappedVertices2[i] = -this.leftEyeMappedVertices[i];
                    } else {
                        leftEyeMappedVertices2[i] = this.leftEyeMappedVertices[i];
                    }
                }

            }
            float[] rightEyeMappedVertices2 = new float[this.rightEyeMappedVertices.length];
            // Same flip test and rule as for the left eye.
            if (mTextureCoordCube.get(1) > 0) {
                for (int i = 0; i < rightEyeTexCoords.length; i++) {
                    rightEyeMappedVertices2[i] = this.rightEyeMappedVertices[i];
                }
            } else {
                for (int i = 0; i < rightEyeTexCoords.length; i++) {
                    if (i % 2 == 1) {
                        rightEyeMappedVertices2[i] = -this.rightEyeMappedVertices[i];
                    } else {
                        rightEyeMappedVertices2[i] = this.rightEyeMappedVertices[i];
                    }
                }
            }

            GLES20.glUseProgram(eyeContactProgram);

            fetchUniformLocations();

            // Pending tasks run only after eyeContactProgram is in use, so any uniform a queued
            // task sets lands on the eye program, and the loaders queued by loadColorTexture and
            // loadMaskTexture fill their IDs here.
            runPendingOnDrawTasks();

            // Until both loaders have stored an ID, or after onDestroy reset them, only the base
            // copy is drawn.
            if (maskTextureId.get() == -1 || colorTextureId.get() == -1) {
                return;
            }

            // Client-side attribute pointers need direct native-order buffers; new ones are
            // allocated on every draw for each of the six arrays.
            FloatBuffer leftEyeVerticesBuffer = ByteBuffer.allocateDirect(leftEyeMappedVertices2.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            leftEyeVerticesBuffer.put(leftEyeMappedVertices2).position(0);
            GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 0, leftEyeVerticesBuffer);
            GLES20.glEnableVertexAttribArray(positionAttribLocation);

            // The position attribute gets the mapped clip-space corners, while
            // inputTextureCoordinate gets the same corners unmapped, in normalized bitmap
            // coordinates.
            FloatBuffer leftEyeTexCoordBuffer = ByteBuffer.allocateDirect(leftEyeVertices.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            leftEyeTexCoordBuffer.put(leftEyeVertices).position(0);

            GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 0, leftEyeTexCoordBuffer);
            GLES20.glEnableVertexAttribArray(texCoordAttribLocation);

            FloatBuffer leftEyeTexCoordBuffer2 = ByteBuffer.allocateDirect(leftEyeTexCoords.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            leftEyeTexCoordBuffer2.put(leftEyeTexCoords).position(0);
            GLES20.glVertexAttribPointer(texCoord2AttribLocation, 2, GLES20.GL_FLOAT, false, 0, leftEyeTexCoordBuffer2);
            GLES20.glEnableVertexAttribArray(texCoord2AttribLocation);

            // Unit 0 now holds the mask and unit 1 the color texture, replacing the input texture
            // bound to unit 0 for the base pass.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId.get());
            GLES20.glUniform1i(texture1UniformLocation, 0);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, colorTextureId.get());
            GLES20.glUniform1i(texture2UniformLocation, 1);

            // Uniforms are set once and serve both eye draws, since both use the same program;
            // isOrigin is 0 here.
            GLES20.glUniform1f(mixCoefLocation, mixCoef);
            GLES20.glUniform1f(originLocation, 0.0f);
            GLES20.glUniform4fv(colorRgbTextureLocation, 1, colorRgb, 0);
            GLES20.glUniform4fv(colorSkinAvgRgbLocation, 1, FloatBuffer.wrap(colorSkinAvgRgb));

            // Twelve floats give six vertices, two triangles.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, leftEyeMappedVertices2.length / 2);

            // The right eye reuses the same attribute slots; pointing them at new buffers after
            // the left draw is what switches the geometry.
            FloatBuffer rightEyeVerticesBuffer = ByteBuffer.allocateDirect(rightEyeMappedVertices2.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            rightEyeVerticesBuffer.put(rightEyeMappedVertices2).position(0);
            GLES20.glVertexAttribPointer(positionAttribLocation, 2, GLES20.GL_FLOAT, false, 0, rightEyeVerticesBuffer);
            GLES20.glEnableVertexAttribArray(positionAttribLocation);

            FloatBuffer rightEyeTexCoordBuffer = ByteBuffer.allocateDirect(rightEyeVertices.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            rightEyeTexCoordBuffer.put(rightEyeVertices).position(0);

            GLES20.glVertexAttribPointer(texCoordAttribLocation, 2, GLES20.GL_FLOAT, false, 0, rightEyeTexCoordBuffer);
            GLES20.glEnableVertexAttribArray(texCoordAttribLocation);

            FloatBuffer rightEyeTexCoordBuffer2 = ByteBuffer.allocateDirect(rightEyeTexCoords.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            rightEyeTexCoordBuffer2.put(rightEyeTexCoords).position(0);
            GLES20.glVertexAttribPointer(texCoord2AttribLocation, 2, GLES20.GL_FLOAT, false, 0, rightEyeTexCoordBuffer2);
            GLES20.glEnableVertexAttribArray(texCoord2AttribLocation);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, rightEyeMappedVertices2.length / 2);

            GLES20.glDisableVertexAttribArray(positionAttribLocation);
            GLES20.glDisableVertexAttribArray(texCoordAttribLocation);
            GLES20.glDisableVertexAttribArray(texCoord2AttribLocation);

            // The texture unbound here is on unit 1, the unit left active above.
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);

        updateSingleStepOffset(width, height);
    }

    /**
     * One-texel step in normalized coordinates: a width of 720 gives 1/720, about 0.00139. The
     * handle used is the eye program's singleStepOffset, set in onInit.
     */
    private void updateSingleStepOffset(float width, float height) {
        float[] singleStepOffset = new float[2];
        singleStepOffset[0] = 1f / width;
        singleStepOffset[1] = 1f / height;
        setFloatVec2(singleStepOffsetLocation, singleStepOffset);
    }

    /**
     * 设置眼睛关键点，并计算左右眼贴图框的顶点
     */
    public void setEyePoints(float[] leftEyeCenter, float[] rightEyeCenter,
                             float[] leftEyeCornerA, float[] leftEyeCornerB,
                             float[] leftEyeLidA, float[] leftEyeLidB,
                             float[] rightEyeCornerA, float[] rightEyeCornerB,
                             float[] faceAxisA, float[] faceAxisB,
                             float ratio) {

        // Returns silently when the source bitmap is missing or recycled; every stored point and
        // quad then keeps its previous value.
        if (BmpData.sSrcBmp == null || BmpData.sSrcBmp.isRecycled()) {
            return;
        }

        this.leftEyeCenter = leftEyeCenter;
        this.rightEyeCenter = rightEyeCenter;
        this.leftEyeCornerA = leftEyeCornerA;
        this.leftEyeCornerB = leftEyeCornerB;
        this.leftEyeLidA = leftEyeLidA;
        this.leftEyeLidB = leftEyeLidB;
        this.rightEyeCornerA = rightEyeCornerA;
        this.rightEyeCornerB = rightEyeCornerB;
        this.faceAxisA = faceAxisA;
        this.faceAxisB = faceAxisB;
        this.ratio = ratio;

        // Distances are measured in pixels, normalized coordinates times the bitmap size, so a
        // non-square image does not skew them; the offsets below still use normalized vectors.
        float faceAxisLength = MathUtil.getDistance(
                new float[]{faceAxisA[0] * BmpData.sBmpWidth, faceAxisA[1] * BmpData.sBmpHeight},
                new float[]{faceAxisB[0] * BmpData.sBmpWidth, faceAxisB[1] * BmpData.sBmpHeight}
        );
        float rightEyeHalfWidth = MathUtil.getDistance(
                new float[]{rightEyeCornerA[0] * BmpData.sBmpWidth, rightEyeCornerA[1] * BmpData.sBmpHeight},
                new float[]{rightEyeCornerB[0] * BmpData.sBmpWidth, rightEyeCornerB[1] * BmpData.sBmpHeight}
        );
        float leftEyeHalfWidth = MathUtil.getDistance(
                new float[]{leftEyeCornerA[0] * BmpData.sBmpWidth, leftEyeCornerA[1] * BmpData.sBmpHeight},
                new float[]{leftEyeCornerB[0] * BmpData.sBmpWidth, leftEyeCornerB[1] * BmpData.sBmpHeight}
        );
        float leftEyeHalfHeight = MathUtil.getDistance(
                new float[]{leftEyeLidA[0] * BmpData.sBmpWidth, leftEyeLidA[1] * BmpData.sBmpHeight},
                new float[]{leftEyeLidB[0] * BmpData.sBmpWidth, leftEyeLidB[1] * BmpData.sBmpHeight}
        );

        // Offset direction in normalized units, pointing from B to A.
        float faceAxisVector[] = new float[]{faceAxisA[0] - faceAxisB[0], faceAxisA[1] - faceAxisB[1]};

        // Example: on a 1000x1000 bitmap with axis points (0.5, 0.3) and (0.5, 0.7), the vector is
        // (0, -0.4) and the length 400 px; a left-eye width of 60 px gives scale 0.15, so with
        // ratio 1 leftEyeOuterCenter is the eye center plus (0, -0.06) and leftEyeInnerCenter the
        // center minus it.
        float leftEyeScaleX = leftEyeHalfWidth / faceAxisLength;
        float leftEyeScaleY = leftEyeHalfHeight / faceAxisLength;
        float leftEyeOuterCenter[] = new float[]{
                leftEyeCenter[0] + faceAxisVector[0] * leftEyeScaleX * ratio,
                leftEyeCenter[1] + faceAxisVector[1] * leftEyeScaleX * ratio
        };
        float leftEyeInnerCenter[] = new float[]{
                leftEyeCenter[0] - faceAxisVector[0] * leftEyeScaleX * ratio,
                leftEyeCenter[1] - faceAxisVector[1] * leftEyeScaleX * ratio
        };
        // The right eye offsets along the same axis but scales by leftEyeScaleY, the left lid
        // distance over the axis length.
        float rightEyeInnerCenter[] = new float[]{
                rightEyeCenter[0] - faceAxisVector[0] * leftEyeScaleY * ratio,
                rightEyeCenter[1] - faceAxisVector[1] * leftEyeScaleY * ratio
        };
        float rightEyeOuterCenter[] = new float[]{
                rightEyeCenter[0] + faceAxisVector[0] * leftEyeScaleY * ratio,
                rightEyeCenter[1] + faceAxisVector[1] * leftEyeScaleY * ratio
        };

        // The cross direction for both quads comes from the right eye's corner pair.
        float rightEyeVector[] = new float[]{rightEyeCornerA[0] - rightEyeCornerB[0], rightEyeCornerA[1] - rightEyeCornerB[1]};
        // 这里的比例，直接取了左右眼宽度比，准确地说，应该取左右眼宽和高的比的平均值
        float leftEyeQuotient = leftEyeHalfWidth / rightEyeHalfWidth * ratio;
        // ratio multiplies both the axis offsets and these quotients, so doubling it doubles each
        // side of both quads. A zero right-eye width or zero axis length yields infinite or NaN
        // corners.
        float leftEyeQuotient2 = leftEyeHalfHeight / rightEyeHalfWidth * ratio;

        // Continuing the example, a right-eye width of 60 px and vector (0.06, 0) give quotient 1,
        // so outer, inner, top and bottom are (cx+0.06, cy-0.06), (cx-0.06, cy-0.06), (cx+0.06,
        // cy+0.06) and (cx-0.06, cy+0.06): a parallelogram centered on the eye whose outer and
        // bottom corners lie on one diagonal.
        leftEyeOuterQuad = new float[]{
                leftEyeOuterCenter[0] + rightEyeVector[0] * leftEyeQuotient,
                leftEyeOuterCenter[1] + rightEyeVector[1] * leftEyeQuotient
        };
        leftEyeInnerQuad = new float[]{
                leftEyeOuterCenter[0] - rightEyeVector[0] * leftEyeQuotient,
                leftEyeOuterCenter[1] - rightEyeVector[1] * leftEyeQuotient
        };
        leftEyeTopQuad = new float[]{
                leftEyeInnerCenter[0] + rightEyeVector[0] * leftEyeQuotient,
                leftEyeInnerCenter[1] + rightEyeVector[1] * leftEyeQuotient
        };
        leftEyeBottomQuad = new float[]{
                leftEyeInnerCenter[0] - rightEyeVector[0] * leftEyeQuotient,
                leftEyeInnerCenter[1] - rightEyeVector[1] * leftEyeQuotient
        };

        // The right quad follows the same pattern, using leftEyeQuotient2 across and the right
        // centers along the axis.
        rightEyeOuterQuad = new float[]{
                rightEyeInnerCenter[0] + rightEyeVector[0] * leftEyeQuotient2,
                rightEyeInnerCenter[1] + rightEyeVector[1] * leftEyeQuotient2
        };
        rightEyeInnerQuad = new float[]{
                rightEyeInnerCenter[0] - rightEyeVector[0] * leftEyeQuotient2,
                rightEyeInnerCenter[1] - rightEyeVector[1] * leftEyeQuotient2
        };
        rightEyeTopQuad = new float[]{
                rightEyeOuterCenter[0] + rightEyeVector[0] * leftEyeQuotient2,
                rightEyeOuterCenter[1] + rightEyeVector[1] * leftEyeQuotient2
        };
        rightEyeBottomQuad = new float[]{
                rightEyeOuterCenter[0] - rightEyeVector[0] * leftEyeQuotient2,
                rightEyeOuterCenter[1] - rightEyeVector[1] * leftEyeQuotient2
        };
    }

    /**
     * 设置美瞳强度
     *
     * @param mixCoef 强度值
     */
    public void setMixCoef(float mixCoef) {
        // Read on each draw, so a change shows on the next frame without reloading anything.
        this.mixCoef = mixCoef;
    }

    /**
     * 设置美瞳颜色
     *
     * @param colorRgb 颜色RGB值
     */
    public void setColorRgb(float[] colorRgb) {
        // The array is stored, not copied, and must hold four floats for glUniform4fv.
        this.colorRgb = colorRgb;
    }

    /**
     * 设置肤色平均颜色
     *
     * @param colorSkinAvgRgb 颜色RGB值
     */
    public void setColorSkinAvgRgb(float[] colorSkinAvgRgb) {
        // Stored by reference as well; four floats are read per upload.
        this.colorSkinAvgRgb = colorSkinAvgRgb;
    }

    /**
     * The loader runs in a later draw and fills colorTextureId; each call queues another loader.
     */
    public void loadColorTexture(final BitmapGenerator bitmapGenerator) {
        runOnDraw(new GPUImageBeautyFilter.TextureLoader(colorTextureId, bitmapGenerator, true));
    }

    public void loadMaskTexture(final BitmapGenerator bitmapGenerator) {
        runOnDraw(new GPUImageBeautyFilter.TextureLoader(maskTextureId, bitmapGenerator, true));
    }

    @Override
    public GPUImageFilter copyFilter() {
        PointMap pointMap = new PointMap(BmpData.sBmpWidth, BmpData.sBmpHeight);

        // A fresh filter queues its own texture loads, so the copy starts with both IDs at -1.
        GPUImageEyeContactFilter filter = new GPUImageEyeContactFilter(context);
        // Recomputes the quads on the copy, unless the source bitmap is gone at this point.
        filter.setEyePoints(
                leftEyeCenter,
                rightEyeCenter,
                leftEyeCornerA,
                leftEyeCornerB,
                leftEyeLidA,
                leftEyeLidB,
                rightEyeCornerA,
                rightEyeCornerB,
                faceAxisA,
                faceAxisB,
                ratio
        );

        // This filter's current vertices are mapped again with the present bitmap size and handed
        // over by reference, so the copy can draw them right away; if its setEyePoints stored
        // quads, its first draw rebuilds anyway because its pointsComputed starts false.
        float[] leftEyeMappedVertices = new float[12];
        float[] rightEyeMappedVertices = new float[12];
        pointMap.mapToClip(leftEyeVertices, leftEyeMappedVertices);
        pointMap.mapToClip(rightEyeVertices, rightEyeMappedVertices);

        filter.setMappedVertices(
                leftEyeMappedVertices,
                rightEyeMappedVertices,
                leftEyeVertices,
                rightEyeVertices
        );

        // The color arrays are shared by reference with this filter.
        filter.setMixCoef(mixCoef);
        filter.setColorRgb(colorRgb);
        filter.setColorSkinAvgRgb(colorSkinAvgRgb);
        filter.loadColorTexture(createColorBitmapGenerator());
        filter.loadMaskTexture(createMaskBitmapGenerator());
        return filter;
    }

    /**
     * Stores the four arrays as given, without copying.
     */
    private void setMappedVertices(float[] leftEyeMappedVertices, float[] rightEyeMappedVertices, float[] leftEyeVertices, float[] rightEyeVertices) {
        this.leftEyeMappedVertices = leftEyeMappedVertices;
        this.rightEyeMappedVertices = rightEyeMappedVertices;
        this.leftEyeVertices = leftEyeVertices;
        this.rightEyeVertices = rightEyeVertices;
    }

    /**
     * Builds two triangles per eye, outer, bottom, inner and outer, bottom, top, then passes them
     * to a PointMap sized to the current bitmap to fill the mapped arrays that draw uses as
     * positions. It reads the quad corners, so setEyePoints must have stored them first.
     */
    private void computeEyeVertices() {
        PointMap pointMap = new PointMap(BmpData.sBmpWidth, BmpData.sBmpHeight);

        // A fresh array is assigned each time rather than written in place, so arrays already
        // handed to a copy are not changed later.
        leftEyeVertices = new float[]{
                leftEyeOuterQuad[0], leftEyeOuterQuad[1],
                leftEyeBottomQuad[0], leftEyeBottomQuad[1],
                leftEyeInnerQuad[0], leftEyeInnerQuad[1],

                leftEyeOuterQuad[0], leftEyeOuterQuad[1],
                leftEyeBottomQuad[0], leftEyeBottomQuad[1],
                leftEyeTopQuad[0], leftEyeTopQuad[1],
        };
        pointMap.mapToClip(leftEyeVertices, leftEyeMappedVertices);

        rightEyeVertices = new float[]{
                rightEyeOuterQuad[0], rightEyeOuterQuad[1],
                rightEyeBottomQuad[0], rightEyeBottomQuad[1],
                rightEyeInnerQuad[0], rightEyeInnerQuad[1],

                rightEyeOuterQuad[0], rightEyeOuterQuad[1],
                rightEyeBottomQuad[0], rightEyeBottomQuad[1],
                rightEyeTopQuad[0], rightEyeTopQuad[1]
        };
        pointMap.mapToClip(rightEyeVertices, rightEyeMappedVertices);

    }

    /**
     * Unlike updateFacePoints, this rebuilds the vertices right away instead of waiting for draw;
     * the landmarks must have been set before.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;

        setEyePoints(
                leftEyeCenter,
                rightEyeCenter,
                leftEyeCornerA,
                leftEyeCornerB,
                leftEyeLidA,
                leftEyeLidB,
                rightEyeCornerA,
                rightEyeCornerB,
                faceAxisA,
                faceAxisB,
                this.ratio
        );

        computeEyeVertices();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Reset to -1 so draw skips the eye pass and a second call deletes nothing.
        if (maskTextureId.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{maskTextureId.get()}, 0);
            maskTextureId.set(-1);
        }

        if (colorTextureId.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{colorTextureId.get()}, 0);
            colorTextureId.set(-1);
        }
    }

    // 加载眼睛颜色纹理
    private BitmapGenerator createColorBitmapGenerator() {
        return new BitmapGenerator() {
            @Override
            public Bitmap generate() {
                // A single eye-contact selection takes priority over the theme; -1 on both
                // selections, or a theme without an eye color, yields null.
                if (MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos != -1) {
                    // 取单个彩瞳时
                    EyeContactRes eyeContactRes = new EyeContactRes(context);
                    return eyeContactRes.getBitmap(MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos);
                } else if (MakeupStatus.ThemeStatus.sCurSelectThemePos != -1) {
                    // 取主题里面的默认彩瞳
                    ThemeProvider themesRes = new ThemeProvider(context);
                    ThemeParam param = themesRes.getParam(MakeupStatus.ThemeStatus.sCurSelectThemePos);
                    if (param != null && param.getEyecolor() != null) {
                        return themesRes.loadBitmap(MakeupStatus.ThemeStatus.sCurSelectThemePos, param.getEyecolor().getRes_name());
                    }
                }
                return null;
            }
        };
    }

    // 加载眼睛纹理
    private BitmapGenerator createMaskBitmapGenerator() {
        return new BitmapGenerator() {
            @Override
            public Bitmap generate() {
                // BmpData.sSrcBmp is read when the loader runs, not when it is queued; the
                // generator works on a mutable ARGB_4444 copy, so the source bitmap is not handed
                // to it.
                return new EyeMaskGenerator(BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_4444, true)).generate();
            }
        };
    }

    /**
     * 根据关键点调整彩瞳位置
     */
    @Override
    public void updateFacePoints(FacePoints points, int flag) {
        // Same guard as setEyePoints, checked before the points are adjusted.
        if (BmpData.sSrcBmp == null || BmpData.sSrcBmp.isRecycled()) {
            return;
        }
        // The points are adjusted according to flag before the indices below are read.
        new PointsUpdateUtil().adjustPoints(points, flag);

        // Fixed landmark indices, going by the parameter order of setEyePoints: 74 and 77 are the
        // eye centers, 52/55 and 58/61 the left eye's corner and lid pairs, 43/49 the right eye's
        // corners, and 78/79 the axis points.
        setEyePoints(
                points.getPoint(74),
                points.getPoint(77),
                points.getPoint(52),
                points.getPoint(55),
                points.getPoint(58),
                points.getPoint(61),
                points.getPoint(43),
                points.getPoint(49),
                points.getPoint(78),
                points.getPoint(79),
                ratio
        );
        // The flag is cleared after the new points are stored, so the next draw rebuilds the
        // vertices from them, and a draw meanwhile can't mark them computed from the old ones.
        pointsComputed = false;
        // The mask is regenerated from the current source bitmap on a later draw.
        loadMaskTexture(createMaskBitmapGenerator());
    }

    /**
     * 调整彩瞳透明度
     */
    @Override
    public void adjustRatio(float ratio) {
        // The adjuster value sets the blend strength mixCoef, not the quad size ratio.
        setMixCoef(ratio);
    }
}
