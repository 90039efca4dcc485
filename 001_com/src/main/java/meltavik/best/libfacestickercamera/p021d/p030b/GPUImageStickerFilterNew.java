/*
 * Draws a camera frame and then overlays one sticker quad per detected face. onFaceChanged
 * receives face landmarks from SgFace, gets a roll angle and slope for each face from
 * updateRotation, and has computeStickerQuad place four corners around a landmark midpoint. It
 * then scales those corners to the preview size and converts them to clip space through
 * normalizeCoords. The resulting 16 floats per face are stored in vertexCoords along with
 * faceCount. onDraw reads both on the next frame, drawing the input texture first and then each
 * sticker quad blended over it. One side of each quad gets a w value above 1, so the GPU's
 * perspective divide pulls that side inward.
 */
package meltavik.best.libfacestickercamera.p021d.p030b;

import android.opengl.GLES30;
import android.util.Log;

import com.obvivex.libbeautycommon.d.a.GPUImageTwoInputFilterNew;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.data.GlobalData;
import com.obvivex.libbeautycommon.p079c.SgFace;
import com.obvivex.libbeautycommon.p079c.SgFaceInfo;
import com.obvivex.libbeautycommon.p090j.MathUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * 贴纸滤镜：先画输入纹理，再按人脸位置给每张脸画一个变形的贴纸
 */
public class GPUImageStickerFilterNew extends GPUImageTwoInputFilterNew implements SgFace.OnFaceChangeListener {
    /**
     * Number of sticker quads onDraw draws. It must match vertexCoords, which holds 16 floats per
     * face, because onDraw finds face i at offset vertexCoords.length / faceCount * i.
     */
    private int faceCount;
    /**
     * Clip-space x, y, z, w for each sticker corner, four corners per face, in the ld, rd, lu, ru
     * order that computeStickerQuad writes. The default is a full-screen quad with w = 1, and
     * onFaceChanged replaces it with a new array.
     */
    float[] vertexCoords = new float[]{
            -1.0f, -1.0f, 0.0f, 1.0f,
            1.0f, -1.0f, 0.0f, 1.0f,
            -1.0f, 1.0f, 0.0f, 1.0f,
            1.0f, 1.0f, 0.0f, 1.0f
    };
    /**
     * Sticker texture coordinates shared by every face. Their order pairs with the four corners so
     * that a triangle strip covers the whole sticker image.
     */
    float[] textureCoords = new float[]
            {
                    0.0f, 1.0f,
                    1.0f, 1.0f,
                    0.0f, 0.0f,
                    1.0f, 0.0f,
            };
    /**
     * Only its length, 16 floats (four vertices of x, y, z, w), is used here, to size the per-face
     * arrays in onFaceChanged.
     */
    private float[] basePositions = new float[]{
            -1.0f, -1.0f, 0.f, 1.0f,
            1.0f, -1.0f, 0.f, 1.0f,
            -1.0f, 1.0f, 0.f, 1.0f,
            1.0f, 1.0f, 0.f, 1.0f,
    };

    /**
     * Face direction in degrees from computeAngle, in [0, 360), with 0 pointing up on screen and
     * growing clockwise. It picks the offset direction and the corner layout in
     * computeStickerQuad.
     */
    private float rollAngle;
    /**
     * Multiplies both sticker size factors in computeStickerQuad, so 2.0 doubles both the distance
     * between the corner pairs and the width.
     */
    private float scale = 1.0f;
    private float slope = 0.0f;// 斜率
    /**
     * Cosine and sine of atan(slope), the unit vector along which corners spread sideways.
     * cosAngle is never negative, so this vector points toward positive x or is vertical.
     */
    private float cosAngle = 1.0f;
    private float sinAngle = 0.0f;
    private float aspectRatio = 1.0f;

    public GPUImageStickerFilterNew() {
        // The vertex shader passes position and texture coordinate through unchanged, and the
        // fragment shader samples one texture. The same program therefore draws both the frame
        // (unit 0) and the sticker (unit 3) by changing which unit the sampler uniform points at.
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}", "" +
                "varying highp vec2 textureCoordinate;\n" +
                " \n" +
                "uniform sampler2D inputImageTexture;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                "}");
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    @Override
    public void onDrawArraysBegin() {

    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // The program is bound and pending tasks run before the initialization check, so queued
        // tasks still execute on frames that draw nothing.
        GLES30.glUseProgram(program);
        runPendingTasks();
        int error_1 = GLES30.glGetError();
        if (error_1 != 0) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(error_1));
        }

        if (!isInitialized()) {
            return;
        }
        // A textureId of -1 skips binding and leaves whatever texture is already on unit 0.
        if (textureId != -1) {
            GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
            GLES30.glUniform1i(inputImageTextureLocation, 0);
        }
        int error1 = GLES30.glGetError();
        if (error1 != 0) {
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(error1));
        }
        ((Buffer) cubeBuffer).position(0);
        // The frame quad reads two components per vertex from cubeBuffer, whereas the sticker
        // quads below read four.
        GLES30.glVertexAttribPointer(positionAttrLocation, 2, GLES30.GL_FLOAT, false, 0, cubeBuffer);
        GLES30.glEnableVertexAttribArray(positionAttrLocation);
        ((Buffer) textureBuffer).position(0);
        GLES30.glVertexAttribPointer(texCoordAttrLocation, 2, GLES30.GL_FLOAT, false, 0, textureBuffer);
        GLES30.glEnableVertexAttribArray(texCoordAttrLocation);

        int error2 = GLES30.glGetError();
        if (error2 != 0) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(error2));
        }

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);

        GLES30.glDisableVertexAttribArray(positionAttrLocation);
        GLES30.glDisableVertexAttribArray(texCoordAttrLocation);

        // 画贴纸
        if (faceCount > 0) {
            // 开启混合
            GLES30.glEnable(GLES30.GL_BLEND);
            // GL_ONE as the source factor treats the sticker colors as premultiplied by alpha.
            // Transparent sticker pixels leave the frame visible.
            GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
            GLES30.glActiveTexture(GLES30.GL_TEXTURE3);
            // The inherited textureId field, not the parameter drawn above, is the texture put on
            // each face quad.
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, this.textureId);
            GLES30.glUniform1i(inputImageTextureLocation, 3);

            // 每个脸贴一个贴纸
            FloatBuffer gl2DPosBuffer;
            // Both buffers are rebuilt from the current arrays on every draw, so an array passed
            // to setVertexCoords takes effect on the next frame.
            gl2DPosBuffer = ByteBuffer.allocateDirect(vertexCoords.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            gl2DPosBuffer.put(vertexCoords);
            // -------------------------贴纸坐标-------------------------
            FloatBuffer mGLTextureBuffer = ByteBuffer.allocateDirect(textureCoords.length * 4)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            mGLTextureBuffer.put(textureCoords);

            for (int index = 0; index < faceCount; index++) {
                ((Buffer) gl2DPosBuffer).position(vertexCoords.length / faceCount * index + 0);
                GLES30.glVertexAttribPointer(positionAttrLocation, 4, GLES30.GL_FLOAT, false, 0, gl2DPosBuffer);
                GLES30.glEnableVertexAttribArray(positionAttrLocation);
                ((Buffer) mGLTextureBuffer).position(0);
                GLES30.glVertexAttribPointer(texCoordAttrLocation, 2, GLES30.GL_FLOAT, false, 0, mGLTextureBuffer);
                GLES30.glEnableVertexAttribArray(texCoordAttrLocation);
                GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
            }

            // 解除绑定
            GLES30.glDisableVertexAttribArray(positionAttrLocation);
            GLES30.glDisableVertexAttribArray(texCoordAttrLocation);
            // 关闭混合
            GLES30.glDisable(GLES30.GL_BLEND);
        }
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
    }

    /**
     * Stores the array reference. onDraw expects 16 floats for each face counted by faceCount.
     */
    public void setVertexCoords(float[] vertexCoords) {
        this.vertexCoords = vertexCoords;
    }

    public void setFaceCount(int faceCount) {
        this.faceCount = faceCount;
    }

    /**
     * Optional. Notified at the end of each onFaceChanged that found faces, after faceCount and
     * vertexCoords are updated.
     */
    private FaceChangeListener listener;

    @Override
    public void onFaceChanged(SgFace sgFace) {
        Log.i("lucatime", "sticker notifySGFaceChanged begin");
        // With no faces the method returns before touching faceCount or vertexCoords, so both keep
        // their previous values.
        if (!sgFace.hasFaces()) {
            enabled = true;
            return;
        }
        int faceCnt = sgFace.getFaces().length;
        // Both arrays hold 16 floats per face. texCoords receives the corners as fractions of the
        // preview size, and vertexCoords receives the clip-space result.
        float[] vertexCoords = new float[basePositions.length * faceCnt];
        float[] texCoords = new float[basePositions.length * faceCnt];
        int index = 0;
        for (SgFaceInfo faceInfo : sgFace.getFaces()) {
            FacePoints points = faceInfo.facePoints;
            // 更新人脸旋转角度参数，准备在计算贴纸四个顶点的时候使用
            updateRotation(points.getPointInView(43), points.getPointInView(31), points.getPointInView(1),
                    points.getPointInView(16));
            // 单个脸贴一个贴纸，所有贴纸贴图都一样，但是顶点坐标不一样
            computeStickerQuad(MathUtil.getMidpoint(points.getPointInView(45), points.getPointInView(46)),
                    points.getPointInView(1), points.getPointInView(31), points.getPointInView(43),
                    points.getPointInView(49), points.getPointInView(105), points.getPointInView(104),
                    faceInfo, scale, index, faceCnt, texCoords, vertexCoords);
            index++;
        }
        // Count and array are set only after every face is processed, and only then is the
        // listener told.
        setFaceCount(faceCnt);
        setVertexCoords(vertexCoords);
        if (listener != null) {
            listener.onFaceUpdated();
        }
        Log.i("lucatime", "sticker notifySGFaceChanged end");
        // The inherited enabled flag ends up true when no faces were found and false after new
        // geometry is stored.
        enabled = false;
    }

    /**
     * 根据人脸的四个点计算旋转参数（斜率、cos、sin、旋转角度）并保存为成员变量
     *
     * @param Punit
     * @param Pnose
     * @param Ple_teh_is
     * @param Pre_teh_is
     */
    public void updateRotation(float[] Punit, float[] Pnose, float[] Ple_teh_is, float[] Pre_teh_is) {
        // The slope is dy/dx between Pnose and Ple_teh_is. With slope 1, cosAngle = 1/√2 ≈ 0.707
        // and sinAngle ≈ 0.707. When the two x values are equal, slope is infinite, cosAngle
        // becomes 0 and sinAngle NaN. rollAngle is the direction from Pre_teh_is toward Punit.
        slope = (Pnose[1] - Ple_teh_is[1]) / (Pnose[0] - Ple_teh_is[0]);
        cosAngle = (float) (1.0f / Math.sqrt(slope * slope + 1.0f));
        sinAngle = slope * cosAngle;// tan=slope
        rollAngle = (float) computeAngle(Pre_teh_is, Punit);
    }

    /**
     * 计算最终的顶点数据，此处计算的顶点数据是旋转后的
     *
     * @param P45P46
     * @param Pcheek
     * @param Pnose
     * @param Punit
     * @param Pnosebelow
     * @param pmouth_right
     * @param pmouth_left
     * @param faceInfo
     * @param scale
     * @param index
     * @param faceCnt
     * @param tb          未归一化的顶点数据
     * @param vertexCoord 归一化后的顶点数据
     */
    public void computeStickerQuad(float[] P45P46, float[] Pcheek, float[] Pnose, float[] Punit, float[] Pnosebelow,
                                   float[] pmouth_right, float[] pmouth_left, SgFaceInfo faceInfo, float scale,
                                   int index, int faceCnt, float[] tb, float[] vertexCoord) {
        // cx_width sets how far the two corner pairs sit from the center along rollAngle, and
        // lu_rd_wd sets the sideways half-width. For example, with scale 1 and a 40-pixel distance
        // between Punit and Pnosebelow, cx_width = 40 × 1.5 × 1.77 = 106.2, which
        // offsetPointByAngle multiplies again by 1.15.
        float offsetScale = 1.5f * scale;
        float cx_width = MathUtil.getDistance(Punit, Pnosebelow) * offsetScale * 1.77f;
        float lu_rd_wd = MathUtil.getDistance(Pcheek, Pnose) * offsetScale;// 宽度
        float left_height = MathUtil.getDistance(pmouth_right, Punit);
        float right_height = MathUtil.getDistance(pmouth_left, Punit);
        // rect lies ahead of the center in the rollAngle direction, and rect2 lies the same
        // distance behind it.
        float[] rect = offsetPointByAngle(P45P46, cx_width, this.rollAngle);
        float[] rect2 = offsetPointByAngle(P45P46, -cx_width, this.rollAngle);
        // 计算四个点的顶点
        float corre_x_lu = (rect[0] - cosAngle * lu_rd_wd);
        float corre_y_lu = (rect[1] - sinAngle * lu_rd_wd);

        float corre_x_ru = (rect[0] + cosAngle * lu_rd_wd);
        float corre_y_ru = (rect[1] + sinAngle * lu_rd_wd);

        float corre_x_ld = (rect2[0] - cosAngle * lu_rd_wd);
        float corre_y_ld = (rect2[1] - sinAngle * lu_rd_wd);

        float corre_x_rd = (rect2[0] + cosAngle * lu_rd_wd);
        float corre_y_rd = (rect2[1] + sinAngle * lu_rd_wd);
        // 不同旋转角对应不同的计算方式
        if (90.0f < rollAngle && rollAngle < 180.0f) {
            corre_x_lu = (rect[0] + cosAngle * lu_rd_wd);
            corre_y_lu = (rect[1] + sinAngle * lu_rd_wd);

            corre_x_ru = (rect[0] - cosAngle * lu_rd_wd);
            corre_y_ru = (rect[1] - sinAngle * lu_rd_wd);

            corre_x_ld = (rect2[0] + cosAngle * lu_rd_wd);
            corre_y_ld = (rect2[1] + sinAngle * lu_rd_wd);

            corre_x_rd = (rect2[0] - cosAngle * lu_rd_wd);
            corre_y_rd = (rect2[1] - sinAngle * lu_rd_wd);
        }
        if (180.0f < rollAngle && rollAngle < 270.0f) {
            corre_x_lu = (rect[0] + cosAngle * lu_rd_wd);
            corre_y_lu = (rect[1] + sinAngle * lu_rd_wd);

            corre_x_ru = (rect[0] - cosAngle * lu_rd_wd);
            corre_y_ru = (rect[1] - sinAngle * lu_rd_wd);

            corre_x_ld = (rect2[0] + cosAngle * lu_rd_wd);
            corre_y_ld = (rect2[1] + sinAngle * lu_rd_wd);

            corre_x_rd = (rect2[0] - cosAngle * lu_rd_wd);
            corre_y_rd = (rect2[1] - sinAngle * lu_rd_wd);
        }
        float tb_yaw = 1.0f;
        boolean confidence = true;
        // The sign of faceInfo.confidence picks the height ratio and which side gets the larger w.
        // Left_height 90, right_height 100 and a positive value give tb_yaw = (1 − 0.9) × 0.3 =
        // 0.03, so the ld and lu corners get w = 1.03 and the other two get w = 1.0.
        if (faceInfo.confidence > 0.0f) {
            tb_yaw = 1.0f - (left_height / right_height);
            confidence = true;
        }
        else {
            tb_yaw = 1.0f - (right_height / left_height);
            confidence = false;
        }

        tb_yaw *= 0.3f;
        Log.i("lucamapping4", "face_info.yaw:" + faceInfo.confidence + " tb_yaw:" + tb_yaw);
        // Each face owns 16 floats, written in the order ld, rd, lu, ru to match textureCoords. x
        // and y are divided by the preview size to become fractions of it before normalizeCoords.
        index *= 16;
        tb[index + 0] = corre_x_ld / GlobalData.previewSize[0];
        tb[index + 1] = corre_y_ld / GlobalData.previewSize[1];
        tb[index + 2] = 0.0f;
        tb[index + 3] = confidence ? 1.0f + tb_yaw : 1.0f;
        tb[index + 4] = corre_x_rd / GlobalData.previewSize[0];
        tb[index + 5] = corre_y_rd / GlobalData.previewSize[1];
        tb[index + 6] = 0.0f;
        tb[index + 7] = confidence ? 1.0f : 1.0f + tb_yaw;
        tb[index + 8] = corre_x_lu / GlobalData.previewSize[0];
        tb[index + 9] = corre_y_lu / GlobalData.previewSize[1];
        tb[index + 10] = 0.0f;
        tb[index + 11] = confidence ? 1.0f + tb_yaw : 1.0f;
        tb[index + 12] = corre_x_ru / GlobalData.previewSize[0];
        tb[index + 13] = corre_y_ru / GlobalData.previewSize[1];
        tb[index + 14] = 0.0f;
        tb[index + 15] = confidence ? 1.0f : 1.0f + tb_yaw;
        // normalizeCoords leaves z and w untouched, so w is copied across by hand. z stays at the
        // 0 the new array was created with.
        normalizeCoords(tb, vertexCoord, index / 16, faceCnt);

        vertexCoord[index + 3] = tb[index + 3];
        vertexCoord[index + 7] = tb[index + 7];
        vertexCoord[index + 11] = tb[index + 11];
        vertexCoord[index + 15] = tb[index + 15];
    }

    /**
     * 顶点值转换，把[0,1]范围的x、y转换到[-1,1]，y轴翻转，z、w不处理
     *
     * @param vertexCoords
     * @param textureCoords
     * @param index
     * @param len
     * @return
     */
    public float[] normalizeCoords(float[] vertexCoords, float[] textureCoords, int index, int len) {
        // faceVertexLen is 16 when len is the face count, and the loop covers only the slice of
        // face index. Odd positions are y values, mapped to 1 − 2v so the axis flips. Even
        // positions are x values, mapped to 2v − 1, so (0.25, 0.25) becomes (−0.5, 0.5). After
        // each y the index skips z and w, which relies on every vertex being 4 floats and every
        // slice starting at an even offset.
        int faceVertexLen = vertexCoords.length / len;
        for (int i = index * faceVertexLen; i < faceVertexLen * (index + 1); i++) {
            if (i % 2 != 0) {
                if (vertexCoords[i] >= 0.5f) {
                    textureCoords[i] = -((vertexCoords[i] - 0.5f) / 0.5f);
                }
                else {
                    textureCoords[i] = (0.5f - vertexCoords[i]) / 0.5f;
                }
                // 跳过z、w分量
                i += 2;
            }
            else if (vertexCoords[i] >= 0.5f) {
                textureCoords[i] = ((vertexCoords[i] - 0.5f) / 0.5f);
            }
            else {
                textureCoords[i] = -((0.5f - vertexCoords[i]) / 0.5f);
            }
        }
        return textureCoords;
    }

    /**
     * 沿旋转角度方向把点偏移一段距离（距离先乘1.15）
     *
     * @param p      起始点
     * @param offset 偏移距离
     * @param angle  旋转的角度
     * @return
     */
    private float[] offsetPointByAngle(float[] p, float offset, float angle) {
        // The point moves offset × 1.15 along the screen direction given by angle, in
        // computeAngle's convention: 0 and 360 up, 90 right, 180 down, 270 left, with y growing
        // downward. Angle 90 with offset 100 gives (x + 115, y). A negative offset moves the
        // opposite way.
        offset *= 1.15f;
        float[] p1;
        if (!(angle < 270.0f) && !(angle > 360.0f)) {
            if (angle != 360.0f) {
                double radians = (float) ((angle - 270.0f) * 0.017453292519943295);
                float dif_x = (float) (Math.cos(radians) * offset);
                p1 = new float[2];
                p1[0] = p[0] - dif_x;
                p1[1] = p[1] - (float) (Math.tan(radians) * dif_x);
            }
            else {
                p1 = new float[]{p[0], p[1] - offset};
            }
        }
        else if (!(angle < 0.0f) && !(angle > 90.0f)) {
            if (angle != 0.0f) {
                double radians = (float) ((90.0f - angle) * 0.017453292519943295);
                float dif_x = (float) (Math.cos(radians) * offset);
                p1 = new float[2];
                p1[0] = p[0] + dif_x;
                p1[1] = p[1] - (float) (Math.tan(radians) * dif_x);
            }
            else {
                p1 = new float[]{p[0], p[1] - offset};
            }
        }
        else if (angle > 90.0f && angle <= 180.0f) {
            double radians = (float) ((angle - 90.0f) * 0.017453292519943295);
            p1 = new float[2];
            p1[0] = p[0] + (float) (Math.cos(radians) * offset);
            p1[1] = p[1] + (float) (offset * Math.sin(radians));
        }
        else if (angle > 180.0f && angle < 270.0f) {
            double radians = (float) ((270.0f - angle) * 0.017453292519943295);
            float dif_x = (float) (Math.cos(radians) * offset);
            p1 = new float[2];
            p1[0] = p[0] - dif_x;
            p1[1] = p[1] + (float) (Math.tan(radians) * dif_x);
        }
        else {
            // Angles below 0 or above 360 return the input array itself rather than a new point.
            return p;
        }
        return p1;
    }

    /**
     * 计算p1到p2连线的角度，结果范围为[0,360)
     *
     * @param p1
     * @param p2
     * @return
     */
    private double computeAngle(float[] p1, float[] p2) {
        // The atan2 of p2 − p1 is negated because screen y grows downward, then turned into a
        // clockwise angle from straight up. If p2 is directly right of p1, d = 0 and the result is
        // 90. If p2 is directly below, d = −90 and the result is 180.
        double ydifference = p2[1] - p1[1];
        double xdifference = p2[0] - p1[0];
        double angle = Math.atan2(ydifference, xdifference);
        //y轴向下，所以角度要反转一下
        double d = -Math.toDegrees(angle);
        if (d >= 0 && d <= 90) {
            return 90 - d;
        } else if (d > 90 && d <= 180) {
            return 360 - (d - 90);
        } else if (!(d >= 0) && !(d < -90)) {
            return -d + 90;
        } else if (!(d >= -90) && !(d < -180)) {
            return -d + 90;
        }
        return d;
    }

    /**
     * Takes effect on the next onFaceChanged, since only computeStickerQuad reads it.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    public interface FaceChangeListener {
        void onFaceUpdated();
    }

    public void setListener(FaceChangeListener listener) {
        this.listener = listener;
    }
}
