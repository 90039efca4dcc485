/*
 * Draws eyelash makeup in two passes per frame. The first pass draws the input frame unchanged,
 * and the second blends a lash texture, warped onto two regions, over it. Each region uses a fixed
 * 40-triangle mesh whose texture coordinates never change. The matching vertex positions are
 * rebuilt from ten anchor points given to setLashPointSets and sixteen contour points that
 * updateFacePoints derives from tracked face points. The rebuild is lazy: updateFacePoints clears
 * a flag, and the next draw turns the points into clip-space vertices. Color, mix ratio and the
 * lash texture reach OpenGL through tasks queued with runOnDraw, which draw runs right after
 * binding the program.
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
import com.obvivex.libmakeup.p098d.EyelashsRes;
import com.obvivex.libmakeup.adapter2.ThemeProvider;
import com.obvivex.libmakeup.p100f.PointsUpdateUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * As a FacePointsUpdate it receives tracked points, and as a FilterRatioAdjuster it exposes one
 * ratio, which adjustRatio maps onto the overlay mix strength.
 */
public class GPUImageEyeLashFilter extends GPUImageBeautyFilter implements FacePointsUpdate, FilterRatioAdjuster {

    /**
     * The sixteen lashCurveCoord points form the texture-space contour of the second mesh. Each is
     * a lashTexCoord point mirrored about x = 0.5 with the order reversed. For example,
     * lashCurveCoord1 has x 0.29888886 = 1 − 0.70111114 (the x of lashTexCoord9) and the same y,
     * 0.47833332. Likewise lashCurveCoord3 (0.38444442, 0.38666666) mirrors lashTexCoord7
     * (0.6155556, 0.38666666).
     */
    float[] lashCurveCoord1 = new float[] {0.29888886f, 0.47833332f};

    float[] lashCurveCoord2 = new float[] {0.33085418f, 0.43413544f};

    float[] lashCurveCoord3 = new float[] {0.38444442f, 0.38666666f};

    float[] lashCurveCoord4 = new float[] {0.4368403f, 0.36f};

    float[] lashCurveCoord5 = new float[] {0.4911111f, 0.35f};

    float[] lashCurveCoord6 = new float[] {0.54322225f, 0.36139584f};

    float[] lashCurveCoord7 = new float[] {0.59333336f, 0.395f};

    float[] lashCurveCoord8 = new float[] {0.64852774f, 0.43413544f};

    float[] lashCurveCoord9 = new float[] {0.68222225f, 0.47833332f};

    float[] lashCurveCoord10 = new float[] {0.64852774f, 0.52336454f};

    float[] lashCurveCoord11 = new float[] {0.59333336f, 0.56333333f};

    float[] lashCurveCoord12 = new float[] {0.54322225f, 0.5894375f};

    float[] lashCurveCoord13 = new float[] {0.4911111f, 0.6016667f};

    float[] lashCurveCoord14 = new float[] {0.4368403f, 0.5894375f};

    float[] lashCurveCoord15 = new float[] {0.38444442f, 0.56333333f};

    float[] lashCurveCoord16 = new float[] {0.33085418f, 0.52336454f};

    /**
     * The four corners and six quadEdgeCoord points lie on the border of the unit texture square
     * and form the outer ring of both meshes. They must stay declared above the vertex arrays:
     * field initializers run in textual order, so the arrays would otherwise read null fields.
     */
    float[] bottomLeftCorner = new float[] {0.0f, 0.0f};
    /**
     * RGBA color uploaded to colorRGBTexture in the overlay pass. It is read again on every draw,
     * so the array passed to setLashColor is used by reference, and later edits to it show up on
     * the next frame.
     */
    public float[] lashColor = new float[] {0.9f, 0.1f, 0.2f, 1.0f};
    /**
     * Strength uploaded to mixCOEF for the overlay pass only; the base pass always uses 1. It
     * changes through setMixRatio or adjustRatio, with no clamping.
     */
    private float mixRatio = 0.6f;
    /**
     * Given to the isOrigin uniform in onInit; draw then sets isOrigin itself, to 1 for the base
     * pass and 0 for the overlay.
     */
    private float originFlag = 1.0f;
    float[] bottomRightCorner = new float[] {1.0f, 0.0f};

    /**
     * Source positions of the second mesh before mapping, 240 floats = 40 triangles × 3 vertices ×
     * 2 coordinates. updateWarpedPoints replaces the whole array; until then it is the zero-filled
     * initial array.
     */
    private float[] lowerLashSourcePoints = new float[240];
    /**
     * Clip-space positions that draw sends for the first mesh. mapToClip fills it in place, or a
     * copy receives its own array through setWarpedPoints. It must hold at least 240 floats,
     * because draw copies upperLashVertices.length entries from it.
     */
    private float[] upperLashWarpedPoints = new float[240];
    private float[] lowerLashWarpedPoints = new float[240];
    /**
     * Uniform locations stay 0 until onInit looks them up. glGetUniformLocation returns -1 when
     * the linked program has no such active uniform.
     */
    private int mixCoefLocation;
    public int colorLocation;
    private int originLocation;
    /**
     * Kept so copyFilter can hand the same landmark arrays to the copy. setLandmarks reads 32
     * floats (16 x,y points) from each.
     */
    private float[] upperLandmarks;
    private float[] lowerLandmarks;
    /**
     * Source positions of the first mesh, laid out like lowerLashSourcePoints.
     */
    private float[] upperLashSourcePoints = new float[240];
    /**
     * GL name of the lash texture; -1 means none is loaded, and draw then renders nothing at all.
     * The same holder is handed to each TextureLoader queued by setTextureGenerator, and onDestroy
     * resets it to -1.
     */
    private AtomicInteger colorTextureId = new AtomicInteger(-1);
    // false until the current face points have been turned into warped vertices
    private volatile boolean pointsDirty = false;

    /**
     * Bottom-edge points at x = 0.75, 0.5 and 0.25 (y = 0). Together with the corners they split
     * that side of the texture border into four equal segments.
     */
    float[] quadEdgeCoord1 = new float[] {0.75f, 0.0f};
    float[] quadEdgeCoord2 = new float[] {0.5f, 0.0f};
    float[] quadEdgeCoord3 = new float[] {0.25f, 0.0f};

    /**
     * Top corners and quadEdgeCoord6 to 8, the matching points on the y = 1 edge at x = 0.75, 0.5
     * and 0.25.
     */
    float[] topLeftCorner = new float[] {0.0f, 1.0f};
    float[] topRightCorner = new float[] {1.0f, 1.0f};
    float[] quadEdgeCoord6 = new float[] {0.75f, 1.0f};
    float[] quadEdgeCoord7 = new float[] {0.5f, 1.0f};
    float[] quadEdgeCoord8 = new float[] {0.25f, 1.0f};

    /**
     * Closed contour of the first mesh in texture space. Points 1 and 9 are the two ends at y =
     * 0.47833332. Points 2 to 8 run along the side with smaller y (down to 0.35 at point 5), and
     * points 10 to 16 come back along the larger-y side (up to 0.6016667 at point 13).
     */
    float[] lashTexCoord1 = new float[] {0.31777778f, 0.47833332f};
    float[] lashTexCoord2 = new float[] {0.35147223f, 0.43413544f};
    float[] lashTexCoord3 = new float[] {0.40666667f, 0.395f};
    float[] lashTexCoord4 = new float[] {0.45677775f, 0.36139584f};
    float[] lashTexCoord5 = new float[] {0.5088889f, 0.35f};
    float[] lashTexCoord6 = new float[] {0.5631597f, 0.36f};
    float[] lashTexCoord7 = new float[] {0.6155556f, 0.38666666f};
    float[] lashTexCoord8 = new float[] {0.6691458f, 0.43413544f};
    float[] lashTexCoord9 = new float[] {0.70111114f, 0.47833332f};
    float[] lashTexCoord10 = new float[] {0.6691458f, 0.52336454f};
    float[] lashTexCoord11 = new float[] {0.6155556f, 0.56333333f};
    float[] lashTexCoord12 = new float[] {0.5631597f, 0.5894375f};
    float[] lashTexCoord13 = new float[] {0.5088889f, 0.6016667f};
    float[] lashTexCoord14 = new float[] {0.45677775f, 0.5894375f};
    float[] lashTexCoord15 = new float[] {0.40666667f, 0.56333333f};
    float[] lashTexCoord16 = new float[] {0.35147223f, 0.52336454f};

    /**
     * Position counterparts of lashTexCoord1 to 16, one x,y pair each, cut from the first landmark
     * array in setLandmarks.
     */
    float[] upperLashPt1;
    float[] upperLashPt2;
    float[] upperLashPt3;
    float[] upperLashPt4;
    float[] upperLashPt5;
    float[] upperLashPt6;
    float[] upperLashPt7;
    float[] upperLashPt8;
    float[] upperLashPt9;
    float[] upperLashPt10;
    float[] upperLashPt11;
    float[] upperLashPt12;
    float[] upperLashPt13;
    float[] upperLashPt14;
    float[] upperLashPt15;
    float[] upperLashPt16;
    /**
     * Position counterparts of lashCurveCoord1 to 16, cut from the second landmark array.
     */
    float[] lowerLashPt1;
    float[] lowerLashPt2;
    float[] lowerLashPt3;
    float[] lowerLashPt4;
    float[] lowerLashPt5;
    float[] lowerLashPt6;
    float[] lowerLashPt7;
    float[] lowerLashPt8;
    float[] lowerLashPt9;
    float[] lowerLashPt10;
    float[] lowerLashPt11;
    float[] lowerLashPt12;
    float[] lowerLashPt13;
    float[] lowerLashPt14;
    float[] lowerLashPt15;
    float[] lowerLashPt16;

    /**
     * Texture coordinates of the first mesh: 40 triangles whose vertex order matches
     * upperLashSourcePoints slot for slot. Triangles 1 to 26 fill the band between the border and
     * the contour, starting with (bottomLeftCorner, lashTexCoord1, topLeftCorner). Triangles 27 to
     * 40 zig-zag across the inside of the contour, pairing points 2 to 8 with 16 to 10 and ending
     * at (8, 10, 9). Reordering a vertex here without doing the same in updateWarpedPoints would
     * tear the warped texture.
     */
    float[] upperLashVertices = new float[] {bottomLeftCorner[0], bottomLeftCorner[1],
        lashTexCoord1[0], lashTexCoord1[1],
        topLeftCorner[0], topLeftCorner[1],

        bottomLeftCorner[0], bottomLeftCorner[1],
        lashTexCoord1[0], lashTexCoord1[1],
        lashTexCoord2[0], lashTexCoord2[1],

        bottomLeftCorner[0], bottomLeftCorner[1],
        lashTexCoord2[0], lashTexCoord2[1],
        quadEdgeCoord3[0], quadEdgeCoord3[1],

        lashTexCoord2[0], lashTexCoord2[1],
        lashTexCoord3[0], lashTexCoord3[1],
        quadEdgeCoord3[0], quadEdgeCoord3[1],

        quadEdgeCoord3[0], quadEdgeCoord3[1],
        lashTexCoord3[0], lashTexCoord3[1],
        lashTexCoord4[0], lashTexCoord4[1],

        quadEdgeCoord3[0], quadEdgeCoord3[1],
        quadEdgeCoord2[0], quadEdgeCoord2[1],
        lashTexCoord4[0], lashTexCoord4[1],

        lashTexCoord4[0], lashTexCoord4[1],
        lashTexCoord5[0], lashTexCoord5[1],
        quadEdgeCoord2[0], quadEdgeCoord2[1],

        lashTexCoord5[0], lashTexCoord5[1],
        lashTexCoord6[0], lashTexCoord6[1],
        quadEdgeCoord2[0], quadEdgeCoord2[1],

        quadEdgeCoord2[0], quadEdgeCoord2[1],
        lashTexCoord6[0], lashTexCoord6[1],
        quadEdgeCoord1[0], quadEdgeCoord1[1],

        lashTexCoord6[0], lashTexCoord6[1],
        lashTexCoord7[0], lashTexCoord7[1],
        quadEdgeCoord1[0], quadEdgeCoord1[1],

        lashTexCoord7[0], lashTexCoord7[1],
        lashTexCoord8[0], lashTexCoord8[1],
        quadEdgeCoord1[0], quadEdgeCoord1[1],

        quadEdgeCoord1[0], quadEdgeCoord1[1],
        lashTexCoord8[0], lashTexCoord8[1],
        bottomRightCorner[0], bottomRightCorner[1],

        lashTexCoord8[0], lashTexCoord8[1],
        lashTexCoord9[0], lashTexCoord9[1],
        bottomRightCorner[0], bottomRightCorner[1],

        bottomRightCorner[0], bottomRightCorner[1],
        lashTexCoord9[0], lashTexCoord9[1],
        topRightCorner[0], topRightCorner[1],

        lashTexCoord9[0], lashTexCoord9[1],
        topRightCorner[0], topRightCorner[1],
        lashTexCoord10[0], lashTexCoord10[1],

        lashTexCoord10[0], lashTexCoord10[1],
        topRightCorner[0], topRightCorner[1],
        quadEdgeCoord6[0], quadEdgeCoord6[1],

        lashTexCoord10[0], lashTexCoord10[1],
        quadEdgeCoord6[0], quadEdgeCoord6[1],
        lashTexCoord11[0], lashTexCoord11[1],

        lashTexCoord11[0], lashTexCoord11[1],
        quadEdgeCoord6[0], quadEdgeCoord6[1],
        lashTexCoord12[0], lashTexCoord12[1],

        lashTexCoord12[0], lashTexCoord12[1],
        quadEdgeCoord6[0], quadEdgeCoord6[1],
        quadEdgeCoord7[0], quadEdgeCoord7[1],

        quadEdgeCoord7[0], quadEdgeCoord7[1],
        lashTexCoord12[0], lashTexCoord12[1],
        lashTexCoord13[0], lashTexCoord13[1],

        lashTexCoord13[0], lashTexCoord13[1],
        quadEdgeCoord7[0], quadEdgeCoord7[1],
        lashTexCoord14[0], lashTexCoord14[1],

        lashTexCoord14[0], lashTexCoord14[1],
        quadEdgeCoord7[0], quadEdgeCoord7[1],
        quadEdgeCoord8[0], quadEdgeCoord8[1],

        quadEdgeCoord8[0], quadEdgeCoord8[1],
        lashTexCoord15[0], lashTexCoord15[1],
        lashTexCoord14[0], lashTexCoord14[1],

        quadEdgeCoord8[0], quadEdgeCoord8[1],
        lashTexCoord15[0], lashTexCoord15[1],
        lashTexCoord16[0], lashTexCoord16[1],

        topLeftCorner[0], topLeftCorner[1],
        quadEdgeCoord8[0], quadEdgeCoord8[1],
        lashTexCoord16[0], lashTexCoord16[1],

        topLeftCorner[0], topLeftCorner[1],
        lashTexCoord16[0], lashTexCoord16[1],
        lashTexCoord1[0], lashTexCoord1[1],

        lashTexCoord1[0], lashTexCoord1[1],
        lashTexCoord16[0], lashTexCoord16[1],
        lashTexCoord2[0], lashTexCoord2[1],

        lashTexCoord2[0], lashTexCoord2[1],
        lashTexCoord16[0], lashTexCoord16[1],
        lashTexCoord15[0], lashTexCoord15[1],

        lashTexCoord2[0], lashTexCoord2[1],
        lashTexCoord15[0], lashTexCoord15[1],
        lashTexCoord3[0], lashTexCoord3[1],

        lashTexCoord3[0], lashTexCoord3[1],
        lashTexCoord15[0], lashTexCoord15[1],
        lashTexCoord14[0], lashTexCoord14[1],

        lashTexCoord3[0], lashTexCoord3[1],
        lashTexCoord14[0], lashTexCoord14[1],
        lashTexCoord4[0], lashTexCoord4[1],

        lashTexCoord4[0], lashTexCoord4[1],
        lashTexCoord14[0], lashTexCoord14[1],
        lashTexCoord13[0], lashTexCoord13[1],

        lashTexCoord4[0], lashTexCoord4[1],
        lashTexCoord13[0], lashTexCoord13[1],
        lashTexCoord5[0], lashTexCoord5[1],

        lashTexCoord5[0], lashTexCoord5[1],
        lashTexCoord13[0], lashTexCoord13[1],
        lashTexCoord12[0], lashTexCoord12[1],

        lashTexCoord5[0], lashTexCoord5[1],
        lashTexCoord12[0], lashTexCoord12[1],
        lashTexCoord6[0], lashTexCoord6[1],

        lashTexCoord6[0], lashTexCoord6[1],
        lashTexCoord12[0], lashTexCoord12[1],
        lashTexCoord11[0], lashTexCoord11[1],

        lashTexCoord6[0], lashTexCoord6[1],
        lashTexCoord11[0], lashTexCoord11[1],
        lashTexCoord7[0], lashTexCoord7[1],

        lashTexCoord7[0], lashTexCoord7[1],
        lashTexCoord11[0], lashTexCoord11[1],
        lashTexCoord10[0], lashTexCoord10[1],

        lashTexCoord7[0], lashTexCoord7[1],
        lashTexCoord10[0], lashTexCoord10[1],
        lashTexCoord8[0], lashTexCoord8[1],

        lashTexCoord8[0], lashTexCoord8[1],
        lashTexCoord10[0], lashTexCoord10[1],
        lashTexCoord9[0], lashTexCoord9[1]
    };

    /**
     * Texture coordinates of the second mesh, with the same triangle layout as upperLashVertices
     * but built on the lashCurveCoord contour. The constructor rewrites this array in place with
     * MathUtil.flipCoordinates before any draw reads it.
     */
    float[] lowerLashVertices = new float[] {bottomLeftCorner[0], bottomLeftCorner[1],
        lashCurveCoord1[0], lashCurveCoord1[1],
        topLeftCorner[0], topLeftCorner[1],

        bottomLeftCorner[0], bottomLeftCorner[1],
        lashCurveCoord1[0], lashCurveCoord1[1],
        lashCurveCoord2[0], lashCurveCoord2[1],

        bottomLeftCorner[0], bottomLeftCorner[1],
        lashCurveCoord2[0], lashCurveCoord2[1],
        quadEdgeCoord3[0], quadEdgeCoord3[1],

        lashCurveCoord2[0], lashCurveCoord2[1],
        lashCurveCoord3[0], lashCurveCoord3[1],
        quadEdgeCoord3[0], quadEdgeCoord3[1],

        quadEdgeCoord3[0], quadEdgeCoord3[1],
        lashCurveCoord3[0], lashCurveCoord3[1],
        lashCurveCoord4[0], lashCurveCoord4[1],

        quadEdgeCoord3[0], quadEdgeCoord3[1],
        quadEdgeCoord2[0], quadEdgeCoord2[1],
        lashCurveCoord4[0], lashCurveCoord4[1],

        lashCurveCoord4[0], lashCurveCoord4[1],
        lashCurveCoord5[0], lashCurveCoord5[1],
        quadEdgeCoord2[0], quadEdgeCoord2[1],

        lashCurveCoord5[0], lashCurveCoord5[1],
        lashCurveCoord6[0], lashCurveCoord6[1],
        quadEdgeCoord2[0], quadEdgeCoord2[1],

        quadEdgeCoord2[0], quadEdgeCoord2[1],
        lashCurveCoord6[0], lashCurveCoord6[1],
        quadEdgeCoord1[0], quadEdgeCoord1[1],

        lashCurveCoord6[0], lashCurveCoord6[1],
        lashCurveCoord7[0], lashCurveCoord7[1],
        quadEdgeCoord1[0], quadEdgeCoord1[1],

        lashCurveCoord7[0], lashCurveCoord7[1],
        lashCurveCoord8[0], lashCurveCoord8[1],
        quadEdgeCoord1[0], quadEdgeCoord1[1],

        quadEdgeCoord1[0], quadEdgeCoord1[1],
        lashCurveCoord8[0], lashCurveCoord8[1],
        bottomRightCorner[0], bottomRightCorner[1],

        lashCurveCoord8[0], lashCurveCoord8[1],
        lashCurveCoord9[0], lashCurveCoord9[1],
        bottomRightCorner[0], bottomRightCorner[1],

        bottomRightCorner[0], bottomRightCorner[1],
        lashCurveCoord9[0], lashCurveCoord9[1],
        topRightCorner[0], topRightCorner[1],

        lashCurveCoord9[0], lashCurveCoord9[1],
        topRightCorner[0], topRightCorner[1],
        lashCurveCoord10[0], lashCurveCoord10[1],

        lashCurveCoord10[0], lashCurveCoord10[1],
        topRightCorner[0], topRightCorner[1],
        quadEdgeCoord6[0], quadEdgeCoord6[1],

        lashCurveCoord10[0], lashCurveCoord10[1],
        quadEdgeCoord6[0], quadEdgeCoord6[1],
        lashCurveCoord11[0], lashCurveCoord11[1],

        lashCurveCoord11[0], lashCurveCoord11[1],
        quadEdgeCoord6[0], quadEdgeCoord6[1],
        lashCurveCoord12[0], lashCurveCoord12[1],

        lashCurveCoord12[0], lashCurveCoord12[1],
        quadEdgeCoord6[0], quadEdgeCoord6[1],
        quadEdgeCoord7[0], quadEdgeCoord7[1],

        quadEdgeCoord7[0], quadEdgeCoord7[1],
        lashCurveCoord12[0], lashCurveCoord12[1],
        lashCurveCoord13[0], lashCurveCoord13[1],

        lashCurveCoord13[0], lashCurveCoord13[1],
        quadEdgeCoord7[0], quadEdgeCoord7[1],
        lashCurveCoord14[0], lashCurveCoord14[1],

        lashCurveCoord14[0], lashCurveCoord14[1],
        quadEdgeCoord7[0], quadEdgeCoord7[1],
        quadEdgeCoord8[0], quadEdgeCoord8[1],

        quadEdgeCoord8[0], quadEdgeCoord8[1],
        lashCurveCoord15[0], lashCurveCoord15[1],
        lashCurveCoord14[0], lashCurveCoord14[1],

        quadEdgeCoord8[0], quadEdgeCoord8[1],
        lashCurveCoord15[0], lashCurveCoord15[1],
        lashCurveCoord16[0], lashCurveCoord16[1],

        topLeftCorner[0], topLeftCorner[1],
        quadEdgeCoord8[0], quadEdgeCoord8[1],
        lashCurveCoord16[0], lashCurveCoord16[1],

        topLeftCorner[0], topLeftCorner[1],
        lashCurveCoord16[0], lashCurveCoord16[1],
        lashCurveCoord1[0], lashCurveCoord1[1],

        lashCurveCoord1[0], lashCurveCoord1[1],
        lashCurveCoord16[0], lashCurveCoord16[1],
        lashCurveCoord2[0], lashCurveCoord2[1],

        lashCurveCoord2[0], lashCurveCoord2[1],
        lashCurveCoord16[0], lashCurveCoord16[1],
        lashCurveCoord15[0], lashCurveCoord15[1],

        lashCurveCoord2[0], lashCurveCoord2[1],
        lashCurveCoord15[0], lashCurveCoord15[1],
        lashCurveCoord3[0], lashCurveCoord3[1],

        lashCurveCoord3[0], lashCurveCoord3[1],
        lashCurveCoord15[0], lashCurveCoord15[1],
        lashCurveCoord14[0], lashCurveCoord14[1],

        lashCurveCoord3[0], lashCurveCoord3[1],
        lashCurveCoord14[0], lashCurveCoord14[1],
        lashCurveCoord4[0], lashCurveCoord4[1],

        lashCurveCoord4[0], lashCurveCoord4[1],
        lashCurveCoord14[0], lashCurveCoord14[1],
        lashCurveCoord13[0], lashCurveCoord13[1],

        lashCurveCoord4[0], lashCurveCoord4[1],
        lashCurveCoord13[0], lashCurveCoord13[1],
        lashCurveCoord5[0], lashCurveCoord5[1],

        lashCurveCoord5[0], lashCurveCoord5[1],
        lashCurveCoord13[0], lashCurveCoord13[1],
        lashCurveCoord12[0], lashCurveCoord12[1],

        lashCurveCoord5[0], lashCurveCoord5[1],
        lashCurveCoord12[0], lashCurveCoord12[1],
        lashCurveCoord6[0], lashCurveCoord6[1],

        lashCurveCoord6[0], lashCurveCoord6[1],
        lashCurveCoord12[0], lashCurveCoord12[1],
        lashCurveCoord11[0], lashCurveCoord11[1],

        lashCurveCoord6[0], lashCurveCoord6[1],
        lashCurveCoord11[0], lashCurveCoord11[1],
        lashCurveCoord7[0], lashCurveCoord7[1],

        lashCurveCoord7[0], lashCurveCoord7[1],
        lashCurveCoord11[0], lashCurveCoord11[1],
        lashCurveCoord10[0], lashCurveCoord10[1],

        lashCurveCoord7[0], lashCurveCoord7[1],
        lashCurveCoord10[0], lashCurveCoord10[1],
        lashCurveCoord8[0], lashCurveCoord8[1],

        lashCurveCoord8[0], lashCurveCoord8[1],
        lashCurveCoord10[0], lashCurveCoord10[1],
        lashCurveCoord9[0], lashCurveCoord9[1]
    };
    /**
     * Kept so copyFilter can build the copy from the same program source.
     */
    private String fragmentShader;
    public Context context;

    /**
     * The vertex shader only passes data through, so onInit expects the given fragment shader to
     * declare the uniforms mixCOEF, colorRGBTexture and isOrigin.
     */
    public GPUImageEyeLashFilter(String fragmentShader, Context context) {
        // Positions are already clip-space. Attributes are fed with 2 floats per vertex, so z is 0
        // by GL default and goes out with w forced to 1. The texture coordinate is forwarded
        // unchanged.
        super("attribute vec4 position;" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " varying vec2 textureCoordinate;\n" +
            " void main()\n" +
            "{" +
            "    gl_Position = vec4(position.xyz, 1.0);" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}", fragmentShader);
        this.fragmentShader = fragmentShader;
        this.context = context;
        // Source and destination are the same array, so each instance flips its own freshly
        // initialized copy exactly once. A copy made by copyFilter flips its own new array, not
        // the already flipped one.
        MathUtil.flipCoordinates(lowerLashVertices, lowerLashVertices);
    }

    @Override
    public void onInit() {
        // The base initialization runs before the program is queried for uniform locations.
        super.onInit();
        mixCoefLocation = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
        colorLocation = GLES20.glGetUniformLocation(getProgram(), "colorRGBTexture");
        originLocation = GLES20.glGetUniformLocation(getProgram(), "isOrigin");
        // These updates come after the lookups, so the queued color task reads valid locations
        // when draw runs it.
        updateColorUniform();
        updateMixUniform();
        updateOriginUniform();
        // Only queues the loader. The lash texture exists after a later draw has run its pending
        // tasks, and until then draw renders nothing.
        setTextureGenerator(createTextureGenerator());

    }

    /**
     * Builds the warped meshes on demand, draws the caller's quad as-is, then blends both lash
     * meshes over it. vertexBuffer and textureBuffer describe a 4-vertex triangle strip with 2
     * floats per vertex.
     */
    @Override
    public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // A true pointsDirty means the mesh is already built. The first rebuild needs
        // setLashPointSets and setLandmarks to have been called, since updateWarpedPoints indexes
        // every point array. Setting the flag before rebuilding means a clear by updateFacePoints
        // during the rebuild still causes one more rebuild on the next draw.
        if (!pointsDirty) {
            pointsDirty = true;
            updateWarpedPoints();
        }

        // The program is made current before the queued tasks run, so their uniform writes land on
        // this program.
        GLES20.glUseProgram(mGLProgId);
        // Runs the runOnDraw tasks, such as the color update and any TextureLoader. A texture
        // loaded here already passes the check just below in the same frame.
        runPendingOnDrawTasks();
        // Without a lash texture both passes are skipped, including the one that draws the input
        // frame.
        if (colorTextureId.get() != -1) {

            // GL errors are only logged with a step number; drawing goes on regardless.
            int error = GLES20.glGetError();
            if (error != 0)
                Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(error));

            // Before the base class reports initialization, the program is bound and tasks run,
            // but nothing is drawn.
            if (mIsInitialized) {
                // Depth testing is off for both passes, and the end of the block turns it back on
                // whatever its earlier state.
                GLES20.glDisable(GLES20.GL_DEPTH_TEST);
                //render origin
                GLES20.glUniform1f(mixCoefLocation, 1f);
                // Base-pass uniforms: mixCOEF 1, isOrigin 1 and opaque black. This pass samples
                // the caller's texture on unit 0.
                GLES20.glUniform1f(originLocation, 1f);
                GLES20.glUniform4fv(colorLocation, 1, new float[] {0.0f, 0.0f, 0.0f, 1f}, 0);
                // With textureId -1 nothing is bound and the sampler uniform is not set, so the
                // pass samples whatever unit and texture were left current.
                if (textureId != -1) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                    GLES20.glUniform1i(mGLUniformTexture, 0);
                }

                error = GLES20.glGetError();
                if (error != 0)
                    Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(error));

                // Both buffers are rewound because glVertexAttribPointer reads from each buffer's
                // current position.
                vertexBuffer.position(0);
                GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
                GLES20.glEnableVertexAttribArray(mGLAttribPosition);
                textureBuffer.position(0);
                GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
                    textureBuffer);
                GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

                error = GLES20.glGetError();
                if (error != 0)
                    Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(error));
                // Four strip vertices cover the quad as two triangles.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                GLES20.glDisableVertexAttribArray(mGLAttribPosition);
                GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
                //render overlay
                GLES20.glEnable(GLES20.GL_BLEND);
                // Premultiplied-alpha blend: result = source + destination × (1 − source alpha).
                // For example, a fragment with alpha 0.25 keeps 75% of the base-pass pixel beneath
                // it.
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

                // Overlay uniforms are written fresh each frame from mixRatio and lashColor, with
                // isOrigin 0.
                GLES20.glUniform1f(mixCoefLocation, mixRatio);
                GLES20.glUniform1f(originLocation, 0f);
                GLES20.glUniform4fv(colorLocation, 1, lashColor, 0);
                // A per-frame copy, so the y negation below never touches the stored mesh.
                float[] upperLashWarpedPoints = new float[this.upperLashWarpedPoints.length];
                // textureBuffer.get(1) is the v of the caller's first texture coordinate. When it
                // is positive, positions are copied unchanged. Otherwise every odd index, the y
                // value, is negated, so a vertex at y 0.3 is drawn at −0.3; x values are copied as
                // they are.
                if (textureBuffer.get(1)>0) {
                    for(int i=0;i<upperLashVertices.length;i++)
                        upperLashWarpedPoints[i] = this.upperLashWarpedPoints[i];
                }else{
                    for(int i=0;i<upperLashVertices.length;i++) {
                        if(i%2==1)
                            upperLashWarpedPoints[i] = -this.upperLashWarpedPoints[i];
                        else
                            upperLashWarpedPoints[i] = this.upperLashWarpedPoints[i];
                    }
                }

                // Same copy and y negation for the second mesh, decided by the same test on the
                // caller's texture coordinates.
                float[] lowerLashWarpedPoints = new float[this.lowerLashWarpedPoints.length];
                if (textureBuffer.get(1)>0) {
                    for(int i=0;i<lowerLashVertices.length;i++)
                        lowerLashWarpedPoints[i] = this.lowerLashWarpedPoints[i];
                }else{
                    for(int i=0;i<lowerLashVertices.length;i++) {
                        if(i%2==1)
                            lowerLashWarpedPoints[i] = -this.lowerLashWarpedPoints[i];
                        else
                            lowerLashWarpedPoints[i] = this.lowerLashWarpedPoints[i];
                    }
                }

                // The lash texture goes on unit 2, and the single sampler uniform is pointed at
                // that unit. From here on, both meshes sample the lash texture, not the input
                // frame.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, colorTextureId.get());
                GLES20.glUniform1i(mGLUniformTexture, 2);

                // Fresh direct buffers in native byte order are allocated on every frame: 240
                // floats × 4 bytes = 960 bytes each. Android's GLES20 binding needs direct buffers
                // for client-side vertex arrays.
                FloatBuffer lashPositionBuffer = ByteBuffer.allocateDirect(
                    upperLashWarpedPoints.length * 4).order(
                    ByteOrder.nativeOrder()).asFloatBuffer();
                lashPositionBuffer.put(upperLashWarpedPoints).position(0);
                GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0,
                    lashPositionBuffer);
                GLES20.glEnableVertexAttribArray(mGLAttribPosition);

                FloatBuffer lashTexCoordBuffer = ByteBuffer.allocateDirect(
                    upperLashVertices.length * 4).order(
                    ByteOrder.nativeOrder()).asFloatBuffer();
                lashTexCoordBuffer.put(upperLashVertices).position(0);
                GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
                    lashTexCoordBuffer);
                GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

                // 240 floats / 2 per vertex = 120 vertices, which is 40 triangles.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, upperLashWarpedPoints.length/2);


                FloatBuffer lashPositionBuffer2 = ByteBuffer.allocateDirect(
                    lowerLashWarpedPoints.length * 4).order(
                    ByteOrder.nativeOrder()).asFloatBuffer();
                lashPositionBuffer2.put(lowerLashWarpedPoints).position(0);
                GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0,
                    lashPositionBuffer2);
                GLES20.glEnableVertexAttribArray(mGLAttribPosition);

                FloatBuffer lashTexCoordBuffer2 = ByteBuffer.allocateDirect(
                    lowerLashVertices.length * 4).order(
                    ByteOrder.nativeOrder()).asFloatBuffer();
                lashTexCoordBuffer2.put(lowerLashVertices).position(0);
                GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
                    lashTexCoordBuffer2);
                GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);


                // Same count for the second mesh. The position and texture-coordinate arrays are
                // disabled only after both meshes are drawn.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, lowerLashWarpedPoints.length/2);
                GLES20.glDisableVertexAttribArray(mGLAttribPosition);
                GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

                //render overlay end
                GLES20.glDisable(GLES20.GL_BLEND);
                // return to default
                GLES20.glEnable(GLES20.GL_DEPTH_TEST);

                // Unbinds from unit 2, which is still the active unit; unit 0 keeps the caller's
                // texture.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            }
        }
    }

    /**
     * Only forwards to the base class and leaves the meshes alone. Their mapping uses BmpData's
     * bitmap size, not the output size.
     */
    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
    }

    /**
     * The queued task reads lashColor when draw runs it, not when it is queued, so the latest
     * color wins if several calls happen between frames.
     */
    private void updateColorUniform() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform4fv(colorLocation, 1, lashColor, 0);
            }
        });
    }

    /**
     * Both helpers pass the current field value to the base setFloat, using the location found in
     * onInit.
     */
    private void updateOriginUniform() {
        setFloat(originLocation, originFlag);
    }

    private void updateMixUniform() {
        setFloat(mixCoefLocation, mixRatio);
    }

    /**
     * Ten of these sets anchor the outer ring of each mesh: sets 1, 2 and 5 to 12 for the first
     * mesh, and sets 3, 4 and 13 to 20 for the second. updateWarpedPoints reads elements [0] and
     * [1] of each.
     */
    private float[] lashPointSet1;
    private float[] lashPointSet2;
    private float[] lashPointSet3;
    private float[] lashPointSet4;
    private float[] lashPointSet5;
    private float[] lashPointSet6;
    private float[] lashPointSet7;
    private float[] lashPointSet8;
    private float[] lashPointSet9;
    private float[] lashPointSet10;
    private float[] lashPointSet11;
    private float[] lashPointSet12;
    private float[] lashPointSet13;
    private float[] lashPointSet14;
    private float[] lashPointSet15;
    private float[] lashPointSet16;
    private float[] lashPointSet17;
    private float[] lashPointSet18;
    private float[] lashPointSet19;
    private float[] lashPointSet20;

    /**
     * Stores the twenty references without copying them. All must be non-null with at least two
     * floats before the next mesh rebuild. The flag is left unchanged, so new anchors or edits to
     * these arrays show up only after updateFacePoints triggers the next rebuild.
     */
    public void setLashPointSets(float[] lashPointSet1, float[] lashPointSet2,
                                 float[] lashPointSet3, float[] lashPointSet4, float[] lashPointSet5, float[] lashPointSet6,
                                 float[] lashPointSet7, float[] lashPointSet8, float[] lashPointSet9, float[] lashPointSet10,
                                 float[] lashPointSet11, float[] lashPointSet12, float[] lashPointSet13, float[] lashPointSet14,
                                 float[] lashPointSet15, float[] lashPointSet16, float[] lashPointSet17, float[] lashPointSet18,
                                 float[] lashPointSet19, float[] lashPointSet20
                                 ) {
        this.lashPointSet1 = lashPointSet1;
        this.lashPointSet2 = lashPointSet2;
        this.lashPointSet3 = lashPointSet3;
        this.lashPointSet4 = lashPointSet4;
        this.lashPointSet5 = lashPointSet5;
        this.lashPointSet6 = lashPointSet6;
        this.lashPointSet7 = lashPointSet7;
        this.lashPointSet8 = lashPointSet8;
        this.lashPointSet9 = lashPointSet9;
        this.lashPointSet10 = lashPointSet10;
        this.lashPointSet11 = lashPointSet11;
        this.lashPointSet12 = lashPointSet12;
        this.lashPointSet13 = lashPointSet13;
        this.lashPointSet14 = lashPointSet14;
        this.lashPointSet15 = lashPointSet15;
        this.lashPointSet16 = lashPointSet16;
        this.lashPointSet17 = lashPointSet17;
        this.lashPointSet18 = lashPointSet18;
        this.lashPointSet19 = lashPointSet19;
        this.lashPointSet20 = lashPointSet20;

    }

    /**
     * Keeps both arrays and splits each into sixteen new two-element points, so each needs at
     * least 32 floats. The build flag is left alone; draw uses these points only after
     * updateFacePoints clears the flag.
     */
    public void setLandmarks(float[] upperLandmarks, float[] lowerLandmarks) {
        this.upperLandmarks = upperLandmarks;
        this.lowerLandmarks = lowerLandmarks;

        // Point N takes elements 2(N−1) and 2N−1; for example, upperLashPt12 reads indices 22 and
        // 23.
        upperLashPt1 = new float[] {upperLandmarks[0], upperLandmarks[1]
        };

        upperLashPt2 = new float[] {upperLandmarks[2], upperLandmarks[3]
        };

        upperLashPt3 = new float[] {upperLandmarks[4], upperLandmarks[5]
        };

        upperLashPt4 = new float[] {upperLandmarks[6], upperLandmarks[7]
        };

        upperLashPt5 = new float[] {upperLandmarks[8], upperLandmarks[9]
        };

        upperLashPt6 = new float[] {upperLandmarks[10], upperLandmarks[11]
        };

        upperLashPt7 = new float[] {upperLandmarks[12], upperLandmarks[13]
        };

        upperLashPt8 = new float[] {upperLandmarks[14], upperLandmarks[15]
        };

        upperLashPt9 = new float[] {upperLandmarks[16], upperLandmarks[17]
        };

        upperLashPt10 = new float[] {upperLandmarks[18], upperLandmarks[19]
        };

        upperLashPt11 = new float[] {upperLandmarks[20], upperLandmarks[21]
        };
        upperLashPt12 = new float[] {upperLandmarks[22], upperLandmarks[23]
        };
        upperLashPt13 = new float[] {upperLandmarks[24], upperLandmarks[25]
        };

        upperLashPt14 = new float[] {upperLandmarks[26], upperLandmarks[27]
        };

        upperLashPt15 = new float[] {upperLandmarks[28], upperLandmarks[29]
        };
        upperLashPt16 = new float[] {upperLandmarks[30], upperLandmarks[31]
        };

        lowerLashPt1 = new float[] {lowerLandmarks[0], lowerLandmarks[1]
        };

        lowerLashPt2 = new float[] {lowerLandmarks[2], lowerLandmarks[3]
        };

        lowerLashPt3 = new float[] {lowerLandmarks[4], lowerLandmarks[5]
        };

        lowerLashPt4 = new float[] {lowerLandmarks[6], lowerLandmarks[7]
        };

        lowerLashPt5 = new float[] {lowerLandmarks[8], lowerLandmarks[9]
        };

        lowerLashPt6 = new float[] {lowerLandmarks[10], lowerLandmarks[11]
        };

        lowerLashPt7 = new float[] {lowerLandmarks[12], lowerLandmarks[13]
        };

        lowerLashPt8 = new float[] {lowerLandmarks[14], lowerLandmarks[15]
        };

        lowerLashPt9 = new float[] {lowerLandmarks[16], lowerLandmarks[17]
        };

        lowerLashPt10 = new float[] {lowerLandmarks[18], lowerLandmarks[19]
        };

        lowerLashPt11 = new float[] {lowerLandmarks[20], lowerLandmarks[21]
        };

        lowerLashPt12 = new float[] {lowerLandmarks[22], lowerLandmarks[23]
        };

        lowerLashPt13 = new float[] {lowerLandmarks[24], lowerLandmarks[25]
        };

        lowerLashPt14 = new float[] {lowerLandmarks[26], lowerLandmarks[27]
        };

        lowerLashPt15 = new float[] {lowerLandmarks[28], lowerLandmarks[29]
        };

        lowerLashPt16 = new float[] {lowerLandmarks[30], lowerLandmarks[31]
        };

    }

    /**
     * draw reads mixRatio on every overlay pass, so the new value applies from the next frame.
     */
    public void setMixRatio(float mixRatio) {
        this.mixRatio = mixRatio;
        updateMixUniform();
    }

    /**
     * Keeps the caller's array, which needs at least four floats because draw uploads it with
     * glUniform4fv.
     */
    public void setLashColor(float[] lashColor) {
        this.lashColor = lashColor;
        updateColorUniform();
    }

    /**
     * Queues a TextureLoader holding colorTextureId and this generator. It runs during the next
     * draw, before that draw checks for a texture.
     */
    public void setTextureGenerator(BitmapGenerator textureGenerator) {
        runOnDraw(new GPUImageBeautyFilter.TextureLoader(colorTextureId, textureGenerator, true));
    }

    @Override
    public GPUImageFilter copyFilter() {
        // Uses the current BmpData.sBmpWidth and sBmpHeight for re-mapping. These may differ from
        // the size in effect when the source points were built.
        PointMap pointMap = new PointMap(BmpData.sBmpWidth, BmpData.sBmpHeight);
        // Same shader source and Context. The copy shares every point-set, landmark and color
        // array by reference rather than by value.
        GPUImageEyeLashFilter copy = new GPUImageEyeLashFilter(fragmentShader,context);
        copy.setLashPointSets(lashPointSet1, lashPointSet2, lashPointSet3, lashPointSet4, lashPointSet5,
            lashPointSet6, lashPointSet7, lashPointSet8, lashPointSet9, lashPointSet10,
            lashPointSet11, lashPointSet12, lashPointSet13, lashPointSet14,
            lashPointSet15, lashPointSet16, lashPointSet17, lashPointSet18,
            lashPointSet19, lashPointSet20
        );
        // Requires landmarks to have been set, because setLandmarks indexes into both arrays.
        copy.setLandmarks(upperLandmarks, lowerLandmarks);
        // The copy gets its own clip arrays instead of sharing this filter's warped buffers.
        float[] clipUpperLashPoints = new float[240];
        float[] clipLowerLashPoints = new float[240];

        // Maps this filter's last-built source positions, not its clip arrays, so the copy's
        // starting mesh follows the current bitmap size.
        pointMap.mapToClip(upperLashSourcePoints, clipUpperLashPoints);
        pointMap.mapToClip(lowerLashSourcePoints, clipLowerLashPoints);
        // The copy's build flag still starts false. Its first draw therefore rebuilds from the
        // copied point sets and landmarks, writing into these same arrays.
        copy.setWarpedPoints(clipUpperLashPoints, clipLowerLashPoints);
        copy.setMixRatio(mixRatio);
        copy.setLashColor(lashColor);
        // The copy needs its own loader, because each filter keeps its lash texture name in its
        // own colorTextureId.
        copy.setTextureGenerator(createTextureGenerator());
        return copy;
    }

    /**
     * Replaces the clip arrays by reference. Each must hold at least 240 floats, because draw
     * reads that many.
     */
    private void setWarpedPoints(float[] upperLashWarpedPoints, float[] lowerLashWarpedPoints) {
        this.upperLashWarpedPoints = upperLashWarpedPoints;
        this.lowerLashWarpedPoints = lowerLashWarpedPoints;
    }

    /**
     * Builds the source position of every vertex of both meshes, in the same order as
     * upperLashVertices and lowerLashVertices, then maps them into the existing clip arrays. Each
     * vertex is either one of the ten anchor sets or one of the sixteen landmark points.
     */
    private void updateWarpedPoints() {
        PointMap pointMap = new PointMap(BmpData.sBmpWidth, BmpData.sBmpHeight);
        // Anchor pairing for the first mesh: the bottom corners go to sets 5 (left) and 2 (right),
        // and the top corners to sets 9 and 1. The bottom edge points at x 0.25, 0.5 and 0.75 go
        // to sets 8, 7 and 6; the top edge points at x 0.75, 0.5 and 0.25 go to sets 10, 11 and
        // 12. The first texture triangle (bottomLeftCorner, lashTexCoord1, topLeftCorner) becomes
        // (lashPointSet5, upperLashPt1, lashPointSet9).
        upperLashSourcePoints = new float[] {lashPointSet5[0], lashPointSet5[1],
            upperLashPt1[0], upperLashPt1[1],
            lashPointSet9[0], lashPointSet9[1],
            lashPointSet5[0], lashPointSet5[1],
            upperLashPt1[0], upperLashPt1[1],
            upperLashPt2[0], upperLashPt2[1],
            lashPointSet5[0], lashPointSet5[1],
            upperLashPt2[0], upperLashPt2[1],
            lashPointSet8[0], lashPointSet8[1],
            upperLashPt2[0], upperLashPt2[1],
            upperLashPt3[0], upperLashPt3[1],
            lashPointSet8[0], lashPointSet8[1],
            lashPointSet8[0], lashPointSet8[1],
            upperLashPt3[0], upperLashPt3[1],
            upperLashPt4[0], upperLashPt4[1],
            lashPointSet8[0], lashPointSet8[1],
            lashPointSet7[0], lashPointSet7[1],
            upperLashPt4[0], upperLashPt4[1],
            upperLashPt4[0], upperLashPt4[1],
            upperLashPt5[0], upperLashPt5[1],
            lashPointSet7[0], lashPointSet7[1],
            upperLashPt5[0], upperLashPt5[1],
            upperLashPt6[0], upperLashPt6[1],
            lashPointSet7[0], lashPointSet7[1],
            lashPointSet7[0], lashPointSet7[1],
            upperLashPt6[0], upperLashPt6[1],
            lashPointSet6[0], lashPointSet6[1],
            upperLashPt6[0], upperLashPt6[1],
            upperLashPt7[0], upperLashPt7[1],
            lashPointSet6[0], lashPointSet6[1],
            upperLashPt7[0], upperLashPt7[1],
            upperLashPt8[0], upperLashPt8[1],
            lashPointSet6[0], lashPointSet6[1],
            lashPointSet6[0], lashPointSet6[1],
            upperLashPt8[0], upperLashPt8[1],
            lashPointSet2[0], lashPointSet2[1],
            upperLashPt8[0], upperLashPt8[1],
            upperLashPt9[0], upperLashPt9[1],
            lashPointSet2[0], lashPointSet2[1],
            lashPointSet2[0], lashPointSet2[1],
            upperLashPt9[0], upperLashPt9[1],
            lashPointSet1[0], lashPointSet1[1],
            upperLashPt9[0], upperLashPt9[1],
            lashPointSet1[0], lashPointSet1[1],
            upperLashPt10[0], upperLashPt10[1],
            upperLashPt10[0], upperLashPt10[1],
            lashPointSet1[0], lashPointSet1[1],
            lashPointSet10[0], lashPointSet10[1],
            upperLashPt10[0], upperLashPt10[1],
            lashPointSet10[0], lashPointSet10[1],
            upperLashPt11[0], upperLashPt11[1],
            upperLashPt11[0], upperLashPt11[1],
            lashPointSet10[0], lashPointSet10[1],
            upperLashPt12[0], upperLashPt12[1],
            upperLashPt12[0], upperLashPt12[1],
            lashPointSet10[0], lashPointSet10[1],
            lashPointSet11[0], lashPointSet11[1],
            lashPointSet11[0], lashPointSet11[1],
            upperLashPt12[0], upperLashPt12[1],
            upperLashPt13[0], upperLashPt13[1],
            upperLashPt13[0], upperLashPt13[1],
            lashPointSet11[0], lashPointSet11[1],
            upperLashPt14[0], upperLashPt14[1],
            upperLashPt14[0], upperLashPt14[1],
            lashPointSet11[0], lashPointSet11[1],
            lashPointSet12[0], lashPointSet12[1],
            lashPointSet12[0], lashPointSet12[1],
            upperLashPt15[0], upperLashPt15[1],
            upperLashPt14[0], upperLashPt14[1],
            lashPointSet12[0], lashPointSet12[1],
            upperLashPt15[0], upperLashPt15[1],
            upperLashPt16[0], upperLashPt16[1],
            lashPointSet9[0], lashPointSet9[1],
            lashPointSet12[0], lashPointSet12[1],
            upperLashPt16[0], upperLashPt16[1],
            lashPointSet9[0], lashPointSet9[1],
            upperLashPt16[0], upperLashPt16[1],
            upperLashPt1[0], upperLashPt1[1],
            upperLashPt1[0], upperLashPt1[1],
            upperLashPt16[0], upperLashPt16[1],
            upperLashPt2[0], upperLashPt2[1],
            upperLashPt2[0], upperLashPt2[1],
            upperLashPt16[0], upperLashPt16[1],
            upperLashPt15[0], upperLashPt15[1],
            upperLashPt2[0], upperLashPt2[1],
            upperLashPt15[0], upperLashPt15[1],
            upperLashPt3[0], upperLashPt3[1],
            upperLashPt3[0], upperLashPt3[1],
            upperLashPt15[0], upperLashPt15[1],
            upperLashPt14[0], upperLashPt14[1],
            upperLashPt3[0], upperLashPt3[1],
            upperLashPt14[0], upperLashPt14[1],
            upperLashPt4[0], upperLashPt4[1],
            upperLashPt4[0], upperLashPt4[1],
            upperLashPt14[0], upperLashPt14[1],
            upperLashPt13[0], upperLashPt13[1],
            upperLashPt4[0], upperLashPt4[1],
            upperLashPt13[0], upperLashPt13[1],
            upperLashPt5[0], upperLashPt5[1],
            upperLashPt5[0], upperLashPt5[1],
            upperLashPt13[0], upperLashPt13[1],
            upperLashPt12[0], upperLashPt12[1],
            upperLashPt5[0], upperLashPt5[1],
            upperLashPt12[0], upperLashPt12[1],
            upperLashPt6[0], upperLashPt6[1],
            upperLashPt6[0], upperLashPt6[1],
            upperLashPt12[0], upperLashPt12[1],
            upperLashPt11[0], upperLashPt11[1],
            upperLashPt6[0], upperLashPt6[1],
            upperLashPt11[0], upperLashPt11[1],
            upperLashPt7[0], upperLashPt7[1],
            upperLashPt7[0], upperLashPt7[1],
            upperLashPt11[0], upperLashPt11[1],
            upperLashPt10[0], upperLashPt10[1],
            upperLashPt7[0], upperLashPt7[1],
            upperLashPt10[0], upperLashPt10[1],
            upperLashPt8[0], upperLashPt8[1],
            upperLashPt8[0], upperLashPt8[1],
            upperLashPt10[0], upperLashPt10[1],
            upperLashPt9[0], upperLashPt9[1]
        };

        // The field is not reassigned, so the mapped points overwrite the current array, including
        // one installed by setWarpedPoints.
        pointMap.mapToClip(upperLashSourcePoints, upperLashWarpedPoints);

        // Anchor pairing for the second mesh: the bottom corners go to sets 4 and 13, and the top
        // corners to sets 3 and 17. The bottom edge points at x 0.25, 0.5 and 0.75 go to sets 16,
        // 15 and 14; the top edge points at x 0.75, 0.5 and 0.25 go to sets 18, 19 and 20. Each
        // contour vertex lowerLashPtN takes the slot of lashCurveCoordN.
        lowerLashSourcePoints = new float[] {lashPointSet4[0], lashPointSet4[1],
            lowerLashPt1[0], lowerLashPt1[1],
            lashPointSet3[0], lashPointSet3[1],
            lashPointSet4[0], lashPointSet4[1],
            lowerLashPt1[0], lowerLashPt1[1],
            lowerLashPt2[0], lowerLashPt2[1],
            lashPointSet4[0], lashPointSet4[1],
            lowerLashPt2[0], lowerLashPt2[1],
            lashPointSet16[0], lashPointSet16[1],
            lowerLashPt2[0], lowerLashPt2[1],
            lowerLashPt3[0], lowerLashPt3[1],
            lashPointSet16[0], lashPointSet16[1],
            lashPointSet16[0], lashPointSet16[1],
            lowerLashPt3[0], lowerLashPt3[1],
            lowerLashPt4[0], lowerLashPt4[1],
            lashPointSet16[0], lashPointSet16[1],
            lashPointSet15[0], lashPointSet15[1],
            lowerLashPt4[0], lowerLashPt4[1],
            lowerLashPt4[0], lowerLashPt4[1],
            lowerLashPt5[0], lowerLashPt5[1],
            lashPointSet15[0], lashPointSet15[1],
            lowerLashPt5[0], lowerLashPt5[1],
            lowerLashPt6[0], lowerLashPt6[1],
            lashPointSet15[0], lashPointSet15[1],
            lashPointSet15[0], lashPointSet15[1],
            lowerLashPt6[0], lowerLashPt6[1],
            lashPointSet14[0], lashPointSet14[1],
            lowerLashPt6[0], lowerLashPt6[1],
            lowerLashPt7[0], lowerLashPt7[1],
            lashPointSet14[0], lashPointSet14[1],
            lowerLashPt7[0], lowerLashPt7[1],
            lowerLashPt8[0], lowerLashPt8[1],
            lashPointSet14[0], lashPointSet14[1],
            lashPointSet14[0], lashPointSet14[1],
            lowerLashPt8[0], lowerLashPt8[1],
            lashPointSet13[0], lashPointSet13[1],
            lowerLashPt8[0], lowerLashPt8[1],
            lowerLashPt9[0], lowerLashPt9[1],
            lashPointSet13[0], lashPointSet13[1],
            lashPointSet13[0], lashPointSet13[1],
            lowerLashPt9[0], lowerLashPt9[1],
            lashPointSet17[0], lashPointSet17[1],
            lowerLashPt9[0], lowerLashPt9[1],
            lashPointSet17[0], lashPointSet17[1],
            lowerLashPt10[0], lowerLashPt10[1],
            lowerLashPt10[0], lowerLashPt10[1],
            lashPointSet17[0], lashPointSet17[1],
            lashPointSet18[0], lashPointSet18[1],
            lowerLashPt10[0], lowerLashPt10[1],
            lashPointSet18[0], lashPointSet18[1],
            lowerLashPt11[0], lowerLashPt11[1],
            lowerLashPt11[0], lowerLashPt11[1],
            lashPointSet18[0], lashPointSet18[1],
            lowerLashPt12[0], lowerLashPt12[1],
            lowerLashPt12[0], lowerLashPt12[1],
            lashPointSet18[0], lashPointSet18[1],
            lashPointSet19[0], lashPointSet19[1],
            lashPointSet19[0], lashPointSet19[1],
            lowerLashPt12[0], lowerLashPt12[1],
            lowerLashPt13[0], lowerLashPt13[1],
            lowerLashPt13[0], lowerLashPt13[1],
            lashPointSet19[0], lashPointSet19[1],
            lowerLashPt14[0], lowerLashPt14[1],
            lowerLashPt14[0], lowerLashPt14[1],
            lashPointSet19[0], lashPointSet19[1],
            lashPointSet20[0], lashPointSet20[1],
            lashPointSet20[0], lashPointSet20[1],
            lowerLashPt15[0], lowerLashPt15[1],
            lowerLashPt14[0], lowerLashPt14[1],
            lashPointSet20[0], lashPointSet20[1],
            lowerLashPt15[0], lowerLashPt15[1],
            lowerLashPt16[0], lowerLashPt16[1],
            lashPointSet3[0], lashPointSet3[1],
            lashPointSet20[0], lashPointSet20[1],
            lowerLashPt16[0], lowerLashPt16[1],
            lashPointSet3[0], lashPointSet3[1],
            lowerLashPt16[0], lowerLashPt16[1],
            lowerLashPt1[0], lowerLashPt1[1],
            lowerLashPt1[0], lowerLashPt1[1],
            lowerLashPt16[0], lowerLashPt16[1],
            lowerLashPt2[0], lowerLashPt2[1],
            lowerLashPt2[0], lowerLashPt2[1],
            lowerLashPt16[0], lowerLashPt16[1],
            lowerLashPt15[0], lowerLashPt15[1],
            lowerLashPt2[0], lowerLashPt2[1],
            lowerLashPt15[0], lowerLashPt15[1],
            lowerLashPt3[0], lowerLashPt3[1],
            lowerLashPt3[0], lowerLashPt3[1],
            lowerLashPt15[0], lowerLashPt15[1],
            lowerLashPt14[0], lowerLashPt14[1],
            lowerLashPt3[0], lowerLashPt3[1],
            lowerLashPt14[0], lowerLashPt14[1],
            lowerLashPt4[0], lowerLashPt4[1],
            lowerLashPt4[0], lowerLashPt4[1],
            lowerLashPt14[0], lowerLashPt14[1],
            lowerLashPt13[0], lowerLashPt13[1],
            lowerLashPt4[0], lowerLashPt4[1],
            lowerLashPt13[0], lowerLashPt13[1],
            lowerLashPt5[0], lowerLashPt5[1],
            lowerLashPt5[0], lowerLashPt5[1],
            lowerLashPt13[0], lowerLashPt13[1],
            lowerLashPt12[0], lowerLashPt12[1],
            lowerLashPt5[0], lowerLashPt5[1],
            lowerLashPt12[0], lowerLashPt12[1],
            lowerLashPt6[0], lowerLashPt6[1],
            lowerLashPt6[0], lowerLashPt6[1],
            lowerLashPt12[0], lowerLashPt12[1],
            lowerLashPt11[0], lowerLashPt11[1],
            lowerLashPt6[0], lowerLashPt6[1],
            lowerLashPt11[0], lowerLashPt11[1],
            lowerLashPt7[0], lowerLashPt7[1],
            lowerLashPt7[0], lowerLashPt7[1],
            lowerLashPt11[0], lowerLashPt11[1],
            lowerLashPt10[0], lowerLashPt10[1],
            lowerLashPt7[0], lowerLashPt7[1],
            lowerLashPt10[0], lowerLashPt10[1],
            lowerLashPt8[0], lowerLashPt8[1],
            lowerLashPt8[0], lowerLashPt8[1],
            lowerLashPt10[0], lowerLashPt10[1],
            lowerLashPt9[0], lowerLashPt9[1]
        };

        pointMap.mapToClip(lowerLashSourcePoints, lowerLashWarpedPoints);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deletes the lash texture and resets the name to -1. After that, draw skips both passes,
        // and a second onDestroy deletes nothing.
        if (colorTextureId.get() != -1) {
            GLES20.glDeleteTextures(1, new int[] {
                colorTextureId.get()
            }, 0);
            colorTextureId.set(-1);
        }

    }

    /**
     * The generator checks the selection statics each time it is called, not when it is created.
     */
    private BitmapGenerator createTextureGenerator(){
        return new BitmapGenerator(){
            @Override
            public Bitmap generate(){
                Bitmap bmpEyelash = null;
                // A selected eyelash (any position other than -1) takes priority over any theme.
                if(MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos != -1)//eyelash
                {
                    EyelashsRes eyelashRes = new EyelashsRes(context);
                    bmpEyelash = eyelashRes.getBitmap(MakeupStatus.EyeLashStatus.sCurSelectEyeLashPos);
                }else {//theme

                    // The theme is consulted only when no eyelash is selected. A theme whose param
                    // is null, or which has no eyelash entry, yields no bitmap.
                    if(MakeupStatus.ThemeStatus.sCurSelectThemePos != -1)
                    {
                        ThemeProvider themeRes = new ThemeProvider(context);
                        //add eyelash
                        ThemeParam themeParam = themeRes.getParam(MakeupStatus.ThemeStatus.sCurSelectThemePos);

                        if(themeParam!=null && themeParam.getEyelash()!=null) {
                            bmpEyelash = themeRes.loadBitmap(MakeupStatus.ThemeStatus.sCurSelectThemePos,
                                    themeParam.getEyelash().getRes_name());
                        }

                    }
                }

                // The result is null when neither an eyelash nor a theme with an eyelash is
                // selected.
                return bmpEyelash;
            }
        };
    }

    /**
     * Derives the sixteen contour points of each region from the tracked points and schedules a
     * mesh rebuild. The anchor sets given to setLashPointSets are not touched here.
     */
    @Override
    public void updateFacePoints(FacePoints points, int textureWidth) {
        // textureWidth is used only by this adjustment step.
        new PointsUpdateUtil().adjustPoints(points, textureWidth);
        // Each contour point is pulled 2% toward a centre point: p' = (p − c) × 0.98 + c. For
        // example, with point 52 at x 200 and point 104 at x 100, x becomes 100 × 0.98 + 100 =
        // 198. The first contour uses points 52, 53, 72, 54, 55, 56, 73 and 57 around point 104;
        // the second uses 58, 59, 75, 60, 61, 62, 76 and 63 around point 105. Each set of eight
        // points (16 floats) goes into MathUtil.smoothContour, and setLandmarks then reads 32
        // floats from each result.
        setLandmarks(MathUtil.smoothContour(new float[] {
                        (points.getPoint(52)[0] - points.getPoint(104)[0]) * 0.98f + points.getPoint(104)[0],
                        (points.getPoint(52)[1] - points.getPoint(104)[1]) * 0.98f + points.getPoint(104)[1],
                        (points.getPoint(53)[0] - points.getPoint(104)[0]) * 0.98f + points.getPoint(104)[0],
                        (points.getPoint(53)[1] - points.getPoint(104)[1]) * 0.98f + points.getPoint(104)[1],
                        (points.getPoint(72)[0] - points.getPoint(104)[0]) * 0.98f + points.getPoint(104)[0],
                        (points.getPoint(72)[1] - points.getPoint(104)[1]) * 0.98f + points.getPoint(104)[1],
                        (points.getPoint(54)[0] - points.getPoint(104)[0]) * 0.98f + points.getPoint(104)[0],
                        (points.getPoint(54)[1] - points.getPoint(104)[1]) * 0.98f + points.getPoint(104)[1],
                        (points.getPoint(55)[0] - points.getPoint(104)[0]) * 0.98f + points.getPoint(104)[0],
                        (points.getPoint(55)[1] - points.getPoint(104)[1]) * 0.98f + points.getPoint(104)[1],
                        (points.getPoint(56)[0] - points.getPoint(104)[0]) * 0.98f + points.getPoint(104)[0],
                        (points.getPoint(56)[1] - points.getPoint(104)[1]) * 0.98f + points.getPoint(104)[1],
                        (points.getPoint(73)[0] - points.getPoint(104)[0]) * 0.98f + points.getPoint(104)[0],
                        (points.getPoint(73)[1] - points.getPoint(104)[1]) * 0.98f + points.getPoint(104)[1],
                        (points.getPoint(57)[0] - points.getPoint(104)[0]) * 0.98f + points.getPoint(104)[0],
                        (points.getPoint(57)[1] - points.getPoint(104)[1]) * 0.98f + points.getPoint(104)[1]
                }),
                MathUtil.smoothContour(new float[] {
                        (points.getPoint(58)[0] - points.getPoint(105)[0]) * 0.98f + points.getPoint(105)[0],
                        (points.getPoint(58)[1] - points.getPoint(105)[1]) * 0.98f + points.getPoint(105)[1],
                        (points.getPoint(59)[0] - points.getPoint(105)[0]) * 0.98f + points.getPoint(105)[0],
                        (points.getPoint(59)[1] - points.getPoint(105)[1]) * 0.98f + points.getPoint(105)[1],
                        (points.getPoint(75)[0] - points.getPoint(105)[0]) * 0.98f + points.getPoint(105)[0],
                        (points.getPoint(75)[1] - points.getPoint(105)[1]) * 0.98f + points.getPoint(105)[1],
                        (points.getPoint(60)[0] - points.getPoint(105)[0]) * 0.98f + points.getPoint(105)[0],
                        (points.getPoint(60)[1] - points.getPoint(105)[1]) * 0.98f + points.getPoint(105)[1],
                        (points.getPoint(61)[0] - points.getPoint(105)[0]) * 0.98f + points.getPoint(105)[0],
                        (points.getPoint(61)[1] - points.getPoint(105)[1]) * 0.98f + points.getPoint(105)[1],
                        (points.getPoint(62)[0] - points.getPoint(105)[0]) * 0.98f + points.getPoint(105)[0],
                        (points.getPoint(62)[1] - points.getPoint(105)[1]) * 0.98f + points.getPoint(105)[1],
                        (points.getPoint(76)[0] - points.getPoint(105)[0]) * 0.98f + points.getPoint(105)[0],
                        (points.getPoint(76)[1] - points.getPoint(105)[1]) * 0.98f + points.getPoint(105)[1],
                        (points.getPoint(63)[0] - points.getPoint(105)[0]) * 0.98f + points.getPoint(105)[0],
                        (points.getPoint(63)[1] - points.getPoint(105)[1]) * 0.98f + points.getPoint(105)[1]
                })
        );
        // Clearing the flag makes the next draw rebuild the warped mesh from the landmarks set
        // above. setLandmarks on its own never clears it. It is cleared after them, so a draw
        // meanwhile can't mark the mesh built from the old ones.
        pointsDirty = false;
    }

    /**
     * Routes the shared ratio straight to the overlay mix strength.
     */
    @Override
    public void adjustRatio(float ratio) {
        setMixRatio(ratio);
    }

}
