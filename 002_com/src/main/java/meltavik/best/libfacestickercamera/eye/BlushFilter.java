/*
 * Draws blush onto a camera frame in two passes: the frame is first copied through as a
 * full-screen strip, then a blush texture is blended over two cheek quads placed from face
 * landmarks. Face callbacks reach onFaceDataChanged, which builds four corners per cheek;
 * setFacePoints and updateWarpPoints turn them into two triangles each and map them through
 * CoordTransformer into transformedPoints and transformedPoints2, which onDraw reads. The blush
 * bitmap is chosen from the makeup status and uploaded by a queued TextureLoadTask that writes
 * blushTextureId. Colour and strength are plain fields read on every draw, so setters take effect
 * on the next frame.
 */
package meltavik.best.libfacestickercamera.eye;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES30;
import android.util.Log;

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.resource.theme.ThemeResourceLoader;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.data.GlobalData;
import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.d.Adjustable;
import com.obvivex.libbeautycommon.mask.BitmapSource;
import com.obvivex.libbeautycommon.util.FaceGeometry;
import com.obvivex.libbeautycommon.util.transform.CoordTransformer;
import com.obvivex.libmakeup.adapter2.BlushResProvider;
import com.obvivex.libmakeup.data.ThemeParam;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class BlushFilter extends MakeupShader
        implements FaceDataHolder.OnDataChangeListener, Adjustable {
    /**
     * Uniform handles filled in onInit; until then they hold 0.
     */
    private int mixturePercentLocation;
    private int colorRGBLocation;
    private int isOriginLocation;

    /**
     * RGBA blush colour sent as colorRGBTexture on the blush pass; setBlushColor replaces the
     * whole array.
     */
    private float[] blushColor = { 0.9F, 0.1F, 0.2F, 1.0F };
    /**
     * Blend strength for the blush pass, set through setMixturePercent or setIntensity; the frame
     * pass always uses 1.
     */
    private float mixturePercent = 0.5F;
    /**
     * Only read by setIsOriginUniform in onInit; onDraw writes isOrigin directly as 1 and then 0.
     */
    private float originValue = 1.0f;

    /**
     * Four corners per cheek, in the order received by setFacePoints; null until the first face
     * arrives, so updateWarpPoints cannot run before then.
     */
    float[] leftCheekPoint0 , leftCheekPoint1, leftCheekPoint2, leftCheekPoint3, rightCheekPoint0,  rightCheekPoint1,  rightCheekPoint2,  rightCheekPoint3;
    float[] leftCheekPoints , rightCheekPoints;

    /**
     * Unit-square corners A to D; the texture set below lists the same corners mirrored in x.
     */
    float[] quadCoordA={0.0f, 0.0f};
    float[] quadCoordB={1.0f, 0.0f};
    float[] quadCoordC={1.0f, 1.0f};
    float[] quadCoordD={0.0f, 1.0f};
    float[] quadTexCoordA={1.0f, 0.0f};
    float[] quadTexCoordB={0.0f, 0.0f};
    float[] quadTexCoordC={0.0f, 1.0f};
    float[] quadTexCoordD={1.0f, 1.0f};

    /**
     * Corners in triangle order A,B,C then A,C,D, matching the vertex order built by
     * updateWarpPoints; onDraw feeds this array as the left cheek's texture coordinates, not as
     * positions.
     */
    float[] positionCoords = {
            quadCoordA[0], quadCoordA[1],
            quadCoordB[0], quadCoordB[1],
            quadCoordC[0], quadCoordC[1],
            quadCoordA[0], quadCoordA[1],
            quadCoordC[0], quadCoordC[1],
            quadCoordD[0], quadCoordD[1],
    };
    /**
     * Same triangle order with the x-mirrored corners; used as the right cheek's texture
     * coordinates after the constructor adjusts it in place.
     */
    float[] textureCoords = {
            quadTexCoordA[0], quadTexCoordA[1],
            quadTexCoordB[0], quadTexCoordB[1],
            quadTexCoordC[0], quadTexCoordC[1],
            quadTexCoordA[0], quadTexCoordA[1],
            quadTexCoordC[0], quadTexCoordC[1],
            quadTexCoordD[0], quadTexCoordD[1],
    };

    /**
     * Six x,y vertices (12 floats) per cheek: source corners and their transformed output. The
     * transformed arrays are all zero before the first face, so the blush triangles then collapse
     * to one point and cover nothing.
     */
    float[] sourcePoints = new float[12];
    float[] transformedPoints = new float[12];
    float[] sourcePoints2 = new float[12];
    float[] transformedPoints2 = new float[12];
    private Context context;
    private String fragmentSource;
    /**
     * Blush texture id shared with TextureLoadTask; -1 means no texture and makes onDraw stop
     * after the frame pass.
     */
    private AtomicInteger blushTextureId = new AtomicInteger(-1);

    public BlushFilter(String fragmentShader, Context context) {
        // The vertex shader passes positions and texture coordinates through unchanged, so
        // whatever CoordTransformer writes is drawn directly as normalized device coordinates.
        super("attribute vec4 position;\n" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " \n" +
                "\n" +
                "varying vec2 textureCoordinate;\n" +
                " \n" +
                "void main()\n" +
                "{\n" +
                "    gl_Position = vec4(position.xyz, 1.0);\n" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", fragmentShader);
        fragmentSource = fragmentShader;
        this.context = context;

        // Runs once, in place, so every draw uses the adjusted right-cheek texture coordinates;
        // running it again would apply it a second time.
        FaceGeometry.flipCoordinates(textureCoords, textureCoords);
    }

    @Override
    public void onInit() {
        super.onInit();
        mixturePercentLocation = GLES30.glGetUniformLocation(
                getProgram(), "mixturePercent");
        colorRGBLocation = GLES30.glGetUniformLocation(
                getProgram(), "colorRGBTexture");
        isOriginLocation = GLES30.glGetUniformLocation(
                getProgram(), "isOrigin");
        // onDraw rewrites all three of these uniforms every frame, so the values set here hold at
        // most until the first draw.
        setColorUniform();
        setMixturePercentUniform();
        setIsOriginUniform();

        // Queues the blush texture upload; the provider reads the makeup status only when the task
        // runs, not now.
        setBitmapProvider(createBlushBitmapProvider());
    }

    @Override
    public void applyStrength() {
        super.applyStrength();
    }

    @Override
    public void onDraw(final int textureId, FloatBuffer cubeBuffer,
                       FloatBuffer textureBuffer) {
        // Queued tasks run after glUseProgram, so GL calls they make, such as the uniform write in
        // setColorUniform, target this program.
        GLES30.glUseProgram(program);
        runPendingTasks();

        int errorId = GLES30.glGetError();
        if (errorId != 0) { Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(errorId)); }

        // Queued tasks have already run by this point, so a texture can be uploaded even on a
        // frame that draws nothing.
        if (!initialized) {
            return;
        }

        //先绘制原图
        GLES30.glDisable(GLES30.GL_DEPTH_TEST);
        // Frame pass: mixturePercent and isOrigin at 1 with opaque black; the blush pass below
        // replaces all three.
        GLES30.glUniform1f(mixturePercentLocation, 1.0F);
        GLES30.glUniform1f(isOriginLocation, 1.0F);
        GLES30.glUniform4fv(
                colorRGBLocation,
                1,
                new float[]{ 0.0F, 0.0F, 0.0F, 1.0F },
                0);

        // With -1, neither the binding nor the sampler uniform is touched, so they keep whatever
        // the previous frame left.
        if (textureId != -1) {
            GLES30.glActiveTexture(GLES30.GL_TEXTURE0);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, textureId);
            GLES30.glUniform1i(inputImageHandle, 0);
        }

        errorId = GLES30.glGetError();
        if (errorId != 0) { Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(errorId)); }

        // Buffers are rewound because glVertexAttribPointer reads from the buffer's current
        // position; cubeBuffer must hold at least four x,y pairs for the strip.
        cubeBuffer.position(0);
        GLES30.glVertexAttribPointer(positionHandle, 2, GLES30.GL_FLOAT, false, 0, cubeBuffer);
        GLES30.glEnableVertexAttribArray(positionHandle);
        textureBuffer.position(0);
        GLES30.glVertexAttribPointer(texCoordHandle, 2, GLES30.GL_FLOAT, false, 0, textureBuffer);
        GLES30.glEnableVertexAttribArray(texCoordHandle);

        errorId = GLES30.glGetError();
        if (errorId != 0) { Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(errorId)); }

        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_STRIP, 0, 4);
        GLES30.glDisableVertexAttribArray(positionHandle);
        GLES30.glDisableVertexAttribArray(texCoordHandle);

        // Without a blush texture, only the camera frame is drawn.
        if (blushTextureId.get() == -1) {
            // Depth testing is re-enabled on both exits, so callers find it enabled after this
            // filter.
            GLES30.glEnable(GLES30.GL_DEPTH_TEST);
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
            return;
        }

        GLES30.glEnable(GLES30.GL_BLEND);
        // Premultiplied-alpha blending: result = source + destination × (1 − source alpha); a
        // fragment with alpha 0.3 keeps 70% of the frame beneath it.
        GLES30.glBlendFunc(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA);
        // Blush pass: the stored strength and colour replace the frame-pass values.
        GLES30.glUniform1f(mixturePercentLocation, mixturePercent);
        GLES30.glUniform1f(isOriginLocation, 0f);
        GLES30.glUniform4fv(
                colorRGBLocation,
                1,
                blushColor,
                0);

        // The second float of textureBuffer is the first vertex's v coordinate; when it is not
        // positive, each y (odd index) is negated, so a transformed y of 0.4 is drawn at -0.4.
        // Copying into a new array keeps transformedPoints itself unchanged between frames.
        float[] fp = new float[transformedPoints.length];
        if(textureBuffer.get(1) > 0) {
            for (int i = 0; i < positionCoords.length; i++) {
                fp[i] = transformedPoints[i];
            }
        }else {
            for (int i = 0; i < positionCoords.length; i++) {
                if ((i % 2 == 1)) {
                    fp[i] = -transformedPoints[i];
                } else {
                    fp[i] = transformedPoints[i];
                }
            }
        }
        // Same rule for the right cheek; both loops run over 12 floats because positionCoords,
        // textureCoords and the transformed arrays all hold six vertices.
        float[] fp2 = new float[transformedPoints2.length];
        if(textureBuffer.get(1) > 0) {
            for (int i = 0; i < textureCoords.length; i++) {
                fp2[i] = transformedPoints2[i];
            }
        }else {
            for (int i = 0; i < textureCoords.length; i++) {
                if ((i % 2 == 1)) {
                    fp2[i] = -transformedPoints2[i];
                } else {
                    fp2[i] = transformedPoints2[i];
                }
            }
        }

        // The blush texture goes on unit 2 and the sampler is pointed there, leaving unit 0 bound
        // to the frame texture.
        GLES30.glActiveTexture(GLES30.GL_TEXTURE2);
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, blushTextureId.get());
        GLES30.glUniform1i(inputImageHandle, 2);
        // Direct native-order buffers, 48 bytes each for 12 floats, are allocated on every frame
        // for the cheek vertex data.
        FloatBuffer textureBuffer2 = ByteBuffer.allocateDirect(fp.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        textureBuffer2.put(fp).position(0);
        GLES30.glVertexAttribPointer(positionHandle, 2, GLES30.GL_FLOAT, false, 0, textureBuffer2);
        GLES30.glEnableVertexAttribArray(positionHandle);
        // The left cheek samples the blush with the plain unit-square corners as texture
        // coordinates.
        FloatBuffer originalVertices = ByteBuffer.allocateDirect(positionCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        originalVertices.put(positionCoords).position(0);
        GLES30.glVertexAttribPointer(texCoordHandle, 2, GLES30.GL_FLOAT, false, 0, originalVertices);
        GLES30.glEnableVertexAttribArray(texCoordHandle);
        // fp.length / 2 = 6 vertices, the two triangles of the left quad.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, fp.length/2);

        FloatBuffer texBuffer2 = ByteBuffer.allocateDirect(fp2.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        texBuffer2.put(fp2).position(0);
        GLES30.glVertexAttribPointer(positionHandle, 2, GLES30.GL_FLOAT, false, 0, texBuffer2);
        GLES30.glEnableVertexAttribArray(positionHandle);
        // The right cheek uses textureCoords instead of the unit-square corners.
        FloatBuffer originalTexCoord = ByteBuffer.allocateDirect(textureCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        originalTexCoord.put(textureCoords).position(0);
        GLES30.glVertexAttribPointer(texCoordHandle, 2, GLES30.GL_FLOAT, false, 0, originalTexCoord);
        GLES30.glEnableVertexAttribArray(texCoordHandle);
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, fp2.length/2);

        GLES30.glDisableVertexAttribArray(positionHandle);
        GLES30.glDisableVertexAttribArray(texCoordHandle);
        GLES30.glDisable(GLES30.GL_BLEND);
        GLES30.glEnable(GLES30.GL_DEPTH_TEST);

        // The active unit is still GL_TEXTURE2, so this unbinds the blush texture, not the frame
        // texture.
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
    }

    @Override
    public void setOutputSize(int width, int height) {
        super.setOutputSize(width, height);
    }

    private void setColorUniform() {
        // The runnable reads blushColor when it runs, not when it is queued, so a colour set in
        // between is the one sent.
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                Log.i("devblushcolor", "setColorRGBLocation  Thread:" + Thread.currentThread().getName() + "  colorRGBLocation:" + colorRGBLocation + "  r:" + blushColor[0]);
                GLES30.glUniform4fv(
                        colorRGBLocation,
                        1,
                        blushColor,
                        0);
            }
        });
    }

    private void setIsOriginUniform() {
        setFloatUniform(isOriginLocation, originValue);
    }

    private void setMixturePercentUniform() {
        setFloatUniform(mixturePercentLocation, mixturePercent);
    }

    /**
     * Only stores the value, with no clamping; onDraw sends it on the next frame.
     */
    public void setMixturePercent(final float mixPercent) {
        Log.i("devblush", "blush setMixCOEF mixCOEF:" + mixPercent);
        mixturePercent = mixPercent;
    }

    public void setBlushColor(float[] colorValue) {
        // Keeps the caller's array itself, so later edits to it show up in draws; it needs at
        // least four floats for glUniform4fv.
        blushColor = colorValue;
    }

    public void setBitmapProvider(BitmapSource bitmapProvider) {
        Log.i("devblush", "blush setBitmap2");
        // Each call queues a new task; the task replaces any existing blush texture, and a null or
        // recycled bitmap leaves the current one in place.
        TextureLoadTask textureLoadTask =
                new TextureLoadTask(blushTextureId, bitmapProvider, true);
        runOnDraw(textureLoadTask);
    }

    /**
     * Each array needs at least eight floats: four x,y corners in order around the cheek quad. The
     * arrays themselves are kept, and the corners are copied into new pairs.
     */
    public void setFacePoints(float[] leftEyePoints, float[] rightEyePoints) {
        this.leftCheekPoints = leftEyePoints;
        this.rightCheekPoints = rightEyePoints;

        leftCheekPoint0 = new float[] {leftEyePoints[0], leftEyePoints[1]};
        leftCheekPoint1 = new float[] {leftEyePoints[2], leftEyePoints[3]};
        leftCheekPoint2 = new float[] {leftEyePoints[4], leftEyePoints[5]};
        leftCheekPoint3 = new float[] {leftEyePoints[6], leftEyePoints[7]};

        rightCheekPoint0 = new float[] {rightEyePoints[0], rightEyePoints[1]};
        rightCheekPoint1 = new float[] {rightEyePoints[2], rightEyePoints[3]};
        rightCheekPoint2 = new float[] {rightEyePoints[4], rightEyePoints[5]};
        rightCheekPoint3 = new float[] {rightEyePoints[6], rightEyePoints[7]};

        updateWarpPoints();
    }

    /**
     * Splits each quad into triangles (0,1,2) and (0,2,3), the same corner order as
     * positionCoords, so each vertex lines up with its own unit-square texture corner. The
     * transformer is built from GlobalData.previewSize on each call, so a changed preview size
     * applies from the next face update.
     */
    private void updateWarpPoints() {
        sourcePoints = new float[] {
                leftCheekPoint0[0], leftCheekPoint0[1],
                leftCheekPoint1[0], leftCheekPoint1[1],
                leftCheekPoint2[0], leftCheekPoint2[1],
                leftCheekPoint0[0], leftCheekPoint0[1],
                leftCheekPoint2[0], leftCheekPoint2[1],
                leftCheekPoint3[0], leftCheekPoint3[1]
        };
        sourcePoints2 = new float[] {
                rightCheekPoint0[0], rightCheekPoint0[1],
                rightCheekPoint1[0], rightCheekPoint1[1],
                rightCheekPoint2[0], rightCheekPoint2[1],
                rightCheekPoint0[0], rightCheekPoint0[1],
                rightCheekPoint2[0], rightCheekPoint2[1],
                rightCheekPoint3[0], rightCheekPoint3[1]
        };
        CoordTransformer transformer = new CoordTransformer(GlobalData.previewSize[0], GlobalData.previewSize[1]);
        transformer.transform(sourcePoints, transformedPoints);
        transformer.transform(sourcePoints2, transformedPoints2);
    }

    @Override
    public void releaseResources() {
        super.releaseResources();
        // Resetting to -1 makes onDraw skip the blush until a new texture is queued and loaded.
        if (blushTextureId.get() != -1) {
            GLES30.glDeleteTextures(1, new int[] { blushTextureId.get() }, 0);
            blushTextureId.set(-1);
        }
    }

    private BitmapSource createBlushBitmapProvider() {
        return new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                Bitmap result = null;
                // A chosen blush style wins; otherwise the selected theme's blush image is used.
                // With neither, or a theme without blush, the result is null and no texture is
                // created or replaced.
                if (CameraMakeupStatus.BlushStatus.styleIndex != -1) {
                    BlushResProvider blushResProvider = new BlushResProvider(context);
                    result = blushResProvider.getBitmap(CameraMakeupStatus.BlushStatus.styleIndex);
                } else if (CameraMakeupStatus.SmoothStatus.selected != -1) {
                    ThemeResourceLoader loader = new ThemeResourceLoader(context);
                    ThemeParam param = loader.getThemeParam(CameraMakeupStatus.SmoothStatus.selected);
                    if (param != null && param.getBlush() != null) {
                        String resName = param.getBlush().getRes_name();
                        result = loader.getBitmap(CameraMakeupStatus.SmoothStatus.selected, resName);
                    }
                }
                return result;
            }
        };
    }

    @Override
    public void setIntensity(float f) {
        setMixturePercent(f);
    }

    @Override
    public void onFaceDataChanged(FaceDataHolder faceDataHolder) {
        // Without a face the cheek points keep their last values, and only the enabled flag
        // changes.
        if (!faceDataHolder.hasFaces()) {
            enabled = true;
            return;
        }
        Log.i("devblush", "blush notifySGFaceChanged");
        // Only the first face is used. Fourth-corner example: points 1=(10,20), 55=(30,20),
        // 103=(30,40) give (10+30−30, 20+40−20) = (10,40).
        FacePoints fpi = faceDataHolder.getFaces()[0].facePoints;
        // Each cheek quad: three face landmarks plus a fourth corner completing the parallelogram

        float[] leftCoord = new float[]{
                fpi.getPoint(1)[0], fpi.getPoint(1)[1],
                fpi.getPoint(55)[0],  fpi.getPoint(55)[1],
                fpi.getPoint(103)[0], fpi.getPoint(103)[1],
                fpi.getPoint(1)[0] + fpi.getPoint(103)[0] - fpi.getPoint(55)[0],
                fpi.getPoint(1)[1] + fpi.getPoint(103)[1] - fpi.getPoint(55)[1]
        };

        float[] rightCoord = new float[]{
                fpi.getPoint(31)[0], fpi.getPoint(31)[1],
                fpi.getPoint(58)[0],  fpi.getPoint(58)[1],
                fpi.getPoint(101)[0], fpi.getPoint(101)[1],
                fpi.getPoint(31)[0] + fpi.getPoint(101)[0] - fpi.getPoint(58)[0],
                fpi.getPoint(31)[1] + fpi.getPoint(101)[1] - fpi.getPoint(58)[1]
        };
        setFacePoints(leftCoord, rightCoord);
        // Set to false once the cheek quads are updated; the no-face branch sets it to true.
        enabled = false;
    }
}
