/*
 * Builds triangle meshes around each eye of the first detected face and keeps them, with fixed
 * reference meshes and six single landmark points, in static direct float buffers that other code
 * reads through the getters. initBuffers builds two constant base meshes once: the unit square cut
 * into 40 triangles around a fixed eye outline, one left as written and one with x mirrored. After
 * setPendingUpdate(true), the next refresh rebuilds the live eye meshes from landmarks held by
 * FaceDataHolder and re-uploads the six reference points. Base and live meshes list their
 * triangles in the same order, so vertex i of a live mesh pairs with vertex i of the matching base
 * mesh. Every buffer getter returns null until the step that fills it has run.
 */
package meltavik.best.libfacestickercamera.data;

import android.graphics.PointF;
import android.util.Log;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.face.FaceInfo;
import com.obvivex.libbeautycommon.util.FaceGeometry;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;

/**
 * All state is static, so every caller shares one set of meshes. Each rebuild allocates new
 * FloatBuffer objects instead of writing into the old ones, so a buffer fetched earlier keeps the
 * data it had when it was fetched.
 */
public class EyeCubeBuffers {
    /**
     * Allocated once with capacity floats and overwritten in place on every rebuild. The vertex
     * arrays hold the live mesh with y replaced by 1 - y, and the Uv arrays hold those same values
     * mapped by v * 2 - 1.
     */
    static float[] leftEyeVertexArray;
    static float[] rightEyeVertexArray;
    static float[] leftEyeUvArray;
    static float[] rightEyeUvArray;

    /**
     * Direct, native-order buffers rewound to position 0, so a reader starts at the first x; the
     * four eye buffers are replaced by buildEyeCube on each successful refresh.
     */
    static FloatBuffer leftEyeVertices;
    static FloatBuffer rightEyeVertices;
    static FloatBuffer leftEyeUvs;
    static FloatBuffer rightEyeUvs;
    /**
     * Set only by buildBaseMesh: baseCoords holds the left base mesh as written, and
     * mirroredBaseCoords holds the right base mesh with each x replaced by 1 - x.
     */
    static FloatBuffer baseCoords;
    static FloatBuffer mirroredBaseCoords;

    /**
     * The static initializer's array for baseCoordArray is replaced by the literal mesh in
     * buildBaseMesh, while mirroredBaseCoordArray keeps its allocation and is filled in place by
     * flipHorizontal.
     */
    static float[] baseCoordArray;
    static float[] mirroredBaseCoordArray;

    static int capacity;

    static {
        // 240 floats is exactly one eye mesh: 40 triangles times 3 vertices times 2 floats. The
        // flip and mapping helpers write into arrays of this size, so a mesh literal with more
        // triangles would overflow them.
        capacity = 20 * 12;
        leftEyeVertexArray = new float[capacity];
        rightEyeVertexArray = new float[capacity];
        leftEyeUvArray = new float[capacity];
        rightEyeUvArray = new float[capacity];
        baseCoordArray = new float[capacity];
        mirroredBaseCoordArray = new float[capacity];
    }

    /**
     * Each holds one landmark as an x,y pair, written by uploadFacePoints. Points 74 and 77 are
     * stored with y as 1 - y, while the rest are stored exactly as the face data reports them.
     */
    static FloatBuffer refPoint74;
    static FloatBuffer refPoint52;
    static FloatBuffer refPoint55;

    static FloatBuffer refPoint77;

    static FloatBuffer refPoint58;
    static FloatBuffer refPoint61;

    /**
     * Public and also set through setPendingUpdate; refresh is the only code here that reads it
     * and clears it.
     */
    public static boolean pendingUpdate = false;

    /**
     * The flag is cleared before rebuilding, so one request leads to at most one rebuild. If no
     * face is present, both steps return early but the request is still consumed, and the buffers
     * keep their previous contents, or stay null if nothing was built yet.
     */
    public static void refresh() {
        if (pendingUpdate) {
            pendingUpdate = false;
            buildEyeCube();
            uploadFacePoints();
        }
    }

    /**
     * Wraps six single landmarks of the first face in their own direct buffers. New buffers are
     * allocated on every call, so the old refPoint objects are not modified.
     */
    private static void uploadFacePoints() {
        FaceInfo[] faces = FaceDataHolder.getInstance().getFaces();

        // With no face data this returns before touching any field, so earlier ref points stay as
        // they were.
        if (faces == null || faces.length < 1) {
            return;
        }

        // Only the first face is used; any others are ignored.
        FacePoints points = FaceDataHolder.getInstance().getFaces()[0].facePoints;

        // Only x and 1 - y are written, so a point at y = 0.3 is stored as 0.7.
        float[] ref74 = new float[]{points.getPoint(74)[0], 1f - points.getPoint(74)[1]};
        // The capacity is taken from the point array's own length at 4 bytes per float, and
        // position(0) rewinds after put so readers start at x.
        refPoint74 = ByteBuffer.allocateDirect(points.getPoint(74).length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        refPoint74.put(ref74).position(0);

        // Points 52, 55, 58 and 61 are copied unchanged; buildEyeCube also passes these same four
        // indices to getEyeLandmarks.
        refPoint52 = ByteBuffer.allocateDirect(points.getPoint(52).length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        refPoint52.put(points.getPoint(52)).position(0);

        refPoint55 = ByteBuffer.allocateDirect(points.getPoint(55).length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        refPoint55.put(points.getPoint(55)).position(0);

        float[] ref77 = new float[]{points.getPoint(77)[0], 1f - points.getPoint(77)[1]};
        refPoint77 = ByteBuffer.allocateDirect(points.getPoint(77).length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        refPoint77.put(ref77).position(0);

        refPoint58 = ByteBuffer.allocateDirect(points.getPoint(58).length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        refPoint58.put(points.getPoint(58)).position(0);

        refPoint61 = ByteBuffer.allocateDirect(points.getPoint(61).length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        refPoint61.put(points.getPoint(61)).position(0);
    }

    /**
     * Must run before getBaseCoords or getMirroredBaseCoords return anything but null. It does not
     * depend on face data, and calling it again reallocates both buffers with the same values.
     */
    public static void initBuffers() {
        buildBaseMesh();
    }

    /**
     * Lays a fixed eye outline inside the unit square. Five points sit on the top edge y = 0 and
     * five on the bottom edge y = 1, at x = 0, 0.25, 0.5, 0.75 and 1. Outline points 0 to 8 run
     * along the upper arc and 9 to 15 come back along the lower arc. Among the 40 triangles, the
     * first 26 join the square's edge points to the outline as a ring, and the last 14 fill the
     * outline itself.
     */
    private static void buildBaseMesh() {
        // The suffixes do not follow left-to-right order: top0 is x = 0, top1 is x = 1, and top2,
        // top3 and top4 are 0.75, 0.5 and 0.25; the bottom row uses the same numbering.
        float[] top0 = {0f, 0f};
        float[] top1 = {1f, 0f};
        float[] top2 = {0.75f, 0f};
        float[] top3 = {0.5f, 0f};
        float[] top4 = {0.25f, 0f};
        float[] bottom0 = {0f, 1f};
        float[] bottom1 = {1f, 1f};
        float[] bottom2 = {0.75f, 1f};
        float[] bottom3 = {0.5f, 1f};
        float[] bottom4 = {0.25f, 1f};
        // Points 0 to 15 form the left base outline and 16 to 31 form the right one. Once mirrored
        // by flipHorizontal, the right outline lands on the left one: target16 x 0.29888886
        // becomes 0.70111114, which is target8's x, with the same y 0.47833332.
        float[] target0 = {0.31777778f, 0.47833332f};
        float[] target1 = {0.35147223f, 0.43333334f};
        float[] target2 = {0.40666667f, 0.385f};
        float[] target3 = {0.45666668f, 0.35666665f};
        float[] target4 = {0.5088889f, 0.35f};
        float[] target5 = {0.5631597f, 0.36f};
        float[] target6 = {0.6155556f, 0.38333333f};
        float[] target7 = {0.6691458f, 0.43413544f};
        float[] target8 = {0.70111114f, 0.47833332f};
        float[] target9 = {0.6691458f, 0.52336454f};
        float[] target10 = {0.6155556f, 0.57166666f};
        float[] target11 = {0.5631597f, 0.5933333f};
        float[] target12 = {0.5088889f, 0.605f};
        float[] target13 = {0.45677775f, 0.595f};
        float[] target14 = {0.40666667f, 0.56666666f};
        float[] target15 = {0.35147223f, 0.52336454f};
        float[] target16 = {0.29888886f, 0.47833332f};
        float[] target17 = {0.33085418f, 0.43413544f};
        float[] target18 = {0.38444442f, 0.38333333f};
        float[] target19 = {0.4368403f, 0.36f};
        float[] target20 = {0.4911111f, 0.35f};
        float[] target21 = {0.5433333f, 0.35666665f};
        float[] target22 = {0.59333336f, 0.385f};
        float[] target23 = {0.64852774f, 0.43333334f};
        float[] target24 = {0.68222225f, 0.47833332f};
        float[] target25 = {0.64852774f, 0.52336454f};
        float[] target26 = {0.59333336f, 0.56666666f};

        float[] target27 = {0.54322225f, 0.595f};
        float[] target28 = {0.4911111f, 0.605f};
        float[] target29 = {0.4368403f, 0.59443754f};
        float[] target30 = {0.38444442f, 0.57f};
        float[] target31 = {0.33085418f, 0.52336454f};

        // The ring triangles pair each outline point with its nearest edge points. The fill
        // zigzags between upper point i and lower point 16 - i, for example target1, target15,
        // target2, and ends with target7, target9, target8.
        float[] baseLeftEyeVertexData = {
                top0[0], top0[1], target0[0], target0[1], bottom0[0], bottom0[1],
                top0[0], top0[1], target0[0], target0[1], target1[0], target1[1],
                top0[0], top0[1], target1[0], target1[1], top4[0], top4[1],

                target1[0], target1[1], target2[0], target2[1], top4[0], top4[1],
                top4[0], top4[1], target2[0], target2[1], target3[0], target3[1],
                top4[0], top4[1], top3[0], top3[1], target3[0], target3[1],

                target3[0], target3[1], target4[0], target4[1], top3[0], top3[1],
                target4[0], target4[1], target5[0], target5[1], top3[0], top3[1],
                top3[0], top3[1], target5[0], target5[1], top2[0], top2[1],

                target5[0], target5[1], target6[0], target6[1], top2[0], top2[1],
                target6[0], target6[1], target7[0], target7[1], top2[0], top2[1],
                top2[0], top2[1], target7[0], target7[1], top1[0], top1[1],

                target7[0], target7[1], target8[0], target8[1], top1[0], top1[1],
                top1[0], top1[1], target8[0], target8[1], bottom1[0], bottom1[1],
                target8[0], target8[1], bottom1[0], bottom1[1], target9[0], target9[1],

                target9[0], target9[1], bottom1[0], bottom1[1], bottom2[0], bottom2[1],
                target9[0], target9[1], bottom2[0], bottom2[1], target10[0], target10[1],
                target10[0], target10[1], bottom2[0], bottom2[1], target11[0], target11[1],

                target11[0], target11[1], bottom2[0], bottom2[1], bottom3[0], bottom3[1],
                bottom3[0], bottom3[1], target11[0], target11[1], target12[0], target12[1],
                target12[0], target12[1], bottom3[0], bottom3[1], target13[0], target13[1],

                target13[0], target13[1], bottom3[0], bottom3[1], bottom4[0], bottom4[1],
                bottom4[0], bottom4[1], target14[0], target14[1], target13[0], target13[1],
                bottom4[0], bottom4[1], target14[0], target14[1], target15[0], target15[1],

                bottom0[0], bottom0[1], bottom4[0], bottom4[1], target15[0], target15[1],
                bottom0[0], bottom0[1], target15[0], target15[1], target0[0], target0[1],
                target0[0], target0[1], target1[0], target1[1], target15[0], target15[1],

                target1[0], target1[1], target15[0], target15[1], target2[0], target2[1],
                target15[0], target15[1], target2[0], target2[1], target14[0], target14[1],
                target2[0], target2[1], target14[0], target14[1], target3[0], target3[1],

                target14[0], target14[1], target3[0], target3[1], target13[0], target13[1],
                target3[0], target3[1], target13[0], target13[1], target4[0], target4[1],
                target13[0], target13[1], target4[0], target4[1], target12[0], target12[1],

                target4[0], target4[1], target12[0], target12[1], target5[0], target5[1],
                target12[0], target12[1], target5[0], target5[1], target11[0], target11[1],
                target5[0], target5[1], target11[0], target11[1], target6[0], target6[1],

                target11[0], target11[1], target6[0], target6[1], target10[0], target10[1],
                target6[0], target6[1], target10[0], target10[1], target7[0], target7[1],
                target10[0], target10[1], target7[0], target7[1], target9[0], target9[1],

                target7[0], target7[1], target9[0], target9[1], target8[0], target8[1]
        };
        // Uses the same triangle order as the left literal, with target16 to target31 standing in
        // place of target0 to target15.
        float[] baseRightEyeVertexData;
        baseRightEyeVertexData = new float[]{
                top0[0], top0[1], target16[0], target16[1], bottom0[0], bottom0[1],
                top0[0], top0[1], target16[0], target16[1], target17[0], target17[1],
                top0[0], top0[1], target17[0], target17[1], top4[0], top4[1],

                target17[0], target17[1], target18[0], target18[1], top4[0], top4[1],
                top4[0], top4[1], target18[0], target18[1], target19[0], target19[1],
                top4[0], top4[1], top3[0], top3[1], target19[0], target19[1],

                target19[0], target19[1], target20[0], target20[1], top3[0], top3[1],
                target20[0], target20[1], target21[0], target21[1], top3[0], top3[1],
                top3[0], top3[1], target21[0], target21[1], top2[0], top2[1],

                target21[0], target21[1], target22[0], target22[1], top2[0], top2[1],
                target22[0], target22[1], target23[0], target23[1], top2[0], top2[1],
                top2[0], top2[1], target23[0], target23[1], top1[0], top1[1],

                target23[0], target23[1], target24[0], target24[1], top1[0], top1[1],
                top1[0], top1[1], target24[0], target24[1], bottom1[0], bottom1[1],
                target24[0], target24[1], bottom1[0], bottom1[1], target25[0], target25[1],

                target25[0], target25[1], bottom1[0], bottom1[1], bottom2[0], bottom2[1],
                target25[0], target25[1], bottom2[0], bottom2[1], target26[0], target26[1],
                target26[0], target26[1], bottom2[0], bottom2[1], target27[0], target27[1],

                target27[0], target27[1], bottom2[0], bottom2[1], bottom3[0], bottom3[1],
                bottom3[0], bottom3[1], target27[0], target27[1], target28[0], target28[1],
                target28[0], target28[1], bottom3[0], bottom3[1], target29[0], target29[1],

                target29[0], target29[1], bottom3[0], bottom3[1], bottom4[0], bottom4[1],
                bottom4[0], bottom4[1], target30[0], target30[1], target29[0], target29[1],
                bottom4[0], bottom4[1], target30[0], target30[1], target31[0], target31[1],

                bottom0[0], bottom0[1], bottom4[0], bottom4[1], target31[0], target31[1],
                bottom0[0], bottom0[1], target31[0], target31[1], target16[0], target16[1],
                target16[0], target16[1], target17[0], target17[1], target31[0], target31[1],

                target17[0], target17[1], target31[0], target31[1], target18[0], target18[1],
                target31[0], target31[1], target18[0], target18[1], target30[0], target30[1],
                target18[0], target18[1], target30[0], target30[1], target19[0], target19[1],

                target30[0], target30[1], target19[0], target19[1], target29[0], target29[1],
                target19[0], target19[1], target29[0], target29[1], target20[0], target20[1],
                target29[0], target29[1], target20[0], target20[1], target28[0], target28[1],

                target20[0], target20[1], target28[0], target28[1], target21[0], target21[1],
                target28[0], target28[1], target21[0], target21[1], target27[0], target27[1],
                target21[0], target21[1], target27[0], target27[1], target22[0], target22[1],

                target27[0], target27[1], target22[0], target22[1], target26[0], target26[1],
                target22[0], target22[1], target26[0], target26[1], target23[0], target23[1],
                target26[0], target26[1], target23[0], target23[1], target25[0], target25[1],

                target23[0], target23[1], target25[0], target25[1], target24[0], target24[1]
        };

        // baseCoordArray now refers to this literal rather than to its own copy.
        baseCoordArray = baseLeftEyeVertexData;
        baseCoords = ByteBuffer.allocateDirect(
                baseLeftEyeVertexData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        baseCoords.put(baseCoordArray).position(0);

        // mirroredBaseCoordArray must be at least as long as the literal; both are 240 floats.
        flipHorizontal(baseRightEyeVertexData, mirroredBaseCoordArray);
        mirroredBaseCoords = ByteBuffer.allocateDirect(
                baseRightEyeVertexData.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mirroredBaseCoords.put(mirroredBaseCoordArray).position(0);
    }


    /**
     * Replaces each x with 1 - x and keeps y, so (0.25, 1) becomes (0.75, 1). It walks data.length
     * / 2 pairs, and a trailing odd value is skipped. result must be at least as long as data.
     * Each pair is read before it is written, so data and result may be the same array.
     */
    public static void flipHorizontal(float[] data, float[] result) {
        for (int i = 0; i < data.length >> 1; i++) {
            result[i << 1] = 1f - data[i << 1];
            result[i << 1 | 0x1] = data[i << 1 | 0x1];
        }
    }

    /**
     * Builds the live left and right eye meshes for the first face. It takes corner and edge
     * points from getEyeLandmarks and an inner outline from shrunk, smoothed eye contours, then
     * arranges them in the base meshes' triangle order. Finally it stores a y-flipped copy and a
     * [-1,1]-mapped copy of each mesh.
     */
    private static void buildEyeCube() {
        // Logged on every call, including calls that return early because no face is present.
        Log.i("eyecube", "eye configureCube");

        FaceInfo[] faces = FaceDataHolder.getInstance().getFaces();

        // Returns before any eye array or buffer is changed, so the previous meshes stay in place.
        if (faces == null || faces.length < 1) {
            return;
        }

        FacePoints points = FaceDataHolder.getInstance().getFaces()[0].facePoints;

        // Passes four landmarks per eye: 52, 55, 72 and 73 for the left, and 58, 61, 75 and 76 for
        // the right. Every key read below must be in the returned map, because a missing key
        // yields null and the first array read on it throws NullPointerException.
        HashMap<String, float[]> pointsCache = FaceGeometry.getEyeLandmarks(
                new PointF(points.getPoint(52)[0], points.getPoint(52)[1]),
                new PointF(points.getPoint(55)[0], points.getPoint(55)[1]),
                new PointF(points.getPoint(72)[0], points.getPoint(72)[1]),
                new PointF(points.getPoint(73)[0], points.getPoint(73)[1]),
                new PointF(points.getPoint(58)[0], points.getPoint(58)[1]),
                new PointF(points.getPoint(61)[0], points.getPoint(61)[1]),
                new PointF(points.getPoint(75)[0], points.getPoint(75)[1]),
                new PointF(points.getPoint(76)[0], points.getPoint(76)[1])
        );

        // In the left mesh, targetOuterCul0 and targetCul0 sit where the base mesh has top1 and
        // bottom1. In the right mesh, targetOuterCul1 and targetCul1 sit where it has top0 and
        // bottom0.
        float[] targetCul0 = pointsCache.get("noseCenterLeft");
        float[] targetOuterCul0 = pointsCache.get("eyebrowCenterLeft");
        float[] targetCul1 = pointsCache.get("noseCenterRight");
        float[] targetOuterCul1 = pointsCache.get("eyebrowCenterRight");

        // In the left mesh these replace the base edge points: topy0, topy1, topy2 and topy3 take
        // the place of top0, top2, top3 and top4, and bottomy0, bottomy1, bottomy2 and bottomy3
        // take the place of bottom0, bottom2, bottom3 and bottom4.
        float[] topy0 = pointsCache.get("leftEyeTop");
        float[] topy1 = pointsCache.get("leftEyeTop_1");
        float[] topy2 = pointsCache.get("leftEyeTop_2");
        float[] topy3 = pointsCache.get("leftEyeTop_3");
        float[] bottomy0 = pointsCache.get("leftEyeBottom");
        float[] bottomy1 = pointsCache.get("leftEyeBottom_1");
        float[] bottomy2 = pointsCache.get("leftEyeBottom_2");
        float[] bottomy3 = pointsCache.get("leftEyeBottom_3");

        // In the right mesh, topy4, topy5, topy6 and topy7 take the place of top1, top2, top3 and
        // top4, and bottomy4, bottomy5, bottomy6 and bottomy7 take the place of bottom1, bottom2,
        // bottom3 and bottom4.
        float[] topy4 = pointsCache.get("rightEyeTop");
        float[] topy5 = pointsCache.get("rightEyeTop_1");
        float[] topy6 = pointsCache.get("rightEyeTop_2");
        float[] topy7 = pointsCache.get("rightEyeTop_3");
        float[] bottomy4 = pointsCache.get("rightEyeBottom");
        float[] bottomy5 = pointsCache.get("rightEyeBottom_1");
        float[] bottomy6 = pointsCache.get("rightEyeBottom_2");
        float[] bottomy7 = pointsCache.get("rightEyeBottom_3");

        // Landmarks 104 and 105 are the fixed points that the left and right contours are scaled
        // toward.
        float[] orginleft = new float[]{points.getPoint(104)[0], points.getPoint(104)[1]};
        float[] orginright = new float[]{points.getPoint(105)[0], points.getPoint(105)[1]};

        // pull each eye contour point 4% toward the eye center
        float[] pointsleft = new float[16];
        // With p = (0.50, 0.40) and origin (0.45, 0.38), the result is x = 0.05 * 0.96 + 0.45 =
        // 0.498 and y = 0.02 * 0.96 + 0.38 = 0.3992. The eight points are stored in contour order
        // 52, 53, 72, 54, 55, 56, 73, 57, because smoothContour reads them as one sequence.
        pointsleft[0] = ((points.getPoint(52)[0] - orginleft[0]) * 0.96f + orginleft[0]);
        pointsleft[1] = ((points.getPoint(52)[1] - orginleft[1]) * 0.96f + orginleft[1]);

        pointsleft[2] = ((points.getPoint(53)[0] - orginleft[0]) * 0.96f + orginleft[0]);
        pointsleft[3] = ((points.getPoint(53)[1] - orginleft[1]) * 0.96f + orginleft[1]);

        pointsleft[4] = ((points.getPoint(72)[0] - orginleft[0]) * 0.96f + orginleft[0]);
        pointsleft[5] = ((points.getPoint(72)[1] - orginleft[1]) * 0.96f + orginleft[1]);


        pointsleft[6] = ((points.getPoint(54)[0] - orginleft[0]) * 0.96f + orginleft[0]);
        pointsleft[7] = ((points.getPoint(54)[1] - orginleft[1]) * 0.96f + orginleft[1]);

        pointsleft[8] = ((points.getPoint(55)[0] - orginleft[0]) * 0.96f + orginleft[0]);
        pointsleft[9] = ((points.getPoint(55)[1] - orginleft[1]) * 0.96f + orginleft[1]);

        pointsleft[10] = ((points.getPoint(56)[0] - orginleft[0]) * 0.96f + orginleft[0]);
        pointsleft[11] = ((points.getPoint(56)[1] - orginleft[1]) * 0.96f + orginleft[1]);

        pointsleft[12] = ((points.getPoint(73)[0] - orginleft[0]) * 0.96f + orginleft[0]);
        pointsleft[13] = ((points.getPoint(73)[1] - orginleft[1]) * 0.96f + orginleft[1]);

        pointsleft[14] = ((points.getPoint(57)[0] - orginleft[0]) * 0.96f + orginleft[0]);
        pointsleft[15] = ((points.getPoint(57)[1] - orginleft[1]) * 0.96f + orginleft[1]);

        // Mirrors the left step around landmark 105, in contour order 58, 59, 75, 60, 61, 62, 76,
        // 63.
        float[] pointsright = new float[16];

        pointsright[0] = ((points.getPoint(58)[0] - orginright[0]) * 0.96f + orginright[0]);
        pointsright[1] = ((points.getPoint(58)[1] - orginright[1]) * 0.96f + orginright[1]);

        pointsright[2] = ((points.getPoint(59)[0] - orginright[0]) * 0.96f + orginright[0]);
        pointsright[3] = ((points.getPoint(59)[1] - orginright[1]) * 0.96f + orginright[1]);

        pointsright[4] = ((points.getPoint(75)[0] - orginright[0]) * 0.96f + orginright[0]);
        pointsright[5] = ((points.getPoint(75)[1] - orginright[1]) * 0.96f + orginright[1]);


        pointsright[6] = ((points.getPoint(60)[0] - orginright[0]) * 0.96f + orginright[0]);
        pointsright[7] = ((points.getPoint(60)[1] - orginright[1]) * 0.96f + orginright[1]);

        pointsright[8] = ((points.getPoint(61)[0] - orginright[0]) * 0.96f + orginright[0]);
        pointsright[9] = ((points.getPoint(61)[1] - orginright[1]) * 0.96f + orginright[1]);

        pointsright[10] = ((points.getPoint(62)[0] - orginright[0]) * 0.96f + orginright[0]);
        pointsright[11] = ((points.getPoint(62)[1] - orginright[1]) * 0.96f + orginright[1]);

        pointsright[12] = ((points.getPoint(76)[0] - orginright[0]) * 0.96f + orginright[0]);
        pointsright[13] = ((points.getPoint(76)[1] - orginright[1]) * 0.96f + orginright[1]);

        pointsright[14] = ((points.getPoint(63)[0] - orginright[0]) * 0.96f + orginright[0]);
        pointsright[15] = ((points.getPoint(63)[1] - orginright[1]) * 0.96f + orginright[1]);

        // Each input holds 8 points (16 floats), but the code below reads indices 0 to 31. It
        // therefore relies on smoothContour returning at least 16 points, which then fill the
        // roles of target0 to target15 from the base mesh.
        float[] pointsleftSmooth = FaceGeometry.smoothContour(pointsleft);
        float[] pointsrightSmooth = FaceGeometry.smoothContour(pointsright);

        //smooth
        float[] targetleft0 = {pointsleftSmooth[0], pointsleftSmooth[1]};
        float[] targetleft1 = {pointsleftSmooth[2], pointsleftSmooth[3]};

        float[] targetleft2 = {pointsleftSmooth[4], pointsleftSmooth[5]};
        float[] targetleft3 = {pointsleftSmooth[6], pointsleftSmooth[7]};

        float[] targetleft4 = {pointsleftSmooth[8], pointsleftSmooth[9]};
        float[] targetleft5 = {pointsleftSmooth[10], pointsleftSmooth[11]};
        float[] targetleft6 = {pointsleftSmooth[12], pointsleftSmooth[13]};
        float[] targetleft7 = {pointsleftSmooth[14], pointsleftSmooth[15]};

        // targetleft8 corresponds to base target8, the outline point where the left mesh joins
        // targetOuterCul0 and targetCul0.
        float[] targetleft8 = {pointsleftSmooth[16], pointsleftSmooth[17]};
        float[] targetleft9 = {pointsleftSmooth[18], pointsleftSmooth[19]};

        float[] targetleft10 = {pointsleftSmooth[20], pointsleftSmooth[21]};
        float[] targetleft11 = {pointsleftSmooth[22], pointsleftSmooth[23]};
        float[] targetleft12 = {pointsleftSmooth[24], pointsleftSmooth[25]};
        float[] targetleft13 = {pointsleftSmooth[26], pointsleftSmooth[27]};

        float[] targetleft14 = {pointsleftSmooth[28], pointsleftSmooth[29]};
        float[] targetleft15 = {pointsleftSmooth[30], pointsleftSmooth[31]};

        // Unpacked the same way as the left side, with targetright0 in the role of base target16
        // and targetright8 in the role of target24.
        float[] targetright0 = {pointsrightSmooth[0], pointsrightSmooth[1]};
        float[] targetright1 = {pointsrightSmooth[2], pointsrightSmooth[3]};

        float[] targetright2 = {pointsrightSmooth[4], pointsrightSmooth[5]};
        float[] targetright3 = {pointsrightSmooth[6], pointsrightSmooth[7]};

        float[] targetright4 = {pointsrightSmooth[8], pointsrightSmooth[9]};
        float[] targetright5 = {pointsrightSmooth[10], pointsrightSmooth[11]};
        float[] targetright6 = {pointsrightSmooth[12], pointsrightSmooth[13]};
        float[] targetright7 = {pointsrightSmooth[14], pointsrightSmooth[15]};

        float[] targetright8 = {pointsrightSmooth[16], pointsrightSmooth[17]};
        float[] targetright9 = {pointsrightSmooth[18], pointsrightSmooth[19]};

        float[] targetright10 = {pointsrightSmooth[20], pointsrightSmooth[21]};
        float[] targetright11 = {pointsrightSmooth[22], pointsrightSmooth[23]};
        float[] targetright12 = {pointsrightSmooth[24], pointsrightSmooth[25]};
        float[] targetright13 = {pointsrightSmooth[26], pointsrightSmooth[27]};

        float[] targetright14 = {pointsrightSmooth[28], pointsrightSmooth[29]};
        float[] targetright15 = {pointsrightSmooth[30], pointsrightSmooth[31]};

        // left eye
        float[] leftEyeVertexData = new float[]{
                topy0[0], topy0[1], targetleft0[0], targetleft0[1], bottomy0[0], bottomy0[1],
                topy0[0], topy0[1], targetleft0[0], targetleft0[1], targetleft1[0], targetleft1[1],
                topy0[0], topy0[1], targetleft1[0], targetleft1[1], topy3[0], topy3[1],

                targetleft1[0], targetleft1[1], targetleft2[0], targetleft2[1], topy3[0], topy3[1],
                topy3[0], topy3[1], targetleft2[0], targetleft2[1], targetleft3[0], targetleft3[1],
                topy3[0], topy3[1], topy2[0], topy2[1], targetleft3[0], targetleft3[1],

                targetleft3[0], targetleft3[1], targetleft4[0], targetleft4[1], topy2[0], topy2[1],
                targetleft4[0], targetleft4[1], targetleft5[0], targetleft5[1], topy2[0], topy2[1],
                topy2[0], topy2[1], targetleft5[0], targetleft5[1], topy1[0], topy1[1],

                targetleft5[0], targetleft5[1], targetleft6[0], targetleft6[1], topy1[0], topy1[1],
                targetleft6[0], targetleft6[1], targetleft7[0], targetleft7[1], topy1[0], topy1[1],
                topy1[0], topy1[1], targetleft7[0], targetleft7[1], targetOuterCul0[0], targetOuterCul0[1],

                targetleft7[0], targetleft7[1], targetleft8[0], targetleft8[1], targetOuterCul0[0], targetOuterCul0[1],
                targetOuterCul0[0], targetOuterCul0[1], targetleft8[0], targetleft8[1], targetCul0[0], targetCul0[1],
                targetleft8[0], targetleft8[1], targetCul0[0], targetCul0[1], targetleft9[0], targetleft9[1],

                targetleft9[0], targetleft9[1], targetCul0[0], targetCul0[1], bottomy1[0], bottomy1[1],
                targetleft9[0], targetleft9[1], bottomy1[0], bottomy1[1], targetleft10[0], targetleft10[1],
                targetleft10[0], targetleft10[1], bottomy1[0], bottomy1[1], targetleft11[0], targetleft11[1],

                targetleft11[0], targetleft11[1], bottomy1[0], bottomy1[1], bottomy2[0], bottomy2[1],
                bottomy2[0], bottomy2[1], targetleft11[0], targetleft11[1], targetleft12[0], targetleft12[1],
                targetleft12[0], targetleft12[1], bottomy2[0], bottomy2[1], targetleft13[0], targetleft13[1],

                targetleft13[0], targetleft13[1], bottomy2[0], bottomy2[1], bottomy3[0], bottomy3[1],
                bottomy3[0], bottomy3[1], targetleft14[0], targetleft14[1], targetleft13[0], targetleft13[1],
                bottomy3[0], bottomy3[1], targetleft14[0], targetleft14[1], targetleft15[0], targetleft15[1],

                bottomy0[0], bottomy0[1], bottomy3[0], bottomy3[1], targetleft15[0], targetleft15[1],
                bottomy0[0], bottomy0[1], targetleft15[0], targetleft15[1], targetleft0[0], targetleft0[1],
                targetleft0[0], targetleft0[1], targetleft1[0], targetleft1[1], targetleft15[0], targetleft15[1],

                targetleft1[0], targetleft1[1], targetleft15[0], targetleft15[1], targetleft2[0], targetleft2[1],
                targetleft15[0], targetleft15[1], targetleft2[0], targetleft2[1], targetleft14[0], targetleft14[1],
                targetleft2[0], targetleft2[1], targetleft14[0], targetleft14[1], targetleft3[0], targetleft3[1],

                targetleft14[0], targetleft14[1], targetleft3[0], targetleft3[1], targetleft13[0], targetleft13[1],
                targetleft3[0], targetleft3[1], targetleft13[0], targetleft13[1], targetleft4[0], targetleft4[1],
                targetleft13[0], targetleft13[1], targetleft4[0], targetleft4[1], targetleft12[0], targetleft12[1],

                targetleft4[0], targetleft4[1], targetleft12[0], targetleft12[1], targetleft5[0], targetleft5[1],
                targetleft12[0], targetleft12[1], targetleft5[0], targetleft5[1], targetleft11[0], targetleft11[1],
                targetleft5[0], targetleft5[1], targetleft11[0], targetleft11[1], targetleft6[0], targetleft6[1],

                targetleft11[0], targetleft11[1], targetleft6[0], targetleft6[1], targetleft10[0], targetleft10[1],
                targetleft6[0], targetleft6[1], targetleft10[0], targetleft10[1], targetleft7[0], targetleft7[1],
                targetleft10[0], targetleft10[1], targetleft7[0], targetleft7[1], targetleft9[0], targetleft9[1],

                targetleft7[0], targetleft7[1], targetleft9[0], targetleft9[1], targetleft8[0], targetleft8[1]
        };

        // right eye
        float[] rightEyeVertexData = new float[]{
                targetOuterCul1[0], targetOuterCul1[1], targetright0[0], targetright0[1], targetCul1[0], targetCul1[1],
                targetOuterCul1[0], targetOuterCul1[1], targetright0[0], targetright0[1], targetright1[0], targetright1[1],
                targetOuterCul1[0], targetOuterCul1[1], targetright1[0], targetright1[1], topy7[0], topy7[1],

                targetright1[0], targetright1[1], targetright2[0], targetright2[1], topy7[0], topy7[1],
                topy7[0], topy7[1], targetright2[0], targetright2[1], targetright3[0], targetright3[1],
                topy7[0], topy7[1], topy6[0], topy6[1], targetright3[0], targetright3[1],

                targetright3[0], targetright3[1], targetright4[0], targetright4[1], topy6[0], topy6[1],
                targetright4[0], targetright4[1], targetright5[0], targetright5[1], topy6[0], topy6[1],
                topy6[0], topy6[1], targetright5[0], targetright5[1], topy5[0], topy5[1],

                targetright5[0], targetright5[1], targetright6[0], targetright6[1], topy5[0], topy5[1],
                targetright6[0], targetright6[1], targetright7[0], targetright7[1], topy5[0], topy5[1],
                topy5[0], topy5[1], targetright7[0], targetright7[1], topy4[0], topy4[1],

                targetright7[0], targetright7[1], targetright8[0], targetright8[1], topy4[0], topy4[1],
                topy4[0], topy4[1], targetright8[0], targetright8[1], bottomy4[0], bottomy4[1],
                targetright8[0], targetright8[1], bottomy4[0], bottomy4[1], targetright9[0], targetright9[1],

                targetright9[0], targetright9[1], bottomy4[0], bottomy4[1], bottomy5[0], bottomy5[1],
                targetright9[0], targetright9[1], bottomy5[0], bottomy5[1], targetright10[0], targetright10[1],
                targetright10[0], targetright10[1], bottomy5[0], bottomy5[1], targetright11[0], targetright11[1],

                targetright11[0], targetright11[1], bottomy5[0], bottomy5[1], bottomy6[0], bottomy6[1],
                bottomy6[0], bottomy6[1], targetright11[0], targetright11[1], targetright12[0], targetright12[1],
                targetright12[0], targetright12[1], bottomy6[0], bottomy6[1], targetright13[0], targetright13[1],

                targetright13[0], targetright13[1], bottomy6[0], bottomy6[1], bottomy7[0], bottomy7[1],
                bottomy7[0], bottomy7[1], targetright14[0], targetright14[1], targetright13[0], targetright13[1],
                bottomy7[0], bottomy7[1], targetright14[0], targetright14[1], targetright15[0], targetright15[1],

                targetCul1[0], targetCul1[1], bottomy7[0], bottomy7[1], targetright15[0], targetright15[1],
                targetCul1[0], targetCul1[1], targetright15[0], targetright15[1], targetright0[0], targetright0[1],
                targetright0[0], targetright0[1], targetright1[0], targetright1[1], targetright15[0], targetright15[1],

                targetright1[0], targetright1[1], targetright15[0], targetright15[1], targetright2[0], targetright2[1],
                targetright15[0], targetright15[1], targetright2[0], targetright2[1], targetright14[0], targetright14[1],
                targetright2[0], targetright2[1], targetright14[0], targetright14[1], targetright3[0], targetright3[1],

                targetright14[0], targetright14[1], targetright3[0], targetright3[1], targetright13[0], targetright13[1],
                targetright3[0], targetright3[1], targetright13[0], targetright13[1], targetright4[0], targetright4[1],
                targetright13[0], targetright13[1], targetright4[0], targetright4[1], targetright12[0], targetright12[1],

                targetright4[0], targetright4[1], targetright12[0], targetright12[1], targetright5[0], targetright5[1],
                targetright12[0], targetright12[1], targetright5[0], targetright5[1], targetright11[0], targetright11[1],
                targetright5[0], targetright5[1], targetright11[0], targetright11[1], targetright6[0], targetright6[1],

                targetright11[0], targetright11[1], targetright6[0], targetright6[1], targetright10[0], targetright10[1],
                targetright6[0], targetright6[1], targetright10[0], targetright10[1], targetright7[0], targetright7[1],
                targetright10[0], targetright10[1], targetright7[0], targetright7[1], targetright9[0], targetright9[1],

                targetright7[0], targetright7[1], targetright9[0], targetright9[1], targetright8[0], targetright8[1]
        };
        // Both literals have 240 floats and exactly fill their target arrays. Each y becomes 1 -
        // y, so a landmark at y = 0.3 is stored as 0.7, while x is kept.
        flipVertical(leftEyeVertexData, leftEyeVertexArray);
        flipVertical(rightEyeVertexData, rightEyeVertexArray);

        // The buffer holds the y-flipped landmark coordinates, copied from the persistent array
        // into a new direct buffer.
        leftEyeVertices = ByteBuffer.allocateDirect(leftEyeVertexArray.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        leftEyeVertices.put(leftEyeVertexArray).position(0);

        rightEyeVertices = ByteBuffer.allocateDirect(rightEyeVertexArray.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        rightEyeVertices.put(rightEyeVertexArray).position(0);

        // Reads the already flipped arrays, so a raw landmark (0.25, 0.3) becomes (0.25, 0.7) and
        // then (-0.5, 0.4).
        toClipSpace(leftEyeVertexArray, leftEyeUvArray);
        toClipSpace(rightEyeVertexArray, rightEyeUvArray);

        leftEyeUvs = ByteBuffer.allocateDirect(leftEyeUvArray.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        leftEyeUvs.put(leftEyeUvArray).position(0);

        rightEyeUvs = ByteBuffer.allocateDirect(rightEyeUvArray.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        rightEyeUvs.put(rightEyeUvArray).position(0);
    }

    /**
     * Maps each value by v * 2 - 1, sending 0 to -1, 0.5 to 0 and 1 to 1. There is no clamping, so
     * inputs outside [0,1] land outside [-1,1]. clipped must be at least as long as data, and the
     * two may be the same array.
     */
    public static void toClipSpace(float[] data, float[] clipped) {
        for (int i = 0; i < data.length >> 1; i++) {
            float x = data[i << 1];
            float y = data[i << 1 | 0x1];
            clipped[i << 1] = (x * 2f - 1f);
            clipped[i << 1 | 0x1] = (y * 2f - 1f);
        }
    }

    /**
     * Keeps x and replaces y with 1 - y for data.length / 2 pairs, so (0.25, 0.3) becomes (0.25,
     * 0.7). result must be at least as long as data, and in-place use works because each pair is
     * read before it is written.
     */
    public static void flipVertical(float[] data, float[] result) {
        for (int i = 0; i < data.length >> 1; i++) {
            float x = data[i << 1];
            float y = data[i << 1 | 0x1];
            result[i << 1] = x;
            result[i << 1 | 0x1] = 1f - y;
        }
    }

    /**
     * Returns the y-flipped live left mesh; it stays null until a refresh finds a face.
     */
    public static FloatBuffer getLeftEyeVertices() {
        return leftEyeVertices;
    }

    public static FloatBuffer getRightEyeVertices() {
        return rightEyeVertices;
    }

    /**
     * Returns the same left mesh after the v * 2 - 1 mapping, with its 120 vertices in the same
     * order as getLeftEyeVertices.
     */
    public static FloatBuffer getLeftEyeUvs() {
        return leftEyeUvs;
    }

    public static FloatBuffer getRightEyeUvs() {
        return rightEyeUvs;
    }

    /**
     * Returns null until initBuffers has run; the contents never change afterward.
     */
    public static FloatBuffer getBaseCoords() {
        return baseCoords;
    }

    /**
     * Returns the right base mesh with x mirrored, listed in the same triangle order as
     * getRightEyeVertices.
     */
    public static FloatBuffer getMirroredBaseCoords() {
        return mirroredBaseCoords;
    }

    /**
     * Returns the float count of one eye mesh, 240, which is 120 vertices of 2 floats each.
     */
    public static int getCapacity() {
        return capacity;
    }

    /**
     * Returns null until a refresh runs with a face present; this buffer holds point 74 as x and 1
     * - y.
     */
    public static FloatBuffer getRefPoint74() {
        return refPoint74;
    }

    public static FloatBuffer getRefPoint52() {
        return refPoint52;
    }

    public static FloatBuffer getRefPoint55() {
        return refPoint55;
    }

    public static FloatBuffer getRefPoint77() {
        return refPoint77;
    }

    public static FloatBuffer getRefPoint58() {
        return refPoint58;
    }

    public static FloatBuffer getRefPoint61() {
        return refPoint61;
    }

    /**
     * Only marks the meshes stale; the rebuild itself happens on the next refresh call.
     */
    public static void setPendingUpdate(boolean state) {
        pendingUpdate = state;
    }
}
