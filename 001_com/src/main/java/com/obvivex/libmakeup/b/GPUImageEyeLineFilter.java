/*
 * Renders an overlay in two passes on top of a frame texture. First it draws a full-frame quad
 * using the texture passed to draw and fixed uniforms. Then it alpha-blends two 40-triangle
 * meshes, textured from a generated bitmap, over that quad. Each mesh pairs fixed texture
 * coordinates on the unit square (an outer frame plus a 16-point inner ring) with vertex positions
 * built from 10 shape points and 16 landmark points. updateFacePoints derives the landmark points
 * and clears a flag, so the next draw rebuilds the positions through computeBasePoints;
 * setShapeArrays and setLandmarkPoints must both have run before that draw. The bitmap reaches GL
 * through a queued TextureLoader that shares an AtomicInteger texture id, which draw checks and
 * onDestroy frees.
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
import com.obvivex.libmakeup.p098d.EyelinesRes;
import com.obvivex.libmakeup.adapter2.ThemeProvider;
import com.obvivex.libmakeup.p100f.PointsUpdateUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Both interfaces are served by forwarding: updateFacePoints rebuilds the landmark points, and
 * adjustRatio does nothing but call setMixCoef.
 */
public class GPUImageEyeLineFilter extends GPUImageBeautyFilter implements FacePointsUpdate, FilterRatioAdjuster {
    /**
     * Inner ring of mesh B's texture coordinates, 16 points in order around a closed loop. Each
     * point mirrors one of maskPointK to maskPointZ left to right, walked backwards from S. For
     * example, ringPointA x 0.29888886 = 1 - maskPointS x 0.70111114, and both share y 0.47833332;
     * likewise ringPointI pairs with maskPointK (1 - 0.31777778 = 0.68222225).
     */
    float[] ringPointA = new float[]{0.29888886f, 0.47833332f};
    float[] ringPointB = new float[]{0.33085418f, 0.43413544f};
    float[] ringPointC = new float[]{0.38444442f, 0.38666666f};
    float[] ringPointD = new float[]{0.4368403f, 0.36f};
    float[] ringPointE = new float[]{0.4911111f, 0.350f};
    float[] ringPointF = new float[]{0.54322225f, 0.36139584f};
    float[] ringPointG = new float[]{0.59333336f, 0.395f};
    float[] ringPointH = new float[]{0.64852774f, 0.43413544f};
    float[] ringPointI = new float[]{0.68222225f, 0.47833332f};
    float[] ringPointJ = new float[]{0.64852774f, 0.523364540f};
    float[] ringPointK = new float[]{0.59333336f, 0.56333333f};
    float[] ringPointL = new float[]{0.54322225f, 0.58943750f};
    float[] ringPointM = new float[]{0.4911111f, 0.60166670f};
    float[] ringPointN = new float[]{0.4368403f, 0.58943750f};
    float[] ringPointO = new float[]{0.38444442f, 0.56333333f};
    float[] ringPointP = new float[]{0.33085418f, 0.523364540f};
    //每3个点构成一个三角形
    float[] basePointsA = new float[20 * 6 * 2];
    /**
     * Vertex positions for mesh A: 240 floats = 40 triangles × 3 vertices × 2 coordinates, one
     * vertex per texCoordsA vertex at the same index. computeBasePoints fills it through
     * mapToClip, and draw reads it every frame.
     */
    float[] positionsA = new float[20 * 6 * 2];
    /**
     * basePointsB and positionsB hold the same 240-float layout for mesh B, which pairs with
     * texCoordsB.
     */
    float[] basePointsB = new float[20 * 6 * 2];
    float[] positionsB = new float[20 * 6 * 2];
    /**
     * zeroPoint and maskPointB to maskPointJ lie on the border of the unit square. They are the
     * four corners (0,0), (1,0), (0,1) and (1,1), plus points at x = 0.25, 0.5 and 0.75 on both
     * the y = 0 and y = 1 edges. Both texture tables use them as the outer frame of their mesh.
     */
    float[] zeroPoint = new float[]{0, 0};
    float[] maskPointB = new float[]{1, 0};
    float[] maskPointC = new float[]{0.75f, 0};
    float[] maskPointD = new float[]{0.5f, 0};
    float[] maskPointE = new float[]{0.25f, 0};
    float[] maskPointF = new float[]{0.f, 1};
    float[] maskPointG = new float[]{1, 1};
    float[] maskPointH = new float[]{0.75f, 1};
    float[] maskPointI = new float[]{0.5f, 1};
    float[] maskPointJ = new float[]{0.25f, 1};

    //小圆圈
    float[] maskPointK = new float[]{0.31777778f, 0.47833332f};
    /**
     * maskPointK (just above) to maskPointZ form the 16-point inner ring of texCoordsA, in order
     * around the loop. K at x 0.318 and S at x 0.701 are the two ends that share y 0.47833332.
     */
    float[] maskPointL = new float[]{0.35147223f, 0.43413544f};
    float[] maskPointM = new float[]{0.40666667f, 0.395f};
    float[] maskPointN = new float[]{0.45677775f, 0.36139584f};
    float[] maskPointO = new float[]{0.5088889f, 0.350f};
    float[] maskPointP = new float[]{0.5631597f, 0.36f};
    float[] maskPointQ = new float[]{0.6155556f, 0.38666666f};
    float[] maskPointR = new float[]{0.6691458f, 0.43413544f};
    float[] maskPointS = new float[]{0.70111114f, 0.47833332f};
    float[] maskPointT = new float[]{0.6691458f, 0.52336454f};
    float[] maskPointU = new float[]{0.6155556f, 0.56333333f};
    float[] maskPointV = new float[]{0.5631597f, 0.58943750f};
    float[] maskPointW = new float[]{0.5088889f, 0.60166670f};
    float[] maskPointX = new float[]{0.45677775f, 0.58943750f};
    float[] maskPointY = new float[]{0.40666667f, 0.56333333f};
    float[] maskPointZ = new float[]{0.35147223f, 0.52336454f};

    /**
     * Texture coordinates for mesh A, 40 triangles. The first 26 fill the band between the outer
     * frame and the K–Z ring, and the last 14 fan across the inside of the ring. Each vertex lines
     * up index for index with basePointsA, so zeroPoint pairs with shapeArray4, maskPointK with
     * eyeLandmark0 and maskPointF with shapeArray8. This field reads the maskPoint fields, so it
     * must stay declared below them: field initializers run in textual order, and an earlier place
     * would hit null.
     */
    float[] texCoordsA = new float[]{//小圆圈
            zeroPoint[0], zeroPoint[1], maskPointK[0], maskPointK[1], maskPointF[0], maskPointF[1],
            zeroPoint[0], zeroPoint[1], maskPointK[0], maskPointK[1], maskPointL[0], maskPointL[1],
            zeroPoint[0], zeroPoint[1], maskPointL[0], maskPointL[1], maskPointE[0], maskPointE[1],
            maskPointL[0], maskPointL[1], maskPointM[0], maskPointM[1], maskPointE[0], maskPointE[1],
            maskPointE[0], maskPointE[1], maskPointM[0], maskPointM[1], maskPointN[0], maskPointN[1],
            maskPointE[0], maskPointE[1], maskPointD[0], maskPointD[1], maskPointN[0], maskPointN[1],
            maskPointN[0], maskPointN[1], maskPointO[0], maskPointO[1], maskPointD[0], maskPointD[1],
            maskPointO[0], maskPointO[1], maskPointP[0], maskPointP[1], maskPointD[0], maskPointD[1],
            maskPointD[0], maskPointD[1], maskPointP[0], maskPointP[1], maskPointC[0], maskPointC[1],
            maskPointP[0], maskPointP[1], maskPointQ[0], maskPointQ[1], maskPointC[0], maskPointC[1],
            maskPointQ[0], maskPointQ[1], maskPointR[0], maskPointR[1], maskPointC[0], maskPointC[1],
            maskPointC[0], maskPointC[1], maskPointR[0], maskPointR[1], maskPointB[0], maskPointB[1],
            maskPointR[0], maskPointR[1], maskPointS[0], maskPointS[1], maskPointB[0], maskPointB[1],
            maskPointB[0], maskPointB[1], maskPointS[0], maskPointS[1], maskPointG[0], maskPointG[1],
            maskPointS[0], maskPointS[1], maskPointG[0], maskPointG[1], maskPointT[0], maskPointT[1],
            maskPointT[0], maskPointT[1], maskPointG[0], maskPointG[1], maskPointH[0], maskPointH[1],
            maskPointT[0], maskPointT[1], maskPointH[0], maskPointH[1], maskPointU[0], maskPointU[1],
            maskPointU[0], maskPointU[1], maskPointH[0], maskPointH[1], maskPointV[0], maskPointV[1],
            maskPointV[0], maskPointV[1], maskPointH[0], maskPointH[1], maskPointI[0], maskPointI[1],
            maskPointI[0], maskPointI[1], maskPointV[0], maskPointV[1], maskPointW[0], maskPointW[1],
            maskPointW[0], maskPointW[1], maskPointI[0], maskPointI[1], maskPointX[0], maskPointX[1],
            maskPointX[0], maskPointX[1], maskPointI[0], maskPointI[1], maskPointJ[0], maskPointJ[1],
            maskPointJ[0], maskPointJ[1], maskPointY[0], maskPointY[1], maskPointX[0], maskPointX[1],
            maskPointJ[0], maskPointJ[1], maskPointY[0], maskPointY[1], maskPointZ[0], maskPointZ[1],
            maskPointF[0], maskPointF[1], maskPointJ[0], maskPointJ[1], maskPointZ[0], maskPointZ[1],
            maskPointF[0], maskPointF[1], maskPointZ[0], maskPointZ[1], maskPointK[0], maskPointK[1],
            maskPointK[0], maskPointK[1], maskPointZ[0], maskPointZ[1], maskPointL[0], maskPointL[1],
            maskPointL[0], maskPointL[1], maskPointZ[0], maskPointZ[1], maskPointY[0], maskPointY[1],
            maskPointL[0], maskPointL[1], maskPointY[0], maskPointY[1], maskPointM[0], maskPointM[1],
            maskPointM[0], maskPointM[1], maskPointY[0], maskPointY[1], maskPointX[0], maskPointX[1],
            maskPointM[0], maskPointM[1], maskPointX[0], maskPointX[1], maskPointN[0], maskPointN[1],
            maskPointN[0], maskPointN[1], maskPointX[0], maskPointX[1], maskPointW[0], maskPointW[1],
            maskPointN[0], maskPointN[1], maskPointW[0], maskPointW[1], maskPointO[0], maskPointO[1],
            maskPointO[0], maskPointO[1], maskPointW[0], maskPointW[1], maskPointV[0], maskPointV[1],
            maskPointO[0], maskPointO[1], maskPointV[0], maskPointV[1], maskPointP[0], maskPointP[1],
            maskPointP[0], maskPointP[1], maskPointV[0], maskPointV[1], maskPointU[0], maskPointU[1],
            maskPointP[0], maskPointP[1], maskPointU[0], maskPointU[1], maskPointQ[0], maskPointQ[1],
            maskPointQ[0], maskPointQ[1], maskPointU[0], maskPointU[1], maskPointT[0], maskPointT[1],
            maskPointQ[0], maskPointQ[1], maskPointT[0], maskPointT[1], maskPointR[0], maskPointR[1],
            maskPointR[0], maskPointR[1], maskPointT[0], maskPointT[1], maskPointS[0], maskPointS[1],
    };
    /**
     * Texture coordinates for mesh B, with the same 40-triangle layout as texCoordsA but the
     * ringPoint loop as its inner ring. It is assigned in the constructor and then rewritten by
     * MathUtil.flipCoordinates.
     */
    float[] texCoordsB;

    /**
     * Kept only so copyFilter can construct a new filter with the same second constructor
     * argument.
     */
    private String resourcePath;
    public Context context;
    /**
     * Set in onInit from the mixCOEF uniform and read by applyMixCoef and draw. colorLocation
     * below is the colorRGBTexture uniform, which is written as one vec4 with glUniform4fv.
     */
    private int mixCoefLocation;
    public int colorLocation;

    /**
     * Hands the base class a fixed vertex shader, which passes position through with w forced to 1
     * and forwards the texture coordinate's xy, together with texturePath. No GL call happens
     * here; the uniform locations and the texture come later, in onInit and draw.
     */
    public GPUImageEyeLineFilter(String texturePath, Context context) {
        super("" +
                "attribute vec4 position;" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " varying vec2 textureCoordinate;\n" +
                " void main()\n" +
                "{" +
                "    gl_Position = vec4(position.xyz, 1.0);" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", texturePath);
        // Row for row this matches basePointsB. zeroPoint pairs with shapeArray3, ringPointA with
        // eyeLandmark16 and maskPointF with shapeArray2, continuing through ringPointP with
        // eyeLandmark31.
        texCoordsB = new float[]{//小圆柱
                zeroPoint[0], zeroPoint[1], ringPointA[0], ringPointA[1], maskPointF[0], maskPointF[1],
                zeroPoint[0], zeroPoint[1], ringPointA[0], ringPointA[1], ringPointB[0], ringPointB[1],
                zeroPoint[0], zeroPoint[1], ringPointB[0], ringPointB[1], maskPointE[0], maskPointE[1],
                ringPointB[0], ringPointB[1], ringPointC[0], ringPointC[1], maskPointE[0], maskPointE[1],
                maskPointE[0], maskPointE[1], ringPointC[0], ringPointC[1], ringPointD[0], ringPointD[1],
                maskPointE[0], maskPointE[1], maskPointD[0], maskPointD[1], ringPointD[0], ringPointD[1],
                ringPointD[0], ringPointD[1], ringPointE[0], ringPointE[1], maskPointD[0], maskPointD[1],
                ringPointE[0], ringPointE[1], ringPointF[0], ringPointF[1], maskPointD[0], maskPointD[1],
                maskPointD[0], maskPointD[1], ringPointF[0], ringPointF[1], maskPointC[0], maskPointC[1],
                ringPointF[0], ringPointF[1], ringPointG[0], ringPointG[1], maskPointC[0], maskPointC[1],
                ringPointG[0], ringPointG[1], ringPointH[0], ringPointH[1], maskPointC[0], maskPointC[1],
                maskPointC[0], maskPointC[1], ringPointH[0], ringPointH[1], maskPointB[0], maskPointB[1],
                ringPointH[0], ringPointH[1], ringPointI[0], ringPointI[1], maskPointB[0], maskPointB[1],
                maskPointB[0], maskPointB[1], ringPointI[0], ringPointI[1], maskPointG[0], maskPointG[1],
                ringPointI[0], ringPointI[1], maskPointG[0], maskPointG[1], ringPointJ[0], ringPointJ[1],
                ringPointJ[0], ringPointJ[1], maskPointG[0], maskPointG[1], maskPointH[0], maskPointH[1],
                ringPointJ[0], ringPointJ[1], maskPointH[0], maskPointH[1], ringPointK[0], ringPointK[1],
                ringPointK[0], ringPointK[1], maskPointH[0], maskPointH[1], ringPointL[0], ringPointL[1],
                ringPointL[0], ringPointL[1], maskPointH[0], maskPointH[1], maskPointI[0], maskPointI[1],
                maskPointI[0], maskPointI[1], ringPointL[0], ringPointL[1], ringPointM[0], ringPointM[1],
                ringPointM[0], ringPointM[1], maskPointI[0], maskPointI[1], ringPointN[0], ringPointN[1],
                ringPointN[0], ringPointN[1], maskPointI[0], maskPointI[1], maskPointJ[0], maskPointJ[1],
                maskPointJ[0], maskPointJ[1], ringPointO[0], ringPointO[1], ringPointN[0], ringPointN[1],
                maskPointJ[0], maskPointJ[1], ringPointO[0], ringPointO[1], ringPointP[0], ringPointP[1],
                maskPointF[0], maskPointF[1], maskPointJ[0], maskPointJ[1], ringPointP[0], ringPointP[1],
                maskPointF[0], maskPointF[1], ringPointP[0], ringPointP[1], ringPointA[0], ringPointA[1],
                ringPointA[0], ringPointA[1], ringPointP[0], ringPointP[1], ringPointB[0], ringPointB[1],
                ringPointB[0], ringPointB[1], ringPointP[0], ringPointP[1], ringPointO[0], ringPointO[1],
                ringPointB[0], ringPointB[1], ringPointO[0], ringPointO[1], ringPointC[0], ringPointC[1],
                ringPointC[0], ringPointC[1], ringPointO[0], ringPointO[1], ringPointN[0], ringPointN[1],
                ringPointC[0], ringPointC[1], ringPointN[0], ringPointN[1], ringPointD[0], ringPointD[1],
                ringPointD[0], ringPointD[1], ringPointN[0], ringPointN[1], ringPointM[0], ringPointM[1],
                ringPointD[0], ringPointD[1], ringPointM[0], ringPointM[1], ringPointE[0], ringPointE[1],
                ringPointE[0], ringPointE[1], ringPointM[0], ringPointM[1], ringPointL[0], ringPointL[1],
                ringPointE[0], ringPointE[1], ringPointL[0], ringPointL[1], ringPointF[0], ringPointF[1],
                ringPointF[0], ringPointF[1], ringPointL[0], ringPointL[1], ringPointK[0], ringPointK[1],
                ringPointF[0], ringPointF[1], ringPointK[0], ringPointK[1], ringPointG[0], ringPointG[1],
                ringPointG[0], ringPointG[1], ringPointK[0], ringPointK[1], ringPointJ[0], ringPointJ[1],
                ringPointG[0], ringPointG[1], ringPointJ[0], ringPointJ[1], ringPointH[0], ringPointH[1],
                ringPointH[0], ringPointH[1], ringPointJ[0], ringPointJ[1], ringPointI[0], ringPointI[1],
        };
        this.resourcePath = texturePath;
        this.context = context;
        // Source and target are the same array, so texCoordsB is rewritten in place. texCoordsA
        // never goes through this call.
        MathUtil.flipCoordinates(texCoordsB, texCoordsB);

    }

    @Override
    public void onInit() {
        super.onInit();
        // The three lookups must come before applyMixCoef and applyOriginFlag, because those pass
        // the location as it stands at call time, and until this point the int fields hold 0.
        // updateColorUniform reads colorLocation only when its queued runnable runs.
        mixCoefLocation = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
        colorLocation = GLES20.glGetUniformLocation(getProgram(), "colorRGBTexture");
        originLocation = GLES20.glGetUniformLocation(getProgram(), "isOrigin");
        updateColorUniform();
        applyMixCoef();
        applyOriginFlag();
        // Queues the first texture load; the bitmap is generated and uploaded only when a later
        // draw runs its pending tasks.
        setBitmapGenerator(initBitmapGenerator());
    }


    /**
     * GL texture name of the overlay bitmap, or -1 while none exists. The same AtomicInteger
     * object is handed to every TextureLoader. draw paints only when the value differs from -1,
     * and onDestroy deletes the texture and resets it.
     */
    private AtomicInteger textureId = new AtomicInteger(-1);

    /**
     * True once computeBasePoints has run for the current landmarks; draw sets it and
     * updateFacePoints clears it. It starts false, so the first draw always builds the meshes.
     * That build throws NullPointerException unless setShapeArrays and setLandmarkPoints ran
     * first.
     */
    private boolean needsBasePoints = false;

    /**
     * positionHandle is bound as the backdrop quad's texture on unit 0. mNormalBuffer and
     * mGLTexBuffer supply that quad's 4 positions and 4 texture coordinates as 2-float pairs read
     * from index 0. Both meshes sample the overlay texture on unit 2 instead.
     */
    @Override
    public void draw(int positionHandle, FloatBuffer mNormalBuffer, FloatBuffer mGLTexBuffer) {
        //顶点数据在第一次绘制时计算
        if (!needsBasePoints) {
            // Setting the flag before the build means the meshes are rebuilt once per landmark
            // change, not on every frame.
            needsBasePoints = true;
            computeBasePoints();
        }

        GLES20.glUseProgram(mGLProgId);
        // Pending tasks run after the program is bound, so the queued uniform writes land on this
        // program. They also run before the textureId check, so a queued TextureLoader can supply
        // the texture within this same call.
        runPendingOnDrawTasks();

        // Until a texture exists, nothing is drawn at all, not even the backdrop quad.
        if (textureId.get() != -1) {
            // These error checks only log the code in hex (1281 prints as 0x501); drawing
            // continues either way.
            int len = GLES20.glGetError();
            if (len != 0) {
                Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(len));
            }
            if (mIsInitialized) {

                //画面幕布 start
                GLES20.glDisable(GLES20.GL_DEPTH_TEST);
                // Backdrop uniforms are mixCOEF 1, isOrigin 1 and color (0, 0, 0, 1). The mesh
                // pass below overwrites all three, so each frame starts from these values.
                GLES20.glUniform1f(mixCoefLocation, 1.0f);
                GLES20.glUniform1f(originLocation, 1.0f);//原图设为1
                GLES20.glUniform4fv(colorLocation, 1, new float[]{0, 0, 0, 1}, 0);//颜色设为黑色

                // A handle of -1 skips the bind, leaving unit 0 with whatever texture it already
                // holds.
                if (positionHandle != -1) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, positionHandle);
                    GLES20.glUniform1i(mGLUniformTexture, 0);
                }
                int len2 = GLES20.glGetError();
                if (len2 != 0) {
                    Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(len2));
                }
                // glVertexAttribPointer reads from the buffer's current position, so both buffers
                // are rewound first. A caller that left a buffer elsewhere would otherwise shift
                // the quad's vertices.
                mNormalBuffer.position(0);
                GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, mNormalBuffer);
                GLES20.glEnableVertexAttribArray(mGLAttribPosition);
                mGLTexBuffer.position(0);
                GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2,
                        GLES20.GL_FLOAT, false, 0, mGLTexBuffer);
                GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
                int len3 = GLES20.glGetError();
                if (len3 != 0) {
                    Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(len3));
                }
                // 4 vertices as a triangle strip make 2 triangles covering the quad given by
                // mNormalBuffer.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

                // Both attributes are disabled so the mesh pass can point them at its own buffers.
                GLES20.glDisableVertexAttribArray(mGLAttribPosition);
                GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

                //画面幕布 end

                //正式妆容
                GLES20.glEnable(GLES20.GL_BLEND);
                // Premultiplied-alpha blending gives result = src + dst × (1 − srcAlpha). Where
                // the overlay's alpha and color are 0, the backdrop shows through unchanged. Depth
                // testing is off, so later triangles simply blend over earlier ones.
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

                // Mesh-pass uniforms are re-sent every frame: the current mixCoef, isOrigin 0 and
                // the color array. setMixCoef and setColor therefore take effect at the next draw
                // even apart from their queued updates.
                GLES20.glUniform1f(mixCoefLocation, mixCoef);
                GLES20.glUniform1f(originLocation, 0f);
                GLES20.glUniform4fv(colorLocation, 1, color, 0);

                // squareVertices is a per-frame copy of positionsA, so the optional flip never
                // alters the stored positions. The loop runs to texCoordsA.length while the array
                // is sized by positionsA.length. Both are 240, and they must stay equal, or the
                // copy throws or leaves zero-filled vertices.
                float[] squareVertices = new float[positionsA.length];
                // mGLTexBuffer.get(1) is the y of the quad's first texture coordinate. If it is
                // positive, the positions are used as they are. If it is 0 or negative, every odd
                // index (a vertex's y) is negated, so (0.2, 0.5) becomes (0.2, -0.5), mirroring
                // the mesh top to bottom.
                if (mGLTexBuffer.get(1) > 0) {
                    for (int i = 0; i < texCoordsA.length; i++) {
                        squareVertices[i] = positionsA[i];
                    }
                } else {
                    for (int i = 0; i < texCoordsA.length; i++) {
                        if (i % 2 == 1) {
                            squareVertices[i] = -positionsA[i];
                        } else {
                            squareVertices[i] = positionsA[i];
                        }
                    }
                }
                // Mesh B gets the same per-frame copy and the same optional vertical mirror,
                // decided by the same texture-coordinate test.
                float[] squareVertices1 = new float[positionsB.length];
                if (mGLTexBuffer.get(1) > 0) {
                    for (int i = 0; i < texCoordsB.length; i++) {
                        squareVertices1[i] = positionsB[i];
                    }
                } else {
                    for (int i = 0; i < texCoordsB.length; i++) {
                        if (i % 2 == 1) {
                            squareVertices1[i] = -positionsB[i];
                        } else {
                            squareVertices1[i] = positionsB[i];
                        }
                    }
                }

                // The overlay texture is bound on unit 2 and the sampler uniform is switched to
                // unit 2, so the meshes no longer sample the backdrop texture left on unit 0.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + 2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId.get());
                GLES20.glUniform1i(mGLUniformTexture, 2);

                // A direct buffer in native byte order is what glVertexAttribPointer needs for
                // client-side arrays. It holds 240 floats × 4 bytes = 960 bytes and is allocated
                // anew on each frame.
                FloatBuffer GLVertexBuffer = ByteBuffer
                        .allocateDirect(squareVertices.length * 4)
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer();
                // put leaves the position at the end of the data, so position(0) rewinds it before
                // GL reads.
                GLVertexBuffer.put(squareVertices).position(0);
                GLES20.glVertexAttribPointer(mGLAttribPosition, 2,
                        GLES20.GL_FLOAT, false, 0, GLVertexBuffer);
                GLES20.glEnableVertexAttribArray(mGLAttribPosition);

                // Texture coordinates come from the fixed texCoordsA table; only the positions
                // follow the landmarks.
                FloatBuffer GLTextureBuffer = ByteBuffer
                        .allocateDirect(texCoordsA.length * 4)
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer();
                GLTextureBuffer.put(texCoordsA).position(0);
                GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2,
                        GLES20.GL_FLOAT, false, 0, GLTextureBuffer);
                GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

                // 240 / 2 = 120 vertices, drawn as 40 separate triangles.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, squareVertices.length / 2);


                // Mesh B is drawn second under the same blend state, so wherever the two meshes
                // overlap, B is blended over A.
                FloatBuffer GLVertexBuffer2 = ByteBuffer
                        .allocateDirect(squareVertices1.length * 4)
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer();
                GLVertexBuffer2.put(squareVertices1).position(0);
                GLES20.glVertexAttribPointer(mGLAttribPosition, 2,
                        GLES20.GL_FLOAT, false, 0, GLVertexBuffer2);
                GLES20.glEnableVertexAttribArray(mGLAttribPosition);

                FloatBuffer GLTextureBuffer2 = ByteBuffer
                        .allocateDirect(texCoordsB.length * 4)
                        .order(ByteOrder.nativeOrder())
                        .asFloatBuffer();
                GLTextureBuffer2.put(texCoordsB).position(0);
                GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2,
                        GLES20.GL_FLOAT, false, 0, GLTextureBuffer2);
                GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

                // Again 120 vertices, 40 triangles.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, squareVertices1.length / 2);

                //正式妆容 end

                GLES20.glDisableVertexAttribArray(mGLAttribPosition);
                // Restores the state changed above: both attributes off, blending off and depth
                // test back on. The final unbind clears unit 2, since glActiveTexture still points
                // there.
                GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
                GLES20.glDisable(GLES20.GL_BLEND);
                GLES20.glEnable(GLES20.GL_DEPTH_TEST);

                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            }
        }
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
    }


    /**
     * RGBA written to colorRGBTexture during the mesh pass. setColor stores the caller's array
     * itself, so later changes to that array show in the next frame. copyFilter hands this same
     * array to the copy.
     */
    public float[] color = new float[]{0.9f, 0.1f, 0.2f, 1.0f};
    /**
     * mixCOEF for the mesh pass, 0.5 until setMixCoef or adjustRatio changes it; the backdrop pass
     * always uses 1.
     */
    private float mixCoef = 0.5f;

    /**
     * applyOriginFlag sends this value to isOrigin once, in onInit. After that, draw sets isOrigin
     * itself on each pass.
     */
    private float originValue = 1.0f; //1 => true
    private int originLocation;

    /**
     * The upload is queued with runOnDraw because GL calls have to run where the context is
     * current. The runnable reads colorLocation and color when it runs, so the latest values are
     * the ones sent.
     */
    private void updateColorUniform() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform4fv(colorLocation, 1, color, 0);
            }
        });
    }

    private void applyOriginFlag() {
        setFloat(originLocation, originValue);
    }

    private void applyMixCoef() {
        setFloat(mixCoefLocation, mixCoef);
    }

    /**
     * Ten of these points border mesh A (indices 0, 1 and 4 to 11) and the other ten border mesh B
     * (2, 3 and 12 to 19), each used in one mesh only. Each array is read only at [0] and [1], so
     * it needs at least two floats.
     */
    private float[] shapeArray0;
    private float[] shapeArray1;
    private float[] shapeArray2;
    private float[] shapeArray3;
    private float[] shapeArray4;
    private float[] shapeArray5;
    private float[] shapeArray6;
    private float[] shapeArray7;
    private float[] shapeArray8;
    private float[] shapeArray9;
    private float[] shapeArray10;
    private float[] shapeArray11;
    private float[] shapeArray12;
    private float[] shapeArray13;
    private float[] shapeArray14;
    private float[] shapeArray15;
    private float[] shapeArray16;
    private float[] shapeArray17;
    private float[] shapeArray18;
    private float[] shapeArray19;

    /**
     * Stores the 20 references as given. A null or too-short array fails only later, when
     * computeBasePoints builds the meshes. This call does not clear needsBasePoints, so new shape
     * points reach the meshes only at the next rebuild.
     */
    public void setShapeArrays(float[] shapeArray0,
                               float[] shapeArray1,
                               float[] shapeArray2,
                               float[] shapeArray3,
                               float[] shapeArray4,
                               float[] shapeArray5,
                               float[] shapeArray6,
                               float[] shapeArray7,
                               float[] shapeArray8,
                               float[] shapeArray9,
                               float[] shapeArray10,
                               float[] shapeArray11,
                               float[] shapeArray12,
                               float[] shapeArray13,
                               float[] shapeArray14,
                               float[] shapeArray15,
                               float[] shapeArray16,
                               float[] shapeArray17,
                               float[] shapeArray18,
                               float[] shapeArray19) {
        this.shapeArray0 = shapeArray0;
        this.shapeArray1 = shapeArray1;
        this.shapeArray2 = shapeArray2;
        this.shapeArray3 = shapeArray3;
        this.shapeArray4 = shapeArray4;
        this.shapeArray5 = shapeArray5;
        this.shapeArray6 = shapeArray6;
        this.shapeArray7 = shapeArray7;
        this.shapeArray8 = shapeArray8;
        this.shapeArray9 = shapeArray9;
        this.shapeArray10 = shapeArray10;
        this.shapeArray11 = shapeArray11;
        this.shapeArray12 = shapeArray12;
        this.shapeArray13 = shapeArray13;
        this.shapeArray14 = shapeArray14;
        this.shapeArray15 = shapeArray15;
        this.shapeArray16 = shapeArray16;
        this.shapeArray17 = shapeArray17;
        this.shapeArray18 = shapeArray18;
        this.shapeArray19 = shapeArray19;

    }

    /**
     * Kept so copyFilter can replay them through setLandmarkPoints.
     */
    private float[] landmarkFloatsA;
    private float[] landmarkFloatsB;

    /**
     * Splits each input into 16 two-float points: landmarkFloatsA[2k] and [2k+1] become
     * eyeLandmark k, and landmarkFloatsB[2k] and [2k+1] become eyeLandmark 16+k. For example, B[6]
     * and B[7] become eyeLandmark19. Each input needs at least 32 floats, or
     * ArrayIndexOutOfBoundsException is thrown after the earlier points were already replaced.
     * Each pair is a new array, so later edits to the inputs do not move the pairs.
     */
    public void setLandmarkPoints(float[] landmarkFloatsA, float[] landmarkFloatsB) {
        this.landmarkFloatsA = landmarkFloatsA;
        this.landmarkFloatsB = landmarkFloatsB;

        eyeLandmark0 = new float[]{landmarkFloatsA[0], landmarkFloatsA[1]};
        eyeLandmark1 = new float[]{landmarkFloatsA[2], landmarkFloatsA[3]};
        eyeLandmark2 = new float[]{landmarkFloatsA[4], landmarkFloatsA[5]};
        eyeLandmark3 = new float[]{landmarkFloatsA[6], landmarkFloatsA[7]};
        eyeLandmark4 = new float[]{landmarkFloatsA[8], landmarkFloatsA[9]};
        eyeLandmark5 = new float[]{landmarkFloatsA[10], landmarkFloatsA[11]};
        eyeLandmark6 = new float[]{landmarkFloatsA[12], landmarkFloatsA[13]};
        eyeLandmark7 = new float[]{landmarkFloatsA[14], landmarkFloatsA[15]};
        eyeLandmark8 = new float[]{landmarkFloatsA[16], landmarkFloatsA[17]};
        eyeLandmark9 = new float[]{landmarkFloatsA[18], landmarkFloatsA[19]};
        eyeLandmark10 = new float[]{landmarkFloatsA[20], landmarkFloatsA[21]};
        eyeLandmark11 = new float[]{landmarkFloatsA[22], landmarkFloatsA[23]};
        eyeLandmark12 = new float[]{landmarkFloatsA[24], landmarkFloatsA[25]};
        eyeLandmark13 = new float[]{landmarkFloatsA[26], landmarkFloatsA[27]};
        eyeLandmark14 = new float[]{landmarkFloatsA[28], landmarkFloatsA[29]};
        eyeLandmark15 = new float[]{landmarkFloatsA[30], landmarkFloatsA[31]};

        eyeLandmark16 = new float[]{landmarkFloatsB[0], landmarkFloatsB[1]};
        eyeLandmark17 = new float[]{landmarkFloatsB[2], landmarkFloatsB[3]};
        eyeLandmark18 = new float[]{landmarkFloatsB[4], landmarkFloatsB[5]};
        eyeLandmark19 = new float[]{landmarkFloatsB[6], landmarkFloatsB[7]};
        eyeLandmark20 = new float[]{landmarkFloatsB[8], landmarkFloatsB[9]};
        eyeLandmark21 = new float[]{landmarkFloatsB[10], landmarkFloatsB[11]};
        eyeLandmark22 = new float[]{landmarkFloatsB[12], landmarkFloatsB[13]};
        eyeLandmark23 = new float[]{landmarkFloatsB[14], landmarkFloatsB[15]};
        eyeLandmark24 = new float[]{landmarkFloatsB[16], landmarkFloatsB[17]};
        eyeLandmark25 = new float[]{landmarkFloatsB[18], landmarkFloatsB[19]};
        eyeLandmark26 = new float[]{landmarkFloatsB[20], landmarkFloatsB[21]};
        eyeLandmark27 = new float[]{landmarkFloatsB[22], landmarkFloatsB[23]};
        eyeLandmark28 = new float[]{landmarkFloatsB[24], landmarkFloatsB[25]};
        eyeLandmark29 = new float[]{landmarkFloatsB[26], landmarkFloatsB[27]};
        eyeLandmark30 = new float[]{landmarkFloatsB[28], landmarkFloatsB[29]};
        eyeLandmark31 = new float[]{landmarkFloatsB[30], landmarkFloatsB[31]};
    }

    /**
     * eyeLandmark0 to 15 form mesh A's inner ring and eyeLandmark16 to 31 form mesh B's. They are
     * in the same order as the maskPointK–Z and ringPointA–P texture rings they pair with.
     */
    float[] eyeLandmark0;
    float[] eyeLandmark1;
    float[] eyeLandmark2;
    float[] eyeLandmark3;
    float[] eyeLandmark4;
    float[] eyeLandmark5;
    float[] eyeLandmark6;
    float[] eyeLandmark7;
    float[] eyeLandmark8;
    float[] eyeLandmark9;
    float[] eyeLandmark10;
    float[] eyeLandmark11;
    float[] eyeLandmark12;
    float[] eyeLandmark13;
    float[] eyeLandmark14;
    float[] eyeLandmark15;
    float[] eyeLandmark16;
    float[] eyeLandmark17;
    float[] eyeLandmark18;
    float[] eyeLandmark19;
    float[] eyeLandmark20;
    float[] eyeLandmark21;
    float[] eyeLandmark22;
    float[] eyeLandmark23;
    float[] eyeLandmark24;
    float[] eyeLandmark25;
    float[] eyeLandmark26;
    float[] eyeLandmark27;
    float[] eyeLandmark28;
    float[] eyeLandmark29;
    float[] eyeLandmark30;
    float[] eyeLandmark31;

    /**
     * Stores the value and queues it through setFloat; draw also re-sends mixCoef each frame. No
     * range is enforced here.
     */
    public void setMixCoef(float ratio) {
        mixCoef = ratio;
        applyMixCoef();
    }

    /**
     * The array needs at least 4 floats, because glUniform4fv reads one vec4 from offset 0, both
     * in the queued upload and in draw.
     */
    public void setColor(float[] color) {
        this.color = color;
        updateColorUniform();
    }

    /**
     * Each call queues a new TextureLoader that shares textureId. The bitmap is built and uploaded
     * only when a later draw runs its pending tasks.
     */
    public void setBitmapGenerator(BitmapGenerator bitmapGenerator) {
        runOnDraw(new TextureLoader(textureId, bitmapGenerator, true));
    }

    /**
     * Builds a second filter with the same resource path, context, shape arrays, landmarks, mix
     * coefficient and color. The mesh positions are mapped again with a PointMap from
     * BmpData.sBmpWidth and sBmpHeight as they stand at copy time. The copy has its own textureId
     * starting at -1 and a fresh bitmap generator, so it loads its own texture on its first draw.
     */
    @Override
    public GPUImageFilter copyFilter() {
        //采用新的宽高
        PointMap mapping = new PointMap(BmpData.sBmpWidth, BmpData.sBmpHeight);
        GPUImageEyeLineFilter filter = new GPUImageEyeLineFilter(resourcePath, context);
        filter.setShapeArrays(shapeArray0, shapeArray1, shapeArray2, shapeArray3, shapeArray4, shapeArray5, shapeArray6, shapeArray7, shapeArray8, shapeArray9, shapeArray10, shapeArray11, shapeArray12, shapeArray13, shapeArray14, shapeArray15, shapeArray16, shapeArray17, shapeArray18, shapeArray19);
        filter.setLandmarkPoints(landmarkFloatsA, landmarkFloatsB);

        // The source arrays come from basePointsA and basePointsB. These hold the built triangles
        // only after this filter has drawn at least once; before that, each is its zero-filled
        // initial array.
        float[] newPositionsA = new float[20 * 6 * 2];
        float[] newPositionsB = new float[20 * 6 * 2];
        mapping.mapToClip(basePointsA, newPositionsA);
        mapping.mapToClip(basePointsB, newPositionsB);
        // The copy's needsBasePoints is still false. Its first draw therefore runs
        // computeBasePoints, which writes into these same arrays from the copied shape and
        // landmark points.
        filter.setWarpedPoints(newPositionsA, newPositionsB);
        filter.setMixCoef(mixCoef);
        filter.setColor(color);
        filter.setBitmapGenerator(initBitmapGenerator());
        return filter;
    }

    /**
     * Replaces both position arrays by reference. Later draws read them, and any later
     * computeBasePoints writes into them.
     */
    private void setWarpedPoints(float[] warpedPositionsA, float[] warpedPositionsB) {
        this.positionsA = warpedPositionsA;
        this.positionsB = warpedPositionsB;
    }


    //眼部轮廓点与眼线外圈点之间的三角形，映射到当前图片尺寸
    private void computeBasePoints() {
        // The PointMap takes the static bitmap size at build time, so a size change reaches the
        // meshes only at a later rebuild.
        PointMap mapping = new PointMap(BmpData.sBmpWidth, BmpData.sBmpHeight);

        // 40 triangles matching texCoordsA vertex for vertex. The first 26 join the shape points
        // (outer frame) to eyeLandmark0–15, and the last 14 fan across the ring itself. Moving a
        // vertex here without the same change in texCoordsA would stretch the texture over the
        // wrong triangle.
        basePointsA = new float[]{
                shapeArray4[0], shapeArray4[1], eyeLandmark0[0], eyeLandmark0[1], shapeArray8[0], shapeArray8[1],
                shapeArray4[0], shapeArray4[1], eyeLandmark0[0], eyeLandmark0[1], eyeLandmark1[0], eyeLandmark1[1],
                shapeArray4[0], shapeArray4[1], eyeLandmark1[0], eyeLandmark1[1], shapeArray7[0], shapeArray7[1],
                eyeLandmark1[0], eyeLandmark1[1], eyeLandmark2[0], eyeLandmark2[1], shapeArray7[0], shapeArray7[1],
                shapeArray7[0], shapeArray7[1], eyeLandmark2[0], eyeLandmark2[1], eyeLandmark3[0], eyeLandmark3[1],
                shapeArray7[0], shapeArray7[1], shapeArray6[0], shapeArray6[1], eyeLandmark3[0], eyeLandmark3[1],
                eyeLandmark3[0], eyeLandmark3[1], eyeLandmark4[0], eyeLandmark4[1], shapeArray6[0], shapeArray6[1],
                eyeLandmark4[0], eyeLandmark4[1], eyeLandmark5[0], eyeLandmark5[1], shapeArray6[0], shapeArray6[1],
                shapeArray6[0], shapeArray6[1], eyeLandmark5[0], eyeLandmark5[1], shapeArray5[0], shapeArray5[1],
                eyeLandmark5[0], eyeLandmark5[1], eyeLandmark6[0], eyeLandmark6[1], shapeArray5[0], shapeArray5[1],
                eyeLandmark6[0], eyeLandmark6[1], eyeLandmark7[0], eyeLandmark7[1], shapeArray5[0], shapeArray5[1],
                shapeArray5[0], shapeArray5[1], eyeLandmark7[0], eyeLandmark7[1], shapeArray1[0], shapeArray1[1],
                eyeLandmark7[0], eyeLandmark7[1], eyeLandmark8[0], eyeLandmark8[1], shapeArray1[0], shapeArray1[1],
                shapeArray1[0], shapeArray1[1], eyeLandmark8[0], eyeLandmark8[1], shapeArray0[0], shapeArray0[1],
                eyeLandmark8[0], eyeLandmark8[1], shapeArray0[0], shapeArray0[1], eyeLandmark9[0], eyeLandmark9[1],
                eyeLandmark9[0], eyeLandmark9[1], shapeArray0[0], shapeArray0[1], shapeArray9[0], shapeArray9[1],
                eyeLandmark9[0], eyeLandmark9[1], shapeArray9[0], shapeArray9[1], eyeLandmark10[0], eyeLandmark10[1],
                eyeLandmark10[0], eyeLandmark10[1], shapeArray9[0], shapeArray9[1], eyeLandmark11[0], eyeLandmark11[1],
                eyeLandmark11[0], eyeLandmark11[1], shapeArray9[0], shapeArray9[1], shapeArray10[0], shapeArray10[1],
                shapeArray10[0], shapeArray10[1], eyeLandmark11[0], eyeLandmark11[1], eyeLandmark12[0], eyeLandmark12[1],
                eyeLandmark12[0], eyeLandmark12[1], shapeArray10[0], shapeArray10[1], eyeLandmark13[0], eyeLandmark13[1],
                eyeLandmark13[0], eyeLandmark13[1], shapeArray10[0], shapeArray10[1], shapeArray11[0], shapeArray11[1],
                shapeArray11[0], shapeArray11[1], eyeLandmark14[0], eyeLandmark14[1], eyeLandmark13[0], eyeLandmark13[1],
                shapeArray11[0], shapeArray11[1], eyeLandmark14[0], eyeLandmark14[1], eyeLandmark15[0], eyeLandmark15[1],
                shapeArray8[0], shapeArray8[1], shapeArray11[0], shapeArray11[1], eyeLandmark15[0], eyeLandmark15[1],
                shapeArray8[0], shapeArray8[1], eyeLandmark15[0], eyeLandmark15[1], eyeLandmark0[0], eyeLandmark0[1],
                eyeLandmark0[0], eyeLandmark0[1], eyeLandmark15[0], eyeLandmark15[1], eyeLandmark1[0], eyeLandmark1[1],
                eyeLandmark1[0], eyeLandmark1[1], eyeLandmark15[0], eyeLandmark15[1], eyeLandmark14[0], eyeLandmark14[1],
                eyeLandmark1[0], eyeLandmark1[1], eyeLandmark14[0], eyeLandmark14[1], eyeLandmark2[0], eyeLandmark2[1],
                eyeLandmark2[0], eyeLandmark2[1], eyeLandmark14[0], eyeLandmark14[1], eyeLandmark13[0], eyeLandmark13[1],
                eyeLandmark2[0], eyeLandmark2[1], eyeLandmark13[0], eyeLandmark13[1], eyeLandmark3[0], eyeLandmark3[1],
                eyeLandmark3[0], eyeLandmark3[1], eyeLandmark13[0], eyeLandmark13[1], eyeLandmark12[0], eyeLandmark12[1],
                eyeLandmark3[0], eyeLandmark3[1], eyeLandmark12[0], eyeLandmark12[1], eyeLandmark4[0], eyeLandmark4[1],
                eyeLandmark4[0], eyeLandmark4[1], eyeLandmark12[0], eyeLandmark12[1], eyeLandmark11[0], eyeLandmark11[1],
                eyeLandmark4[0], eyeLandmark4[1], eyeLandmark11[0], eyeLandmark11[1], eyeLandmark5[0], eyeLandmark5[1],
                eyeLandmark5[0], eyeLandmark5[1], eyeLandmark11[0], eyeLandmark11[1], eyeLandmark10[0], eyeLandmark10[1],
                eyeLandmark5[0], eyeLandmark5[1], eyeLandmark10[0], eyeLandmark10[1], eyeLandmark6[0], eyeLandmark6[1],
                eyeLandmark6[0], eyeLandmark6[1], eyeLandmark10[0], eyeLandmark10[1], eyeLandmark9[0], eyeLandmark9[1],
                eyeLandmark6[0], eyeLandmark6[1], eyeLandmark9[0], eyeLandmark9[1], eyeLandmark7[0], eyeLandmark7[1],
                eyeLandmark7[0], eyeLandmark7[1], eyeLandmark9[0], eyeLandmark9[1], eyeLandmark8[0], eyeLandmark8[1],
        };
        // Writes into whichever positionsA array is current, which must hold 240 floats to take
        // every mapped coordinate.
        mapping.mapToClip(basePointsA, positionsA);

        // Mesh B uses the same 40-triangle layout with shapeArray2, 3 and 12–19 and
        // eyeLandmark16–31, matching texCoordsB vertex for vertex.
        basePointsB = new float[]{
                shapeArray3[0], shapeArray3[1], eyeLandmark16[0], eyeLandmark16[1], shapeArray2[0], shapeArray2[1],
                shapeArray3[0], shapeArray3[1], eyeLandmark16[0], eyeLandmark16[1], eyeLandmark17[0], eyeLandmark17[1],
                shapeArray3[0], shapeArray3[1], eyeLandmark17[0], eyeLandmark17[1], shapeArray15[0], shapeArray15[1],
                eyeLandmark17[0], eyeLandmark17[1], eyeLandmark18[0], eyeLandmark18[1], shapeArray15[0], shapeArray15[1],
                shapeArray15[0], shapeArray15[1], eyeLandmark18[0], eyeLandmark18[1], eyeLandmark19[0], eyeLandmark19[1],
                shapeArray15[0], shapeArray15[1], shapeArray14[0], shapeArray14[1], eyeLandmark19[0], eyeLandmark19[1],
                eyeLandmark19[0], eyeLandmark19[1], eyeLandmark20[0], eyeLandmark20[1], shapeArray14[0], shapeArray14[1],
                eyeLandmark20[0], eyeLandmark20[1], eyeLandmark21[0], eyeLandmark21[1], shapeArray14[0], shapeArray14[1],
                shapeArray14[0], shapeArray14[1], eyeLandmark21[0], eyeLandmark21[1], shapeArray13[0], shapeArray13[1],
                eyeLandmark21[0], eyeLandmark21[1], eyeLandmark22[0], eyeLandmark22[1], shapeArray13[0], shapeArray13[1],
                eyeLandmark22[0], eyeLandmark22[1], eyeLandmark23[0], eyeLandmark23[1], shapeArray13[0], shapeArray13[1],
                shapeArray13[0], shapeArray13[1], eyeLandmark23[0], eyeLandmark23[1], shapeArray12[0], shapeArray12[1],
                eyeLandmark23[0], eyeLandmark23[1], eyeLandmark24[0], eyeLandmark24[1], shapeArray12[0], shapeArray12[1],
                shapeArray12[0], shapeArray12[1], eyeLandmark24[0], eyeLandmark24[1], shapeArray16[0], shapeArray16[1],
                eyeLandmark24[0], eyeLandmark24[1], shapeArray16[0], shapeArray16[1], eyeLandmark25[0], eyeLandmark25[1],
                eyeLandmark25[0], eyeLandmark25[1], shapeArray16[0], shapeArray16[1], shapeArray17[0], shapeArray17[1],
                eyeLandmark25[0], eyeLandmark25[1], shapeArray17[0], shapeArray17[1], eyeLandmark26[0], eyeLandmark26[1],
                eyeLandmark26[0], eyeLandmark26[1], shapeArray17[0], shapeArray17[1], eyeLandmark27[0], eyeLandmark27[1],
                eyeLandmark27[0], eyeLandmark27[1], shapeArray17[0], shapeArray17[1], shapeArray18[0], shapeArray18[1],
                shapeArray18[0], shapeArray18[1], eyeLandmark27[0], eyeLandmark27[1], eyeLandmark28[0], eyeLandmark28[1],
                eyeLandmark28[0], eyeLandmark28[1], shapeArray18[0], shapeArray18[1], eyeLandmark29[0], eyeLandmark29[1],
                eyeLandmark29[0], eyeLandmark29[1], shapeArray18[0], shapeArray18[1], shapeArray19[0], shapeArray19[1],
                shapeArray19[0], shapeArray19[1], eyeLandmark30[0], eyeLandmark30[1], eyeLandmark29[0], eyeLandmark29[1],
                shapeArray19[0], shapeArray19[1], eyeLandmark30[0], eyeLandmark30[1], eyeLandmark31[0], eyeLandmark31[1],
                shapeArray2[0], shapeArray2[1], shapeArray19[0], shapeArray19[1], eyeLandmark31[0], eyeLandmark31[1],
                shapeArray2[0], shapeArray2[1], eyeLandmark31[0], eyeLandmark31[1], eyeLandmark16[0], eyeLandmark16[1],
                eyeLandmark16[0], eyeLandmark16[1], eyeLandmark31[0], eyeLandmark31[1], eyeLandmark17[0], eyeLandmark17[1],
                eyeLandmark17[0], eyeLandmark17[1], eyeLandmark31[0], eyeLandmark31[1], eyeLandmark30[0], eyeLandmark30[1],
                eyeLandmark17[0], eyeLandmark17[1], eyeLandmark30[0], eyeLandmark30[1], eyeLandmark18[0], eyeLandmark18[1],
                eyeLandmark18[0], eyeLandmark18[1], eyeLandmark30[0], eyeLandmark30[1], eyeLandmark29[0], eyeLandmark29[1],
                eyeLandmark18[0], eyeLandmark18[1], eyeLandmark29[0], eyeLandmark29[1], eyeLandmark19[0], eyeLandmark19[1],
                eyeLandmark19[0], eyeLandmark19[1], eyeLandmark29[0], eyeLandmark29[1], eyeLandmark28[0], eyeLandmark28[1],
                eyeLandmark19[0], eyeLandmark19[1], eyeLandmark28[0], eyeLandmark28[1], eyeLandmark20[0], eyeLandmark20[1],
                eyeLandmark20[0], eyeLandmark20[1], eyeLandmark28[0], eyeLandmark28[1], eyeLandmark27[0], eyeLandmark27[1],
                eyeLandmark20[0], eyeLandmark20[1], eyeLandmark27[0], eyeLandmark27[1], eyeLandmark21[0], eyeLandmark21[1],
                eyeLandmark21[0], eyeLandmark21[1], eyeLandmark27[0], eyeLandmark27[1], eyeLandmark26[0], eyeLandmark26[1],
                eyeLandmark21[0], eyeLandmark21[1], eyeLandmark26[0], eyeLandmark26[1], eyeLandmark22[0], eyeLandmark22[1],
                eyeLandmark22[0], eyeLandmark22[1], eyeLandmark26[0], eyeLandmark26[1], eyeLandmark25[0], eyeLandmark25[1],
                eyeLandmark22[0], eyeLandmark22[1], eyeLandmark25[0], eyeLandmark25[1], eyeLandmark23[0], eyeLandmark23[1],
                eyeLandmark23[0], eyeLandmark23[1], eyeLandmark25[0], eyeLandmark25[1], eyeLandmark24[0], eyeLandmark24[1],
        };
        mapping.mapToClip(basePointsB, positionsB);
    }


    /**
     * Deletes the overlay texture and resets textureId to -1. A second call then deletes nothing,
     * and any later draw paints nothing until another TextureLoader supplies a texture. The GL
     * delete needs the filter's context to be current on the calling thread.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (textureId.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{
                    textureId.get()
            }, 0);
            textureId.set(-1);
        }
    }

    /**
     * The returned generator picks its bitmap when generate() runs, reading the static selections
     * in MakeupStatus at that moment rather than at creation. An eyeline selection (any position
     * other than -1) wins over a theme selection. It returns null when nothing is selected, when
     * the theme has no parameters, or when those parameters have no eyeline entry.
     */
    private BitmapGenerator initBitmapGenerator() {
        return new BitmapGenerator() {
            @Override
            public Bitmap generate() {
                Bitmap eyeLine = null;
                if (MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos != -1) {
                    // A new resource helper is created on each generate call.
                    EyelinesRes eyelinesRes = new EyelinesRes(context);
                    eyeLine = eyelinesRes.getBitmap(MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos);
                } else if (MakeupStatus.ThemeStatus.sCurSelectThemePos != -1) {
                    ThemeProvider themesRes = new ThemeProvider(context);
                    ThemeParam param = themesRes.getParam(MakeupStatus.ThemeStatus.sCurSelectThemePos);
                    if (param != null) {
                        if (param.getEyeline() != null) {
                            eyeLine = themesRes.loadBitmap(MakeupStatus.ThemeStatus.sCurSelectThemePos, param.getEyeline().getRes_name());
                        }
                    }
                }
                return eyeLine;
            }
        };
    }

    /**
     * face_count goes only to PointsUpdateUtil.adjustPoints, which runs before any point is read.
     * Each side then takes 8 points, and each is moved toward its anchor (point 104 for mesh A,
     * 105 for mesh B) by p' = anchor + 0.96 × (p − anchor). With anchor (100, 100) and p (150,
     * 80), the result is (148, 80.8). Each 16-float set goes through MathUtil.smoothContour, whose
     * result must hold at least 32 floats for setLandmarkPoints.
     */
    @Override
    public void updateFacePoints(FacePoints facePoints, int face_count) {
        new PointsUpdateUtil().adjustPoints(facePoints, face_count);
        setLandmarkPoints(MathUtil.smoothContour(
                new float[]{
                        0.96f * (facePoints.getPoint(52)[0] - facePoints.getPoint(104)[0]) + facePoints.getPoint(104)[0],
                        0.96f * (facePoints.getPoint(52)[1] - facePoints.getPoint(104)[1]) + facePoints.getPoint(104)[1],
                        0.96f * (facePoints.getPoint(53)[0] - facePoints.getPoint(104)[0]) + facePoints.getPoint(104)[0],
                        0.96f * (facePoints.getPoint(53)[1] - facePoints.getPoint(104)[1]) + facePoints.getPoint(104)[1],
                        0.96f * (facePoints.getPoint(72)[0] - facePoints.getPoint(104)[0]) + facePoints.getPoint(104)[0],
                        0.96f * (facePoints.getPoint(72)[1] - facePoints.getPoint(104)[1]) + facePoints.getPoint(104)[1],
                        0.96f * (facePoints.getPoint(54)[0] - facePoints.getPoint(104)[0]) + facePoints.getPoint(104)[0],
                        0.96f * (facePoints.getPoint(54)[1] - facePoints.getPoint(104)[1]) + facePoints.getPoint(104)[1],
                        0.96f * (facePoints.getPoint(55)[0] - facePoints.getPoint(104)[0]) + facePoints.getPoint(104)[0],
                        0.96f * (facePoints.getPoint(55)[1] - facePoints.getPoint(104)[1]) + facePoints.getPoint(104)[1],
                        0.96f * (facePoints.getPoint(56)[0] - facePoints.getPoint(104)[0]) + facePoints.getPoint(104)[0],
                        0.96f * (facePoints.getPoint(56)[1] - facePoints.getPoint(104)[1]) + facePoints.getPoint(104)[1],
                        0.96f * (facePoints.getPoint(73)[0] - facePoints.getPoint(104)[0]) + facePoints.getPoint(104)[0],
                        0.96f * (facePoints.getPoint(73)[1] - facePoints.getPoint(104)[1]) + facePoints.getPoint(104)[1],
                        0.96f * (facePoints.getPoint(57)[0] - facePoints.getPoint(104)[0]) + facePoints.getPoint(104)[0],
                        0.96f * (facePoints.getPoint(57)[1] - facePoints.getPoint(104)[1]) + facePoints.getPoint(104)[1],
                }),
                MathUtil.smoothContour(
                        new float[]{
                                0.96f * (facePoints.getPoint(58)[0] - facePoints.getPoint(105)[0]) + facePoints.getPoint(105)[0],
                                0.96f * (facePoints.getPoint(58)[1] - facePoints.getPoint(105)[1]) + facePoints.getPoint(105)[1],
                                0.96f * (facePoints.getPoint(59)[0] - facePoints.getPoint(105)[0]) + facePoints.getPoint(105)[0],
                                0.96f * (facePoints.getPoint(59)[1] - facePoints.getPoint(105)[1]) + facePoints.getPoint(105)[1],
                                0.96f * (facePoints.getPoint(75)[0] - facePoints.getPoint(105)[0]) + facePoints.getPoint(105)[0],
                                0.96f * (facePoints.getPoint(75)[1] - facePoints.getPoint(105)[1]) + facePoints.getPoint(105)[1],
                                0.96f * (facePoints.getPoint(60)[0] - facePoints.getPoint(105)[0]) + facePoints.getPoint(105)[0],
                                0.96f * (facePoints.getPoint(60)[1] - facePoints.getPoint(105)[1]) + facePoints.getPoint(105)[1],
                                0.96f * (facePoints.getPoint(61)[0] - facePoints.getPoint(105)[0]) + facePoints.getPoint(105)[0],
                                0.96f * (facePoints.getPoint(61)[1] - facePoints.getPoint(105)[1]) + facePoints.getPoint(105)[1],
                                0.96f * (facePoints.getPoint(62)[0] - facePoints.getPoint(105)[0]) + facePoints.getPoint(105)[0],
                                0.96f * (facePoints.getPoint(62)[1] - facePoints.getPoint(105)[1]) + facePoints.getPoint(105)[1],
                                0.96f * (facePoints.getPoint(76)[0] - facePoints.getPoint(105)[0]) + facePoints.getPoint(105)[0],
                                0.96f * (facePoints.getPoint(76)[1] - facePoints.getPoint(105)[1]) + facePoints.getPoint(105)[1],
                                0.96f * (facePoints.getPoint(63)[0] - facePoints.getPoint(105)[0]) + facePoints.getPoint(105)[0],
                                0.96f * (facePoints.getPoint(63)[1] - facePoints.getPoint(105)[1]) + facePoints.getPoint(105)[1],
                        })
        );
        // Cleared after the new points are in place, so a draw meanwhile can't mark the meshes
        // built from the old ones.
        needsBasePoints = false;//更新点位的时候需要重新计算预设点位
    }

    /**
     * Passes the ratio straight to setMixCoef with no scaling or clamping, so a ratio of 0.8
     * becomes mixCOEF 0.8 on the next draw.
     */
    @Override
    public void adjustRatio(float ratio) {
        setMixCoef(ratio);
    }


}
