/*
 * Draws a camera frame and then, blended on top, one textured quad per detected face, each placed
 * and tilted from that face's landmark points. onFaceDataChanged handles face updates. For each
 * face it calls updateRotation, which stores the tilt axis and angle in shared fields. It then
 * calls fillStickerQuad, which reads those fields to build four corners in preview pixels and has
 * normalizeVertices turn them into clip coordinates. The results land in stickerVertices and
 * instanceCount, which drawTexture reads to issue one four-vertex triangle strip per face after
 * the frame. Because those per-face fields are overwritten for every face, updateRotation must run
 * just before fillStickerQuad for the same face.
 */
package meltavik.best.libfacestickercamera.sticker;

import android.opengl.GLES30;
import android.util.Log;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.data.GlobalData;
import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.face.FaceInfo;
import com.obvivex.libbeautycommon.gles.filter.BaseGLFilter;
import com.obvivex.libbeautycommon.util.FaceGeometry;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class StickerFilter extends BaseGLFilter implements FaceDataHolder.OnDataChangeListener {
    /**
     * Serves both as floats per vertex (x, y, z, w) and as vertices per quad, so each face takes 4
     * × 4 = 16 floats in the vertex arrays.
     */
    static final int STICKER_SIZE = 4;
    /**
     * Only its length, 16, is read: onFaceDataChanged sizes its per-face arrays from it.
     */
    private float[] defaultVertices = new float[]{
            -1, -1, 0, 1,//
            1, -1, 0, 1,//
            -1, 1, 0, 1,//
            1, 1, 0, 1
    };
    /**
     * Four-component vertices in triangle-strip order, 16 floats per face, laid out face after
     * face; the initial value is one full-screen quad with w = 1.
     */
    float[] stickerVertices = new float[]{
            -1, -1, 0, 1,//
            1, -1, 0, 1,//
            -1, 1, 0, 1,//
            1, 1, 0, 1
    };
    /**
     * One (u, v) pair per strip vertex, shared by every sticker instance; v = 1 goes with the
     * first two vertices, which fillStickerQuad fills from the chin-side corners.
     */
    float[] textureCoords = new float[]{
            0.0f, 1.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    /**
     * slope is set from the nose and landmark 1, and (cosb, sinb) is the unit vector along that
     * line; fillStickerQuad spreads each quad edge by ±w along it.
     */
    private float slope = 0;
    private float cosb = 1; //cos和sin
    private float sinb = 0;  //cos和sin

    /**
     * User multiplier from setStickerScale; with 1.0 the width and offset factor in
     * fillStickerQuad is 1.5.
     */
    private float scale = 1.0f;
    private float initialScale = 1.0f;
    /**
     * Must match the number of 16-float quads in stickerVertices, since drawTexture finds each
     * quad at length / instanceCount · i.
     */
    private int instanceCount;
    private StickerUpdateListener listener;
    /**
     * Chin-to-brow direction in degrees within [0, 360) from computeAngleDegrees; 0 means the brow
     * lies toward negative y from the chin, 90 toward positive x.
     */
    private float initialRotation;


    /**
     * The vertex shader passes position through untouched, so the w each sticker vertex carries
     * reaches gl_Position and the divide by w shrinks those corners; the fragment shader only
     * samples the bound texture.
     */
    public StickerFilter() {
        super(
                "attribute vec4 position;\n" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " \n" +
                        "varying vec2 textureCoordinate;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "    gl_Position = position;\n" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}",
                "varying highp vec2 textureCoordinate;\n" +
                        " \n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "}"
        );
    }

    @Override
    public void prepare() {
        super.prepare();
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    protected void clearResources() {

    }


    /**
     * Runs two passes with the same program: the frame quad from the caller's buffers, then, when
     * instanceCount is positive, each sticker quad from stickerVertices. GL errors are polled
     * after each setup stage and logged with stage numbers 1 to 3 without stopping the draw.
     */
    @Override
    public void drawTexture(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        GLES30.glUseProgram(programId);
        // Called before the isInitialized check, so it runs even on a frame that returns early.
        runPendingOnDraw();
        int glGetError = GLES30.glGetError();
        if (glGetError != 0) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(glGetError));
        }
        // Past this point a textureId of -1 skips binding, so the frame pass samples whatever the
        // sampler uniform last pointed at.
        if (!isInitialized()) return;
        // 绑定纹理
        if (textureId != -1) {
            // 绑定纹理
            GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);//绑定纹理
            GLES30.glUniform1i(textureUniformHandle, 0);                   //0号纹理
        }
        glGetError = GLES30.glGetError();
        if (glGetError != 0) {
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(glGetError));
        }
        // 顶点坐标
        vertexBuffer.position(0);
        // Two components per vertex for the frame quad; GL fills the shader's vec4 with z = 0 and
        // w = 1.
        GLES30.glVertexAttribPointer(positionHandle, 2, GLES30.GL_FLOAT, false, 0, vertexBuffer);
        GLES30.glEnableVertexAttribArray(positionHandle);

        //纹理坐标
        textureBuffer.position(0);
        //connect attribute aTextureCoord with textureCoordBuffer
        GLES30.glVertexAttribPointer(textureCoordHandle, 2, GLES30.GL_FLOAT, false, 0, textureBuffer);
        //enable aTextureCoord;
        GLES30.glEnableVertexAttribArray(textureCoordHandle);
        glGetError = GLES30.glGetError();
        if (glGetError != 0) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(glGetError));

        }
        // Four vertices as a triangle strip cover the quad as two triangles.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
        //解除顶点属性的绑定
        GLES30.glDisableVertexAttribArray(positionHandle);   //解绑顶点
        GLES30.glDisableVertexAttribArray(textureCoordHandle);   //解绑纹理坐标


        if (instanceCount > 0) {
            //绘制sticker
            GLES30.glEnable(GLES30.GL_BLEND);
            // GL_ONE with GL_ONE_MINUS_SRC_ALPHA adds the sticker color unscaled and dims the
            // frame by (1 − alpha), which suits textures whose colors are already multiplied by
            // alpha.
            GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);

            // 绑定纹理
            GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, stickerTextureId);//绑定纹理
            // Unit 3 keeps the sticker texture apart from the frame texture on unit 0; the one
            // sampler uniform is repointed from 0 to 3.
            int index = 3;
            GLES30.glUniform1i(textureUniformHandle, index);                   //3号纹理
            // Direct native-order buffers are rebuilt from the current arrays on every draw; put
            // leaves the position at the end, which the loop resets.
            FloatBuffer stickerVertexBuffer = ByteBuffer.allocateDirect(stickerVertices.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            stickerVertexBuffer.put(stickerVertices);
            FloatBuffer stickerCoordBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
            stickerCoordBuffer.put(textureCoords);
            // With two faces and a 32-float array the start offsets are 0, then 16, and the
            // 4-component, stride-0 pointer reads the next four vertices from there.
            for (int i = 0; i < instanceCount; i++) {
                // 顶点坐标
                stickerVertexBuffer.position(STICKER_SIZE * 0 + stickerVertices.length / instanceCount * i);
                // Four components here, so the per-corner w from fillStickerQuad takes part in the
                // perspective divide.
                GLES30.glVertexAttribPointer(positionHandle, 4, GLES30.GL_FLOAT, false, 0, stickerVertexBuffer);
                GLES30.glEnableVertexAttribArray(positionHandle);

                //纹理坐标
                stickerCoordBuffer.position(0);
                //connect attribute aTextureCoord with textureCoordBuffer
                GLES30.glVertexAttribPointer(textureCoordHandle, 2, GLES30.GL_FLOAT, false, 0, stickerCoordBuffer);
                //enable aTextureCoord;
                GLES30.glEnableVertexAttribArray(textureCoordHandle);
                GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
            }
            //解除顶点属性的绑定
            GLES30.glDisableVertexAttribArray(positionHandle);   //解绑顶点
            GLES30.glDisableVertexAttribArray(textureCoordHandle);   //解绑纹理坐标
            GLES30.glDisable(GLES30.GL_BLEND);
        }
        // Unbinds on the active unit, which is unit 3 after the sticker pass.
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);//解绑定纹理
    }

    /**
     * Stores the array reference; onFaceDataChanged hands over a new array on each update.
     */
    public void setStickerVertices(float[] stickerVertices) {
        this.stickerVertices = stickerVertices;
    }

    public void setInstanceCount(int instanceCount) {
        this.instanceCount = instanceCount;
    }

    /**
     * Builds fresh arrays on each update, filling face k at floats 16k to 16k + 15, then publishes
     * them with the instance count and notifies the listener.
     */
    @Override
    public void onFaceDataChanged(FaceDataHolder faceDataHolder) {
        Log.i("miratime", "sticker notifySGFaceChanged begin");
        // With no faces instanceCount drops to zero on the draw thread, so no sticker is drawn;
        // stickerVertices keep their last values.
        if (!faceDataHolder.hasFaces()) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    setInstanceCount(0);
                }
            });
            noFaceDetected = true;
            return;
        }
        final int faceCount = faceDataHolder.getFaces().length;
        // co receives clip coordinates and tb_co the preview-fraction coordinates, each 16 floats
        // per face.
        float[] co = new float[defaultVertices.length * faceCount];
        float[] tb_co = new float[defaultVertices.length * faceCount];
        int index = 0;
        for (FaceInfo face : faceDataHolder.getFaces()) {
            FacePoints points = face.facePoints;
            // Must come first: it sets slope, cosb, sinb and initialRotation, which
            // fillStickerQuad reads for this same face.
            updateRotation(points.getPointInView(43), points.getPointInView(31), points.getPointInView(1), points.getPointInView(16));

            // The sticker is centered on the midpoint of landmarks 45 and 46.
            float[] center = FaceGeometry.getMidPoint(points.getPointInView(45), points.getPointInView(46));
            float[] outterPoint = points.getPointInView(1);
            float[] nose = points.getPointInView(31);
            float[] browCenter = points.getPointInView(43);
            float[] foreHead = points.getPointInView(49);
            float[] leftEyeBottom = points.getPointInView(105);
            float[] leftEyeTop = points.getPointInView(104);

            fillStickerQuad(center, outterPoint, nose, browCenter, foreHead, leftEyeBottom, leftEyeTop, face, scale, index, faceCount, tb_co, co);
            index++;
        }
        // Count and array are set together so drawTexture's per-face offset falls on 16-float
        // boundaries.
        setInstanceCount(faceCount);
        setStickerVertices(co);

        // Reached only when faces were processed; the no-face path returns before this.
        if (listener != null) {
            listener.onUpdate();
        }
        Log.i("miratime", "sticker notifySGFaceChanged end");
        noFaceDetected = false;
    }

    /**
     * Turns slope k into the unit vector (1, k)/√(k² + 1): k = 0 gives (1, 0) and k = 1 gives
     * about (0.707, 0.707). cosb is never negative, so the axis points toward positive x whatever
     * way the face is turned.
     */
    public void updateRotation(float[] browCenter, float[] nose, float[] outterPoint, float[] chin) {
        //求斜率k
        slope = (nose[1] - outterPoint[1]) / (nose[0] - outterPoint[0]);

        //由斜率得到cos和sin
        cosb = (float) (1 / Math.sqrt(slope * slope + 1));
        sinb = cosb * slope;
        // The angle is taken from the chin toward the brow center.
        initialRotation = (float) computeAngleDegrees(chin, browCenter);
    }

    /**
     * Builds one face's corners in preview pixels, stores them as fractions of
     * GlobalData.previewSize in tb_co, converts x and y into clip coordinates in co, then copies
     * the w values. The quad is centered on center, 2w wide along (cosb, sinb) and 2 × 1.15 × h
     * long along the chin-to-brow direction; it reads the scale argument, not the field.
     */
    public void fillStickerQuad(float[] center, float[] outterPoint, float[] nose, float[] browCenter, float[] foreHead, float[] leftEyeBottom, float[] leftEyeTop, FaceInfo face, float scale, int index, int faceCount, float[] tb_co, float[] co) {
        float factor = 1.5f * scale;
        float faceWidth = FaceGeometry.getDistance(outterPoint, nose);
        // With scale 1 and a brow-to-forehead distance of 20 px, h = 20 × 1.5 × 1.77 = 53.1 px.
        float h = FaceGeometry.getDistance(browCenter, foreHead) * factor * 1.77f;  //h是sticker中心沿旋转方向的偏移距离
        float w = faceWidth * factor;  //w是sticker宽度的一半
        float bottomDistance = FaceGeometry.getDistance(leftEyeBottom, browCenter);
        float topDistance = FaceGeometry.getDistance(leftEyeTop, browCenter);

        float[] leftBPoint;
        float[] rightBPoint;
        // leftBPoint is center moved 1.15·h toward the brow and rightBPoint the same distance
        // toward the chin; they are the midpoints of the quad's two short edges.
        leftBPoint = offsetPointByAngle(center, h, initialRotation);
        rightBPoint = offsetPointByAngle(center, -h, initialRotation);

        // Each edge midpoint is spread by ±w along (cosb, sinb): leftB and rightB form the brow
        // edge, rightC and rightD the chin edge.
        float leftBX = leftBPoint[0] - cosb * w;
        float leftBY = leftBPoint[1] - sinb * w;

        float rightBX = leftBPoint[0] + cosb * w;
        float rightBY = leftBPoint[1] + sinb * w;

        float rightCX = rightBPoint[0] - cosb * w;
        float rightCY = rightBPoint[1] - sinb * w;

        float rightDX = rightBPoint[0] + cosb * w;
        float rightDY = rightBPoint[1] + sinb * w;
        // For initialRotation strictly between 90 and 270 the signs flip, swapping the two corners
        // on each edge, because (cosb, sinb) keeps pointing toward positive x even when the face
        // is turned past 90°.
        if (90.0f < initialRotation && initialRotation < 180.0f) {
            leftBX = leftBPoint[0] + cosb * w;
            rightBX = leftBPoint[0] - cosb * w;

            rightCX = rightBPoint[0] + cosb * w;
            rightDX = rightBPoint[0] - cosb * w;

            leftBY = leftBPoint[1] + sinb * w;
            rightBY = leftBPoint[1] - sinb * w;

            rightCY = rightBPoint[1] + sinb * w;
            rightDY = rightBPoint[1] - sinb * w;
        }

        // Same swap as the block above, for the range between 180 and 270.
        if (180.0f < initialRotation && initialRotation < 270) {
            leftBX = leftBPoint[0] + cosb * w;
            rightBX = leftBPoint[0] - cosb * w;

            rightCX = rightBPoint[0] + cosb * w;
            rightDX = rightBPoint[0] - cosb * w;

            leftBY = leftBPoint[1] + sinb * w;
            rightBY = leftBPoint[1] - sinb * w;

            rightCY = rightBPoint[1] + sinb * w;
            rightDY = rightBPoint[1] - sinb * w;

        }

        // yawRatio compares the eye-bottom and eye-top distances to the brow; the sign of
        // face.scale picks which one is the numerator and which corners get the larger w.
        float yawRatio;
        boolean va;

        //根据yaw判断转向
        if (face.scale > 0) {
            yawRatio = 1.0f - (bottomDistance / topDistance);
            va = true;
        } else {
            yawRatio = 1.0f - (topDistance / bottomDistance);
            va = false;
        }
        // Example: bottom 8 px and top 10 px with face.scale > 0 give yawRatio = 0.2 and tbYaw =
        // 0.06. Vertices 0 and 2 then get w = 1.06 and move about 5.7% toward the screen center
        // after the divide, while vertices 1 and 3 keep w = 1. A negative tbYaw makes w below 1
        // and pushes those corners outward.
        float tbYaw = yawRatio * 0.3f;

        Log.i("miramapping4", "face_info.yaw:" + face.scale + " tb_yaw:" + tbYaw);

        // 每个顶点为 x, y, z, w；w 用来按转向做透视
        int startIndex = index * STICKER_SIZE * STICKER_SIZE;
        // Strip order is chin edge (C, D) then brow edge (left B, right B); dividing by the
        // preview width and height gives 0 to 1 inside the preview.
        tb_co[startIndex + 0] = rightCX / GlobalData.previewSize[0];
        tb_co[startIndex + 1] = rightCY / GlobalData.previewSize[1];
        tb_co[startIndex + 2] = 0f;
        tb_co[startIndex + 3] = va ? 1.0f + tbYaw : 1.0f;

        tb_co[startIndex + 4] = rightDX / GlobalData.previewSize[0];
        tb_co[startIndex + 5] = rightDY / GlobalData.previewSize[1];
        tb_co[startIndex + 6] = 0f;
        tb_co[startIndex + 7] = va ? 1.0f : 1.0f + tbYaw;

        tb_co[startIndex + 8] = leftBX / GlobalData.previewSize[0];
        tb_co[startIndex + 9] = leftBY / GlobalData.previewSize[1];
        tb_co[startIndex + 10] = 0f;
        tb_co[startIndex + 11] = va ? 1.0f + tbYaw : 1.0f;

        tb_co[startIndex + 12] = rightBX / GlobalData.previewSize[0];
        tb_co[startIndex + 13] = rightBY / GlobalData.previewSize[1];
        tb_co[startIndex + 14] = 0f;
        tb_co[startIndex + 15] = va ? 1.0f : 1.0f + tbYaw;

        // normalizeVertices writes only x and y of this face into co, leaving z at the array's
        // initial 0, so the four w values are copied across afterward; without the copy every
        // sticker vertex would have w = 0.
        co = normalizeVertices(tb_co, co, index, faceCount);

        co[startIndex + 3] = tb_co[startIndex + 3];
        co[startIndex + 7] = tb_co[startIndex + 7];
        co[startIndex + 11] = tb_co[startIndex + 11];
        co[startIndex + 15] = tb_co[startIndex + 15];
    }

    /**
     * 把 [0,1] 的坐标映射到 [-1,1]，y 轴翻转；每个顶点只处理 x、y
     */
    public float[] normalizeVertices(float[] tb_co, float[] r, int faceIndex, int faceCount) {
        // perFace is 16 when tb_co holds faceCount quads. On each axis both branches reduce to one
        // formula, x = 2t − 1 and y = 1 − 2t, so t = 0.75 maps to 0.5 for x and to −0.5 for y.
        int perFace = tb_co.length / faceCount;
        for (int i = faceIndex * perFace; i <
                (faceIndex + 1) * perFace; i++) {
            if (i % 2 == 0) {
                if (tb_co[i] >= 0.5f) {
                    float tempa = tb_co[i] - 0.5f;
                    r[i] = tempa / 0.5f;
                } else {
                    float tempa = 0.5f - tb_co[i];
                    r[i] = -tempa / 0.5f;
                }
            } else {
                if (tb_co[i] >= 0.5f) {
                    float tempa = tb_co[i] - 0.5f;
                    r[i] = -tempa / 0.5f;
                } else {
                    float tempa = 0.5f - tb_co[i];
                    r[i] = tempa / 0.5f;
                }
                // After a vertex's y, i moves 2 more plus the loop's 1, landing on the next
                // vertex's x and skipping z and w; this needs each face to start at an even index,
                // which 16 · faceIndex always is.
                i += 2;
            }
        }
        return r;
    }

    /**
     * 沿倾斜角度方向偏移一个点
     *
     * @param point 起始点
     * @param dis   偏移距离
     * @param ang   倾斜角度
     * @return 偏移后的点
     */
    private float[] offsetPointByAngle(float[] point, float dis, float ang) {

        // Across all branches the shift works out to distance · (sin ang, −cos ang) with distance
        // = 1.15 · dis. So 0° moves toward negative y, 90° toward positive x, 180° toward positive
        // y, and 270° toward negative x; a negative dis moves the opposite way.
        float nd = 1.15f;
        float distance = dis * nd;

        float[] item;
        if (ang >= 270 && ang <= 360) {//第四象限
            if (ang == 360) {
                item = new float[]{point[0], point[1] - distance};
            } else {
                double angle = (float) ((ang - 270) * (Math.PI / 180));//当前象限的角度
                float cosX = (float) (Math.cos(angle) * distance);
                // tan(a) · cos(a) · distance equals sin(a) · distance, the same offset the
                // second-quadrant branch computes directly.
                float sinY = (float) (Math.tan(angle) * cosX);
                item = new float[]{point[0] - cosX, point[1] - sinY};
            }
        } else if (ang >= 0 && ang <= 90) {//第一象限
            if (ang == 0) {
                item = new float[]{point[0], point[1] - distance};
            } else {
                double angle = (float) ((90 - ang) * (Math.PI / 180));//当前象限的角度
                float cosX = (float) (Math.cos(angle) * distance);
                float sinY = (float) (Math.tan(angle) * cosX);
                item = new float[]{point[0] + cosX, point[1] - sinY};
            }
        } else if (ang > 90 && ang <= 180) {//第二象限
            double angle = (float) ((ang - 90) * (Math.PI / 180));//当前象限的角度
            float cosX = (float) (Math.cos(angle) * distance);
            float sinY = (float) (distance * Math.sin(angle));
            item = new float[]{point[0] + cosX, point[1] + sinY};
        } else if (ang > 180 && ang < 270) {//第三象限
            double angle = (float) ((270 - ang) * (Math.PI / 180));//当前象限的角度
            float cosX = (float) (Math.cos(angle) * distance);
            float sinY = (float) (Math.tan(angle) * cosX);
            item = new float[]{point[0] - cosX, point[1] + sinY};
        } else {
            // An angle outside 0 to 360, or NaN, fails every range test, and the input point is
            // returned unshifted.
            item = null;
        }
        if (item != null) {
            return item;
        }
        return point;
    }

    /**
     * Negating the atan2 angle and applying the quadrant rules amounts to the atan2 angle plus
     * 90°, wrapped into [0, 360). Traced: end at +x from start gives 90, at −y gives 0, at +y
     * gives 180, at −x gives 270, and just past −y toward −x gives just under 360.
     */
    private double computeAngleDegrees(float[] start, float[] end) {

        double radians = Math.atan2(end[1] - start[1], end[0] - start[0]);

        double degrees = -(Math.toDegrees(radians));


        if (degrees >= 0 && degrees <= 90) {//第一象限
            degrees = 90 - degrees;
        } else if (degrees > 90 && degrees <= 180) {//第二象限
            degrees = 360 - (degrees - 90);
        } else if (degrees < 0 && degrees >= -90) {//第四象限
            degrees = -degrees + 90;
        } else if (degrees < -90 && degrees >= -180) {//第三象限
            degrees = -degrees + 90;
        }

        return degrees;
    }

    /**
     * Takes effect on the next face update, not on vertices already built.
     */
    public void setStickerScale(float v) {
        scale = v;
    }

    /**
     * Called after each face update that found faces, once the new vertices are stored.
     */
    public interface StickerUpdateListener {
        void onUpdate();
    }

    /**
     * Holds a single listener; a new call replaces the old one, and null turns notification off.
     */
    public void setListener(StickerUpdateListener listener) {
        this.listener = listener;
    }


}
