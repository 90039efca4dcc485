/*
 * Draws an eyelash mask over the input texture for both eyes. The mask texture is stretched across
 * two 40-triangle meshes built from face points, and the texture coordinates for those meshes come
 * from fixed tables. updateFacePoints turns tracked face points into two smoothed 16-point
 * contours and clears warpBuilt. The first draw after that combines the contours with twenty ring
 * points from setRingPoints into raw meshes (warpCoordsA and C), then maps them through
 * CoordTransformer into the meshes it draws (B and D). Each draw first copies the input onto a
 * full quad, then blends the mask through both meshes using mixStrength and lineColor. Which mask
 * bitmap is used is read from static makeup selection state when the queued loader runs.
 */
package com.obvivex.libmakeup.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.obvivex.libbeautycommon.d.Adjustable;
import com.obvivex.libbeautycommon.d.FacePointsAware;
import com.obvivex.libbeautycommon.d.TextureFilter;
import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.mask.BitmapSource;
import com.obvivex.libbeautycommon.util.FaceGeometry;
import com.obvivex.libbeautycommon.util.transform.CoordTransformer;
import com.obvivex.libmakeup.adapter2.EyelashResAdapter;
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
 * 眼睫毛滤镜
 */
public class EyeMakeupFilter extends TextureFilter implements FacePointsAware, Adjustable {

    /**
     * Location of the uniform mixCOEF, looked up in onInit. draw sets it to 1 for the plain pass
     * and to mixStrength for the mask pass.
     */
    private int mixCoefLocation; // 眼影强度
    /**
     * Location of the vec4 uniform colorRGBTexture. draw sends black (0, 0, 0, 1) for the plain
     * pass and lineColor for the mask pass.
     */
    private int colorTextureLocation; // 眼影颜色
    /**
     * Location of isOrigin. draw sets it to 1 for the pass that copies the input texture and to 0
     * for the mask pass.
     */
    private int originFlagLocation; // original image flag

    /**
     * The second shader-source string handed to the superclass constructor. It is kept so that
     * copyFilter can build an identical filter.
     */
    private String maskPath;
    /**
     * Used by the mask provider to build its resource loaders, and passed on unchanged by
     * copyFilter.
     */
    private Context context;
    /**
     * RGBA color, read as one vec4 by glUniform4fv, so it needs at least 4 floats. setLineColor
     * replaces the array reference.
     */
    private float[] lineColor = new float[]{0.9f, 0.1f, 0.2f, 1.0f};
    /**
     * Sent as mixCOEF only during the blended mask pass. setMixStrength and setIntensity write it.
     */
    private float mixStrength = 0.6f; // 眼妆蒙版不透明度
    /**
     * Uploaded to isOrigin once, from onInit. draw overwrites isOrigin on every frame.
     */
    private float originStrength = 1.0f;
    /**
     * Points set by setRingPoints, each read as x at [0] and y at [1]. The first mesh uses numbers
     * 1, 2 and 5–12 as the outer corners of its band. The second mesh uses 3, 4 and 13–20. All
     * twenty must be set before the first draw.
     */
    private float[] ringPoints1, ringPoints2, ringPoints3, ringPoints4, ringPoints5, ringPoints6, ringPoints7,
            ringPoints8, ringPoints9, ringPoints10, ringPoints11, ringPoints12, ringPoints13, ringPoints14,
            ringPoints15, ringPoints16, ringPoints17, ringPoints18, ringPoints19, ringPoints20;
    /**
     * The two smoothed contours from setLandmarkPoints. They are kept whole so that copyFilter can
     * hand them to the copy.
     */
    private float[] landmarkPointsA, landmarkPointsB;

    /**
     * Points 0–15 of landmarkPointsA as {x, y} pairs, forming the inner loop of the first mesh. In
     * the triangle order, vertex1 matches texCoordK, vertex2 matches texCoordL, and so on up to
     * vertex16 and texCoordZ.
     */
    float[] vertex1, vertex2, vertex3, vertex4, vertex5,
            vertex6, vertex7, vertex8, vertex9, vertex10,
            vertex11, vertex12, vertex13, vertex14, vertex15,
            vertex16;
    /**
     * Points 0–15 of landmarkPointsB as {x, y} pairs for the second mesh. maskVertex1 matches
     * texCoordUpperA, and so on up to maskVertex16 and texCoordUpperP.
     */
    float[] maskVertex1, maskVertex2, maskVertex3, maskVertex4, maskVertex5,
            maskVertex6, maskVertex7, maskVertex8, maskVertex9, maskVertex10,
            maskVertex11, maskVertex12, maskVertex13, maskVertex14, maskVertex15,
            maskVertex16;


    /**
     * Texture points on the y = 0 edge of the mask: A at x 0, E at 0.25, D at 0.5, C at 0.75 and B
     * at 1. In the first mesh they meet ringPoints5, 8, 7, 6 and 2. In the second they meet
     * ringPoints4, 16, 15, 14 and 13.
     */
    float[] texCoordA = new float[]{
            0f, 0f
    };
    float[] texCoordB = new float[]{
            1f, 0f
    };
    float[] texCoordC = new float[]{
            0.75f, 0f
    };
    float[] texCoordD = new float[]{
            0.5f, 0f
    };
    float[] texCoordE = new float[]{
            0.25f, 0f
    };

    /**
     * The matching points on the y = 1 edge. topEdge0, 25, 50, 75 and 100 meet ringPoints9, 12,
     * 11, 10 and 1 in the first mesh, and ringPoints3, 20, 19, 18 and 17 in the second. Together
     * with the y = 0 row they form the outer rim of the texture band.
     */
    float[] topEdge0 = new float[]{
            0f, 1f
    };
    float[] topEdge100 = new float[]{
            1f, 1f
    };
    float[] topEdge75 = new float[]{
            0.75f, 1f
    };
    float[] topEdge50 = new float[]{
            0.5f, 1f
    };
    float[] topEdge25 = new float[]{
            0.25f, 1f
    };

    /**
     * Sixteen points of a closed loop inside the mask, listed in order around it, that texture the
     * first eye's contour. K (0.318, 0.478) and S (0.701, 0.478) are the loop's leftmost and
     * rightmost points on the same row.
     */
    float[] texCoordK = new float[]{
            0.31777778f, 0.47833332f
    };
    float[] texCoordL = new float[]{
            0.35147223f, 0.43413544f
    };
    float[] texCoordM = new float[]{
            0.40666667f, 0.395f
    };
    float[] texCoordN = new float[]{
            0.45677775f, 0.36139584f
    };
    float[] texCoordO = new float[]{
            0.5088889f, 0.35f
    };
    float[] texCoordP = new float[]{
            0.5631597f, 0.36f
    };
    float[] texCoordQ = new float[]{
            0.6155556f, 0.38666666f
    };
    float[] texCoordR = new float[]{
            0.6691458f, 0.43413544f
    };
    float[] texCoordS = new float[]{
            0.70111114f, 0.47833332f
    };
    float[] texCoordT = new float[]{
            0.6691458f, 0.52336454f
    };
    float[] texCoordU = new float[]{
            0.6155556f, 0.56333333f
    };
    float[] texCoordV = new float[]{
            0.5631597f, 0.5894375f
    };
    float[] texCoordW = new float[]{
            0.5088889f, 0.6016667f
    };
    float[] texCoordX = new float[]{
            0.45677775f, 0.5894375f
    };
    float[] texCoordY = new float[]{
            0.40666667f, 0.56333333f
    };
    float[] texCoordZ = new float[]{
            0.35147223f, 0.52336454f
    };

    float[] texCoordUpperA = new float[]{
            0.29888886f, 0.47833332f
    };
    float[] texCoordUpperB = new float[]{
            0.33085418f, 0.43413544f
    };
    float[] texCoordUpperC = new float[]{
            0.38444442f, 0.38666666f
    };
    float[] texCoordUpperD = new float[]{
            0.4368403f, 0.36f
    };
    float[] texCoordUpperE = new float[]{
            0.4911111f, 0.35f
    };
    float[] texCoordUpperF = new float[]{
            0.54322225f, 0.36139584f
    };
    float[] texCoordUpperG = new float[]{
            0.59333336f, 0.395f
    };
    float[] texCoordUpperH = new float[]{
            0.64852774f, 0.43413544f
    };
    float[] texCoordUpperI = new float[]{
            0.68222225f, 0.47833332f
    };
    float[] texCoordUpperJ = new float[]{
            0.64852774f, 0.52336454f
    };
    float[] texCoordUpperK = new float[]{
            0.59333336f, 0.56333333f
    };
    float[] texCoordUpperL = new float[]{
            0.54322225f, 0.5894375f
    };
    float[] texCoordUpperM = new float[]{
            0.4911111f, 0.6016667f
    };
    float[] texCoordUpperN = new float[]{
            0.4368403f, 0.5894375f
    };
    float[] texCoordUpperO = new float[]{
            0.38444442f, 0.56333333f
    };
    float[] texCoordUpperP = new float[]{
            0.33085418f, 0.52336454f
    };


    /**
     * Per-vertex texture coordinates for the first mesh, in exactly the triangle and vertex order
     * of warpCoordsA: 40 triangles × 3 vertices × 2 floats = 240 values. The first 26 triangles
     * cover the band between the texture rim and the K–Z loop, and the last 14 fill the loop.
     * Field initializers run in textual order, so this must stay below the points it reads, or
     * construction would throw a NullPointerException.
     */
    float[] triangleTexCoords = new float[]{
            texCoordA[0], texCoordA[1],
            texCoordK[0], texCoordK[1],
            topEdge0[0], topEdge0[1],

            texCoordA[0], texCoordA[1],
            texCoordK[0], texCoordK[1],
            texCoordL[0], texCoordL[1],

            texCoordA[0], texCoordA[1],
            texCoordL[0], texCoordL[1],
            texCoordE[0], texCoordE[1],

            texCoordL[0], texCoordL[1],
            texCoordM[0], texCoordM[1],
            texCoordE[0], texCoordE[1],

            texCoordE[0], texCoordE[1],
            texCoordM[0], texCoordM[1],
            texCoordN[0], texCoordN[1],

            texCoordE[0], texCoordE[1],
            texCoordD[0], texCoordD[1],
            texCoordN[0], texCoordN[1],

            texCoordN[0], texCoordN[1],
            texCoordO[0], texCoordO[1],
            texCoordD[0], texCoordD[1],

            texCoordO[0], texCoordO[1],
            texCoordP[0], texCoordP[1],
            texCoordD[0], texCoordD[1],

            texCoordD[0], texCoordD[1],
            texCoordP[0], texCoordP[1],
            texCoordC[0], texCoordC[1],

            texCoordP[0], texCoordP[1],
            texCoordQ[0], texCoordQ[1],
            texCoordC[0], texCoordC[1],

            texCoordQ[0], texCoordQ[1],
            texCoordR[0], texCoordR[1],
            texCoordC[0], texCoordC[1],

            texCoordC[0], texCoordC[1],
            texCoordR[0], texCoordR[1],
            texCoordB[0], texCoordB[1],

            texCoordR[0], texCoordR[1],
            texCoordS[0], texCoordS[1],
            texCoordB[0], texCoordB[1],

            texCoordB[0], texCoordB[1],
            texCoordS[0], texCoordS[1],
            topEdge100[0], topEdge100[1],

            texCoordS[0], texCoordS[1],
            topEdge100[0], topEdge100[1],
            texCoordT[0], texCoordT[1],

            texCoordT[0], texCoordT[1],
            topEdge100[0], topEdge100[1],
            topEdge75[0], topEdge75[1],

            texCoordT[0], texCoordT[1],
            topEdge75[0], topEdge75[1],
            texCoordU[0], texCoordU[1],

            texCoordU[0], texCoordU[1],
            topEdge75[0], topEdge75[1],
            texCoordV[0], texCoordV[1],

            texCoordV[0], texCoordV[1],
            topEdge75[0], topEdge75[1],
            topEdge50[0], topEdge50[1],

            topEdge50[0], topEdge50[1],
            texCoordV[0], texCoordV[1],
            texCoordW[0], texCoordW[1],

            texCoordW[0], texCoordW[1],
            topEdge50[0], topEdge50[1],
            texCoordX[0], texCoordX[1],

            texCoordX[0], texCoordX[1],
            topEdge50[0], topEdge50[1],
            topEdge25[0], topEdge25[1],

            topEdge25[0], topEdge25[1],
            texCoordY[0], texCoordY[1],
            texCoordX[0], texCoordX[1],

            topEdge25[0], topEdge25[1],
            texCoordY[0], texCoordY[1],
            texCoordZ[0], texCoordZ[1],

            topEdge0[0], topEdge0[1],
            topEdge25[0], topEdge25[1],
            texCoordZ[0], texCoordZ[1],

            topEdge0[0], topEdge0[1],
            texCoordZ[0], texCoordZ[1],
            texCoordK[0], texCoordK[1],

            texCoordK[0], texCoordK[1],
            texCoordZ[0], texCoordZ[1],
            texCoordL[0], texCoordL[1],

            texCoordL[0], texCoordL[1],
            texCoordZ[0], texCoordZ[1],
            texCoordY[0], texCoordY[1],

            texCoordL[0], texCoordL[1],
            texCoordY[0], texCoordY[1],
            texCoordM[0], texCoordM[1],

            texCoordM[0], texCoordM[1],
            texCoordY[0], texCoordY[1],
            texCoordX[0], texCoordX[1],

            texCoordM[0], texCoordM[1],
            texCoordX[0], texCoordX[1],
            texCoordN[0], texCoordN[1],

            texCoordN[0], texCoordN[1],
            texCoordX[0], texCoordX[1],
            texCoordW[0], texCoordW[1],

            texCoordN[0], texCoordN[1],
            texCoordW[0], texCoordW[1],
            texCoordO[0], texCoordO[1],

            texCoordO[0], texCoordO[1],
            texCoordW[0], texCoordW[1],
            texCoordV[0], texCoordV[1],

            texCoordO[0], texCoordO[1],
            texCoordV[0], texCoordV[1],
            texCoordP[0], texCoordP[1],

            texCoordP[0], texCoordP[1],
            texCoordV[0], texCoordV[1],
            texCoordU[0], texCoordU[1],

            texCoordP[0], texCoordP[1],
            texCoordU[0], texCoordU[1],
            texCoordQ[0], texCoordQ[1],

            texCoordQ[0], texCoordQ[1],
            texCoordU[0], texCoordU[1],
            texCoordT[0], texCoordT[1],

            texCoordQ[0], texCoordQ[1],
            texCoordT[0], texCoordT[1],
            texCoordR[0], texCoordR[1],

            texCoordR[0], texCoordR[1],
            texCoordT[0], texCoordT[1],
            texCoordS[0], texCoordS[1],
    };

    /**
     * Same layout for the second mesh and warpCoordsC, built from the texCoordUpper loop. The
     * constructor then passes this array to FaceGeometry.flipCoordinates as both source and
     * destination.
     */
    float[] triangleTexCoordsAlt = new float[]{
            texCoordA[0], texCoordA[1],
            texCoordUpperA[0], texCoordUpperA[1],
            topEdge0[0], topEdge0[1],

            texCoordA[0], texCoordA[1],
            texCoordUpperA[0], texCoordUpperA[1],
            texCoordUpperB[0], texCoordUpperB[1],

            texCoordA[0], texCoordA[1],
            texCoordUpperB[0], texCoordUpperB[1],
            texCoordE[0], texCoordE[1],

            texCoordUpperB[0], texCoordUpperB[1],
            texCoordUpperC[0], texCoordUpperC[1],
            texCoordE[0], texCoordE[1],

            texCoordE[0], texCoordE[1],
            texCoordUpperC[0], texCoordUpperC[1],
            texCoordUpperD[0], texCoordUpperD[1],

            texCoordE[0], texCoordE[1],
            texCoordD[0], texCoordD[1],
            texCoordUpperD[0], texCoordUpperD[1],

            texCoordUpperD[0], texCoordUpperD[1],
            texCoordUpperE[0], texCoordUpperE[1],
            texCoordD[0], texCoordD[1],

            texCoordUpperE[0], texCoordUpperE[1],
            texCoordUpperF[0], texCoordUpperF[1],
            texCoordD[0], texCoordD[1],

            texCoordD[0], texCoordD[1],
            texCoordUpperF[0], texCoordUpperF[1],
            texCoordC[0], texCoordC[1],

            texCoordUpperF[0], texCoordUpperF[1],
            texCoordUpperG[0], texCoordUpperG[1],
            texCoordC[0], texCoordC[1],

            texCoordUpperG[0], texCoordUpperG[1],
            texCoordUpperH[0], texCoordUpperH[1],
            texCoordC[0], texCoordC[1],

            texCoordC[0], texCoordC[1],
            texCoordUpperH[0], texCoordUpperH[1],
            texCoordB[0], texCoordB[1],

            texCoordUpperH[0], texCoordUpperH[1],
            texCoordUpperI[0], texCoordUpperI[1],
            texCoordB[0], texCoordB[1],

            texCoordB[0], texCoordB[1],
            texCoordUpperI[0], texCoordUpperI[1],
            topEdge100[0], topEdge100[1],

            texCoordUpperI[0], texCoordUpperI[1],
            topEdge100[0], topEdge100[1],
            texCoordUpperJ[0], texCoordUpperJ[1],

            texCoordUpperJ[0], texCoordUpperJ[1],
            topEdge100[0], topEdge100[1],
            topEdge75[0], topEdge75[1],

            texCoordUpperJ[0], texCoordUpperJ[1],
            topEdge75[0], topEdge75[1],
            texCoordUpperK[0], texCoordUpperK[1],

            texCoordUpperK[0], texCoordUpperK[1],
            topEdge75[0], topEdge75[1],
            texCoordUpperL[0], texCoordUpperL[1],

            texCoordUpperL[0], texCoordUpperL[1],
            topEdge75[0], topEdge75[1],
            topEdge50[0], topEdge50[1],

            topEdge50[0], topEdge50[1],
            texCoordUpperL[0], texCoordUpperL[1],
            texCoordUpperM[0], texCoordUpperM[1],

            texCoordUpperM[0], texCoordUpperM[1],
            topEdge50[0], topEdge50[1],
            texCoordUpperN[0], texCoordUpperN[1],

            texCoordUpperN[0], texCoordUpperN[1],
            topEdge50[0], topEdge50[1],
            topEdge25[0], topEdge25[1],

            topEdge25[0], topEdge25[1],
            texCoordUpperO[0], texCoordUpperO[1],
            texCoordUpperN[0], texCoordUpperN[1],

            topEdge25[0], topEdge25[1],
            texCoordUpperO[0], texCoordUpperO[1],
            texCoordUpperP[0], texCoordUpperP[1],

            topEdge0[0], topEdge0[1],
            topEdge25[0], topEdge25[1],
            texCoordUpperP[0], texCoordUpperP[1],

            topEdge0[0], topEdge0[1],
            texCoordUpperP[0], texCoordUpperP[1],
            texCoordUpperA[0], texCoordUpperA[1],

            texCoordUpperA[0], texCoordUpperA[1],
            texCoordUpperP[0], texCoordUpperP[1],
            texCoordUpperB[0], texCoordUpperB[1],

            texCoordUpperB[0], texCoordUpperB[1],
            texCoordUpperP[0], texCoordUpperP[1],
            texCoordUpperO[0], texCoordUpperO[1],

            texCoordUpperB[0], texCoordUpperB[1],
            texCoordUpperO[0], texCoordUpperO[1],
            texCoordUpperC[0], texCoordUpperC[1],

            texCoordUpperC[0], texCoordUpperC[1],
            texCoordUpperO[0], texCoordUpperO[1],
            texCoordUpperN[0], texCoordUpperN[1],

            texCoordUpperC[0], texCoordUpperC[1],
            texCoordUpperN[0], texCoordUpperN[1],
            texCoordUpperD[0], texCoordUpperD[1],

            texCoordUpperD[0], texCoordUpperD[1],
            texCoordUpperN[0], texCoordUpperN[1],
            texCoordUpperM[0], texCoordUpperM[1],

            texCoordUpperD[0], texCoordUpperD[1],
            texCoordUpperM[0], texCoordUpperM[1],
            texCoordUpperE[0], texCoordUpperE[1],

            texCoordUpperE[0], texCoordUpperE[1],
            texCoordUpperM[0], texCoordUpperM[1],
            texCoordUpperL[0], texCoordUpperL[1],

            texCoordUpperE[0], texCoordUpperE[1],
            texCoordUpperL[0], texCoordUpperL[1],
            texCoordUpperF[0], texCoordUpperF[1],

            texCoordUpperF[0], texCoordUpperF[1],
            texCoordUpperL[0], texCoordUpperL[1],
            texCoordUpperK[0], texCoordUpperK[1],

            texCoordUpperF[0], texCoordUpperF[1],
            texCoordUpperK[0], texCoordUpperK[1],
            texCoordUpperG[0], texCoordUpperG[1],

            texCoordUpperG[0], texCoordUpperG[1],
            texCoordUpperK[0], texCoordUpperK[1],
            texCoordUpperJ[0], texCoordUpperJ[1],

            texCoordUpperG[0], texCoordUpperG[1],
            texCoordUpperJ[0], texCoordUpperJ[1],
            texCoordUpperH[0], texCoordUpperH[1],

            texCoordUpperH[0], texCoordUpperH[1],
            texCoordUpperJ[0], texCoordUpperJ[1],
            texCoordUpperI[0], texCoordUpperI[1],
    };

    /**
     * Name of the GL texture holding the mask, or -1 when there is none. The same AtomicInteger is
     * handed to the TextureLoader queued by setMaskProvider, read by draw after its queued tasks
     * run, and reset by onDestroy.
     */
    private AtomicInteger maskTextureId = new AtomicInteger(-1);

    /**
     * Builds the filter with a fixed vertex shader that passes the texture coordinate through and
     * forces w to 1, plus the given string as the second shader source. The context is kept for
     * the mask provider. No GL work happens here; that waits for onInit and draw.
     */
    public EyeMakeupFilter(String vertex, Context context) {
        super(
                "attribute vec4 position;" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " varying vec2 textureCoordinate;\n" +
                        " void main()\n" +
                        "{" +
                        "    gl_Position = vec4(position.xyz, 1.0);" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                vertex
        );

        this.maskPath = vertex;
        this.context = context;

        // Runs once per instance, after every field initializer, so triangleTexCoordsAlt is in its
        // final form before any draw. Calling it again would apply the operation a second time to
        // the same array.
        FaceGeometry.flipCoordinates(triangleTexCoordsAlt, triangleTexCoordsAlt);
    }

    /**
     * Four 240-float meshes. A and C hold raw ring and contour coordinates for the two eyes, and B
     * and D hold the same after CoordTransformer. draw reads only B and D, and copyFilter reads
     * only A and C.
     */
    private float[] warpCoordsA, warpCoordsB, warpCoordsC, warpCoordsD;

    {
        // Sized 240 so the arrays exist before the first draw. buildWarpCoords replaces all four
        // with new arrays, and setWarpCoords replaces B and D.
        warpCoordsA = new float[240];
        warpCoordsB = new float[240];
        warpCoordsC = new float[240];
        warpCoordsD = new float[240];
    }

    /**
     * Looks up the three extra uniforms once the base class has set up the program. It then hands
     * their starting values to uploadColor, applyMixStrength and applyOriginStrength, and queues
     * loading of the mask texture. The provider chooses its bitmap when the loader runs, not here.
     */
    @Override
    public void onInit() {
        super.onInit();

        mixCoefLocation = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
        colorTextureLocation = GLES20.glGetUniformLocation(getProgram(), "colorRGBTexture");
        originFlagLocation = GLES20.glGetUniformLocation(getProgram(), "isOrigin");

        uploadColor();
        applyMixStrength();
        applyOriginStrength();

        setMaskProvider(createEyelashMaskProvider());
    }

    /**
     * Whether warpCoordsB and D match the current points. updateFacePoints clears it; the next
     * draw sets it and rebuilds.
     */
    private volatile boolean warpBuilt = false;

    /**
     * Renders one frame in two passes. The first draws the input texture over cubeBuffer as given.
     * The second blends the mask over both eye meshes. The first y value of textureCBuffer decides
     * whether the mesh y coordinates are negated.
     */
    @Override
    public void draw(int textureId, final FloatBuffer cubeBuffer, final FloatBuffer textureCBuffer) {
        // The flag is set before rebuilding. If updateFacePoints clears it while the rebuild is
        // running, the next frame rebuilds again instead of losing that update.
        if (!warpBuilt) {
            warpBuilt = true;
            // Throws a NullPointerException if setRingPoints or updateFacePoints has not yet
            // supplied every point the meshes read.
            buildWarpCoords();
        }

        GLES20.glUseProgram(mGLProgId);

        // Runs after glUseProgram so queued uniform uploads land in this program. It also runs the
        // mask loader queued by setMaskProvider, which is why the -1 check comes after it.
        runPendingOnDrawTasks();

        // With no mask texture the whole frame is skipped, the plain pass included, so nothing is
        // drawn into the target.
        if (maskTextureId.get() == -1) {
            return;
        }

        // Each checkpoint only logs the error code with its own number; drawing continues
        // regardless.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(error));
        }
        if (!mIsInitialized) {
            return;
        }

        // Disable depth test
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // Uniform values for the plain pass. All three are set again before the mask pass below.
        GLES20.glUniform1f(mixCoefLocation, 1f);
        GLES20.glUniform1f(originFlagLocation, 1f);
        GLES20.glUniform4fv(colorTextureLocation, 1, new float[]{0, 0, 0, 1.0f}, 0);

        // When textureId is -1, both the unit-0 binding and the sampler uniform keep earlier
        // values. That includes the unit 2 that the previous frame's mask pass pointed the sampler
        // at.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(error));
        }

        // Both buffers are rewound because glVertexAttribPointer starts reading at the buffer's
        // current position. Positions are read as 2 floats per vertex, so the shader gets z = 0
        // and sets w to 1 itself.
        cubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        textureCBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
                textureCBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(error));
        }

        // Original
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Disabled here because the mask pass points both attributes at new buffers before
        // enabling them again.
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);


        // ---- Makeup Material ----
        // Enable Blend
        GLES20.glEnable(GLES20.GL_BLEND);
        // Source color is added unscaled and the destination is kept at (1 − source alpha), the
        // standard "over" blend for premultiplied colors. Example: source (0.2, 0.2, 0.2, 0.25)
        // over a pixel of 0.8 gives 0.2 + 0.8 × 0.75 = 0.8.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Mask pass uniforms: the intensity from mixStrength, isOrigin 0, and the current
        // lineColor.
        GLES20.glUniform1f(mixCoefLocation, mixStrength);
        GLES20.glUniform1f(originFlagLocation, 0f);
        GLES20.glUniform4fv(colorTextureLocation, 1, lineColor, 0);

        // A fresh copy each frame, so the y flip below never changes warpCoordsB. The loop bound
        // is triangleTexCoords.length, 240, the same as the mesh length.
        float[] coorA = new float[warpCoordsB.length];

        // get(1) is the y of the first texture coordinate. A buffer starting (0, 1) copies the
        // mesh unchanged. One starting (0, 0) negates every odd index, the y values, so a vertex
        // (0.3, 0.4) becomes (0.3, −0.4), mirroring the mesh about y = 0.
        if (textureCBuffer.get(1) > 0) {
            for (int i = 0; i < triangleTexCoords.length; i++) {
                coorA[i] = warpCoordsB[i];
            }
        } else {
            for (int i = 0; i < triangleTexCoords.length; i++) {
                if (i % 2 == 1) {
                    coorA[i] = -warpCoordsB[i];
                } else {
                    coorA[i] = warpCoordsB[i];
                }
            }
        }

        // Same copy-and-flip for the second eye's mesh, decided by the same textureCBuffer value.
        float[] coorB = new float[warpCoordsD.length];

        if (textureCBuffer.get(1) > 0) {
            for (int i = 0; i < triangleTexCoordsAlt.length; i++) {
                coorB[i] = warpCoordsD[i];
            }
        } else {
            for (int i = 0; i < triangleTexCoordsAlt.length; i++) {
                if (i % 2 == 1) {
                    coorB[i] = -warpCoordsD[i];
                } else {
                    coorB[i] = warpCoordsD[i];
                }
            }
        }

        // The mask goes on texture unit 2 so unit 0 keeps the input texture bound. The shared
        // sampler uniform mGLUniformTexture is pointed at unit 2 for both mesh draws.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId.get());
        GLES20.glUniform1i(mGLUniformTexture, 2);

        // Direct, native-order buffers are created every frame, 240 floats × 4 bytes = 960 bytes
        // each, so GL reads the floats as written.
        FloatBuffer positionBuffer = ByteBuffer.allocateDirect(coorA.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        positionBuffer.put(coorA).position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);

        // Vertex i of this buffer textures vertex i of positionBuffer, so the mesh array and the
        // texture table must keep the same triangle order.
        FloatBuffer textureCoordBuffer = ByteBuffer.allocateDirect(triangleTexCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureCoordBuffer.put(triangleTexCoords).position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureCoordBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

        // 240 / 2 = 120 vertices, drawn as 40 separate triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, coorA.length / 2);


        // Second mesh, same steps with coorB and the Alt texture table. Both attribute pointers
        // are redirected to the new buffers before the draw call.
        FloatBuffer positionBufferB = ByteBuffer.allocateDirect(coorB.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        positionBufferB.put(coorB).position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, positionBufferB);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);

        FloatBuffer textureCoordBufferB = ByteBuffer.allocateDirect(triangleTexCoordsAlt.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureCoordBufferB.put(triangleTexCoordsAlt).position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureCoordBufferB);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

        // Again 120 vertices, the 40 triangles of the second eye.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, coorB.length / 2);


        // Restores state: attributes off, blending off and depth test on, whatever its state was
        // on entry.
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

        GLES20.glDisable(GLES20.GL_BLEND);

        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        // The active unit is still GL_TEXTURE2 here, so only unit 2 is unbound; unit 0 keeps the
        // input texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Only forwards to the base class. The mesh coordinates use the bitmap size from BmpData, not
     * the output size.
     */
    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
    }

    /**
     * Queued with runOnDraw so the GL call runs inside draw on the GL thread. The runnable reads
     * the lineColor field when it runs, so a later setLineColor before the next draw is the one
     * that gets uploaded.
     */
    private void uploadColor() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform4fv(colorTextureLocation, 1, lineColor, 0);
            }
        });
    }

    /**
     * Sends originStrength to isOrigin through the base class setFloat.
     */
    private void applyOriginStrength() {
        setFloat(originFlagLocation, originStrength);
    }

    /**
     * Sends mixStrength to mixCOEF through setFloat. draw also sets mixCOEF directly on every
     * frame.
     */
    private void applyMixStrength() {
        setFloat(mixCoefLocation, mixStrength);
    }

    /**
     * Stores the twenty arrays by reference, without copying or checking them. They only take
     * effect at the next buildWarpCoords, which runs once warpBuilt has been cleared, as
     * updateFacePoints does. This method does not clear it.
     */
    public void setRingPoints(float[] ringPoints1, float[] ringPoints2,
                              float[] ringPoints3, float[] ringPoints4,
                              float[] ringPoints5, float[] ringPoints6, float[] ringPoints7,
                              float[] ringPoints8, float[] ringPoints9, float[] ringPoints10,
                              float[] ringPoints11, float[] ringPoints12, float[] ringPoints13,
                              float[] ringPoints14, float[] ringPoints15, float[] ringPoints16,
                              float[] ringPoints17, float[] ringPoints18, float[] ringPoints19,
                              float[] ringPoints20) {
        this.ringPoints1 = ringPoints1;
        this.ringPoints2 = ringPoints2;
        this.ringPoints3 = ringPoints3;
        this.ringPoints4 = ringPoints4;
        this.ringPoints5 = ringPoints5;
        this.ringPoints6 = ringPoints6;
        this.ringPoints7 = ringPoints7;
        this.ringPoints8 = ringPoints8;
        this.ringPoints9 = ringPoints9;
        this.ringPoints10 = ringPoints10;
        this.ringPoints11 = ringPoints11;
        this.ringPoints12 = ringPoints12;
        this.ringPoints13 = ringPoints13;
        this.ringPoints14 = ringPoints14;
        this.ringPoints15 = ringPoints15;
        this.ringPoints16 = ringPoints16;
        this.ringPoints17 = ringPoints17;
        this.ringPoints18 = ringPoints18;
        this.ringPoints19 = ringPoints19;
        this.ringPoints20 = ringPoints20;
    }


    /**
     * 两眼轮廓点
     *
     * @param landmarkPointsA 一只眼的轮廓点坐标
     * @param landmarkPointsB 另一只眼的轮廓点坐标
     */
    public void setLandmarkPoints(float[] landmarkPointsA, float[] landmarkPointsB) {
        // Each array needs at least 32 floats, because points 0–15 are read out. A shorter array
        // throws ArrayIndexOutOfBoundsException. This method does not clear warpBuilt itself.
        this.landmarkPointsA = landmarkPointsA;
        this.landmarkPointsB = landmarkPointsB;

        // Each pair is copied into a new two-element array, so later edits to the caller's array
        // do not reach the mesh, although landmarkPointsA still refers to it.
        vertex1 = new float[]{landmarkPointsA[0], landmarkPointsA[1]};
        vertex2 = new float[]{landmarkPointsA[2], landmarkPointsA[3]};
        vertex3 = new float[]{landmarkPointsA[4], landmarkPointsA[5]};
        vertex4 = new float[]{landmarkPointsA[6], landmarkPointsA[7]};
        vertex5 = new float[]{landmarkPointsA[8], landmarkPointsA[9]};
        vertex6 = new float[]{landmarkPointsA[10], landmarkPointsA[11]};
        vertex7 = new float[]{landmarkPointsA[12], landmarkPointsA[13]};
        vertex8 = new float[]{landmarkPointsA[14], landmarkPointsA[15]};
        vertex9 = new float[]{landmarkPointsA[16], landmarkPointsA[17]};
        vertex10 = new float[]{landmarkPointsA[18], landmarkPointsA[19]};
        vertex11 = new float[]{landmarkPointsA[20], landmarkPointsA[21]};
        vertex12 = new float[]{landmarkPointsA[22], landmarkPointsA[23]};
        vertex13 = new float[]{landmarkPointsA[24], landmarkPointsA[25]};
        vertex14 = new float[]{landmarkPointsA[26], landmarkPointsA[27]};
        vertex15 = new float[]{landmarkPointsA[28], landmarkPointsA[29]};
        vertex16 = new float[]{landmarkPointsA[30], landmarkPointsA[31]};


        maskVertex1 = new float[]{landmarkPointsB[0], landmarkPointsB[1]};
        maskVertex2 = new float[]{landmarkPointsB[2], landmarkPointsB[3]};
        maskVertex3 = new float[]{landmarkPointsB[4], landmarkPointsB[5]};
        maskVertex4 = new float[]{landmarkPointsB[6], landmarkPointsB[7]};
        maskVertex5 = new float[]{landmarkPointsB[8], landmarkPointsB[9]};
        maskVertex6 = new float[]{landmarkPointsB[10], landmarkPointsB[11]};
        maskVertex7 = new float[]{landmarkPointsB[12], landmarkPointsB[13]};
        maskVertex8 = new float[]{landmarkPointsB[14], landmarkPointsB[15]};
        maskVertex9 = new float[]{landmarkPointsB[16], landmarkPointsB[17]};
        maskVertex10 = new float[]{landmarkPointsB[18], landmarkPointsB[19]};
        maskVertex11 = new float[]{landmarkPointsB[20], landmarkPointsB[21]};
        maskVertex12 = new float[]{landmarkPointsB[22], landmarkPointsB[23]};
        maskVertex13 = new float[]{landmarkPointsB[24], landmarkPointsB[25]};
        maskVertex14 = new float[]{landmarkPointsB[26], landmarkPointsB[27]};
        maskVertex15 = new float[]{landmarkPointsB[28], landmarkPointsB[29]};
        maskVertex16 = new float[]{landmarkPointsB[30], landmarkPointsB[31]};

    }

    /**
     * Sets the value used by every later mask pass and also forwards it to mixCOEF through
     * applyMixStrength.
     */
    public void setMixStrength(float intensity) {
        this.mixStrength = intensity;
        applyMixStrength();
    }

    /**
     * 设置颜色
     *
     * @param color float[4] color value
     */
    public void setLineColor(float[] color) {
        // Keeps the caller's array rather than a copy, so changing it later changes the next
        // upload.
        lineColor = color;
        uploadColor();
    }


    /**
     * 设置蒙版
     *
     * @param source 蒙版图片源
     */
    public void setMaskProvider(BitmapSource source) {
        // Loading is deferred to the next draw's queued tasks. The TextureLoader receives
        // maskTextureId itself, the same object draw reads.
        runOnDraw(new TextureLoader(maskTextureId, source, true));
    }

    /**
     * Builds a new filter with the same shader string, context, points, strength and color, plus
     * its own mask provider. Its B and D meshes come from transforming this filter's raw A and C
     * meshes. The copy's warpBuilt starts false, so its first draw also runs buildWarpCoords from
     * the copied points.
     */
    @Override
    public GPUImageFilter copyFilter() {
        // Uses the static bitmap width and height current at the moment of copying.
        CoordTransformer t = new CoordTransformer(BmpData.sBmpWidth, BmpData.sBmpHeight);
        EyeMakeupFilter filter = new EyeMakeupFilter(maskPath, context);
        filter.setRingPoints(ringPoints1, ringPoints2, ringPoints3, ringPoints4,
                ringPoints5, ringPoints6, ringPoints7, ringPoints8,
                ringPoints9, ringPoints10, ringPoints11, ringPoints12, ringPoints13,
                ringPoints14, ringPoints15, ringPoints16, ringPoints17, ringPoints18,
                ringPoints19, ringPoints20);
        filter.setLandmarkPoints(landmarkPointsA, landmarkPointsB);

        // 240 floats each, the size of one 40-triangle mesh.
        float[] coorA = new float[240];
        float[] coorB = new float[240];

        t.transform(warpCoordsA, coorA);
        t.transform(warpCoordsC, coorB);

        filter.setWarpCoords(coorA, coorB);

        // Both setters also queue uniform uploads on the copy, which run at its first draw.
        filter.setMixStrength(mixStrength);
        filter.setLineColor(lineColor);

        // A new provider bound to the copy; it reads the makeup selection when the copy's loader
        // runs.
        filter.setMaskProvider(createEyelashMaskProvider());

        return filter;
    }

    /**
     * Replaces B and D by reference. draw copies them before flipping, so these arrays are not
     * altered by drawing.
     */
    private void setWarpCoords(float[] coordsA, float[] coordsD) {
        warpCoordsB = coordsA;
        warpCoordsD = coordsD;
    }

    /**
     * Lays out each eye's 40 triangles from ring and contour points in the same order as its
     * texture table, then maps them through CoordTransformer. Triangles 1–26 join ten ring points
     * to the 16 contour points. Triangles 27–40 split the 16-point contour into 14 triangles, the
     * count any 16-sided polygon needs.
     */
    private void buildWarpCoords() {
        // Built from BmpData's static width and height, which are read again at every rebuild.
        CoordTransformer t = new CoordTransformer(BmpData.sBmpWidth, BmpData.sBmpHeight);

        // Slot by slot this matches triangleTexCoords. For example, the first triangle
        // (ringPoints5, vertex1, ringPoints9) takes texture A (0, 0), K and topEdge0 (0, 1).
        warpCoordsA = new float[]{
                ringPoints5[0], ringPoints5[1],
                vertex1[0], vertex1[1],
                ringPoints9[0], ringPoints9[1],

                ringPoints5[0], ringPoints5[1],
                vertex1[0], vertex1[1],
                vertex2[0], vertex2[1],

                ringPoints5[0], ringPoints5[1],
                vertex2[0], vertex2[1],
                ringPoints8[0], ringPoints8[1],

                vertex2[0], vertex2[1],
                vertex3[0], vertex3[1],
                ringPoints8[0], ringPoints8[1],

                ringPoints8[0], ringPoints8[1],
                vertex3[0], vertex3[1],
                vertex4[0], vertex4[1],

                ringPoints8[0], ringPoints8[1],
                ringPoints7[0], ringPoints7[1],
                vertex4[0], vertex4[1],

                vertex4[0], vertex4[1],
                vertex5[0], vertex5[1],
                ringPoints7[0], ringPoints7[1],

                vertex5[0], vertex5[1],
                vertex6[0], vertex6[1],
                ringPoints7[0], ringPoints7[1],

                ringPoints7[0], ringPoints7[1],
                vertex6[0], vertex6[1],
                ringPoints6[0], ringPoints6[1],

                vertex6[0], vertex6[1],
                vertex7[0], vertex7[1],
                ringPoints6[0], ringPoints6[1],

                vertex7[0], vertex7[1],
                vertex8[0], vertex8[1],
                ringPoints6[0], ringPoints6[1],

                ringPoints6[0], ringPoints6[1],
                vertex8[0], vertex8[1],
                ringPoints2[0], ringPoints2[1],

                vertex8[0], vertex8[1],
                vertex9[0], vertex9[1],
                ringPoints2[0], ringPoints2[1],

                ringPoints2[0], ringPoints2[1],
                vertex9[0], vertex9[1],
                ringPoints1[0], ringPoints1[1],

                vertex9[0], vertex9[1],
                ringPoints1[0], ringPoints1[1],
                vertex10[0], vertex10[1],

                vertex10[0], vertex10[1],
                ringPoints1[0], ringPoints1[1],
                ringPoints10[0], ringPoints10[1],

                vertex10[0], vertex10[1],
                ringPoints10[0], ringPoints10[1],
                vertex11[0], vertex11[1],

                vertex11[0], vertex11[1],
                ringPoints10[0], ringPoints10[1],
                vertex12[0], vertex12[1],

                vertex12[0], vertex12[1],
                ringPoints10[0], ringPoints10[1],
                ringPoints11[0], ringPoints11[1],

                ringPoints11[0], ringPoints11[1],
                vertex12[0], vertex12[1],
                vertex13[0], vertex13[1],

                vertex13[0], vertex13[1],
                ringPoints11[0], ringPoints11[1],
                vertex14[0], vertex14[1],

                vertex14[0], vertex14[1],
                ringPoints11[0], ringPoints11[1],
                ringPoints12[0], ringPoints12[1],

                ringPoints12[0], ringPoints12[1],
                vertex15[0], vertex15[1],
                vertex14[0], vertex14[1],

                ringPoints12[0], ringPoints12[1],
                vertex15[0], vertex15[1],
                vertex16[0], vertex16[1],

                ringPoints9[0], ringPoints9[1],
                ringPoints12[0], ringPoints12[1],
                vertex16[0], vertex16[1],

                ringPoints9[0], ringPoints9[1],
                vertex16[0], vertex16[1],
                vertex1[0], vertex1[1],

                vertex1[0], vertex1[1],
                vertex16[0], vertex16[1],
                vertex2[0], vertex2[1],

                vertex2[0], vertex2[1],
                vertex16[0], vertex16[1],
                vertex15[0], vertex15[1],

                vertex2[0], vertex2[1],
                vertex15[0], vertex15[1],
                vertex3[0], vertex3[1],

                vertex3[0], vertex3[1],
                vertex15[0], vertex15[1],
                vertex14[0], vertex14[1],

                vertex3[0], vertex3[1],
                vertex14[0], vertex14[1],
                vertex4[0], vertex4[1],

                vertex4[0], vertex4[1],
                vertex14[0], vertex14[1],
                vertex13[0], vertex13[1],

                vertex4[0], vertex4[1],
                vertex13[0], vertex13[1],
                vertex5[0], vertex5[1],

                vertex5[0], vertex5[1],
                vertex13[0], vertex13[1],
                vertex12[0], vertex12[1],

                vertex5[0], vertex5[1],
                vertex12[0], vertex12[1],
                vertex6[0], vertex6[1],

                vertex6[0], vertex6[1],
                vertex12[0], vertex12[1],
                vertex11[0], vertex11[1],

                vertex6[0], vertex6[1],
                vertex11[0], vertex11[1],
                vertex7[0], vertex7[1],

                vertex7[0], vertex7[1],
                vertex11[0], vertex11[1],
                vertex10[0], vertex10[1],

                vertex7[0], vertex7[1],
                vertex10[0], vertex10[1],
                vertex8[0], vertex8[1],

                vertex8[0], vertex8[1],
                vertex10[0], vertex10[1],
                vertex9[0], vertex9[1],
        };

        // The transformed result goes into warpCoordsB; the raw array stays in warpCoordsA for
        // copyFilter.
        t.transform(warpCoordsA, warpCoordsB);

        // Second eye's mesh, in the same triangle order as triangleTexCoordsAlt. It uses
        // maskVertex1–16 and ringPoints 3, 4 and 13–20.
        warpCoordsC = new float[]{
                ringPoints4[0], ringPoints4[1],
                maskVertex1[0], maskVertex1[1],
                ringPoints3[0], ringPoints3[1],

                ringPoints4[0], ringPoints4[1],
                maskVertex1[0], maskVertex1[1],
                maskVertex2[0], maskVertex2[1],

                ringPoints4[0], ringPoints4[1],
                maskVertex2[0], maskVertex2[1],
                ringPoints16[0], ringPoints16[1],

                maskVertex2[0], maskVertex2[1],
                maskVertex3[0], maskVertex3[1],
                ringPoints16[0], ringPoints16[1],

                ringPoints16[0], ringPoints16[1],
                maskVertex3[0], maskVertex3[1],
                maskVertex4[0], maskVertex4[1],

                ringPoints16[0], ringPoints16[1],
                ringPoints15[0], ringPoints15[1],
                maskVertex4[0], maskVertex4[1],

                maskVertex4[0], maskVertex4[1],
                maskVertex5[0], maskVertex5[1],
                ringPoints15[0], ringPoints15[1],

                maskVertex5[0], maskVertex5[1],
                maskVertex6[0], maskVertex6[1],
                ringPoints15[0], ringPoints15[1],

                ringPoints15[0], ringPoints15[1],
                maskVertex6[0], maskVertex6[1],
                ringPoints14[0], ringPoints14[1],

                maskVertex6[0], maskVertex6[1],
                maskVertex7[0], maskVertex7[1],
                ringPoints14[0], ringPoints14[1],

                maskVertex7[0], maskVertex7[1],
                maskVertex8[0], maskVertex8[1],
                ringPoints14[0], ringPoints14[1],

                ringPoints14[0], ringPoints14[1],
                maskVertex8[0], maskVertex8[1],
                ringPoints13[0], ringPoints13[1],

                maskVertex8[0], maskVertex8[1],
                maskVertex9[0], maskVertex9[1],
                ringPoints13[0], ringPoints13[1],

                ringPoints13[0], ringPoints13[1],
                maskVertex9[0], maskVertex9[1],
                ringPoints17[0], ringPoints17[1],

                maskVertex9[0], maskVertex9[1],
                ringPoints17[0], ringPoints17[1],
                maskVertex10[0], maskVertex10[1],

                maskVertex10[0], maskVertex10[1],
                ringPoints17[0], ringPoints17[1],
                ringPoints18[0], ringPoints18[1],

                maskVertex10[0], maskVertex10[1],
                ringPoints18[0], ringPoints18[1],
                maskVertex11[0], maskVertex11[1],

                maskVertex11[0], maskVertex11[1],
                ringPoints18[0], ringPoints18[1],
                maskVertex12[0], maskVertex12[1],

                maskVertex12[0], maskVertex12[1],
                ringPoints18[0], ringPoints18[1],
                ringPoints19[0], ringPoints19[1],

                ringPoints19[0], ringPoints19[1],
                maskVertex12[0], maskVertex12[1],
                maskVertex13[0], maskVertex13[1],

                maskVertex13[0], maskVertex13[1],
                ringPoints19[0], ringPoints19[1],
                maskVertex14[0], maskVertex14[1],

                maskVertex14[0], maskVertex14[1],
                ringPoints19[0], ringPoints19[1],
                ringPoints20[0], ringPoints20[1],

                ringPoints20[0], ringPoints20[1],
                maskVertex15[0], maskVertex15[1],
                maskVertex14[0], maskVertex14[1],

                ringPoints20[0], ringPoints20[1],
                maskVertex15[0], maskVertex15[1],
                maskVertex16[0], maskVertex16[1],

                ringPoints3[0], ringPoints3[1],
                ringPoints20[0], ringPoints20[1],
                maskVertex16[0], maskVertex16[1],

                ringPoints3[0], ringPoints3[1],
                maskVertex16[0], maskVertex16[1],
                maskVertex1[0], maskVertex1[1],

                maskVertex1[0], maskVertex1[1],
                maskVertex16[0], maskVertex16[1],
                maskVertex2[0], maskVertex2[1],

                maskVertex2[0], maskVertex2[1],
                maskVertex16[0], maskVertex16[1],
                maskVertex15[0], maskVertex15[1],

                maskVertex2[0], maskVertex2[1],
                maskVertex15[0], maskVertex15[1],
                maskVertex3[0], maskVertex3[1],

                maskVertex3[0], maskVertex3[1],
                maskVertex15[0], maskVertex15[1],
                maskVertex14[0], maskVertex14[1],

                maskVertex3[0], maskVertex3[1],
                maskVertex14[0], maskVertex14[1],
                maskVertex4[0], maskVertex4[1],

                maskVertex4[0], maskVertex4[1],
                maskVertex14[0], maskVertex14[1],
                maskVertex13[0], maskVertex13[1],

                maskVertex4[0], maskVertex4[1],
                maskVertex13[0], maskVertex13[1],
                maskVertex5[0], maskVertex5[1],

                maskVertex5[0], maskVertex5[1],
                maskVertex13[0], maskVertex13[1],
                maskVertex12[0], maskVertex12[1],

                maskVertex5[0], maskVertex5[1],
                maskVertex12[0], maskVertex12[1],
                maskVertex6[0], maskVertex6[1],

                maskVertex6[0], maskVertex6[1],
                maskVertex12[0], maskVertex12[1],
                maskVertex11[0], maskVertex11[1],

                maskVertex6[0], maskVertex6[1],
                maskVertex11[0], maskVertex11[1],
                maskVertex7[0], maskVertex7[1],

                maskVertex7[0], maskVertex7[1],
                maskVertex11[0], maskVertex11[1],
                maskVertex10[0], maskVertex10[1],

                maskVertex7[0], maskVertex7[1],
                maskVertex10[0], maskVertex10[1],
                maskVertex8[0], maskVertex8[1],

                maskVertex8[0], maskVertex8[1],
                maskVertex10[0], maskVertex10[1],
                maskVertex9[0], maskVertex9[1],
        };

        // The transformed second mesh goes into warpCoordsD, the array draw reads for the second
        // pass.
        t.transform(warpCoordsC, warpCoordsD);
    }

    /**
     * Deletes the mask texture once and stores -1. A second call then does nothing, and any later
     * draw returns before drawing.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (maskTextureId.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{maskTextureId.get()}, 0);
            maskTextureId.set(-1);
        }
    }


    /**
     * The choice is made inside getBitmap each time it is called, from static selection state. A
     * chosen eyelash index wins. Otherwise a selected theme supplies its eyelash resource by name.
     * Otherwise the result is null. Example: eyelash position -1 and a selected theme whose param
     * has no eyelash gives null.
     */
    private BitmapSource createEyelashMaskProvider() {
        BitmapSource bitmapSource = new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                Bitmap bitmap = null;
                if (MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos != -1) {
                    // 单独选择的眼睫毛
                    EyelashResAdapter resAdapter = new EyelashResAdapter(context);
                    // A new adapter is built from the stored context on every call.
                    bitmap = resAdapter.getBitmap(MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos);
                } else {
                    // 如果选择了效果，也可能有睫毛
                    if (MakeupStatus.ThemeStatus.sCurSelectThemePos != -1) {
                        ThemeProvider themeProvider = new ThemeProvider(context);

                        ThemeParam themeParam = themeProvider.getParam(MakeupStatus.ThemeStatus.sCurSelectThemePos);
                        // A null param and a theme without an eyelash both leave bitmap null.
                        if (themeParam != null && themeParam.getEyelash() != null) {
                            bitmap = themeProvider.loadBitmap(MakeupStatus.ThemeStatus.sCurSelectThemePos, themeParam.getEyelash().getRes_name());
                        }
                    }
                }
                return bitmap;
            }
        };

        return bitmapSource;
    }

    /**
     * The points and orientation are first given to FacePointAdjuster, and only then are any
     * points read. Each eye gets eight points pulled toward an anchor point, smoothed into a
     * contour, and stored as that eye's landmarks.
     */
    @Override
    public void updateFacePoints(FacePoints facePoints, int orientation) {
        new FacePointAdjuster().adjustFacePoints(facePoints, orientation);

        // Eight points pulled 2% toward point 104 using p' = a + 0.98 × (p − a). Example: p (100,
        // 50) and a (90, 50) give (99.8, 50). The order is 52, 53, 72, 54, 55, 56, 73, 57, making
        // 16 floats.
        float[] rTrueCoords = new float[]{
                (facePoints.getPoint(52)[0] - facePoints.getPoint(104)[0]) * 0.98f + facePoints.getPoint(104)[0], (facePoints.getPoint(52)[1] - facePoints.getPoint(104)[1]) * 0.98f + facePoints.getPoint(104)[1],
                (facePoints.getPoint(53)[0] - facePoints.getPoint(104)[0]) * 0.98f + facePoints.getPoint(104)[0], (facePoints.getPoint(53)[1] - facePoints.getPoint(104)[1]) * 0.98f + facePoints.getPoint(104)[1],
                (facePoints.getPoint(72)[0] - facePoints.getPoint(104)[0]) * 0.98f + facePoints.getPoint(104)[0], (facePoints.getPoint(72)[1] - facePoints.getPoint(104)[1]) * 0.98f + facePoints.getPoint(104)[1],
                (facePoints.getPoint(54)[0] - facePoints.getPoint(104)[0]) * 0.98f + facePoints.getPoint(104)[0], (facePoints.getPoint(54)[1] - facePoints.getPoint(104)[1]) * 0.98f + facePoints.getPoint(104)[1],
                (facePoints.getPoint(55)[0] - facePoints.getPoint(104)[0]) * 0.98f + facePoints.getPoint(104)[0], (facePoints.getPoint(55)[1] - facePoints.getPoint(104)[1]) * 0.98f + facePoints.getPoint(104)[1],
                (facePoints.getPoint(56)[0] - facePoints.getPoint(104)[0]) * 0.98f + facePoints.getPoint(104)[0], (facePoints.getPoint(56)[1] - facePoints.getPoint(104)[1]) * 0.98f + facePoints.getPoint(104)[1],
                (facePoints.getPoint(73)[0] - facePoints.getPoint(104)[0]) * 0.98f + facePoints.getPoint(104)[0], (facePoints.getPoint(73)[1] - facePoints.getPoint(104)[1]) * 0.98f + facePoints.getPoint(104)[1],
                (facePoints.getPoint(57)[0] - facePoints.getPoint(104)[0]) * 0.98f + facePoints.getPoint(104)[0], (facePoints.getPoint(57)[1] - facePoints.getPoint(104)[1]) * 0.98f + facePoints.getPoint(104)[1]
        };
        // Same for points 58, 59, 75, 60, 61, 62, 76 and 63, pulled toward point 105.
        float[] lTrueCoords = new float[]{
                (facePoints.getPoint(58)[0] - facePoints.getPoint(105)[0]) * 0.98f + facePoints.getPoint(105)[0], (facePoints.getPoint(58)[1] - facePoints.getPoint(105)[1]) * 0.98f + facePoints.getPoint(105)[1],
                (facePoints.getPoint(59)[0] - facePoints.getPoint(105)[0]) * 0.98f + facePoints.getPoint(105)[0], (facePoints.getPoint(59)[1] - facePoints.getPoint(105)[1]) * 0.98f + facePoints.getPoint(105)[1],
                (facePoints.getPoint(75)[0] - facePoints.getPoint(105)[0]) * 0.98f + facePoints.getPoint(105)[0], (facePoints.getPoint(75)[1] - facePoints.getPoint(105)[1]) * 0.98f + facePoints.getPoint(105)[1],
                (facePoints.getPoint(60)[0] - facePoints.getPoint(105)[0]) * 0.98f + facePoints.getPoint(105)[0], (facePoints.getPoint(60)[1] - facePoints.getPoint(105)[1]) * 0.98f + facePoints.getPoint(105)[1],
                (facePoints.getPoint(61)[0] - facePoints.getPoint(105)[0]) * 0.98f + facePoints.getPoint(105)[0], (facePoints.getPoint(61)[1] - facePoints.getPoint(105)[1]) * 0.98f + facePoints.getPoint(105)[1],
                (facePoints.getPoint(62)[0] - facePoints.getPoint(105)[0]) * 0.98f + facePoints.getPoint(105)[0], (facePoints.getPoint(62)[1] - facePoints.getPoint(105)[1]) * 0.98f + facePoints.getPoint(105)[1],
                (facePoints.getPoint(76)[0] - facePoints.getPoint(105)[0]) * 0.98f + facePoints.getPoint(105)[0], (facePoints.getPoint(76)[1] - facePoints.getPoint(105)[1]) * 0.98f + facePoints.getPoint(105)[1],
                (facePoints.getPoint(63)[0] - facePoints.getPoint(105)[0]) * 0.98f + facePoints.getPoint(105)[0], (facePoints.getPoint(63)[1] - facePoints.getPoint(105)[1]) * 0.98f + facePoints.getPoint(105)[1]
        };

        // Each smoothed result must hold at least 16 points (32 floats), because setLandmarkPoints
        // reads that many.
        float[] landmarkPoints1 = FaceGeometry.smoothContour(rTrueCoords);
        float[] landmarkPoints2 = FaceGeometry.smoothContour(lTrueCoords);

        // The contour from rTrueCoords becomes vertex1–16 of the first mesh, and the one from
        // lTrueCoords becomes maskVertex1–16 of the second.
        setLandmarkPoints(landmarkPoints1, landmarkPoints2);
        // Forces the next draw to rebuild warpCoordsB and D from the new landmarks. It is cleared
        // only once they are in place, so a draw on another thread meanwhile can't mark the mesh
        // built from the old ones. warpBuilt is volatile, so draw sees the value and the landmarks.
        warpBuilt = false;
    }

    /**
     * Adjustable entry point; it does exactly what setMixStrength does.
     */
    @Override
    public void setIntensity(float intensity) {
        setMixStrength(intensity);
    }
}
