/*
 * Draws a face-contour makeup layer over an image in two GL passes. The constructor and
 * updateFacePoints turn face landmark points into a fixed 42-triangle mesh, extended past the face
 * outline by four computed corner points, and pair each mesh vertex with a fixed coordinate in
 * mask space. onInit compiles the mesh program and queues loads for three mask bitmaps, and those
 * loads run inside draw after the mesh program is made current. draw first renders the input
 * texture with the base pass-through program. It then blends the mesh over it twice, once with the
 * highlight flag at 1 and once at 0, with the shadow and highlight ratios as uniforms.
 */
package com.obvivex.libmakeup.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.d.Adjustable;
import com.obvivex.libbeautycommon.d.FacePointsAware;
import com.obvivex.libbeautycommon.d.TextureFilter;
import com.obvivex.libbeautycommon.mask.BitmapSource;
import com.obvivex.libbeautycommon.mask.ContourMask;
import com.obvivex.libbeautycommon.util.RawResourceReader;
import com.obvivex.libbeautycommon.util.TextureUtil;
import com.obvivex.libbeautycommon.util.transform.CoordTransformer;
import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.adapter2.FaceContourSource;
import com.obvivex.libmakeup.adapter2.ThemeProvider;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.data.ThemeParam;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * Implements FacePointsAware so that new landmarks rebuild the mesh. It implements Adjustable so
 * that the intensity control drives the shadow ratio; the highlight ratio changes only through
 * setHighlightRatio.
 */
public class ContourFilter extends TextureFilter implements FacePointsAware, Adjustable {
    private Context context;
    /**
     * positionBuffer holds the mesh after CoordTransformer with every y negated, and
     * texture2CoordBuffer holds the same vertices untransformed. textureCoordBuffer holds the
     * fixed mask coordinates. All three are read in step, so the Nth vertex of each must describe
     * the same mesh corner.
     */
    private FloatBuffer positionBuffer, textureCoordBuffer, texture2CoordBuffer;
    /**
     * Counts floats, not vertices. buildFaceVertices sets it and draw passes half of it to
     * glDrawArrays.
     */
    private volatile int vertexCount;

    /**
     * Stays -1 until onInit compiles the mesh program from the raw shader sources. mGLProgId is
     * the separate pass-through program from the superclass.
     */
    private int programId = -1;
    private int positionLocation, textureCoordLocation, texture2CoordLocation;
    private int imageTextureLocation, imageTexture2Location, imageTexture3Location, shadowRatioLocation, highlightRatioLocation, highlightFlagLocation;
    /**
     * Texture ids for the three masks, with -1 meaning none. onDestroy deletes only ids that are
     * not -1 and then resets them to -1.
     */
    private AtomicInteger sourceMaskTexture = new AtomicInteger(-1);
    private AtomicInteger contourMaskTexture = new AtomicInteger(-1);
    private AtomicInteger highlightMaskTexture = new AtomicInteger(-1);

    /**
     * Uploaded as mShadowRatio and mHighLightRatio on every draw, so a setter call takes effect on
     * the next frame without rebuilding the mesh.
     */
    private volatile float shadowRatio;
    private volatile float highlightRatio;

    /**
     * Four corners outside the face outline, derived by computeAnchorPoints as linear combinations
     * of landmark points, so they share the landmarks' coordinate space; they bound the outer
     * triangles of the mesh.
     */
    private float[] lowerLeftPoint;
    private float[] lowerRightPoint;
    private float[] upperLeftPoint;
    private float[] upperRightPoint;
    /**
     * Landmarks the current mesh is built from. computeAnchorPoints stores them and
     * buildFaceVertices reads them, so the two must run in that order.
     */
    private FacePoints facePoints;

    /**
     * Read as text in the constructor and compiled in onInit; queryLocations looks up its
     * attribute and uniform names in the program built from them.
     */
    private String vertexShaderSource;
    private String fragmentShaderSource;

    /**
     * Set on the first draw, so locations are queried once and only after programId exists.
     */
    private boolean locationsFetched = false;

    /**
     * The two inline shaders form the pass-through pair used by the first pass of draw, which
     * renders the input texture with the caller's vertex and texture buffers.
     */
    public ContourFilter(Context context) {
        super(
                "attribute vec4 position;" +
                        "attribute vec4 inputTextureCoordinate;\n" +
                        " varying vec2 textureCoordinate;\n" +
                        " void main()\n" +
                        "{" +
                        "    gl_Position = vec4(position.xyz, 1.0);" +
                        "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                        "}"
                , "varying highp vec2 textureCoordinate;\n" +
                        " \n" +
                        "uniform sampler2D inputImageTexture;\n" +
                        " \n" +
                        "void main()\n" +
                        "{\n" +
                        "     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n" +
                        "}");
        this.context = context;
        // Only the text is read here; compiling needs a GL context and waits for onInit.
        vertexShaderSource = RawResourceReader.readRawText(this.context, R.raw.stereo_face_vertex_shader);
        fragmentShaderSource = RawResourceReader.readRawText(this.context, R.raw.stereoface_fragment_shader);

        // The mesh is built from whatever face FaceDataHolder holds at construction, and later
        // faces arrive through updateFacePoints. computeAnchorPoints must come before
        // buildFaceVertices because buildFaceVertices reads the corner arrays and facePoints that
        // computeAnchorPoints sets.
        FacePoints pPoints = FaceDataHolder.getInstance().getCurrentFace().facePoints;
        computeAnchorPoints(pPoints);
        initTextureCoords();
        buildFaceVertices();
    }

    @Override
    public void onInit() {
        super.onInit();
        // Built after super.onInit so that the base program also exists; draw switches between the
        // two.
        programId = TextureUtil.createProgram(
                vertexShaderSource,
                fragmentShaderSource);

        // These calls only queue TextureLoader tasks through runOnDraw. The queued work runs when
        // draw calls runPendingOnDrawTasks, so until the first draw the mask ids keep their
        // current values, -1 for a new filter.
        setSourceMask(createSourceBitmapSupplier());
        setContourMask(createContourBitmapSupplier());
        setHighlightMask(createHighlightBitmapSupplier());
    }

    /**
     * Looks up by name every location the mesh pass binds. A name not found in the program yields
     * -1, and GL ignores glUniform calls at location -1.
     */
    private void queryLocations() {
        positionLocation = GLES20.glGetAttribLocation(programId, "position");
        textureCoordLocation = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        texture2CoordLocation = GLES20.glGetAttribLocation(programId, "inputTexture2Coordinate");
        imageTextureLocation = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        imageTexture2Location = GLES20.glGetUniformLocation(programId, "inputImageTexture2");
        imageTexture3Location = GLES20.glGetUniformLocation(programId, "inputImageTexture3");
        shadowRatioLocation = GLES20.glGetUniformLocation(programId, "mShadowRatio");
        highlightRatioLocation = GLES20.glGetUniformLocation(programId, "mHighLightRatio");
        highlightFlagLocation = GLES20.glGetUniformLocation(programId, "isDrawHighLight");
    }

    @Override
    public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {

        // The base program is made current before the initialization check. Each glGetError logs
        // whatever error earlier GL work left pending, and the tags 1, 2 and 3 mark which
        // checkpoint caught it.
        GLES20.glUseProgram(mGLProgId);
        int glError = GLES20.glGetError();
        if (glError != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(glError));
        }
        // Until onInit has run nothing is drawn, and the queued mask loads also wait.
        if (!mIsInitialized) {
            return;
        }

        // First pass: renders the input texture as a four-vertex strip with the caller's buffers,
        // two floats per vertex, so the base image is in the target before the mesh is blended on
        // top.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // A textureId of -1 leaves whatever texture is already bound on unit 0.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        glError = GLES20.glGetError();
        if (glError != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(glError));
        }
        // Rewinding matters because glVertexAttribPointer reads client arrays from the buffer's
        // current position.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0,
                vertexBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        textureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
                textureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        glError = GLES20.glGetError();
        if (glError != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(glError));
        }
        // Drawing four vertices requires at least eight floats in each caller buffer.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA adds the mesh color unscaled and scales the
        // destination by one minus the source alpha. A fragment with alpha 0.25 keeps 75% of the
        // base image beneath it, so the mesh shader's output is treated as premultiplied.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // Locations are queried here, once, because they belong to programId. Pending tasks run
        // after programId is current, so any queued mask load has run before the ids are read
        // below.
        GLES20.glUseProgram(programId);
        if (!locationsFetched) {
            locationsFetched = true;
            queryLocations();
        }
        // Runs the TextureLoader tasks queued by the mask setters. Each task was handed one of the
        // AtomicIntegers that are read just below.
        runPendingOnDrawTasks();
        GLES20.glUniform1f(shadowRatioLocation,shadowRatio );
        GLES20.glUniform1f(highlightRatioLocation,highlightRatio);
        GLES20.glUniform1f(highlightFlagLocation, 1.0f);
        // Units 0, 1 and 2 carry the source, contour and highlight masks, matched to
        // inputImageTexture, inputImageTexture2 and inputImageTexture3.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, sourceMaskTexture.get());
        GLES20.glUniform1i(imageTextureLocation,0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, contourMaskTexture.get());
        GLES20.glUniform1i(imageTexture2Location,1);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, highlightMaskTexture.get());
        GLES20.glUniform1i(imageTexture3Location,2 );
        // All three mesh attributes take two floats per vertex from buffers of 252 floats. Vertex
        // i in the position, mask and landmark buffers therefore comes from the same row of the
        // two mesh tables.
        positionBuffer.position(0);
        GLES20.glVertexAttribPointer(positionLocation, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);
        GLES20.glEnableVertexAttribArray(positionLocation);
        textureCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(textureCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureCoordBuffer);
        GLES20.glEnableVertexAttribArray(textureCoordLocation);
        texture2CoordBuffer.position(0);
        GLES20.glVertexAttribPointer(texture2CoordLocation, 2, GLES20.GL_FLOAT, false, 0, texture2CoordBuffer);
        GLES20.glEnableVertexAttribArray(texture2CoordLocation);
        // The face mesh is drawn twice: once with isDrawHighLight set, once without
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount / 2);
        // Second pass over the same triangles with the flag cleared. The passes blend onto each
        // other, so their order decides which result ends up on top.
        GLES20.glUniform1f(highlightFlagLocation, 0.0f);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount/2);
        GLES20.glDisableVertexAttribArray(positionLocation);
        GLES20.glDisableVertexAttribArray(textureCoordLocation);
        GLES20.glDisableVertexAttribArray(texture2CoordLocation);
        // Depth testing is turned back on. Texture unit 2, still the active unit, is left with
        // texture 0 bound, while units 0 and 1 keep their mask textures.
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D , 0);
    }

    /**
     * Derives four corners from landmarks 0, 32, 43 and 49. Points 0 and 32 are each pushed 20%
     * farther from their midpoint. Both are then moved against the vector from 43 to 49 by 1.6
     * times its length for the lower pair, and along it by 2.8 times for the upper pair. Example:
     * 0=(100,200), 32=(300,200), 43=(200,250) and 49=(200,200) give midpoint (200,200), pushed
     * points (80,200) and (320,200), and vector (0,-50). The result is lowerLeft (80,280),
     * lowerRight (320,280), upperLeft (80,60) and upperRight (320,60).
     */
    private void computeAnchorPoints(FacePoints pPoints){
        facePoints = pPoints;
        float[] anchor0 = {pPoints.getPoint(49)[0] - pPoints.getPoint(43)[0] ,pPoints.getPoint(49)[1] - pPoints.getPoint(43)[1]};
        float[] faceCenter = {(pPoints.getPoint(0)[0] + pPoints.getPoint(32)[0]) / 2, (pPoints.getPoint(0)[1] + pPoints.getPoint(32)[1]) / 2};
        float[] offset0 = {pPoints.getPoint(0)[0] - faceCenter[0],pPoints.getPoint(0)[1] - faceCenter[1]};
        float[] offset1 = {offset0[0] * 1.2f,offset0[1] * 1.2f};
        float[] anchor1 = {faceCenter[0] + offset1[0],faceCenter[1] + offset1[1]};
        float[] offset2 = {pPoints.getPoint(32)[0] - faceCenter[0],pPoints.getPoint(32)[1] - faceCenter[1]};
        float[] offset3 = {offset2[0]*1.2f,offset2[1] * 1.2f};
        float[] anchor2 = {faceCenter[0] + offset3[0],faceCenter[1] + offset3[1]};
        float[] offset4 = {anchor0[0] * 1.6f,anchor0[1] * 1.6f};
        float[] offset5 = {anchor0[0] * 2.8f, anchor0[1] * 2.8f};
        lowerLeftPoint = new float[] {anchor1[0] - offset4[0],anchor1[1] -offset4[1]};
        lowerRightPoint = new float[] {anchor2[0] - offset4[0],anchor2[1] -offset4[1]};
        upperLeftPoint = new float[] {anchor1[0] + offset5[0],anchor1[1] + offset5[1]};
        upperRightPoint = new float[] {anchor2[0] + offset5[0],anchor2[1] + offset5[1]};
    }

    /**
     * Not clamped: the value goes straight to the mShadowRatio uniform on the next draw.
     * setIntensity also routes here.
     */
    public void setShadowRatio(float shadowRatio) {
        this.shadowRatio = shadowRatio;
    }

    /**
     * The only path that changes the highlight ratio; setIntensity leaves it alone.
     */
    public void setHighlightRatio(float highlightRatio) {
        this.highlightRatio = highlightRatio;
    }

    /**
     * Builds the fixed mask-space side of the mesh. coord0 to coord3 are the corners of the unit
     * square, and coord4 to coord23 are set positions inside it. Each row of six floats is one
     * triangle and pairs with the same row of buildFaceVertices. As a result, coord0, coord2,
     * coord1 and coord3 land on lowerLeft, upperLeft, lowerRight and upperRight. coord4 lands on
     * landmark 0, coord14 on 32, coord9 on 16, coord17 on 43, coord18 on 46 and coord19 on 87.
     */
    private void initTextureCoords() {
        float[] coord0 = {0, 0};
        float[] coord1 = {1, 0};
        float[] coord2 = {0, 1};
        float[] coord3 = {1, 1};
        float[] coord4 = {0.014705882f, 0.39330024f};
        float[] coord5 = {0.009803922f, 0.55583125f};
        float[] coord6 = {0.08496732f, 0.764268f};
        float[] coord7 = {0.19607843f, 0.8970223f};
        float[] coord8 = {0.31862745f, 0.96898264f};
        float[] coord9 = {0.5f, 0.9937965f};
        float[] coord10 = {0.6813725f, 0.96898264f};
        float[] coord11 = {0.8039216f, 0.8970223f};
        float[] coord12 = {0.9150327f, 0.764268f};
        float[] coord13 = {0.99346405f, 0.55583125f};
        float[] coord14 = {0.9885621f, 0.39330024f};
        float[] coord15 = {0.30882353f, 0.34987593f};
        float[] coord16 = {0.6813725f, 0.34987593f};
        float[] coord17 = {0.5f, 0.41439205f};
        float[] coord18 = {0.5f, 0.617866f};
        float[] coord19 = {0.5f, 0.7394541f};
        float[] coord20 = {0.18300654f, 0.49627793f};
        float[] coord21 = {0.3888889f, 0.4739454f};
        float[] coord22 = {0.6111111f, 0.4739454f};
        float[] coord23 = {0.8169935f, 0.49627793f};

        // 42 rows of six floats give 252 floats, the same count as the vertex table. That match is
        // what lets the one vertexCount taken from the vertex table drive all three attributes.
        float[] textureCoordinates = new float[]{
                coord0[0], coord0[1], coord4[0], coord4[1], coord2[0], coord2[1],
                coord1[0], coord1[1], coord14[0], coord14[1], coord3[0], coord3[1],
                coord2[0], coord2[1], coord4[0], coord4[1], coord5[0], coord5[1],
                coord2[0], coord2[1], coord5[0], coord5[1], coord6[0], coord6[1],
                coord2[0], coord2[1], coord6[0], coord6[1], coord7[0], coord7[1],
                coord2[0], coord2[1], coord7[0], coord7[1], coord8[0], coord8[1],
                coord2[0], coord2[1], coord8[0], coord8[1], coord9[0], coord9[1],
                coord3[0], coord3[1], coord14[0], coord14[1], coord13[0], coord13[1],
                coord3[0], coord3[1], coord13[0], coord13[1], coord12[0], coord12[1],
                coord3[0], coord3[1], coord12[0], coord12[1], coord11[0], coord11[1],
                coord3[0], coord3[1], coord11[0], coord11[1], coord10[0], coord10[1],
                coord3[0], coord3[1], coord10[0], coord10[1], coord9[0], coord9[1],
                coord17[0], coord17[1], coord15[0], coord15[1], coord4[0], coord4[1],
                coord17[0], coord17[1], coord21[0], coord21[1], coord18[0], coord18[1],
                coord17[0], coord17[1], coord16[0], coord16[1], coord14[0], coord14[1],
                coord17[0], coord17[1], coord22[0], coord22[1], coord18[0], coord18[1],
                coord20[0], coord20[1], coord17[0], coord17[1], coord4[0], coord4[1],
                coord20[0], coord20[1], coord4[0], coord4[1], coord5[0], coord5[1],
                coord20[0], coord20[1], coord5[0], coord5[1], coord18[0], coord18[1],
                coord20[0], coord20[1], coord18[0], coord18[1], coord21[0], coord21[1],
                coord20[0], coord20[1], coord21[0], coord21[1], coord17[0], coord17[1],
                coord23[0], coord23[1], coord17[0], coord17[1], coord14[0], coord14[1],
                coord23[0], coord23[1], coord14[0], coord14[1], coord13[0], coord13[1],
                coord23[0], coord23[1], coord13[0], coord13[1], coord18[0], coord18[1],
                coord23[0], coord23[1], coord18[0], coord18[1], coord22[0], coord22[1],
                coord23[0], coord23[1], coord22[0], coord22[1], coord17[0], coord17[1],
                coord18[0], coord18[1], coord5[0], coord5[1], coord6[0], coord6[1],
                coord18[0], coord18[1], coord6[0], coord6[1], coord19[0], coord19[1],
                coord18[0], coord18[1], coord13[0], coord13[1], coord12[0], coord12[1],
                coord18[0], coord18[1], coord12[0], coord12[1], coord19[0], coord19[1],
                coord19[0], coord19[1], coord6[0], coord6[1], coord7[0], coord7[1],
                coord19[0], coord19[1], coord7[0], coord7[1], coord8[0], coord8[1],
                coord19[0], coord19[1], coord8[0], coord8[1], coord9[0], coord9[1],
                coord19[0], coord19[1], coord12[0], coord12[1], coord11[0], coord11[1],
                coord19[0], coord19[1], coord11[0], coord11[1], coord10[0], coord10[1],
                coord19[0], coord19[1], coord10[0], coord10[1], coord9[0], coord9[1],
                coord9[0], coord9[1], coord2[0], coord2[1], coord3[0], coord3[1],
                coord15[0], coord15[1], coord4[0], coord4[1], coord0[0], coord0[1],
                coord15[0], coord15[1], coord0[0], coord0[1], coord16[0], coord16[1],
                coord15[0], coord15[1], coord16[0], coord16[1], coord17[0], coord17[1],
                coord16[0], coord16[1], coord14[0], coord14[1], coord1[0], coord1[1],
                coord16[0], coord16[1], coord1[0], coord1[1], coord0[0], coord0[1]
        };

        // Four bytes per float in native byte order, as GL expects for client arrays, so 252
        // floats take 1008 bytes. Built once, because these coordinates never depend on the face.
        textureCoordBuffer = ByteBuffer.allocateDirect(textureCoordinates.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        textureCoordBuffer.position(0);
        textureCoordBuffer.put(textureCoordinates);
    }

    /**
     * Lays out the same 42 triangles in landmark space. Fans around upperLeft and upperRight run
     * along points 0 to 16 and 32 to 16, inner fans sit around points 43, 52, 61, 46 and 87, and
     * closing triangles join 16, 36 and 39 to the corners. The raw values go to
     * texture2CoordBuffer. A CoordTransformer sized by BmpData.sBmpWidth and sBmpHeight maps the
     * same values for positionBuffer.
     */
    private void buildFaceVertices() {
        CoordTransformer coordTransformer = new CoordTransformer(BmpData.sBmpWidth,BmpData.sBmpHeight);
        float[] vertices = new float[] {
            lowerLeftPoint[0],lowerLeftPoint[1],facePoints.getPoint(0)[0],facePoints.getPoint(0)[1],upperLeftPoint[0],upperLeftPoint[1],
            lowerRightPoint[0],lowerRightPoint[1],facePoints.getPoint(32)[0],facePoints.getPoint(32)[1],upperRightPoint[0],upperRightPoint[1],
            upperLeftPoint[0],upperLeftPoint[1],facePoints.getPoint(0)[0],facePoints.getPoint(0)[1],facePoints.getPoint(4)[0],facePoints.getPoint(4)[1],
            upperLeftPoint[0],upperLeftPoint[1],facePoints.getPoint(4)[0],facePoints.getPoint(4)[1],facePoints.getPoint(8)[0],facePoints.getPoint(8)[1],
            upperLeftPoint[0],upperLeftPoint[1],facePoints.getPoint(8)[0],facePoints.getPoint(8)[1],facePoints.getPoint(12)[0],facePoints.getPoint(12)[1],
            upperLeftPoint[0],upperLeftPoint[1],facePoints.getPoint(12)[0],facePoints.getPoint(12)[1],facePoints.getPoint(14)[0],facePoints.getPoint(14)[1],
            upperLeftPoint[0],upperLeftPoint[1],facePoints.getPoint(14)[0],facePoints.getPoint(14)[1],facePoints.getPoint(16)[0],facePoints.getPoint(16)[1],
            upperRightPoint[0],upperRightPoint[1],facePoints.getPoint(32)[0],facePoints.getPoint(32)[1],facePoints.getPoint(28)[0],facePoints.getPoint(28)[1],
            upperRightPoint[0],upperRightPoint[1],facePoints.getPoint(28)[0],facePoints.getPoint(28)[1],facePoints.getPoint(24)[0],facePoints.getPoint(24)[1],
            upperRightPoint[0],upperRightPoint[1],facePoints.getPoint(24)[0],facePoints.getPoint(24)[1],facePoints.getPoint(20)[0],facePoints.getPoint(20)[1],
            upperRightPoint[0],upperRightPoint[1],facePoints.getPoint(20)[0],facePoints.getPoint(20)[1],facePoints.getPoint(18)[0],facePoints.getPoint(18)[1],
            upperRightPoint[0],upperRightPoint[1],facePoints.getPoint(18)[0],facePoints.getPoint(18)[1],facePoints.getPoint(16)[0],facePoints.getPoint(16)[1],
            facePoints.getPoint(43)[0],facePoints.getPoint(43)[1],facePoints.getPoint(36)[0],facePoints.getPoint(36)[1],facePoints.getPoint(0)[0],facePoints.getPoint(0)[1],
            facePoints.getPoint(43)[0],facePoints.getPoint(43)[1],facePoints.getPoint(55)[0],facePoints.getPoint(55)[1],facePoints.getPoint(46)[0],facePoints.getPoint(46)[1],
            facePoints.getPoint(43)[0],facePoints.getPoint(43)[1],facePoints.getPoint(39)[0],facePoints.getPoint(39)[1],facePoints.getPoint(32)[0],facePoints.getPoint(32)[1],
            facePoints.getPoint(43)[0],facePoints.getPoint(43)[1],facePoints.getPoint(58)[0],facePoints.getPoint(58)[1],facePoints.getPoint(46)[0],facePoints.getPoint(46)[1],
            facePoints.getPoint(52)[0],facePoints.getPoint(52)[1],facePoints.getPoint(43)[0],facePoints.getPoint(43)[1],facePoints.getPoint(0)[0],facePoints.getPoint(0)[1],
            facePoints.getPoint(52)[0],facePoints.getPoint(52)[1],facePoints.getPoint(0)[0],facePoints.getPoint(0)[1],facePoints.getPoint(4)[0],facePoints.getPoint(4)[1],
            facePoints.getPoint(52)[0],facePoints.getPoint(52)[1],facePoints.getPoint(4)[0],facePoints.getPoint(4)[1],facePoints.getPoint(46)[0],facePoints.getPoint(46)[1],
            facePoints.getPoint(52)[0],facePoints.getPoint(52)[1],facePoints.getPoint(46)[0],facePoints.getPoint(46)[1],facePoints.getPoint(55)[0],facePoints.getPoint(55)[1],
            facePoints.getPoint(52)[0],facePoints.getPoint(52)[1],facePoints.getPoint(55)[0],facePoints.getPoint(55)[1],facePoints.getPoint(43)[0],facePoints.getPoint(43)[1],
            facePoints.getPoint(61)[0],facePoints.getPoint(61)[1],facePoints.getPoint(43)[0],facePoints.getPoint(43)[1],facePoints.getPoint(32)[0],facePoints.getPoint(32)[1],
            facePoints.getPoint(61)[0],facePoints.getPoint(61)[1],facePoints.getPoint(32)[0],facePoints.getPoint(32)[1],facePoints.getPoint(28)[0],facePoints.getPoint(28)[1],
            facePoints.getPoint(61)[0],facePoints.getPoint(61)[1],facePoints.getPoint(28)[0],facePoints.getPoint(28)[1],facePoints.getPoint(46)[0],facePoints.getPoint(46)[1],
            facePoints.getPoint(61)[0],facePoints.getPoint(61)[1],facePoints.getPoint(46)[0],facePoints.getPoint(46)[1],facePoints.getPoint(58)[0],facePoints.getPoint(58)[1],
            facePoints.getPoint(61)[0],facePoints.getPoint(61)[1],facePoints.getPoint(58)[0],facePoints.getPoint(58)[1],facePoints.getPoint(43)[0],facePoints.getPoint(43)[1],
            facePoints.getPoint(46)[0],facePoints.getPoint(46)[1],facePoints.getPoint(4)[0],facePoints.getPoint(4)[1],facePoints.getPoint(8)[0],facePoints.getPoint(8)[1],
            facePoints.getPoint(46)[0],facePoints.getPoint(46)[1],facePoints.getPoint(8)[0],facePoints.getPoint(8)[1],facePoints.getPoint(87)[0],facePoints.getPoint(87)[1],
            facePoints.getPoint(46)[0],facePoints.getPoint(46)[1],facePoints.getPoint(28)[0],facePoints.getPoint(28)[1],facePoints.getPoint(24)[0],facePoints.getPoint(24)[1],
            facePoints.getPoint(46)[0],facePoints.getPoint(46)[1],facePoints.getPoint(24)[0],facePoints.getPoint(24)[1],facePoints.getPoint(87)[0],facePoints.getPoint(87)[1],
            facePoints.getPoint(87)[0],facePoints.getPoint(87)[1],facePoints.getPoint(8)[0],facePoints.getPoint(8)[1],facePoints.getPoint(12)[0],facePoints.getPoint(12)[1],
            facePoints.getPoint(87)[0],facePoints.getPoint(87)[1],facePoints.getPoint(12)[0],facePoints.getPoint(12)[1],facePoints.getPoint(14)[0],facePoints.getPoint(14)[1],
            facePoints.getPoint(87)[0],facePoints.getPoint(87)[1],facePoints.getPoint(14)[0],facePoints.getPoint(14)[1],facePoints.getPoint(16)[0],facePoints.getPoint(16)[1],
            facePoints.getPoint(87)[0],facePoints.getPoint(87)[1],facePoints.getPoint(24)[0],facePoints.getPoint(24)[1],facePoints.getPoint(20)[0],facePoints.getPoint(20)[1],
            facePoints.getPoint(87)[0],facePoints.getPoint(87)[1],facePoints.getPoint(20)[0],facePoints.getPoint(20)[1],facePoints.getPoint(18)[0],facePoints.getPoint(18)[1],
            facePoints.getPoint(87)[0],facePoints.getPoint(87)[1],facePoints.getPoint(18)[0],facePoints.getPoint(18)[1],facePoints.getPoint(16)[0],facePoints.getPoint(16)[1],
            facePoints.getPoint(16)[0],facePoints.getPoint(16)[1],upperLeftPoint[0],upperLeftPoint[1],upperRightPoint[0],upperRightPoint[1],
            facePoints.getPoint(36)[0],facePoints.getPoint(36)[1],facePoints.getPoint(0)[0],facePoints.getPoint(0)[1],lowerLeftPoint[0],lowerLeftPoint[1],
            facePoints.getPoint(36)[0],facePoints.getPoint(36)[1],lowerLeftPoint[0],lowerLeftPoint[1],facePoints.getPoint(39)[0],facePoints.getPoint(39)[1],
            facePoints.getPoint(36)[0],facePoints.getPoint(36)[1],facePoints.getPoint(39)[0],facePoints.getPoint(39)[1],facePoints.getPoint(43)[0],facePoints.getPoint(43)[1],
            facePoints.getPoint(39)[0],facePoints.getPoint(39)[1],facePoints.getPoint(32)[0],facePoints.getPoint(32)[1],lowerRightPoint[0],lowerRightPoint[1],
            facePoints.getPoint(39)[0],facePoints.getPoint(39)[1],lowerRightPoint[0],lowerRightPoint[1],lowerLeftPoint[0],lowerLeftPoint[1]
        };
        // 42 triangles times 3 vertices times 2 floats gives 252, so draw asks for 126 vertices.
        vertexCount = vertices.length;
        float[] transformed = new float[vertexCount];
        coordTransformer.transform(vertices,transformed);
        // Flip the y components of the transformed coordinates for the GL positions
        float[] positionCoord = new float[vertexCount];
        // Vertices are packed as x, y pairs, so even indices are x and pass through unchanged,
        // while odd indices are y and get negated. A transformed pair (0.2, 0.5) becomes the
        // position (0.2, -0.5).
        for (int i = 0; i < vertexCount; i++) {
            if (i % 2 == 1) {
                positionCoord[i] = -transformed[i];
            } else {
                positionCoord[i] = transformed[i];
            }
        }
        // Buffers are allocated on the first build and reused by updateFacePoints. clear resets
        // position and limit so that put rewrites from the start, which fits because the literal
        // table always has the same length.
        if (texture2CoordBuffer == null)
            texture2CoordBuffer = ByteBuffer.allocateDirect(vertexCount * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
        texture2CoordBuffer.clear();
        // The untransformed landmark coordinates feed inputTexture2Coordinate, so the mesh shader
        // receives each vertex both as a transformed position and in the original landmark space.
        texture2CoordBuffer.put(vertices).position(0);
        if (positionBuffer == null)
            positionBuffer = ByteBuffer.allocateDirect(vertexCount * 4)
                    .order(ByteOrder.nativeOrder())
                    .asFloatBuffer();
        positionBuffer.clear();
        positionBuffer.put(positionCoord).position(0);
    }

    @Override
    public GPUImageFilter copyFilter() {
        // The copy builds its mesh from FaceDataHolder's current face, not from this filter's
        // facePoints. It gets fresh mask suppliers that read MakeupStatus again instead of sharing
        // this filter's textures. Only the two ratios carry over.
        ContourFilter filter = new ContourFilter(context);
        filter.setShadowRatio(shadowRatio);
        filter.setHighlightRatio(highlightRatio);
        filter.setSourceMask(createSourceBitmapSupplier());
        filter.setContourMask(createContourBitmapSupplier());
        filter.setHighlightMask(createHighlightBitmapSupplier());
        return filter;
    }

    @Override
    public void onDestroy() {
        // The base cleanup runs first. Each mask texture is deleted only while its id is not -1
        // and then reset, so a second call deletes nothing.
        super.onDestroy();
        if (sourceMaskTexture.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{sourceMaskTexture.get()}, 0);
            sourceMaskTexture.set(-1);
        }
        if (contourMaskTexture.get() != -1) {
            GLES20.glDeleteTextures(1, new int[] {contourMaskTexture.get()},0);
            contourMaskTexture.set(-1);
        }
        if (highlightMaskTexture.get() != -1) {
            GLES20.glDeleteTextures(1, new int[] {highlightMaskTexture.get()},0);
            highlightMaskTexture.set(-1);
        }
    }

    /**
     * Each getBitmap call copies BmpData.sSrcBmp into a new mutable ARGB_4444 bitmap and returns
     * the bitmap of a ContourMask built from it, so the mask follows whatever sSrcBmp holds at
     * that moment.
     */
    private BitmapSource createSourceBitmapSupplier() {
        return new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                ContourMask contourMask = new ContourMask(BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_4444,true));
                return contourMask.getBitmap();
            }
        };
    }

    /**
     * Chooses the contour image from MakeupStatus when getBitmap runs. A stereo-face selection
     * other than -1 takes precedence and loads through FaceContourSource; otherwise a theme
     * selection other than -1 loads the theme's contour image by name. With neither selection, the
     * result is null.
     */
    private BitmapSource createContourBitmapSupplier() {
        return new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                Bitmap contourBmp = null;
                if (MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos != -1) {
                    FaceContourSource faceContourSource = new FaceContourSource(context);
                    contourBmp = faceContourSource.getBitmap(MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos);
                } else {
                    if (MakeupStatus.ThemeStatus.sCurSelectThemePos != -1){

                        ThemeProvider themeProvider = new ThemeProvider(context);
                        ThemeParam themeParam = themeProvider.getParam(MakeupStatus.ThemeStatus.sCurSelectThemePos);
                        // A theme whose params or contour entry are null leaves contourBmp null
                        // instead of throwing.
                        if (themeParam != null && themeParam.getContour() != null)
                            contourBmp = themeProvider.loadBitmap(MakeupStatus.ThemeStatus.sCurSelectThemePos, themeParam.getContour().getContour_name());
                    }
                }
                return contourBmp;
            }
        };
    }

    /**
     * Uses the same selection order as the contour supplier but reads the highlight image:
     * getHighlightBitmap for a stereo face, or the highlight name of the theme's contour. The
     * result is null when neither selection is set.
     */
    private BitmapSource createHighlightBitmapSupplier() {
        return new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                Bitmap highlightBmp = null;
                if (MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos != -1) {
                    FaceContourSource faceContourSource = new FaceContourSource(context);
                    highlightBmp = faceContourSource.getHighlightBitmap(MakeupStatus.StereoFaceStatus.sCurSelectStereoFacePos);
                } else {
                    if (MakeupStatus.ThemeStatus.sCurSelectThemePos != -1){
                        ThemeProvider themeProvider = new ThemeProvider(context);
                        ThemeParam themeParam = themeProvider.getParam(MakeupStatus.ThemeStatus.sCurSelectThemePos);
                        if (themeParam != null && themeParam.getContour() != null)
                            highlightBmp = themeProvider.loadBitmap(MakeupStatus.ThemeStatus.sCurSelectThemePos, themeParam.getContour().getHighlight_name());
                    }
                }
                return highlightBmp;
            }
        };
    }

    /**
     * Queues a TextureLoader holding sourceMaskTexture. It runs on the next draw after the mesh
     * program is current, and this method itself never calls getBitmap.
     */
    public void setSourceMask(BitmapSource bitmapSource) {
        runOnDraw(new TextureLoader(sourceMaskTexture,bitmapSource,true));
    }

    /**
     * Same queueing as setSourceMask, but for the contour mask that draw binds to unit 1.
     */
    public void setContourMask(BitmapSource bitmapSource) {
        runOnDraw(new TextureLoader(contourMaskTexture,bitmapSource,true));
    }

    /**
     * Same queueing as setSourceMask, but for the highlight mask that draw binds to unit 2.
     */
    public void setHighlightMask(BitmapSource bitmapSource) {
        runOnDraw(new TextureLoader(highlightMaskTexture,bitmapSource,true));
    }

    @Override
    public void updateFacePoints(FacePoints facePoints, int imageId) {
        computeAnchorPoints(facePoints);
        buildFaceVertices();
    }

    @Override
    public void setIntensity(float intensity) {
        setShadowRatio(intensity);
    }
}
