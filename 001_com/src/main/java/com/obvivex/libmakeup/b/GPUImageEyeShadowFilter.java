/*
 * Warps an eye-shadow mask bitmap onto two triangle meshes built around facial landmarks and
 * blends it over the input image. The constructor fixes, for each mesh, 40 triangles of
 * coordinates into the mask: a 16-point ring plus ten points on the border of the unit square.
 * setSourceShapes and setLidPoints, or updateFacePoints, supply the matching face points. The
 * first draw, and the first draw after each updateFacePoints, rebuilds both meshes from them. Each
 * draw copies the input with the base program; once a mask texture id exists, it then blends both
 * meshes over the copy with a second program.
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
import com.obvivex.libbeautycommon.util.RawResourceReader;
import com.obvivex.libbeautycommon.p090j.MathUtil;
import com.obvivex.libbeautycommon.util.TextureUtil;
import com.obvivex.libbeautycommon.p090j.p091a.PointMap;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.data.ThemeParam;
import com.obvivex.libmakeup.p098d.EyeShadowsRes;
import com.obvivex.libmakeup.adapter2.ThemeProvider;
import com.obvivex.libmakeup.p100f.PointsUpdateUtil;
import com.belnonex.photo.camera.beauty.pro.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * updateFacePoints serves FacePointsUpdate and adjustRatio serves FilterRatioAdjuster; both only
 * store state that the next draw reads. GL objects and locations are created in onInit and used in
 * draw and onDestroy, so those three must run with the filter's GL context current.
 */
public class GPUImageEyeShadowFilter extends GPUImageBeautyFilter implements FacePointsUpdate,
        FilterRatioAdjuster {

    /**
     * Sixteen points A–P in the unit square form a closed ring. A (x≈0.299) and I (x≈0.682) share
     * y≈0.478. B–H pass through smaller y, down to E at 0.35, and J–P pass through larger y, up to
     * M at ≈0.602. Only shadowCoords2 uses them, and in the lower face mesh A–P take lowerLid1–16
     * slot for slot.
     */
    float templatePointA[] = {0.29888886f, 0.47833332f};
    float templatePointB[] = {0.33085418f, 0.43413544f};
    float templatePointC[] = {0.38444442f, 0.38666666f};
    float templatePointD[] = {0.4368403f, 0.36f};
    float templatePointE[] = {0.4911111f, 0.35f};
    float templatePointF[] = {0.54322225f, 0.36139584f};
    float templatePointG[] = {0.59333336f, 0.395f};
    float templatePointH[] = {0.64852774f, 0.43413544f};
    float templatePointI[] = {0.68222225f, 0.47833332f};
    float templatePointJ[] = {0.64852774f, 0.52336454f};
    float templatePointK[] = {0.59333336f, 0.56333333f};
    float templatePointL[] = {0.54322225f, 0.5894375f};
    float templatePointM[] = {0.4911111f, 0.6016667f};
    float templatePointN[] = {0.4368403f, 0.5894375f};
    float templatePointO[] = {0.38444442f, 0.56333333f};
    float templatePointP[] = {0.33085418f, 0.52336454f};
    /**
     * Two-float copies of the sixteen upper points passed to setLidPoints. computeMappedVertices
     * puts upperLid1–16 where shadowPointK–Z sit in shadowCoords1. They are null until
     * setLidPoints runs, and the first mesh build dereferences them.
     */
    float upperLid1[], upperLid2[], upperLid3[], upperLid4[], upperLid5[], upperLid6[], upperLid7[], upperLid8[], upperLid9[], upperLid10[], upperLid11[],
            upperLid12[], upperLid13[], upperLid14[], upperLid15[], upperLid16[];
    /**
     * Two-float copies of the sixteen lower points passed to setLidPoints; in the lower face mesh
     * they stand where templatePointA–P sit in shadowCoords2.
     */
    float lowerLid1[], lowerLid2[], lowerLid3[], lowerLid4[], lowerLid5[], lowerLid6[], lowerLid7[],
            lowerLid8[], lowerLid9[], lowerLid10[], lowerLid11[], lowerLid12[], lowerLid13[], lowerLid14[],
            lowerLid15[], lowerLid16[];

    //调整后的眼影点坐标
    float[] sourceVertices1 = new float[240];
    /**
     * Holds the 240 floats (40 triangles × 3 vertices × 2) of the lower face mesh.
     * computeMappedVertices replaces the whole array, and draw feeds it to the mask program's
     * inputTextureCoordinate attribute. Until the first rebuild it is all zeros.
     */
    float[] sourceVertices2 = new float[240];

    /**
     * Clip-space positions for the upper mesh. computeMappedVertices passes this array to
     * PointMap.mapToClip as the destination and never reassigns it; only setMappedVertices swaps
     * in another array. draw copies it, with y possibly negated, into the position attribute.
     */
    float[] mappedVertices1 = new float[240];
    float[] mappedVertices2 = new float[240];
    /**
     * Mask coordinates for the upper mesh, fixed in the constructor and never rebuilt. draw sends
     * them as inputTextureCoordinate2 while the mask is bound to unit 1. Vertex k here pairs with
     * vertex k of sourceVertices1 and mappedVertices1, so the two builders must keep an identical
     * triangle and vertex order.
     */
    float[] shadowCoords1;
    /**
     * Mask coordinates for the lower mesh, built from templatePointA–P. At the end of the
     * constructor it is passed through MathUtil.flipCoordinates, a step shadowCoords1 does not
     * get.
     */
    float[] shadowCoords2;

    /**********源点*********/
    private float[] sourceShape1;
    /**
     * Each sourceShape array must hold at least two floats, x then y. computeMappedVertices uses
     * shapes 1, 2 and 5–12 as the border of the upper mesh and shapes 3, 4 and 13–20 as the border
     * of the lower mesh. Each shape takes the slot of one corner or edge point of the unit square.
     */
    private float[] sourceShape2;
    private float[] sourceShape3;
    private float[] sourceShape4;
    private float[] sourceShape5;
    private float[] sourceShape6;
    private float[] sourceShape7;
    private float[] sourceShape8;
    private float[] sourceShape9;
    private float[] sourceShape10;
    private float[] sourceShape11;
    private float[] sourceShape12;
    private float[] sourceShape13;
    private float[] sourceShape14;
    private float[] sourceShape15;
    private float[] sourceShape16;
    private float[] sourceShape17;
    private float[] sourceShape18;
    private float[] sourceShape19;
    private float[] sourceShape20;

    /**
     * The arrays last passed to setLidPoints, kept by reference so copyFilter can hand them to the
     * copy. The per-point fields are separate copies, so later writes by the caller reach a copy
     * made afterwards but not this filter's meshes.
     */
    private float[] upperLidSource;
    private float[] lowerLidSource;

    /**********源点********/

    // 定义一些归一化的辅助点
    float[] zeroPoint = {0.0f, 0.0f};
    /**
     * Sent as colorRGBTexture with glUniform4fv in the mask pass, so it needs at least four
     * floats. setShadowColor swaps the reference without copying, so a caller that edits the array
     * changes the next frame's colour.
     */
    private float[] shadowColor = {0.9f, 0.1f, 0.2f, 1.0f};
    /**
     * Sent as mixCOEF for both mask meshes. setMixAlpha and adjustRatio overwrite it with no
     * clamping, and the new value takes effect on the next draw.
     */
    private float mixAlpha = 0.6f;
    private float strength = 1.0f;
    /**
     * The (1,0) corner of the mask square. Its slot takes sourceShape2 in the upper face mesh and
     * sourceShape13 in the lower one.
     */
    float[] rightEdgePoint = {1.0f, 0.0f};
    /**
     * The mask program, built in onInit from the raw shader text; it is -1 before then. The base
     * class's mGLProgId only runs the plain copy pass.
     */
    private int glProgram = -1; //program
    /**
     * Uniform locations in glProgram. initUniformLocations looks them up again on every draw;
     * singleStepOffsetUniform is also set in onInit because onOutputSizeChanged needs it.
     */
    private int colorRGBTextureUniform, singleStepOffsetUniform, isOriginUniform, mixCoefUniform, browPickColorUniform;
    /**
     * Null until setBrowPickColor is called. Once a mask texture exists, each mask pass sends
     * three floats from it as browPickColor.
     */
    private float[] browPickColorValue;
    /**
     * GL name of the mask texture, where -1 means none. The TextureLoader queued by
     * setBitmapGenerator receives this same object, draw and onDestroy read it, and the mask pass
     * is skipped while it holds -1.
     */
    private AtomicInteger generatedTextureId = new AtomicInteger(-1);
    /**
     * Attribute and sampler locations in glProgram, looked up once in onInit. The base-class
     * mGLAttribPosition, mGLAttribTextureCoordinate and mGLUniformTexture belong to the copy
     * program instead.
     */
    private int positionAttrib;
    private int textureCoordAttrib;
    private int textureCoord2Attrib;
    private int textureUniform;
    private int texture2Uniform;
    /**
     * False means both meshes must be rebuilt on the next draw. It starts false, so the first draw
     * builds them; draw sets it true before building, and updateFacePoints sets it false again.
     * setSourceShapes and setLidPoints leave it alone, so on a filter that has drawn, their new
     * points wait for the next updateFacePoints.
     */
    private boolean needsRefresh = false;
    /**
     * Together with zeroPoint, rightEdgePoint and the four y = 1 points, these make ten border
     * points of the unit square. Both constructor meshes fan triangles from them to their ring, so
     * the mask is mapped over its whole square, not only inside the ring. In the upper face mesh
     * 0.75, 0.5 and 0.25 take sourceShape6, 7 and 8; in the lower mesh they take 14, 15 and 16.
     */
    float[] edgePoint75 = {0.75f, 0.00f};
    float[] edgePoint50 = {0.50f, 0.00f};
    float[] edgePoint25 = {0.25f, 0.00f};
    /**
     * The y = 1 row. In the upper face mesh (0,1), (1,1), 0.75, 0.5 and 0.25 take sourceShape9, 1,
     * 10, 11 and 12; in the lower mesh they take sourceShape3, 17, 18, 19 and 20.
     */
    float[] topLeftPoint = {0.00f, 1.00f};
    float[] topRightPoint = {1.00f, 1.00f};
    float[] topEdgePoint75 = {0.75f, 1.00f};
    float[] topEdgePoint50 = {0.50f, 1.00f};
    float[] topEdgePoint25 = {0.25f, 1.00f};

    // 阴影点
    float[] shadowPointK = {0.31777778f, 0.47833332f};
    /**
     * shadowPointK–Z are templatePointA–P mirrored across x = 0.5 and renumbered: each keeps a
     * template point's y and takes one minus its x. K matches I (1 − 0.68222225 ≈ 0.31777778, y
     * 0.47833332), L matches H, and so on through S matching A, then T matches P and round to Z
     * matching J. The upper mask ring is therefore the lower one flipped left to right.
     */
    float[] shadowPointL = {0.35147223f, 0.43413544f};
    float[] shadowPointM = {0.40666667f, 0.395f};
    float[] shadowPointN = {0.45677775f, 0.36139584f};
    float[] shadowPointO = {0.5088889f, 0.35f};
    float[] shadowPointP = {0.5631597f, 0.36f};
    float[] shadowPointQ = {0.6155556f, 0.38666666f};
    float[] shadowPointR = {0.6691458f, 0.43413544f};
    float[] shadowPointS = {0.70111114f, 0.47833332f};
    float[] shadowPointT = {0.6691458f, 0.52336454f};
    float[] shadowPointU = {0.6155556f, 0.56333333f};
    float[] shadowPointV = {0.5631597f, 0.5894375f};
    float[] shadowPointW = {0.5088889f, 0.6016667f};
    float[] shadowPointX = {0.45677775f, 0.5894375f};
    float[] shadowPointY = {0.40666667f, 0.56333333f};
    float[] shadowPointZ = {0.35147223f, 0.52336454f};

    /**
     * Kept so copyFilter can build the copy with it and the bitmap generator can load resources
     * with it.
     */
    public Context context;
    /**
     * Read from raw resources in the constructor; onInit compiles them once a GL context is
     * current.
     */
    private String vertexShaderSource, fragmentShaderSource;

    /**
     * Builds both mask-coordinate meshes and reads the shader text, with no GLES20 calls of its
     * own. The face-side arrays stay zeroed until the first draw rebuilds them.
     */
    public GPUImageEyeShadowFilter(Context context) {

        // The base program from these two shaders samples the input texture unchanged; draw uses
        // it for the full-screen copy before the mask pass.
        super("attribute vec4 position;attribute vec4 inputTextureCoordinate;\n varying vec2 textureCoordinate;\n void main()\n{    gl_Position = vec4(position.xyz, 1.0);    textureCoordinate = inputTextureCoordinate.xy;\n}",
                "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");

        // 硬编码阴影睫毛涂抹点
        float[] glCoordinates_first = new float[240];

        // 第一个三角形
        glCoordinates_first[0] = zeroPoint[0];
        // Each triangle takes six floats, so triangle t (1-based) starts at index 6(t − 1);
        // triangle 5, for example, starts at 24. Triangles 1–26 fill the band between ring K–Z and
        // the square's border. This one joins the (0,0) corner, ring point K and the (0,1) corner.
        glCoordinates_first[1] = zeroPoint[1];
        glCoordinates_first[2] = shadowPointK[0];
        glCoordinates_first[3] = shadowPointK[1];
        glCoordinates_first[4] = topLeftPoint[0];
        glCoordinates_first[5] = topLeftPoint[1];
        // 第二个三角形
        glCoordinates_first[6] = zeroPoint[0];
        glCoordinates_first[7] = zeroPoint[1];
        glCoordinates_first[8] = shadowPointK[0];
        glCoordinates_first[9] = shadowPointK[1];
        glCoordinates_first[10] = shadowPointL[0];
        glCoordinates_first[11] = shadowPointL[1];
        // 第三个三角形
        glCoordinates_first[12] = zeroPoint[0];
        glCoordinates_first[13] = zeroPoint[1];
        glCoordinates_first[14] = shadowPointL[0];
        glCoordinates_first[15] = shadowPointL[1];
        glCoordinates_first[16] = edgePoint25[0];
        glCoordinates_first[17] = edgePoint25[1];
        // 第四个三角形
        glCoordinates_first[18] = shadowPointL[0];
        glCoordinates_first[19] = shadowPointL[1];
        glCoordinates_first[20] = shadowPointM[0];
        glCoordinates_first[21] = shadowPointM[1];
        glCoordinates_first[22] = edgePoint25[0];
        glCoordinates_first[23] = edgePoint25[1];
        // 第五个三角形
        glCoordinates_first[24] = edgePoint25[0];
        glCoordinates_first[25] = edgePoint25[1];
        glCoordinates_first[26] = shadowPointM[0];
        glCoordinates_first[27] = shadowPointM[1];
        glCoordinates_first[28] = shadowPointN[0];
        glCoordinates_first[29] = shadowPointN[1];
        // 第六个三角形
        glCoordinates_first[30] = edgePoint25[0];
        glCoordinates_first[31] = edgePoint25[1];
        glCoordinates_first[32] = edgePoint50[0];
        glCoordinates_first[33] = edgePoint50[1];
        glCoordinates_first[34] = shadowPointN[0];
        glCoordinates_first[35] = shadowPointN[1];
        // 第七个三角形
        glCoordinates_first[36] = shadowPointN[0];
        glCoordinates_first[37] = shadowPointN[1];
        glCoordinates_first[38] = shadowPointO[0];
        glCoordinates_first[39] = shadowPointO[1];
        glCoordinates_first[40] = edgePoint50[0];
        glCoordinates_first[41] = edgePoint50[1];
        // 第八个三角形
        glCoordinates_first[42] = shadowPointO[0];
        glCoordinates_first[43] = shadowPointO[1];
        glCoordinates_first[44] = shadowPointP[0];
        glCoordinates_first[45] = shadowPointP[1];
        glCoordinates_first[46] = edgePoint50[0];
        glCoordinates_first[47] = edgePoint50[1];
        // 第九个三角形
        glCoordinates_first[48] = edgePoint50[0];
        glCoordinates_first[49] = edgePoint50[1];
        glCoordinates_first[50] = shadowPointP[0];
        glCoordinates_first[51] = shadowPointP[1];
        glCoordinates_first[52] = edgePoint75[0];
        glCoordinates_first[53] = edgePoint75[1];
        // 第十个三角形
        glCoordinates_first[54] = shadowPointP[0];
        glCoordinates_first[55] = shadowPointP[1];
        glCoordinates_first[56] = shadowPointQ[0];
        glCoordinates_first[57] = shadowPointQ[1];
        glCoordinates_first[58] = edgePoint75[0];
        glCoordinates_first[59] = edgePoint75[1];
        // 第十一个三角形
        glCoordinates_first[60] = shadowPointQ[0];
        glCoordinates_first[61] = shadowPointQ[1];
        glCoordinates_first[62] = shadowPointR[0];
        glCoordinates_first[63] = shadowPointR[1];
        glCoordinates_first[64] = edgePoint75[0];
        glCoordinates_first[65] = edgePoint75[1];
        // 第十二个三角形
        glCoordinates_first[66] = edgePoint75[0];
        glCoordinates_first[67] = edgePoint75[1];
        glCoordinates_first[68] = shadowPointR[0];
        glCoordinates_first[69] = shadowPointR[1];
        // The rightmost bottom triangle reaches the (1,0) corner; ring point R sits just above the
        // horizontal midline and S lies on it.
        glCoordinates_first[70] = rightEdgePoint[0];
        glCoordinates_first[71] = rightEdgePoint[1];
        // 第十三个三角形
        glCoordinates_first[72] = shadowPointR[0];
        glCoordinates_first[73] = shadowPointR[1];
        glCoordinates_first[74] = shadowPointS[0];
        glCoordinates_first[75] = shadowPointS[1];
        glCoordinates_first[76] = rightEdgePoint[0];
        glCoordinates_first[77] = rightEdgePoint[1];
        // 第十四个三角形
        glCoordinates_first[78] = rightEdgePoint[0];
        glCoordinates_first[79] = rightEdgePoint[1];
        glCoordinates_first[80] = shadowPointS[0];
        glCoordinates_first[81] = shadowPointS[1];
        glCoordinates_first[82] = topRightPoint[0];
        glCoordinates_first[83] = topRightPoint[1];
        // 第十五个三角形
        glCoordinates_first[84] = shadowPointS[0];
        glCoordinates_first[85] = shadowPointS[1];
        glCoordinates_first[86] = topRightPoint[0];
        glCoordinates_first[87] = topRightPoint[1];
        glCoordinates_first[88] = shadowPointT[0];
        glCoordinates_first[89] = shadowPointT[1];
        // 第十六个三角形
        glCoordinates_first[90] = shadowPointT[0];
        glCoordinates_first[91] = shadowPointT[1];
        glCoordinates_first[92] = topRightPoint[0];
        glCoordinates_first[93] = topRightPoint[1];
        glCoordinates_first[94] = topEdgePoint75[0];
        glCoordinates_first[95] = topEdgePoint75[1];
        // 第十七个三角形
        glCoordinates_first[96] = shadowPointT[0];
        glCoordinates_first[97] = shadowPointT[1];
        glCoordinates_first[98] = topEdgePoint75[0];
        glCoordinates_first[99] = topEdgePoint75[1];
        glCoordinates_first[100] = shadowPointU[0];
        glCoordinates_first[101] = shadowPointU[1];
        // 第十八个三角形
        glCoordinates_first[102] = shadowPointU[0];
        glCoordinates_first[103] = shadowPointU[1];
        glCoordinates_first[104] = topEdgePoint75[0];
        glCoordinates_first[105] = topEdgePoint75[1];
        glCoordinates_first[106] = shadowPointV[0];
        glCoordinates_first[107] = shadowPointV[1];
        // 第十九个三角形
        glCoordinates_first[108] = shadowPointV[0];
        glCoordinates_first[109] = shadowPointV[1];
        glCoordinates_first[110] = topEdgePoint75[0];
        glCoordinates_first[111] = topEdgePoint75[1];
        glCoordinates_first[112] = topEdgePoint50[0];
        glCoordinates_first[113] = topEdgePoint50[1];
        // 第二十个三角形
        glCoordinates_first[114] = topEdgePoint50[0];
        glCoordinates_first[115] = topEdgePoint50[1];
        glCoordinates_first[116] = shadowPointV[0];
        glCoordinates_first[117] = shadowPointV[1];
        glCoordinates_first[118] = shadowPointW[0];
        glCoordinates_first[119] = shadowPointW[1];
        // 第21个三角形
        glCoordinates_first[120] = shadowPointW[0];
        glCoordinates_first[121] = shadowPointW[1];
        glCoordinates_first[122] = topEdgePoint50[0];
        glCoordinates_first[123] = topEdgePoint50[1];
        glCoordinates_first[124] = shadowPointX[0];
        glCoordinates_first[125] = shadowPointX[1];
        // 第22个三角形
        glCoordinates_first[126] = shadowPointX[0];
        glCoordinates_first[127] = shadowPointX[1];
        glCoordinates_first[128] = topEdgePoint50[0];
        glCoordinates_first[129] = topEdgePoint50[1];
        glCoordinates_first[130] = topEdgePoint25[0];
        glCoordinates_first[131] = topEdgePoint25[1];
        // 第23个三角形
        glCoordinates_first[132] = topEdgePoint25[0];
        glCoordinates_first[133] = topEdgePoint25[1];
        glCoordinates_first[134] = shadowPointY[0];
        glCoordinates_first[135] = shadowPointY[1];
        glCoordinates_first[136] = shadowPointX[0];
        glCoordinates_first[137] = shadowPointX[1];
        // 第24个三角形
        glCoordinates_first[138] = topEdgePoint25[0];
        glCoordinates_first[139] = topEdgePoint25[1];
        glCoordinates_first[140] = shadowPointY[0];
        glCoordinates_first[141] = shadowPointY[1];
        glCoordinates_first[142] = shadowPointZ[0];
        glCoordinates_first[143] = shadowPointZ[1];
        // 第25个三角形
        glCoordinates_first[144] = topLeftPoint[0];
        glCoordinates_first[145] = topLeftPoint[1];
        glCoordinates_first[146] = topEdgePoint25[0];
        glCoordinates_first[147] = topEdgePoint25[1];
        glCoordinates_first[148] = shadowPointZ[0];
        glCoordinates_first[149] = shadowPointZ[1];
        // 第26个三角形
        glCoordinates_first[150] = topLeftPoint[0];
        glCoordinates_first[151] = topLeftPoint[1];
        glCoordinates_first[152] = shadowPointZ[0];
        glCoordinates_first[153] = shadowPointZ[1];
        glCoordinates_first[154] = shadowPointK[0];
        glCoordinates_first[155] = shadowPointK[1];
        // 第27个三角形
        glCoordinates_first[156] = shadowPointK[0];
        glCoordinates_first[157] = shadowPointK[1];
        glCoordinates_first[158] = shadowPointZ[0];
        glCoordinates_first[159] = shadowPointZ[1];
        glCoordinates_first[160] = shadowPointL[0];
        glCoordinates_first[161] = shadowPointL[1];
        // 第28个三角形
        glCoordinates_first[162] = shadowPointL[0];
        glCoordinates_first[163] = shadowPointL[1];
        glCoordinates_first[164] = shadowPointZ[0];
        glCoordinates_first[165] = shadowPointZ[1];
        glCoordinates_first[166] = shadowPointY[0];
        glCoordinates_first[167] = shadowPointY[1];
        // 第29个三角形
        glCoordinates_first[168] = shadowPointL[0];
        glCoordinates_first[169] = shadowPointL[1];
        glCoordinates_first[170] = shadowPointY[0];
        glCoordinates_first[171] = shadowPointY[1];
        glCoordinates_first[172] = shadowPointM[0];
        glCoordinates_first[173] = shadowPointM[1];
        // 第30个三角形
        glCoordinates_first[174] = shadowPointM[0];
        glCoordinates_first[175] = shadowPointM[1];
        glCoordinates_first[176] = shadowPointY[0];
        glCoordinates_first[177] = shadowPointY[1];
        glCoordinates_first[178] = shadowPointX[0];
        glCoordinates_first[179] = shadowPointX[1];
        // 第31个三角形
        glCoordinates_first[180] = shadowPointM[0];
        glCoordinates_first[181] = shadowPointM[1];
        glCoordinates_first[182] = shadowPointX[0];
        glCoordinates_first[183] = shadowPointX[1];
        glCoordinates_first[184] = shadowPointN[0];
        glCoordinates_first[185] = shadowPointN[1];
        // 第32个三角形
        glCoordinates_first[186] = shadowPointN[0];
        glCoordinates_first[187] = shadowPointN[1];
        glCoordinates_first[188] = shadowPointX[0];
        glCoordinates_first[189] = shadowPointX[1];
        glCoordinates_first[190] = shadowPointW[0];
        glCoordinates_first[191] = shadowPointW[1];

        // 第33个三角形
        glCoordinates_first[192] = shadowPointN[0];
        glCoordinates_first[193] = shadowPointN[1];
        glCoordinates_first[194] = shadowPointW[0];
        glCoordinates_first[195] = shadowPointW[1];
        glCoordinates_first[196] = shadowPointO[0];
        glCoordinates_first[197] = shadowPointO[1];
        // 第34个三角形
        glCoordinates_first[198] = shadowPointO[0];
        glCoordinates_first[199] = shadowPointO[1];
        glCoordinates_first[200] = shadowPointW[0];
        glCoordinates_first[201] = shadowPointW[1];
        glCoordinates_first[202] = shadowPointV[0];
        glCoordinates_first[203] = shadowPointV[1];
        // 第35个三角形
        glCoordinates_first[204] = shadowPointO[0];
        glCoordinates_first[205] = shadowPointO[1];
        glCoordinates_first[206] = shadowPointV[0];
        glCoordinates_first[207] = shadowPointV[1];
        glCoordinates_first[208] = shadowPointP[0];
        glCoordinates_first[209] = shadowPointP[1];
        // 第36个三角形
        glCoordinates_first[210] = shadowPointP[0];
        glCoordinates_first[211] = shadowPointP[1];
        glCoordinates_first[212] = shadowPointV[0];
        glCoordinates_first[213] = shadowPointV[1];
        glCoordinates_first[214] = shadowPointU[0];
        glCoordinates_first[215] = shadowPointU[1];
        // 第37个三角形
        glCoordinates_first[216] = shadowPointP[0];
        glCoordinates_first[217] = shadowPointP[1];
        glCoordinates_first[218] = shadowPointU[0];
        glCoordinates_first[219] = shadowPointU[1];
        glCoordinates_first[220] = shadowPointQ[0];
        glCoordinates_first[221] = shadowPointQ[1];
        // 第38个三角形
        glCoordinates_first[222] = shadowPointQ[0];
        glCoordinates_first[223] = shadowPointQ[1];
        glCoordinates_first[224] = shadowPointU[0];
        glCoordinates_first[225] = shadowPointU[1];
        glCoordinates_first[226] = shadowPointT[0];
        glCoordinates_first[227] = shadowPointT[1];
        // 第39个三角形
        glCoordinates_first[228] = shadowPointQ[0];
        glCoordinates_first[229] = shadowPointQ[1];
        glCoordinates_first[230] = shadowPointT[0];
        glCoordinates_first[231] = shadowPointT[1];
        glCoordinates_first[232] = shadowPointR[0];
        glCoordinates_first[233] = shadowPointR[1];
        // 第40个三角形
        glCoordinates_first[234] = shadowPointR[0];
        glCoordinates_first[235] = shadowPointR[1];
        glCoordinates_first[236] = shadowPointT[0];
        glCoordinates_first[237] = shadowPointT[1];
        glCoordinates_first[238] = shadowPointS[0];
        glCoordinates_first[239] = shadowPointS[1];
        // The upper mask mesh is final here. computeMappedVertices must emit its face points in
        // exactly this order, or vertices would pair with the wrong mask coordinates.
        shadowCoords1 = glCoordinates_first;

        // 硬编码阴影睫毛涂抹点
        float[] glCoordinates_second = new float[240];

        // 第一个三角形
        glCoordinates_second[0] = zeroPoint[0];
        // Same 40-triangle layout as the first array, slot for slot, with templatePointA–P in
        // place of shadowPointK–Z. The border points are unchanged.
        glCoordinates_second[1] = zeroPoint[1];
        glCoordinates_second[2] = templatePointA[0];
        glCoordinates_second[3] = templatePointA[1];
        glCoordinates_second[4] = topLeftPoint[0];
        glCoordinates_second[5] = topLeftPoint[1];
        // 第二个三角形
        glCoordinates_second[6] = zeroPoint[0];
        glCoordinates_second[7] = zeroPoint[1];
        glCoordinates_second[8] = templatePointA[0];
        glCoordinates_second[9] = templatePointA[1];
        glCoordinates_second[10] = templatePointB[0];
        glCoordinates_second[11] = templatePointB[1];
        // 第三个三角形
        glCoordinates_second[12] = zeroPoint[0];
        glCoordinates_second[13] = zeroPoint[1];
        glCoordinates_second[14] = templatePointB[0];
        glCoordinates_second[15] = templatePointB[1];
        glCoordinates_second[16] = edgePoint25[0];
        glCoordinates_second[17] = edgePoint25[1];
        // 第四个三角形
        glCoordinates_second[18] = templatePointB[0];
        glCoordinates_second[19] = templatePointB[1];
        glCoordinates_second[20] = templatePointC[0];
        glCoordinates_second[21] = templatePointC[1];
        glCoordinates_second[22] = edgePoint25[0];
        glCoordinates_second[23] = edgePoint25[1];
        // 第五个三角形
        glCoordinates_second[24] = edgePoint25[0];
        glCoordinates_second[25] = edgePoint25[1];
        glCoordinates_second[26] = templatePointC[0];
        glCoordinates_second[27] = templatePointC[1];
        glCoordinates_second[28] = templatePointD[0];
        glCoordinates_second[29] = templatePointD[1];
        // 第六个三角形
        glCoordinates_second[30] = edgePoint25[0];
        glCoordinates_second[31] = edgePoint25[1];
        glCoordinates_second[32] = edgePoint50[0];
        glCoordinates_second[33] = edgePoint50[1];
        glCoordinates_second[34] = templatePointD[0];
        glCoordinates_second[35] = templatePointD[1];
        // 第七个三角形
        glCoordinates_second[36] = templatePointD[0];
        glCoordinates_second[37] = templatePointD[1];
        glCoordinates_second[38] = templatePointE[0];
        glCoordinates_second[39] = templatePointE[1];
        glCoordinates_second[40] = edgePoint50[0];
        glCoordinates_second[41] = edgePoint50[1];
        // 第八个三角形
        glCoordinates_second[42] = templatePointE[0];
        glCoordinates_second[43] = templatePointE[1];
        glCoordinates_second[44] = templatePointF[0];
        glCoordinates_second[45] = templatePointF[1];
        glCoordinates_second[46] = edgePoint50[0];
        glCoordinates_second[47] = edgePoint50[1];
        // 第九个三角形
        glCoordinates_second[48] = edgePoint50[0];
        glCoordinates_second[49] = edgePoint50[1];
        glCoordinates_second[50] = templatePointF[0];
        glCoordinates_second[51] = templatePointF[1];
        glCoordinates_second[52] = edgePoint75[0];
        glCoordinates_second[53] = edgePoint75[1];
        // 第十个三角形
        glCoordinates_second[54] = templatePointF[0];
        glCoordinates_second[55] = templatePointF[1];
        glCoordinates_second[56] = templatePointG[0];
        glCoordinates_second[57] = templatePointG[1];
        glCoordinates_second[58] = edgePoint75[0];
        glCoordinates_second[59] = edgePoint75[1];
        // 第十一个三角形
        glCoordinates_second[60] = templatePointG[0];
        glCoordinates_second[61] = templatePointG[1];
        glCoordinates_second[62] = templatePointH[0];
        glCoordinates_second[63] = templatePointH[1];
        glCoordinates_second[64] = edgePoint75[0];
        glCoordinates_second[65] = edgePoint75[1];
        // 第十二个三角形
        glCoordinates_second[66] = edgePoint75[0];
        glCoordinates_second[67] = edgePoint75[1];
        glCoordinates_second[68] = templatePointH[0];
        glCoordinates_second[69] = templatePointH[1];
        glCoordinates_second[70] = rightEdgePoint[0];
        glCoordinates_second[71] = rightEdgePoint[1];
        // 第十三个三角形
        glCoordinates_second[72] = templatePointH[0];
        glCoordinates_second[73] = templatePointH[1];
        glCoordinates_second[74] = templatePointI[0];
        glCoordinates_second[75] = templatePointI[1];
        glCoordinates_second[76] = rightEdgePoint[0];
        glCoordinates_second[77] = rightEdgePoint[1];
        // 第十四个三角形
        glCoordinates_second[78] = rightEdgePoint[0];
        glCoordinates_second[79] = rightEdgePoint[1];
        glCoordinates_second[80] = templatePointI[0];
        glCoordinates_second[81] = templatePointI[1];
        glCoordinates_second[82] = topRightPoint[0];
        glCoordinates_second[83] = topRightPoint[1];
        // 第十五个三角形
        glCoordinates_second[84] = templatePointI[0];
        glCoordinates_second[85] = templatePointI[1];
        glCoordinates_second[86] = topRightPoint[0];
        glCoordinates_second[87] = topRightPoint[1];
        glCoordinates_second[88] = templatePointJ[0];
        glCoordinates_second[89] = templatePointJ[1];
        // 第十六个三角形
        glCoordinates_second[90] = templatePointJ[0];
        glCoordinates_second[91] = templatePointJ[1];
        glCoordinates_second[92] = topRightPoint[0];
        glCoordinates_second[93] = topRightPoint[1];
        glCoordinates_second[94] = topEdgePoint75[0];
        glCoordinates_second[95] = topEdgePoint75[1];
        // 第十七个三角形
        glCoordinates_second[96] = templatePointJ[0];
        glCoordinates_second[97] = templatePointJ[1];
        glCoordinates_second[98] = topEdgePoint75[0];
        glCoordinates_second[99] = topEdgePoint75[1];
        glCoordinates_second[100] = templatePointK[0];
        glCoordinates_second[101] = templatePointK[1];
        // 第十八个三角形
        glCoordinates_second[102] = templatePointK[0];
        glCoordinates_second[103] = templatePointK[1];
        glCoordinates_second[104] = topEdgePoint75[0];
        glCoordinates_second[105] = topEdgePoint75[1];
        glCoordinates_second[106] = templatePointL[0];
        glCoordinates_second[107] = templatePointL[1];
        // 第十九个三角形
        glCoordinates_second[108] = templatePointL[0];
        glCoordinates_second[109] = templatePointL[1];
        glCoordinates_second[110] = topEdgePoint75[0];
        glCoordinates_second[111] = topEdgePoint75[1];
        glCoordinates_second[112] = topEdgePoint50[0];
        glCoordinates_second[113] = topEdgePoint50[1];
        // 第二十个三角形
        glCoordinates_second[114] = topEdgePoint50[0];
        glCoordinates_second[115] = topEdgePoint50[1];
        glCoordinates_second[116] = templatePointL[0];
        glCoordinates_second[117] = templatePointL[1];
        glCoordinates_second[118] = templatePointM[0];
        glCoordinates_second[119] = templatePointM[1];
        // Indices 120–125 form triangle 21 (M, top middle, N) and 126–131 form triangle 22 (N, top
        // middle, top 0.25), matching triangles 21 and 22 of the first array.
        glCoordinates_second[120] = templatePointM[0];
        glCoordinates_second[121] = templatePointM[1];
        glCoordinates_second[122] = topEdgePoint50[0];
        glCoordinates_second[123] = topEdgePoint50[1];
        glCoordinates_second[124] = templatePointN[0];
        glCoordinates_second[125] = templatePointN[1];
        glCoordinates_second[126] = templatePointN[0];
        glCoordinates_second[127] = templatePointN[1];
        glCoordinates_second[128] = topEdgePoint50[0];
        glCoordinates_second[129] = topEdgePoint50[1];
        glCoordinates_second[130] = topEdgePoint25[0];
        glCoordinates_second[131] = topEdgePoint25[1];
        // 第23个三角形
        glCoordinates_second[132] = topEdgePoint25[0];
        glCoordinates_second[133] = topEdgePoint25[1];
        glCoordinates_second[134] = templatePointO[0];
        glCoordinates_second[135] = templatePointO[1];
        glCoordinates_second[136] = templatePointN[0];
        glCoordinates_second[137] = templatePointN[1];
        // 第24个三角形
        glCoordinates_second[138] = topEdgePoint25[0];
        glCoordinates_second[139] = topEdgePoint25[1];
        glCoordinates_second[140] = templatePointO[0];
        glCoordinates_second[141] = templatePointO[1];
        glCoordinates_second[142] = templatePointP[0];
        glCoordinates_second[143] = templatePointP[1];
        // 第25个三角形
        glCoordinates_second[144] = topLeftPoint[0];
        glCoordinates_second[145] = topLeftPoint[1];
        glCoordinates_second[146] = topEdgePoint25[0];
        glCoordinates_second[147] = topEdgePoint25[1];
        glCoordinates_second[148] = templatePointP[0];
        glCoordinates_second[149] = templatePointP[1];
        // 第26个三角形
        glCoordinates_second[150] = topLeftPoint[0];
        glCoordinates_second[151] = topLeftPoint[1];
        glCoordinates_second[152] = templatePointP[0];
        glCoordinates_second[153] = templatePointP[1];
        glCoordinates_second[154] = templatePointA[0];
        glCoordinates_second[155] = templatePointA[1];
        // 第27个三角形
        glCoordinates_second[156] = templatePointA[0];
        glCoordinates_second[157] = templatePointA[1];
        glCoordinates_second[158] = templatePointP[0];
        glCoordinates_second[159] = templatePointP[1];
        glCoordinates_second[160] = templatePointB[0];
        glCoordinates_second[161] = templatePointB[1];
        // 第28个三角形
        glCoordinates_second[162] = templatePointB[0];
        glCoordinates_second[163] = templatePointB[1];
        glCoordinates_second[164] = templatePointP[0];
        glCoordinates_second[165] = templatePointP[1];
        glCoordinates_second[166] = templatePointO[0];
        glCoordinates_second[167] = templatePointO[1];
        // 第29个三角形
        glCoordinates_second[168] = templatePointB[0];
        glCoordinates_second[169] = templatePointB[1];
        glCoordinates_second[170] = templatePointO[0];
        glCoordinates_second[171] = templatePointO[1];
        glCoordinates_second[172] = templatePointC[0];
        glCoordinates_second[173] = templatePointC[1];
        // 第30个三角形
        glCoordinates_second[174] = templatePointC[0];
        glCoordinates_second[175] = templatePointC[1];
        glCoordinates_second[176] = templatePointO[0];
        glCoordinates_second[177] = templatePointO[1];
        glCoordinates_second[178] = templatePointN[0];
        glCoordinates_second[179] = templatePointN[1];
        // 第31个三角形
        glCoordinates_second[180] = templatePointC[0];
        glCoordinates_second[181] = templatePointC[1];
        glCoordinates_second[182] = templatePointN[0];
        glCoordinates_second[183] = templatePointN[1];
        glCoordinates_second[184] = templatePointD[0];
        glCoordinates_second[185] = templatePointD[1];
        // 第32个三角形
        glCoordinates_second[186] = templatePointD[0];
        glCoordinates_second[187] = templatePointD[1];
        glCoordinates_second[188] = templatePointN[0];
        glCoordinates_second[189] = templatePointN[1];
        glCoordinates_second[190] = templatePointM[0];
        glCoordinates_second[191] = templatePointM[1];

        // 第33个三角形
        glCoordinates_second[192] = templatePointD[0];
        glCoordinates_second[193] = templatePointD[1];
        glCoordinates_second[194] = templatePointM[0];
        glCoordinates_second[195] = templatePointM[1];
        glCoordinates_second[196] = templatePointE[0];
        glCoordinates_second[197] = templatePointE[1];
        // 第34个三角形
        glCoordinates_second[198] = templatePointE[0];
        glCoordinates_second[199] = templatePointE[1];
        glCoordinates_second[200] = templatePointM[0];
        glCoordinates_second[201] = templatePointM[1];
        glCoordinates_second[202] = templatePointL[0];
        glCoordinates_second[203] = templatePointL[1];
        // 第35个三角形
        glCoordinates_second[204] = templatePointE[0];
        glCoordinates_second[205] = templatePointE[1];
        glCoordinates_second[206] = templatePointL[0];
        glCoordinates_second[207] = templatePointL[1];
        glCoordinates_second[208] = templatePointF[0];
        glCoordinates_second[209] = templatePointF[1];
        // 第36个三角形
        glCoordinates_second[210] = templatePointF[0];
        glCoordinates_second[211] = templatePointF[1];
        glCoordinates_second[212] = templatePointL[0];
        glCoordinates_second[213] = templatePointL[1];
        glCoordinates_second[214] = templatePointK[0];
        glCoordinates_second[215] = templatePointK[1];
        // 第37个三角形
        glCoordinates_second[216] = templatePointF[0];
        glCoordinates_second[217] = templatePointF[1];
        glCoordinates_second[218] = templatePointK[0];
        glCoordinates_second[219] = templatePointK[1];
        glCoordinates_second[220] = templatePointG[0];
        glCoordinates_second[221] = templatePointG[1];
        // 第38个三角形
        glCoordinates_second[222] = templatePointG[0];
        glCoordinates_second[223] = templatePointG[1];
        glCoordinates_second[224] = templatePointK[0];
        glCoordinates_second[225] = templatePointK[1];
        glCoordinates_second[226] = templatePointJ[0];
        glCoordinates_second[227] = templatePointJ[1];
        // 第39个三角形
        glCoordinates_second[228] = templatePointG[0];
        glCoordinates_second[229] = templatePointG[1];
        glCoordinates_second[230] = templatePointJ[0];
        glCoordinates_second[231] = templatePointJ[1];
        glCoordinates_second[232] = templatePointH[0];
        glCoordinates_second[233] = templatePointH[1];
        // 第40个三角形
        glCoordinates_second[234] = templatePointH[0];
        glCoordinates_second[235] = templatePointH[1];
        glCoordinates_second[236] = templatePointJ[0];
        glCoordinates_second[237] = templatePointJ[1];
        glCoordinates_second[238] = templatePointI[0];
        glCoordinates_second[239] = templatePointI[1];
        shadowCoords2 = glCoordinates_second;

        // Stored for copyFilter and for the generator created in onInit.
        this.context = context;

        // Only the text is read here; compiling happens in onInit, which needs a current GL
        // context.
        vertexShaderSource = RawResourceReader.readText(context,
                R.raw.change_eyeshadow_vertex);
        fragmentShaderSource = RawResourceReader.readText(context,
                R.raw.eyeshadownew_fragment_shader);

        // shadowCoords2 is passed as both source and destination, so the field keeps the same
        // array object; shadowCoords1 skips this step.
        MathUtil.flipCoordinates(shadowCoords2, shadowCoords2);
    }


    /**
     * Builds the mask program after the base setup, looks up its three attributes and two
     * samplers, and queues the first mask-texture load.
     */
    @Override
    public void onInit() {
        super.onInit();

        glProgram = TextureUtil.loadProgram(vertexShaderSource, fragmentShaderSource);
        positionAttrib = GLES20.glGetAttribLocation(glProgram, "position");
        textureCoordAttrib = GLES20.glGetAttribLocation(glProgram, "inputTextureCoordinate");
        // inputTextureCoordinate2 carries the mask coordinates and inputImageTexture2 the mask
        // sampler; a name the shader lacks yields -1.
        textureCoord2Attrib = GLES20.glGetAttribLocation(glProgram, "inputTextureCoordinate2");
        textureUniform = GLES20.glGetUniformLocation(glProgram, "inputImageTexture");
        texture2Uniform = GLES20.glGetUniformLocation(glProgram, "inputImageTexture2");
        // The same lookup is repeated in initUniformLocations; this copy is what
        // updateSingleStepOffset uses.
        singleStepOffsetUniform = GLES20.glGetUniformLocation(glProgram, "singleStepOffset");
        // The generator is queued, not run: its TextureLoader runs when draw calls
        // runPendingOnDrawTasks, so the mask can appear no earlier than the first frame after
        // init.
        setBitmapGenerator(createBitmapGenerator());
    }

    /**
     * Looks up the remaining mask uniforms by name. A missing name gives -1, and GLES ignores
     * glUniform calls with location -1.
     */
    private void initUniformLocations() {
        mixCoefUniform = GLES20.glGetUniformLocation(glProgram, "mixCOEF");
        colorRGBTextureUniform = GLES20.glGetUniformLocation(glProgram, "colorRGBTexture");
        isOriginUniform = GLES20.glGetUniformLocation(glProgram, "isOrigin");
        singleStepOffsetUniform = GLES20.glGetUniformLocation(glProgram, "singleStepOffset");
        browPickColorUniform = GLES20.glGetUniformLocation(glProgram, "browPickColor");
    }

    /**
     * Per-frame order: rebuild the meshes if flagged, bind the base program, return if the base
     * filter is not initialised, copy the input, enable blending, then draw both meshes with
     * glProgram. The rebuild comes before the initialised check, so shapes and lid points must be
     * set before the first draw call, or computeMappedVertices dereferences null arrays.
     */
    @Override
    public void draw(int TextureId_1, FloatBuffer mGLCubeBuffer, FloatBuffer mGLTextureBuffer) {
        // The flag is set before building, so one rebuild serves every frame until
        // updateFacePoints clears it.
        if (!needsRefresh) {
            needsRefresh = true;
            computeMappedVertices();
        }
        // glGetError results are only logged, and labels 1–3 mark the stage that raised them;
        // drawing continues after an error.
        GLES20.glUseProgram(mGLProgId);
        int error_1 = GLES20.glGetError();
        if (error_1 != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(error_1));
        }
        // Returning here leaves the base program bound and draws nothing, not even the plain copy.
        if (mIsInitialized == false) {
            return;
        }

        // Depth testing is off for both passes. It is switched back on at the end only when the
        // mask pass runs.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glUniform1f(mixCoefUniform, 1.f);
        GLES20.glUniform1f(isOriginUniform, 1.f);
        GLES20.glUniform4fv(colorRGBTextureUniform, 1, new float[]{0, 0, 0, 1.0f}, 0);

        // A texture id of -1 skips binding and leaves whatever is bound on unit 0. The mask pass
        // later binds TextureId_1 to unit 0 without this check.
        if (TextureId_1 != -1) {
            // Bind texture
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, TextureId_1);
            // Copy texture to the fragment shader
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }

        error_1 = GLES20.glGetError();
        if (error_1 != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(error_1));
        }

        // Positions are reset to 0 because glVertexAttribPointer reads from a buffer's current
        // position.
        mGLCubeBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, mGLCubeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        mGLTextureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
                mGLTextureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

        error_1 = GLES20.glGetError();
        if (error_1 != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(error_1));
        }

        // Four vertices as a triangle strip form the full-screen quad, so this copies the input to
        // the target before the shadow is blended on top.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

        // Source factor ONE with destination factor ONE_MINUS_SRC_ALPHA composites premultiplied
        // colour: out = src + dst × (1 − srcAlpha). With srcAlpha 0.6 and a destination value of
        // 0.5, the destination keeps 0.2 before the source is added.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // Flip the y coordinates when the texture is upside down
        float[] tempMappedVertices1 = new float[mappedVertices1.length];
        // Index 1 is the y of the first texture vertex. A positive value copies the mesh as is;
        // zero or below negates every odd index, so a clip-space y of 0.3 becomes −0.3.
        Log.i("filterdebug", "textureBuffer.get(1) :" + mGLTextureBuffer.get(1));
        if (mGLTextureBuffer.get(1) > 0.0) {
            // The loop bound is shadowCoords1.length (240) while the copy is sized by
            // mappedVertices1, so the two must keep the same length.
            for (int i = 0; i < shadowCoords1.length; i++) {
                tempMappedVertices1[i] = mappedVertices1[i];
            }
        } else {
            for (int i = 0; i < shadowCoords1.length; i++) {
                if (i % 2 == 1) {
                    tempMappedVertices1[i] = -mappedVertices1[i];
                } else {
                    tempMappedVertices1[i] = mappedVertices1[i];
                }
            }

        }

        // The lower mesh runs the same test on the same buffer value, so both meshes are flipped
        // or kept together.
        float[] tempMappedVertices2 = new float[mappedVertices2.length];
        if (mGLTextureBuffer.get(1) > 0.0) {
            for (int i = 0; i < shadowCoords2.length; i++) {
                tempMappedVertices2[i] = mappedVertices2[i];
            }
        } else {
            for (int i = 0; i < shadowCoords2.length; i++) {
                if (i % 2 == 1) {
                    tempMappedVertices2[i] = -mappedVertices2[i];
                } else {
                    tempMappedVertices2[i] = mappedVertices2[i];
                }
            }
        }

        // draw mask
        GLES20.glUseProgram(glProgram);

        initUniformLocations();
        // Queued tasks run here, after glProgram is bound and before the texture id is checked. A
        // TextureLoader queued by setBitmapGenerator can therefore supply the id this same frame
        // uses, and any queued uniform calls apply to glProgram, the program now current.
        runPendingOnDrawTasks();
        // With no mask texture the frame shows only the plain copy.
        if (generatedTextureId.get() != -1) {

            // Android's glVertexAttribPointer takes direct buffers for client-side arrays. A new
            // one is allocated for each array on every frame: 240 floats × 4 bytes = 960 bytes
            // each.
            FloatBuffer verticesBuffer = ByteBuffer.allocateDirect(tempMappedVertices1.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            verticesBuffer.put(tempMappedVertices1).position(0);
            // Two floats per vertex, tightly packed (stride 0), with positions in the clip-space
            // coordinates derived from the face points.
            GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, verticesBuffer);
            GLES20.glEnableVertexAttribArray(positionAttrib);

            FloatBuffer textureBuffer = ByteBuffer.allocateDirect(sourceVertices1.length * 4).
                    order(ByteOrder.nativeOrder()).asFloatBuffer();
            textureBuffer.put(sourceVertices1).position(0);

            // The face-space mesh goes to inputTextureCoordinate while the input image sits on
            // unit 0, and mappedVertices1 supplies the positions.
            GLES20.glVertexAttribPointer(textureCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
            GLES20.glEnableVertexAttribArray(textureCoordAttrib);

            FloatBuffer textureBuffer2 = ByteBuffer.allocateDirect(shadowCoords1.length * 4).
                    order(ByteOrder.nativeOrder()).asFloatBuffer();
            textureBuffer2.put(shadowCoords1).position(0);

            // The mask coordinates go to inputTextureCoordinate2 while the mask sits on unit 1;
            // vertex k of all three arrays must describe the same triangle corner.
            GLES20.glVertexAttribPointer(textureCoord2Attrib, 2, GLES20.GL_FLOAT, false, 0, textureBuffer2);
            GLES20.glEnableVertexAttribArray(textureCoord2Attrib);

            // The sampler uniforms receive unit numbers 0 and 1, not texture names; unit 0 holds
            // the input and unit 1 the generated mask.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, TextureId_1);
            GLES20.glUniform1i(textureUniform, 0);

            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, generatedTextureId.get());
            GLES20.glUniform1i(texture2Uniform, 1);

            // These four uniforms are set once and serve both meshes, since only the attribute
            // pointers change between the two draws.
            GLES20.glUniform1f(mixCoefUniform, mixAlpha);
            GLES20.glUniform1f(isOriginUniform, 0.f);
            GLES20.glUniform4fv(colorRGBTextureUniform, 1, shadowColor, 0);
            GLES20.glUniform3fv(browPickColorUniform, 1, browPickColorValue, 0);

            // 240 floats at 2 per vertex give 120 vertices, drawn as 40 independent triangles.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, tempMappedVertices1.length / 2);

            // The lower mesh keeps the same textures and uniforms; only the three attribute arrays
            // are repointed to the second set.
            FloatBuffer verticesBuffer2 = ByteBuffer.allocateDirect(tempMappedVertices2.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            verticesBuffer2.put(tempMappedVertices2).position(0);
            GLES20.glVertexAttribPointer(positionAttrib, 2, GLES20.GL_FLOAT, false, 0, verticesBuffer2);
            GLES20.glEnableVertexAttribArray(positionAttrib);

            FloatBuffer textureBuffer3 = ByteBuffer.allocateDirect(sourceVertices2.length * 4).
                    order(ByteOrder.nativeOrder()).asFloatBuffer();
            textureBuffer3.put(sourceVertices2).position(0);

            GLES20.glVertexAttribPointer(textureCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, textureBuffer3);
            GLES20.glEnableVertexAttribArray(textureCoordAttrib);

            FloatBuffer textureBuffer4 = ByteBuffer.allocateDirect(shadowCoords2.length * 4).
                    order(ByteOrder.nativeOrder()).asFloatBuffer();
            textureBuffer4.put(shadowCoords2).position(0);

            GLES20.glVertexAttribPointer(textureCoord2Attrib, 2, GLES20.GL_FLOAT, false, 0, textureBuffer4);
            GLES20.glEnableVertexAttribArray(textureCoord2Attrib);

            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, tempMappedVertices2.length / 2);

            // Disabling the three arrays keeps later passes with other programs from reading these
            // per-frame client buffers.
            GLES20.glDisableVertexAttribArray(positionAttrib);
            GLES20.glDisableVertexAttribArray(textureCoordAttrib);
            GLES20.glDisableVertexAttribArray(textureCoord2Attrib);

            // This is the only place depth testing is restored. The unbind acts on unit 1, still
            // the active unit here, and leaves the input bound on unit 0.
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

        }
    }


    /**
     * Besides the base handling, sends one-texel step sizes to singleStepOffset. For a 720 × 1280
     * output that is (1/720, 1/1280) ≈ (0.001389, 0.000781).
     */
    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
        updateSingleStepOffset(width, height);
    }

    /**
     * Float parameters make this float division, so a zero width or height gives an infinite
     * component rather than an exception. The uniform location is read at call time.
     */
    private void updateSingleStepOffset(float width, float height) {
        setFloatVec2(singleStepOffsetUniform, new float[]{1.0f / width, 1.0f / height});
    }

    /**
     * Stores all twenty arrays by reference, none copied. computeMappedVertices reads all twenty
     * and needs each to hold at least two floats. The meshes are not marked stale, so after the
     * first draw the new shapes wait for the next updateFacePoints.
     */
    public void setSourceShapes(float[] sourceShape1, float[] sourceShape2, float[] sourceShape3, float[] sourceShape4, float[] sourceShape5, float[] sourceShape6, float[] sourceShape7, float[] sourceShape8, float[] sourceShape9, float[] sourceShape10, float[] sourceShape11, float[] sourceShape12, float[] sourceShape13, float[] sourceShape14, float[] sourceShape15, float[] sourceShape16, float[] sourceShape17, float[] sourceShape18, float[] sourceShape19, float[] sourceShape20) {
        this.sourceShape1 = sourceShape1;
        this.sourceShape2 = sourceShape2;
        this.sourceShape3 = sourceShape3;
        this.sourceShape4 = sourceShape4;
        this.sourceShape5 = sourceShape5;
        this.sourceShape6 = sourceShape6;
        this.sourceShape7 = sourceShape7;
        this.sourceShape8 = sourceShape8;
        this.sourceShape9 = sourceShape9;
        this.sourceShape10 = sourceShape10;
        this.sourceShape11 = sourceShape11;
        this.sourceShape12 = sourceShape12;
        this.sourceShape13 = sourceShape13;
        this.sourceShape14 = sourceShape14;
        this.sourceShape15 = sourceShape15;
        this.sourceShape16 = sourceShape16;
        this.sourceShape17 = sourceShape17;
        this.sourceShape18 = sourceShape18;
        this.sourceShape19 = sourceShape19;
        this.sourceShape20 = sourceShape20;
    }

    /**
     * Each argument must hold at least 32 floats, the x and y of sixteen points in order. The two
     * reference fields are assigned first, so a null or short array replaces them before the
     * NullPointerException or ArrayIndexOutOfBoundsException stops the split.
     */
    public void setLidPoints(float[] upperLidPoints, float[] lowerLidPoints) {
        this.upperLidSource = upperLidPoints;
        this.lowerLidSource = lowerLidPoints;
        // Point i (1-based) comes from indices 2i − 2 and 2i − 1; upperLid9, for example, reads
        // [16] and [17]. Each pair is a new array, so later writes to the caller's array do not
        // move the mesh.
        this.upperLid1 = new float[]{upperLidPoints[0], upperLidPoints[1]};
        this.upperLid2 = new float[]{upperLidPoints[2], upperLidPoints[3]};
        this.upperLid3 = new float[]{upperLidPoints[4], upperLidPoints[5]};
        this.upperLid4 = new float[]{upperLidPoints[6], upperLidPoints[7]};
        this.upperLid5 = new float[]{upperLidPoints[8], upperLidPoints[9]};
        this.upperLid6 = new float[]{upperLidPoints[10], upperLidPoints[11]};
        this.upperLid7 = new float[]{upperLidPoints[12], upperLidPoints[13]};
        this.upperLid8 = new float[]{upperLidPoints[14], upperLidPoints[15]};
        this.upperLid9 = new float[]{upperLidPoints[16], upperLidPoints[17]};
        this.upperLid10 = new float[]{upperLidPoints[18], upperLidPoints[19]};
        this.upperLid11 = new float[]{upperLidPoints[20], upperLidPoints[21]};
        this.upperLid12 = new float[]{upperLidPoints[22], upperLidPoints[23]};
        this.upperLid13 = new float[]{upperLidPoints[24], upperLidPoints[25]};
        this.upperLid14 = new float[]{upperLidPoints[26], upperLidPoints[27]};
        this.upperLid15 = new float[]{upperLidPoints[28], upperLidPoints[29]};
        this.upperLid16 = new float[]{upperLidPoints[30], upperLidPoints[31]};

        // Same split for the lower lid, whose sixteen points fill the lower mesh's ring slots in
        // order.
        this.lowerLid1 = new float[]{lowerLidPoints[0], lowerLidPoints[1]};
        this.lowerLid2 = new float[]{lowerLidPoints[2], lowerLidPoints[3]};
        this.lowerLid3 = new float[]{lowerLidPoints[4], lowerLidPoints[5]};
        this.lowerLid4 = new float[]{lowerLidPoints[6], lowerLidPoints[7]};
        this.lowerLid5 = new float[]{lowerLidPoints[8], lowerLidPoints[9]};
        this.lowerLid6 = new float[]{lowerLidPoints[10], lowerLidPoints[11]};
        this.lowerLid7 = new float[]{lowerLidPoints[12], lowerLidPoints[13]};
        this.lowerLid8 = new float[]{lowerLidPoints[14], lowerLidPoints[15]};
        this.lowerLid9 = new float[]{lowerLidPoints[16], lowerLidPoints[17]};
        this.lowerLid10 = new float[]{lowerLidPoints[18], lowerLidPoints[19]};
        this.lowerLid11 = new float[]{lowerLidPoints[20], lowerLidPoints[21]};
        this.lowerLid12 = new float[]{lowerLidPoints[22], lowerLidPoints[23]};
        this.lowerLid13 = new float[]{lowerLidPoints[24], lowerLidPoints[25]};
        this.lowerLid14 = new float[]{lowerLidPoints[26], lowerLidPoints[27]};
        this.lowerLid15 = new float[]{lowerLidPoints[28], lowerLidPoints[29]};
        this.lowerLid16 = new float[]{lowerLidPoints[30], lowerLidPoints[31]};


    }

    /**
     * No range check; the value goes to mixCOEF unchanged on the next mask pass.
     */
    public void setMixAlpha(float alpha) {
        mixAlpha = alpha;
    }

    /**
     * Stored by reference; glUniform4fv reads four floats from it on every mask pass.
     */
    public void setShadowColor(float[] value) {
        shadowColor = value;
    }

    /**
     * Stored by reference. Once a mask texture exists, every mask pass reads three floats from it,
     * so it should be set before then.
     */
    public void setBrowPickColor(float[] value) {
        browPickColorValue = value;
    }

    /**
     * Queues a TextureLoader on the draw task list together with the shared id holder. Nothing is
     * generated until the next draw runs pending tasks, and each call queues one more load.
     */
    public void setBitmapGenerator(BitmapGenerator bitmapGenerator) {
        runOnDraw(new TextureLoader(generatedTextureId, bitmapGenerator, true));
    }

    /**
     * Builds a second filter with the same context, shared shape and lid arrays, colours and mix
     * value, and hands it position arrays derived from this filter's current face meshes. The
     * copy's needsRefresh starts false, so its first draw rebuilds both meshes from shapes and lid
     * points anyway. Lid points must already be set here, because setLidPoints on the copy indexes
     * them.
     */
    @Override
    public GPUImageFilter copyFilter() {
        // The PointMap is sized from the static BmpData dimensions read at copy time. Before this
        // filter's first draw, its face meshes are still all zeros.
        PointMap pointMap = new PointMap(BmpData.sBmpWidth, BmpData.sBmpHeight);
        GPUImageEyeShadowFilter newFilter = new GPUImageEyeShadowFilter(context);
        newFilter.setSourceShapes(sourceShape1, sourceShape2, sourceShape3, sourceShape4, sourceShape5, sourceShape6,
                sourceShape7, sourceShape8, sourceShape9, sourceShape10, sourceShape11, sourceShape12, sourceShape13,
                sourceShape14, sourceShape15, sourceShape16, sourceShape17, sourceShape18, sourceShape19, sourceShape20);
        // The copy receives the same caller-owned arrays and splits them into its own two-float
        // copies.
        newFilter.setLidPoints(upperLidSource, lowerLidSource);
        float[] srcMappedVertices1 = new float[240];
        float[] srcMappedVertices2 = new float[240];
        pointMap.mapToClip(sourceVertices1, srcMappedVertices1);
        pointMap.mapToClip(sourceVertices2, srcMappedVertices2);
        // The copy gets its own newly mapped position arrays but shares this filter's
        // sourceVertices arrays. computeMappedVertices assigns new face-space arrays rather than
        // writing into them, so a rebuild on either side leaves the other's face mesh intact.
        newFilter.setMappedVertices(srcMappedVertices1, srcMappedVertices2, sourceVertices1, sourceVertices2);
        newFilter.setMixAlpha(mixAlpha);
        newFilter.setShadowColor(shadowColor);
        // A new generator is queued on the copy's own task list, so the copy loads its own mask
        // texture instead of sharing generatedTextureId.
        newFilter.setBitmapGenerator(createBitmapGenerator());
        newFilter.setBrowPickColor(browPickColorValue);
        return newFilter;
    }

    /**
     * Replaces all four mesh arrays by reference. The first pair become draw positions and the
     * second pair the face-space coordinates; all four are expected to hold 240 floats, like the
     * mask arrays.
     */
    private void setMappedVertices(float[] srcMappedVertices1, float[] srcMappedVertices2, float[] shadowMappedVertices1, float[] shadowMappedVertices2) {
        this.mappedVertices1 = srcMappedVertices1;
        this.mappedVertices2 = srcMappedVertices2;
        this.sourceVertices1 = shadowMappedVertices1;
        this.sourceVertices2 = shadowMappedVertices2;
    }

    /**
     * Fills both face meshes in the same triangle and vertex order as shadowCoords1 and
     * shadowCoords2, putting a sourceShape in each border slot and a lid point in each ring slot,
     * then maps each into its position array. The first upper triangle, for example, pairs (0,0)
     * with sourceShape5, K with upperLid1 and (0,1) with sourceShape9.
     */
    private void computeMappedVertices() {
        // The PointMap is built on every call from the static bitmap size, so a size change takes
        // effect at the next rebuild.
        PointMap mPointMap = new PointMap(BmpData.sBmpWidth, BmpData.sBmpHeight);

        // 硬编码阴影睫毛涂抹点
        float[] glCoordinates_first = new float[240];
        // 第一个三角形
        glCoordinates_first[0] = sourceShape5[0];
        glCoordinates_first[1] = sourceShape5[1];
        glCoordinates_first[2] = upperLid1[0];
        glCoordinates_first[3] = upperLid1[1];
        glCoordinates_first[4] = sourceShape9[0];
        glCoordinates_first[5] = sourceShape9[1];
        // 第二个三角形
        glCoordinates_first[6] = sourceShape5[0];
        glCoordinates_first[7] = sourceShape5[1];
        glCoordinates_first[8] = upperLid1[0];
        glCoordinates_first[9] = upperLid1[1];
        glCoordinates_first[10] = upperLid2[0];
        glCoordinates_first[11] = upperLid2[1];
        // 第三个三角形
        glCoordinates_first[12] = sourceShape5[0];
        glCoordinates_first[13] = sourceShape5[1];
        glCoordinates_first[14] = upperLid2[0];
        glCoordinates_first[15] = upperLid2[1];
        glCoordinates_first[16] = sourceShape8[0];
        glCoordinates_first[17] = sourceShape8[1];
        // 第四个三角形
        glCoordinates_first[18] = upperLid2[0];
        glCoordinates_first[19] = upperLid2[1];
        glCoordinates_first[20] = upperLid3[0];
        glCoordinates_first[21] = upperLid3[1];
        glCoordinates_first[22] = sourceShape8[0];
        glCoordinates_first[23] = sourceShape8[1];
        // 第五个三角形
        glCoordinates_first[24] = sourceShape8[0];
        glCoordinates_first[25] = sourceShape8[1];
        glCoordinates_first[26] = upperLid3[0];
        glCoordinates_first[27] = upperLid3[1];
        glCoordinates_first[28] = upperLid4[0];
        glCoordinates_first[29] = upperLid4[1];
        // 第六个三角形
        glCoordinates_first[30] = sourceShape8[0];
        glCoordinates_first[31] = sourceShape8[1];
        glCoordinates_first[32] = sourceShape7[0];
        glCoordinates_first[33] = sourceShape7[1];
        glCoordinates_first[34] = upperLid4[0];
        glCoordinates_first[35] = upperLid4[1];
        // 第七个三角形
        glCoordinates_first[36] = upperLid4[0];
        glCoordinates_first[37] = upperLid4[1];
        glCoordinates_first[38] = upperLid5[0];
        glCoordinates_first[39] = upperLid5[1];
        glCoordinates_first[40] = sourceShape7[0];
        glCoordinates_first[41] = sourceShape7[1];
        // 第八个三角形
        glCoordinates_first[42] = upperLid5[0];
        glCoordinates_first[43] = upperLid5[1];
        glCoordinates_first[44] = upperLid6[0];
        glCoordinates_first[45] = upperLid6[1];
        glCoordinates_first[46] = sourceShape7[0];
        glCoordinates_first[47] = sourceShape7[1];
        // 第九个三角形
        glCoordinates_first[48] = sourceShape7[0];
        glCoordinates_first[49] = sourceShape7[1];
        glCoordinates_first[50] = upperLid6[0];
        glCoordinates_first[51] = upperLid6[1];
        glCoordinates_first[52] = sourceShape6[0];
        glCoordinates_first[53] = sourceShape6[1];
        // 第十个三角形
        glCoordinates_first[54] = upperLid6[0];
        glCoordinates_first[55] = upperLid6[1];
        glCoordinates_first[56] = upperLid7[0];
        glCoordinates_first[57] = upperLid7[1];
        glCoordinates_first[58] = sourceShape6[0];
        glCoordinates_first[59] = sourceShape6[1];
        // 第十一个三角形
        glCoordinates_first[60] = upperLid7[0];
        glCoordinates_first[61] = upperLid7[1];
        glCoordinates_first[62] = upperLid8[0];
        glCoordinates_first[63] = upperLid8[1];
        glCoordinates_first[64] = sourceShape6[0];
        glCoordinates_first[65] = sourceShape6[1];
        // 第十二个三角形
        glCoordinates_first[66] = sourceShape6[0];
        glCoordinates_first[67] = sourceShape6[1];
        glCoordinates_first[68] = upperLid8[0];
        glCoordinates_first[69] = upperLid8[1];
        // The (1,0) corner slot takes sourceShape2 in this mesh, next to upperLid8 and upperLid9,
        // which stand where R and S sit in the mask.
        glCoordinates_first[70] = sourceShape2[0];
        glCoordinates_first[71] = sourceShape2[1];
        // 第十三个三角形
        glCoordinates_first[72] = upperLid8[0];
        glCoordinates_first[73] = upperLid8[1];
        glCoordinates_first[74] = upperLid9[0];
        glCoordinates_first[75] = upperLid9[1];
        glCoordinates_first[76] = sourceShape2[0];
        glCoordinates_first[77] = sourceShape2[1];
        // 第十四个三角形
        glCoordinates_first[78] = sourceShape2[0];
        glCoordinates_first[79] = sourceShape2[1];
        glCoordinates_first[80] = upperLid9[0];
        glCoordinates_first[81] = upperLid9[1];
        glCoordinates_first[82] = sourceShape1[0];
        glCoordinates_first[83] = sourceShape1[1];
        // 第十五个三角形
        glCoordinates_first[84] = upperLid9[0];
        glCoordinates_first[85] = upperLid9[1];
        glCoordinates_first[86] = sourceShape1[0];
        glCoordinates_first[87] = sourceShape1[1];
        glCoordinates_first[88] = upperLid10[0];
        glCoordinates_first[89] = upperLid10[1];
        // 第十六个三角形
        glCoordinates_first[90] = upperLid10[0];
        glCoordinates_first[91] = upperLid10[1];
        glCoordinates_first[92] = sourceShape1[0];
        glCoordinates_first[93] = sourceShape1[1];
        glCoordinates_first[94] = sourceShape10[0];
        glCoordinates_first[95] = sourceShape10[1];
        // 第十七个三角形
        glCoordinates_first[96] = upperLid10[0];
        glCoordinates_first[97] = upperLid10[1];
        glCoordinates_first[98] = sourceShape10[0];
        glCoordinates_first[99] = sourceShape10[1];
        glCoordinates_first[100] = upperLid11[0];
        glCoordinates_first[101] = upperLid11[1];
        // 第十八个三角形
        glCoordinates_first[102] = upperLid11[0];
        glCoordinates_first[103] = upperLid11[1];
        glCoordinates_first[104] = sourceShape10[0];
        glCoordinates_first[105] = sourceShape10[1];
        glCoordinates_first[106] = upperLid12[0];
        glCoordinates_first[107] = upperLid12[1];
        // 第十九个三角形
        glCoordinates_first[108] = upperLid12[0];
        glCoordinates_first[109] = upperLid12[1];
        glCoordinates_first[110] = sourceShape10[0];
        glCoordinates_first[111] = sourceShape10[1];
        glCoordinates_first[112] = sourceShape11[0];
        glCoordinates_first[113] = sourceShape11[1];
        // 第二十个三角形
        glCoordinates_first[114] = sourceShape11[0];
        glCoordinates_first[115] = sourceShape11[1];
        glCoordinates_first[116] = upperLid12[0];
        glCoordinates_first[117] = upperLid12[1];
        glCoordinates_first[118] = upperLid13[0];
        glCoordinates_first[119] = upperLid13[1];
        // 第21个三角形
        glCoordinates_first[120] = upperLid13[0];
        glCoordinates_first[121] = upperLid13[1];
        glCoordinates_first[122] = sourceShape11[0];
        glCoordinates_first[123] = sourceShape11[1];
        glCoordinates_first[124] = upperLid14[0];
        glCoordinates_first[125] = upperLid14[1];
        // 第22个三角形
        glCoordinates_first[126] = upperLid14[0];
        glCoordinates_first[127] = upperLid14[1];
        glCoordinates_first[128] = sourceShape11[0];
        glCoordinates_first[129] = sourceShape11[1];
        glCoordinates_first[130] = sourceShape12[0];
        glCoordinates_first[131] = sourceShape12[1];
        // 第23个三角形
        glCoordinates_first[132] = sourceShape12[0];
        glCoordinates_first[133] = sourceShape12[1];
        glCoordinates_first[134] = upperLid15[0];
        glCoordinates_first[135] = upperLid15[1];
        glCoordinates_first[136] = upperLid14[0];
        glCoordinates_first[137] = upperLid14[1];
        // 第24个三角形
        glCoordinates_first[138] = sourceShape12[0];
        glCoordinates_first[139] = sourceShape12[1];
        glCoordinates_first[140] = upperLid15[0];
        glCoordinates_first[141] = upperLid15[1];
        glCoordinates_first[142] = upperLid16[0];
        glCoordinates_first[143] = upperLid16[1];
        // 第25个三角形
        glCoordinates_first[144] = sourceShape9[0];
        glCoordinates_first[145] = sourceShape9[1];
        glCoordinates_first[146] = sourceShape12[0];
        glCoordinates_first[147] = sourceShape12[1];
        glCoordinates_first[148] = upperLid16[0];
        glCoordinates_first[149] = upperLid16[1];
        // 第26个三角形
        glCoordinates_first[150] = sourceShape9[0];
        glCoordinates_first[151] = sourceShape9[1];
        glCoordinates_first[152] = upperLid16[0];
        glCoordinates_first[153] = upperLid16[1];
        glCoordinates_first[154] = upperLid1[0];
        glCoordinates_first[155] = upperLid1[1];
        // 第27个三角形
        glCoordinates_first[156] = upperLid1[0];
        glCoordinates_first[157] = upperLid1[1];
        glCoordinates_first[158] = upperLid16[0];
        glCoordinates_first[159] = upperLid16[1];
        glCoordinates_first[160] = upperLid2[0];
        glCoordinates_first[161] = upperLid2[1];
        // 第28个三角形
        glCoordinates_first[162] = upperLid2[0];
        glCoordinates_first[163] = upperLid2[1];
        glCoordinates_first[164] = upperLid16[0];
        glCoordinates_first[165] = upperLid16[1];
        glCoordinates_first[166] = upperLid15[0];
        glCoordinates_first[167] = upperLid15[1];
        // 第29个三角形
        glCoordinates_first[168] = upperLid2[0];
        glCoordinates_first[169] = upperLid2[1];
        glCoordinates_first[170] = upperLid15[0];
        glCoordinates_first[171] = upperLid15[1];
        glCoordinates_first[172] = upperLid3[0];
        glCoordinates_first[173] = upperLid3[1];
        // 第30个三角形
        glCoordinates_first[174] = upperLid3[0];
        glCoordinates_first[175] = upperLid3[1];
        glCoordinates_first[176] = upperLid15[0];
        glCoordinates_first[177] = upperLid15[1];
        glCoordinates_first[178] = upperLid14[0];
        glCoordinates_first[179] = upperLid14[1];
        // 第31个三角形
        glCoordinates_first[180] = upperLid3[0];
        glCoordinates_first[181] = upperLid3[1];
        glCoordinates_first[182] = upperLid14[0];
        glCoordinates_first[183] = upperLid14[1];
        glCoordinates_first[184] = upperLid4[0];
        glCoordinates_first[185] = upperLid4[1];
        // 第32个三角形
        glCoordinates_first[186] = upperLid4[0];
        glCoordinates_first[187] = upperLid4[1];
        glCoordinates_first[188] = upperLid14[0];
        glCoordinates_first[189] = upperLid14[1];
        glCoordinates_first[190] = upperLid13[0];
        glCoordinates_first[191] = upperLid13[1];
        // 第33个三角形
        glCoordinates_first[192] = upperLid4[0];
        glCoordinates_first[193] = upperLid4[1];
        glCoordinates_first[194] = upperLid13[0];
        glCoordinates_first[195] = upperLid13[1];
        glCoordinates_first[196] = upperLid5[0];
        glCoordinates_first[197] = upperLid5[1];
        // 第34个三角形
        glCoordinates_first[198] = upperLid5[0];
        glCoordinates_first[199] = upperLid5[1];
        glCoordinates_first[200] = upperLid13[0];
        glCoordinates_first[201] = upperLid13[1];
        glCoordinates_first[202] = upperLid12[0];
        glCoordinates_first[203] = upperLid12[1];
        // 第35个三角形
        glCoordinates_first[204] = upperLid5[0];
        glCoordinates_first[205] = upperLid5[1];
        glCoordinates_first[206] = upperLid12[0];
        glCoordinates_first[207] = upperLid12[1];
        glCoordinates_first[208] = upperLid6[0];
        glCoordinates_first[209] = upperLid6[1];
        // 第36个三角形
        glCoordinates_first[210] = upperLid6[0];
        glCoordinates_first[211] = upperLid6[1];
        glCoordinates_first[212] = upperLid12[0];
        glCoordinates_first[213] = upperLid12[1];
        glCoordinates_first[214] = upperLid11[0];
        glCoordinates_first[215] = upperLid11[1];
        // 第37个三角形
        glCoordinates_first[216] = upperLid6[0];
        glCoordinates_first[217] = upperLid6[1];
        glCoordinates_first[218] = upperLid11[0];
        glCoordinates_first[219] = upperLid11[1];
        glCoordinates_first[220] = upperLid7[0];
        glCoordinates_first[221] = upperLid7[1];
        // 第38个三角形
        glCoordinates_first[222] = upperLid7[0];
        glCoordinates_first[223] = upperLid7[1];
        glCoordinates_first[224] = upperLid11[0];
        glCoordinates_first[225] = upperLid11[1];
        glCoordinates_first[226] = upperLid10[0];
        glCoordinates_first[227] = upperLid10[1];
        // 第39个三角形
        glCoordinates_first[228] = upperLid7[0];
        glCoordinates_first[229] = upperLid7[1];
        glCoordinates_first[230] = upperLid10[0];
        glCoordinates_first[231] = upperLid10[1];
        glCoordinates_first[232] = upperLid8[0];
        glCoordinates_first[233] = upperLid8[1];
        // 第40个三角形
        glCoordinates_first[234] = upperLid8[0];
        glCoordinates_first[235] = upperLid8[1];
        glCoordinates_first[236] = upperLid10[0];
        glCoordinates_first[237] = upperLid10[1];
        glCoordinates_first[238] = upperLid9[0];
        glCoordinates_first[239] = upperLid9[1];
        // The face-space array is replaced, while mappedVertices1 is passed as the destination and
        // keeps its identity, so it must already hold 240 floats.
        sourceVertices1 = glCoordinates_first;
        mPointMap.mapToClip(sourceVertices1, mappedVertices1);

        // 硬编码阴影睫毛涂抹点
        float[] glCoordinates_second = new float[240];
        // 第一个三角形
        glCoordinates_second[0] = sourceShape4[0];
        // Lower mesh: sourceShape4, 16, 15, 14 and 13 fill the y = 0 row from (0,0) to (1,0);
        // sourceShape3, 20, 19, 18 and 17 fill the y = 1 row from (0,1) to (1,1); lowerLid1–16
        // fill ring slots A–P.
        glCoordinates_second[1] = sourceShape4[1];
        glCoordinates_second[2] = lowerLid1[0];
        glCoordinates_second[3] = lowerLid1[1];
        glCoordinates_second[4] = sourceShape3[0];
        glCoordinates_second[5] = sourceShape3[1];
        // 第二个三角形
        glCoordinates_second[6] = sourceShape4[0];
        glCoordinates_second[7] = sourceShape4[1];
        glCoordinates_second[8] = lowerLid1[0];
        glCoordinates_second[9] = lowerLid1[1];
        glCoordinates_second[10] = lowerLid2[0];
        glCoordinates_second[11] = lowerLid2[1];
        // 第三个三角形
        glCoordinates_second[12] = sourceShape4[0];
        glCoordinates_second[13] = sourceShape4[1];
        glCoordinates_second[14] = lowerLid2[0];
        glCoordinates_second[15] = lowerLid2[1];
        glCoordinates_second[16] = sourceShape16[0];
        glCoordinates_second[17] = sourceShape16[1];
        // 第四个三角形
        glCoordinates_second[18] = lowerLid2[0];
        glCoordinates_second[19] = lowerLid2[1];
        glCoordinates_second[20] = lowerLid3[0];
        glCoordinates_second[21] = lowerLid3[1];
        glCoordinates_second[22] = sourceShape16[0];
        glCoordinates_second[23] = sourceShape16[1];
        // 第五个三角形
        glCoordinates_second[24] = sourceShape16[0];
        glCoordinates_second[25] = sourceShape16[1];
        glCoordinates_second[26] = lowerLid3[0];
        glCoordinates_second[27] = lowerLid3[1];
        glCoordinates_second[28] = lowerLid4[0];
        glCoordinates_second[29] = lowerLid4[1];
        // 第六个三角形
        glCoordinates_second[30] = sourceShape16[0];
        glCoordinates_second[31] = sourceShape16[1];
        glCoordinates_second[32] = sourceShape15[0];
        glCoordinates_second[33] = sourceShape15[1];
        glCoordinates_second[34] = lowerLid4[0];
        glCoordinates_second[35] = lowerLid4[1];
        // 第七个三角形
        glCoordinates_second[36] = lowerLid4[0];
        glCoordinates_second[37] = lowerLid4[1];
        glCoordinates_second[38] = lowerLid5[0];
        glCoordinates_second[39] = lowerLid5[1];
        glCoordinates_second[40] = sourceShape15[0];
        glCoordinates_second[41] = sourceShape15[1];
        // 第八个三角形
        glCoordinates_second[42] = lowerLid5[0];
        glCoordinates_second[43] = lowerLid5[1];
        glCoordinates_second[44] = lowerLid6[0];
        glCoordinates_second[45] = lowerLid6[1];
        glCoordinates_second[46] = sourceShape15[0];
        glCoordinates_second[47] = sourceShape15[1];
        // 第九个三角形
        glCoordinates_second[48] = sourceShape15[0];
        glCoordinates_second[49] = sourceShape15[1];
        glCoordinates_second[50] = lowerLid6[0];
        glCoordinates_second[51] = lowerLid6[1];
        glCoordinates_second[52] = sourceShape14[0];
        glCoordinates_second[53] = sourceShape14[1];
        // 第十个三角形
        glCoordinates_second[54] = lowerLid6[0];
        glCoordinates_second[55] = lowerLid6[1];
        glCoordinates_second[56] = lowerLid7[0];
        glCoordinates_second[57] = lowerLid7[1];
        glCoordinates_second[58] = sourceShape14[0];
        glCoordinates_second[59] = sourceShape14[1];
        // 第十一个三角形
        glCoordinates_second[60] = lowerLid7[0];
        glCoordinates_second[61] = lowerLid7[1];
        glCoordinates_second[62] = lowerLid8[0];
        glCoordinates_second[63] = lowerLid8[1];
        glCoordinates_second[64] = sourceShape14[0];
        glCoordinates_second[65] = sourceShape14[1];
        // 第十二个三角形
        glCoordinates_second[66] = sourceShape14[0];
        glCoordinates_second[67] = sourceShape14[1];
        glCoordinates_second[68] = lowerLid8[0];
        glCoordinates_second[69] = lowerLid8[1];
        glCoordinates_second[70] = sourceShape13[0];
        glCoordinates_second[71] = sourceShape13[1];
        // 第十三个三角形
        glCoordinates_second[72] = lowerLid8[0];
        glCoordinates_second[73] = lowerLid8[1];
        glCoordinates_second[74] = lowerLid9[0];
        glCoordinates_second[75] = lowerLid9[1];
        glCoordinates_second[76] = sourceShape13[0];
        glCoordinates_second[77] = sourceShape13[1];
        // 第十四个三角形
        glCoordinates_second[78] = sourceShape13[0];
        glCoordinates_second[79] = sourceShape13[1];
        glCoordinates_second[80] = lowerLid9[0];
        glCoordinates_second[81] = lowerLid9[1];
        glCoordinates_second[82] = sourceShape17[0];
        glCoordinates_second[83] = sourceShape17[1];
        // 第十五个三角形
        glCoordinates_second[84] = lowerLid9[0];
        glCoordinates_second[85] = lowerLid9[1];
        glCoordinates_second[86] = sourceShape17[0];
        glCoordinates_second[87] = sourceShape17[1];
        glCoordinates_second[88] = lowerLid10[0];
        glCoordinates_second[89] = lowerLid10[1];
        // 第十六个三角形
        glCoordinates_second[90] = lowerLid10[0];
        glCoordinates_second[91] = lowerLid10[1];
        glCoordinates_second[92] = sourceShape17[0];
        glCoordinates_second[93] = sourceShape17[1];
        glCoordinates_second[94] = sourceShape18[0];
        glCoordinates_second[95] = sourceShape18[1];
        // 第十七个三角形
        glCoordinates_second[96] = lowerLid10[0];
        glCoordinates_second[97] = lowerLid10[1];
        glCoordinates_second[98] = sourceShape18[0];
        glCoordinates_second[99] = sourceShape18[1];
        glCoordinates_second[100] = lowerLid11[0];
        glCoordinates_second[101] = lowerLid11[1];
        // 第十八个三角形
        glCoordinates_second[102] = lowerLid11[0];
        glCoordinates_second[103] = lowerLid11[1];
        glCoordinates_second[104] = sourceShape18[0];
        glCoordinates_second[105] = sourceShape18[1];
        glCoordinates_second[106] = lowerLid12[0];
        glCoordinates_second[107] = lowerLid12[1];
        // 第十九个三角形
        glCoordinates_second[108] = lowerLid12[0];
        glCoordinates_second[109] = lowerLid12[1];
        glCoordinates_second[110] = sourceShape18[0];
        glCoordinates_second[111] = sourceShape18[1];
        glCoordinates_second[112] = sourceShape19[0];
        glCoordinates_second[113] = sourceShape19[1];
        // 第二十个三角形
        glCoordinates_second[114] = sourceShape19[0];
        glCoordinates_second[115] = sourceShape19[1];
        glCoordinates_second[116] = lowerLid12[0];
        glCoordinates_second[117] = lowerLid12[1];
        glCoordinates_second[118] = lowerLid13[0];
        glCoordinates_second[119] = lowerLid13[1];
        // Indices 120–131 hold triangles 21 and 22 (lowerLid13, sourceShape19, lowerLid14, then
        // lowerLid14, sourceShape19, sourceShape20), matching the same slots of shadowCoords2.
        glCoordinates_second[120] = lowerLid13[0];
        glCoordinates_second[121] = lowerLid13[1];
        glCoordinates_second[122] = sourceShape19[0];
        glCoordinates_second[123] = sourceShape19[1];
        glCoordinates_second[124] = lowerLid14[0];
        glCoordinates_second[125] = lowerLid14[1];
        glCoordinates_second[126] = lowerLid14[0];
        glCoordinates_second[127] = lowerLid14[1];
        glCoordinates_second[128] = sourceShape19[0];
        glCoordinates_second[129] = sourceShape19[1];
        glCoordinates_second[130] = sourceShape20[0];
        glCoordinates_second[131] = sourceShape20[1];
        // 第23个三角形
        glCoordinates_second[132] = sourceShape20[0];
        glCoordinates_second[133] = sourceShape20[1];
        glCoordinates_second[134] = lowerLid15[0];
        glCoordinates_second[135] = lowerLid15[1];
        glCoordinates_second[136] = lowerLid14[0];
        glCoordinates_second[137] = lowerLid14[1];
        // 第24个三角形
        glCoordinates_second[138] = sourceShape20[0];
        glCoordinates_second[139] = sourceShape20[1];
        glCoordinates_second[140] = lowerLid15[0];
        glCoordinates_second[141] = lowerLid15[1];
        glCoordinates_second[142] = lowerLid16[0];
        glCoordinates_second[143] = lowerLid16[1];
        // 第25个三角形
        glCoordinates_second[144] = sourceShape3[0];
        glCoordinates_second[145] = sourceShape3[1];
        glCoordinates_second[146] = sourceShape20[0];
        glCoordinates_second[147] = sourceShape20[1];
        glCoordinates_second[148] = lowerLid16[0];
        glCoordinates_second[149] = lowerLid16[1];
        // 第26个三角形
        glCoordinates_second[150] = sourceShape3[0];
        glCoordinates_second[151] = sourceShape3[1];
        glCoordinates_second[152] = lowerLid16[0];
        glCoordinates_second[153] = lowerLid16[1];
        glCoordinates_second[154] = lowerLid1[0];
        glCoordinates_second[155] = lowerLid1[1];
        // 第27个三角形
        glCoordinates_second[156] = lowerLid1[0];
        glCoordinates_second[157] = lowerLid1[1];
        glCoordinates_second[158] = lowerLid16[0];
        glCoordinates_second[159] = lowerLid16[1];
        glCoordinates_second[160] = lowerLid2[0];
        glCoordinates_second[161] = lowerLid2[1];
        // 第28个三角形
        glCoordinates_second[162] = lowerLid2[0];
        glCoordinates_second[163] = lowerLid2[1];
        glCoordinates_second[164] = lowerLid16[0];
        glCoordinates_second[165] = lowerLid16[1];
        glCoordinates_second[166] = lowerLid15[0];
        glCoordinates_second[167] = lowerLid15[1];
        // 第29个三角形
        glCoordinates_second[168] = lowerLid2[0];
        glCoordinates_second[169] = lowerLid2[1];
        glCoordinates_second[170] = lowerLid15[0];
        glCoordinates_second[171] = lowerLid15[1];
        glCoordinates_second[172] = lowerLid3[0];
        glCoordinates_second[173] = lowerLid3[1];
        // 第30个三角形
        glCoordinates_second[174] = lowerLid3[0];
        glCoordinates_second[175] = lowerLid3[1];
        glCoordinates_second[176] = lowerLid15[0];
        glCoordinates_second[177] = lowerLid15[1];
        glCoordinates_second[178] = lowerLid14[0];
        glCoordinates_second[179] = lowerLid14[1];
        // 第31个三角形
        glCoordinates_second[180] = lowerLid3[0];
        glCoordinates_second[181] = lowerLid3[1];
        glCoordinates_second[182] = lowerLid14[0];
        glCoordinates_second[183] = lowerLid14[1];
        glCoordinates_second[184] = lowerLid4[0];
        glCoordinates_second[185] = lowerLid4[1];
        // 第32个三角形
        glCoordinates_second[186] = lowerLid4[0];
        glCoordinates_second[187] = lowerLid4[1];
        glCoordinates_second[188] = lowerLid14[0];
        glCoordinates_second[189] = lowerLid14[1];
        glCoordinates_second[190] = lowerLid13[0];
        glCoordinates_second[191] = lowerLid13[1];

        // 第33个三角形
        glCoordinates_second[192] = lowerLid4[0];
        glCoordinates_second[193] = lowerLid4[1];
        glCoordinates_second[194] = lowerLid13[0];
        glCoordinates_second[195] = lowerLid13[1];
        glCoordinates_second[196] = lowerLid5[0];
        glCoordinates_second[197] = lowerLid5[1];
        // 第34个三角形
        glCoordinates_second[198] = lowerLid5[0];
        glCoordinates_second[199] = lowerLid5[1];
        glCoordinates_second[200] = lowerLid13[0];
        glCoordinates_second[201] = lowerLid13[1];
        glCoordinates_second[202] = lowerLid12[0];
        glCoordinates_second[203] = lowerLid12[1];
        // 第35个三角形
        glCoordinates_second[204] = lowerLid5[0];
        glCoordinates_second[205] = lowerLid5[1];
        glCoordinates_second[206] = lowerLid12[0];
        glCoordinates_second[207] = lowerLid12[1];
        glCoordinates_second[208] = lowerLid6[0];
        glCoordinates_second[209] = lowerLid6[1];
        // 第36个三角形
        glCoordinates_second[210] = lowerLid6[0];
        glCoordinates_second[211] = lowerLid6[1];
        glCoordinates_second[212] = lowerLid12[0];
        glCoordinates_second[213] = lowerLid12[1];
        glCoordinates_second[214] = lowerLid11[0];
        glCoordinates_second[215] = lowerLid11[1];
        // 第37个三角形
        glCoordinates_second[216] = lowerLid6[0];
        glCoordinates_second[217] = lowerLid6[1];
        glCoordinates_second[218] = lowerLid11[0];
        glCoordinates_second[219] = lowerLid11[1];
        glCoordinates_second[220] = lowerLid7[0];
        glCoordinates_second[221] = lowerLid7[1];
        // 第38个三角形
        glCoordinates_second[222] = lowerLid7[0];
        glCoordinates_second[223] = lowerLid7[1];
        glCoordinates_second[224] = lowerLid11[0];
        glCoordinates_second[225] = lowerLid11[1];
        glCoordinates_second[226] = lowerLid10[0];
        glCoordinates_second[227] = lowerLid10[1];
        // 第39个三角形
        glCoordinates_second[228] = lowerLid7[0];
        glCoordinates_second[229] = lowerLid7[1];
        glCoordinates_second[230] = lowerLid10[0];
        glCoordinates_second[231] = lowerLid10[1];
        glCoordinates_second[232] = lowerLid8[0];
        glCoordinates_second[233] = lowerLid8[1];
        // 第40个三角形
        glCoordinates_second[234] = lowerLid8[0];
        glCoordinates_second[235] = lowerLid8[1];
        glCoordinates_second[236] = lowerLid10[0];
        glCoordinates_second[237] = lowerLid10[1];
        glCoordinates_second[238] = lowerLid9[0];
        glCoordinates_second[239] = lowerLid9[1];
        sourceVertices2 = glCoordinates_second;
        // After this both lower arrays are current and draw can build its vertex buffers from
        // them.
        mPointMap.mapToClip(sourceVertices2, mappedVertices2);
    }

    /**
     * Deletes the mask texture through GL, so it needs the filter's context current. Resetting the
     * id to -1 makes a second call do nothing and makes later draws skip the mask pass.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (generatedTextureId.get() != -1) {
            int[] mTextures = {generatedTextureId.get()};
            GLES20.glDeleteTextures(1, mTextures, 0);
            generatedTextureId.set(-1);
        }
    }

    /**
     * The generator reads the static selection when generate runs, not when it is created. A
     * selected eye shadow takes precedence over a theme; a theme yields a bitmap only when its
     * parameters and eyeshadow entry are non-null; otherwise null is returned.
     */
    private BitmapGenerator createBitmapGenerator() {
        return new BitmapGenerator() {
            @Override
            public Bitmap generate() {
                if (MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos != -1) {
                    // A new EyeShadowsRes is created on every call, with the selected position as
                    // the bitmap index.
                    EyeShadowsRes eyeShadowsRes = new EyeShadowsRes(context);
                    return eyeShadowsRes.getBitmap(MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos);
                } else if (MakeupStatus.ThemeStatus.sCurSelectThemePos != -1) {
                    ThemeProvider themesRes = new ThemeProvider(context);
                    ThemeParam themeParam = themesRes.getParam(MakeupStatus.ThemeStatus.sCurSelectThemePos);
                    if (themeParam != null && themeParam.getEyeshadow() != null) {
                        // The bitmap comes from the resource name in the theme's eyeshadow entry,
                        // loaded for the selected theme position.
                        return themesRes.loadBitmap(MakeupStatus.ThemeStatus.sCurSelectThemePos, themeParam.getEyeshadow().getRes_name());
                    }
                }
                // Null reaches the TextureLoader when no selection yields a bitmap.
                return null;
            }
        };
    }

    /**
     * Builds the upper lid points from landmarks 52, 53, 72, 54, 55, 56, 73 and 57 scaled about
     * landmark 104, and the lower ones from 58, 59, 75, 60, 61, 62, 76 and 63 scaled about 105.
     * Each ring has 16 floats before smoothing. setLidPoints reads indices 0–31, so each array
     * smoothContour returns must hold at least 32 floats.
     */
    @Override
    public void updateFacePoints(final FacePoints facePoints, final int dir) {
        // adjustPoints runs before any getPoint read, so whatever it does to facePoints is in
        // place first. Each point then becomes c + 0.96 × (p − c): with p.x = 200 and c.x = 150, x
        // becomes 150 + 0.96 × 50 = 198.
        new PointsUpdateUtil().adjustPoints(facePoints, dir);
        // 眼睛轮廓点向眼睛中心收缩到 0.96
        setLidPoints(
                MathUtil.smoothContour(new float[]{
                        (facePoints.getPoint(52)[0] - facePoints.getPoint(104)[0]) * 0.96f + facePoints.getPoint(104)[0],
                        (facePoints.getPoint(52)[1] - facePoints.getPoint(104)[1]) * 0.96f + facePoints.getPoint(104)[1],
                        (facePoints.getPoint(53)[0] - facePoints.getPoint(104)[0]) * 0.96f + facePoints.getPoint(104)[0],
                        (facePoints.getPoint(53)[1] - facePoints.getPoint(104)[1]) * 0.96f + facePoints.getPoint(104)[1],
                        (facePoints.getPoint(72)[0] - facePoints.getPoint(104)[0]) * 0.96f + facePoints.getPoint(104)[0],
                        (facePoints.getPoint(72)[1] - facePoints.getPoint(104)[1]) * 0.96f + facePoints.getPoint(104)[1],
                        (facePoints.getPoint(54)[0] - facePoints.getPoint(104)[0]) * 0.96f + facePoints.getPoint(104)[0],
                        (facePoints.getPoint(54)[1] - facePoints.getPoint(104)[1]) * 0.96f + facePoints.getPoint(104)[1],
                        (facePoints.getPoint(55)[0] - facePoints.getPoint(104)[0]) * 0.96f + facePoints.getPoint(104)[0],
                        (facePoints.getPoint(55)[1] - facePoints.getPoint(104)[1]) * 0.96f + facePoints.getPoint(104)[1],
                        (facePoints.getPoint(56)[0] - facePoints.getPoint(104)[0]) * 0.96f + facePoints.getPoint(104)[0],
                        (facePoints.getPoint(56)[1] - facePoints.getPoint(104)[1]) * 0.96f + facePoints.getPoint(104)[1],
                        (facePoints.getPoint(73)[0] - facePoints.getPoint(104)[0]) * 0.96f + facePoints.getPoint(104)[0],
                        (facePoints.getPoint(73)[1] - facePoints.getPoint(104)[1]) * 0.96f + facePoints.getPoint(104)[1],
                        (facePoints.getPoint(57)[0] - facePoints.getPoint(104)[0]) * 0.96f + facePoints.getPoint(104)[0],
                        (facePoints.getPoint(57)[1] - facePoints.getPoint(104)[1]) * 0.96f + facePoints.getPoint(104)[1]
                }),
                MathUtil.smoothContour(new float[]{
                        (facePoints.getPoint(58)[0] - facePoints.getPoint(105)[0]) * 0.96f + facePoints.getPoint(105)[0],
                        (facePoints.getPoint(58)[1] - facePoints.getPoint(105)[1]) * 0.96f + facePoints.getPoint(105)[1],
                        (facePoints.getPoint(59)[0] - facePoints.getPoint(105)[0]) * 0.96f + facePoints.getPoint(105)[0],
                        (facePoints.getPoint(59)[1] - facePoints.getPoint(105)[1]) * 0.96f + facePoints.getPoint(105)[1],
                        (facePoints.getPoint(75)[0] - facePoints.getPoint(105)[0]) * 0.96f + facePoints.getPoint(105)[0],
                        (facePoints.getPoint(75)[1] - facePoints.getPoint(105)[1]) * 0.96f + facePoints.getPoint(105)[1],
                        (facePoints.getPoint(60)[0] - facePoints.getPoint(105)[0]) * 0.96f + facePoints.getPoint(105)[0],
                        (facePoints.getPoint(60)[1] - facePoints.getPoint(105)[1]) * 0.96f + facePoints.getPoint(105)[1],
                        (facePoints.getPoint(61)[0] - facePoints.getPoint(105)[0]) * 0.96f + facePoints.getPoint(105)[0],
                        (facePoints.getPoint(61)[1] - facePoints.getPoint(105)[1]) * 0.96f + facePoints.getPoint(105)[1],
                        (facePoints.getPoint(62)[0] - facePoints.getPoint(105)[0]) * 0.96f + facePoints.getPoint(105)[0],
                        (facePoints.getPoint(62)[1] - facePoints.getPoint(105)[1]) * 0.96f + facePoints.getPoint(105)[1],
                        (facePoints.getPoint(76)[0] - facePoints.getPoint(105)[0]) * 0.96f + facePoints.getPoint(105)[0],
                        (facePoints.getPoint(76)[1] - facePoints.getPoint(105)[1]) * 0.96f + facePoints.getPoint(105)[1],
                        (facePoints.getPoint(63)[0] - facePoints.getPoint(105)[0]) * 0.96f + facePoints.getPoint(105)[0],
                        (facePoints.getPoint(63)[1] - facePoints.getPoint(105)[1]) * 0.96f + facePoints.getPoint(105)[1]
                })
        );
        // Clearing the flag makes the next draw rebuild both meshes from the lid points set above.
        // Only the lid points change here; the twenty source shapes keep whatever setSourceShapes
        // stored last. It is cleared after the lid points, so a draw meanwhile can't mark the
        // meshes built from the old ones.
        needsRefresh = false;
    }

    /**
     * The ratio becomes the mix value directly, unscaled and unclamped, and is used from the next
     * mask pass on.
     */
    @Override
    public void adjustRatio(float ratio) {
        setMixAlpha(ratio);
    }
}
