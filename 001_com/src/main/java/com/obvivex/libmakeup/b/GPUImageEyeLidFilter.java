/*
 * Draws a full-frame copy of the input texture and then, once a lid bitmap is held in a GL
 * texture, blends two eyelid meshes over it, one per eye. Face landmarks arrive through
 * updateFacePoints, which scales them toward a per-eye pivot, smooths them and keeps three points
 * per eye. setEyePoints supplies the remaining corner and reference points. The first draw after
 * any update turns these into 15-vertex triangle lists in clip space, paired slot by slot with
 * fixed texture-coordinate tables built in the constructor. Uniform uploads and texture loading
 * are queued with runOnDraw and run inside draw on the GL thread.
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
import com.obvivex.libbeautycommon.p090j.MathUtil;
import com.obvivex.libbeautycommon.p090j.p091a.PointMap;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.data.ThemeParam;
import com.obvivex.libmakeup.p098d.EyelidsRes;
import com.obvivex.libmakeup.adapter2.ThemeProvider;
import com.obvivex.libmakeup.p100f.PointsUpdateUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Both interfaces feed the same state: FacePointsUpdate supplies the lid geometry and
 * FilterRatioAdjuster drives mixCoef.
 */
public class GPUImageEyeLidFilter extends GPUImageBeautyFilter
        implements FacePointsUpdate, FilterRatioAdjuster {
    public Context context;

    /**
     * Corners of the lid bitmap in texture space; every mesh vertex on the bitmap's edge samples
     * one of these four.
     */
    private float[] originCoord = new float[]{0.0f, 0.0f};
    private float[] rightCoord = new float[]{1.0f, 0.0f};
    private float[] topCoord = new float[]{0.0f, 1.0f};
    private float[] topRightCoord = new float[]{1.0f, 1.0f};

    /**
     * Interior texture anchors for the left mesh: the slots holding leftLidTop, leftLidMid and
     * leftLidBottom sample here, so these fix where the three contour points land inside the
     * bitmap.
     */
    private float[] leftLidAnchor = new float[]{0.31777778f, 0.47833332f};
    private float[] centerLidAnchor = new float[]{0.5088889f, 0.35f};
    private float[] rightLidAnchor = new float[]{0.70111114f, 0.47833332f};
    /**
     * The same AtomicInteger is handed to each queued TextureLoader, and draw and onDestroy both
     * test it against -1.
     */
    private AtomicInteger lidTextureId = new AtomicInteger(-1);//眼皮贴图 id

    /**
     * Stored by reference in setEyePoints; computeLidPoints reads all eight, so they must be set
     * before the first draw.
     */
    private float[] leftEyeCornerA, leftEyeCornerB, rightEyeCornerC, rightEyeCornerD;
    private float[] leftEyeRefA, rightEyeRefA;
    private float[] leftEyeRefB, rightEyeRefB;
    private float[] lidPointsLeft, lidPointsRight;
    /**
     * False means the clip-space vertices are stale, and the next draw rebuilds them once.
     */
    private boolean pathsComputed = false;
    /**
     * Points 0, 4 and 8 of each smoothed contour, picked out by setLidPoints.
     */
    float[] leftLidTop, leftLidMid, leftLidBottom;
    float[] rightLidTop, rightLidMid, rightLidBottom;

    /**
     * Each x here is 1 minus the x of the opposite-side anchor above (1 - 0.29888886 = 0.70111114,
     * 1 - 0.4911111 = 0.5088889), and the y values are equal; these feed rightTexCoords, which the
     * constructor then passes through flipCoordinates.
     */
    float[] leftLidAnchorAlt = {0.29888886f, 0.47833332f};
    float[] centerLidAnchorAlt = {0.4911111f, 0.35f};
    float[] rightLidAnchorAlt = {0.68222225f, 0.47833332f};

    private String fragmentShader;// 片段着色器
    float[] leftTexCoords;
    float[] rightTexCoords;
    /**
     * The *Points arrays hold each mesh's 15 vertices in landmark space; the *Vertices arrays hold
     * the same after mapToClip and are what draw sends as positions. All are 30 floats, which
     * draw's copy loops rely on.
     */
    float[] leftLidPoints;
    float[] leftLidVertices;
    float[] rightLidPoints;
    float[] rightLidVertices;
    public float[] lidColor;
    /**
     * Blend weight for the lid pass only, since the base pass always sends 1.0; it starts at 0.5.
     */
    private float mixCoef;
    private float isOrigin;
    private int mixCoefLocation;
    public int colorTextureLocation;
    private int isOriginLocation;

    /**
     * The vertex shader passes the position straight to gl_Position with w = 1, so lid vertices
     * must already be in clip space.
     */
    public GPUImageEyeLidFilter(String fragment, Context context) {
        super("attribute vec4 position;" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " varying vec2 textureCoordinate;\n" +
                        " void main()\n" +
                        "{" +
                        "    gl_Position = vec4(position.xyz, 1.0);" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}"
                , fragment);
        // Field initializers have run by this point because they run after super returns, so the
        // anchor arrays are filled. Slot order must match computeLidPoints: 15 vertices forming 5
        // triangles.
        float[] leftTexCoords1 = {
                //first triangle
                originCoord[0], originCoord[1],
                leftLidAnchor[0], leftLidAnchor[1],
                centerLidAnchor[0], centerLidAnchor[1],
                //second triangle
                originCoord[0], originCoord[1],
                centerLidAnchor[0], centerLidAnchor[1],
                rightCoord[0], rightCoord[1],
                rightCoord[0], rightCoord[1],
                centerLidAnchor[0], centerLidAnchor[1],
                rightLidAnchor[0], rightLidAnchor[1],
                originCoord[0], originCoord[1],
                leftLidAnchor[0], leftLidAnchor[1],
                topCoord[0], topCoord[1],
                rightCoord[0], rightCoord[1],
                rightLidAnchor[0], rightLidAnchor[1],
                topRightCoord[0], topRightCoord[1]
        };
        this.leftTexCoords = leftTexCoords1;
        float[] rightTexCoords1 = {
                //first triangle
                originCoord[0], originCoord[1],
                leftLidAnchorAlt[0], leftLidAnchorAlt[1],
                centerLidAnchorAlt[0], centerLidAnchorAlt[1],
                //second triangle
                originCoord[0], originCoord[1],
                centerLidAnchorAlt[0], centerLidAnchorAlt[1],
                rightCoord[0], rightCoord[1],
                rightCoord[0], rightCoord[1],
                centerLidAnchorAlt[0], centerLidAnchorAlt[1],
                rightLidAnchorAlt[0], rightLidAnchorAlt[1],
                originCoord[0], originCoord[1],
                leftLidAnchorAlt[0], leftLidAnchorAlt[1],
                topCoord[0], topCoord[1],
                rightCoord[0], rightCoord[1],
                rightLidAnchorAlt[0], rightLidAnchorAlt[1],
                topRightCoord[0], topRightCoord[1]};
        this.rightTexCoords = rightTexCoords1;
        this.leftLidPoints = new float[30];
        this.leftLidVertices = new float[30];
        this.rightLidPoints = new float[30];
        this.rightLidVertices = new float[30];
        this.lidColor = new float[]{0.9f, 0.1f, 0.2f, 1.0f};
        this.mixCoef = 0.5f;
        this.isOrigin = 1.0f;


        this.fragmentShader = fragment;
        this.context = context;
        // Flips in place; this.rightTexCoords already refers to the same array, so the field sees
        // the flipped values.
        MathUtil.flipCoordinates(rightTexCoords1, rightTexCoords1);
    }

    @Override
    public void onInit() {
        super.onInit();
        // Looked up after super.onInit so getProgram refers to the built program.
        this.mixCoefLocation = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
        this.colorTextureLocation = GLES20.glGetUniformLocation(getProgram(), "colorRGBTexture");
        this.isOriginLocation = GLES20.glGetUniformLocation(getProgram(), "isOrigin");
        // These queue uploads for the next draw on the GL thread instead of calling GL here.
        uploadLidColor();
        uploadMixCoef();
        uploadIsOrigin();

        // Queues the first texture load; the lid pass stays off until lidTextureId holds a real
        // id.
        setBitmapGenerator(createBitmapGenerator());
    }

    @Override
    public void draw(int textureId, FloatBuffer mGLCubeBuffer, FloatBuffer mGLTextureBuffer) {
        //将坐标映射到相应的宽与高
        if (!pathsComputed) {
            pathsComputed = true;
            // Reads every array stored by setEyePoints and setLidPoints, so both must have been
            // called before the first draw.
            computeLidPoints();
        }

        GLES20.glUseProgram(mGLProgId);
        // Runs queued uniform uploads and TextureLoader tasks while this program is bound, so they
        // reach its uniforms; this is also where lidTextureId can change before the lid-pass check
        // below.
        runPendingOnDrawTasks();
        // GL errors are only logged; drawing continues.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(error));
        }
        // Queued tasks have already run even when the filter is not initialized; nothing is drawn
        // then.
        if (!mIsInitialized) {
            return;
        }
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        {   //画原始视频
            // The base pass fixes mixCoef and isOrigin at 1.0 and sends opaque black, whatever the
            // user settings are.
            GLES20.glUniform1f(mixCoefLocation, 1.0f);
            GLES20.glUniform1f(isOriginLocation, 1.0f);
            float[] colorVec = new float[]{0f, 0f, 0f, 1f};
            GLES20.glUniform4fv(colorTextureLocation, 1, colorVec, 0);

            // With textureId -1 nothing is bound here and the quad samples whatever unit 0 already
            // holds.
            if (textureId != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                GLES20.glUniform1i(mGLUniformTexture, 0);
            }
            error = GLES20.glGetError();
            if (error != GLES20.GL_NO_ERROR) {
                Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(error));
            }
            mGLCubeBuffer.position(0);
            GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, mGLCubeBuffer);
            GLES20.glEnableVertexAttribArray(mGLAttribPosition);
            mGLTextureBuffer.position(0);
            GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
                    mGLTextureBuffer);
            GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
            error = GLES20.glGetError();
            if (error != GLES20.GL_NO_ERROR) {
                Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(error));
            }
            // Four vertices from the caller's cube buffer form the full-frame quad as a strip.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(mGLAttribPosition);
            GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        }

        // While no lid texture exists the lid pass is skipped, so the frame gets only the source
        // image.
        if (lidTextureId.get() != -1) {   //画上眼皮

            GLES20.glEnable(GLES20.GL_BLEND);
            // Premultiplied-alpha blending: out = src + dst × (1 − srcA), so a lid pixel with srcA
            // 0.4 keeps 60% of the base pixel beneath it.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20.glUniform1f(mixCoefLocation, mixCoef);
            GLES20.glUniform1f(isOriginLocation, 0.0f);
            GLES20.glUniform4fv(colorTextureLocation, 1, lidColor, 0);

            float[] leftTexCoordsXReverse = new float[leftLidVertices.length];
            // get(1) is the y of the first coordinate in the caller's texture buffer. When it is
            // not positive, each odd index (a y value) is negated, e.g. (0.2, -0.5) becomes (0.2,
            // 0.5), while x values are copied. The loop bound uses leftTexCoords.length, which
            // equals leftLidVertices.length (30).
            if (mGLTextureBuffer.get(1) > 0) {// negate y when the texture buffer is flipped
                for (int i = 0; i < leftTexCoords.length; i++) {
                    leftTexCoordsXReverse[i] = leftLidVertices[i];
                }
            } else {
                for (int i = 0; i < leftTexCoords.length; i++) {
                    if (i % 2 == 1) {
                        leftTexCoordsXReverse[i] = -leftLidVertices[i];
                    } else {
                        leftTexCoordsXReverse[i] = leftLidVertices[i];
                    }
                }
            }

            // Same rule as the left copy, keyed on the same buffer value.
            float[] rightTexCoordsXReverse = new float[rightLidVertices.length];
            if (mGLTextureBuffer.get(1) > 0) {// negate y when the texture buffer is flipped
                for (int i = 0; i < rightTexCoords.length; i++) {
                    rightTexCoordsXReverse[i] = rightLidVertices[i];
                }
            } else {
                for (int i = 0; i < rightTexCoords.length; i++) {
                    if (i % 2 == 1) {
                        rightTexCoordsXReverse[i] = -rightLidVertices[i];
                    } else {
                        rightTexCoordsXReverse[i] = rightLidVertices[i];
                    }
                }
            }

            // The lid texture goes on unit 2 and the shared sampler uniform is repointed there, so
            // both lids sample the lid bitmap rather than the frame.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, lidTextureId.get());
            GLES20.glUniform1i(mGLUniformTexture, 2);

            // Fresh direct buffers are built every frame in native byte order, as GL expects for
            // client-side vertex arrays.
            FloatBuffer leftTriangles = ByteBuffer.allocateDirect(leftTexCoordsXReverse.length * 4)//4是float 转成 bytes
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            leftTriangles.put(leftTexCoordsXReverse).position(0);
            GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, leftTriangles);
            GLES20.glEnableVertexAttribArray(mGLAttribPosition);

            FloatBuffer leftTexureCoordinates = ByteBuffer.allocateDirect(leftTexCoords.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            leftTexureCoordinates.put(leftTexCoords).position(0);
            GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, leftTexureCoordinates);
            GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
            // 30 floats / 2 = 15 vertices, drawn as 5 separate triangles.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, leftTexCoordsXReverse.length / 2);

            FloatBuffer rightTriangles = ByteBuffer.allocateDirect(rightTexCoordsXReverse.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            rightTriangles.put(rightTexCoordsXReverse).position(0);
            GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, rightTriangles);
            GLES20.glEnableVertexAttribArray(mGLAttribPosition);

            // the right eyelid takes its own mirrored texture coordinates
            FloatBuffer rightTexureCoordinates = ByteBuffer.allocateDirect(rightTexCoords.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            rightTexureCoordinates.put(rightTexCoords).position(0);
            GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, rightTexureCoordinates);
            GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, rightTexCoordsXReverse.length / 2);

            GLES20.glDisableVertexAttribArray(mGLAttribPosition);
            GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

            GLES20.glDisable(GLES20.GL_BLEND);

        }
        // Unbinds from the currently active unit, which is unit 2 after a lid pass.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        // Lid geometry is mapped with BmpData's static size, not with the size passed here.
        super.onOutputSizeChanged(width, height);
    }

    private void uploadLidColor() {
        // lidColor is read when the task runs, not when it is queued, so the latest setLidColor
        // value is the one uploaded.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform4fv(colorTextureLocation, 1, lidColor, 0);
            }
        });
    }

    private void uploadIsOrigin() {
        setFloat(isOriginLocation, this.isOrigin);
    }

    private void uploadMixCoef() {
        setFloat(mixCoefLocation, this.mixCoef);
    }

    /**
     * Stores references, not copies, and does not mark the geometry stale; changes reach the GPU
     * only at the next computeLidPoints.
     */
    public void setEyePoints(float[] rightEyeCornerC, float[] rightEyeCornerD,
                             float[] leftEyeCornerA, float[] leftEyeCornerB,
                             float[] leftEyeRefA, float[] rightEyeRefA,
                             float[] leftEyeRefB, float[] rightEyeRefB) {
        this.rightEyeCornerC = rightEyeCornerC;
        this.rightEyeCornerD = rightEyeCornerD;
        this.leftEyeCornerA = leftEyeCornerA;
        this.leftEyeCornerB = leftEyeCornerB;
        this.leftEyeRefA = leftEyeRefA;
        this.rightEyeRefA = rightEyeRefA;
        this.leftEyeRefB = leftEyeRefB;
        this.rightEyeRefB = rightEyeRefB;
    }

    /**
     * Each array must hold at least 18 floats because index 17 is read; the picked pairs are
     * contour points 0, 4 and 8.
     */
    public void setLidPoints(float[] lidPointsLeft, float[] lidPointsRight) {
        this.lidPointsLeft = lidPointsLeft;
        this.lidPointsRight = lidPointsRight;
        this.leftLidTop = new float[]{lidPointsLeft[0], lidPointsLeft[1]};
        this.leftLidMid = new float[]{lidPointsLeft[8], lidPointsLeft[9]};
        this.leftLidBottom = new float[]{lidPointsLeft[16], lidPointsLeft[17]};
        this.rightLidTop = new float[]{lidPointsRight[0], lidPointsRight[1]};
        this.rightLidMid = new float[]{lidPointsRight[8], lidPointsRight[9]};
        this.rightLidBottom = new float[]{lidPointsRight[16], lidPointsRight[17]};
    }

    /**
     * Also reached through adjustRatio.
     */
    public void setMixCoef(float coef) {
        this.mixCoef = coef;
        uploadMixCoef();
    }

    public void setLidColor(float[] color) {
        this.lidColor = color;
        uploadLidColor();
    }

    public void setBitmapGenerator(BitmapGenerator generator) {
        // The loader gets this filter's lidTextureId holder, so the id it leaves there is what
        // draw binds and onDestroy deletes.
        runOnDraw(new TextureLoader(lidTextureId, generator, true));
    }

    @Override
    public GPUImageFilter copyFilter() {
        // The copy keeps this filter's shader, context, points, mix and colour, but gets its own
        // generator and so its own texture.
        PointMap map = new PointMap(BmpData.sBmpWidth, BmpData.sBmpHeight);
        GPUImageEyeLidFilter res = new GPUImageEyeLidFilter(fragmentShader, context);
        res.setEyePoints(rightEyeCornerC, rightEyeCornerD,
                leftEyeCornerA, leftEyeCornerB,
                leftEyeRefA, rightEyeRefA,
                leftEyeRefB, rightEyeRefB);
        // The copy's pathsComputed starts false, so its first draw recomputes its vertices from
        // these copied points into the arrays set below.
        res.setLidPoints(lidPointsLeft, lidPointsRight);

        float[] leftLidVertices = new float[30];
        float[] rightLidVertices = new float[30];
        map.mapToClip(leftLidPoints, leftLidVertices);
        map.mapToClip(rightLidPoints, rightLidVertices);
        res.setLidVertices(leftLidVertices, rightLidVertices);
        res.setMixCoef(mixCoef);
        res.setLidColor(lidColor);
        res.setBitmapGenerator(createBitmapGenerator());
        return res;
    }

    private void setLidVertices(float[] leftLidvertices, float[] rightLidvertices) {
        this.leftLidVertices = leftLidvertices;
        this.rightLidVertices = rightLidvertices;
    }

    private void computeLidPoints() {
        // BmpData's static size is read at call time, so a size change reaches the vertices only
        // when geometry is recomputed.
        PointMap map = new PointMap(BmpData.sBmpWidth, BmpData.sBmpHeight);
        {
            // Slot k pairs with slot k of leftTexCoords: leftEyeRefB with (0,0), leftEyeRefA with
            // (1,0), rightEyeCornerC with (0,1), leftEyeCornerA with (1,1), and leftLidTop,
            // leftLidMid, leftLidBottom with the left, center and right anchors.
            this.leftLidPoints = new float[]{
                    //first triangle
                    leftEyeRefB[0], leftEyeRefB[1],
                    leftLidTop[0], leftLidTop[1],
                    leftLidMid[0], leftLidMid[1],
                    //second triangle
                    leftEyeRefB[0], leftEyeRefB[1],
                    leftLidMid[0], leftLidMid[1],
                    leftEyeRefA[0], leftEyeRefA[1],
                    leftEyeRefA[0], leftEyeRefA[1],
                    leftLidMid[0], leftLidMid[1],
                    leftLidBottom[0], leftLidBottom[1],
                    leftEyeRefB[0], leftEyeRefB[1],
                    leftLidTop[0], leftLidTop[1],
                    rightEyeCornerC[0], rightEyeCornerC[1],
                    leftEyeRefA[0], leftEyeRefA[1],
                    leftLidBottom[0], leftLidBottom[1],
                    leftEyeCornerA[0], leftEyeCornerA[1]
            };
            // Writes into the existing leftLidVertices array rather than replacing it.
            map.mapToClip(this.leftLidPoints, this.leftLidVertices);
        }
        {
            // Same slot order as the left lid, drawn with the mirrored rightTexCoords: rightEyeRefA
            // takes (1,0), rightEyeRefB (0,0), leftEyeCornerB (1,1) and rightEyeCornerD (0,1).
            this.rightLidPoints = new float[]{
                    //first triangle
                    rightEyeRefA[0], rightEyeRefA[1],
                    rightLidTop[0], rightLidTop[1],
                    rightLidMid[0], rightLidMid[1],
                    //second triangle
                    rightEyeRefA[0], rightEyeRefA[1],
                    rightLidMid[0], rightLidMid[1],
                    rightEyeRefB[0], rightEyeRefB[1],
                    rightEyeRefB[0], rightEyeRefB[1],
                    rightLidMid[0], rightLidMid[1],
                    rightLidBottom[0], rightLidBottom[1],
                    rightEyeRefA[0], rightEyeRefA[1],
                    rightLidTop[0], rightLidTop[1],
                    leftEyeCornerB[0], leftEyeCornerB[1],
                    rightEyeRefB[0], rightEyeRefB[1],
                    rightLidBottom[0], rightLidBottom[1],
                    rightEyeCornerD[0], rightEyeCornerD[1]
            };
            map.mapToClip(this.rightLidPoints, this.rightLidVertices);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting to -1 makes a repeated destroy a no-op and makes draw skip the lid pass.
        if (lidTextureId.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{
                    lidTextureId.get()
            }, 0);
            lidTextureId.set(-1);
        }
    }

    private BitmapGenerator createBitmapGenerator() {
        return new BitmapGenerator() {
            @Override
            public Bitmap generate() {
                // A separately chosen eyelid overrides the theme, and -1 means nothing is chosen.
                // The static selection is read each time generate runs, not when the generator is
                // built.
                if (MakeupStatus.EyeLidStatus.sCurSelectEyelidPos != -1) {
                    EyelidsRes mEyelidsRes = new EyelidsRes(context);
                    Bitmap bitmap = mEyelidsRes.getBitmap(MakeupStatus.EyeLidStatus.sCurSelectEyelidPos);
                    return bitmap;
                } else if (MakeupStatus.ThemeStatus.sCurSelectThemePos != -1) {
                    ThemeProvider mThemesRes = new ThemeProvider(context);
                    ThemeParam themeParam = mThemesRes.getParam(MakeupStatus.ThemeStatus.sCurSelectThemePos);
                    // A theme without eyelid data yields no bitmap.
                    if (themeParam == null || themeParam.getEyelid() == null) {
                        return null;
                    }
                    Bitmap bitmap = mThemesRes.loadBitmap(MakeupStatus.ThemeStatus.sCurSelectThemePos, themeParam.getEyelid().getRes_name());
                    return bitmap;
                }

                return null;
            }

        };
    }

    @Override
    public void updateFacePoints(FacePoints facePoints, int landmarkVer) {
        {
            // Called before any point is read below, so whatever it changes in facePoints applies
            // to them.
            PointsUpdateUtil u = new PointsUpdateUtil();
            u.adjustPoints(facePoints, landmarkVer);
        }
        // Each landmark is pulled 2% toward pivot 104 by p' = pivot + (p − pivot) × 0.98, while
        // the first is pushed outward by 0.98 × 1.3 = 1.274. With pivot x 100 and landmark x 110
        // this gives 109.8, or 112.74 for the first.
        float[] leftLidPoints = new float[]{
                (facePoints.getPoint(52)[0] - facePoints.getPoint(104)[0]) * 0.98f * 1.3f + facePoints.getPoint(104)[0],
                (facePoints.getPoint(52)[1] - facePoints.getPoint(104)[1]) * 0.98f * 1.3f + facePoints.getPoint(104)[1],
                (facePoints.getPoint(53)[0] - facePoints.getPoint(104)[0]) * 0.98f + facePoints.getPoint(104)[0],
                (facePoints.getPoint(53)[1] - facePoints.getPoint(104)[1]) * 0.98f + facePoints.getPoint(104)[1],
                (facePoints.getPoint(72)[0] - facePoints.getPoint(104)[0]) * 0.98f + facePoints.getPoint(104)[0],
                (facePoints.getPoint(72)[1] - facePoints.getPoint(104)[1]) * 0.98f + facePoints.getPoint(104)[1],
                (facePoints.getPoint(54)[0] - facePoints.getPoint(104)[0]) * 0.98f + facePoints.getPoint(104)[0],
                (facePoints.getPoint(54)[1] - facePoints.getPoint(104)[1]) * 0.98f + facePoints.getPoint(104)[1],
                (facePoints.getPoint(55)[0] - facePoints.getPoint(104)[0]) * 0.98f + facePoints.getPoint(104)[0],
                (facePoints.getPoint(55)[1] - facePoints.getPoint(104)[1]) * 0.98f + facePoints.getPoint(104)[1],
                (facePoints.getPoint(56)[0] - facePoints.getPoint(104)[0]) * 0.98f + facePoints.getPoint(104)[0],
                (facePoints.getPoint(56)[1] - facePoints.getPoint(104)[1]) * 0.98f + facePoints.getPoint(104)[1],
                (facePoints.getPoint(73)[0] - facePoints.getPoint(104)[0]) * 0.98f + facePoints.getPoint(104)[0],
                (facePoints.getPoint(73)[1] - facePoints.getPoint(104)[1]) * 0.98f + facePoints.getPoint(104)[1],
                (facePoints.getPoint(57)[0] - facePoints.getPoint(104)[0]) * 0.98f + facePoints.getPoint(104)[0],
                (facePoints.getPoint(57)[1] - facePoints.getPoint(104)[1]) * 0.98f + facePoints.getPoint(104)[1]
        };
        // Same rule around pivot 105, but the 1.274 factor falls on the fifth point, landmark 61.
        float[] rightLidPoints = new float[]{
                (facePoints.getPoint(58)[0] - facePoints.getPoint(105)[0]) * 0.98f + facePoints.getPoint(105)[0],
                (facePoints.getPoint(58)[1] - facePoints.getPoint(105)[1]) * 0.98f + facePoints.getPoint(105)[1],
                (facePoints.getPoint(59)[0] - facePoints.getPoint(105)[0]) * 0.98f + facePoints.getPoint(105)[0],
                (facePoints.getPoint(59)[1] - facePoints.getPoint(105)[1]) * 0.98f + facePoints.getPoint(105)[1],
                (facePoints.getPoint(75)[0] - facePoints.getPoint(105)[0]) * 0.98f + facePoints.getPoint(105)[0],
                (facePoints.getPoint(75)[1] - facePoints.getPoint(105)[1]) * 0.98f + facePoints.getPoint(105)[1],
                (facePoints.getPoint(60)[0] - facePoints.getPoint(105)[0]) * 0.98f + facePoints.getPoint(105)[0],
                (facePoints.getPoint(60)[1] - facePoints.getPoint(105)[1]) * 0.98f + facePoints.getPoint(105)[1],
                (facePoints.getPoint(61)[0] - facePoints.getPoint(105)[0]) * 0.98f * 1.3f + facePoints.getPoint(105)[0],
                (facePoints.getPoint(61)[1] - facePoints.getPoint(105)[1]) * 0.98f * 1.3f + facePoints.getPoint(105)[1],
                (facePoints.getPoint(62)[0] - facePoints.getPoint(105)[0]) * 0.98f + facePoints.getPoint(105)[0],
                (facePoints.getPoint(62)[1] - facePoints.getPoint(105)[1]) * 0.98f + facePoints.getPoint(105)[1],
                (facePoints.getPoint(76)[0] - facePoints.getPoint(105)[0]) * 0.98f + facePoints.getPoint(105)[0],
                (facePoints.getPoint(76)[1] - facePoints.getPoint(105)[1]) * 0.98f + facePoints.getPoint(105)[1],
                (facePoints.getPoint(63)[0] - facePoints.getPoint(105)[0]) * 0.98f + facePoints.getPoint(105)[0],
                (facePoints.getPoint(63)[1] - facePoints.getPoint(105)[1]) * 0.98f + facePoints.getPoint(105)[1]
        };

        // Each 8-point contour is smoothed before setLidPoints picks its points 0, 4 and 8.
        setLidPoints(MathUtil.smoothContour(leftLidPoints),
                MathUtil.smoothContour(rightLidPoints));
        // Geometry is only marked stale here; the GL-side vertices are rebuilt at the next draw.
        // It is marked after the new points are in place, so a draw meanwhile can't mark it
        // computed from the old ones.
        pathsComputed = false;


    }

    @Override
    public void adjustRatio(float ratio) {
        // The ratio becomes the lid pass's blend weight directly, with no rescaling.
        setMixCoef(ratio);
    }
}
