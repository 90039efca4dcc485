/*
 * Draws a lipstick effect on a camera frame with OpenGL ES in two passes. The first pass draws the
 * incoming frame over a full quad. The second blends a 44-triangle mesh on top; the mesh is built
 * from one face's landmarks and samples both the frame and a lip mask texture. Each face update
 * runs updateAnchorPoints to derive six frame points from five landmarks, then
 * updateMouthVertices, which fills the per-vertex arrays that onDraw uploads. The mask-side
 * coordinates are set once in the constructor and pair with the landmark-side array vertex for
 * vertex. Two mask textures are queued for loading in onInit, and onDraw picks one each frame from
 * the first face's isOpenMouth flag.
 */
package meltavik.best.libfacestickercamera.eye;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.d.Adjustable;
import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.mask.BitmapSource;
import com.obvivex.libbeautycommon.util.BitmapUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Listens for face data changes and acts as an Adjustable whose intensity becomes the blend ratio
 * of the mesh pass.
 */
public class CameraLipstickFilter extends MakeupShader implements FaceDataHolder.OnDataChangeListener, Adjustable {
    private int inputImageTexture2Location;
    private int inputImageTextureLocation;
    private int inputTextureCoordinate2Location;
    private int inputTextureCoordinateLocation;
    private int isOriginLocation;
    private int lipstickColorLocation;
    private int ratioLocation;
    /**
     * Sent as the ratio uniform in the mesh pass only; the first pass always sends 1.0 instead.
     * setRatio and setIntensity both write here.
     */
    private float ratio = 0.6f;
    /**
     * Corner coordinates of a quad in triangle-strip order: (0,0), (1,0), (0,1), (1,1).
     */
    private float[] textureCoords;
    private float strength2 = 1.0f;
    /**
     * Anchor copied straight from landmark 49. It is written by updateAnchorPoints, read by
     * updateMouthVertices, and paired with mask point (0.5, 0).
     */
    float[] abc = new float[2];
    /**
     * The anchor above moved 0.8 of the way toward landmark 16; paired with mask point (0.5, 1).
     */
    float[] de = new float[2];
    /**
     * Four frame corners around the mesh. trianglePointOne pairs with mask corner (0,0), Two with
     * (1,0), Three with (0,1) and Four with (1,1).
     */
    float[] trianglePointOne = new float[2];
    float[] trianglePointTwo = new float[2];
    float[] trianglePointThree = new float[2];
    float[] trianglePointFour = new float[2];
    /**
     * Texture names of the two masks, where -1 means not loaded. The holders are handed to the
     * queued load tasks and reset to -1 by releaseResources.
     */
    private AtomicInteger openMouthTexture = new AtomicInteger(-1);
    private AtomicInteger closedMouthTexture = new AtomicInteger(-1);
    /**
     * Frame sample positions for 132 vertices (44 triangles × 3) as x,y pairs. They are filled
     * from landmarks and anchors, and normalizeCoords then flips their y values in place.
     */
    float[] randomPointDeD1L1 = new float[264];
    /**
     * Mask coordinates in the same 132-vertex order. initTextureCoords replaces this array once,
     * and nothing else writes it.
     */
    float[] randomPointDeD1L2 = new float[264];
    /**
     * Clip-space positions derived by normalizeCoords from the frame positions; used as the
     * position attribute in the mesh pass.
     */
    float[] randomVertexCoordinates = new float[264];
    private Context context;
  private String fragmentShaderSource;
  /**
   * RGBA colour sent as one vec4 in the mesh pass; the default is opaque.
   */
  private float[] lipstickColor = {0.9f, 0.1f, 0.2f, 1.0f};
  private volatile boolean faceMissing = false;

    /**
     * The vertex shader passes both coordinate sets through unchanged and treats position as
     * already in clip space. initTextureCoords runs here, so the mask array is ready before any
     * face data arrives.
     */
    public CameraLipstickFilter(String fragmentShaderSource, Context context) {
    super("attribute vec4 position;\nattribute vec2 inputTextureCoordinate;\nattribute vec2 inputTextureCoordinate2;\nvarying vec2 textureCoordinate;\nvarying vec2 textureCoordinate2;\nvoid main(){\ntextureCoordinate=inputTextureCoordinate;\ntextureCoordinate2=inputTextureCoordinate2;\ngl_Position=position;\n}", fragmentShaderSource);
      textureCoords = new float[]{0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 1.0f};
      this.fragmentShaderSource = fragmentShaderSource;
      this.context = context;
    initTextureCoords();
  }

    @Override
    public void onInit() {
        super.onInit();
        Log.i("filterlog","CameraChangeLipFilter  onInit");

        // Looks up uniform and attribute handles after the base class has built the program. A
        // name the fragment shader lacks yields -1, and GL ignores calls made with that handle.
        this.ratioLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");
        this.lipstickColorLocation = GLES20.glGetUniformLocation(getProgram(), "lipstickColor");
        this.isOriginLocation = GLES20.glGetUniformLocation(getProgram(), "isOrigin");
        this.inputTextureCoordinateLocation = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate");
        this.inputTextureCoordinate2Location = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        this.inputImageTextureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture");
        this.inputImageTexture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");


        // Queues both mask loads. The asset is only read inside each source's getBitmap, so
        // nothing is decoded here.
        setOpenMouthMask(createOpenMouthMask());
        setCloseMouthMask(createCloseMouthMask());
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(program);
        // Pending queued work, such as the mask loads set up in onInit, runs here before the
        // texture check below.
        runPendingTasks();

        // Nothing is drawn, not even the plain frame, until the open-mouth texture id is set. The
        // closed-mouth id is not checked here.
        if (openMouthTexture.get() == -1) {
            Log.i("filterlog","CameraChangeLipFilter  ilterSourceTexture2.get() == -1");
            return;
        }

        // Logs any error left by earlier GL work and carries on; the code never stops on these
        // checks.
        int glError = GLES20.glGetError();
        if (glError != GLES20.GL_NO_ERROR) {
            android.util.Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(glError));
        }

        if (!initialized)
            return;

        // First pass: the full quad from cubeBuffer and textureBuffer is drawn with ratio 1,
        // isOrigin 1 and an opaque black colour. What these values produce depends on the fragment
        // shader given to the constructor.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glUniform1f(ratioLocation, 1.0f);
        GLES20.glUniform1f(isOriginLocation, 1.0f);
        float[] cac = new float[]{0.0f, 0.0f, 0.0f, 1.0f};
        GLES20.glUniform4fv(lipstickColorLocation, 1, cac, 0);
        // bind input texture
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            // pass texture data to frag shader
            GLES20.glUniform1i(inputImageHandle, 0);
        }

        glError = GLES20.glGetError();
        if (glError != GLES20.GL_NO_ERROR) {
            android.util.Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(glError));
        }
        // bind cube position
        ((Buffer) cubeBuffer).position(0);
        // Two floats per vertex; the four vertices are drawn below as one triangle strip.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        // bind texture position
        ((Buffer) textureBuffer).position(0);
        GLES20.glVertexAttribPointer(inputTextureCoordinateLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(inputTextureCoordinateLocation);


        glError = GLES20.glGetError();
        if (glError != GLES20.GL_NO_ERROR) {
            android.util.Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(glError));
        }
        // draw
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // unbind
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(inputTextureCoordinateLocation);

        // The second pass blends with premultiplied-alpha factors: result = src + dst × (1 − src
        // alpha). For example, a source alpha of 0.4 keeps 60% of the frame under the added source
        // colour.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // The mesh pass uses the adjustable ratio, isOrigin 0 and the current lipstick colour.
        GLES20.glUniform1f(ratioLocation, this.ratio);

        GLES20.glUniform1f(isOriginLocation, 0.0f);
        GLES20.glUniform4fv(lipstickColorLocation, 1, this.lipstickColor, 0);
        // Picks the mask every frame from face 0's isOpenMouth. Both branches bind to unit 3 and
        // point inputImageTexture2 at it, so only the texture id differs.
        if (FaceDataHolder.getInstance().getFaces()[0].facePoints.isOpenMouth()) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.openMouthTexture.get());
            GLES20.glUniform1i(this.inputImageTexture2Location, 3);
        } else {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.closedMouthTexture.get());
            GLES20.glUniform1i(this.inputImageTexture2Location, 3);
        }

        // Each frame builds three new direct buffers, one per array: 264 floats × 4 bytes = 1056
        // bytes each, in native byte order as GL needs for client-side arrays.
        FloatBuffer mVertexBuffer = ByteBuffer.allocateDirect(this.randomVertexCoordinates.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) mVertexBuffer.put(this.randomVertexCoordinates)).position(0);
        // Positions come from randomVertexCoordinates, which are already in the [-1, 1] range.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        FloatBuffer randomPointDe1 = ByteBuffer.allocateDirect(this.randomPointDeD1L1.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) randomPointDe1.put(this.randomPointDeD1L1)).position(0);
        // inputTextureCoordinate gets the y-flipped landmark positions, so each vertex samples the
        // frame at the place it covers.
        GLES20.glVertexAttribPointer(inputTextureCoordinateLocation, 2, GLES20.GL_FLOAT, false, 0, randomPointDe1);
        GLES20.glEnableVertexAttribArray(inputTextureCoordinateLocation);
        FloatBuffer randomPointDe2 = ByteBuffer.allocateDirect(this.randomPointDeD1L2.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        ((Buffer) randomPointDe2.put(this.randomPointDeD1L2)).position(0);
        // inputTextureCoordinate2 gets the fixed mask coordinates, so the mask is stretched over
        // the same triangles.
        GLES20.glVertexAttribPointer(inputTextureCoordinate2Location, 2, GLES20.GL_FLOAT, false, 0, randomPointDe2);
        GLES20.glEnableVertexAttribArray(inputTextureCoordinate2Location);

        // 132 vertices = 264 floats / 2, forming 44 separate triangles. This count must match the
        // lengths of all three arrays.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 132);

        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(inputTextureCoordinateLocation);
        GLES20.glDisableVertexAttribArray(inputTextureCoordinate2Location);
        GLES20.glDisable(GLES20.GL_BLEND);

        // Turns the depth test back on and unbinds the texture from unit 3, which is still the
        // active unit after the mask bind.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

    }

    @Override
    public void setOutputSize(int width, int height) {
        super.setOutputSize(width, height);
    }

    /**
     * No range check is made; the value goes to the shader as given.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    /**
     * Keeps the caller's array itself rather than a copy, so later edits to it show on the next
     * draw. It must hold at least four floats, since onDraw uploads one vec4 from offset 0.
     */
    public void setLipstickColor(float[] lipstickColor) {
        this.lipstickColor = lipstickColor;
    }

  /**
   * Queued via runOnDraw with the openMouthTexture holder. Until a texture id lands in that
   * holder, onDraw draws nothing.
   */
  public void setOpenMouthMask(BitmapSource bitmapSource) {
    runOnDraw(new TextureLoadTask(this.openMouthTexture, bitmapSource, true));
  }

  /**
   * Same queuing for the closed-mouth holder, whose texture is bound whenever isOpenMouth is
   * false.
   */
  public void setCloseMouthMask(BitmapSource bitmapSource) {
    runOnDraw(new TextureLoadTask(this.closedMouthTexture, bitmapSource, true));
  }

    @Override
    public void releaseResources() {
        // Deletes each mask texture that is loaded and resets its holder to -1. onDraw then
        // returns early until a new open-mouth texture id is set.
        super.releaseResources();

        if (openMouthTexture.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{openMouthTexture.get()}, 0);
            openMouthTexture.set(-1);
        }
        if (closedMouthTexture.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{closedMouthTexture.get()}, 0);
            closedMouthTexture.set(-1);
        }
    }

    /**
     * Returns a source whose getBitmap decodes the open-mouth asset again on each call, using the
     * application context's resources.
     */
    private BitmapSource createOpenMouthMask() {
        return new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                return BitmapUtil.loadFromAssets(context.getApplicationContext().getResources(), "cameramakeup/lip/realtime_mouth_open.png");
            }
        };

    }

    /**
     * Same as createOpenMouthMask but for the closed-mouth asset.
     */
    private BitmapSource createCloseMouthMask() {
        return new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                return BitmapUtil.loadFromAssets(context.getApplicationContext().getResources(), "cameramakeup/lip/realtime_mouth_close.png");
            }
        };

    }


    /**
     * Intensity maps one to one onto the mesh-pass ratio; for example, 0.3 sends ratio 0.3 on the
     * next draw.
     */
    @Override
    public void setIntensity(float intensity) {
        setRatio(intensity);
    }

    /**
     * With no faces, sets skipDraw and leaves the arrays as they were. Otherwise the anchors must
     * come first, because updateMouthVertices copies abc, de and the four triangle points.
     */
    @Override
    public void onFaceDataChanged(FaceDataHolder faceDataHolder) {
        if (!faceDataHolder.hasFaces()) {
            skipDraw = true;
            return;
        }
        updateAnchorPoints(faceDataHolder);
        updateMouthVertices(faceDataHolder);
        skipDraw = false;
    }
    /**
     * Fills randomPointDeD1L2 with mask coordinates for the 44 triangles. vc0 to vc5 pair with
     * trianglePointOne, Two, Three, Four, abc and de; vc6 to vc17 pair with landmarks 84 to 95,
     * and vc18 to vc25 with 96 to 103. The triangle order must match updateMouthVertices exactly.
     */
    public void initTextureCoords() {
        float[] vc0 = {0.0f, 0.0f};
        float[] vc1 = {1.0f, 0.0f};
        float[] vc2 = {0.0f, 1.0f};
        float[] vc3 = {1.0f, 1.0f};
        float[] vc4 = {0.5f, 0.0f};
        float[] vc5 = {0.5f, 1.0f};

        // Twelve outer-ring positions in the mask, in the same order as landmarks 84 to 95.
        float[] vc6 = {0.185567f, 0.4090909f};
        float[] vc7 = {0.3024055f, 0.31060606f};
        float[] vc8 = {0.4089347f, 0.2651515f};
        float[] vc9 = {0.52577317f, 0.3181818f};
        float[] vc10 = {0.61168385f, 0.27272728f};
        float[] vc11 = {0.7010309f, 0.32575756f};
        float[] vc12 = {0.814433f, 0.42424244f};
        float[] vc13 = {0.7353952f, 0.6287879f};
        float[] vc14 = {0.6460481f, 0.7348485f};
        float[] vc15 = {0.5154639f, 0.7878788f};
        float[] vc16 = {0.4054983f, 0.75757575f};
        float[] vc17 = {0.28178695f, 0.6287879f};

        // Eight inner-ring positions in the mask, matching landmarks 96 to 103.
        float[] vc18 = {0.22336769f, 0.4090909f};
        float[] vc19 = {0.37800688f, 0.43939394f};
        float[] vc20 = {0.5154639f, 0.46969697f};
        float[] vc21 = {0.67697597f, 0.4469697f};
        float[] vc22 = {0.79037803f, 0.43939394f};
        float[] vc23 = {0.66323024f, 0.52272725f};
        float[] vc24 = {0.5154639f, 0.5833333f};
        float[] vc25 = {0.37457046f, 0.52272725f};

    // The first 18 triangles (108 floats) link the six frame points to the outer ring. The next 20
    // fill the band between the two rings, and the last 6 cover the inside of the inner ring.
    this.randomPointDeD1L2 = new float[]{vc0[0], vc0[1], vc6[0], vc6[1], vc7[0], vc7[1], vc0[0], vc0[1], vc7[0], vc7[1], vc8[0], vc8[1], vc0[0], vc0[1], vc8[0], vc8[1], vc4[0], vc4[1], vc0[0], vc0[1], vc6[0], vc6[1], vc2[0], vc2[1], vc4[0], vc4[1], vc8[0], vc8[1], vc9[0], vc9[1], vc4[0], vc4[1], vc9[0], vc9[1], vc10[0], vc10[1], vc1[0], vc1[1], vc10[0], vc10[1], vc4[0], vc4[1], vc1[0], vc1[1], vc10[0], vc10[1], vc11[0], vc11[1], vc1[0], vc1[1], vc11[0], vc11[1], vc12[0], vc12[1], vc1[0], vc1[1], vc12[0], vc12[1], vc3[0], vc3[1], vc3[0], vc3[1], vc12[0], vc12[1], vc13[0], vc13[1], vc3[0], vc3[1], vc13[0], vc13[1], vc14[0], vc14[1], vc3[0], vc3[1], vc14[0], vc14[1], vc5[0], vc5[1], vc5[0], vc5[1], vc14[0], vc14[1], vc15[0], vc15[1], vc5[0], vc5[1], vc15[0], vc15[1], vc16[0], vc16[1], vc2[0], vc2[1], vc16[0], vc16[1], vc5[0], vc5[1], vc2[0], vc2[1], vc16[0], vc16[1], vc17[0], vc17[1], vc2[0], vc2[1], vc17[0], vc17[1], vc6[0], vc6[1], vc6[0], vc6[1], vc7[0], vc7[1], vc18[0], vc18[1], vc7[0], vc7[1], vc18[0], vc18[1], vc19[0], vc19[1], vc7[0], vc7[1], vc8[0], vc8[1], vc19[0], vc19[1], vc8[0], vc8[1], vc19[0], vc19[1], vc20[0], vc20[1], vc8[0], vc8[1], vc9[0], vc9[1], vc20[0], vc20[1], vc9[0], vc9[1], vc20[0], vc20[1], vc21[0], vc21[1], vc9[0], vc9[1], vc10[0], vc10[1], vc21[0], vc21[1], vc10[0], vc10[1], vc11[0], vc11[1], vc21[0], vc21[1], vc11[0], vc11[1], vc21[0], vc21[1], vc22[0], vc22[1], vc12[0], vc12[1], vc11[0], vc11[1], vc22[0], vc22[1], vc12[0], vc12[1], vc13[0], vc13[1], vc22[0], vc22[1], vc13[0], vc13[1], vc22[0], vc22[1], vc23[0], vc23[1], vc13[0], vc13[1], vc14[0], vc14[1], vc23[0], vc23[1], vc14[0], vc14[1], vc23[0], vc23[1], vc15[0], vc15[1], vc15[0], vc15[1], vc23[0], vc23[1], vc24[0], vc24[1], vc15[0], vc15[1], vc16[0], vc16[1], vc24[0], vc24[1], vc16[0], vc16[1], vc24[0], vc24[1], vc25[0], vc25[1], vc16[0], vc16[1], vc17[0], vc17[1], vc25[0], vc25[1], vc17[0], vc17[1], vc18[0], vc18[1], vc25[0], vc25[1], vc6[0], vc6[1], vc17[0], vc17[1], vc18[0], vc18[1], vc18[0], vc18[1], vc19[0], vc19[1], vc25[0], vc25[1], vc19[0], vc19[1], vc24[0], vc24[1], vc25[0], vc25[1], vc19[0], vc19[1], vc20[0], vc20[1], vc24[0], vc24[1], vc20[0], vc20[1], vc23[0], vc23[1], vc24[0], vc24[1], vc20[0], vc20[1], vc21[0], vc21[1], vc23[0], vc23[1], vc21[0], vc21[1], vc22[0], vc22[1], vc23[0], vc23[1]};
  }

  /**
   * Builds a frame from landmarks 1, 31, 43, 49 and 16. For example, with landmark 49 at (0.5,
   * 0.6) and 16 at (0.5, 0.8), de is (0.5, 0.76); with 43 at (0.5, 0.4) and 1 at (0.3, 0.4),
   * trianglePointOne is (0.4, 0.6) and trianglePointThree is (0.4, 0.76).
   */
  public void updateAnchorPoints(FaceDataHolder faceDataHolder) {
    FacePoints facePoints = faceDataHolder.getFaces()[0].facePoints;
    float[] point01 = facePoints.getPoint(1);
    float[] point31 = facePoints.getPoint(31);
    float[] point43 = facePoints.getPoint(43);
    float[] point49 = facePoints.getPoint(49);
    float[] point16 = facePoints.getPoint(16);

    // Copies keep only the first two components of each landmark.
    float[] cur1a = {point01[0], point01[1]};
    float[] cur31a = {point31[0], point31[1]};
    float[] cur43a = {point43[0], point43[1]};
    float[] cur49a = {point49[0], point49[1]};
    float[] cur16a = {point16[0], point16[1]};

    // Offset vectors from landmark 43, and from 49 to 16, used to shift the anchors sideways and
    // downward.
    float[] d43to1a = {cur1a[0] - cur43a[0], cur1a[1] - cur43a[1]};
    float[] d43to31a = {cur31a[0] - cur43a[0], cur31a[1] - cur43a[1]};
    float[] d49to16a = {cur16a[0] - cur49a[0], cur16a[1] - cur49a[1]};

    this.abc[0] = cur49a[0];
    this.abc[1] = cur49a[1];
    // de lies 0.8 of the way from landmark 49 toward landmark 16.
    this.de[0] = this.abc[0] + (0.8f * d49to16a[0]);
    this.de[1] = this.abc[1] + (0.8f * d49to16a[1]);
    // Each corner is abc or de shifted by half of one sideways offset: the 43-to-1 offset for One
    // and Three, and the 43-to-31 offset for Two and Four.
    this.trianglePointOne[0] = this.abc[0] + (0.5f * d43to1a[0]);
    this.trianglePointOne[1] = this.abc[1] + (0.5f * d43to1a[1]);
    this.trianglePointTwo[0] = this.abc[0] + (0.5f * d43to31a[0]);
    this.trianglePointTwo[1] = this.abc[1] + (0.5f * d43to31a[1]);
    this.trianglePointThree[0] = this.de[0] + (0.5f * d43to1a[0]);
    this.trianglePointThree[1] = this.de[1] + (0.5f * d43to1a[1]);
    this.trianglePointFour[0] = this.de[0] + (0.5f * d43to31a[0]);
    this.trianglePointFour[1] = this.de[1] + (0.5f * d43to31a[1]);

  }


  /**
   * Writes all 264 entries of randomPointDeD1L1 from scratch on each call. This matters because
   * normalizeCoords flips y in place, so any entry left over from the previous call would be
   * flipped back.
   */
  public void updateMouthVertices(FaceDataHolder faceDataHolder) {
    FacePoints facePoints = faceDataHolder.getFaces()[0].facePoints;
    float[] point84 = facePoints.getPoint(84);
    float[] point85 = facePoints.getPoint(85);
    float[] point86 = facePoints.getPoint(86);
    float[] point87 = facePoints.getPoint(87);
    float[] point88 = facePoints.getPoint(88);
    float[] point89 = facePoints.getPoint(89);
    float[] point90 = facePoints.getPoint(90);
    float[] point91 = facePoints.getPoint(91);
    float[] point92 = facePoints.getPoint(92);
    float[] point93 = facePoints.getPoint(93);
    float[] point94 = facePoints.getPoint(94);
    float[] point95 = facePoints.getPoint(95);
    float[] point96 = facePoints.getPoint(96);
    float[] point97 = facePoints.getPoint(97);
    float[] point98 = facePoints.getPoint(98);
    float[] point99 = facePoints.getPoint(99);
    float[] point100 = facePoints.getPoint(100);
    float[] point101 = facePoints.getPoint(101);
    float[] point102 = facePoints.getPoint(102);
    float[] point103 = facePoints.getPoint(103);

    float[] curl84 = {point84[0], point84[1]};
    float[] curl85 = {point85[0], point85[1]};
    float[] curl86 = {point86[0], point86[1]};
    float[] curl87 = {point87[0], point87[1]};
    float[] curl88 = {point88[0], point88[1]};
    float[] curl89 = {point89[0], point89[1]};
    float[] curl90 = {point90[0], point90[1]};
    float[] curl91 = {point91[0], point91[1]};
    float[] curl92 = {point92[0], point92[1]};
    float[] curl93 = {point93[0], point93[1]};
    float[] curl94 = {point94[0], point94[1]};
    float[] curl95 = {point95[0], point95[1]};
    float[] curl96 = {point96[0], point96[1]};
    float[] curl97 = {point97[0], point97[1]};
    float[] curl98 = {point98[0], point98[1]};
    float[] curl99 = {point99[0], point99[1]};
    float[] curl100 = {point100[0], point100[1]};
    float[] curl101 = {point101[0], point101[1]};
    float[] curl102 = {point102[0], point102[1]};
    float[] curl103 = {point103[0], point103[1]};

    // trianglePointOne fans over landmarks 84 to 86 and then closes to abc; the fourth triangle
    // joins it to trianglePointThree through landmark 84.
    this.randomPointDeD1L1[0] = this.trianglePointOne[0];
    this.randomPointDeD1L1[1] = this.trianglePointOne[1];
    this.randomPointDeD1L1[2] = curl84[0];
    this.randomPointDeD1L1[3] = curl84[1];
    this.randomPointDeD1L1[4] = curl85[0];
    this.randomPointDeD1L1[5] = curl85[1];

    this.randomPointDeD1L1[6] = this.trianglePointOne[0];
    this.randomPointDeD1L1[7] = this.trianglePointOne[1];
    this.randomPointDeD1L1[8] = curl85[0];
    this.randomPointDeD1L1[9] = curl85[1];
    this.randomPointDeD1L1[10] = curl86[0];
    this.randomPointDeD1L1[11] = curl86[1];

    this.randomPointDeD1L1[12] = this.trianglePointOne[0];
    this.randomPointDeD1L1[13] = this.trianglePointOne[1];
    this.randomPointDeD1L1[14] = curl86[0];
    this.randomPointDeD1L1[15] = curl86[1];
    this.randomPointDeD1L1[16] = this.abc[0];
    this.randomPointDeD1L1[17] = this.abc[1];

    this.randomPointDeD1L1[18] = this.trianglePointOne[0];
    this.randomPointDeD1L1[19] = this.trianglePointOne[1];
    this.randomPointDeD1L1[20] = curl84[0];
    this.randomPointDeD1L1[21] = curl84[1];
    this.randomPointDeD1L1[22] = this.trianglePointThree[0];
    this.randomPointDeD1L1[23] = this.trianglePointThree[1];

    // abc fans over landmarks 86 to 88, then trianglePointTwo joins it through landmark 88.
    this.randomPointDeD1L1[24] = this.abc[0];
    this.randomPointDeD1L1[25] = this.abc[1];
    this.randomPointDeD1L1[26] = curl86[0];
    this.randomPointDeD1L1[27] = curl86[1];
    this.randomPointDeD1L1[28] = curl87[0];
    this.randomPointDeD1L1[29] = curl87[1];

    this.randomPointDeD1L1[30] = this.abc[0];
    this.randomPointDeD1L1[31] = this.abc[1];
    this.randomPointDeD1L1[32] = curl87[0];
    this.randomPointDeD1L1[33] = curl87[1];
    this.randomPointDeD1L1[34] = curl88[0];
    this.randomPointDeD1L1[35] = curl88[1];

    this.randomPointDeD1L1[36] = this.trianglePointTwo[0];
    this.randomPointDeD1L1[37] = this.trianglePointTwo[1];
    this.randomPointDeD1L1[38] = curl88[0];
    this.randomPointDeD1L1[39] = curl88[1];
    this.randomPointDeD1L1[40] = this.abc[0];
    this.randomPointDeD1L1[41] = this.abc[1];

    // trianglePointTwo fans over landmarks 88 to 90 and closes to trianglePointFour.
    this.randomPointDeD1L1[42] = this.trianglePointTwo[0];
    this.randomPointDeD1L1[43] = this.trianglePointTwo[1];
    this.randomPointDeD1L1[44] = curl88[0];
    this.randomPointDeD1L1[45] = curl88[1];
    this.randomPointDeD1L1[46] = curl89[0];
    this.randomPointDeD1L1[47] = curl89[1];

    this.randomPointDeD1L1[48] = this.trianglePointTwo[0];
    this.randomPointDeD1L1[49] = this.trianglePointTwo[1];
    this.randomPointDeD1L1[50] = curl89[0];
    this.randomPointDeD1L1[51] = curl89[1];
    this.randomPointDeD1L1[52] = curl90[0];
    this.randomPointDeD1L1[53] = curl90[1];

    this.randomPointDeD1L1[54] = this.trianglePointTwo[0];
    this.randomPointDeD1L1[55] = this.trianglePointTwo[1];
    this.randomPointDeD1L1[56] = curl90[0];
    this.randomPointDeD1L1[57] = curl90[1];
    this.randomPointDeD1L1[58] = this.trianglePointFour[0];
    this.randomPointDeD1L1[59] = this.trianglePointFour[1];

    // trianglePointFour fans over landmarks 90 to 92 and closes to de.
    this.randomPointDeD1L1[60] = this.trianglePointFour[0];
    this.randomPointDeD1L1[61] = this.trianglePointFour[1];
    this.randomPointDeD1L1[62] = curl90[0];
    this.randomPointDeD1L1[63] = curl90[1];
    this.randomPointDeD1L1[64] = curl91[0];
    this.randomPointDeD1L1[65] = curl91[1];

    this.randomPointDeD1L1[66] = this.trianglePointFour[0];
    this.randomPointDeD1L1[67] = this.trianglePointFour[1];
    this.randomPointDeD1L1[68] = curl91[0];
    this.randomPointDeD1L1[69] = curl91[1];
    this.randomPointDeD1L1[70] = curl92[0];
    this.randomPointDeD1L1[71] = curl92[1];

    this.randomPointDeD1L1[72] = this.trianglePointFour[0];
    this.randomPointDeD1L1[73] = this.trianglePointFour[1];
    this.randomPointDeD1L1[74] = curl92[0];
    this.randomPointDeD1L1[75] = curl92[1];
    this.randomPointDeD1L1[76] = this.de[0];
    this.randomPointDeD1L1[77] = this.de[1];

    // de fans over landmarks 92 to 94, then trianglePointThree joins it through landmark 94.
    this.randomPointDeD1L1[78] = this.de[0];
    this.randomPointDeD1L1[79] = this.de[1];
    this.randomPointDeD1L1[80] = curl92[0];
    this.randomPointDeD1L1[81] = curl92[1];
    this.randomPointDeD1L1[82] = curl93[0];
    this.randomPointDeD1L1[83] = curl93[1];

    this.randomPointDeD1L1[84] = this.de[0];
    this.randomPointDeD1L1[85] = this.de[1];
    this.randomPointDeD1L1[86] = curl93[0];
    this.randomPointDeD1L1[87] = curl93[1];
    this.randomPointDeD1L1[88] = curl94[0];
    this.randomPointDeD1L1[89] = curl94[1];

    this.randomPointDeD1L1[90] = this.trianglePointThree[0];
    this.randomPointDeD1L1[91] = this.trianglePointThree[1];
    this.randomPointDeD1L1[92] = curl94[0];
    this.randomPointDeD1L1[93] = curl94[1];
    this.randomPointDeD1L1[94] = this.de[0];
    this.randomPointDeD1L1[95] = this.de[1];

    // trianglePointThree fans over landmarks 94, 95 and back to 84, closing the outer frame.
    this.randomPointDeD1L1[96] = this.trianglePointThree[0];
    this.randomPointDeD1L1[97] = this.trianglePointThree[1];
    this.randomPointDeD1L1[98] = curl94[0];
    this.randomPointDeD1L1[99] = curl94[1];
    this.randomPointDeD1L1[100] = curl95[0];
    this.randomPointDeD1L1[101] = curl95[1];

    this.randomPointDeD1L1[102] = this.trianglePointThree[0];
    this.randomPointDeD1L1[103] = this.trianglePointThree[1];
    this.randomPointDeD1L1[104] = curl95[0];
    this.randomPointDeD1L1[105] = curl95[1];
    this.randomPointDeD1L1[106] = curl84[0];
    this.randomPointDeD1L1[107] = curl84[1];

    // From here, 20 triangles join the outer ring, landmarks 84 to 95, to the inner ring,
    // landmarks 96 to 103. Each step takes two points from one ring and one from the other.
    this.randomPointDeD1L1[108] = curl84[0];
    this.randomPointDeD1L1[109] = curl84[1];
    this.randomPointDeD1L1[110] = curl85[0];
    this.randomPointDeD1L1[111] = curl85[1];
    this.randomPointDeD1L1[112] = curl96[0];
    this.randomPointDeD1L1[113] = curl96[1];

    this.randomPointDeD1L1[114] = curl85[0];
    this.randomPointDeD1L1[115] = curl85[1];
    this.randomPointDeD1L1[116] = curl96[0];
    this.randomPointDeD1L1[117] = curl96[1];
    this.randomPointDeD1L1[118] = curl97[0];
    this.randomPointDeD1L1[119] = curl97[1];

    this.randomPointDeD1L1[120] = curl85[0];
    this.randomPointDeD1L1[121] = curl85[1];
    this.randomPointDeD1L1[122] = curl86[0];
    this.randomPointDeD1L1[123] = curl86[1];
    this.randomPointDeD1L1[124] = curl97[0];
    this.randomPointDeD1L1[125] = curl97[1];

    this.randomPointDeD1L1[126] = curl86[0];
    this.randomPointDeD1L1[127] = curl86[1];
    this.randomPointDeD1L1[128] = curl97[0];
    this.randomPointDeD1L1[129] = curl97[1];
    this.randomPointDeD1L1[130] = curl98[0];
    this.randomPointDeD1L1[131] = curl98[1];

    this.randomPointDeD1L1[132] = curl86[0];
    this.randomPointDeD1L1[133] = curl86[1];
    this.randomPointDeD1L1[134] = curl87[0];
    this.randomPointDeD1L1[135] = curl87[1];
    this.randomPointDeD1L1[136] = curl98[0];
    this.randomPointDeD1L1[137] = curl98[1];

    this.randomPointDeD1L1[138] = curl87[0];
    this.randomPointDeD1L1[139] = curl87[1];
    this.randomPointDeD1L1[140] = curl98[0];
    this.randomPointDeD1L1[141] = curl98[1];
    this.randomPointDeD1L1[142] = curl99[0];
    this.randomPointDeD1L1[143] = curl99[1];

    this.randomPointDeD1L1[144] = curl87[0];
    this.randomPointDeD1L1[145] = curl87[1];
    this.randomPointDeD1L1[146] = curl88[0];
    this.randomPointDeD1L1[147] = curl88[1];
    this.randomPointDeD1L1[148] = curl99[0];
    this.randomPointDeD1L1[149] = curl99[1];

    this.randomPointDeD1L1[150] = curl88[0];
    this.randomPointDeD1L1[151] = curl88[1];
    this.randomPointDeD1L1[152] = curl89[0];
    this.randomPointDeD1L1[153] = curl89[1];
    this.randomPointDeD1L1[154] = curl99[0];
    this.randomPointDeD1L1[155] = curl99[1];

    this.randomPointDeD1L1[156] = curl89[0];
    this.randomPointDeD1L1[157] = curl89[1];
    this.randomPointDeD1L1[158] = curl99[0];
    this.randomPointDeD1L1[159] = curl99[1];
    this.randomPointDeD1L1[160] = curl100[0];
    this.randomPointDeD1L1[161] = curl100[1];

    this.randomPointDeD1L1[162] = curl90[0];
    this.randomPointDeD1L1[163] = curl90[1];
    this.randomPointDeD1L1[164] = curl89[0];
    this.randomPointDeD1L1[165] = curl89[1];
    this.randomPointDeD1L1[166] = curl100[0];
    this.randomPointDeD1L1[167] = curl100[1];

    this.randomPointDeD1L1[168] = curl90[0];
    this.randomPointDeD1L1[169] = curl90[1];
    this.randomPointDeD1L1[170] = curl91[0];
    this.randomPointDeD1L1[171] = curl91[1];
    this.randomPointDeD1L1[172] = curl100[0];
    this.randomPointDeD1L1[173] = curl100[1];

    this.randomPointDeD1L1[174] = curl91[0];
    this.randomPointDeD1L1[175] = curl91[1];
    this.randomPointDeD1L1[176] = curl100[0];
    this.randomPointDeD1L1[177] = curl100[1];
    this.randomPointDeD1L1[178] = curl101[0];
    this.randomPointDeD1L1[179] = curl101[1];

    this.randomPointDeD1L1[180] = curl91[0];
    this.randomPointDeD1L1[181] = curl91[1];
    this.randomPointDeD1L1[182] = curl92[0];
    this.randomPointDeD1L1[183] = curl92[1];
    this.randomPointDeD1L1[184] = curl101[0];
    this.randomPointDeD1L1[185] = curl101[1];

    this.randomPointDeD1L1[186] = curl92[0];
    this.randomPointDeD1L1[187] = curl92[1];
    this.randomPointDeD1L1[188] = curl101[0];
    this.randomPointDeD1L1[189] = curl101[1];
    this.randomPointDeD1L1[190] = curl93[0];
    this.randomPointDeD1L1[191] = curl93[1];

    this.randomPointDeD1L1[192] = curl93[0];
    this.randomPointDeD1L1[193] = curl93[1];
    this.randomPointDeD1L1[194] = curl101[0];
    this.randomPointDeD1L1[195] = curl101[1];
    this.randomPointDeD1L1[196] = curl102[0];
    this.randomPointDeD1L1[197] = curl102[1];

    this.randomPointDeD1L1[198] = curl93[0];
    this.randomPointDeD1L1[199] = curl93[1];
    this.randomPointDeD1L1[200] = curl94[0];
    this.randomPointDeD1L1[201] = curl94[1];
    this.randomPointDeD1L1[202] = curl102[0];
    this.randomPointDeD1L1[203] = curl102[1];

    this.randomPointDeD1L1[204] = curl94[0];
    this.randomPointDeD1L1[205] = curl94[1];
    this.randomPointDeD1L1[206] = curl102[0];
    this.randomPointDeD1L1[207] = curl102[1];
    this.randomPointDeD1L1[208] = curl103[0];
    this.randomPointDeD1L1[209] = curl103[1];

    this.randomPointDeD1L1[210] = curl94[0];
    this.randomPointDeD1L1[211] = curl94[1];
    this.randomPointDeD1L1[212] = curl95[0];
    this.randomPointDeD1L1[213] = curl95[1];
    this.randomPointDeD1L1[214] = curl103[0];
    this.randomPointDeD1L1[215] = curl103[1];

    this.randomPointDeD1L1[216] = curl95[0];
    this.randomPointDeD1L1[217] = curl95[1];
    this.randomPointDeD1L1[218] = curl96[0];
    this.randomPointDeD1L1[219] = curl96[1];
    this.randomPointDeD1L1[220] = curl103[0];
    this.randomPointDeD1L1[221] = curl103[1];

    this.randomPointDeD1L1[222] = curl84[0];
    this.randomPointDeD1L1[223] = curl84[1];
    this.randomPointDeD1L1[224] = curl95[0];
    this.randomPointDeD1L1[225] = curl95[1];
    this.randomPointDeD1L1[226] = curl96[0];
    this.randomPointDeD1L1[227] = curl96[1];

    // The last six triangles (floats 228 to 263) split the inside of the inner ring into a strip
    // across landmarks 96 to 103.
    this.randomPointDeD1L1[228] = curl96[0];
    this.randomPointDeD1L1[229] = curl96[1];
    this.randomPointDeD1L1[230] = curl97[0];
    this.randomPointDeD1L1[231] = curl97[1];
    this.randomPointDeD1L1[232] = curl103[0];
    this.randomPointDeD1L1[233] = curl103[1];

    this.randomPointDeD1L1[234] = curl97[0];
    this.randomPointDeD1L1[235] = curl97[1];
    this.randomPointDeD1L1[236] = curl102[0];
    this.randomPointDeD1L1[237] = curl102[1];
    this.randomPointDeD1L1[238] = curl103[0];
    this.randomPointDeD1L1[239] = curl103[1];

    this.randomPointDeD1L1[240] = curl97[0];
    this.randomPointDeD1L1[241] = curl97[1];
    this.randomPointDeD1L1[242] = curl98[0];
    this.randomPointDeD1L1[243] = curl98[1];
    this.randomPointDeD1L1[244] = curl102[0];
    this.randomPointDeD1L1[245] = curl102[1];

    this.randomPointDeD1L1[246] = curl98[0];
    this.randomPointDeD1L1[247] = curl98[1];
    this.randomPointDeD1L1[248] = curl101[0];
    this.randomPointDeD1L1[249] = curl101[1];
    this.randomPointDeD1L1[250] = curl102[0];
    this.randomPointDeD1L1[251] = curl102[1];

    this.randomPointDeD1L1[252] = curl98[0];
    this.randomPointDeD1L1[253] = curl98[1];
    this.randomPointDeD1L1[254] = curl99[0];
    this.randomPointDeD1L1[255] = curl99[1];
    this.randomPointDeD1L1[256] = curl101[0];
    this.randomPointDeD1L1[257] = curl101[1];

    this.randomPointDeD1L1[258] = curl99[0];
    this.randomPointDeD1L1[259] = curl99[1];
    this.randomPointDeD1L1[260] = curl100[0];
    this.randomPointDeD1L1[261] = curl100[1];
    this.randomPointDeD1L1[262] = curl101[0];
    this.randomPointDeD1L1[263] = curl101[1];

    // 264 floats = 132 pairs. The call also leaves randomPointDeD1L1 y-flipped, and in that state
    // onDraw uses it as the frame sample coordinates.
    normalizeCoords(this.randomPointDeD1L1, this.randomVertexCoordinates, 264);
  }
  // Flips each y in place within the input array and writes the [-1, 1] mapped coordinates to out.
  public void normalizeCoords(float[] in, float[] out, int size) {
    // size >> 1 is the number of x,y pairs. For example, x 0.25 and y 0.3 store y 0.7 back into in
    // and write (-0.5, 0.4) to out.
    for (int i = 0; i < size >> 1; i++) {
      float x = in[i * 2];
      float y = in[(i * 2) + 1];
      y = 1.0f - y;
      in[(i * 2) + 1] = y;
      out[i * 2] = (2.0f * x) - 1.0f;
      out[(i * 2) + 1] = (2.0f * y) - 1.0f;
    }
  }
}
