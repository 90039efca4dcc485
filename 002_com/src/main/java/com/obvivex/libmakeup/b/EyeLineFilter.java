/*
 * Renders eye-line makeup onto a frame in two passes. First the input texture is drawn as a full
 * quad; then a mask texture, tinted with lineColor, is stretched over a 40-triangle mesh around
 * each eye and blended on top. Each mesh joins sixteen contour points from updateFacePoints to ten
 * outer points from setLandmarkSources, and buildWarpMeshes pairs every vertex with a fixed mask
 * coordinate before converting positions through CoordTransformer. The meshes are rebuilt lazily
 * on the first draw after needsRebuild turns false, so landmarks and eye-line coordinates must be
 * set before that draw. The mask is chosen from the current makeup selection and loaded by a
 * queued task; draw does nothing while its id is -1.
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
import com.obvivex.libmakeup.adapter2.EyelineResAdapter;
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
 * 先绘制原图，再按两只眼睛的网格把眼线贴图以指定颜色混合上去
 */
public class EyeLineFilter extends TextureFilter implements FacePointsAware, Adjustable {

    /**
     * Twenty outer frame points, each read as an (x, y) array. They are set only through
     * setLandmarkSources and read only by buildWarpMeshes. Indices 0, 1 and 4 to 11 frame the A
     * (left) mesh, and 2, 3 and 12 to 19 frame the B (right) mesh. They are held by reference and
     * passed as the same arrays to copies.
     */
    private float[] sourceLandmark0;
    private float[] sourceLandmark1;
    private float[] sourceLandmark2;
    private float[] sourceLandmark3;
    private float[] sourceLandmark4;
    private float[] sourceLandmark5;
    private float[] sourceLandmark6;
    private float[] sourceLandmark7;
    private float[] sourceLandmark8;
    private float[] sourceLandmark9;
    private float[] sourceLandmark10;
    private float[] sourceLandmark11;
    private float[] sourceLandmark12;
    private float[] sourceLandmark13;
    private float[] sourceLandmark14;
    private float[] sourceLandmark15;
    private float[] sourceLandmark16;
    private float[] sourceLandmark17;
    private float[] sourceLandmark18;
    private float[] sourceLandmark19;

    /**
     * Value handed to the isOrigin uniform in onInit and never changed in this class. draw sets
     * the uniform itself on each pass: 1 for the frame and 0 for the eye lines.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private float originFlagValue = 1.0f;
    /**
     * Raw contour arrays last given to setEyeLineCoords, kept so copyFilter can pass them to a
     * copy. Only their first 32 floats are ever read.
     */
    private float[] eyeLineCoordsA;
    private float[] eyeLineCoordsB;
    /**
     * mixCOEF value for the eye-line pass only; the frame pass always sends 1. setMixStrength and
     * setIntensity write it without clamping, and draw reads it fresh every frame.
     */
    private float mixStrength = 0.5f;
    /**
     * RGBA sent as colorRGBTexture in the eye-line pass, while the frame pass sends opaque black.
     * glUniform4fv reads four floats from index 0, so any replacement must hold at least four.
     */
    private float[] lineColor = {0.9f, 0.1f, 0.2f, 1.0f};

    /**
     * Filled in onInit after the program exists. Per GL rules, a uniform the shader lacks gives
     * -1, and glUniform calls with -1 are silently ignored.
     */
    private int mixCoefLocation;
    private int originFlagLocation;
    private int colorTextureLocation;

    // 眼线贴图的四个角及上下边的等分点。
    float[] quadCorner00 = {0.0f, 0.0f};
    float[] quadCorner10 = {1.0f, 0.0f};
    float[] quadBottom75 = {0.75f, 0.0f};
    float[] quadBottom50 = {0.5f, 0.0f};
    float[] quadBottom25 = {0.25f, 0.0f};

    /**
     * The opposite mask edge at y = 1, split the same way. Together with the y = 0 points these
     * give ten outer mask points, each matched to one outer landmark of a mesh.
     */
    float[] quadCorner01 = {0.0f, 1.0f};
    float[] quadCorner11 = {1.0f, 1.0f};
    float[] quadTop75 = {0.75f, 1.0f};
    float[] quadTop50 = {0.5f, 1.0f};
    float[] quadTop25 = {0.25f, 1.0f};

    /**
     * Sixteen fixed mask points for the A mesh, with ovalPointN paired to eyeLineAPointN. They run
     * round a closed ring with x from about 0.32 to 0.70 and y from 0.35 to 0.60. The band between
     * this ring and the square edge is filled by the outer triangles, and the inside of the ring
     * by a strip of 14 triangles.
     */
    float[] ovalPoint0 = {0.31777778f, 0.47833332f};
    float[] ovalPoint1 = {0.35147223f, 0.43413544f};
    float[] ovalPoint2 = {0.40666667f, 0.395f};
    float[] ovalPoint3 = {0.45677775f, 0.36139584f};
    float[] ovalPoint4 = {0.5088889f, 0.35f};
    float[] ovalPoint5 = {0.5631597f, 0.36f};
    float[] ovalPoint6 = {0.6155556f, 0.38666666f};
    float[] ovalPoint7 = {0.6691458f, 0.43413544f};
    float[] ovalPoint8 = {0.70111114f, 0.47833332f};
    float[] ovalPoint9 = {0.6691458f, 0.52336454f};
    float[] ovalPoint10 = {0.6155556f, 0.56333333f};
    float[] ovalPoint11 = {0.5631597f, 0.5894375f};
    float[] ovalPoint12 = {0.5088889f, 0.6016667f};
    float[] ovalPoint13 = {0.45677775f, 0.5894375f};
    float[] ovalPoint14 = {0.40666667f, 0.56333333f};
    float[] ovalPoint15 = {0.35147223f, 0.52336454f};

    /**
     * B-mesh ring, the A ring mirrored in x with its order reversed: ovalPoint(16 + k) equals (1 −
     * x, y) of ovalPoint((8 − k) mod 16). For example, ovalPoint16 is (1 − 0.70111114, 0.47833332)
     * taken from ovalPoint8, and ovalPoint25 mirrors ovalPoint15.
     */
    float[] ovalPoint16 = {0.29888886f, 0.47833332f};
    float[] ovalPoint17 = {0.33085418f, 0.43413544f};
    float[] ovalPoint18 = {0.38444442f, 0.38666666f};
    float[] ovalPoint19 = {0.4368403f, 0.36f};
    float[] ovalPoint20 = {0.4911111f, 0.35f};
    float[] ovalPoint21 = {0.54322225f, 0.36139584f};
    float[] ovalPoint22 = {0.59333336f, 0.395f};
    float[] ovalPoint23 = {0.64852774f, 0.43413544f};
    float[] ovalPoint24 = {0.68222225f, 0.47833332f};
    float[] ovalPoint25 = {0.64852774f, 0.52336454f};
    float[] ovalPoint26 = {0.59333336f, 0.56333333f};
    float[] ovalPoint27 = {0.54322225f, 0.5894375f};
    float[] ovalPoint28 = {0.4911111f, 0.6016667f};
    float[] ovalPoint29 = {0.4368403f, 0.5894375f};
    float[] ovalPoint30 = {0.38444442f, 0.56333333f};
    float[] ovalPoint31 = {0.33085418f, 0.52336454f};

    /**
     * 眼线贴图上各三角形的纹理坐标
     */
    float[] eyeTexCoordsLeft = {
            quadCorner00[0], quadCorner00[1], ovalPoint0[0], ovalPoint0[1], quadCorner01[0], quadCorner01[1],
            quadCorner00[0], quadCorner00[1], ovalPoint0[0], ovalPoint0[1], ovalPoint1[0], ovalPoint1[1],
            quadCorner00[0], quadCorner00[1], ovalPoint1[0], ovalPoint1[1], quadBottom25[0], quadBottom25[1],
            ovalPoint1[0], ovalPoint1[1], ovalPoint2[0], ovalPoint2[1], quadBottom25[0], quadBottom25[1],
            quadBottom25[0], quadBottom25[1], ovalPoint2[0], ovalPoint2[1], ovalPoint3[0], ovalPoint3[1],

            quadBottom25[0], quadBottom25[1], quadBottom50[0], quadBottom50[1], ovalPoint3[0], ovalPoint3[1],
            ovalPoint3[0], ovalPoint3[1], ovalPoint4[0], ovalPoint4[1], quadBottom50[0], quadBottom50[1],
            quadBottom50[0], quadBottom50[1], ovalPoint4[0], ovalPoint4[1], ovalPoint5[0], ovalPoint5[1],
            quadBottom50[0], quadBottom50[1], ovalPoint5[0], ovalPoint5[1], quadBottom75[0], quadBottom75[1],

            ovalPoint5[0], ovalPoint5[1], ovalPoint6[0], ovalPoint6[1], quadBottom75[0], quadBottom75[1],
            ovalPoint6[0], ovalPoint6[1], ovalPoint7[0], ovalPoint7[1], quadBottom75[0], quadBottom75[1],
            quadBottom75[0], quadBottom75[1], ovalPoint7[0], ovalPoint7[1], quadCorner10[0], quadCorner10[1],

            ovalPoint7[0], ovalPoint7[1], ovalPoint8[0], ovalPoint8[1], quadCorner10[0], quadCorner10[1],
            quadCorner10[0], quadCorner10[1], ovalPoint8[0], ovalPoint8[1], quadCorner11[0], quadCorner11[1],
            ovalPoint8[0], ovalPoint8[1], quadCorner11[0], quadCorner11[1], ovalPoint9[0], ovalPoint9[1],

            ovalPoint9[0], ovalPoint9[1], quadCorner11[0], quadCorner11[1], quadTop75[0], quadTop75[1],
            ovalPoint9[0], ovalPoint9[1], quadTop75[0], quadTop75[1], ovalPoint10[0], ovalPoint10[1],
            ovalPoint10[0], ovalPoint10[1], quadTop75[0], quadTop75[1], ovalPoint11[0], ovalPoint11[1],

            ovalPoint11[0], ovalPoint11[1], quadTop75[0], quadTop75[1], quadTop50[0], quadTop50[1],
            quadTop50[0], quadTop50[1], ovalPoint11[0], ovalPoint11[1], ovalPoint12[0], ovalPoint12[1],

            ovalPoint12[0], ovalPoint12[1], quadTop50[0], quadTop50[1], ovalPoint13[0], ovalPoint13[1],
            ovalPoint13[0], ovalPoint13[1], quadTop50[0], quadTop50[1], quadTop25[0], quadTop25[1],

            quadTop25[0], quadTop25[1], ovalPoint14[0], ovalPoint14[1], ovalPoint13[0], ovalPoint13[1],
            quadTop25[0], quadTop25[1], ovalPoint14[0], ovalPoint14[1], ovalPoint15[0], ovalPoint15[1],

            ovalPoint15[0], ovalPoint15[1], quadCorner01[0], quadCorner01[1], quadTop25[0], quadTop25[1],

            ovalPoint15[0], ovalPoint15[1], quadCorner01[0], quadCorner01[1], ovalPoint0[0], ovalPoint0[1],

            ovalPoint0[0], ovalPoint0[1], ovalPoint15[0], ovalPoint15[1], ovalPoint1[0], ovalPoint1[1],

            ovalPoint1[0], ovalPoint1[1], ovalPoint15[0], ovalPoint15[1], ovalPoint14[0], ovalPoint14[1],

            ovalPoint1[0], ovalPoint1[1], ovalPoint14[0], ovalPoint14[1], ovalPoint2[0], ovalPoint2[1],

            ovalPoint2[0], ovalPoint2[1], ovalPoint14[0], ovalPoint14[1], ovalPoint13[0], ovalPoint13[1],

            ovalPoint2[0], ovalPoint2[1], ovalPoint13[0], ovalPoint13[1], ovalPoint3[0], ovalPoint3[1],

            ovalPoint3[0], ovalPoint3[1], ovalPoint13[0], ovalPoint13[1], ovalPoint12[0], ovalPoint12[1],

            ovalPoint3[0], ovalPoint3[1], ovalPoint12[0], ovalPoint12[1], ovalPoint4[0], ovalPoint4[1],

            ovalPoint4[0], ovalPoint4[1], ovalPoint12[0], ovalPoint12[1], ovalPoint11[0], ovalPoint11[1],

            ovalPoint4[0], ovalPoint4[1], ovalPoint11[0], ovalPoint11[1], ovalPoint5[0], ovalPoint5[1],

            ovalPoint5[0], ovalPoint5[1], ovalPoint11[0], ovalPoint11[1], ovalPoint10[0], ovalPoint10[1],

            ovalPoint5[0], ovalPoint5[1], ovalPoint10[0], ovalPoint10[1], ovalPoint6[0], ovalPoint6[1],

            ovalPoint6[0], ovalPoint6[1], ovalPoint10[0], ovalPoint10[1], ovalPoint9[0], ovalPoint9[1],

            ovalPoint6[0], ovalPoint6[1], ovalPoint9[0], ovalPoint9[1], ovalPoint7[0], ovalPoint7[1],

            ovalPoint7[0], ovalPoint7[1], ovalPoint9[0], ovalPoint9[1], ovalPoint8[0], ovalPoint8[1]
    };

    /**
     * Same 40-triangle layout as the left array, built over the 16 to 31 ring. These initializers
     * read the corner and ring fields above, so those must stay declared first or they would still
     * be null here. The constructor passes this array to FaceGeometry.flipCoordinates as both
     * input and output, so after construction it no longer holds the literal values below.
     */
    float[] eyeTexCoordsRight = {
            quadCorner00[0], quadCorner00[1], ovalPoint16[0], ovalPoint16[1], quadCorner01[0], quadCorner01[1],
            quadCorner00[0], quadCorner00[1], ovalPoint16[0], ovalPoint16[1], ovalPoint17[0], ovalPoint17[1],
            quadCorner00[0], quadCorner00[1], ovalPoint17[0], ovalPoint17[1], quadBottom25[0], quadBottom25[1],
            ovalPoint17[0], ovalPoint17[1], ovalPoint18[0], ovalPoint18[1], quadBottom25[0], quadBottom25[1],
            quadBottom25[0], quadBottom25[1], ovalPoint18[0], ovalPoint18[1], ovalPoint19[0], ovalPoint19[1],

            quadBottom25[0], quadBottom25[1], quadBottom50[0], quadBottom50[1], ovalPoint19[0], ovalPoint19[1],
            ovalPoint19[0], ovalPoint19[1], ovalPoint20[0], ovalPoint20[1], quadBottom50[0], quadBottom50[1],
            quadBottom50[0], quadBottom50[1], ovalPoint20[0], ovalPoint20[1], ovalPoint21[0], ovalPoint21[1],
            quadBottom50[0], quadBottom50[1], ovalPoint21[0], ovalPoint21[1], quadBottom75[0], quadBottom75[1],

            ovalPoint21[0], ovalPoint21[1], ovalPoint22[0], ovalPoint22[1], quadBottom75[0], quadBottom75[1],
            ovalPoint22[0], ovalPoint22[1], ovalPoint23[0], ovalPoint23[1], quadBottom75[0], quadBottom75[1],
            quadBottom75[0], quadBottom75[1], ovalPoint23[0], ovalPoint23[1], quadCorner10[0], quadCorner10[1],

            ovalPoint23[0], ovalPoint23[1], ovalPoint24[0], ovalPoint24[1], quadCorner10[0], quadCorner10[1],
            quadCorner10[0], quadCorner10[1], ovalPoint24[0], ovalPoint24[1], quadCorner11[0], quadCorner11[1],
            ovalPoint24[0], ovalPoint24[1], quadCorner11[0], quadCorner11[1], ovalPoint25[0], ovalPoint25[1],

            ovalPoint25[0], ovalPoint25[1], quadCorner11[0], quadCorner11[1], quadTop75[0], quadTop75[1],
            ovalPoint25[0], ovalPoint25[1], quadTop75[0], quadTop75[1], ovalPoint26[0], ovalPoint26[1],
            ovalPoint26[0], ovalPoint26[1], quadTop75[0], quadTop75[1], ovalPoint27[0], ovalPoint27[1],

            ovalPoint27[0], ovalPoint27[1], quadTop75[0], quadTop75[1], quadTop50[0], quadTop50[1],
            quadTop50[0], quadTop50[1], ovalPoint27[0], ovalPoint27[1], ovalPoint28[0], ovalPoint28[1],

            ovalPoint28[0], ovalPoint28[1], quadTop50[0], quadTop50[1], ovalPoint29[0], ovalPoint29[1],
            ovalPoint29[0], ovalPoint29[1], quadTop50[0], quadTop50[1], quadTop25[0], quadTop25[1],

            quadTop25[0], quadTop25[1], ovalPoint30[0], ovalPoint30[1], ovalPoint29[0], ovalPoint29[1],
            quadTop25[0], quadTop25[1], ovalPoint30[0], ovalPoint30[1], ovalPoint31[0], ovalPoint31[1],

            ovalPoint31[0], ovalPoint31[1], quadCorner01[0], quadCorner01[1], quadTop25[0], quadTop25[1],

            ovalPoint31[0], ovalPoint31[1], quadCorner01[0], quadCorner01[1], ovalPoint16[0], ovalPoint16[1],

            ovalPoint16[0], ovalPoint16[1], ovalPoint31[0], ovalPoint31[1], ovalPoint17[0], ovalPoint17[1],

            ovalPoint17[0], ovalPoint17[1], ovalPoint31[0], ovalPoint31[1], ovalPoint30[0], ovalPoint30[1],

            ovalPoint17[0], ovalPoint17[1], ovalPoint30[0], ovalPoint30[1], ovalPoint18[0], ovalPoint18[1],

            ovalPoint18[0], ovalPoint18[1], ovalPoint30[0], ovalPoint30[1], ovalPoint29[0], ovalPoint29[1],

            ovalPoint18[0], ovalPoint18[1], ovalPoint29[0], ovalPoint29[1], ovalPoint19[0], ovalPoint19[1],

            ovalPoint19[0], ovalPoint19[1], ovalPoint29[0], ovalPoint29[1], ovalPoint28[0], ovalPoint28[1],

            ovalPoint19[0], ovalPoint19[1], ovalPoint28[0], ovalPoint28[1], ovalPoint20[0], ovalPoint20[1],

            ovalPoint20[0], ovalPoint20[1], ovalPoint28[0], ovalPoint28[1], ovalPoint27[0], ovalPoint27[1],

            ovalPoint20[0], ovalPoint20[1], ovalPoint27[0], ovalPoint27[1], ovalPoint21[0], ovalPoint21[1],

            ovalPoint21[0], ovalPoint21[1], ovalPoint27[0], ovalPoint27[1], ovalPoint26[0], ovalPoint26[1],

            ovalPoint21[0], ovalPoint21[1], ovalPoint26[0], ovalPoint26[1], ovalPoint22[0], ovalPoint22[1],

            ovalPoint22[0], ovalPoint22[1], ovalPoint26[0], ovalPoint26[1], ovalPoint25[0], ovalPoint25[1],

            ovalPoint22[0], ovalPoint22[1], ovalPoint25[0], ovalPoint25[1], ovalPoint23[0], ovalPoint23[1],

            ovalPoint23[0], ovalPoint23[1], ovalPoint25[0], ovalPoint25[1], ovalPoint24[0], ovalPoint24[1]
    };

    /**
     * Per-point copies of eyeLineCoordsA, rebuilt by setEyeLineCoords, with eyeLineAPointN taken
     * from floats 2N and 2N+1. They stay null until that call, so a draw that rebuilds before it
     * throws NullPointerException in buildWarpMeshes.
     */
    float[] eyeLineAPoint0;
    float[] eyeLineAPoint1;
    float[] eyeLineAPoint2;
    float[] eyeLineAPoint3;
    float[] eyeLineAPoint4;
    float[] eyeLineAPoint5;
    float[] eyeLineAPoint6;
    float[] eyeLineAPoint7;
    float[] eyeLineAPoint8;
    float[] eyeLineAPoint9;

    float[] eyeLineAPoint10;
    float[] eyeLineAPoint11;
    float[] eyeLineAPoint12;
    float[] eyeLineAPoint13;
    float[] eyeLineAPoint14;
    float[] eyeLineAPoint15;

    /**
     * B contour points, filled the same way from eyeLineCoordsB; eyeLineBPointN is paired with
     * ovalPoint(16 + N).
     */
    float[] eyeLineBPoint0;
    float[] eyeLineBPoint1;
    float[] eyeLineBPoint2;
    float[] eyeLineBPoint3;
    float[] eyeLineBPoint4;
    float[] eyeLineBPoint5;
    float[] eyeLineBPoint6;
    float[] eyeLineBPoint7;
    float[] eyeLineBPoint8;
    float[] eyeLineBPoint9;

    float[] eyeLineBPoint10;
    float[] eyeLineBPoint11;
    float[] eyeLineBPoint12;
    float[] eyeLineBPoint13;
    float[] eyeLineBPoint14;
    float[] eyeLineBPoint15;

    /**
     * 眼部网格顶点，经坐标变换后用于绘制。
     */
    float[] leftEyeVertices = new float[16 * 5 * 3];
    /**
     * Drawing coordinates for the A mesh: 240 floats, that is 40 triangles × 3 vertices × (x, y).
     * buildWarpMeshes writes into this existing array rather than replacing it, setWarpedCoords
     * can swap it out, and draw reads it every frame.
     */
    float[] leftEyeWarped = new float[16 * 5 * 3];

    // 右眼睛
    float[] rightEyeVertices = new float[16 * 5 * 3];
    /**
     * B-mesh counterpart of leftEyeWarped, with the same 240-float size and the same ownership.
     */
    float[] rightEyeWarped = new float[16 * 5 * 3];

    // 眼线贴图纹理
    private AtomicInteger maskTextureId = new AtomicInteger(-1);

    /**
     * False means the meshes must be rebuilt. draw rebuilds when it finds false and sets it true,
     * and updateFacePoints sets it false again. It starts false so the very first draw builds the
     * meshes.
     */
    private boolean needsRebuild = false;
    /**
     * Passed to the superclass constructor and kept so copyFilter can build an identical filter.
     */
    private String resourceDir;
    /**
     * Used only to create the resource readers inside createMaskProvider and to build copies.
     */
    private Context context;

    /**
     * The vertex shader copies position straight to gl_Position with w forced to 1, so mesh
     * coordinates are used as clip-space positions. Positions are fed as two components, so z is
     * GL's default of 0.
     */
    public EyeLineFilter(String resourceDir, Context context) {
        super("attribute vec4 position;" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " varying vec2 textureCoordinate;\n" +
                " void main()\n" +
                "{" +
                "    gl_Position = vec4(position.xyz, 1.0);" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", resourceDir);

        this.resourceDir = resourceDir;
        this.context = context;

        // Runs on every construction, including copies, so each instance flips its own right-eye
        // coordinates exactly once.
        FaceGeometry.flipCoordinates(eyeTexCoordsRight, eyeTexCoordsRight);
    }

    /**
     * Looks up the three extra uniforms once the program is linked, pushes their initial values,
     * and queues loading of the mask texture.
     */
    @Override
    public void onInit() {
        super.onInit();
        mixCoefLocation = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
        colorTextureLocation = GLES20.glGetUniformLocation(getProgram(), "colorRGBTexture");
        originFlagLocation = GLES20.glGetUniformLocation(getProgram(), "isOrigin");

        // This must follow the location lookup, because the queued runnable reads
        // colorTextureLocation when it runs rather than when it is queued.
        uploadLineColor();
        applyMixCoef();
        applyOriginFlag();

        // The loader only runs inside a later draw's runPendingOnDrawTasks, so the mask texture
        // exists from the first draw at the earliest.
        setMaskProvider(createMaskProvider());
    }

    /**
     * Draws the frame, then both eye meshes. Both passes share one program and the same position
     * and texture-coordinate attributes, so the eye pass repoints those attributes at freshly
     * built buffers and switches the sampler to texture unit 2.
     */
    @Override
    public void draw(int textureId, FloatBuffer shapeVerBuffer, FloatBuffer textureVerBuffer) {

        // The rebuild happens before the mask and init checks, so meshes are refreshed even on
        // frames that end up drawing nothing.
        if (!needsRebuild) {
            needsRebuild = true;
            buildWarpMeshes();
        }

        // The program is bound before the queued tasks run, so any uniform those tasks set lands
        // on this program.
        GLES20.glUseProgram(mGLProgId);
        // This is where queued TextureLoader tasks run and can store a real id in maskTextureId.
        runPendingOnDrawTasks();
        int error;

        // With no mask texture the method returns before any drawing, so the frame itself is not
        // drawn on such calls either.
        if (maskTextureId.get() == -1) {
            return;
        }

        if ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(error));
        }
        // Checked after the queued tasks, so tasks still run on a call that draws nothing.
        if (!mIsInitialized) {
            return;
        }

        {
            // Depth testing is off for both passes and switched back on at the end regardless of
            // its earlier state.
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);

            // 背景图
            GLES20.glUniform1f(mixCoefLocation, 1.0f);
            // 原图
            GLES20.glUniform1f(originFlagLocation, 1.0f);
            // Frame pass: mixCOEF 1, isOrigin 1 and opaque black instead of lineColor.
            GLES20.glUniform4fv(colorTextureLocation, 1, new float[]{0, 0, 0, 1.0f}, 0);

            // A textureId of -1 skips binding, so whatever texture is already on unit 0 is drawn.
            if (textureId != -1) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                GLES20.glUniform1i(mGLUniformTexture, 0);
            }

            if ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
                Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(error));
            }

            // Both buffers are rewound because glVertexAttribPointer with a client buffer reads
            // from the buffer's current position.
            shapeVerBuffer.position(0);
            GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0,
                    shapeVerBuffer);
            GLES20.glEnableVertexAttribArray(mGLAttribPosition);
            textureVerBuffer.position(0);
            GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
                    textureVerBuffer);
            GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

            if ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
                Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(error));
            }

            // A four-vertex strip, so the shape and texture buffers must each hold at least four
            // (x, y) pairs, 8 floats.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            GLES20.glDisableVertexAttribArray(mGLAttribPosition);
            GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

            // Premultiplied-alpha blending: result = src + dst × (1 − srcA). For example, src
            // (0.3, 0, 0, 0.5) over white dst gives (0.3 + 0.5, 0.5, 0.5) = (0.8, 0.5, 0.5).
            GLES20.glEnable(GLES20.GL_BLEND);
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

            // 眼线
            GLES20.glUniform1f(mixCoefLocation, mixStrength);
            // Eye-line pass: isOrigin 0, with the user's strength and color.
            GLES20.glUniform1f(originFlagLocation, 0.0f);
            GLES20.glUniform4fv(colorTextureLocation, 1, lineColor, 0);

            // 纹理坐标朝下时把顶点的 y 取反
            float[] eyeLineLeft = leftEyeWarped;
            // Copies are built every frame, so the stored warped arrays are never negated in place
            // and the flip cannot build up across frames.
            float[] eyeLeftInFliped = new float[eyeLineLeft.length];
            // get(1) is the y of the first texture coordinate. A buffer starting (0, 1, …) gives 1
            // > 0 and leaves vertices unchanged; one starting (0, 0, …) gives 0, so every y is
            // negated, for example 0.3 becomes -0.3.
            if (textureVerBuffer.get(1) > 0)
                for (int i = 0; i < eyeTexCoordsLeft.length; i++) {
                    eyeLeftInFliped[i] = leftEyeWarped[i];
                }
            else
                for (int i = 0; i < eyeTexCoordsLeft.length; i++) {
                    // Odd indices are the y values of the interleaved (x, y) pairs; the loop runs
                    // over 240 floats, the length of both the texture and warped arrays.
                    if (i % 2 == 1)
                        eyeLeftInFliped[i] = -leftEyeWarped[i];
                    else
                        eyeLeftInFliped[i] = leftEyeWarped[i];
                }

            // Same rule for the B mesh, using the same first texture coordinate as the test.
            float[] eyeLineRight = rightEyeWarped;
            float[] eyeRightFliped = new float[eyeLineRight.length];
            if (textureVerBuffer.get(1) > 0)
                for (int i = 0; i < eyeTexCoordsRight.length; i++) {
                    eyeRightFliped[i] = rightEyeWarped[i];
                }
            else
                for (int i = 0; i < eyeTexCoordsRight.length; i++) {
                    if (i % 2 == 1)
                        eyeRightFliped[i] = -rightEyeWarped[i];
                    else
                        eyeRightFliped[i] = rightEyeWarped[i];
                }

            // The mask goes on unit 2, leaving the frame texture bound on unit 0, and the one
            // sampler uniform is pointed at unit 2 for this pass.
            GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId.get());
            GLES20.glUniform1i(mGLUniformTexture, 2);

            // Client-side vertex arrays must be direct and in native byte order, 4 bytes per
            // float. These buffers are allocated anew on every frame.
            FloatBuffer leftVFB = (ByteBuffer.allocateDirect(eyeLeftInFliped.length * 4).
                    order(ByteOrder.nativeOrder())).asFloatBuffer();
            leftVFB.put(eyeLeftInFliped).position(0);
            GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0,
                    leftVFB);
            GLES20.glEnableVertexAttribArray(mGLAttribPosition);

            FloatBuffer leftTextureBuffer = (ByteBuffer.allocateDirect(eyeTexCoordsLeft.length * 4).
                    order(ByteOrder.nativeOrder())).asFloatBuffer();
            leftTextureBuffer.put(eyeTexCoordsLeft).position(0);
            GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
                    leftTextureBuffer);
            GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
            // 240 / 2 = 120 vertices, 40 triangles. Vertex i takes mask coordinate i, so the mesh
            // and texture arrays must keep the same triangle order.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, eyeLeftInFliped.length / 2);


            FloatBuffer rightVFB = (ByteBuffer.allocateDirect(eyeRightFliped.length * 4).
                    order(ByteOrder.nativeOrder())).asFloatBuffer();
            rightVFB.put(eyeRightFliped).position(0);
            GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0,
                    rightVFB);
            GLES20.glEnableVertexAttribArray(mGLAttribPosition);

            FloatBuffer rightTextureBuffer = (ByteBuffer.allocateDirect(eyeTexCoordsRight.length * 4).
                    order(ByteOrder.nativeOrder())).asFloatBuffer();
            rightTextureBuffer.put(eyeTexCoordsRight).position(0);
            GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
                    rightTextureBuffer);
            GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
            // Drawn with the same blend state and uniforms as the A mesh.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, eyeRightFliped.length / 2);

            // Restores state for later filters: attributes off, blending off, depth test back on.
            GLES20.glDisableVertexAttribArray(mGLAttribPosition);
            GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
            GLES20.glDisable(GLES20.GL_BLEND);

            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            // Unit 2 is still active here, so this unbinds the mask; the frame texture stays bound
            // on unit 0.
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        }
    }

    /**
     * Only forwards the size. The meshes are sized from BmpData's static bitmap dimensions in
     * buildWarpMeshes, not from the output size.
     */
    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
    }


    /**
     * Queues the upload for the next draw. The runnable reads the lineColor field when it runs, so
     * a color set later still wins.
     */
    private void uploadLineColor() {
        runOnDraw(new Runnable() {

            @Override
            public void run() {
                GLES20.glUniform4fv(colorTextureLocation, 1, lineColor, 0);
            }
        });
    }

    /**
     * Always sends 1, since originFlagValue is never changed.
     */
    private void applyOriginFlag() {
        setFloat(originFlagLocation, originFlagValue);
    }

    /**
     * Hands the current mixStrength to setFloat with the location found in onInit, so it must run
     * after onInit's lookup.
     */
    private void applyMixCoef() {
        setFloat(mixCoefLocation, mixStrength);
    }

    /**
     * Stores the twenty arrays by reference without copying or checking them; each must hold at
     * least (x, y). It does not clear needsRebuild, so new landmarks reach the meshes only at the
     * next rebuild, for example after updateFacePoints.
     */
    public void setLandmarkSources(float[] sourceLandmark0, float[] sourceLandmark1, float[] sourceLandmark2, float[] sourceLandmark3, float[] sourceLandmark4, float[] sourceLandmark5, float[] sourceLandmark6, float[] sourceLandmark7, float[] sourceLandmark8, float[] sourceLandmark9, float[] sourceLandmark10, float[] sourceLandmark11, float[] sourceLandmark12, float[] sourceLandmark13, float[] sourceLandmark14, float[] sourceLandmark15, float[] sourceLandmark16, float[] sourceLandmark17, float[] sourceLandmark18, float[] sourceLandmark19) {
        this.sourceLandmark0 = sourceLandmark0;
        this.sourceLandmark1 = sourceLandmark1;
        this.sourceLandmark2 = sourceLandmark2;
        this.sourceLandmark3 = sourceLandmark3;
        this.sourceLandmark4 = sourceLandmark4;
        this.sourceLandmark5 = sourceLandmark5;
        this.sourceLandmark6 = sourceLandmark6;
        this.sourceLandmark7 = sourceLandmark7;
        this.sourceLandmark8 = sourceLandmark8;
        this.sourceLandmark9 = sourceLandmark9;
        this.sourceLandmark10 = sourceLandmark10;
        this.sourceLandmark11 = sourceLandmark11;
        this.sourceLandmark12 = sourceLandmark12;
        this.sourceLandmark13 = sourceLandmark13;
        this.sourceLandmark14 = sourceLandmark14;
        this.sourceLandmark15 = sourceLandmark15;
        this.sourceLandmark16 = sourceLandmark16;
        this.sourceLandmark17 = sourceLandmark17;
        this.sourceLandmark18 = sourceLandmark18;
        this.sourceLandmark19 = sourceLandmark19;
    }

    /**
     * 两只眼睛的眼线轮廓点，每组前 16 个点 (x, y) 被使用
     */
    public void setEyeLineCoords(float[] eyeLineCoordsA, float[] eyeLineCoordsB) {
        // Both raw arrays are kept by reference for copyFilter.
        this.eyeLineCoordsA = eyeLineCoordsA;
        this.eyeLineCoordsB = eyeLineCoordsB;

        // Point N takes floats 2N and 2N+1, so each array needs at least 32 floats. A short A
        // array throws before anything is replaced, while a short B array throws after all A
        // points have been replaced. This method does not mark the meshes for rebuild.
        eyeLineAPoint0 = new float[]{eyeLineCoordsA[0], eyeLineCoordsA[1]};
        eyeLineAPoint1 = new float[]{eyeLineCoordsA[2], eyeLineCoordsA[3]};
        eyeLineAPoint2 = new float[]{eyeLineCoordsA[4], eyeLineCoordsA[5]};
        eyeLineAPoint3 = new float[]{eyeLineCoordsA[6], eyeLineCoordsA[7]};
        eyeLineAPoint4 = new float[]{eyeLineCoordsA[8], eyeLineCoordsA[9]};
        eyeLineAPoint5 = new float[]{eyeLineCoordsA[10], eyeLineCoordsA[11]};
        eyeLineAPoint6 = new float[]{eyeLineCoordsA[12], eyeLineCoordsA[13]};
        eyeLineAPoint7 = new float[]{eyeLineCoordsA[14], eyeLineCoordsA[15]};
        eyeLineAPoint8 = new float[]{eyeLineCoordsA[16], eyeLineCoordsA[17]};
        eyeLineAPoint9 = new float[]{eyeLineCoordsA[18], eyeLineCoordsA[19]};

        eyeLineAPoint10 = new float[]{eyeLineCoordsA[20], eyeLineCoordsA[21]};
        eyeLineAPoint11 = new float[]{eyeLineCoordsA[22], eyeLineCoordsA[23]};
        eyeLineAPoint12 = new float[]{eyeLineCoordsA[24], eyeLineCoordsA[25]};
        eyeLineAPoint13 = new float[]{eyeLineCoordsA[26], eyeLineCoordsA[27]};
        eyeLineAPoint14 = new float[]{eyeLineCoordsA[28], eyeLineCoordsA[29]};
        eyeLineAPoint15 = new float[]{eyeLineCoordsA[30], eyeLineCoordsA[31]};

        eyeLineBPoint0 = new float[]{eyeLineCoordsB[0], eyeLineCoordsB[1]};
        eyeLineBPoint1 = new float[]{eyeLineCoordsB[2], eyeLineCoordsB[3]};
        eyeLineBPoint2 = new float[]{eyeLineCoordsB[4], eyeLineCoordsB[5]};
        eyeLineBPoint3 = new float[]{eyeLineCoordsB[6], eyeLineCoordsB[7]};
        eyeLineBPoint4 = new float[]{eyeLineCoordsB[8], eyeLineCoordsB[9]};
        eyeLineBPoint5 = new float[]{eyeLineCoordsB[10], eyeLineCoordsB[11]};
        eyeLineBPoint6 = new float[]{eyeLineCoordsB[12], eyeLineCoordsB[13]};
        eyeLineBPoint7 = new float[]{eyeLineCoordsB[14], eyeLineCoordsB[15]};
        eyeLineBPoint8 = new float[]{eyeLineCoordsB[16], eyeLineCoordsB[17]};
        eyeLineBPoint9 = new float[]{eyeLineCoordsB[18], eyeLineCoordsB[19]};

        eyeLineBPoint10 = new float[]{eyeLineCoordsB[20], eyeLineCoordsB[21]};
        eyeLineBPoint11 = new float[]{eyeLineCoordsB[22], eyeLineCoordsB[23]};
        eyeLineBPoint12 = new float[]{eyeLineCoordsB[24], eyeLineCoordsB[25]};
        eyeLineBPoint13 = new float[]{eyeLineCoordsB[26], eyeLineCoordsB[27]};
        eyeLineBPoint14 = new float[]{eyeLineCoordsB[28], eyeLineCoordsB[29]};
        eyeLineBPoint15 = new float[]{eyeLineCoordsB[30], eyeLineCoordsB[31]};
    }


    /**
     * Sets the colorTexture mixing alpha
     */
    public void setMixStrength(final float percent) {
        // No clamping is done here. The frame pass ignores this value, and draw resends it on
        // every eye-line pass anyway.
        mixStrength = percent;
        applyMixCoef();
    }

    /**
     * Keeps the caller's array itself, so later changes to its elements show on the next draw, and
     * copies made by copyFilter share it too.
     */
    public void setLineColor(float[] lineColor) {
        this.lineColor = lineColor;
        uploadLineColor();
    }

    /**
     * Each call queues one TextureLoader bound to the shared maskTextureId holder. Loading happens
     * at the next draw, and draw treats -1 in the holder as having no mask.
     */
    public void setMaskProvider(final BitmapSource source) {
        runOnDraw(new TextureLoader(maskTextureId, source, true));
    }

    /**
     * Builds a new filter with the same landmarks, contour arrays, strength and color, all passed
     * by reference, plus its own mask provider. The copy's needsRebuild also starts false, so its
     * first draw rebuilds from the landmarks and writes into the warped arrays supplied here.
     */
    @Override
    public GPUImageFilter copyFilter() {
        // The transformer uses the current static bitmap size, which may differ from the size used
        // when this filter's meshes were last built.
        CoordTransformer transformer = new CoordTransformer(BmpData.sBmpWidth, BmpData.sBmpHeight);
        EyeLineFilter eyeLineFilter = new EyeLineFilter(resourceDir, context);
        eyeLineFilter.setLandmarkSources(sourceLandmark0, sourceLandmark1, sourceLandmark2,
                sourceLandmark3, sourceLandmark4, sourceLandmark5, sourceLandmark6,
                sourceLandmark7, sourceLandmark8, sourceLandmark9, sourceLandmark10,
                sourceLandmark11, sourceLandmark12, sourceLandmark13, sourceLandmark14,
                sourceLandmark15, sourceLandmark16, sourceLandmark17, sourceLandmark18,
                sourceLandmark19);
        eyeLineFilter.setEyeLineCoords(eyeLineCoordsA, eyeLineCoordsB);

        float[] _leftEyeWarped = new float[16 * 5 * 3];
        float[] _rightEyeWarped = new float[16 * 5 * 3];

        // Transforms this filter's unwarped vertex arrays. If this filter never built its meshes,
        // they are still the initial zero-filled 240-float arrays.
        transformer.transform(leftEyeVertices, _leftEyeWarped);
        transformer.transform(rightEyeVertices, _rightEyeWarped);

        // Fresh arrays, so the copy never writes into this filter's warped data.
        eyeLineFilter.setWarpedCoords(_leftEyeWarped, _rightEyeWarped);
        eyeLineFilter.setMixStrength(mixStrength);
        eyeLineFilter.setLineColor(lineColor);
        eyeLineFilter.setMaskProvider(createMaskProvider());
        return eyeLineFilter;
    }

    /**
     * Replaces the warped arrays outright. draw copies 240 floats from each, so replacements must
     * be at least that long.
     */
    private void setWarpedCoords(float[] leftWarped, float[] rightWarped) {
        leftEyeWarped = leftWarped;
        rightEyeWarped = rightWarped;
    }

    /**
     * Builds the untransformed vertex arrays for both meshes from the landmark fields and contour
     * points, then converts them into the warped arrays draw uses. Any null point among those read
     * throws NullPointerException.
     */
    private void buildWarpMeshes() {
        CoordTransformer transformer = new CoordTransformer(BmpData.sBmpWidth, BmpData.sBmpHeight);
        // Vertex i here pairs with texture coordinate i in eyeTexCoordsLeft, so this triangle
        // order must match that array exactly. sourceLandmark4 maps to (0, 0); 7, 6 and 5 map to x
        // = 0.25, 0.5 and 0.75 at y = 0; 1 maps to (1, 0) and 0 to (1, 1); 9, 10 and 11 map to x =
        // 0.75, 0.5 and 0.25 at y = 1; 8 maps to (0, 1); eyeLineAPointN maps to ovalPointN.
        leftEyeVertices = new float[]{
                sourceLandmark4[0], sourceLandmark4[1], eyeLineAPoint0[0], eyeLineAPoint0[1], sourceLandmark8[0], sourceLandmark8[1],
                sourceLandmark4[0], sourceLandmark4[1], eyeLineAPoint0[0], eyeLineAPoint0[1], eyeLineAPoint1[0], eyeLineAPoint1[1],
                sourceLandmark4[0], sourceLandmark4[1], eyeLineAPoint1[0], eyeLineAPoint1[1], sourceLandmark7[0], sourceLandmark7[1],
                eyeLineAPoint1[0], eyeLineAPoint1[1], eyeLineAPoint2[0], eyeLineAPoint2[1], sourceLandmark7[0], sourceLandmark7[1],
                sourceLandmark7[0], sourceLandmark7[1], eyeLineAPoint2[0], eyeLineAPoint2[1], eyeLineAPoint3[0], eyeLineAPoint3[1],
                sourceLandmark7[0], sourceLandmark7[1], sourceLandmark6[0], sourceLandmark6[1], eyeLineAPoint3[0], eyeLineAPoint3[1],
                eyeLineAPoint3[0], eyeLineAPoint3[1], eyeLineAPoint4[0], eyeLineAPoint4[1], sourceLandmark6[0], sourceLandmark6[1],
                sourceLandmark6[0], sourceLandmark6[1], eyeLineAPoint4[0], eyeLineAPoint4[1], eyeLineAPoint5[0], eyeLineAPoint5[1],
                sourceLandmark6[0], sourceLandmark6[1], eyeLineAPoint5[0], eyeLineAPoint5[1], sourceLandmark5[0], sourceLandmark5[1],
                eyeLineAPoint5[0], eyeLineAPoint5[1], eyeLineAPoint6[0], eyeLineAPoint6[1], sourceLandmark5[0], sourceLandmark5[1],
                eyeLineAPoint6[0], eyeLineAPoint6[1], eyeLineAPoint7[0], eyeLineAPoint7[1], sourceLandmark5[0], sourceLandmark5[1],
                sourceLandmark5[0], sourceLandmark5[1], eyeLineAPoint7[0], eyeLineAPoint7[1], sourceLandmark1[0], sourceLandmark1[1],
                eyeLineAPoint7[0], eyeLineAPoint7[1], eyeLineAPoint8[0], eyeLineAPoint8[1], sourceLandmark1[0], sourceLandmark1[1],
                sourceLandmark1[0], sourceLandmark1[1], eyeLineAPoint8[0], eyeLineAPoint8[1], sourceLandmark0[0], sourceLandmark0[1],
                eyeLineAPoint8[0], eyeLineAPoint8[1], sourceLandmark0[0], sourceLandmark0[1], eyeLineAPoint9[0], eyeLineAPoint9[1],
                eyeLineAPoint9[0], eyeLineAPoint9[1], sourceLandmark0[0], sourceLandmark0[1], sourceLandmark9[0], sourceLandmark9[1],
                eyeLineAPoint9[0], eyeLineAPoint9[1], sourceLandmark9[0], sourceLandmark9[1], eyeLineAPoint10[0], eyeLineAPoint10[1],
                eyeLineAPoint10[0], eyeLineAPoint10[1], sourceLandmark9[0], sourceLandmark9[1], eyeLineAPoint11[0], eyeLineAPoint11[1],
                eyeLineAPoint11[0], eyeLineAPoint11[1], sourceLandmark9[0], sourceLandmark9[1], sourceLandmark10[0], sourceLandmark10[1],
                sourceLandmark10[0], sourceLandmark10[1], eyeLineAPoint11[0], eyeLineAPoint11[1], eyeLineAPoint12[0], eyeLineAPoint12[1],
                eyeLineAPoint12[0], eyeLineAPoint12[1], sourceLandmark10[0], sourceLandmark10[1], eyeLineAPoint13[0], eyeLineAPoint13[1],
                eyeLineAPoint13[0], eyeLineAPoint13[1], sourceLandmark10[0], sourceLandmark10[1], sourceLandmark11[0], sourceLandmark11[1],
                sourceLandmark11[0], sourceLandmark11[1], eyeLineAPoint14[0], eyeLineAPoint14[1], eyeLineAPoint13[0], eyeLineAPoint13[1],
                sourceLandmark11[0], sourceLandmark11[1], eyeLineAPoint14[0], eyeLineAPoint14[1], eyeLineAPoint15[0], eyeLineAPoint15[1],
                eyeLineAPoint15[0], eyeLineAPoint15[1], sourceLandmark8[0], sourceLandmark8[1], sourceLandmark11[0], sourceLandmark11[1],
                eyeLineAPoint15[0], eyeLineAPoint15[1], sourceLandmark8[0], sourceLandmark8[1], eyeLineAPoint0[0], eyeLineAPoint0[1],
                eyeLineAPoint0[0], eyeLineAPoint0[1], eyeLineAPoint15[0], eyeLineAPoint15[1], eyeLineAPoint1[0], eyeLineAPoint1[1],
                eyeLineAPoint1[0], eyeLineAPoint1[1], eyeLineAPoint15[0], eyeLineAPoint15[1], eyeLineAPoint14[0], eyeLineAPoint14[1],
                eyeLineAPoint1[0], eyeLineAPoint1[1], eyeLineAPoint14[0], eyeLineAPoint14[1], eyeLineAPoint2[0], eyeLineAPoint2[1],
                eyeLineAPoint2[0], eyeLineAPoint2[1], eyeLineAPoint14[0], eyeLineAPoint14[1], eyeLineAPoint13[0], eyeLineAPoint13[1],
                eyeLineAPoint2[0], eyeLineAPoint2[1], eyeLineAPoint13[0], eyeLineAPoint13[1], eyeLineAPoint3[0], eyeLineAPoint3[1],
                eyeLineAPoint3[0], eyeLineAPoint3[1], eyeLineAPoint13[0], eyeLineAPoint13[1], eyeLineAPoint12[0], eyeLineAPoint12[1],
                eyeLineAPoint3[0], eyeLineAPoint3[1], eyeLineAPoint12[0], eyeLineAPoint12[1], eyeLineAPoint4[0], eyeLineAPoint4[1],
                eyeLineAPoint4[0], eyeLineAPoint4[1], eyeLineAPoint12[0], eyeLineAPoint12[1], eyeLineAPoint11[0], eyeLineAPoint11[1],
                eyeLineAPoint4[0], eyeLineAPoint4[1], eyeLineAPoint11[0], eyeLineAPoint11[1], eyeLineAPoint5[0], eyeLineAPoint5[1],
                eyeLineAPoint5[0], eyeLineAPoint5[1], eyeLineAPoint11[0], eyeLineAPoint11[1], eyeLineAPoint10[0], eyeLineAPoint10[1],
                eyeLineAPoint5[0], eyeLineAPoint5[1], eyeLineAPoint10[0], eyeLineAPoint10[1], eyeLineAPoint6[0], eyeLineAPoint6[1],
                eyeLineAPoint6[0], eyeLineAPoint6[1], eyeLineAPoint10[0], eyeLineAPoint10[1], eyeLineAPoint9[0], eyeLineAPoint9[1],
                eyeLineAPoint6[0], eyeLineAPoint6[1], eyeLineAPoint9[0], eyeLineAPoint9[1], eyeLineAPoint7[0], eyeLineAPoint7[1],
                eyeLineAPoint7[0], eyeLineAPoint7[1], eyeLineAPoint9[0], eyeLineAPoint9[1], eyeLineAPoint8[0], eyeLineAPoint8[1]
        };
        // Writes into the existing leftEyeWarped array, so an array installed by setWarpedCoords
        // is overwritten rather than replaced.
        transformer.transform(leftEyeVertices, leftEyeWarped);
        // Same order as eyeTexCoordsRight before the constructor's flip. sourceLandmark3 maps to
        // (0, 0); 15, 14 and 13 map to x = 0.25, 0.5 and 0.75 at y = 0; 12 maps to (1, 0) and 16
        // to (1, 1); 17, 18 and 19 map to x = 0.75, 0.5 and 0.25 at y = 1; 2 maps to (0, 1);
        // eyeLineBPointN maps to ovalPoint(16 + N).
        rightEyeVertices = new float[]{
                sourceLandmark3[0], sourceLandmark3[1], eyeLineBPoint0[0], eyeLineBPoint0[1], sourceLandmark2[0], sourceLandmark2[1],
                sourceLandmark3[0], sourceLandmark3[1], eyeLineBPoint0[0], eyeLineBPoint0[1], eyeLineBPoint1[0], eyeLineBPoint1[1],
                sourceLandmark3[0], sourceLandmark3[1], eyeLineBPoint1[0], eyeLineBPoint1[1], sourceLandmark15[0], sourceLandmark15[1],
                eyeLineBPoint1[0], eyeLineBPoint1[1], eyeLineBPoint2[0], eyeLineBPoint2[1], sourceLandmark15[0], sourceLandmark15[1],
                sourceLandmark15[0], sourceLandmark15[1], eyeLineBPoint2[0], eyeLineBPoint2[1], eyeLineBPoint3[0], eyeLineBPoint3[1],
                sourceLandmark15[0], sourceLandmark15[1], sourceLandmark14[0], sourceLandmark14[1], eyeLineBPoint3[0], eyeLineBPoint3[1],
                eyeLineBPoint3[0], eyeLineBPoint3[1], eyeLineBPoint4[0], eyeLineBPoint4[1], sourceLandmark14[0], sourceLandmark14[1],
                sourceLandmark14[0], sourceLandmark14[1], eyeLineBPoint4[0], eyeLineBPoint4[1], eyeLineBPoint5[0], eyeLineBPoint5[1],
                sourceLandmark14[0], sourceLandmark14[1], eyeLineBPoint5[0], eyeLineBPoint5[1], sourceLandmark13[0], sourceLandmark13[1],
                eyeLineBPoint5[0], eyeLineBPoint5[1], eyeLineBPoint6[0], eyeLineBPoint6[1], sourceLandmark13[0], sourceLandmark13[1],
                eyeLineBPoint6[0], eyeLineBPoint6[1], eyeLineBPoint7[0], eyeLineBPoint7[1], sourceLandmark13[0], sourceLandmark13[1],
                sourceLandmark13[0], sourceLandmark13[1], eyeLineBPoint7[0], eyeLineBPoint7[1], sourceLandmark12[0], sourceLandmark12[1],
                eyeLineBPoint7[0], eyeLineBPoint7[1], eyeLineBPoint8[0], eyeLineBPoint8[1], sourceLandmark12[0], sourceLandmark12[1],
                sourceLandmark12[0], sourceLandmark12[1], eyeLineBPoint8[0], eyeLineBPoint8[1], sourceLandmark16[0], sourceLandmark16[1],
                eyeLineBPoint8[0], eyeLineBPoint8[1], sourceLandmark16[0], sourceLandmark16[1], eyeLineBPoint9[0], eyeLineBPoint9[1],
                eyeLineBPoint9[0], eyeLineBPoint9[1], sourceLandmark16[0], sourceLandmark16[1], sourceLandmark17[0], sourceLandmark17[1],
                eyeLineBPoint9[0], eyeLineBPoint9[1], sourceLandmark17[0], sourceLandmark17[1], eyeLineBPoint10[0], eyeLineBPoint10[1],
                eyeLineBPoint10[0], eyeLineBPoint10[1], sourceLandmark17[0], sourceLandmark17[1], eyeLineBPoint11[0], eyeLineBPoint11[1],
                eyeLineBPoint11[0], eyeLineBPoint11[1], sourceLandmark17[0], sourceLandmark17[1], sourceLandmark18[0], sourceLandmark18[1],
                sourceLandmark18[0], sourceLandmark18[1], eyeLineBPoint11[0], eyeLineBPoint11[1], eyeLineBPoint12[0], eyeLineBPoint12[1],
                eyeLineBPoint12[0], eyeLineBPoint12[1], sourceLandmark18[0], sourceLandmark18[1], eyeLineBPoint13[0], eyeLineBPoint13[1],
                eyeLineBPoint13[0], eyeLineBPoint13[1], sourceLandmark18[0], sourceLandmark18[1], sourceLandmark19[0], sourceLandmark19[1],
                sourceLandmark19[0], sourceLandmark19[1], eyeLineBPoint14[0], eyeLineBPoint14[1], eyeLineBPoint13[0], eyeLineBPoint13[1],
                sourceLandmark19[0], sourceLandmark19[1], eyeLineBPoint14[0], eyeLineBPoint14[1], eyeLineBPoint15[0], eyeLineBPoint15[1],
                eyeLineBPoint15[0], eyeLineBPoint15[1], sourceLandmark2[0], sourceLandmark2[1], sourceLandmark19[0], sourceLandmark19[1],
                eyeLineBPoint15[0], eyeLineBPoint15[1], sourceLandmark2[0], sourceLandmark2[1], eyeLineBPoint0[0], eyeLineBPoint0[1],
                eyeLineBPoint0[0], eyeLineBPoint0[1], eyeLineBPoint15[0], eyeLineBPoint15[1], eyeLineBPoint1[0], eyeLineBPoint1[1],
                eyeLineBPoint1[0], eyeLineBPoint1[1], eyeLineBPoint15[0], eyeLineBPoint15[1], eyeLineBPoint14[0], eyeLineBPoint14[1],
                eyeLineBPoint1[0], eyeLineBPoint1[1], eyeLineBPoint14[0], eyeLineBPoint14[1], eyeLineBPoint2[0], eyeLineBPoint2[1],
                eyeLineBPoint2[0], eyeLineBPoint2[1], eyeLineBPoint14[0], eyeLineBPoint14[1], eyeLineBPoint13[0], eyeLineBPoint13[1],
                eyeLineBPoint2[0], eyeLineBPoint2[1], eyeLineBPoint13[0], eyeLineBPoint13[1], eyeLineBPoint3[0], eyeLineBPoint3[1],
                eyeLineBPoint3[0], eyeLineBPoint3[1], eyeLineBPoint13[0], eyeLineBPoint13[1], eyeLineBPoint12[0], eyeLineBPoint12[1],
                eyeLineBPoint3[0], eyeLineBPoint3[1], eyeLineBPoint12[0], eyeLineBPoint12[1], eyeLineBPoint4[0], eyeLineBPoint4[1],
                eyeLineBPoint4[0], eyeLineBPoint4[1], eyeLineBPoint12[0], eyeLineBPoint12[1], eyeLineBPoint11[0], eyeLineBPoint11[1],
                eyeLineBPoint4[0], eyeLineBPoint4[1], eyeLineBPoint11[0], eyeLineBPoint11[1], eyeLineBPoint5[0], eyeLineBPoint5[1],
                eyeLineBPoint5[0], eyeLineBPoint5[1], eyeLineBPoint11[0], eyeLineBPoint11[1], eyeLineBPoint10[0], eyeLineBPoint10[1],
                eyeLineBPoint5[0], eyeLineBPoint5[1], eyeLineBPoint10[0], eyeLineBPoint10[1], eyeLineBPoint6[0], eyeLineBPoint6[1],
                eyeLineBPoint6[0], eyeLineBPoint6[1], eyeLineBPoint10[0], eyeLineBPoint10[1], eyeLineBPoint9[0], eyeLineBPoint9[1],
                eyeLineBPoint6[0], eyeLineBPoint6[1], eyeLineBPoint9[0], eyeLineBPoint9[1], eyeLineBPoint7[0], eyeLineBPoint7[1],
                eyeLineBPoint7[0], eyeLineBPoint7[1], eyeLineBPoint9[0], eyeLineBPoint9[1], eyeLineBPoint8[0], eyeLineBPoint8[1]
        };
        // Fills rightEyeWarped in place, as for the left mesh.
        transformer.transform(rightEyeVertices, rightEyeWarped);
    }

    /**
     * Frees the mask texture. This must run on the GL thread that owns the texture.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting to -1 makes later draws return early, and a second destroy does not delete the
        // same id twice.
        if (maskTextureId.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{maskTextureId.get()}, 0);
            maskTextureId.set(-1);
        }
    }


    /**
     * The returned source reads the selection statics only when getBitmap runs, that is when the
     * queued loader runs, not when the provider is created.
     */
    private BitmapSource createMaskProvider() {
        return new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                Bitmap bitmap = null;
                // A selected eye-line entry takes priority over a theme, and a new adapter is
                // created on every call.
                if (MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos != -1) {
                    EyelineResAdapter adapter = new EyelineResAdapter(context);
                    bitmap = adapter.getBitmap(MakeupStatus.EyeLineStatus.sCurSelectEyeLinePos);
                } else if (MakeupStatus.ThemeStatus.sCurSelectThemePos != -1) {
                    ThemeProvider provider = new ThemeProvider(context);
                    ThemeParam param = provider.getParam(MakeupStatus.ThemeStatus.sCurSelectThemePos);
                    // A theme with no params or no eye-line entry leaves the bitmap null.
                    if (param != null && param.getEyeline() != null) {
                        bitmap = provider.loadBitmap(MakeupStatus.ThemeStatus.sCurSelectThemePos, param.getEyeline().getRes_name());
                    }
                }
                // Null when neither selection is set, that is when both positions are -1.
                return bitmap;
            }
        };
    }


    /**
     * 根据脸部点更新两只眼睛的眼线轮廓点。
     */
    @Override
    public void updateFacePoints(FacePoints points, int pointsVersion) {

        // Runs before any point is read, so the contours below use the adjusted points.
        FacePointAdjuster adjuster = new FacePointAdjuster();
        adjuster.adjustFacePoints(points, pointsVersion);

        // 以点 104 / 105 为中心，把眼部轮廓点收缩到 96% 后再插值
        final float coef = 0.96f;
        // Each contour point p is pulled toward its center c as c + 0.96 × (p − c). For c = (100,
        // 50) and p = (150, 50) this gives (148, 50). Each eye sends eight such points, 16 floats,
        // through FaceGeometry.smoothContour, whose result must hold at least 32 floats for
        // setEyeLineCoords.
        setEyeLineCoords(FaceGeometry.smoothContour(new float[]{
                        (points.getPoint(52)[0] - points.getPoint(104)[0]) * coef + points.getPoint(104)[0],
                        (points.getPoint(52)[1] - points.getPoint(104)[1]) * coef + points.getPoint(104)[1],
                        (points.getPoint(53)[0] - points.getPoint(104)[0]) * coef + points.getPoint(104)[0],
                        (points.getPoint(53)[1] - points.getPoint(104)[1]) * coef + points.getPoint(104)[1],
                        (points.getPoint(72)[0] - points.getPoint(104)[0]) * coef + points.getPoint(104)[0],
                        (points.getPoint(72)[1] - points.getPoint(104)[1]) * coef + points.getPoint(104)[1],
                        (points.getPoint(54)[0] - points.getPoint(104)[0]) * coef + points.getPoint(104)[0],
                        (points.getPoint(54)[1] - points.getPoint(104)[1]) * coef + points.getPoint(104)[1],
                        (points.getPoint(55)[0] - points.getPoint(104)[0]) * coef + points.getPoint(104)[0],
                        (points.getPoint(55)[1] - points.getPoint(104)[1]) * coef + points.getPoint(104)[1],
                        (points.getPoint(56)[0] - points.getPoint(104)[0]) * coef + points.getPoint(104)[0],
                        (points.getPoint(56)[1] - points.getPoint(104)[1]) * coef + points.getPoint(104)[1],
                        (points.getPoint(73)[0] - points.getPoint(104)[0]) * coef + points.getPoint(104)[0],
                        (points.getPoint(73)[1] - points.getPoint(104)[1]) * coef + points.getPoint(104)[1],
                        (points.getPoint(57)[0] - points.getPoint(104)[0]) * coef + points.getPoint(104)[0],
                        (points.getPoint(57)[1] - points.getPoint(104)[1]) * coef + points.getPoint(104)[1]
                }),
                FaceGeometry.smoothContour(new float[]{
                        (points.getPoint(58)[0] - points.getPoint(105)[0]) * coef + points.getPoint(105)[0],
                        (points.getPoint(58)[1] - points.getPoint(105)[1]) * coef + points.getPoint(105)[1],
                        (points.getPoint(59)[0] - points.getPoint(105)[0]) * coef + points.getPoint(105)[0],
                        (points.getPoint(59)[1] - points.getPoint(105)[1]) * coef + points.getPoint(105)[1],
                        (points.getPoint(75)[0] - points.getPoint(105)[0]) * coef + points.getPoint(105)[0],
                        (points.getPoint(75)[1] - points.getPoint(105)[1]) * coef + points.getPoint(105)[1],
                        (points.getPoint(60)[0] - points.getPoint(105)[0]) * coef + points.getPoint(105)[0],
                        (points.getPoint(60)[1] - points.getPoint(105)[1]) * coef + points.getPoint(105)[1],
                        (points.getPoint(61)[0] - points.getPoint(105)[0]) * coef + points.getPoint(105)[0],
                        (points.getPoint(61)[1] - points.getPoint(105)[1]) * coef + points.getPoint(105)[1],
                        (points.getPoint(62)[0] - points.getPoint(105)[0]) * coef + points.getPoint(105)[0],
                        (points.getPoint(62)[1] - points.getPoint(105)[1]) * coef + points.getPoint(105)[1],
                        (points.getPoint(76)[0] - points.getPoint(105)[0]) * coef + points.getPoint(105)[0],
                        (points.getPoint(76)[1] - points.getPoint(105)[1]) * coef + points.getPoint(105)[1],
                        (points.getPoint(63)[0] - points.getPoint(105)[0]) * coef + points.getPoint(105)[0],
                        (points.getPoint(63)[1] - points.getPoint(105)[1]) * coef + points.getPoint(105)[1]
                })
        );
        // This marks the mesh for rebuild on the next draw, once the new points are in place, so a
        // draw meanwhile can't mark it built from the old ones. The landmark sources are not
        // touched here.
        needsRebuild = false;
    }

    /**
     * Maps the shared intensity control straight to the eye-line mix strength, without scaling.
     */
    @Override
    public void setIntensity(float value) {
        setMixStrength(value);
    }
}
