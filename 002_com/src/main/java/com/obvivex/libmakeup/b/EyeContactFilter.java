/*
 * Overlays an eye mask on a face image in two GL passes. First, draw paints the input texture
 * through the base passthrough program. It then switches to a second program built from raw shader
 * resources and, with blending on, draws two quads of two triangles each. setEyePoints, fed by
 * updateFacePoints from face landmarks, turns two center points and reference distances into eight
 * quad corners. updateTexCoordBuffers lays those corners out as triangle vertices and maps them to
 * position space, and draw rebuilds them whenever needsTextureUpdate is clear. Both mask textures
 * are loaded by tasks queued with runOnDraw, which run only after the second program is in use,
 * and the eye pass is skipped while either texture id is still -1.
 */
package com.obvivex.libmakeup.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.d.Adjustable;
import com.obvivex.libbeautycommon.d.FacePointsAware;
import com.obvivex.libbeautycommon.d.TextureFilter;
import com.obvivex.libbeautycommon.mask.BitmapSource;
import com.obvivex.libbeautycommon.mask.EyeLinerEffect;
import com.obvivex.libbeautycommon.util.FaceGeometry;
import com.obvivex.libbeautycommon.util.RawResourceReader;
import com.obvivex.libbeautycommon.util.TextureUtil;
import com.obvivex.libbeautycommon.util.transform.CoordTransformer;
import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.adapter2.EyecontactResAdapter;
import com.obvivex.libmakeup.adapter2.ThemeProvider;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.data.ThemeParam;
import com.obvivex.libmakeup.hint.FacePointAdjuster;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * 美瞳
 */

public class EyeContactFilter extends TextureFilter implements FacePointsAware, Adjustable {

    /**
     * Kept so the constructor can read the raw shader resources and so copyFilter can build a new
     * filter with the same context.
     */
    private Context context;
    /**
     * GLSL sources for the second program, read in the constructor and compiled in onInit; the
     * strings passed to super are only the passthrough shaders of the base pass.
     */
    private String vertexShaderSource;
    private String fragmentShaderSource;
    /**
     * Attribute slots of the second program: position receives the mapped quad corners,
     * inputTextureCoordinate the unmapped corners and inputTextureCoordinate2 the unit-square mask
     * coordinates.
     */
    private int positionAttrib;
    private int texCoordAttrib;
    private int texCoord2Attrib;
    /**
     * Sampler slots: inputImageTexture reads unit 0, which holds maskTexture1, and
     * inputImageTexture2 reads unit 1, which holds maskTexture2.
     */
    private int inputTextureLocation;
    private int inputTexture2Location;

    /**
     * Landmarks last passed to setEyePoints, each an {x, y} pair normalized to the bitmap size,
     * kept so setFaceScale and copyFilter can recompute the quads; A and B are the points the two
     * quads are centered on.
     */
    float[] eyeCornerA;
    float[] eyeCornerB;
    float[] eyeCornerC;
    float[] eyeCornerD;
    float[] eyeCornerE;
    float[] eyeCornerF;
    float[] eyeCornerG;
    float[] eyeCornerH;
    float[] eyeCornerI;
    float[] eyeCornerJ;

    // 色彩混合系数
    private int mixCoefLocation;
    /**
     * These locations are looked up again on every draw by loadUniformLocations rather than once
     * in onInit.
     */
    private int colorRGBTextureLocation;
    private int skinAvgRGBLocation;

    /**
     * RGBA values of four floats each, uploaded as vec4 uniforms; the setters store the caller's
     * array by reference, so later changes to it show up on the next draw.
     */
    private float[] eyeColor = {0.9f, 0.1f, 0.2f, 1.0f};
    private float[] skinAvgRGB = {0.9f, 0.1f, 0.2f, 1.0f};

    /**
     * Uploaded as mixCOEF; setIntensity writes it directly, with no clamping.
     */
    private float mixCoef = 0.6f;

    private int isOriginLocation;

    /**
     * Corners of the unit square, used as mask coordinates.
     */
    float[] originCoord = {0.0f, 0.0f};
    float[] rightCoord = {1.0f, 0.0f};
    float[] upCoord = {0.0f, 1.0f};
    float[] diagonalCoord = {1.0f, 1.0f};

    /**
     * Two triangles covering the unit square, (0,0),(1,1),(0,1) and (0,0),(1,1),(1,0); draw feeds
     * this array to inputTextureCoordinate2, pairing it vertex by vertex with leftTexCoords.
     */
    float[] leftVertexCoords = {
            originCoord[0], originCoord[1], // origin
            diagonalCoord[0], diagonalCoord[1], // right~up
            upCoord[0], upCoord[1],
            originCoord[0], originCoord[1], // origin
            diagonalCoord[0], diagonalCoord[1], // right~up
            rightCoord[0], rightCoord[1]
    };


    /**
     * Same layout as leftVertexCoords, used for the quad around B.
     */
    float[] rightVertexCoords = {
            originCoord[0], originCoord[1], // origin
            diagonalCoord[0], diagonalCoord[1], // right~up
            upCoord[0], upCoord[1],
            originCoord[0], originCoord[1], // origin
            diagonalCoord[0], diagonalCoord[1], // right~up
            rightCoord[0], rightCoord[1]
    };

    /**
     * Six {x, y} vertices per quad. The unmapped arrays hold the corners in bitmap-normalized
     * space and go to inputTextureCoordinate. The Mapped arrays are CoordTransformer output and
     * become positions; updateTexCoordBuffers writes into them in place, while setTexCoordBuffers
     * replaces them.
     */
    float[] leftTexCoords = new float[12];
    float[] leftTexCoordsMapped = new float[12];
    float[] rightTexCoords = new float[12];
    float[] rightTexCoordsMapped = new float[12];

    // G P U variables
    private int programId = -1;
    // Texture Holder
    private AtomicInteger maskTexture1 = new AtomicInteger(-1);
    /**
     * Holders for the unit-0 and unit-1 mask ids, where -1 means not loaded. Each TextureLoader is
     * given the holder itself, so draw reads whatever id the loader stored.
     */
    private AtomicInteger maskTexture2 = new AtomicInteger(-1);
    /**
     * Looked up in onInit and again in loadUniformLocations; setTexelSize writes {1/width,
     * 1/height} to it.
     */
    private int singleStepOffsetLocation;
    // Face Coordinates
    private float[] eyeQuadPoint1;
    /**
     * Corners from setEyePoints: 1 to 4 surround A and 5 to 8 surround B. Within each quad, 1 and
     * 4 (5 and 8) are diagonally opposite.
     */
    private float[] eyeQuadPoint2;
    private float[] eyeQuadPoint3;
    private float[] eyeQuadPoint4;
    private float[] eyeQuadPoint5;
    private float[] eyeQuadPoint6;
    private float[] eyeQuadPoint7;
    private float[] eyeQuadPoint8;
    /**
     * The h last given to setEyePoints; it multiplies both offset lengths, so the quads grow
     * linearly with it.
     */
    private float faceScale;

    /**
     * The base pass uses the inline passthrough shaders given to super; the eye-pass shaders are
     * only read here and are compiled later in onInit, once a GL context is current.
     */
    public EyeContactFilter(Context context) {
        super(

                "attribute vec4 position;" +

                        "attribute vec4 inputTextureCoordinate;\n" +

                        " varying vec2 textureCoordinate;\n" +

                        " void main()\n" +

                        "{" +

                        "    gl_Position = vec4(position.xyz, 1.0);" +

                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +

                        "}"

                ,

                "varying highp vec2 textureCoordinate;\n" +
                        " \n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "}");
        this.context = context;

        vertexShaderSource = RawResourceReader.readRawText(this.context, R.raw.change_eyecontact_vertex);


        fragmentShaderSource = RawResourceReader.readRawText(this.context, R.raw.eyecontact_fragment_shader);

    }

    /**
     * Builds the second program alongside the base one that super.onInit sets up and looks up its
     * attribute and sampler slots. It then queues loading of both masks; those tasks run on the
     * next draw, once programId is in use.
     */
    @Override
    public void onInit() {
        super.onInit();

        // setup GPU program
        programId = TextureUtil.createProgram(vertexShaderSource, fragmentShaderSource);

        // get attribute locations
        positionAttrib = GLES20.glGetAttribLocation(programId, "position");
        texCoordAttrib = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        texCoord2Attrib = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate2");

        // get uniform locations
        inputTextureLocation = GLES20.glGetUniformLocation(programId,
                "inputImageTexture");
        inputTexture2Location = GLES20.glGetUniformLocation(programId,
                "inputImageTexture2");
        singleStepOffsetLocation = GLES20.glGetUniformLocation(programId,
                "singleStepOffset");

        setMask2(createEyeContactMask());
        setMask1(createSourceMask());
    }

    /**
     * Looks up the mixing and color uniforms of programId; draw calls it each frame right after
     * glUseProgram(programId), so the locations always belong to that program.
     */
    private void loadUniformLocations() {

        mixCoefLocation = GLES20.glGetUniformLocation(programId,
                "mixCOEF");
        colorRGBTextureLocation = GLES20.glGetUniformLocation(programId,
                "colorRGBTexture");
        skinAvgRGBLocation = GLES20.glGetUniformLocation(programId,
                "colorSkinAvgRGB");

        isOriginLocation = GLES20.glGetUniformLocation(programId,
                "isOrigin");

        singleStepOffsetLocation = GLES20.glGetUniformLocation(programId,
                "singleStepOffset");
    }

    /**
     * False means the next draw must rebuild the eye coordinates, provided corners exist; draw
     * sets it true when it rebuilds and updateFacePoints clears it. It is volatile, so a write
     * from one thread is visible to draw on another.
     */
    private volatile boolean needsTextureUpdate = false;


    @Override
    public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {

        // The flag is set before the rebuild, so the rebuild happens once per face update, and the
        // check on eyeQuadPoint1 waits until setEyePoints has produced corners.
        if (!needsTextureUpdate && eyeQuadPoint1 != null) {
            needsTextureUpdate = true;
            updateTexCoordBuffers();
        }

        // The first pass uses the base program from super; GL errors are only logged, and nothing
        // is drawn until super has finished initializing.
        GLES20.glUseProgram(mGLProgId);

        int err = GLES20.glGetError();
        if (err != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(err));
        }

        if (!mIsInitialized) {
            return;

        }

        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // An id of -1 leaves whatever texture is already bound on unit 0.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }

        err = GLES20.glGetError();
        if (err != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(err));
        }

        // Full-screen quad from the caller's buffers, two floats per vertex, drawn as a 4-vertex
        // strip.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
                textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

        err = GLES20.glGetError();
        if (err != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(err));
        }

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

        // The eye quads are blended as src + dst * (1 - src.a); for example, src (0.2, 0.1, 0.1,
        // 0.5) over a white pixel gives (0.7, 0.6, 0.6).
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);


        // flip y when the input texture coordinates are flipped
        float[] tempLeftTexCoords = new float[leftTexCoordsMapped.length];
        // The sign of the first vertex's v coordinate picks the orientation: a positive value
        // keeps the mapped positions, otherwise each y (odd index) is negated, so a mapped y of
        // 0.3 becomes -0.3 while x stays.
        if (textureBuffer.get(1) > 0) {
            for (int i = 0; i < leftVertexCoords.length; i++) {
                tempLeftTexCoords[i] = leftTexCoordsMapped[i];
            }
        } else {
            for (int i = 0; i < leftVertexCoords.length; i++) {
                if (i % 2 == 1) {
                    tempLeftTexCoords[i] = -leftTexCoordsMapped[i];
                } else {
                    tempLeftTexCoords[i] = leftTexCoordsMapped[i];
                }
            }
        }
        // Same choice for the quad around B.
        float[] tempRightTexCoords = new float[rightTexCoordsMapped.length];
        if (textureBuffer.get(1) > 0) {
            for (int i = 0; i < rightVertexCoords.length; i++) {
                tempRightTexCoords[i] = rightTexCoordsMapped[i];
            }
        } else {
            for (int i = 0; i < rightVertexCoords.length; i++) {
                if (i % 2 == 1) {
                    tempRightTexCoords[i] = -rightTexCoordsMapped[i];
                } else {
                    tempRightTexCoords[i] = rightTexCoordsMapped[i];
                }
            }
        }
        // Switching programs before runPendingOnDrawTasks makes queued work, such as the mask
        // loaders, run while programId is current.
        GLES20.glUseProgram(programId);

        loadUniformLocations();
        runPendingOnDrawTasks();
        // Until both loaders have stored an id, only the base pass is drawn.
        if (maskTexture1.get() == -1 || maskTexture2.get() == -1) {
            return;
        }


        // Each quad needs three attributes: mapped corners as position, unmapped corners as
        // inputTextureCoordinate and the unit square as inputTextureCoordinate2. A new
        // native-order direct buffer of 4 bytes per float is allocated for each one on every
        // frame.
        FloatBuffer leftVertexCoordsBuffer = ByteBuffer.allocateDirect(tempLeftTexCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        leftVertexCoordsBuffer.put(tempLeftTexCoords).position(0);
        GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, leftVertexCoordsBuffer);
        GLES20.glEnableVertexAttribArray(positionAttrib);
        FloatBuffer leftTexCoordsBuffer = ByteBuffer.allocateDirect(leftTexCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        leftTexCoordsBuffer.put(leftTexCoords).position(0);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, leftTexCoordsBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttrib);
        FloatBuffer leftMaskCoordsBuffer = ByteBuffer.allocateDirect(leftVertexCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        leftMaskCoordsBuffer.put(leftVertexCoords).position(0);
        GLES20.glVertexAttribPointer(texCoord2Attrib, 2, GLES20.GL_FLOAT, false, 0, leftMaskCoordsBuffer);
        GLES20.glEnableVertexAttribArray(texCoord2Attrib);


        // The source mask goes on unit 0 and the eye mask on unit 1, matching the sampler values
        // set just after each bind.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture1.get());

        GLES20.glUniform1i(inputTextureLocation, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTexture2.get());

        GLES20.glUniform1i(inputTexture2Location, 1);

        // Uniforms are set once and serve both quad draws, since only the attributes change
        // between them.
        GLES20.glUniform1f(mixCoefLocation, mixCoef);
        GLES20.glUniform1f(isOriginLocation, 0.0f);

        // Both calls upload one vec4 from the first four floats of their array.
        GLES20.glUniform4fv(colorRGBTextureLocation, 1, eyeColor, 0);
        FloatBuffer skinAvgRGBBuffer = FloatBuffer.wrap(skinAvgRGB);
        GLES20.glUniform4fv(skinAvgRGBLocation, 1, skinAvgRGBBuffer);


        // draw triangles
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, tempLeftTexCoords.length / 2);


        // The second quad reuses the same program, textures and uniforms; only the three attribute
        // pointers are replaced before its six vertices are drawn.
        FloatBuffer rightVertexCoordsBuffer = ByteBuffer.allocateDirect(tempRightTexCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        rightVertexCoordsBuffer.put(tempRightTexCoords).position(0);
        GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, rightVertexCoordsBuffer);
        GLES20.glEnableVertexAttribArray(positionAttrib);
        FloatBuffer rightTexCoordsBuffer = ByteBuffer.allocateDirect(rightTexCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        rightTexCoordsBuffer.put(rightTexCoords).position(0);
        GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, rightTexCoordsBuffer);
        GLES20.glEnableVertexAttribArray(texCoordAttrib);
        FloatBuffer rightMaskCoordsBuffer = ByteBuffer.allocateDirect(rightVertexCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        rightMaskCoordsBuffer.put(rightVertexCoords).position(0);
        GLES20.glVertexAttribPointer(texCoord2Attrib, 2, GLES20.GL_FLOAT, false, 0, rightMaskCoordsBuffer);
        GLES20.glEnableVertexAttribArray(texCoord2Attrib);

        // draw triangles
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, tempRightTexCoords.length / 2);

        // Eye-pass cleanup: attributes are disabled, the depth test is turned back on, and texture
        // 0 is bound on the active unit, which is unit 1 at this point.
        GLES20.glDisableVertexAttribArray(positionAttrib);
        GLES20.glDisableVertexAttribArray(texCoordAttrib);
        GLES20.glDisableVertexAttribArray(texCoord2Attrib);

        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);


    }

    /**
     * Keeps singleStepOffset at one texel of the new output size.
     */
    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        setTexelSize(width, height);
    }

    /**
     * For a 720x1280 output this sends {1/720, 1/1280}, about {0.001389, 0.00078125}.
     */
    private void setTexelSize(final float w, final float h) {
        setFloatVec2(singleStepOffsetLocation, new float[]{1.0f / w, 1.0f / h});
    }

    /**
     * Does nothing while the source bitmap is missing or recycled. Distances are measured in
     * pixels by scaling x by sBmpWidth and y by sBmpHeight, so the ratios are unitless, while the
     * direction vectors I−J and G−H stay normalized. Each corner is center ± (I−J)·(size/|IJ|)·h ±
     * (G−H)·(size/|GH|)·h. Example with h = 1: |IJ| = 200 px and |CD| = 40 px give 0.2, and I−J =
     * (0.3, 0) gives an x offset of 0.06.
     */
    public void setEyePoints(float[] ma, float[] mb, float[] mc, float[] md, float[] me,
                             float[] mf, float[] mg, float[] mh, float[] mi, float[] mj, float h) {
        if (BmpData.sSrcBmp == null || BmpData.sSrcBmp.isRecycled()) {
            return;
        }

        eyeCornerA = ma;
        eyeCornerB = mb;
        eyeCornerC = mc;
        eyeCornerD = md;
        eyeCornerE = me;
        eyeCornerF = mf;
        eyeCornerG = mg;
        eyeCornerH = mh;
        eyeCornerI = mi;
        eyeCornerJ = mj;
        this.faceScale = h;
        float[] rcPointI = {mi[0] * BmpData.sBmpWidth, mi[1] * BmpData.sBmpHeight};
        float[] rcPointJ = {mj[0] * BmpData.sBmpWidth, mj[1] * BmpData.sBmpHeight};
        float distIJ = FaceGeometry.getDistance(rcPointI, rcPointJ);

        float[] rcPointG = {mg[0] * BmpData.sBmpWidth, mg[1] * BmpData.sBmpHeight};
        float[] rcPointH = {mh[0] * BmpData.sBmpWidth, mh[1] * BmpData.sBmpHeight};
        float distGH = FaceGeometry.getDistance(rcPointG, rcPointH);


        float[] rcPointC = {mc[0] * BmpData.sBmpWidth, mc[1] * BmpData.sBmpHeight};
        float[] rcPointD = {md[0] * BmpData.sBmpWidth, md[1] * BmpData.sBmpHeight};
        float distCD = FaceGeometry.getDistance(rcPointC, rcPointD);

        float[] rcPointE = {me[0] * BmpData.sBmpWidth, me[1] * BmpData.sBmpHeight};
        float[] rcPointF = {mf[0] * BmpData.sBmpWidth, mf[1] * BmpData.sBmpHeight};
        float distEF = FaceGeometry.getDistance(rcPointE, rcPointF);


        //i-j的向量
        float[] vLineAB = {mi[0] - mj[0], mi[1] - mj[1]};

        // A zero |IJ| or |GH| yields Infinity or NaN under float division rather than an
        // exception, and those values flow into the corners.
        float fRaioCD = distCD / distIJ;//CD比较IJ
        float fRaioEF = distEF / distIJ;//EF比较IJ

        //沿i-j方向偏移眼睛中心点
        float[] vLineAB1 = {ma[0] + vLineAB[0] * fRaioCD * h, ma[1] + vLineAB[1] * fRaioCD * h};
        float[] vLineAB2 = {ma[0] - vLineAB[0] * fRaioCD * h, ma[1] - vLineAB[1] * fRaioCD * h};
        // For B the signs along I−J are swapped: vLineAB3 lies on the −(I−J) side, so corner 5
        // sits where corner 3 would sit for A, which mirrors the mask along I−J.
        float[] vLineAB3 = {mb[0] - vLineAB[0] * fRaioEF * h, mb[1] - vLineAB[1] * fRaioEF * h};
        float[] vLineAB4 = {mb[0] + vLineAB[0] * fRaioEF * h, mb[1] + vLineAB[1] * fRaioEF * h};

        //g-h的向量
        float[] vLineEF = {mg[0] - mh[0], mg[1] - mh[1]};

        // Continuing the example, |GH| = 100 px and G−H = (0, 0.2) give 40 / 100 = 0.4 and a y
        // offset of 0.08, so eyeQuadPoint1 = A + (0.06, 0.08) and eyeQuadPoint4 = A − (0.06,
        // 0.08).
        float fRatioGH_CD = distCD / distGH * h;//CD比较GH
        float fRatioGH_EF = distEF / distGH * h;//EF比较GH

        //沿g-h方向偏移，得到第一只眼的四个顶点
        eyeQuadPoint1 = new float[]{vLineAB1[0] + vLineEF[0] * fRatioGH_CD, vLineAB1[1] + vLineEF[1] * fRatioGH_CD};
        eyeQuadPoint2 = new float[]{vLineAB1[0] - vLineEF[0] * fRatioGH_CD, vLineAB1[1] - vLineEF[1] * fRatioGH_CD};
        eyeQuadPoint3 = new float[]{vLineAB2[0] + vLineEF[0] * fRatioGH_CD, vLineAB2[1] + vLineEF[1] * fRatioGH_CD};
        eyeQuadPoint4 = new float[]{vLineAB2[0] - vLineEF[0] * fRatioGH_CD, vLineAB2[1] - vLineEF[1] * fRatioGH_CD};

        //第二只眼的四个顶点
        eyeQuadPoint5 = new float[]{vLineAB3[0] + vLineEF[0] * fRatioGH_EF, vLineAB3[1] + vLineEF[1] * fRatioGH_EF};
        eyeQuadPoint6 = new float[]{vLineAB3[0] - vLineEF[0] * fRatioGH_EF, vLineAB3[1] - vLineEF[1] * fRatioGH_EF};
        eyeQuadPoint7 = new float[]{vLineAB4[0] + vLineEF[0] * fRatioGH_EF, vLineAB4[1] + vLineEF[1] * fRatioGH_EF};
        eyeQuadPoint8 = new float[]{vLineAB4[0] - vLineEF[0] * fRatioGH_EF, vLineAB4[1] - vLineEF[1] * fRatioGH_EF};

    }

    public void setMixCoef(float coef) {
        this.mixCoef = coef;
    }

    /**
     * Stored by reference and uploaded as colorRGBTexture on each draw; the array needs at least
     * four floats.
     */
    public void setEyeColor(float[] eyeColor) {
        this.eyeColor = eyeColor;
    }

    /**
     * Same for colorSkinAvgRGB, which draw wraps in a FloatBuffer each frame.
     */
    public void setSkinAverageColor(float[] skinAvgRGB) {
        this.skinAvgRGB = skinAvgRGB;
    }

    /**
     * Queues a TextureLoader with the maskTexture2 holder; it runs in runPendingOnDrawTasks during
     * the next draw.
     */
    public void setMask2(BitmapSource source) {
        runOnDraw(new TextureLoader(maskTexture2, source, true));
    }

    public void setMask1(BitmapSource source) {
        runOnDraw(new TextureLoader(maskTexture1, source, true));
    }


    /**
     * Builds a separate filter for the same face, with its own GL state and freshly queued masks.
     * At first it shares this filter's landmark, coordinate and color arrays, because setters
     * store references. If setEyePoints produced corners in the copy, its first draw rebuilds the
     * coordinate arrays from them.
     */
    @Override
    public GPUImageFilter copyFilter() {
        CoordTransformer transformer = new CoordTransformer(BmpData.sBmpWidth, BmpData.sBmpHeight);
        EyeContactFilter copyFilter = new EyeContactFilter(context);
        copyFilter.setEyePoints(eyeCornerA, eyeCornerB, eyeCornerC, eyeCornerD,
                eyeCornerE, eyeCornerF, eyeCornerG, eyeCornerH, eyeCornerI, eyeCornerJ, faceScale);
        float[] lm = new float[12];
        float[] rm = new float[12];

        transformer.transform(leftTexCoords, lm);
        transformer.transform(rightTexCoords, rm);

        copyFilter.setTexCoordBuffers(lm, rm, leftTexCoords, rightTexCoords);
        copyFilter.setMixCoef(mixCoef);
        copyFilter.setEyeColor(eyeColor);
        copyFilter.setSkinAverageColor(skinAvgRGB);
        copyFilter.setMask2(createEyeContactMask());
        copyFilter.setMask1(createSourceMask());
        return copyFilter;
    }

    /**
     * Replaces all four coordinate arrays by reference; only copyFilter calls it.
     */
    private void setTexCoordBuffers(float[] lm, float[] rm, float[] rect1, float[] rect2) {
        leftTexCoordsMapped = lm;
        rightTexCoordsMapped = rm;
        leftTexCoords = rect1;
        rightTexCoords = rect2;
    }

    /**
     * Lays each quad out as two triangles, corners 1-4-2 and 1-4-3 (5-8-6 and 5-8-7), in the same
     * order as the unit square. Corner 1 therefore takes mask (0,0), corner 4 takes (1,1), corner
     * 2 takes (0,1) and corner 3 takes (1,0). The positions are then mapped into the Mapped arrays
     * by a transformer built from the current bitmap size.
     */
    private void updateTexCoordBuffers() {
        CoordTransformer transformer = new CoordTransformer(BmpData.sBmpWidth, BmpData.sBmpHeight);

        leftTexCoords = new float[]{
                eyeQuadPoint1[0], eyeQuadPoint1[1],
                eyeQuadPoint4[0], eyeQuadPoint4[1],
                eyeQuadPoint2[0], eyeQuadPoint2[1],
                eyeQuadPoint1[0], eyeQuadPoint1[1],
                eyeQuadPoint4[0], eyeQuadPoint4[1],
                eyeQuadPoint3[0], eyeQuadPoint3[1]
        };

        transformer.transform(leftTexCoords, leftTexCoordsMapped);

        rightTexCoords = new float[]{
                eyeQuadPoint5[0], eyeQuadPoint5[1],
                eyeQuadPoint8[0], eyeQuadPoint8[1],
                eyeQuadPoint6[0], eyeQuadPoint6[1],
                eyeQuadPoint5[0], eyeQuadPoint5[1],

                eyeQuadPoint8[0], eyeQuadPoint8[1],
                eyeQuadPoint7[0], eyeQuadPoint7[1],
        };
        transformer.transform(rightTexCoords, rightTexCoordsMapped);

    }

    /**
     * Recomputes the corners and coordinates at once with the new scale; landmarks must already be
     * set, since setEyePoints reads them and updateTexCoordBuffers reads the corners it stores.
     */
    public void setFaceScale(float faceScale) {
        this.faceScale = faceScale;
        setEyePoints(eyeCornerA, eyeCornerB, eyeCornerC, eyeCornerD,
                eyeCornerE, eyeCornerF, eyeCornerG, eyeCornerH, eyeCornerI, eyeCornerJ, this.faceScale);
        updateTexCoordBuffers();
    }


    /**
     * Frees only the mask textures that were loaded and puts their holders back to -1, so a later
     * draw skips the eye pass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (maskTexture1.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{
                    maskTexture1.get()
            }, 0);
            maskTexture1.set(-1);
        }

        if (maskTexture2.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{
                    maskTexture2.get()
            }, 0);
            maskTexture2.set(-1);
        }
    }


    /**
     * Picks the eye mask when getBitmap is called. A selected eye-contact position wins; otherwise
     * the selected theme's eyecolor resource is used if the theme has one; with neither, the
     * result is null. For example, contact 3 with theme 5 loads contact 3, while -1 with theme 5
     * loads theme 5's eyecolor.
     */
    private BitmapSource createEyeContactMask() {
        return new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                Bitmap mask = null;
                if (MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos != -1) {
                    //美瞳替换
                    mask = new EyecontactResAdapter(context).getBitmap(MakeupStatus.EyeContactStatus.sCurSelectEyeContactPos);
                } else {
                    if (MakeupStatus.ThemeStatus.sCurSelectThemePos != -1) {
                        //主题蒙版替换
                        ThemeProvider themeProvider = new ThemeProvider(context);
                        ThemeParam param = themeProvider.getParam(MakeupStatus.ThemeStatus.sCurSelectThemePos);
                        if (param != null && param.getEyecolor() != null) {
                            mask = themeProvider.loadBitmap(MakeupStatus.ThemeStatus.sCurSelectThemePos, param.getEyecolor().getRes_name());
                        }
                    }
                }
                return mask;
            }
        };
    }

    /**
     * Makes the unit-0 mask by running a mutable ARGB_4444 copy of the source bitmap through
     * EyeLinerEffect; BmpData.sSrcBmp is read at the moment getBitmap is called.
     */
    private BitmapSource createSourceMask() {
        return new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                Bitmap mask = new EyeLinerEffect(BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_4444, true)).getBitmap();
                return mask;
            }
        };
    }

    /**
     * Reads the landmarks by fixed indices: 74 and 77 are the quad centers A and B, 52/55 and
     * 58/61 the C–D and E–F sizes, 43/49 the G–H direction and 78/79 the I–J direction.
     */
    @Override
    public void updateFacePoints(FacePoints facePoints, int index) {

        if (BmpData.sSrcBmp == null || BmpData.sSrcBmp.isRecycled())
            return;


        new FacePointAdjuster().adjustFacePoints(facePoints, index);
        setEyePoints(facePoints.getPoint(74), facePoints.getPoint(77), facePoints.getPoint(52), facePoints.getPoint(55), facePoints.getPoint(58),
                facePoints.getPoint(61), facePoints.getPoint(43), facePoints.getPoint(49), facePoints.getPoint(78),
                facePoints.getPoint(79), faceScale);
        // Clearing the flag makes the next draw rebuild the quads from the new points. The
        // adjuster runs first so setEyePoints reads the adjusted landmarks, and the flag is
        // cleared after them, so a draw meanwhile can't mark the quads built from the old ones.
        needsTextureUpdate = false;


        // The source mask is rebuilt from the current bitmap on every face update and queued for
        // the next draw.
        setMask1(createSourceMask());
    }

    /**
     * The intensity score goes straight into mixCoef, the mixCOEF uniform, without any range
     * check.
     */
    @Override
    public void setIntensity(float score) {
        setMixCoef(score);
    }
}
