/*
 * Builds direct, native-order float buffers for two eye patches from the first detected face's
 * landmarks. refresh does work only while needsUpdate is set. It first runs configureCube, which
 * asks MathUtil for frame points around each eye and derives a 16-point ring per eye from eight
 * landmarks around eye centers 104 and 105. configureCube then splits each patch into 40
 * triangles, flips y, and stores both a 0..1 copy and a -1..1 copy. loadLandmarkBuffers then
 * copies six single landmarks into their own buffers. prepareBuffers separately builds fixed
 * texture coordinates whose triangles match the vertex triangles row for row, and every result is
 * read back from static fields through the getters.
 */
package meltavik.best.libfacestickercamera.data;

import android.graphics.PointF;
import android.util.Log;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.p079c.SgFace;
import com.obvivex.libbeautycommon.p079c.SgFaceInfo;
import com.obvivex.libbeautycommon.p090j.MathUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

/**
 * All data lives in static fields, so every caller shares one set of arrays and buffers and no
 * instance is ever needed.
 */
public class EyeCoordinateStorage {
    /**
     * Counts floats, not vertices, in each per-eye array: 40 triangles × 3 vertices × 2
     * coordinates = 240, which is the length of every triangle list built below.
     */
    static int pointCount = 240;
    /**
     * Vertex positions after the y flip, overwritten in place on each rebuild; FlipVertical writes
     * into these, so a list longer than 240 floats would overrun them.
     */
    static float[] leftEyeVertexArray = new float[pointCount];
    static float[] rightEyeVertexArray = new float[pointCount];

    /**
     * The same vertices mapped by v * 2 - 1, so 0..1 coordinates end up in -1..1.
     */
    static float[] leftEyeNormalizedArray = new float[pointCount];
    static float[] rightEyeNormalizedArray = new float[pointCount];

    /**
     * The left array is replaced outright by buildTexCoordBuffers, while the right one keeps this
     * allocation and is filled in place by the mirror step.
     */
    static float[] leftEyeTexCoordArray = new float[pointCount];
    static float[] rightEyeTexCoordArray = new float[pointCount];

    /**
     * Each buffer is null until its builder has run at least once, and every rebuild allocates a
     * new buffer instead of reusing the old one.
     */
    static FloatBuffer leftEyeVertices;
    static FloatBuffer rightEyeVertices;

    static FloatBuffer leftEyeNormalizedVertices;
    static FloatBuffer rightEyeNormalizedVertices;

    static FloatBuffer leftEyeTexCoords;
    static FloatBuffer rightEyeTexCoords;

    /**
     * One landmark each from the first face: 74 and 77 hold (x, 1 - y), the other four hold the
     * landmark's raw array; all stay null until a face has been seen.
     */
    static FloatBuffer point74Buffer;
    static FloatBuffer point52Buffer;
    static FloatBuffer point55Buffer;
    static FloatBuffer point77Buffer;
    static FloatBuffer point58Buffer;
    static FloatBuffer point61Buffer;

    /**
     * Dirty flag polled by refresh; it is public and can also be set through setNeedsUpdate.
     */
    public static boolean needsUpdate;

    /**
     * The flag is cleared before rebuilding, so if no face is available both builders return
     * early, the previous buffers stay in place, and nothing is retried until the flag is set
     * again. configureCube runs before loadLandmarkBuffers; each reads the face list on its own.
     */
    public static void refresh() {
        if (needsUpdate) {
            needsUpdate = false;
            configureCube();
            loadLandmarkBuffers();
        }
    }

    /**
     * Needs at least one face; with an empty or null list it leaves all six buffers as they were.
     * Only index 0 of the face list is used.
     */
    private static void loadLandmarkBuffers() {
        SgFaceInfo[] faces = SgFace.getInstance().getFaces();
        if (faces == null || faces.length < 1) {
            return;
        }
        FacePoints points = SgFace.getInstance().getFaces()[0].facePoints;
        // Points 74 and 77 are stored with y replaced by 1 - y, for example (0.4, 0.3) becomes
        // (0.4, 0.7); points 52, 55, 58 and 61 are copied unchanged.
        float[] p74 = {
                points.getPoint(74)[0], 1.0f - points.getPoint(74)[1]
        };
        // Capacity follows the landmark's own array length at 4 bytes per float, and position(0)
        // rewinds after put so readers start at the first float.
        point74Buffer = ByteBuffer.allocateDirect(points.getPoint(74).length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        point74Buffer.put(p74).position(0);

        point52Buffer = ByteBuffer.allocateDirect(points.getPoint(52).length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        point52Buffer.put(points.getPoint(52)).position(0);

        point55Buffer = ByteBuffer.allocateDirect(points.getPoint(55).length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        point55Buffer.put(points.getPoint(55)).position(0);

        float[] p77 = {
                points.getPoint(77)[0], 1.0f - points.getPoint(77)[1]
        };
        point77Buffer = ByteBuffer.allocateDirect(points.getPoint(77).length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        point77Buffer.put(p77).position(0);

        point58Buffer = ByteBuffer.allocateDirect(points.getPoint(58).length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        point58Buffer.put(points.getPoint(58)).position(0);

        point61Buffer = ByteBuffer.allocateDirect(points.getPoint(61).length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        point61Buffer.put(points.getPoint(61)).position(0);
    }

    /**
     * Fills only the texture-coordinate buffers, which do not depend on face data; it is separate
     * from refresh and must have run before the texture getters return non-null.
     */
    public static void prepareBuffers() {
        buildTexCoordBuffers();
    }

    /**
     * The 42 named points form a fixed layout in 0..1 texture space. p0 to p5 and p10, p12, p14,
     * p16 lie on the top (y 0) and bottom (y 1) edges at x steps of 0.25. The rest trace two inner
     * rings of 16 points each: p6 to p25 without the edge points for the left eye, and p26 to p41
     * for the right.
     */
    private static void buildTexCoordBuffers() {
        float[] p0 = {0.0f, 0.0f};
        float[] p1 = {1.0f, 0.0f};
        float[] p2 = {0.75f, 0.0f};
        float[] p3 = {0.5f, 0.0f};
        float[] p4 = {0.25f, 0.0f};
        float[] p5 = {0.0f, 1.0f};
        float[] p6 = {0.31777778f, 0.47833332f};
        float[] p7 = {0.35147223f, 0.43333334f};
        float[] p8 = {0.40666667f, 0.385f};
        float[] p9 = {0.45666668f, 0.35666665f};
        float[] p10 = {0.25f, 1.0f};
        float[] p11 = {0.5088889f, 0.35f};
        float[] p12 = {0.5f, 1.0f};
        float[] p13 = {0.5631597f, 0.36f};
        float[] p14 = {0.75f, 1.0f};
        float[] p15 = {0.6155556f, 0.38333333f};
        float[] p16 = {1.0f, 1.0f};
        float[] p17 = {0.6691458f, 0.43413544f};
        float[] p18 = {0.70111114f, 0.47833332f};
        float[] p19 = {0.6691458f, 0.52336454f};
        float[] p20 = {0.6155556f, 0.57166666f};
        float[] p21 = {0.5631597f, 0.5933333f};
        float[] p22 = {0.5088889f, 0.605f};
        float[] p23 = {0.45677775f, 0.595f};
        float[] p24 = {0.40666667f, 0.56666666f};
        float[] p25 = {0.35147223f, 0.52336454f};
        float[] p26 = {0.29888886f, 0.47833332f};
        float[] p27 = {0.33085418f, 0.43413544f};
        float[] p28 = {0.38444442f, 0.38333333f};
        float[] p29 = {0.4368403f, 0.36f};
        float[] p30 = {0.4911111f, 0.35f};
        float[] p31 = {0.5433333f, 0.35666665f};
        float[] p32 = {0.59333336f, 0.385f};
        float[] p33 = {0.64852774f, 0.43333334f};
        float[] p34 = {0.68222225f, 0.47833332f};
        float[] p35 = {0.64852774f, 0.52336454f};
        float[] p36 = {0.59333336f, 0.56666666f};
        float[] p37 = {0.54322225f, 0.595f};
        float[] p38 = {0.4911111f, 0.605f};
        float[] p39 = {0.4368403f, 0.59443754f};
        float[] p40 = {0.38444442f, 0.57f};
        float[] p41 = {0.33085418f, 0.52336454f};

        float[] leftEyeTexCoords = new float[]{
                p0[0], p0[1], p6[0], p6[1], p5[0], p5[1],
                p0[0], p0[1], p6[0], p6[1], p7[0], p7[1],
                p0[0], p0[1], p7[0], p7[1], p4[0], p4[1],
                p7[0], p7[1], p8[0], p8[1], p4[0], p4[1],
                p4[0], p4[1], p8[0], p8[1], p9[0], p9[1],
                p4[0], p4[1], p3[0], p3[1], p9[0], p9[1],
                p9[0], p9[1], p11[0], p11[1], p3[0], p3[1],
                p11[0], p11[1], p13[0], p13[1], p3[0], p3[1],
                p3[0], p3[1], p13[0], p13[1], p2[0], p2[1],
                p13[0], p13[1], p15[0], p15[1], p2[0], p2[1],
                p15[0], p15[1], p17[0], p17[1], p2[0], p2[1],
                p2[0], p2[1], p17[0], p17[1], p1[0], p1[1],
                p17[0], p17[1], p18[0], p18[1], p1[0], p1[1],
                p1[0], p1[1], p18[0], p18[1], p16[0], p16[1],
                p18[0], p18[1], p16[0], p16[1], p19[0], p19[1],
                p19[0], p19[1], p16[0], p16[1], p14[0], p14[1],
                p19[0], p19[1], p14[0], p14[1], p20[0], p20[1],
                p20[0], p20[1], p14[0], p14[1], p21[0], p21[1],
                p21[0], p21[1], p14[0], p14[1], p12[0], p12[1],
                p12[0], p12[1], p21[0], p21[1], p22[0], p22[1],
                p22[0], p22[1], p12[0], p12[1], p23[0], p23[1],
                p23[0], p23[1], p12[0], p12[1], p10[0], p10[1],
                p10[0], p10[1], p24[0], p24[1], p23[0], p23[1],
                p10[0], p10[1], p24[0], p24[1], p25[0], p25[1],
                p5[0], p5[1], p10[0], p10[1], p25[0], p25[1],
                p5[0], p5[1], p25[0], p25[1], p6[0], p6[1],
                p6[0], p6[1], p7[0], p7[1], p25[0], p25[1],
                p7[0], p7[1], p25[0], p25[1], p8[0], p8[1],
                p25[0], p25[1], p8[0], p8[1], p24[0], p24[1],
                p8[0], p8[1], p24[0], p24[1], p9[0], p9[1],
                p24[0], p24[1], p9[0], p9[1], p23[0], p23[1],
                p9[0], p9[1], p23[0], p23[1], p11[0], p11[1],
                p23[0], p23[1], p11[0], p11[1], p22[0], p22[1],
                p11[0], p11[1], p22[0], p22[1], p13[0], p13[1],
                p22[0], p22[1], p13[0], p13[1], p21[0], p21[1],
                p13[0], p13[1], p21[0], p21[1], p15[0], p15[1],
                p21[0], p21[1], p15[0], p15[1], p20[0], p20[1],
                p15[0], p15[1], p20[0], p20[1], p17[0], p17[1],
                p20[0], p20[1], p17[0], p17[1], p19[0], p19[1],
                p17[0], p17[1], p19[0], p19[1], p18[0], p18[1]
        };

        float[] rightEyeTexCoords = new float[]{
                p0[0], p0[1], p26[0], p26[1], p5[0], p5[1],
                p0[0], p0[1], p26[0], p26[1], p27[0], p27[1],
                p0[0], p0[1], p27[0], p27[1], p4[0], p4[1],
                p27[0], p27[1], p28[0], p28[1], p4[0], p4[1],
                p4[0], p4[1], p28[0], p28[1], p29[0], p29[1],
                p4[0], p4[1], p3[0], p3[1], p29[0], p29[1],
                p29[0], p29[1], p30[0], p30[1], p3[0], p3[1],
                p30[0], p30[1], p31[0], p31[1], p3[0], p3[1],
                p3[0], p3[1], p31[0], p31[1], p2[0], p2[1],
                p31[0], p31[1], p32[0], p32[1], p2[0], p2[1],
                p32[0], p32[1], p33[0], p33[1], p2[0], p2[1],
                p2[0], p2[1], p33[0], p33[1], p1[0], p1[1],
                p33[0], p33[1], p34[0], p34[1], p1[0], p1[1],
                p1[0], p1[1], p34[0], p34[1], p16[0], p16[1],
                p34[0], p34[1], p16[0], p16[1], p35[0], p35[1],
                p35[0], p35[1], p16[0], p16[1], p14[0], p14[1],
                p35[0], p35[1], p14[0], p14[1], p36[0], p36[1],
                p36[0], p36[1], p14[0], p14[1], p37[0], p37[1],
                p37[0], p37[1], p14[0], p14[1], p12[0], p12[1],
                p12[0], p12[1], p37[0], p37[1], p38[0], p38[1],
                p38[0], p38[1], p12[0], p12[1], p39[0], p39[1],
                p39[0], p39[1], p12[0], p12[1], p10[0], p10[1],
                p10[0], p10[1], p40[0], p40[1], p39[0], p39[1],
                p10[0], p10[1], p40[0], p40[1], p41[0], p41[1],
                p5[0], p5[1], p10[0], p10[1], p41[0], p41[1],
                p5[0], p5[1], p41[0], p41[1], p26[0], p26[1],
                p26[0], p26[1], p27[0], p27[1], p41[0], p41[1],
                p27[0], p27[1], p41[0], p41[1], p28[0], p28[1],
                p41[0], p41[1], p28[0], p28[1], p40[0], p40[1],
                p28[0], p28[1], p40[0], p40[1], p29[0], p29[1],
                p40[0], p40[1], p29[0], p29[1], p39[0], p39[1],
                p29[0], p29[1], p39[0], p39[1], p30[0], p30[1],
                p39[0], p39[1], p30[0], p30[1], p38[0], p38[1],
                p30[0], p30[1], p38[0], p38[1], p31[0], p31[1],
                p38[0], p38[1], p31[0], p31[1], p37[0], p37[1],
                p31[0], p31[1], p37[0], p37[1], p32[0], p32[1],
                p37[0], p37[1], p32[0], p32[1], p36[0], p36[1],
                p32[0], p32[1], p36[0], p36[1], p33[0], p33[1],
                p36[0], p36[1], p33[0], p33[1], p35[0], p35[1],
                p33[0], p33[1], p35[0], p35[1], p34[0], p34[1]
        };
        // The left texture coordinates are used as they are, the right ones are mirrored
        leftEyeTexCoordArray = leftEyeTexCoords;
        // Because the static array now points at this local list, the buffer holds its own copy
        // taken by put; position(0) rewinds it for readers.
        EyeCoordinateStorage.leftEyeTexCoords = ByteBuffer
                .allocateDirect(leftEyeTexCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        EyeCoordinateStorage.leftEyeTexCoords.put(leftEyeTexCoordArray).position(0);

        // Writes 1 - x into the preallocated 240-float right array. For example, p26's x of
        // 0.29888886 becomes 0.70111114, the same x as p18 on the left ring.
        mirrorHorizontally(rightEyeTexCoords, rightEyeTexCoordArray);
        EyeCoordinateStorage.rightEyeTexCoords = ByteBuffer
                .allocateDirect(rightEyeTexCoords.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        // The buffer is sized from the unmirrored list, which has the same 240 floats as the array
        // actually copied.
        EyeCoordinateStorage.rightEyeTexCoords.put(rightEyeTexCoordArray).position(0);
    }


    /**
     * Maps every (x, y) pair to (1 - x, y). out must be at least as long as pts, and an odd
     * trailing float is ignored because the loop covers length / 2 pairs. Passing one array as
     * both pts and out also works, since each pair's x is read before it is written and y keeps
     * its index.
     */
    public static void mirrorHorizontally(float[] pts, float[] out) {
        for (int i = 0; i < pts.length >> 1; i++) {
            out[i << 1] = 1.0f - pts[i << 1];
            out[(i << 1) + 1] = pts[(i << 1) + 1];
        }
    }

    /**
     * Steps must stay in this order: frame points from MathUtil, the two rings, smoothing,
     * triangle lists, FlipVertical, then scaleToSignedRange. The last step reads the flipped
     * arrays, so swapping the final two would drop the y flip from the normalized copies.
     */
    private static void configureCube() {
        Log.i("renoeye", "eye configureCube");

        float[] eyeCenterB;
        float[] eyeCenterA;
        float[] noseCenterLeft; // 鼻翼左
        float[] eyebrowCenterLeft; // 眉毛左
        float[] eyebrowCenterRight; // 眉毛右
        float[] noseCenterRight; // 鼻翼右

        float[] leftEyeTop;
        float[] leftEyeTop_1;
        float[] leftEyeTop_2;
        float[] leftEyeTop_3;

        float[] leftEyeBottom;
        float[] leftEyeBottom_1;
        float[] leftEyeBottom_2;
        float[] leftEyeBottom_3;

        float[] rightEyeTop;
        float[] rightEyeTop_1;
        float[] rightEyeTop_2;
        float[] rightEyeTop_3;

        float[] rightEyeBottom;
        float[] rightEyeBottom_1;
        float[] rightEyeBottom_2;
        float[] rightEyeBottom_3;

        // With no face it returns before touching any array, so the last built geometry and
        // buffers remain.
        SgFaceInfo[] faces = SgFace.getInstance().getFaces();
        if (faces == null || faces.length < 1) {
            return;
        }
        // The face list is fetched a second time here and only the first entry's points are used.
        FacePoints points = SgFace.getInstance().getFaces()[0].facePoints;

        // The ring-A landmarks 52, 55, 72, 73 and the ring-B landmarks 58, 61, 75, 76 go in as
        // PointF. The raw HashMap returns named float[] pairs, and any key it lacks comes back
        // null and throws NullPointerException when indexed in the triangle lists.
        HashMap map = MathUtil.
                computeEyeNosePoints(
                        new PointF(points.getPoint(52)[0], points.getPoint(52)[1]),
                        new PointF(points.getPoint(55)[0], points.getPoint(55)[1]),
                        new PointF(points.getPoint(72)[0], points.getPoint(72)[1]),
                        new PointF(points.getPoint(73)[0], points.getPoint(73)[1]),
                        new PointF(points.getPoint(58)[0], points.getPoint(58)[1]),
                        new PointF(points.getPoint(61)[0], points.getPoint(61)[1]),
                        new PointF(points.getPoint(75)[0], points.getPoint(75)[1]),
                        new PointF(points.getPoint(76)[0], points.getPoint(76)[1])
                );
        noseCenterLeft = (float[]) map.get("noseCenterLeft");
        eyebrowCenterLeft = (float[]) map.get("eyebrowCenterLeft");
        eyebrowCenterRight = (float[]) map.get("eyebrowCenterRight");
        leftEyeTop = (float[]) map.get("leftEyeTop");
        leftEyeTop_1 = (float[]) map.get("leftEyeTop_1");
        leftEyeTop_2 = (float[]) map.get("leftEyeTop_2");
        leftEyeTop_3 = (float[]) map.get("leftEyeTop_3");

        leftEyeBottom = (float[]) map.get("leftEyeBottom");
        leftEyeBottom_1 = (float[]) map.get("leftEyeBottom_1");
        leftEyeBottom_2 = (float[]) map.get("leftEyeBottom_2");
        leftEyeBottom_3 = (float[]) map.get("leftEyeBottom_3");

        rightEyeTop = (float[]) map.get("rightEyeTop");
        rightEyeTop_1 = (float[]) map.get("rightEyeTop_1");
        rightEyeTop_2 = (float[]) map.get("rightEyeTop_2");

        rightEyeBottom = (float[]) map.get("rightEyeBottom");
        rightEyeBottom_1 = (float[]) map.get("rightEyeBottom_1");
        rightEyeBottom_2 = (float[]) map.get("rightEyeBottom_2");
        rightEyeBottom_3 = (float[]) map.get("rightEyeBottom_3");
        rightEyeTop_3 = (float[]) map.get("rightEyeTop_3");

        // The 17 map entries read here include every frame point the two triangle lists use;
        // rightEyeTop_3 is read out of sequence above but feeds the right list like the others.
        noseCenterRight = (float[]) map.get("noseCenterRight");

        // 眼睛中间 b
        eyeCenterB = new float[]{
                points.getPoint(105)[0],
                points.getPoint(105)[1]
        };
        // 眼睛中间 a
        eyeCenterA = new float[]{
                points.getPoint(104)[0],
                points.getPoint(104)[1]
        };

        // 眼睛位置
        // Eye contour points moved 96% of the way from the eye center towards the landmark
        float[] eyeCenterCurve1B = new float[]{
                eyeCenterB[0] + (points.getPoint(58)[0] - eyeCenterB[0]) * 0.96f,
                eyeCenterB[1] + (points.getPoint(58)[1] - eyeCenterB[1]) * 0.96f,
                eyeCenterB[0] + (points.getPoint(59)[0] - eyeCenterB[0]) * 0.96f,
                eyeCenterB[1] + (points.getPoint(59)[1] - eyeCenterB[1]) * 0.96f,
                eyeCenterB[0] + (points.getPoint(75)[0] - eyeCenterB[0]) * 0.96f,
                eyeCenterB[1] + (points.getPoint(75)[1] - eyeCenterB[1]) * 0.96f,
                eyeCenterB[0] + (points.getPoint(60)[0] - eyeCenterB[0]) * 0.96f,
                eyeCenterB[1] + (points.getPoint(60)[1] - eyeCenterB[1]) * 0.96f,
                eyeCenterB[0] + (points.getPoint(61)[0] - eyeCenterB[0]) * 0.96f,
                eyeCenterB[1] + (points.getPoint(61)[1] - eyeCenterB[1]) * 0.96f,
                eyeCenterB[0] + (points.getPoint(62)[0] - eyeCenterB[0]) * 0.96f,
                eyeCenterB[1] + (points.getPoint(62)[1] - eyeCenterB[1]) * 0.96f,
                eyeCenterB[0] + (points.getPoint(76)[0] - eyeCenterB[0]) * 0.96f,
                eyeCenterB[1] + (points.getPoint(76)[1] - eyeCenterB[1]) * 0.96f,
                eyeCenterB[0] + (points.getPoint(63)[0] - eyeCenterB[0]) * 0.96f,
                eyeCenterB[1] + (points.getPoint(63)[1] - eyeCenterB[1]) * 0.96f,
        };
        // Ring A pairs center 104 with landmarks 52, 53, 72, 54, 55, 56, 73, 57 in that order, and
        // ring B above pairs center 105 with 58, 59, 75, 60, 61, 62, 76, 63. This order decides
        // which smoothed point becomes a0 or b0, so it must match the triangle lists. Example:
        // center x 0.50 and landmark x 0.60 give 0.50 + 0.10 × 0.96 = 0.596.
        float[] eyeCenterCurve1A = new float[]{
                eyeCenterA[0] + (points.getPoint(52)[0] - eyeCenterA[0]) * 0.96f,
                eyeCenterA[1] + (points.getPoint(52)[1] - eyeCenterA[1]) * 0.96f,
                eyeCenterA[0] + (points.getPoint(53)[0] - eyeCenterA[0]) * 0.96f,
                eyeCenterA[1] + (points.getPoint(53)[1] - eyeCenterA[1]) * 0.96f,
                eyeCenterA[0] + (points.getPoint(72)[0] - eyeCenterA[0]) * 0.96f,
                eyeCenterA[1] + (points.getPoint(72)[1] - eyeCenterA[1]) * 0.96f,
                eyeCenterA[0] + (points.getPoint(54)[0] - eyeCenterA[0]) * 0.96f,
                eyeCenterA[1] + (points.getPoint(54)[1] - eyeCenterA[1]) * 0.96f,
                eyeCenterA[0] + (points.getPoint(55)[0] - eyeCenterA[0]) * 0.96f,
                eyeCenterA[1] + (points.getPoint(55)[1] - eyeCenterA[1]) * 0.96f,
                eyeCenterA[0] + (points.getPoint(56)[0] - eyeCenterA[0]) * 0.96f,
                eyeCenterA[1] + (points.getPoint(56)[1] - eyeCenterA[1]) * 0.96f,
                eyeCenterA[0] + (points.getPoint(73)[0] - eyeCenterA[0]) * 0.96f,
                eyeCenterA[1] + (points.getPoint(73)[1] - eyeCenterA[1]) * 0.96f,
                eyeCenterA[0] + (points.getPoint(57)[0] - eyeCenterA[0]) * 0.96f,
                eyeCenterA[1] + (points.getPoint(57)[1] - eyeCenterA[1]) * 0.96f,
        };

        // smoothContour receives 8 points (16 floats) per ring, and the reads below go up to index
        // 31, so its result must hold at least 16 points; these become a0 to a15 and b0 to b15 in
        // contour order.
        eyeCenterCurve1A = MathUtil.smoothContour(eyeCenterCurve1A);
        eyeCenterCurve1B = MathUtil.smoothContour(eyeCenterCurve1B);

        // Each ring point is copied into its own pair so the triangle lists below can name it;
        // ring A feeds the left list and ring B the right.
        float[] a0 = {eyeCenterCurve1A[0], eyeCenterCurve1A[1]};
        float[] a1 = {eyeCenterCurve1A[2], eyeCenterCurve1A[3]};
        float[] a2 = {eyeCenterCurve1A[4], eyeCenterCurve1A[5]};
        float[] a3 = {eyeCenterCurve1A[6], eyeCenterCurve1A[7]};
        float[] a4 = {eyeCenterCurve1A[8], eyeCenterCurve1A[9]};

        float[] a5 = {eyeCenterCurve1A[10], eyeCenterCurve1A[11]};
        float[] a6 = {eyeCenterCurve1A[12], eyeCenterCurve1A[13]};
        float[] a7 = {eyeCenterCurve1A[14], eyeCenterCurve1A[15]};
        float[] a8 = {eyeCenterCurve1A[16], eyeCenterCurve1A[17]};
        float[] a9 = {eyeCenterCurve1A[18], eyeCenterCurve1A[19]};

        float[] a10 = {eyeCenterCurve1A[20], eyeCenterCurve1A[21]};
        float[] a11 = {eyeCenterCurve1A[22], eyeCenterCurve1A[23]};
        float[] a12 = {eyeCenterCurve1A[24], eyeCenterCurve1A[25]};
        float[] a13 = {eyeCenterCurve1A[26], eyeCenterCurve1A[27]};
        float[] a14 = {eyeCenterCurve1A[28], eyeCenterCurve1A[29]};
        float[] a15 = {eyeCenterCurve1A[30], eyeCenterCurve1A[31]};


        float[] b0 = {eyeCenterCurve1B[0], eyeCenterCurve1B[1]};
        float[] b1 = {eyeCenterCurve1B[2], eyeCenterCurve1B[3]};
        float[] b2 = {eyeCenterCurve1B[4], eyeCenterCurve1B[5]};
        float[] b3 = {eyeCenterCurve1B[6], eyeCenterCurve1B[7]};
        float[] b4 = {eyeCenterCurve1B[8], eyeCenterCurve1B[9]};

        float[] b5 = {eyeCenterCurve1B[10], eyeCenterCurve1B[11]};
        float[] b6 = {eyeCenterCurve1B[12], eyeCenterCurve1B[13]};
        float[] b7 = {eyeCenterCurve1B[14], eyeCenterCurve1B[15]};
        float[] b8 = {eyeCenterCurve1B[16], eyeCenterCurve1B[17]};
        float[] b9 = {eyeCenterCurve1B[18], eyeCenterCurve1B[19]};

        float[] b10 = {eyeCenterCurve1B[20], eyeCenterCurve1B[21]};
        float[] b11 = {eyeCenterCurve1B[22], eyeCenterCurve1B[23]};
        float[] b12 = {eyeCenterCurve1B[24], eyeCenterCurve1B[25]};
        float[] b13 = {eyeCenterCurve1B[26], eyeCenterCurve1B[27]};
        float[] b14 = {eyeCenterCurve1B[28], eyeCenterCurve1B[29]};
        float[] b15 = {eyeCenterCurve1B[30], eyeCenterCurve1B[31]};


        float[] leftEyeVerts = new float[]{
                leftEyeTop[0], leftEyeTop[1], a0[0], a0[1], leftEyeBottom[0], leftEyeBottom[1],
                leftEyeTop[0], leftEyeTop[1], a0[0], a0[1], a1[0], a1[1],
                leftEyeTop[0], leftEyeTop[1], a1[0], a1[1], leftEyeTop_3[0], leftEyeTop_3[1],
                a1[0], a1[1], a2[0], a2[1], leftEyeTop_3[0], leftEyeTop_3[1],
                leftEyeTop_3[0], leftEyeTop_3[1], a2[0], a2[1], a3[0], a3[1],
                leftEyeTop_3[0], leftEyeTop_3[1], leftEyeTop_2[0], leftEyeTop_2[1], a3[0], a3[1],
                a3[0], a3[1], a4[0], a4[1], leftEyeTop_2[0], leftEyeTop_2[1],
                a4[0], a4[1], a5[0], a5[1], leftEyeTop_2[0], leftEyeTop_2[1],
                leftEyeTop_2[0], leftEyeTop_2[1], a5[0], a5[1], leftEyeTop_1[0], leftEyeTop_1[1],
                a5[0], a5[1], a6[0], a6[1], leftEyeTop_1[0], leftEyeTop_1[1],
                a6[0], a6[1], a7[0], a7[1], leftEyeTop_1[0], leftEyeTop_1[1],
                leftEyeTop_1[0], leftEyeTop_1[1], a7[0], a7[1], eyebrowCenterLeft[0], eyebrowCenterLeft[1],
                a7[0], a7[1], a8[0], a8[1], eyebrowCenterLeft[0], eyebrowCenterLeft[1],
                eyebrowCenterLeft[0], eyebrowCenterLeft[1], a8[0], a8[1], noseCenterLeft[0], noseCenterLeft[1],
                a8[0], a8[1], noseCenterLeft[0], noseCenterLeft[1], a9[0], a9[1],
                a9[0], a9[1], noseCenterLeft[0], noseCenterLeft[1], leftEyeBottom_1[0], leftEyeBottom_1[1],
                a9[0], a9[1], leftEyeBottom_1[0], leftEyeBottom_1[1], a10[0], a10[1],
                a10[0], a10[1], leftEyeBottom_1[0], leftEyeBottom_1[1], a11[0], a11[1],
                a11[0], a11[1], leftEyeBottom_1[0], leftEyeBottom_1[1], leftEyeBottom_2[0], leftEyeBottom_2[1],
                leftEyeBottom_2[0], leftEyeBottom_2[1], a11[0], a11[1], a12[0], a12[1],
                a12[0], a12[1], leftEyeBottom_2[0], leftEyeBottom_2[1], a13[0], a13[1],
                a13[0], a13[1], leftEyeBottom_2[0], leftEyeBottom_2[1], leftEyeBottom_3[0], leftEyeBottom_3[1],
                leftEyeBottom_3[0], leftEyeBottom_3[1], a14[0], a14[1], a13[0], a13[1],
                leftEyeBottom_3[0], leftEyeBottom_3[1], a14[0], a14[1], a15[0], a15[1],
                leftEyeBottom[0], leftEyeBottom[1], leftEyeBottom_3[0], leftEyeBottom_3[1], a15[0], a15[1],
                leftEyeBottom[0], leftEyeBottom[1], a15[0], a15[1], a0[0], a0[1],
                a0[0], a0[1], a1[0], a1[1], a15[0], a15[1],
                a1[0], a1[1], a15[0], a15[1], a2[0], a2[1],
                a15[0], a15[1], a2[0], a2[1], a14[0], a14[1],
                a2[0], a2[1], a14[0], a14[1], a3[0], a3[1],
                a14[0], a14[1], a3[0], a3[1], a13[0], a13[1],
                a3[0], a3[1], a13[0], a13[1], a4[0], a4[1],
                a13[0], a13[1], a4[0], a4[1], a12[0], a12[1],
                a4[0], a4[1], a12[0], a12[1], a5[0], a5[1],
                a12[0], a12[1], a5[0], a5[1], a11[0], a11[1],
                a5[0], a5[1], a11[0], a11[1], a6[0], a6[1],
                a11[0], a11[1], a6[0], a6[1], a10[0], a10[1],
                a6[0], a6[1], a10[0], a10[1], a7[0], a7[1],
                a10[0], a10[1], a7[0], a7[1], a9[0], a9[1],
                a7[0], a7[1], a9[0], a9[1], a8[0], a8[1],
        };

        float[] rightEyeVerts = new float[]{
                eyebrowCenterRight[0], eyebrowCenterRight[1], b0[0], b0[1], noseCenterRight[0], noseCenterRight[1],
                eyebrowCenterRight[0], eyebrowCenterRight[1], b0[0], b0[1], b1[0], b1[1],
                eyebrowCenterRight[0], eyebrowCenterRight[1], b1[0], b1[1], rightEyeTop_3[0], rightEyeTop_3[1],
                b1[0], b1[1], b2[0], b2[1], rightEyeTop_3[0], rightEyeTop_3[1],
                rightEyeTop_3[0], rightEyeTop_3[1], b2[0], b2[1], b3[0], b3[1],
                rightEyeTop_3[0], rightEyeTop_3[1], rightEyeTop_2[0], rightEyeTop_2[1], b3[0], b3[1],
                b3[0], b3[1], b4[0], b4[1], rightEyeTop_2[0], rightEyeTop_2[1],
                b4[0], b4[1], b5[0], b5[1], rightEyeTop_2[0], rightEyeTop_2[1],
                rightEyeTop_2[0], rightEyeTop_2[1], b5[0], b5[1], rightEyeTop_1[0], rightEyeTop_1[1],
                b5[0], b5[1], b6[0], b6[1], rightEyeTop_1[0], rightEyeTop_1[1],
                b6[0], b6[1], b7[0], b7[1], rightEyeTop_1[0], rightEyeTop_1[1],
                rightEyeTop_1[0], rightEyeTop_1[1], b7[0], b7[1], rightEyeTop[0], rightEyeTop[1],
                b7[0], b7[1], b8[0], b8[1], rightEyeTop[0], rightEyeTop[1],
                rightEyeTop[0], rightEyeTop[1], b8[0], b8[1], rightEyeBottom[0], rightEyeBottom[1],
                b8[0], b8[1], rightEyeBottom[0], rightEyeBottom[1], b9[0], b9[1],
                b9[0], b9[1], rightEyeBottom[0], rightEyeBottom[1], rightEyeBottom_1[0], rightEyeBottom_1[1],
                b9[0], b9[1], rightEyeBottom_1[0], rightEyeBottom_1[1], b10[0], b10[1],
                b10[0], b10[1], rightEyeBottom_1[0], rightEyeBottom_1[1], b11[0], b11[1],
                b11[0], b11[1], rightEyeBottom_1[0], rightEyeBottom_1[1], rightEyeBottom_2[0], rightEyeBottom_2[1],
                rightEyeBottom_2[0], rightEyeBottom_2[1], b11[0], b11[1], b12[0], b12[1],
                b12[0], b12[1], rightEyeBottom_2[0], rightEyeBottom_2[1], b13[0], b13[1],
                b13[0], b13[1], rightEyeBottom_2[0], rightEyeBottom_2[1], rightEyeBottom_3[0], rightEyeBottom_3[1],
                rightEyeBottom_3[0], rightEyeBottom_3[1], b14[0], b14[1], b13[0], b13[1],
                rightEyeBottom_3[0], rightEyeBottom_3[1], b14[0], b14[1], b15[0], b15[1],
                noseCenterRight[0], noseCenterRight[1], rightEyeBottom_3[0], rightEyeBottom_3[1], b15[0], b15[1],
                noseCenterRight[0], noseCenterRight[1], b15[0], b15[1], b0[0], b0[1],
                b0[0], b0[1], b1[0], b1[1], b15[0], b15[1],
                b1[0], b1[1], b15[0], b15[1], b2[0], b2[1],
                b15[0], b15[1], b2[0], b2[1], b14[0], b14[1],
                b2[0], b2[1], b14[0], b14[1], b3[0], b3[1],
                b14[0], b14[1], b3[0], b3[1], b13[0], b13[1],
                b3[0], b3[1], b13[0], b13[1], b4[0], b4[1],
                b13[0], b13[1], b4[0], b4[1], b12[0], b12[1],
                b4[0], b4[1], b12[0], b12[1], b5[0], b5[1],
                b12[0], b12[1], b5[0], b5[1], b11[0], b11[1],
                b5[0], b5[1], b11[0], b11[1], b6[0], b6[1],
                b11[0], b11[1], b6[0], b6[1], b10[0], b10[1],
                b6[0], b6[1], b10[0], b10[1], b7[0], b7[1],
                b10[0], b10[1], b7[0], b7[1], b9[0], b9[1],
                b7[0], b7[1], b9[0], b9[1], b8[0], b8[1],
        };

        // Writes (x, 1 - y) into the 240-float static arrays; for example, y 0.3 becomes 0.7.
        FlipVertical(leftEyeVerts, leftEyeVertexArray);
        FlipVertical(rightEyeVerts, rightEyeVertexArray);

        // The buffers copy the flipped arrays, so the in-place writes of the next rebuild do not
        // alter a buffer already handed out; a fresh buffer replaces it instead.
        leftEyeVertices = ByteBuffer
                .allocateDirect(leftEyeVertexArray.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        leftEyeVertices.put(leftEyeVertexArray).position(0);

        rightEyeVertices = ByteBuffer
                .allocateDirect(rightEyeVertexArray.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        rightEyeVertices.put(rightEyeVertexArray).position(0);

        // 将顶点缓冲区中的值转换到 (-1, 1) 的范围内
        scaleToSignedRange(leftEyeVertexArray, leftEyeNormalizedArray);
        // Reads the already flipped arrays, so the normalized copies carry the same y flip; a
        // flipped y of 0.75 becomes 0.5.
        scaleToSignedRange(rightEyeVertexArray, rightEyeNormalizedArray);

        leftEyeNormalizedVertices = ByteBuffer
                .allocateDirect(leftEyeNormalizedArray.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        leftEyeNormalizedVertices.put(leftEyeNormalizedArray).position(0);
        rightEyeNormalizedVertices = ByteBuffer
                .allocateDirect(rightEyeNormalizedArray.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        rightEyeNormalizedVertices.put(rightEyeNormalizedArray).position(0);
    }

    /**
     * Applies v * 2 - 1 to both coordinates, mapping 0 to -1, 0.5 to 0 and 1 to 1; values outside
     * 0..1 land outside -1..1. The length rules match mirrorHorizontally.
     */
    public static void scaleToSignedRange(float[] pts, float[] out) {
        for (int i = 0; i < pts.length >> 1; ++i) {
            float x = pts[(i << 1)];
            float y = pts[(i << 1) + 1];
            out[i << 1] = x * 2f - 1f;
            out[(i << 1) + 1] = y * 2f - 1f;
        }
    }

    /**
     * Maps (x, y) to (x, 1 - y). out must be at least as long as pts, an odd trailing float is
     * dropped, and in-place use works.
     */
    public static void FlipVertical(float[] pts, float[] out) {
        for (int i = 0; i < pts.length >> 1; ++i) {
            float x = pts[(i << 1)];
            float y = pts[(i << 1) + 1];
            out[i << 1] = x;
            out[(i << 1) + 1] = 1 - y;
        }
    }

    /**
     * Null until refresh has built geometry for a face. It returns the shared buffer itself, so a
     * caller that moves its position changes it for other readers too.
     */
    public static FloatBuffer getLeftEyeVertices() {
        return leftEyeVertices;
    }

    public static FloatBuffer getRightEyeVertices() {
        return rightEyeVertices;
    }

    /**
     * The -1..1 copy of the same triangles, in the same row order as the texture coordinates.
     */
    public static FloatBuffer getLeftEyeNormalizedVertices() {
        return leftEyeNormalizedVertices;
    }

    public static FloatBuffer getRightEyeNormalizedVertices() {
        return rightEyeNormalizedVertices;
    }

    /**
     * Null until prepareBuffers has run; unlike the vertex buffers, it does not change when the
     * face changes.
     */
    public static FloatBuffer getLeftEyeTexCoords() {
        return leftEyeTexCoords;
    }

    public static FloatBuffer getRightEyeTexCoords() {
        return rightEyeTexCoords;
    }

    /**
     * 240 is a float count per eye; the same arrays hold 120 vertices forming 40 triangles.
     */
    public static int getPointCount() {
        return pointCount;
    }

    /**
     * Null until refresh has seen a face; holds (x, 1 - y) of landmark 74.
     */
    public static FloatBuffer getPoint74Buffer() {
        return point74Buffer;
    }

    /**
     * Raw landmark 52 of the first face, without the y flip applied to 74 and 77.
     */
    public static FloatBuffer getPoint52Buffer() {
        return point52Buffer;
    }

    public static FloatBuffer getPoint55Buffer() {
        return point55Buffer;
    }

    public static FloatBuffer getPoint77Buffer() {
        return point77Buffer;
    }

    public static FloatBuffer getPoint58Buffer() {
        return point58Buffer;
    }

    public static FloatBuffer getPoint61Buffer() {
        return point61Buffer;
    }

    /**
     * Only sets the flag; the rebuild happens on the next refresh call.
     */
    public static void setNeedsUpdate(boolean needsUpdate) {
        EyeCoordinateStorage.needsUpdate = needsUpdate;
    }
}
