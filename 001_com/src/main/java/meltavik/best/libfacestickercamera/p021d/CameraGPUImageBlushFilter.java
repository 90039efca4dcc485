/*
 * Draws a camera frame and then overlays a blush image on two cheek regions taken from the first
 * detected face. onFaceChanged picks three landmarks per cheek and completes each set to a
 * four-corner quad. setFacePoints and updateBlushTriangles then split each quad into two triangles
 * and map them into the mapped vertex arrays. onInit looks up the shader uniforms and queues the
 * load of the blush bitmap into blushTextureId, and onDraw draws nothing until that id is set.
 * Each frame, onDraw renders the input texture full-screen, then blends the blush texture onto
 * both cheek quads with the current color and mix coefficient, the right cheek using horizontally
 * mirrored texture coordinates.
 */
package meltavik.best.libfacestickercamera.p021d;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES30;
import android.util.Log;

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.resource.p044i.CameraThemesRes;

import com.obvivex.libbeautycommon.d.FilterRatioAdjuster;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.data.GlobalData;
import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.p079c.SgFace;
import com.obvivex.libbeautycommon.p090j.MathUtil;
import com.obvivex.libbeautycommon.p090j.p091a.PointMap;
import com.obvivex.libmakeup.data.ThemeParam;
import com.obvivex.libmakeup.p098d.BlushsRes;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class CameraGPUImageBlushFilter extends CameraGPUImageBeautyFilter implements SgFace.OnFaceChangeListener, FilterRatioAdjuster {
    /**
     * Location of the "isOrigin" uniform; onDraw sets it to 1 for the input-image pass and to 0
     * for the blush pass.
     */
    private int isOriginLocation;
    /**
     * RGBA sent to colorRGBTexture during the blush pass; setBlushColor replaces the whole array.
     */
    public float[] blushColor = new float[]{0.9f, 0.1f, 0.2f, 1.0f};
    private int mixturePercentLocation2;
    public int colorRGBTextureLocation;
    /**
     * Sent as mixturePercent in the blush pass; starts at 0.5 and is changed through setMixCoef or
     * adjustRatio.
     */
    private float mixCoef = 0.5f;
    private float isOriginValue = 1;
    /**
     * -1 means no blush texture: onDraw returns early and onDestroy skips deletion while it holds
     * -1. The holder itself is handed to the texture load task in setBlushBitmap.
     */
    private AtomicInteger blushTextureId = new AtomicInteger(-1);

    public CameraGPUImageBlushFilter(String fragmentShader, Context context) {
        // The vertex shader passes position through with w set to 1 and hands texture coordinates
        // on unchanged, so cheek vertices must already be in clip space when drawn.
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \n\nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = vec4(position.xyz, 1.0);\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                fragmentShader);
        // Six vertices forming triangles (c0,c1,c2) and (c0,c2,c3) over the unit texture square;
        // updateBlushTriangles uses the same order, so each texture corner lands on the cheek
        // corner with the same number.
        originQuadVertices = new float[12];
        originQuadVertices[0] = originCoord0[0];
        originQuadVertices[1] = originCoord0[1];
        originQuadVertices[2] = originCoord1[0];
        originQuadVertices[3] = originCoord1[1];
        originQuadVertices[4] = originCoord2[0];
        originQuadVertices[5] = originCoord2[1];
        originQuadVertices[6] = originCoord0[0];
        originQuadVertices[7] = originCoord0[1];
        originQuadVertices[8] = originCoord2[0];
        originQuadVertices[9] = originCoord2[1];
        originQuadVertices[10] = originCoord3[0];
        originQuadVertices[11] = originCoord3[1];

        // Same triangle order, but the target corners mirror x (corner 0 is (1,0) instead of
        // (0,0)), so the right cheek shows the blush image flipped left to right.
        targetQuadVertices = new float[12];
        targetQuadVertices[0] = targetCoord0[0];
        targetQuadVertices[1] = targetCoord0[1];
        targetQuadVertices[2] = targetCoord1[0];
        targetQuadVertices[3] = targetCoord1[1];
        targetQuadVertices[4] = targetCoord2[0];
        targetQuadVertices[5] = targetCoord2[1];
        targetQuadVertices[6] = targetCoord0[0];
        targetQuadVertices[7] = targetCoord0[1];
        targetQuadVertices[8] = targetCoord2[0];
        targetQuadVertices[9] = targetCoord2[1];
        targetQuadVertices[10] = targetCoord3[0];
        targetQuadVertices[11] = targetCoord3[1];

        // Zero-filled until face points arrive; all-zero mapped triangles are degenerate and cover
        // no pixels.
        leftTriangleSource = new float[12];
        leftTriangleMapped = new float[12];
        rightTriangleSource = new float[12];
        rightTriangleMapped = new float[12];

        this.fragmentShaderSource = fragmentShader;
        appContext = context;
        // Applied in place to the target texture coordinates only, after they are built.
        MathUtil.flipCoordinates(targetQuadVertices, targetQuadVertices);
    }

    @Override
    public void onInit() {
        super.onInit();
        mixturePercentLocation2 = GLES30.glGetUniformLocation(getProgram(), "mixturePercent");
        colorRGBTextureLocation = GLES30.glGetUniformLocation(getProgram(), "colorRGBTexture");
        isOriginLocation = GLES30.glGetUniformLocation(getProgram(), "isOrigin");
        // onDraw writes all three uniforms again on every frame that gets past its early returns,
        // so these are only starting values.
        setColorRGBUniform();
        setMixturePercentUniform();
        setIsOriginUniform();
        // The generator reads the current selection from CameraMakeupStatus when it runs, not when
        // it is created here.
        setBlushBitmap(createBlushBitmapGenerator());
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES30.glUseProgram(program);
        // Pending tasks run before the id check, so a texture load queued by setBlushBitmap can
        // fill blushTextureId on this same frame.
        runPendingTasks();
        // Until the blush texture exists, the method returns right after glUseProgram without
        // drawing anything, not even the input frame.
        if (blushTextureId.get() == -1) {
            return;
        }

        int ea = GLES30.glGetError();
        if (ea != GLES30.GL_NO_ERROR) Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(ea));
        if (!initialized) return;
        GLES30.glDisable(GLES30.GL_DEPTH_TEST);
        // Draw texture
        GLES30.glUniform1f(mixturePercentLocation2, 1f);
        GLES30.glUniform1f(isOriginLocation, 1f);
        GLES30.glUniform4fv(colorRGBTextureLocation, 1, new float[]{0f, 0f, 0f, 1f}, 0);
        // A textureId of -1 skips binding and sampler setup for this pass.
        if (textureId != -1) {
            GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
            GLES30.glUniform1i(inputImageTextureLocation, 0);
        }
        ea = GLES30.glGetError();
        if (ea != GLES30.GL_NO_ERROR)
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(ea));

        // Both buffers are rewound because glVertexAttribPointer reads from the buffer's current
        // position; two floats per vertex and four strip vertices give a full-frame quad.
        cubeBuffer.position(0);
        GLES30.glVertexAttribPointer(positionAttrLocation, 2, GLES30.GL_FLOAT, false, 0, cubeBuffer);
        GLES30.glEnableVertexAttribArray(positionAttrLocation);
        textureBuffer.position(0);
        GLES30.glVertexAttribPointer(texCoordAttrLocation, 2, GLES30.GL_FLOAT, false, 0, textureBuffer);
        GLES30.glEnableVertexAttribArray(texCoordAttrLocation);
        ea = GLES30.glGetError();
        if (ea != GLES30.GL_NO_ERROR)
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(ea));
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
        GLES30.glDisableVertexAttribArray(positionAttrLocation);
        GLES30.glDisableVertexAttribArray(texCoordAttrLocation);

        GLES30.glEnable(GLES30.GL_BLEND);
        // Source color is added unscaled and the frame below is scaled by one minus source alpha:
        // with alpha 0.25, 75% of the underlying pixel stays and the blush rgb is added on top.
        GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
        // Draw blush
        GLES30.glUniform1f(mixturePercentLocation2, mixCoef);
        GLES30.glUniform1f(isOriginLocation, 0f);
        GLES30.glUniform4fv(colorRGBTextureLocation, 1, blushColor, 0);
        float[] temLeftTriangle = new float[leftTriangleMapped.length];

        // textureBuffer.get(1) is the t coordinate of the first vertex. When it is 0 or below,
        // every y (odd index) of the cheek triangles is negated, e.g. 0.3 becomes -0.3, mirroring
        // them vertically; otherwise they are copied as is.
        if (textureBuffer.get(1) > 0) {
            for (int i = 0; i < originQuadVertices.length; i++) {
                temLeftTriangle[i] = leftTriangleMapped[i];
            }
        } else {
            for (int i = 0; i < originQuadVertices.length; i++) {
                if (i % 2 == 1)
                    temLeftTriangle[i] = -leftTriangleMapped[i];
                else
                    temLeftTriangle[i] = leftTriangleMapped[i];
            }
        }
        float[] temRightTriangle = new float[rightTriangleMapped.length];
        // Same vertical mirroring rule as for the left cheek, chosen by the same first t
        // coordinate.
        if (textureBuffer.get(1) > 0) {
            for (int i = 0; i < targetQuadVertices.length; i++) {
                temRightTriangle[i] = rightTriangleMapped[i];
            }
        } else {
            for (int i = 0; i < targetQuadVertices.length; i++) {
                if (i % 2 == 1)
                    temRightTriangle[i] = -rightTriangleMapped[i];
                else
                    temRightTriangle[i] = rightTriangleMapped[i];
            }
        }

        // The blush sits on unit 2 while the input image used unit 0; the shared inputImageTexture
        // sampler is repointed to unit 2 for both cheek draws.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, blushTextureId.get());
        GLES30.glUniform1i(inputImageTextureLocation, 2);

        // Draw left blush
        FloatBuffer leftCubeBuffer = ByteBuffer.allocateDirect(temLeftTriangle.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        leftCubeBuffer.put(temLeftTriangle).position(0);
        GLES30.glVertexAttribPointer(positionAttrLocation, 2, GLES30.GL_FLOAT, false, 0, leftCubeBuffer);
        GLES30.glEnableVertexAttribArray(positionAttrLocation);
        FloatBuffer leftTextureBuffer = ByteBuffer.allocateDirect(originQuadVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        leftTextureBuffer.put(originQuadVertices).position(0);
        GLES30.glVertexAttribPointer(texCoordAttrLocation, 2, GLES30.GL_FLOAT, false, 0, leftTextureBuffer);
        GLES30.glEnableVertexAttribArray(texCoordAttrLocation);
        // 12 floats divided by 2 per vertex gives 6 vertices, i.e. the two triangles of one cheek
        // quad.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, temLeftTriangle.length / 2);

        // Draw right blush
        FloatBuffer rightCubeBuffer = ByteBuffer.allocateDirect(temRightTriangle.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        rightCubeBuffer.put(temRightTriangle).position(0);
        GLES30.glVertexAttribPointer(positionAttrLocation, 2, GLES30.GL_FLOAT, false, 0, rightCubeBuffer);
        GLES30.glEnableVertexAttribArray(positionAttrLocation);
        // Uses the x-mirrored target coordinates, so the right cheek gets the flipped image.
        FloatBuffer rightTextureBuffer = ByteBuffer.allocateDirect(targetQuadVertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        rightTextureBuffer.put(targetQuadVertices).position(0);
        GLES30.glVertexAttribPointer(texCoordAttrLocation, 2, GLES30.GL_FLOAT, false, 0, rightTextureBuffer);
        GLES30.glEnableVertexAttribArray(texCoordAttrLocation);

        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, temRightTriangle.length / 2);

        // Depth testing is re-enabled here whatever its state was before the draw, and the 2D
        // texture binding on unit 2 is cleared.
        GLES30.glDisableVertexAttribArray(positionAttrLocation);
        GLES30.glDisableVertexAttribArray(texCoordAttrLocation);
        GLES30.glDisable(GLES30.GL_BLEND);
        GLES30.glEnable(GLES30.GL_DEPTH_TEST);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
    }

    @Override
    public void setFrameSize(int width, int height) {
        super.setFrameSize(width, height);

    }

    float[] originCoord0 = new float[]{0, 0};
    float[] originCoord1 = new float[]{1, 0};
    float[] originCoord2 = new float[]{1, 1};
    float[] originCoord3 = new float[]{0, 1};
    private String fragmentShaderSource;
    public Context appContext;
    float[] originQuadVertices;
    float[] targetCoord0 = new float[]{1, 0};
    float[] targetCoord1 = new float[]{0, 0};
    float[] targetCoord2 = new float[]{0, 1};
    float[] targetCoord3 = new float[]{1, 1};
    float[] targetQuadVertices;

    /**
     * The color upload is queued through runOnDraw instead of being issued directly, and it logs
     * the running thread and uniform location.
     */
    private void setColorRGBUniform() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                Log.i("lucablushcolor", "setColorRGBLocation  Thread:" + Thread.currentThread().getName() + "  colorRGBLocation:" + colorRGBTextureLocation + "  r:" + blushColor[0]);

                GLES30.glUniform4fv(colorRGBTextureLocation, 1, blushColor, 0);
            }
        });
    }

    private void setIsOriginUniform() {
        // isOriginValue is 1, so the uniform starts out in input-image mode.
        setFloat(isOriginLocation, isOriginValue);
    }

    private void setMixturePercentUniform() {
        setFloat(mixturePercentLocation2, mixCoef);
    }

    /**
     * The value is only stored; it reaches the shader in the next blush pass of onDraw.
     */
    public void setMixCoef(float newCoef) {
        Log.i("lucablush", "blush setMixCOEF mixCOEF:" + newCoef);
        mixCoef = newCoef;
    }

    /**
     * The caller's array is kept, not copied, so later edits to it show in the next draw; it must
     * hold at least four floats for glUniform4fv.
     */
    public void setBlushColor(float[] blushColor) {
        this.blushColor = blushColor;
    }

    /**
     * Loading is deferred to the draw side through runOnDraw; the task receives blushTextureId as
     * the place the texture id is held.
     */
    public void setBlushBitmap(BitmapGenerator blushBitmapGenerator) {
        Log.i("lucablush", "blush setBitmap2");
        runOnDraw(new TextureLoadTask(blushTextureId, blushBitmapGenerator, true));

    }

    /**
     * Each array must hold at least eight floats: x,y of corners 0 to 3 in order. The cheek
     * triangles are rebuilt at once.
     */
    public void setFacePoints(float[] leftFacePoints, float[] rightFacePoints) {
        this.leftFacePoints = leftFacePoints;
        this.rightFacePoints = rightFacePoints;
        leftPoint0 = new float[]{leftFacePoints[0], leftFacePoints[1]};
        leftPoint1 = new float[]{leftFacePoints[2], leftFacePoints[3]};
        leftPoint2 = new float[]{leftFacePoints[4], leftFacePoints[5]};
        leftPoint3 = new float[]{leftFacePoints[6], leftFacePoints[7]};

        rightPoint0 = new float[]{rightFacePoints[0], rightFacePoints[1]};
        rightPoint1 = new float[]{rightFacePoints[2], rightFacePoints[3]};
        rightPoint2 = new float[]{rightFacePoints[4], rightFacePoints[5]};
        rightPoint3 = new float[]{rightFacePoints[6], rightFacePoints[7]};
        updateBlushTriangles();
    }

    float[] leftFacePoints;
    float[] rightFacePoints;
    float[] leftPoint0;
    float[] leftPoint1;
    float[] leftPoint2;
    float[] leftPoint3;
    float[] rightPoint0;
    float[] rightPoint1;
    float[] rightPoint2;
    float[] rightPoint3;

    float[] leftTriangleSource;
    float[] leftTriangleMapped;
    float[] rightTriangleSource;
    float[] rightTriangleMapped;

    private void updateBlushTriangles() {
        // get lef triangle
        float[] newVec1 = new float[12];
        // Corners go in as (p0,p1,p2) and (p0,p2,p3), matching originQuadVertices so texture
        // corner (0,0) lands on p0, (1,0) on p1, (1,1) on p2 and (0,1) on p3.
        newVec1[0] = leftPoint0[0];
        newVec1[1] = leftPoint0[1];

        newVec1[2] = leftPoint1[0];
        newVec1[3] = leftPoint1[1];

        newVec1[4] = leftPoint2[0];
        newVec1[5] = leftPoint2[1];

        newVec1[6] = leftPoint0[0];
        newVec1[7] = leftPoint0[1];

        newVec1[8] = leftPoint2[0];
        newVec1[9] = leftPoint2[1];

        newVec1[10] = leftPoint3[0];
        newVec1[11] = leftPoint3[1];
        leftTriangleSource = newVec1;
        // get right triangle
        float[] newVec2 = new float[12];

        newVec2[0] = rightPoint0[0];
        newVec2[1] = rightPoint0[1];

        newVec2[2] = rightPoint1[0];
        newVec2[3] = rightPoint1[1];

        newVec2[4] = rightPoint2[0];
        newVec2[5] = rightPoint2[1];

        newVec2[6] = rightPoint0[0];
        newVec2[7] = rightPoint0[1];

        newVec2[8] = rightPoint2[0];
        newVec2[9] = rightPoint2[1];

        newVec2[10] = rightPoint3[0];
        newVec2[11] = rightPoint3[1];
        rightTriangleSource = newVec2;
        // map both quads using the preview size
        PointMap map = new PointMap(GlobalData.previewSize[0], GlobalData.previewSize[1]);
        map.mapToClipInverse(leftTriangleSource, leftTriangleMapped);
        map.mapToClipInverse(rightTriangleSource, rightTriangleMapped);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resetting to -1 makes later draws return early and keeps a second onDestroy from
        // deleting the same id again.
        if (blushTextureId.get() != -1) {
            int[] tem = new int[1];
            tem[0] = blushTextureId.get();
            GLES30.glDeleteTextures(1, tem, 0);
            blushTextureId.set(-1);
        }

    }

    /**
     * A blush style index takes precedence over the theme; the theme is used only when its
     * parameters carry a blush entry, and otherwise the generator returns null. Resource objects
     * are created anew on each generate call.
     */
    private BitmapGenerator createBlushBitmapGenerator() {
        return new BitmapGenerator() {
            @Override
            public Bitmap generate() {
                if (CameraMakeupStatus.BlushStatus.styleIndex != -1) {
                    BlushsRes blushsRes = new BlushsRes(appContext);
                    return blushsRes.getBitmap(CameraMakeupStatus.BlushStatus.styleIndex);
                } else if (CameraMakeupStatus.SmoothStatus.selected != -1) {
                    CameraThemesRes themesRes = new CameraThemesRes(appContext);
                    ThemeParam themesParam = themesRes.getThemeParam(CameraMakeupStatus.SmoothStatus.selected);
                    if (themesParam != null && themesParam.getBlush() != null) {
                        return themesRes.loadBitmap(CameraMakeupStatus.SmoothStatus.selected, themesParam.getBlush().getRes_name());
                    }
                }
                return null;
            }
        };
    }

    @Override
    public void adjustRatio(float ratio) {
        // The ratio becomes the blush mix coefficient directly.
        setMixCoef(ratio);
    }

    @Override
    public void onFaceChanged(SgFace vFace) {
        // With no face, the method returns before touching the points, so the cheek triangles keep
        // their last values.
        if (!vFace.hasFaces()) {
            enabled = true;
            return;
        }
        Log.i("lucablush", "blush notifySGFaceChanged");
        // Only the first detected face is used.
        FacePoints pointDatas = vFace.getFaces()[0].facePoints;
        float X_leftPoint0 = pointDatas.getPoint(1)[0];
        float X_leftPoint1 = pointDatas.getPoint(55)[0];
        float X_leftPoint2 = pointDatas.getPoint(103)[0];


        float Y_leftPoint0 = pointDatas.getPoint(1)[1];
        float Y_leftPoint1 = pointDatas.getPoint(55)[1];
        float Y_leftPoint2 = pointDatas.getPoint(103)[1];

        // The fourth corner completes a parallelogram, p3 = p0 + p2 - p1: with p0 (10,20), p1
        // (30,20) and p2 (30,50), p3 is (10,50).
        float leftPoint3X = pointDatas.getPoint(1)[0] + pointDatas.getPoint(103)[0] - pointDatas.getPoint(55)[0];
        float leftPoint3Y = pointDatas.getPoint(1)[1] + pointDatas.getPoint(103)[1] - pointDatas.getPoint(55)[1];

        float leftPoint[] = new float[]{X_leftPoint0, Y_leftPoint0, X_leftPoint1, Y_leftPoint1, X_leftPoint2, Y_leftPoint2, leftPoint3X, leftPoint3Y};

        float X_rightPoint0 = pointDatas.getPoint(31)[0];
        float X_rightPoint1 = pointDatas.getPoint(58)[0];
        float X_rightPoint2 = pointDatas.getPoint(101)[0];

        float Y_rightPoint0 = pointDatas.getPoint(31)[1];
        float Y_rightPoint1 = pointDatas.getPoint(58)[1];
        float Y_rightPoint2 = pointDatas.getPoint(101)[1];

        // Same parallelogram completion for the right cheek, from landmarks 31, 58 and 101.
        float rightPoint3X = pointDatas.getPoint(31)[0] + pointDatas.getPoint(101)[0] - pointDatas.getPoint(58)[0];
        float rightPoint3Y = pointDatas.getPoint(31)[1] + pointDatas.getPoint(101)[1] - pointDatas.getPoint(58)[1];


        float rightPoint[] = new float[]{X_rightPoint0, Y_rightPoint0, X_rightPoint1, Y_rightPoint1, X_rightPoint2, Y_rightPoint2, rightPoint3X, rightPoint3Y};
        setFacePoints(leftPoint, rightPoint);
        enabled = false;
    }
}
