/*
 * Draws the camera frame and then blends an eyebrow texture over two ten-triangle meshes built
 * from face landmarks. applyBrowParam stores a preset whose positions are in a 200 by 150 space.
 * onFaceChanged reads the first face's landmarks, builds a quad per brow, writes helper points 301
 * to 306 into the shared FacePoints and hands everything to setLandmarkMeshes. That method builds
 * the brow texture coordinates and calls buildDrawBuffers for screen positions and frame sampling
 * coordinates. onDraw draws the frame, then both meshes, using the texture that setBitmapGenerator
 * queues through runOnDraw into filterSourceTexture2.
 */
package meltavik.best.libfacestickercamera.p021d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Log;

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.resource.valla2.CameraVallaRes;
import meltavik.best.libfacestickercamera.resource.p044i.CameraThemesRes;
import meltavik.best.libfacestickercamera.tools.CameraConfig;

import com.obvivex.libbeautycommon.d.FilterRatioAdjuster;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.data.GlobalData;
import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.p079c.SgFace;
import com.obvivex.libbeautycommon.p090j.MathUtil;
import com.obvivex.libbeautycommon.p090j.p091a.PointMap;
import com.obvivex.libmakeup.data.BrowParam;
import com.obvivex.libmakeup.data.ThemeParam;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class CameraChangeBrowFilter extends CameraGPUImageBeautyFilter implements SgFace.OnFaceChangeListener, FilterRatioAdjuster {
    /**
     * Uniform locations from onInit; they are only valid for the program current when onDraw uses
     * them.
     */
    private int mixCoefUniform;
    public int colorRgbTextureUniform;
    private int isOriginUniform;
    private int colorRgbTexture2Uniform;

    private int texCoordAttrib;
    private int texCoord2Attrib;
    /**
     * Landmark arrays last passed to setLandmarkMeshes: A and B are the left and right quads (four
     * corners, then more points), C holds landmarks 305, 301, 302, 306, 304, 303 and D the preset
     * texture points.
     */
    float[] meshPointsA;
    float[] meshPointsB;
    float[] meshPointsC;
    float[] meshPointsD;
    /**
     * Single corners split out of the mesh arrays. meshC4 comes from indices 10-11 and meshC5 from
     * 8-9, so in C the point 303 is C4 and 304 is C5.
     */
    float[] meshA0, meshA1, meshA2, meshA3;
    float[] meshB0, meshB1, meshB2, meshB3;
    float[] meshC0, meshC1, meshC2, meshC3, meshC4, meshC5;

    /**
     * midA and midB are the midpoints of the left quad's top edge and bottom edge, midC and midD
     * the same for the right quad; they pair with topMidPoint and bottomMidPoint in the texture.
     */
    float[] midA, midB, midC, midD;
    /**
     * Texture coordinates into the brow bitmap, ten triangles (60 floats) each, built from the
     * unit-square corners and the preset points.
     */
    float[] browCoordsA;
    float[] browCoordsB;

    /**
     * Brow centers, each the average of two landmarks (35 and 65, 40 and 70), in normalized frame
     * coordinates.
     */
    float[] browCenterLeft;
    float[] browCenterRight;

    /**
     * Preset brow points in the 0..1 range of the 200 by 150 preset space; pos303 to pos305 hold
     * mirrored copies (1 - x) of pos33, pos301 and pos302 for the second brow.
     */
    float[] pos33, pos301, pos302, pos303, pos304, pos305;

    /**
     * Corners and edge midpoints of the unit texture square; the texture triangles map the brow
     * quad corners onto them.
     */
    float[] zeroPoint;
    float[] rightPoint;
    float[] bottomRightPoint;
    float[] bottomLeftPoint;
    float[] topMidPoint;
    float[] bottomMidPoint;

    /**
     * Per-vertex arrays for 30 vertices of x,y (60 floats). onDraw reads them every frame: the
     * brow texture coordinates go here.
     */
    float[] browVerticesA = new float[60];
    float[] browVerticesB = new float[60];
    /**
     * mappedCoords hold the mesh points with y flipped (1 - y) for sampling the frame.
     * mappedVertices hold the matching draw positions.
     */
    float[] mappedCoordsA = new float[60];
    float[] mappedVerticesA = new float[60];
    float[] mappedCoordsB = new float[60];
    float[] mappedVerticesB = new float[60];
    /**
     * Constant used by toRadians.
     */
    float pi = 3.1415925f;
    private int imageTextureUniform;
    private int imageTexture2Uniform;

    /**
     * Id of the brow texture; -1 means none, and both onDraw and onDestroy check for that value.
     * It is handed to TextureLoadTask as the holder.
     */
    private AtomicInteger filterSourceTexture2 = new AtomicInteger(-1);
    public Context context;
    private volatile boolean pendingUpdate = false;
    /**
     * RGBA sent to colorRGBTexture during the brow pass; the array is kept by reference, so
     * changes to it show on the next draw.
     */
    public float[] makeupColor = {0.0f, 0.0f, 0.0f, 1.0f};
    /**
     * Sent as mixCOEF during the brow pass and re-read in each onDraw, so setMakeupAlpha and
     * adjustRatio act on the next frame.
     */
    private float makeupAlpha = 0.6f;
    private float originAlpha = 1.0f;
    /**
     * Kept so onFaceChanged can apply the preset again once a face is present.
     */
    private BrowParam browParam;
    private String makeupName;

    /**
     * The vertex shader only passes position and both texture coordinates through.
     * inputTextureCoordinate2 lets the fragment stage sample the camera frame at the point under
     * each brow vertex.
     */
    public CameraChangeBrowFilter(String resName, Context context) {
        super("attribute vec4 position;\n" +
                "attribute vec2 inputTextureCoordinate;\n" +
                "attribute vec2 inputTextureCoordinate2;\n" +
                "varying vec2 textureCoordinate;\n" +
                "varying vec2 textureCoordinate2;\n" +
                "void main(){\n" +
                "textureCoordinate=inputTextureCoordinate;\n" +
                "textureCoordinate2=inputTextureCoordinate2;\n" +
                "gl_Position=position;\n" +
                "}", resName);
        makeupName = resName;
        this.context = context;
        // Corner and edge-midpoint positions of the unit square; (0,0) is top-left here, with y
        // growing downward.
        zeroPoint = new float[]{0, 0};
        rightPoint = new float[]{1, 0};
        bottomRightPoint = new float[]{1, 1};
        bottomLeftPoint = new float[]{0, 1};//BL
        topMidPoint = new float[]{0.5f, 0};
        bottomMidPoint = new float[]{0.5f, 1};//.5,1
        // Queues a texture load; it runs on the next draw pass through runPendingTasks.
        setBitmapGenerator(createBitmapGenerator());
    }

    @Override
    public void onInit() {
        super.onInit();
        // colorRgbTexture2Uniform is looked up with the same name as colorRgbTextureUniform, so
        // both hold one location.
        mixCoefUniform = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
        colorRgbTextureUniform = GLES20.glGetUniformLocation(getProgram(), "colorRGBTexture");
        isOriginUniform = GLES20.glGetUniformLocation(getProgram(), "isOrigin");
        colorRgbTexture2Uniform = GLES20.glGetUniformLocation(getProgram(), "colorRGBTexture");
        texCoordAttrib = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate");
        texCoord2Attrib = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        imageTextureUniform = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture");
        imageTexture2Uniform = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");

        // The uniform updates are queued or set now; runPendingTasks applies queued work in onDraw
        // after glUseProgram, so they land in this program.
        updateColorUniform();
        updateMixCoefUniform();
        updateOriginUniform();
        // Queues a second texture load after init; the generator picks the bitmap from
        // CameraMakeupStatus at the moment it runs.
        setBitmapGenerator(createBitmapGenerator());
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        // The program must be current before runPendingTasks, because queued tasks call
        // glUniform*, which acts on the current program.
        GLES20.glUseProgram(program);
        runPendingTasks();
        Log.i("filterdebug", "changebrow draw  filterSourceTexture2.get():" + filterSourceTexture2.get());
        // With no brow texture loaded nothing is drawn at all, including the camera frame.
        if (filterSourceTexture2.get() != -1) {

            int err = GLES20.glGetError();
            if (err != GLES20.GL_NO_ERROR) {
                Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(err));
            }
            if (initialized) {
                // Depth testing is switched off for both passes and switched back on at the end.
                GLES20.glDisable(GLES20.GL_DEPTH_TEST);

                // first pass: draw the untouched source image
                GLES20.glUniform1f(mixCoefUniform, 1);
                // isOrigin 1 with mixCOEF 1 and opaque black marks this pass as the plain frame
                // for the shader.
                GLES20.glUniform1f(isOriginUniform, 1);
                GLES20.glUniform4fv(colorRgbTextureUniform, 1, new float[]{0, 0, 0, 1}, 0);
                // On -1 no texture is bound for unit 0, and the draw samples whatever unit 0
                // already holds.
                if (textureId != -1) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                    GLES20.glUniform1i(inputImageTextureLocation, 0);
                }
                err = GLES20.glGetError();
                if (err != GLES20.GL_NO_ERROR) {
                    Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(err));
                }

                // cubeBuffer and textureBuffer are rewound because they may be shared with other
                // filters that left their position elsewhere.
                cubeBuffer.position(0);
                GLES20.glVertexAttribPointer(positionAttrLocation, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
                GLES20.glEnableVertexAttribArray(positionAttrLocation);
                textureBuffer.position(0);
                // Only position and the first texture coordinate are enabled here;
                // inputTextureCoordinate2 is left disabled for the full-screen quad.
                GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
                GLES20.glEnableVertexAttribArray(texCoordAttrib);
                err = GLES20.glGetError();
                if (err != GLES20.GL_NO_ERROR) {
                    Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(err));
                }

                // Four vertices in a strip: the full-screen quad from cubeBuffer.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
                GLES20.glDisableVertexAttribArray(positionAttrLocation);
                GLES20.glDisableVertexAttribArray(texCoordAttrib);

                // second pass: blend the brow texture over both brow meshes
                GLES20.glEnable(GLES20.GL_BLEND);
                // ONE with ONE_MINUS_SRC_ALPHA adds the shader output as-is and keeps the frame
                // under it by one minus its alpha. This expects premultiplied colour; a result
                // with alpha 0 adds its rgb unchanged.
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
                // isOrigin 0 switches the shader to the brow path with the current alpha and
                // colour.
                GLES20.glUniform1f(mixCoefUniform, makeupAlpha);
                GLES20.glUniform1f(isOriginUniform, 0);
                GLES20.glUniform4fv(colorRgbTextureUniform, 1, makeupColor, 0);
                // Brow bitmap on unit 2 as inputImageTexture and the camera frame on unit 3 as
                // inputImageTexture2. Units 0 and 1 are left as the first pass set them.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, filterSourceTexture2.get());
                GLES20.glUniform1i(imageTextureUniform, 2);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                GLES20.glUniform1i(imageTexture2Uniform, 3);

                // Left brow: positions from mappedVerticesA, brow texture coordinates from
                // browVerticesA, frame sampling coordinates from mappedCoordsA; all three hold 30
                // vertices in matching order.
                float cubeCoordsA[] = mappedVerticesA;
                float textureCoordsA[] = browVerticesA;
                float texCoordsA[] = mappedCoordsA;
                // A new direct buffer in native byte order is allocated for each array on every
                // frame: 60 floats times 4 bytes is 240 bytes. GLES20 needs direct buffers here.
                ByteBuffer bbCube2 = ByteBuffer.allocateDirect(cubeCoordsA.length * 4);
                bbCube2.order(ByteOrder.nativeOrder());
                FloatBuffer fbCube2 = bbCube2.asFloatBuffer();
                fbCube2.put(cubeCoordsA);
                fbCube2.position(0);
                GLES20.glVertexAttribPointer(positionAttrLocation, 2, GLES20.GL_FLOAT, false, 0, fbCube2);
                GLES20.glEnableVertexAttribArray(positionAttrLocation);

                //TEXTURE_COORD
                ByteBuffer bbTex3 = ByteBuffer.allocateDirect(textureCoordsA.length * 4);
                bbTex3.order(ByteOrder.nativeOrder());
                FloatBuffer fbTex3 = bbTex3.asFloatBuffer();
                fbTex3.put(textureCoordsA);
                fbTex3.position(0);
                GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, fbTex3);
                GLES20.glEnableVertexAttribArray(texCoordAttrib);

                //TEXTURE_COORD2
                ByteBuffer bbTex2 = ByteBuffer.allocateDirect(texCoordsA.length * 4);
                bbTex2.order(ByteOrder.nativeOrder());
                FloatBuffer fbTex2 = bbTex2.asFloatBuffer();
                fbTex2.put(texCoordsA);
                fbTex2.position(0);
                GLES20.glVertexAttribPointer(texCoord2Attrib, 2, GLES20.GL_FLOAT, false, 0, fbTex2);
                GLES20.glEnableVertexAttribArray(texCoord2Attrib);

                // 30 vertices as GL_TRIANGLES is the ten triangles laid out in browCoordsA and
                // leftMesh.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 30);

                // Right brow, the same steps with the B arrays; the attribute pointers are simply
                // replaced.
                float cubeCoordsB[] = mappedVerticesB;
                float textureCoordsB[] = browVerticesB;
                float texCoordsB[] = mappedCoordsB;
                ByteBuffer bbCube3 = ByteBuffer.allocateDirect(cubeCoordsB.length * 4);
                bbCube3.order(ByteOrder.nativeOrder());
                FloatBuffer fbCube3 = bbCube3.asFloatBuffer();
                fbCube3.put(cubeCoordsB);
                fbCube3.position(0);
                GLES20.glVertexAttribPointer(positionAttrLocation, 2, GLES20.GL_FLOAT, false, 0, fbCube3);
                GLES20.glEnableVertexAttribArray(positionAttrLocation);

                //TEXTURE_COORD
                ByteBuffer bbTex3b = ByteBuffer.allocateDirect(textureCoordsB.length * 4);
                bbTex3b.order(ByteOrder.nativeOrder());
                FloatBuffer fbTex3b = bbTex3b.asFloatBuffer();
                fbTex3b.put(textureCoordsB);
                fbTex3b.position(0);
                GLES20.glVertexAttribPointer(texCoordAttrib, 2, GLES20.GL_FLOAT, false, 0, fbTex3b);
                GLES20.glEnableVertexAttribArray(texCoordAttrib);

                //TEXTURE_COORD2
                ByteBuffer bbTex2b = ByteBuffer.allocateDirect(texCoordsB.length * 4);
                bbTex2b.order(ByteOrder.nativeOrder());
                FloatBuffer fbTex2b = bbTex2b.asFloatBuffer();
                fbTex2b.put(texCoordsB);
                fbTex2b.position(0);
                GLES20.glVertexAttribPointer(texCoord2Attrib, 2, GLES20.GL_FLOAT, false, 0, fbTex2b);
                GLES20.glEnableVertexAttribArray(texCoord2Attrib);

                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 30);

                // All three arrays are disabled so later filters do not read stale pointers into
                // these buffers.
                GLES20.glDisableVertexAttribArray(positionAttrLocation);
                GLES20.glDisableVertexAttribArray(texCoordAttrib);
                GLES20.glDisableVertexAttribArray(texCoord2Attrib);

                GLES20.glDisable(GLES20.GL_BLEND);
                GLES20.glEnable(GLES20.GL_DEPTH_TEST);
                // This unbinds only unit 3, the unit left active; units 0 and 2 keep their
                // textures.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            }
        }
    }

    @Override
    public void setFrameSize(int width, int height) {
        super.setFrameSize(width, height);
    }

    /**
     * Queued instead of set at once, because glUniform needs this program current; it runs inside
     * onDraw.
     */
    private void updateColorUniform() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform4fv(colorRgbTextureUniform, 1, makeupColor, 0);
            }
        });
    }

    /**
     * originAlpha stays 1.0; onDraw overwrites isOrigin on each pass anyway.
     */
    private void updateOriginUniform() {
        setFloat(isOriginUniform, originAlpha);
    }

    private void updateMixCoefUniform() {
        setFloat(mixCoefUniform, makeupAlpha);
    }

    /**
     * Takes effect on the next onDraw, which reads the field directly.
     */
    public void setMakeupAlpha(float makeupAlpha) {
        this.makeupAlpha = makeupAlpha;
    }

    /**
     * Stores the caller's array itself, not a copy.
     */
    public void setMakeupColor(float[] makeupColor) {
        this.makeupColor = makeupColor;
    }

    /**
     * The load runs later on the GL thread through runOnDraw. Each call queues one more task, so
     * calling it twice before a draw loads twice.
     */
    public void setBitmapGenerator(BitmapGenerator bitmapGenerator) {
        runOnDraw(new CameraGPUImageBeautyFilter.TextureLoadTask(filterSourceTexture2, bitmapGenerator, true));
    }

    @Override
    public void onDestroy() {
        // The superclass teardown runs first; the brow texture is then deleted and reset to -1, so
        // a later onDraw skips both passes.
        super.onDestroy();
        Log.i("filterdebug", "changebrow draw onDestroy");
        if (filterSourceTexture2.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{
                    filterSourceTexture2.get()
            }, 0);
            filterSourceTexture2.set(-1);
        }
    }

    /**
     * BrowStatus takes priority over SmoothStatus. Returns null when neither is selected or the
     * theme has no eyebrows.
     */
    private BitmapGenerator createBitmapGenerator() {
        return new BitmapGenerator() {
            @Override
            public Bitmap generate() {
                // The status fields are read inside generate(), so the bitmap follows their values
                // when the load task runs, not when the generator was made.
                if (CameraMakeupStatus.BrowStatus.styleIndex != -1) {
                    return new CameraVallaRes(context).getBitmap(CameraMakeupStatus.BrowStatus.styleIndex);
                }
                if (CameraMakeupStatus.SmoothStatus.selected != -1) {
                    CameraThemesRes camerathemesRes = new CameraThemesRes(context);
                    ThemeParam themeParam = camerathemesRes.getThemeParam(CameraMakeupStatus.SmoothStatus.selected);
                    // A theme that gives no ThemeParam or no eyebrows falls through to null.
                    if (themeParam != null && themeParam.getEyebrows() != null) {
                        return camerathemesRes.loadBitmap(CameraMakeupStatus.SmoothStatus.selected, themeParam.getEyebrows().getRes_name());
                    }
                }
                return null;
            }
        };
    }

    /**
     * The slider ratio becomes the brow pass's mixCOEF directly.
     */
    @Override
    public void adjustRatio(float ratio) {
        setMakeupAlpha(ratio);
    }

    @Override
    public void onFaceChanged(SgFace sgFace) {
        // With no face the meshes keep their last values; enabled is set true and nothing is
        // recomputed.
        if (!sgFace.hasFaces()) {
            enabled = true;
            return;
        }
        // brow parameters could not be applied while no face was detected
        if (pos301 == null || pos301[0] == 0) {
            // applyBrowParam returns before setting pos301 when no face is present; calling it
            // again now that a face exists fills the presets.
            if (browParam != null) {
                applyBrowParam(browParam);
            }
        }
        // With no preset ever given there is nothing to place, so the filter is left enabled and
        // meshes are not built.
        if (pos301 == null) {
            enabled = true;
            return;
        }

        FacePoints fp = sgFace.getFaces()[0].facePoints;
        browCenterLeft = new float[]{(fp.getPoint(35)[0] + fp.getPoint(65)[0]) / 2, (fp.getPoint(35)[1] + fp.getPoint(65)[1]) / 2};
        browCenterRight = new float[]{(fp.getPoint(40)[0] + fp.getPoint(70)[0]) / 2, (fp.getPoint(40)[1] + fp.getPoint(70)[1]) / 2};

        float[] nose = new float[]{(fp.getPoint(79)[0] - fp.getPoint(78)[0]), (fp.getPoint(79)[1] - fp.getPoint(78)[1])};

        float[] lineStart = new float[]{(fp.getPoint(43)[0] - fp.getPoint(49)[0]), (fp.getPoint(43)[1] - fp.getPoint(49)[1])};

        // Points 302 and 303 are first set to this frame's midpoints.
        fp.setPoint(302, MathUtil.getMidpoint(fp.getPoint(37), fp.getPoint(67)));
        // 302 and 303 are set here so eye35 and eye40 can copy them before the quad geometry is
        // computed.
        fp.setPoint(303, MathUtil.getMidpoint(fp.getPoint(38), fp.getPoint(68)));
        float[] eye35 = new float[]{(fp.getPoint(302))[0], (fp.getPoint(302))[1]};//left
        float[] eye40 = new float[]{(fp.getPoint(303))[0], (fp.getPoint(303))[1]};//right

        // nagai35 and nagai40 move a quarter of the 78-79 vector in opposite directions from the
        // two midpoints. They become the inner edges of the left and right quads.
        float[] nagai35 = new float[]{eye35[0] + (nose[0] * .25f), eye35[1] + (nose[1] * .25f)};
        float[] nagai40 = new float[]{eye40[0] - (nose[0] * .25f), eye40[1] - (nose[1] * .25f)};

        // Each value is the triangle height from computeTriangleHeight on pixel coordinates
        // (landmarks scaled by previewSize), plus 20 percent. depth1 keeps the larger of the two,
        // so both quads share one size.
        float server1a = MathUtil.computeTriangleHeight(fp.getPoint(37)[0] * GlobalData.previewSize[0], fp.getPoint(37)[1] * GlobalData.previewSize[1], fp.getPoint(67)[0] * GlobalData.previewSize[0], fp.getPoint(67)[1] * GlobalData.previewSize[1], fp.getPoint(33)[0] * GlobalData.previewSize[0], fp.getPoint(33)[1] * GlobalData.previewSize[1]) * 1.2f;
        float server2a = MathUtil.computeTriangleHeight(fp.getPoint(38)[0] * GlobalData.previewSize[0], fp.getPoint(38)[1] * GlobalData.previewSize[1], fp.getPoint(68)[0] * GlobalData.previewSize[0], fp.getPoint(68)[1] * GlobalData.previewSize[1], fp.getPoint(42)[0] * GlobalData.previewSize[0], fp.getPoint(42)[1] * GlobalData.previewSize[1]) * 1.2f;
        float depth1 = server2a > server1a ? server2a : server1a;
        // Dividing depth1 by the scaled 78-79 distance makes the nose vector a unit of measure.
        // With depth1 = 30 and a distance of 60 the factor is 0.5, so pointD sits half a nose
        // vector beyond nagai35.
        float correctionFactor301 = depth1 / MathUtil.getScaledDistance(fp.getPoint(78), fp.getPoint(79), GlobalData.previewSize[0], GlobalData.previewSize[1]);

        // pointD and pointG move away from nagai35 and nagai40 in opposite directions, giving the
        // far edge of each quad.
        float[] pointD = new float[]{nagai35[0] - (nose[0] * correctionFactor301), nagai35[1] - (nose[1] * correctionFactor301)};
        float[] pointG = new float[]{nagai40[0] + (nose[0] * correctionFactor301), nagai40[1] + (nose[1] * correctionFactor301)};
        // half of the quad height, along the line 49 -> 43
        float spread = depth1 * 0.75f / MathUtil.getScaledDistance(fp.getPoint(43), fp.getPoint(49), GlobalData.previewSize[0], GlobalData.previewSize[1]) * 0.5f;
        // Left quad corners: outward and inward straddle pointD, pointE and pointF straddle
        // nagai35. Right quad: pointH and pointI at nagai40, pointJ and pointK at pointG.
        float[] outward = new float[]{pointD[0] + lineStart[0] * spread, pointD[1] + lineStart[1] * spread};
        float[] inward = new float[]{pointD[0] - lineStart[0] * spread, pointD[1] - lineStart[1] * spread};
        float[] pointE = new float[]{nagai35[0] + lineStart[0] * spread, nagai35[1] + lineStart[1] * spread};
        float[] pointF = new float[]{nagai35[0] - lineStart[0] * spread, nagai35[1] - lineStart[1] * spread};
        float[] pointH = new float[]{nagai40[0] + lineStart[0] * spread, nagai40[1] + lineStart[1] * spread};
        float[] pointI = new float[]{nagai40[0] - lineStart[0] * spread, nagai40[1] - lineStart[1] * spread};
        float[] pointJ = new float[]{pointG[0] + lineStart[0] * spread, pointG[1] + lineStart[1] * spread};
        float[] pointK = new float[]{pointG[0] - lineStart[0] * spread, pointG[1] - lineStart[1] * spread};

        // These points go into the shared FacePoints, so other readers of this face see them.
        fp.setPoint(301, MathUtil.getMidpoint(fp.getPoint(34), fp.getPoint(64)));
        // 302 and 303 are written again with the same midpoint formula as before.
        fp.setPoint(302, MathUtil.getMidpoint(fp.getPoint(37), fp.getPoint(67)));
        fp.setPoint(304, MathUtil.getMidpoint(fp.getPoint(41), fp.getPoint(71)));
        fp.setPoint(303, MathUtil.getMidpoint(fp.getPoint(38), fp.getPoint(68)));

        // Landmarks 16 and 43 in pixel coordinates give the face angle; toRadians treats the
        // result as degrees.
        PointF pointA = toPointF(fp.getPoint(16));
        PointF pointB = toPointF(fp.getPoint(43));

        double degree = MathUtil.getPointAngle(pointA, pointB);
        // ratio301 compares brow width (301 to 302) with the 301-to-33 distance on the live face.
        // presetRatio301 does the same for the preset, measured in the 200 by 150 space.
        float browWidth301 = MathUtil.getScaledDistance(fp.getPoint(301), fp.getPoint(302), GlobalData.previewSize[0], GlobalData.previewSize[1]);
        float ratio301 = browWidth301 / MathUtil.getScaledDistance(fp.getPoint(301), fp.getPoint(33), GlobalData.previewSize[0], GlobalData.previewSize[1]);
        float presetBrowWidth = MathUtil.getScaledDistance(pos301, pos302, 200f, 150f);
        float presetRatio301 = presetBrowWidth / MathUtil.getScaledDistance(pos301, pos33, 200f, 150f);
        // Example: presetRatio301 = 0.8 and ratio301 = 0.6 give 0.8 / 0.6 * 1.5 = 2.0. ratio303
        // and ratio304 then scale the preset offset by each live brow's width over the preset
        // width.
        float finalRatio301 = presetRatio301 / ratio301 * 1.5f;
        float ratio303 = browWidth301 / presetBrowWidth * finalRatio301;
        float ratio304 = MathUtil.getScaledDistance(fp.getPoint(304), fp.getPoint(303), GlobalData.previewSize[0], GlobalData.previewSize[1]) / presetBrowWidth * finalRatio301;

        // rotate the preset brow-end offsets by the face angle and place them next to 301 and 304
        float angle = (float) degree;
        // The preset offset from pos301 to pos33 is mirrored in x, (200 - a) - (200 - b) = b - a,
        // for 305 on the front camera and for 306 on the back camera. The other point keeps the
        // unmirrored offset.
        if (CameraConfig.isFrontCameraActive()) {
            float[] offset305 = new float[2];
            // Offsets are in pixels of the 200 by 150 preset space. They are rotated by angle with
            // the usual 2D rotation and divided by previewSize to become normalized offsets.
            // Example: offset (10, 0) at 90 degrees becomes about (0, 10).
            offset305[0] = ((200f - pos33[0] * 200f) - (200f - pos301[0] * 200f)) * ratio303;
            offset305[1] = (pos33[1] * 150f - pos301[1] * 150f) * ratio303;
            fp.setPoint(305, new float[]{
                    (float) (offset305[0] * dos(toRadians(angle)) - offset305[1] * sin(toRadians(angle))) / GlobalData.previewSize[0] + fp.getPoint(301)[0],
                    (float) (offset305[0] * sin(toRadians(angle)) + offset305[1] * dos(toRadians(angle))) / GlobalData.previewSize[1] + fp.getPoint(301)[1]});

            float[] offset306 = new float[2];
            offset306[0] = (pos33[0] - pos301[0]) * 200f * ratio304;
            offset306[1] = (pos33[1] - pos301[1]) * 150f * ratio304;
            fp.setPoint(306, new float[]{
                    (float) (offset306[0] * dos(toRadians(angle)) - offset306[1] * sin(toRadians(angle))) / GlobalData.previewSize[0] + fp.getPoint(304)[0],
                    (float) (offset306[0] * sin(toRadians(angle)) + offset306[1] * dos(toRadians(angle))) / GlobalData.previewSize[1] + fp.getPoint(304)[1]});
        } else {
            float[] offset305 = new float[2];
            offset305[0] = (pos33[0] * 200f - pos301[0] * 200f) * ratio303;
            offset305[1] = (pos33[1] * 150f - pos301[1] * 150f) * ratio303;
            fp.setPoint(305, new float[]{
                    (float) (offset305[0] * dos(toRadians(angle)) - offset305[1] * sin(toRadians(angle))) / GlobalData.previewSize[0] + fp.getPoint(301)[0],
                    (float) (offset305[0] * sin(toRadians(angle)) + offset305[1] * dos(toRadians(angle))) / GlobalData.previewSize[1] + fp.getPoint(301)[1]});

            float[] offset306 = new float[2];
            offset306[0] = ((200f - pos33[0] * 200f) - (200f - pos301[0] * 200f)) * ratio304;
            offset306[1] = (pos33[1] - pos301[1]) * 150f * ratio304;
            fp.setPoint(306, new float[]{
                    (float) (offset306[0] * dos(toRadians(angle)) - offset306[1] * sin(toRadians(angle))) / GlobalData.previewSize[0] + fp.getPoint(304)[0],
                    (float) (offset306[0] * sin(toRadians(angle)) + offset306[1] * dos(toRadians(angle))) / GlobalData.previewSize[1] + fp.getPoint(304)[1]});
        }

        // The left mesh input is the four quad corners, then 305, 301 and 302. setLandmarkMeshes
        // reads only the corners (first 8 floats) from this array.
        float[] mesh = new float[]{
                outward[0], outward[1],
                pointE[0], pointE[1],
                pointF[0], pointF[1],
                inward[0], inward[1],
                fp.getPoint(305)[0], fp.getPoint(305)[1],
                fp.getPoint(301)[0], fp.getPoint(301)[1],
                fp.getPoint(302)[0], fp.getPoint(302)[1]
        };
        float[] otherMesh33_301 = new float[]{
                pointH[0], pointH[1],
                pointJ[0], pointJ[1],
                pointK[0], pointK[1],
                pointI[0], pointI[1],
                fp.getPoint(306)[0], fp.getPoint(306)[1],
                fp.getPoint(304)[0], fp.getPoint(304)[1],
                fp.getPoint(303)[0], fp.getPoint(303)[1]
        };
        // The six live landmarks, in the order setLandmarkMeshes splits into meshC0..meshC5.
        float[] landmarkCoords = new float[]{
                fp.getPoint(305)[0], fp.getPoint(305)[1],
                fp.getPoint(301)[0], fp.getPoint(301)[1],
                fp.getPoint(302)[0], fp.getPoint(302)[1],
                fp.getPoint(306)[0], fp.getPoint(306)[1],
                fp.getPoint(304)[0], fp.getPoint(304)[1],
                fp.getPoint(303)[0], fp.getPoint(303)[1]};

        // preset texture points, mirrored horizontally for the second brow
        float[] brPointsPAN = new float[]{
                pos33[0], pos33[1],
                pos301[0], pos301[1],
                pos302[0], pos302[1],
                1.0f - pos33[0], pos33[1],
                1.0f - pos301[0], pos301[1],
                1.0f - pos302[0], pos302[1]
        };
        // This rebuilds every texture and vertex array from this frame's points; enabled is then
        // set false once meshes exist.
        setLandmarkMeshes(mesh, otherMesh33_301, landmarkCoords, brPointsPAN);
        enabled = false;
    }

    public void applyBrowParam(BrowParam browParam) {
        // A null argument leaves the stored browParam unchanged.
        if (browParam == null) {
            return;
        }
        // Stored before the face check, so onFaceChanged can apply it later when a face shows up.
        this.browParam = browParam;
        if (!SgFace.getInstance().hasFaces()) return;
        FacePoints fp = SgFace.getInstance().getFaces()[0].facePoints;
        // Preset positions are divided by 200 and 150 into the 0..1 range the mesh code uses.
        pos33 = new float[]{browParam.getPos33()[0] / 200, browParam.getPos33()[1] / 150};
        pos301 = new float[]{browParam.getPos301()[0] / 200, browParam.getPos301()[1] / 150};
        pos302 = new float[]{browParam.getPos302()[0] / 200, browParam.getPos302()[1] / 150};
        // Needs the current face's landmarks 34/64, 37/67, 38/68 and 41/71; only the first face is
        // used.
        fp.setPoint(301, MathUtil.getMidpoint(fp.getPoint(34), fp.getPoint(64)));
        fp.setPoint(302, MathUtil.getMidpoint(fp.getPoint(37), fp.getPoint(67)));
        fp.setPoint(303, MathUtil.getMidpoint(fp.getPoint(38), fp.getPoint(68)));
        fp.setPoint(304, MathUtil.getMidpoint(fp.getPoint(41), fp.getPoint(71)));
        // The live width is scaled by previewSize. The preset width comes from getDistance on the
        // raw 200 by 150 values, so the ratios convert preset units to preview pixels.
        float fScaledBrowWidth = MathUtil.getScaledDistance(fp.getPoint(301), fp.getPoint(302), GlobalData.previewSize[0], GlobalData.previewSize[1]);
        float bScaledBrowWidth = MathUtil.getDistance(browParam.getPos301(), browParam.getPos302());
        // ratio between the detected brow width and the preset brow width
        float fRatio301of302_34to64 = fScaledBrowWidth / bScaledBrowWidth;
        float fRatio303 = MathUtil.getScaledDistance(fp.getPoint(304), fp.getPoint(303), GlobalData.previewSize[0], GlobalData.previewSize[1]) / bScaledBrowWidth;
        // Preset offset from 301 to 33, x mirrored, scaled and added to landmark 301 in pixels,
        // then normalized. Example: pos33 (50, 60) and pos301 (80, 50) give (30, 10) before
        // scaling. onFaceChanged later replaces 305 and 306 with rotated versions.
        float[] pos305 =
                new float[]{
                        (((200f - browParam.getPos33()[0]) - (200f - browParam.getPos301()[0]))
                                * fRatio301of302_34to64 + fp.getPoint(301)[0] * GlobalData.previewSize[0]) / GlobalData.previewSize[0]
                        ,
                        (((browParam.getPos33()[1]) - (browParam.getPos301()[1]))
                                * fRatio301of302_34to64 + fp.getPoint(301)[1] * GlobalData.previewSize[1])
                                / GlobalData.previewSize[1]
                };
        fp.setPoint(305, pos305);
        // The same offset without the x mirror, scaled by the second brow's width ratio and placed
        // from landmark 304.
        float[] pos306 =
                new float[]{
                        (((browParam.getPos33()[0]) - (browParam.getPos301()[0])) * (fRatio303) + fp.getPoint(304)[0] * GlobalData.previewSize[0]) / GlobalData.previewSize[0]
                        ,
                        (((browParam.getPos33()[1]) - (browParam.getPos301()[1]))
                                * (fRatio303) + fp.getPoint(304)[1] * GlobalData.previewSize[1])
                                / GlobalData.previewSize[1]
                };
        fp.setPoint(306, pos306);
        // These locals hide the fields of the same name; the setters below store them.
        float[] browCenterLeft = new float[]{(fp.getPoint(35)[0] + fp.getPoint(65)[0]) / 2, (fp.getPoint(35)[1] + fp.getPoint(65)[1]) / 2};
        float[] browCenterRight = new float[]{(fp.getPoint(40)[0] + fp.getPoint(70)[0]) / 2, (fp.getPoint(40)[1] + fp.getPoint(70)[1]) / 2};

        setBrowCenterLeft(browCenterLeft);
        setBrowCenterRight(browCenterRight);
    }

    /**
     * Turns a normalized landmark into preview pixel coordinates, the space getPointAngle is
     * given.
     */
    public PointF toPointF(float[] array) {
        return new PointF(array[0] * GlobalData.previewSize[0], array[1] * GlobalData.previewSize[1]);
    }

    public void setBrowCenterLeft(float[] browCenterLeft) {
        this.browCenterLeft = browCenterLeft;
    }

    public void setBrowCenterRight(float[] browCenterRight) {
        this.browCenterRight = browCenterRight;
    }

    /**
     * Expects meshA and meshB with at least 8 floats, meshC and meshD with at least 12. The arrays
     * are kept by reference and then split into corner points.
     */
    public void setLandmarkMeshes(float[] meshA, float[] meshB, float[] meshC, float[] meshD) {
        this.meshPointsA = meshA;
        this.meshPointsB = meshB;
        this.meshPointsC = meshC;
        this.meshPointsD = meshD;
        this.meshA0 = new float[]{meshPointsA[0], meshPointsA[1]};
        this.meshA1 = new float[]{meshPointsA[2], meshPointsA[3]};
        this.meshA2 = new float[]{meshPointsA[4], meshPointsA[5]};
        this.meshA3 = new float[]{meshPointsA[6], meshPointsA[7]};
        // midA is halfway along the top edge (outward to pointE), midB along the bottom edge
        // (inward to pointF). They pair with topMidPoint and bottomMidPoint in the texture.
        this.midA = MathUtil.getMidpoint(meshA0, meshA1);
        this.midB = MathUtil.getMidpoint(meshA3, meshA2);

        this.meshB0 = new float[]{meshPointsB[0], meshPointsB[1]};
        this.meshB1 = new float[]{meshPointsB[2], meshPointsB[3]};
        this.meshB2 = new float[]{meshPointsB[4], meshPointsB[5]};
        this.meshB3 = new float[]{meshPointsB[6], meshPointsB[7]};
        this.midC = MathUtil.getMidpoint(meshB0, meshB1);
        this.midD = MathUtil.getMidpoint(meshB3, meshB2);

        this.meshC0 = new float[]{meshPointsC[0], meshPointsC[1]};
        this.meshC1 = new float[]{meshPointsC[2], meshPointsC[3]};
        this.meshC2 = new float[]{meshPointsC[4], meshPointsC[5]};
        this.meshC3 = new float[]{meshPointsC[6], meshPointsC[7]};
        // Indices 8-9 go to meshC5 and 10-11 to meshC4; the right-brow triangles use that order.
        this.meshC5 = new float[]{meshPointsC[8], meshPointsC[9]};
        this.meshC4 = new float[]{meshPointsC[10], meshPointsC[11]};

        // pos33 to pos302 keep the values they already had. pos303 to pos305 receive the mirrored
        // copies made in onFaceChanged.
        this.pos33 = new float[]{meshPointsD[0], meshPointsD[1]};
        this.pos301 = new float[]{meshPointsD[2], meshPointsD[3]};
        this.pos302 = new float[]{meshPointsD[4], meshPointsD[5]};
        this.pos303 = new float[]{meshPointsD[6], meshPointsD[7]};
        this.pos304 = new float[]{meshPointsD[8], meshPointsD[9]};
        this.pos305 = new float[]{meshPointsD[10], meshPointsD[11]};

        // texture triangles of the first brow
        browCoordsA = new float[]{
                zeroPoint[0], zeroPoint[1],
                bottomLeftPoint[0], bottomLeftPoint[1],
                pos33[0], pos33[1],

                zeroPoint[0], zeroPoint[1],
                pos33[0], pos33[1],
                pos301[0], pos301[1],

                zeroPoint[0], zeroPoint[1],
                pos301[0], pos301[1],
                topMidPoint[0], topMidPoint[1],

                pos301[0], pos301[1],
                pos302[0], pos302[1],
                topMidPoint[0], topMidPoint[1],

                topMidPoint[0], topMidPoint[1],
                pos302[0], pos302[1],
                rightPoint[0], rightPoint[1],

                pos302[0], pos302[1],
                bottomRightPoint[0], bottomRightPoint[1],
                rightPoint[0], rightPoint[1],

                bottomMidPoint[0], bottomMidPoint[1],
                bottomRightPoint[0], bottomRightPoint[1],
                pos302[0], pos302[1],

                pos301[0], pos301[1],
                bottomMidPoint[0], bottomMidPoint[1],
                pos302[0], pos302[1],

                pos33[0], pos33[1],
                bottomMidPoint[0], bottomMidPoint[1],
                pos301[0], pos301[1],

                bottomLeftPoint[0], bottomLeftPoint[1],
                bottomMidPoint[0], bottomMidPoint[1],
                pos33[0], pos33[1]
        };

        // texture triangles of the second brow
        browCoordsB = new float[]{
                rightPoint[0], rightPoint[1],
                bottomRightPoint[0], bottomRightPoint[1],
                pos303[0], pos303[1],

                rightPoint[0], rightPoint[1],
                pos303[0], pos303[1],
                pos304[0], pos304[1],

                rightPoint[0], rightPoint[1],
                pos304[0], pos304[1],
                topMidPoint[0], topMidPoint[1],

                pos304[0], pos304[1],
                pos305[0], pos305[1],
                topMidPoint[0], topMidPoint[1],

                topMidPoint[0], topMidPoint[1],
                pos305[0], pos305[1],
                zeroPoint[0], zeroPoint[1],

                zeroPoint[0], zeroPoint[1],
                bottomLeftPoint[0], bottomLeftPoint[1],
                pos305[0], pos305[1],

                bottomLeftPoint[0], bottomLeftPoint[1],
                bottomMidPoint[0], bottomMidPoint[1],
                pos305[0], pos305[1],

                pos305[0], pos305[1],
                bottomMidPoint[0], bottomMidPoint[1],
                pos304[0], pos304[1],

                bottomMidPoint[0], bottomMidPoint[1],
                pos303[0], pos303[1],
                pos304[0], pos304[1],

                bottomMidPoint[0], bottomMidPoint[1],
                bottomRightPoint[0], bottomRightPoint[1],
                pos303[0], pos303[1]
        };
        // flipCoordinates is given browCoordsB as both source and target, so the right brow's
        // texture coordinates change in place before they are copied.
        MathUtil.flipCoordinates(browCoordsB, browCoordsB);
        // Copies 60 floats into the fixed per-vertex arrays that onDraw reads; both texture arrays
        // must hold exactly 60.
        for (int i = 0; i < browCoordsA.length; i++) {
            browVerticesA[i] = browCoordsA[i];
            browVerticesB[i] = browCoordsB[i];
        }
        // The draw positions must be rebuilt from the new mesh fields, or onDraw would pair new
        // texture coordinates with old positions.
        buildDrawBuffers();

    }

    public void buildDrawBuffers() {
        // The ten triangles match browCoordsA vertex by vertex. outward, pointE, pointF and inward
        // take texture corners (0,0), (1,0), (1,1), (0,1). Landmarks 305, 301 and 302 take preset
        // points pos33, pos301 and pos302.
        float[] leftMesh = new float[]{
                meshA0[0], meshA0[1],
                meshA3[0], meshA3[1],
                meshC0[0], meshC0[1],

                meshA0[0], meshA0[1],
                meshC0[0], meshC0[1],
                meshC1[0], meshC1[1],

                meshA0[0], meshA0[1],
                meshC1[0], meshC1[1],
                midA[0], midA[1],

                meshC1[0], meshC1[1],
                meshC2[0], meshC2[1],
                midA[0], midA[1],

                midA[0], midA[1],
                meshC2[0], meshC2[1],
                meshA1[0], meshA1[1],

                meshC2[0], meshC2[1],
                meshA2[0], meshA2[1],
                meshA1[0], meshA1[1],

                midB[0], midB[1],
                meshA2[0], meshA2[1],
                meshC2[0], meshC2[1],

                meshC1[0], meshC1[1],
                midB[0], midB[1],
                meshC2[0], meshC2[1],

                meshC0[0], meshC0[1],
                midB[0], midB[1],
                meshC1[0], meshC1[1],

                meshA3[0], meshA3[1],
                midB[0], midB[1],
                meshC0[0], meshC0[1]
        };
        // The right brow's ten triangles in the same vertex-by-vertex order as browCoordsB. pointJ
        // and pointK take its first two corners, 306 takes pos303.
        float[] rightMesh = new float[]{
                meshB1[0], meshB1[1],
                meshB2[0], meshB2[1],
                meshC3[0], meshC3[1],

                meshB1[0], meshB1[1],
                meshC3[0], meshC3[1],
                meshC5[0], meshC5[1],

                meshB1[0], meshB1[1],
                meshC5[0], meshC5[1],
                midC[0], midC[1],

                meshC5[0], meshC5[1],
                meshC4[0], meshC4[1],
                midC[0], midC[1],

                midC[0], midC[1],
                meshC4[0], meshC4[1],
                meshB0[0], meshB0[1],

                meshB0[0], meshB0[1],
                meshB3[0], meshB3[1],
                meshC4[0], meshC4[1],

                meshB3[0], meshB3[1],
                midD[0], midD[1],
                meshC4[0], meshC4[1],

                meshC4[0], meshC4[1],
                midD[0], midD[1],
                meshC5[0], meshC5[1],

                midD[0], midD[1],
                meshC3[0], meshC3[1],
                meshC5[0], meshC5[1],

                midD[0], midD[1],
                meshB2[0], meshB2[1],
                meshC3[0], meshC3[1]
        };

        // flip y for the sampling coordinates of the source image
        for (int i = 0; i < 60; i++) {
            // Odd indices are y: a point at y = 0.2 samples the frame at 0.8, while x stays.
            if (i % 2 == 1) {
                this.mappedCoordsA[i] = 1 - leftMesh[i];
                this.mappedCoordsB[i] = 1 - rightMesh[i];
            } else {
                this.mappedCoordsA[i] = leftMesh[i];
                this.mappedCoordsB[i] = rightMesh[i];
            }
        }

        // Draw positions are what PointMap.toGlCoords makes of the y-flipped coordinates, with y
        // then negated again by negateOddIndices.
        PointMap pm = new PointMap();
        pm.toGlCoords(mappedCoordsA, mappedVerticesA, 60);
        pm.toGlCoords(mappedCoordsB, mappedVerticesB, 60);

        negateOddIndices(mappedVerticesA, mappedVerticesA, 60);
        negateOddIndices(mappedVerticesB, mappedVerticesB, 60);
    }

    /**
     * Copies arrayA into arrayB, negating odd (y) entries; the same array may be both source and
     * target, since each entry is read before it is written.
     */
    public void negateOddIndices(float[] arrayA, float[] arrayB, int length) {
        for (int i = 0; i < length; i++) {
            if (i % 2 == 1) {
                arrayB[i] = -1 * arrayA[i];
            } else {
                arrayB[i] = arrayA[i];
            }
        }
    }

    /**
     * pi / (180 / degrees) equals degrees * pi / 180. Example: 90 gives 180 / 90 = 2, then pi / 2.
     * For 0, 180 / 0f is Infinity and pi / Infinity is 0.
     */
    public float toRadians(float degrees) {
        float r = 180 / degrees;
        return pi / r;
    }

    /**
     * Takes radians from toRadians and widens them to double for Math.cos; sin below does the same
     * with Math.sin.
     */
    public double dos(float i) {
        return Math.cos(i);
    }

    public double sin(float i) {
        return Math.sin(i);
    }
}
