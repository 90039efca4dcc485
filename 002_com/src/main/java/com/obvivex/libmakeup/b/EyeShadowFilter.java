/*
 * Draws eye shadow over a face image with OpenGL ES 2.0. The input image is first copied across
 * the whole output, then a mask bitmap is blended over each eye through a 40-triangle mesh.
 * Landmarks arrive through updateFacePoints, which shrinks each eye contour toward a centre point
 * and passes it to setLandmarkPoints. Together with the twenty ring points from setRingPoints,
 * those points form mesh corners that buildVertexData lays out and runs through a CoordTransformer
 * on the next draw, while fixed tables map the same triangles onto the mask. The mask texture is
 * loaded by a task queued for draw time and its id is shared through an AtomicInteger.
 * setRingPoints and either setLandmarkPoints or updateFacePoints must run before the first draw,
 * because the mesh build reads every one of those points.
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
import com.obvivex.libbeautycommon.util.FaceGeometry;
import com.obvivex.libbeautycommon.util.TextureUtil;
import com.obvivex.libbeautycommon.util.RawResourceReader;
import com.obvivex.libbeautycommon.util.transform.CoordTransformer;
import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.adapter2.EyeshadowResAdapter;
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
 * 画眼影的Filter
 */
public class EyeShadowFilter extends TextureFilter implements FacePointsAware, Adjustable {
    /**
     * Copies of the sixteen left-eye contour points, one x,y pair each, split out of
     * sourcePointsLeft by setLandmarkPoints. buildVertexData puts leftPointK wherever
     * fixedTexCoords1 puts ovalPointK, index for index.
     */
    float[] leftPoint0;
    float[] leftPoint1;
    float[] leftPoint2;
    float[] leftPoint3;
    float[] leftPoint4;
    float[] leftPoint5;
    float[] leftPoint6;
    float[] leftPoint7;
    float[] leftPoint8;
    float[] leftPoint9;
    float[] leftPoint10;
    float[] leftPoint11;
    float[] leftPoint12;
    float[] leftPoint13;
    float[] leftPoint14;
    float[] leftPoint15;
    /**
     * Right-eye counterparts filled from sourcePointsRight. In buildVertexData rightPointK stands
     * where fixedTexCoords2 has ovalPoint(16+K), for example rightPoint0 for ovalPoint16.
     */
    float[] rightPoint0;
    float[] rightPoint1;
    float[] rightPoint2;
    float[] rightPoint3;
    float[] rightPoint4;
    float[] rightPoint5;
    float[] rightPoint6;
    float[] rightPoint7;
    float[] rightPoint8;
    float[] rightPoint9;
    float[] rightPoint10;
    float[] rightPoint11;
    float[] rightPoint12;
    float[] rightPoint13;
    float[] rightPoint14;
    float[] rightPoint15;
    /**
     * Kept for reading the shader resources, for building mask providers and for handing to copies
     * made by copyFilter.
     */
    private Context context;
    /**
     * Program built in onInit from the two raw shader sources; it draws both eye meshes, while
     * mGLProgId draws the plain image. It stays -1 until onInit runs.
     */
    private int programId = -1;
    /**
     * Read once in the constructor and compiled only in onInit.
     */
    private String vertexShaderSrc;
    private String fragmentShaderSrc;
    /**
     * RGBA sent as colorRGBTexture for the eye passes. glUniform4fv with count 1 reads four floats
     * from index 0, so any array set later needs at least four.
     */
    private float[] color = {0.9f, 0.1f, 0.2f, 1.0f};
    /**
     * Sent as mixCOEF in the eye passes. setIntensity writes straight into it with no clamping.
     */
    private float mixCoef = 0.6f;
    private float defaultIntensity = 1.0f;
    /**
     * Mask texture id, -1 while none exists. setMask hands this object to the queued loader, draw
     * reads it on each frame, and onDestroy deletes the texture and puts -1 back. Both eye passes
     * are skipped while it holds -1.
     */
    private AtomicInteger maskTextureId = new AtomicInteger(-1);
    /**
     * Inverted flag: false means the mesh must be rebuilt. draw sees false, sets it to true and
     * calls buildVertexData; updateFacePoints sets it back to false after storing new points. It
     * starts false, so the first draw of every instance builds the mesh.
     */
    private boolean needsRefresh = false;

    /**
     * Locations in programId. positionLoc, texCoordLoc, texCoord2Loc and the two sampler locations
     * are fetched once in onInit. The mixCOEF, colorRGBTexture, isOrigin and browPickColor
     * locations are fetched on every draw by loadUniformLocations, which also refetches
     * singleStepOffset.
     */
    private int positionLoc;
    private int texCoordLoc;
    private int texCoord2Loc;
    private int inputTextureLoc;
    private int inputTexture2Loc;
    private int mixCoefLoc;
    private int colorRGBTextureLoc;
    private int isOriginLoc;
    private int singleStepOffsetLoc;
    private int browPickColorLoc;
    /**
     * Three floats sent as browPickColor in the eye passes; null until setBrowPickColor is called.
     */
    private float[] pickColor;
    /**
     * Twenty outer mesh corners from setRingPoints, x,y at indices 0 and 1. Ten serve each eye:
     * the left mesh uses 0, 1 and 4 to 11, the right mesh uses 2, 3 and 12 to 19. They stand where
     * the fixed tables put the square's edge points, for example ringPoint4 for bottomEdge0 and
     * ringPoint8 for topEdge0 on the left.
     */
    private float[] ringPoint0;
    private float[] ringPoint1;
    private float[] ringPoint2;
    private float[] ringPoint3;
    private float[] ringPoint4;
    private float[] ringPoint5;
    private float[] ringPoint6;
    private float[] ringPoint7;
    private float[] ringPoint8;
    private float[] ringPoint9;
    private float[] ringPoint10;
    private float[] ringPoint11;
    private float[] ringPoint12;
    private float[] ringPoint13;
    private float[] ringPoint14;
    private float[] ringPoint15;
    private float[] ringPoint16;
    private float[] ringPoint17;
    private float[] ringPoint18;
    private float[] ringPoint19;
    /**
     * The flat arrays last passed to setLandmarkPoints, each needing 32 floats or more; kept so
     * copyFilter can hand the same points to the copy.
     */
    private float[] sourcePointsLeft;
    private float[] sourcePointsRight;
    /**
     * Ten points on the border of the unit square, a quarter apart along the bottom edge (y 0) and
     * the top edge (y 1). With the ovals they are the corners of the fixed mask-space triangles.
     * Both fixed tables copy these values when the instance is built, so changing a field later
     * leaves the tables as they were.
     */
    float[] bottomEdge0 = {0.0f, 0.0f};
    float[] bottomEdge100 = {1.0f, 0.0f};
    float[] bottomEdge75 = {0.75f, 0.0f};
    float[] bottomEdge50 = {0.5f, 0.0f};
    float[] bottomEdge25 = {0.25f, 0.0f};

    float[] topEdge0 = {0.0f, 1.0f};
    float[] topEdge100 = {1.0f, 1.0f};
    float[] topEdge75 = {0.75f, 1.0f};
    float[] topEdge50 = {0.5f, 1.0f};
    float[] topEdge25 = {0.25f, 1.0f};

    /**
     * Sixteen points of the left-eye oval in mask space, going round from index 0. The fixed table
     * joins them to the border points with 26 triangles and fills the oval with 14 more that
     * zigzag between its two sides. Java runs field initializers in textual order, so these are
     * set before fixedTexCoords1 reads them.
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
     * The right-eye oval is the left one mirrored about x = 0.5 and listed from the other end. For
     * example, ovalPoint16 has x 0.29888886 = 1 − 0.70111114 of ovalPoint8 with the same y
     * 0.47833332, and ovalPoint24 mirrors ovalPoint0 (0.68222225 = 1 − 0.31777778).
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
     * 左眼的纹理坐标
     */
    float[] fixedTexCoords1 = new float[]{
            bottomEdge0[0], bottomEdge0[1], ovalPoint0[0], ovalPoint0[1], topEdge0[0], topEdge0[1],
            bottomEdge0[0], bottomEdge0[1], ovalPoint0[0], ovalPoint0[1], ovalPoint1[0], ovalPoint1[1],
            bottomEdge0[0], bottomEdge0[1], ovalPoint1[0], ovalPoint1[1], bottomEdge25[0], bottomEdge25[1],
            ovalPoint1[0], ovalPoint1[1], ovalPoint2[0], ovalPoint2[1], bottomEdge25[0], bottomEdge25[1],
            bottomEdge25[0], bottomEdge25[1], ovalPoint2[0], ovalPoint2[1], ovalPoint3[0], ovalPoint3[1],
            bottomEdge25[0], bottomEdge25[1], bottomEdge50[0], bottomEdge50[1], ovalPoint3[0], ovalPoint3[1],
            ovalPoint3[0], ovalPoint3[1], ovalPoint4[0], ovalPoint4[1], bottomEdge50[0], bottomEdge50[1],
            ovalPoint4[0], ovalPoint4[1], ovalPoint5[0], ovalPoint5[1], bottomEdge50[0], bottomEdge50[1],
            bottomEdge50[0], bottomEdge50[1], ovalPoint5[0], ovalPoint5[1], bottomEdge75[0], bottomEdge75[1],
            ovalPoint5[0], ovalPoint5[1], ovalPoint6[0], ovalPoint6[1], bottomEdge75[0], bottomEdge75[1],
            ovalPoint6[0], ovalPoint6[1], ovalPoint7[0], ovalPoint7[1], bottomEdge75[0], bottomEdge75[1],
            bottomEdge75[0], bottomEdge75[1], ovalPoint7[0], ovalPoint7[1], bottomEdge100[0], bottomEdge100[1],
            ovalPoint7[0], ovalPoint7[1], ovalPoint8[0], ovalPoint8[1], bottomEdge100[0], bottomEdge100[1],
            bottomEdge100[0], bottomEdge100[1], ovalPoint8[0], ovalPoint8[1], topEdge100[0], topEdge100[1],
            ovalPoint8[0], ovalPoint8[1], topEdge100[0], topEdge100[1], ovalPoint9[0], ovalPoint9[1],
            ovalPoint9[0], ovalPoint9[1], topEdge100[0], topEdge100[1], topEdge75[0], topEdge75[1],
            ovalPoint9[0], ovalPoint9[1], topEdge75[0], topEdge75[1], ovalPoint10[0], ovalPoint10[1],
            ovalPoint10[0], ovalPoint10[1], topEdge75[0], topEdge75[1], ovalPoint11[0], ovalPoint11[1],
            ovalPoint11[0], ovalPoint11[1], topEdge75[0], topEdge75[1], topEdge50[0], topEdge50[1],
            topEdge50[0], topEdge50[1], ovalPoint11[0], ovalPoint11[1], ovalPoint12[0], ovalPoint12[1],
            ovalPoint12[0], ovalPoint12[1], topEdge50[0], topEdge50[1], ovalPoint13[0], ovalPoint13[1],
            ovalPoint13[0], ovalPoint13[1], topEdge50[0], topEdge50[1], topEdge25[0], topEdge25[1],
            topEdge25[0], topEdge25[1], ovalPoint14[0], ovalPoint14[1], ovalPoint13[0], ovalPoint13[1],
            topEdge25[0], topEdge25[1], ovalPoint14[0], ovalPoint14[1], ovalPoint15[0], ovalPoint15[1],
            topEdge0[0], topEdge0[1], topEdge25[0], topEdge25[1], ovalPoint15[0], ovalPoint15[1],
            topEdge0[0], topEdge0[1], ovalPoint15[0], ovalPoint15[1], ovalPoint0[0], ovalPoint0[1],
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
     * 右眼的纹理坐标
     */
    float[] fixedTexCoords2 = new float[]{
            bottomEdge0[0], bottomEdge0[1], ovalPoint16[0], ovalPoint16[1], topEdge0[0], topEdge0[1],
            bottomEdge0[0], bottomEdge0[1], ovalPoint16[0], ovalPoint16[1], ovalPoint17[0], ovalPoint17[1],
            bottomEdge0[0], bottomEdge0[1], ovalPoint17[0], ovalPoint17[1], bottomEdge25[0], bottomEdge25[1],
            ovalPoint17[0], ovalPoint17[1], ovalPoint18[0], ovalPoint18[1], bottomEdge25[0], bottomEdge25[1],
            bottomEdge25[0], bottomEdge25[1], ovalPoint18[0], ovalPoint18[1], ovalPoint19[0], ovalPoint19[1],
            bottomEdge25[0], bottomEdge25[1], bottomEdge50[0], bottomEdge50[1], ovalPoint19[0], ovalPoint19[1],
            ovalPoint19[0], ovalPoint19[1], ovalPoint20[0], ovalPoint20[1], bottomEdge50[0], bottomEdge50[1],
            ovalPoint20[0], ovalPoint20[1], ovalPoint21[0], ovalPoint21[1], bottomEdge50[0], bottomEdge50[1],
            bottomEdge50[0], bottomEdge50[1], ovalPoint21[0], ovalPoint21[1], bottomEdge75[0], bottomEdge75[1],
            ovalPoint21[0], ovalPoint21[1], ovalPoint22[0], ovalPoint22[1], bottomEdge75[0], bottomEdge75[1],
            ovalPoint22[0], ovalPoint22[1], ovalPoint23[0], ovalPoint23[1], bottomEdge75[0], bottomEdge75[1],
            bottomEdge75[0], bottomEdge75[1], ovalPoint23[0], ovalPoint23[1], bottomEdge100[0], bottomEdge100[1],
            ovalPoint23[0], ovalPoint23[1], ovalPoint24[0], ovalPoint24[1], bottomEdge100[0], bottomEdge100[1],
            bottomEdge100[0], bottomEdge100[1], ovalPoint24[0], ovalPoint24[1], topEdge100[0], topEdge100[1],
            ovalPoint24[0], ovalPoint24[1], topEdge100[0], topEdge100[1], ovalPoint25[0], ovalPoint25[1],
            ovalPoint25[0], ovalPoint25[1], topEdge100[0], topEdge100[1], topEdge75[0], topEdge75[1],
            ovalPoint25[0], ovalPoint25[1], topEdge75[0], topEdge75[1], ovalPoint26[0], ovalPoint26[1],
            ovalPoint26[0], ovalPoint26[1], topEdge75[0], topEdge75[1], ovalPoint27[0], ovalPoint27[1],
            ovalPoint27[0], ovalPoint27[1], topEdge75[0], topEdge75[1], topEdge50[0], topEdge50[1],
            topEdge50[0], topEdge50[1], ovalPoint27[0], ovalPoint27[1], ovalPoint28[0], ovalPoint28[1],
            ovalPoint28[0], ovalPoint28[1], topEdge50[0], topEdge50[1], ovalPoint29[0], ovalPoint29[1],
            ovalPoint29[0], ovalPoint29[1], topEdge50[0], topEdge50[1], topEdge25[0], topEdge25[1],
            topEdge25[0], topEdge25[1], ovalPoint30[0], ovalPoint30[1], ovalPoint29[0], ovalPoint29[1],
            topEdge25[0], topEdge25[1], ovalPoint30[0], ovalPoint30[1], ovalPoint31[0], ovalPoint31[1],
            topEdge0[0], topEdge0[1], topEdge25[0], topEdge25[1], ovalPoint31[0], ovalPoint31[1],
            topEdge0[0], topEdge0[1], ovalPoint31[0], ovalPoint31[1], ovalPoint16[0], ovalPoint16[1],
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
     * Left-eye mesh in the landmark coordinates as given: 240 floats, that is 40 triangles × 3
     * corners × 2 floats, laid out triangle for triangle like fixedTexCoords1. buildVertexData
     * replaces it, and draw feeds it to inputTextureCoordinate for the left pass, while its
     * transformed copy in warpedVertices supplies the positions.
     */
    float[] vertices = new float[240];

    /**
     * 真正的顶点坐标
     */
    float[] warpedVertices = new float[240];


    /**
     * Holds the right-eye mesh corners in the same layout, matching fixedTexCoords2 triangle for
     * triangle; draw feeds it to inputTextureCoordinate for the right pass.
     */
    float[] texCoords = new float[240];


    /**
     * CoordTransformer output for texCoords, used after an optional y flip as the right pass
     * positions.
     */
    float[] warpedTexCoords = new float[240];


    /**
     * The pair given to the base class samples inputImageTexture unchanged at the incoming
     * coordinate; draw binds mGLProgId for that full-image pass. No GL call is made here, so the
     * constructor does not need a current context.
     */
    public EyeShadowFilter(Context context) {
        super("attribute vec4 position;" +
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
        // Only the text is read here; compiling waits for onInit.
        vertexShaderSrc = RawResourceReader.readRawText(this.context, R.raw.change_eyeshadow_vertex);
        fragmentShaderSrc = RawResourceReader.readRawText(this.context, R.raw.eyeshadownew_fragment_shader);
        // Applied to fixedTexCoords2 in place, once per instance, so only the right-eye mask
        // coordinates are altered; fixedTexCoords1 is used as declared.
        FaceGeometry.flipCoordinates(fixedTexCoords2, fixedTexCoords2);
    }


    @Override
    public void onInit() {
        super.onInit();
        // Needs a current GL context; every location below is read from this program, not from the
        // base one.
        programId = TextureUtil.loadProgram(vertexShaderSrc, fragmentShaderSrc);
        positionLoc = GLES20.glGetAttribLocation(programId, "position");
        texCoordLoc = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        texCoord2Loc = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate2");
        // These samplers receive texture units 0 and 1 in draw.
        inputTextureLoc = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        inputTexture2Loc = GLES20.glGetUniformLocation(programId, "inputImageTexture2");
        singleStepOffsetLoc = GLES20.glGetUniformLocation(programId, "singleStepOffset");
        // Queues the mask load with runOnDraw instead of loading it here.
        setMask(createMaskProvider());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the mask texture only if one was loaded. Resetting to -1 stops a later draw from
        // binding the deleted id and stops a second onDestroy from deleting it again.
        if (maskTextureId.get() != -1) {
            int[] textureAsArr = new int[]{maskTextureId.get()};
            GLES20.glDeleteTextures(1, textureAsArr, 0);
            maskTextureId.set(-1);
        }
    }

    /**
     * Looked up on every draw right after programId is bound. A name the shader lacks gives -1,
     * and glUniform calls ignore location -1.
     */
    private void loadUniformLocations() {
        mixCoefLoc = GLES20.glGetUniformLocation(programId, "mixCOEF");
        colorRGBTextureLoc = GLES20.glGetUniformLocation(programId, "colorRGBTexture");
        isOriginLoc = GLES20.glGetUniformLocation(programId, "isOrigin");
        singleStepOffsetLoc = GLES20.glGetUniformLocation(programId, "singleStepOffset");
        browPickColorLoc = GLES20.glGetUniformLocation(programId, "browPickColor");
    }

    /**
     * Draws two passes per call. The input image is drawn across the full quad, then, only if a
     * mask texture exists, the left and right eye meshes are blended on top with programId. In the
     * eye passes, positions come from the transformed meshes, inputTextureCoordinate from the
     * untransformed ones, and inputTextureCoordinate2 from the fixed mask tables.
     */
    @Override
    public void draw(int textureId, FloatBuffer shapeBuffer, FloatBuffer textureBuffer) {
        // The flag is set before the build, so each clearing by updateFacePoints leads to exactly
        // one rebuild.
        if (!needsRefresh) {
            needsRefresh = true;
            buildVertexData();
        }


        // Binds mGLProgId for the full-image pass.
        GLES20.glUseProgram(mGLProgId);
        int error1 = GLES20.glGetError();
        if (error1 != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(error1));
        }
        // Nothing is drawn before initialization, though the mesh build above has already run.
        if (!mIsInitialized) {
            return;
        }

        // Depth testing stays off for both passes and is turned back on after the eye passes.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        GLES20.glUniform1f(mixCoefLoc, 1f);
        GLES20.glUniform1f(isOriginLoc, 1f);
        float[] tmpNullcolor = new float[]{0f, 0f, 0f, 1f};
        GLES20.glUniform4fv(colorRGBTextureLoc, 1, tmpNullcolor, 0);


        // A textureId of -1 skips the bind, leaving whatever texture unit 0 already holds.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(error));
        }

        //先画上原图
        shapeBuffer.position(0);
        // shapeBuffer and textureBuffer hold 2-float vertices; the first four make the full quad,
        // drawn as a strip.
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, shapeBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false,
                0, textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        int error6 = GLES20.glGetError();
        if (error6 != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(error6));
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);


        // Adds the eye colour to the image scaled by one minus the source alpha, which is
        // premultiplied-alpha compositing. For example, a fragment (0.3, 0, 0, 0.5) over a pixel
        // (0.8, 0.8, 0.8) gives (0.3 + 0.4, 0.4, 0.4) = (0.7, 0.4, 0.4).
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);


        // The left pass positions are warpedVertices, with each y negated when the first texture y
        // in textureBuffer is not above 0. With textureBuffer starting (0, 0), a warped corner
        // (0.2, 0.35) is sent as (0.2, -0.35); with it starting (0, 1), the corner goes as is. The
        // loop bound is the 240 floats of the fixed table.
        float[] leftShapeBuffer = new float[warpedVertices.length];//左眼的顶点坐标
        Log.i("lucacube", "textureBuffer.get(1) :" + textureBuffer.get(1));
        if (textureBuffer.get(1) > 0) {
            for (int i = 0; i < fixedTexCoords1.length; i++) {
                leftShapeBuffer[i] = warpedVertices[i];
            }
        } else {
            for (int i = 0; i < fixedTexCoords1.length; i++) {
                // Odd indices are the y values because the pairs are stored x,y.
                if (i % 2 == 1) {
                    leftShapeBuffer[i] = -warpedVertices[i];
                } else {
                    leftShapeBuffer[i] = warpedVertices[i];
                }
            }
        }
        // Same rule for the right pass, taking warpedTexCoords; both arrays and both fixed tables
        // hold 240 floats.
        float[] rightShapeBuffer = new float[warpedTexCoords.length];//右眼的顶点坐标
        if (textureBuffer.get(1) > 0) {
            for (int i = 0; i < fixedTexCoords2.length; i++) {
                rightShapeBuffer[i] = warpedTexCoords[i];
            }
        } else {
            //纹理坐标进行过反转，所以y都是负的，需要取反
            for (int i = 0; i < fixedTexCoords2.length; i++) {
                if (i % 2 == 1) {
                    rightShapeBuffer[i] = -warpedTexCoords[i];
                } else {
                    rightShapeBuffer[i] = warpedTexCoords[i];
                }
            }
        }


        // The eye program is bound before its locations are fetched and before queued work runs,
        // so that work runs with it current.
        GLES20.glUseProgram(programId);
        loadUniformLocations();
        // Queued work, including the loader that setMask hands maskTextureId to, runs here, ahead
        // of the -1 check that decides whether the eyes are drawn.
        runPendingOnDrawTasks();

        // With no mask texture, the frame keeps just the full-image pass.
        if (maskTextureId.get() == -1) {
            return;
        }


        //Left
        FloatBuffer lineBuffer = ByteBuffer.allocateDirect(leftShapeBuffer.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Direct buffers in native byte order, 4 bytes per float, as client-side arrays for
        // glVertexAttribPointer need; fresh ones are allocated on every draw.
        lineBuffer.put(leftShapeBuffer).position(0);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, lineBuffer);
        GLES20.glEnableVertexAttribArray(positionLoc);


        // The untransformed left mesh goes to inputTextureCoordinate, vertex for vertex with the
        // transformed positions above.
        lineBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        lineBuffer.put(vertices).position(0);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, lineBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLoc);


        // Mask-space coordinates for the same 120 vertices, so each mesh triangle samples the
        // matching triangle of the mask square.
        lineBuffer = ByteBuffer.allocateDirect(fixedTexCoords1.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        lineBuffer.put(fixedTexCoords1).position(0);
        GLES20.glVertexAttribPointer(texCoord2Loc, 2, GLES20.GL_FLOAT, false, 0, lineBuffer);
        GLES20.glEnableVertexAttribArray(texCoord2Loc);


        // Unit 0 gets textureId for inputImageTexture and unit 1 gets the mask for
        // inputImageTexture2.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(inputTextureLoc, 0);


        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId.get());
        GLES20.glUniform1i(inputTexture2Loc, 1);
        GLES20.glUniform1f(mixCoefLoc, mixCoef);
        GLES20.glUniform1f(isOriginLoc, 0f);
        GLES20.glUniform4fv(colorRGBTextureLoc, 1, color, 0);
        // browPickColor takes three floats from pickColor, which must be set by setBrowPickColor
        // before a frame with a mask reaches this call.
        GLES20.glUniform3fv(browPickColorLoc, 1, pickColor, 0);
        // 240 floats / 2 = 120 vertices, that is 40 triangles. The uniforms and textures set above
        // carry over unchanged to the right pass.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, leftShapeBuffer.length / 2);


        //Right
        lineBuffer = ByteBuffer.allocateDirect(rightShapeBuffer.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // Only the three attribute arrays change for the right eye: the transformed texCoords
        // become the positions.
        lineBuffer.put(rightShapeBuffer).position(0);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, lineBuffer);
        GLES20.glEnableVertexAttribArray(positionLoc);


        lineBuffer = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // The untransformed right mesh, paired vertex for vertex with the positions just bound.
        lineBuffer.put(texCoords).position(0);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, lineBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLoc);


        lineBuffer = ByteBuffer.allocateDirect(fixedTexCoords2.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        // The flipped right-eye mask table, again 120 vertices.
        lineBuffer.put(fixedTexCoords2).position(0);
        GLES20.glVertexAttribPointer(texCoord2Loc, 2, GLES20.GL_FLOAT, false, 0, lineBuffer);
        GLES20.glEnableVertexAttribArray(texCoord2Loc);


        // Same vertex count as the left pass, 40 triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, rightShapeBuffer.length / 2);

        // Enabled arrays are GL state that persists, so they are turned off to keep later draws in
        // the context from reading these buffers.
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glDisableVertexAttribArray(texCoord2Loc);

        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        // GL_TEXTURE1 is still the active unit, so this unbinds the mask; unit 0 keeps textureId.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }


    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // The texel size follows every output resize.
        setTexelSize(width, height);
    }


    private void setTexelSize(float w, float h) {
        // singleStepOffset gets one texel in each direction: 720×1280 gives (1/720, 1/1280) ≈
        // (0.0013889, 0.00078125). The division is in floats, so a zero size gives infinity rather
        // than an exception.
        setFloatVec2(singleStepOffsetLoc, new float[]{1.0f / w, 1.0f / h});
    }

    /**
     * 设置圆环顶点
     */
    public void setRingPoints(float[] ringPoint0, float[] ringPoint1, float[] ringPoint2,
                              float[] ringPoint3, float[] ringPoint4, float[] ringPoint5,
                              float[] ringPoint6, float[] ringPoint7, float[] ringPoint8,
                              float[] ringPoint9, float[] ringPoint10, float[] ringPoint11,
                              float[] ringPoint12, float[] ringPoint13, float[] ringPoint14,
                              float[] ringPoint15, float[] ringPoint16, float[] ringPoint17,
                              float[] ringPoint18, float[] ringPoint19) {
        // The caller's arrays are kept by reference, so changes the caller makes to them reach the
        // next mesh build. Each needs at least two floats. buildVertexData reads all twenty, so
        // none may be null by the first draw. needsRefresh is left alone here.
        this.ringPoint0 = ringPoint0;
        this.ringPoint1 = ringPoint1;
        this.ringPoint2 = ringPoint2;
        this.ringPoint3 = ringPoint3;
        this.ringPoint4 = ringPoint4;
        this.ringPoint5 = ringPoint5;
        this.ringPoint6 = ringPoint6;
        this.ringPoint7 = ringPoint7;
        this.ringPoint8 = ringPoint8;
        this.ringPoint9 = ringPoint9;
        this.ringPoint10 = ringPoint10;
        this.ringPoint11 = ringPoint11;
        this.ringPoint12 = ringPoint12;
        this.ringPoint13 = ringPoint13;
        this.ringPoint14 = ringPoint14;
        this.ringPoint15 = ringPoint15;
        this.ringPoint16 = ringPoint16;
        this.ringPoint17 = ringPoint17;
        this.ringPoint18 = ringPoint18;
        this.ringPoint19 = ringPoint19;
    }

    /**
     * Each flat array must hold at least 32 floats, 16 x,y pairs, or an
     * ArrayIndexOutOfBoundsException is thrown. The pairs are copied into new 2-float arrays,
     * while the flat arrays themselves are kept for copyFilter. needsRefresh is not cleared, so a
     * direct call reaches the mesh only on a draw that already has to rebuild.
     */
    public void setLandmarkPoints(float[] sourcePointsLeft, float[] sourcePointsRight) {
        this.sourcePointsLeft = sourcePointsLeft;
        this.sourcePointsRight = sourcePointsRight;

        // Pair k sits at indices 2k and 2k+1; for example, leftPoint5 is (sourcePointsLeft[10],
        // sourcePointsLeft[11]).
        leftPoint0 = new float[]{sourcePointsLeft[0], sourcePointsLeft[1]};
        leftPoint1 = new float[]{sourcePointsLeft[2], sourcePointsLeft[3]};
        leftPoint2 = new float[]{sourcePointsLeft[4], sourcePointsLeft[5]};
        leftPoint3 = new float[]{sourcePointsLeft[6], sourcePointsLeft[7]};
        leftPoint4 = new float[]{sourcePointsLeft[8], sourcePointsLeft[9]};
        leftPoint5 = new float[]{sourcePointsLeft[10], sourcePointsLeft[11]};
        leftPoint6 = new float[]{sourcePointsLeft[12], sourcePointsLeft[13]};
        leftPoint7 = new float[]{sourcePointsLeft[14], sourcePointsLeft[15]};
        leftPoint8 = new float[]{sourcePointsLeft[16], sourcePointsLeft[17]};
        leftPoint9 = new float[]{sourcePointsLeft[18], sourcePointsLeft[19]};
        leftPoint10 = new float[]{sourcePointsLeft[20], sourcePointsLeft[21]};
        leftPoint11 = new float[]{sourcePointsLeft[22], sourcePointsLeft[23]};
        leftPoint12 = new float[]{sourcePointsLeft[24], sourcePointsLeft[25]};
        leftPoint13 = new float[]{sourcePointsLeft[26], sourcePointsLeft[27]};
        leftPoint14 = new float[]{sourcePointsLeft[28], sourcePointsLeft[29]};
        leftPoint15 = new float[]{sourcePointsLeft[30], sourcePointsLeft[31]};

        rightPoint0 = new float[]{sourcePointsRight[0], sourcePointsRight[1]};
        rightPoint1 = new float[]{sourcePointsRight[2], sourcePointsRight[3]};
        rightPoint2 = new float[]{sourcePointsRight[4], sourcePointsRight[5]};
        rightPoint3 = new float[]{sourcePointsRight[6], sourcePointsRight[7]};
        rightPoint4 = new float[]{sourcePointsRight[8], sourcePointsRight[9]};
        rightPoint5 = new float[]{sourcePointsRight[10], sourcePointsRight[11]};
        rightPoint6 = new float[]{sourcePointsRight[12], sourcePointsRight[13]};
        rightPoint7 = new float[]{sourcePointsRight[14], sourcePointsRight[15]};
        rightPoint8 = new float[]{sourcePointsRight[16], sourcePointsRight[17]};
        rightPoint9 = new float[]{sourcePointsRight[18], sourcePointsRight[19]};
        rightPoint10 = new float[]{sourcePointsRight[20], sourcePointsRight[21]};
        rightPoint11 = new float[]{sourcePointsRight[22], sourcePointsRight[23]};
        rightPoint12 = new float[]{sourcePointsRight[24], sourcePointsRight[25]};
        rightPoint13 = new float[]{sourcePointsRight[26], sourcePointsRight[27]};
        rightPoint14 = new float[]{sourcePointsRight[28], sourcePointsRight[29]};
        rightPoint15 = new float[]{sourcePointsRight[30], sourcePointsRight[31]};
    }


    public void setMixCoef(float mixCoef) {
        // Takes effect on the next eye pass, which sends it as mixCOEF.
        this.mixCoef = mixCoef;
    }


    public void setColor(float[] color) {
        // Kept by reference; draw reads four floats from it on each eye pass.
        this.color = color;
    }


    public void setBrowPickColor(float[] color) {
        // Kept by reference; draw reads three floats from it on each eye pass.
        this.pickColor = color;
    }

    public void setMask(final BitmapSource maskProvider) {
        // Each call queues another load with runOnDraw, so no texture work happens in this call
        // itself.
        runOnDraw(new TextureLoader(maskTextureId, maskProvider, true));
    }

    @Override
    public GPUImageFilter copyFilter() {
        //创建坐标转化器
        CoordTransformer coordTransformer = new CoordTransformer(BmpData.sBmpWidth, BmpData.sBmpHeight);
        // The copy reads its own shader sources and flips its own fixedTexCoords2 in its
        // constructor.
        EyeShadowFilter newFilter = new EyeShadowFilter(context);
        newFilter.setRingPoints(ringPoint0, ringPoint1, ringPoint2,
                ringPoint3, ringPoint4, ringPoint5,
                ringPoint6, ringPoint7, ringPoint8,
                ringPoint9, ringPoint10, ringPoint11,
                ringPoint12, ringPoint13, ringPoint14,
                ringPoint15, ringPoint16, ringPoint17,
                ringPoint18, ringPoint19);
        // Passes the stored flat arrays, so the copy splits them into its own point pairs.
        newFilter.setLandmarkPoints(sourcePointsLeft, sourcePointsRight);
        // Destination arrays for the transformed meshes, sized like the 240-float layout, with the
        // CoordTransformer sized from BmpData's static width and height as they are now.
        float[] leftShapes1 = new float[240];
        float[] puppetCoordLeft = new float[240];

        //根据坐标转化器,转换最后的坐标
        coordTransformer.transform(vertices, leftShapes1);
        // This filter's vertices and texCoords arrays go to the copy by reference below.
        // buildVertexData later assigns new arrays rather than writing into these, so neither
        // filter's rebuild changes the other's mesh.
        coordTransformer.transform(texCoords, puppetCoordLeft);

        //设置保存的参数
        newFilter.setWarpedData(leftShapes1, puppetCoordLeft, vertices, texCoords);

        newFilter.setMixCoef(mixCoef);
        newFilter.setColor(color);
        // A new provider, so the copy loads its own mask texture into its own maskTextureId.
        newFilter.setMask(createMaskProvider());
        newFilter.setBrowPickColor(pickColor);
        return newFilter;
    }

    private void setWarpedData(float[] warpedVertices1, float[] warpedTexCoords1, float[] vertices1, float[] texCoords1) {
        // Replaces all four mesh arrays together; copyFilter is the only caller.
        warpedVertices = warpedVertices1;
        warpedTexCoords = warpedTexCoords1;
        vertices = vertices1;
        texCoords = texCoords1;
    }

    /**
     * Lays out both eye meshes as flat triangle lists in the order of the fixed tables and
     * transforms each into its warped array. The CoordTransformer is sized from BmpData's static
     * bitmap width and height at call time. Every ring point and every left and right point must
     * be set, since a null one throws NullPointerException here.
     */
    private void buildVertexData() {
        //创建坐标转化器
        CoordTransformer coordTransformer = new CoordTransformer(BmpData.sBmpWidth, BmpData.sBmpHeight);

        //初始化坐标点
        vertices = new float[]{
                ringPoint4[0], ringPoint4[1], leftPoint0[0], leftPoint0[1], ringPoint8[0], ringPoint8[1],
                ringPoint4[0], ringPoint4[1], leftPoint0[0], leftPoint0[1], leftPoint1[0], leftPoint1[1],
                ringPoint4[0], ringPoint4[1], leftPoint1[0], leftPoint1[1], ringPoint7[0], ringPoint7[1],
                leftPoint1[0], leftPoint1[1], leftPoint2[0], leftPoint2[1], ringPoint7[0], ringPoint7[1],
                ringPoint7[0], ringPoint7[1], leftPoint2[0], leftPoint2[1], leftPoint3[0], leftPoint3[1],
                ringPoint7[0], ringPoint7[1], ringPoint6[0], ringPoint6[1], leftPoint3[0], leftPoint3[1],
                leftPoint3[0], leftPoint3[1], leftPoint4[0], leftPoint4[1], ringPoint6[0], ringPoint6[1],
                leftPoint4[0], leftPoint4[1], leftPoint5[0], leftPoint5[1], ringPoint6[0], ringPoint6[1],
                ringPoint6[0], ringPoint6[1], leftPoint5[0], leftPoint5[1], ringPoint5[0], ringPoint5[1],
                leftPoint5[0], leftPoint5[1], leftPoint6[0], leftPoint6[1], ringPoint5[0], ringPoint5[1],
                leftPoint6[0], leftPoint6[1], leftPoint7[0], leftPoint7[1], ringPoint5[0], ringPoint5[1],
                ringPoint5[0], ringPoint5[1], leftPoint7[0], leftPoint7[1], ringPoint1[0], ringPoint1[1],
                leftPoint7[0], leftPoint7[1], leftPoint8[0], leftPoint8[1], ringPoint1[0], ringPoint1[1],
                ringPoint1[0], ringPoint1[1], leftPoint8[0], leftPoint8[1], ringPoint0[0], ringPoint0[1],
                leftPoint8[0], leftPoint8[1], ringPoint0[0], ringPoint0[1], leftPoint9[0], leftPoint9[1],
                leftPoint9[0], leftPoint9[1], ringPoint0[0], ringPoint0[1], ringPoint9[0], ringPoint9[1],
                leftPoint9[0], leftPoint9[1], ringPoint9[0], ringPoint9[1], leftPoint10[0], leftPoint10[1],
                leftPoint10[0], leftPoint10[1], ringPoint9[0], ringPoint9[1], leftPoint11[0], leftPoint11[1],
                leftPoint11[0], leftPoint11[1], ringPoint9[0], ringPoint9[1], ringPoint10[0], ringPoint10[1],
                ringPoint10[0], ringPoint10[1], leftPoint11[0], leftPoint11[1], leftPoint12[0], leftPoint12[1],
                leftPoint12[0], leftPoint12[1], ringPoint10[0], ringPoint10[1], leftPoint13[0], leftPoint13[1],
                leftPoint13[0], leftPoint13[1], ringPoint10[0], ringPoint10[1], ringPoint11[0], ringPoint11[1],
                ringPoint11[0], ringPoint11[1], leftPoint14[0], leftPoint14[1], leftPoint13[0], leftPoint13[1],
                ringPoint11[0], ringPoint11[1], leftPoint14[0], leftPoint14[1], leftPoint15[0], leftPoint15[1],
                ringPoint8[0], ringPoint8[1], ringPoint11[0], ringPoint11[1], leftPoint15[0], leftPoint15[1],
                ringPoint8[0], ringPoint8[1], leftPoint15[0], leftPoint15[1], leftPoint0[0], leftPoint0[1],
                leftPoint0[0], leftPoint0[1], leftPoint15[0], leftPoint15[1], leftPoint1[0], leftPoint1[1],
                leftPoint1[0], leftPoint1[1], leftPoint15[0], leftPoint15[1], leftPoint14[0], leftPoint14[1],
                leftPoint1[0], leftPoint1[1], leftPoint14[0], leftPoint14[1], leftPoint2[0], leftPoint2[1],
                leftPoint2[0], leftPoint2[1], leftPoint14[0], leftPoint14[1], leftPoint13[0], leftPoint13[1],
                leftPoint2[0], leftPoint2[1], leftPoint13[0], leftPoint13[1], leftPoint3[0], leftPoint3[1],
                leftPoint3[0], leftPoint3[1], leftPoint13[0], leftPoint13[1], leftPoint12[0], leftPoint12[1],
                leftPoint3[0], leftPoint3[1], leftPoint12[0], leftPoint12[1], leftPoint4[0], leftPoint4[1],
                leftPoint4[0], leftPoint4[1], leftPoint12[0], leftPoint12[1], leftPoint11[0], leftPoint11[1],
                leftPoint4[0], leftPoint4[1], leftPoint11[0], leftPoint11[1], leftPoint5[0], leftPoint5[1],
                leftPoint5[0], leftPoint5[1], leftPoint11[0], leftPoint11[1], leftPoint10[0], leftPoint10[1],
                leftPoint5[0], leftPoint5[1], leftPoint10[0], leftPoint10[1], leftPoint6[0], leftPoint6[1],
                leftPoint6[0], leftPoint6[1], leftPoint10[0], leftPoint10[1], leftPoint9[0], leftPoint9[1],
                leftPoint6[0], leftPoint6[1], leftPoint9[0], leftPoint9[1], leftPoint7[0], leftPoint7[1],
                leftPoint7[0], leftPoint7[1], leftPoint9[0], leftPoint9[1], leftPoint8[0], leftPoint8[1]
        };

        // warpedVertices is the destination, while vertices is a new array on every build.
        // Triangle k of vertices pairs with triangle k of fixedTexCoords1; for example, the first,
        // (ringPoint4, leftPoint0, ringPoint8), pairs with (bottomEdge0, ovalPoint0, topEdge0).
        coordTransformer.transform(vertices, warpedVertices);


        texCoords = new float[]{
                ringPoint3[0], ringPoint3[1], rightPoint0[0], rightPoint0[1], ringPoint2[0], ringPoint2[1],
                ringPoint3[0], ringPoint3[1], rightPoint0[0], rightPoint0[1], rightPoint1[0], rightPoint1[1],
                ringPoint3[0], ringPoint3[1], rightPoint1[0], rightPoint1[1], ringPoint15[0], ringPoint15[1],
                rightPoint1[0], rightPoint1[1], rightPoint2[0], rightPoint2[1], ringPoint15[0], ringPoint15[1],
                ringPoint15[0], ringPoint15[1], rightPoint2[0], rightPoint2[1], rightPoint3[0], rightPoint3[1],
                ringPoint15[0], ringPoint15[1], ringPoint14[0], ringPoint14[1], rightPoint3[0], rightPoint3[1],
                rightPoint3[0], rightPoint3[1], rightPoint4[0], rightPoint4[1], ringPoint14[0], ringPoint14[1],
                rightPoint4[0], rightPoint4[1], rightPoint5[0], rightPoint5[1], ringPoint14[0], ringPoint14[1],
                ringPoint14[0], ringPoint14[1], rightPoint5[0], rightPoint5[1], ringPoint13[0], ringPoint13[1],
                rightPoint5[0], rightPoint5[1], rightPoint6[0], rightPoint6[1], ringPoint13[0], ringPoint13[1],
                rightPoint6[0], rightPoint6[1], rightPoint7[0], rightPoint7[1], ringPoint13[0], ringPoint13[1],
                ringPoint13[0], ringPoint13[1], rightPoint7[0], rightPoint7[1], ringPoint12[0], ringPoint12[1],
                rightPoint7[0], rightPoint7[1], rightPoint8[0], rightPoint8[1], ringPoint12[0], ringPoint12[1],
                ringPoint12[0], ringPoint12[1], rightPoint8[0], rightPoint8[1], ringPoint16[0], ringPoint16[1],
                rightPoint8[0], rightPoint8[1], ringPoint16[0], ringPoint16[1], rightPoint9[0], rightPoint9[1],
                rightPoint9[0], rightPoint9[1], ringPoint16[0], ringPoint16[1], ringPoint17[0], ringPoint17[1],
                rightPoint9[0], rightPoint9[1], ringPoint17[0], ringPoint17[1], rightPoint10[0], rightPoint10[1],
                rightPoint10[0], rightPoint10[1], ringPoint17[0], ringPoint17[1], rightPoint11[0], rightPoint11[1],
                rightPoint11[0], rightPoint11[1], ringPoint17[0], ringPoint17[1], ringPoint18[0], ringPoint18[1],
                ringPoint18[0], ringPoint18[1], rightPoint11[0], rightPoint11[1], rightPoint12[0], rightPoint12[1],
                rightPoint12[0], rightPoint12[1], ringPoint18[0], ringPoint18[1], rightPoint13[0], rightPoint13[1],
                rightPoint13[0], rightPoint13[1], ringPoint18[0], ringPoint18[1], ringPoint19[0], ringPoint19[1],
                ringPoint19[0], ringPoint19[1], rightPoint14[0], rightPoint14[1], rightPoint13[0], rightPoint13[1],
                ringPoint19[0], ringPoint19[1], rightPoint14[0], rightPoint14[1], rightPoint15[0], rightPoint15[1],
                ringPoint2[0], ringPoint2[1], ringPoint19[0], ringPoint19[1], rightPoint15[0], rightPoint15[1],
                ringPoint2[0], ringPoint2[1], rightPoint15[0], rightPoint15[1], rightPoint0[0], rightPoint0[1],
                rightPoint0[0], rightPoint0[1], rightPoint15[0], rightPoint15[1], rightPoint1[0], rightPoint1[1],
                rightPoint1[0], rightPoint1[1], rightPoint15[0], rightPoint15[1], rightPoint14[0], rightPoint14[1],
                rightPoint1[0], rightPoint1[1], rightPoint14[0], rightPoint14[1], rightPoint2[0], rightPoint2[1],
                rightPoint2[0], rightPoint2[1], rightPoint14[0], rightPoint14[1], rightPoint13[0], rightPoint13[1],
                rightPoint2[0], rightPoint2[1], rightPoint13[0], rightPoint13[1], rightPoint3[0], rightPoint3[1],
                rightPoint3[0], rightPoint3[1], rightPoint13[0], rightPoint13[1], rightPoint12[0], rightPoint12[1],
                rightPoint3[0], rightPoint3[1], rightPoint12[0], rightPoint12[1], rightPoint4[0], rightPoint4[1],
                rightPoint4[0], rightPoint4[1], rightPoint12[0], rightPoint12[1], rightPoint11[0], rightPoint11[1],
                rightPoint4[0], rightPoint4[1], rightPoint11[0], rightPoint11[1], rightPoint5[0], rightPoint5[1],
                rightPoint5[0], rightPoint5[1], rightPoint11[0], rightPoint11[1], rightPoint10[0], rightPoint10[1],
                rightPoint5[0], rightPoint5[1], rightPoint10[0], rightPoint10[1], rightPoint6[0], rightPoint6[1],
                rightPoint6[0], rightPoint6[1], rightPoint10[0], rightPoint10[1], rightPoint9[0], rightPoint9[1],
                rightPoint6[0], rightPoint6[1], rightPoint9[0], rightPoint9[1], rightPoint7[0], rightPoint7[1],
                rightPoint7[0], rightPoint7[1], rightPoint9[0], rightPoint9[1], rightPoint8[0], rightPoint8[1]
        };
        // The right mesh pairs triangle for triangle with fixedTexCoords2: ringPoint3 and
        // ringPoint2 stand for bottomEdge0 and topEdge0, and ringPoint12 and ringPoint16 for
        // bottomEdge100 and topEdge100.
        coordTransformer.transform(texCoords, warpedTexCoords);
    }


    /**
     * 创建眼影mask图片的提供者
     */
    private BitmapSource createMaskProvider() {
        // The selection is read each time getBitmap is called, not when the provider is made, so a
        // provider made in onInit follows later picks. A chosen eye-shadow position wins over a
        // chosen theme, and a theme without eyeshadow data, or no selection at all, yields null.
        BitmapSource creator = new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                Bitmap ret = null;
                //当前选中的眼影类型
                if (MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos != -1) {
                    EyeshadowResAdapter adapter = new EyeshadowResAdapter(context);
                    ret = adapter.getBitmap(MakeupStatus.EyeShadowStatus.sCurSelectEyeShadowPos);
                } else if (MakeupStatus.ThemeStatus.sCurSelectThemePos != -1) {
                    ThemeProvider provider = new ThemeProvider(context);
                    ThemeParam param = provider.getParam(MakeupStatus.ThemeStatus.sCurSelectThemePos);
                    // Guards against both a missing theme param and a theme with no eyeshadow
                    // entry; ret stays null in either case.
                    if (param != null && param.getEyeshadow() != null) {
                        ret = provider.loadBitmap(MakeupStatus.ThemeStatus.sCurSelectThemePos, param.getEyeshadow().getRes_name());
                    }

                } else {
                    ret = null;
                }
                return ret;
            }
        };
        return creator;

    }

    @Override
    public void updateFacePoints(FacePoints facePoints, int screenOrientation) {
        // A new adjuster is made per call and given the screen orientation before any point is
        // read.
        FacePointAdjuster facePointAdjuster = new FacePointAdjuster();
        facePointAdjuster.adjustFacePoints(facePoints, screenOrientation);

        // Each eye takes eight landmarks in the order listed and moves each 96% of the way from a
        // centre landmark toward it (104 for the left-mesh points, 105 for the right): c + (q − c)
        // × 0.96. With centre (100, 200) and landmark (150, 180) this gives (148, 180.8), so the
        // contour shrinks by 4% around the centre. smoothContour receives 16 floats per eye, and
        // setLandmarkPoints then reads 32 from each result, so each result must hold at least
        // sixteen points.
        setLandmarkPoints(
                FaceGeometry.smoothContour(new float[]{facePoints.getPoint(104)[0]
                        + (facePoints.getPoint(52)[0] - facePoints.getPoint(104)[0]) * 0.96f,
                        facePoints.getPoint(104)[1]
                                + (facePoints.getPoint(52)[1] - facePoints.getPoint(104)[1]) * 0.96f,
                        facePoints.getPoint(104)[0]
                                + (facePoints.getPoint(53)[0] - facePoints.getPoint(104)[0]) * 0.96f,
                        facePoints.getPoint(104)[1]
                                + (facePoints.getPoint(53)[1] - facePoints.getPoint(104)[1]) * 0.96f,
                        facePoints.getPoint(104)[0]
                                + (facePoints.getPoint(72)[0] - facePoints.getPoint(104)[0]) * 0.96f,
                        facePoints.getPoint(104)[1]
                                + (facePoints.getPoint(72)[1] - facePoints.getPoint(104)[1]) * 0.96f,
                        facePoints.getPoint(104)[0]
                                + (facePoints.getPoint(54)[0] - facePoints.getPoint(104)[0]) * 0.96f,
                        facePoints.getPoint(104)[1]
                                + (facePoints.getPoint(54)[1] - facePoints.getPoint(104)[1]) * 0.96f,
                        facePoints.getPoint(104)[0]
                                + (facePoints.getPoint(55)[0] - facePoints.getPoint(104)[0]) * 0.96f,
                        facePoints.getPoint(104)[1]
                                + (facePoints.getPoint(55)[1] - facePoints.getPoint(104)[1]) * 0.96f,
                        facePoints.getPoint(104)[0]
                                + (facePoints.getPoint(56)[0] - facePoints.getPoint(104)[0]) * 0.96f,
                        facePoints.getPoint(104)[1]
                                + (facePoints.getPoint(56)[1] - facePoints.getPoint(104)[1]) * 0.96f,
                        facePoints.getPoint(104)[0]
                                + (facePoints.getPoint(73)[0] - facePoints.getPoint(104)[0]) * 0.96f,
                        facePoints.getPoint(104)[1]
                                + (facePoints.getPoint(73)[1] - facePoints.getPoint(104)[1]) * 0.96f,
                        facePoints.getPoint(104)[0]
                                + (facePoints.getPoint(57)[0] - facePoints.getPoint(104)[0]) * 0.96f,
                        facePoints.getPoint(104)[1]
                                + (facePoints.getPoint(57)[1] - facePoints.getPoint(104)[1]) * 0.96f
                }),
                FaceGeometry.smoothContour(new float[]{facePoints.getPoint(105)[0]
                        + (facePoints.getPoint(58)[0] - facePoints.getPoint(105)[0]) * 0.96f,
                        facePoints.getPoint(105)[1]
                                + (facePoints.getPoint(58)[1] - facePoints.getPoint(105)[1]) * 0.96f,
                        facePoints.getPoint(105)[0]
                                + (facePoints.getPoint(59)[0] - facePoints.getPoint(105)[0]) * 0.96f,
                        facePoints.getPoint(105)[1]
                                + (facePoints.getPoint(59)[1] - facePoints.getPoint(105)[1]) * 0.96f,
                        facePoints.getPoint(105)[0]
                                + (facePoints.getPoint(75)[0] - facePoints.getPoint(105)[0]) * 0.96f,
                        facePoints.getPoint(105)[1]
                                + (facePoints.getPoint(75)[1] - facePoints.getPoint(105)[1]) * 0.96f,
                        facePoints.getPoint(105)[0]
                                + (facePoints.getPoint(60)[0] - facePoints.getPoint(105)[0]) * 0.96f,
                        facePoints.getPoint(105)[1]
                                + (facePoints.getPoint(60)[1] - facePoints.getPoint(105)[1]) * 0.96f,
                        facePoints.getPoint(105)[0]
                                + (facePoints.getPoint(61)[0] - facePoints.getPoint(105)[0]) * 0.96f,
                        facePoints.getPoint(105)[1]
                                + (facePoints.getPoint(61)[1] - facePoints.getPoint(105)[1]) * 0.96f,
                        facePoints.getPoint(105)[0]
                                + (facePoints.getPoint(62)[0] - facePoints.getPoint(105)[0]) * 0.96f,
                        facePoints.getPoint(105)[1]
                                + (facePoints.getPoint(62)[1] - facePoints.getPoint(105)[1]) * 0.96f,
                        facePoints.getPoint(105)[0]
                                + (facePoints.getPoint(76)[0] - facePoints.getPoint(105)[0]) * 0.96f,
                        facePoints.getPoint(105)[1]
                                + (facePoints.getPoint(76)[1] - facePoints.getPoint(105)[1]) * 0.96f,
                        facePoints.getPoint(105)[0]
                                + (facePoints.getPoint(63)[0] - facePoints.getPoint(105)[0]) * 0.96f,
                        facePoints.getPoint(105)[1]
                                + (facePoints.getPoint(63)[1] - facePoints.getPoint(105)[1]) * 0.96f
                }));
        //需要刷新顶点坐标
        // Cleared after the new points are in place, so a draw meanwhile can't mark the mesh built
        // from the old ones.
        needsRefresh = false;
    }

    @Override
    public void setIntensity(float intensity) {
        // Intensity from the Adjustable interface maps straight onto mixCoef, with no scaling or
        // clamping.
        setMixCoef(intensity);
    }

}
