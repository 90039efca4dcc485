/*
 * Warps an eyebrow bitmap onto both brows of the first detected face and blends it over the camera
 * frame with OpenGL ES 2.0. For each brow, onFaceDataChanged derives a four-corner quad and three
 * inner points from landmarks and the BrowParam template. It writes helper points 301–306 into
 * FacePoints and passes everything to setBrowGeometry, which pairs ten-triangle template meshes in
 * the unit square with face meshes that computeMeshes converts for drawing. onDraw draws the input
 * texture over the caller's quad, then both brow meshes with blending. No geometry exists until
 * updateBrowParam has succeeded, and onDraw draws nothing while the shared mask texture id is -1.
 */
package meltavik.best.libfacestickercamera.eye;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Log;

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.resource.theme.ThemeResourceLoader;
import meltavik.best.libfacestickercamera.resource.valla.VallaMakeupResources;
import meltavik.best.libfacestickercamera.tools.CameraConfig;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.data.GlobalData;
import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.d.Adjustable;
import com.obvivex.libbeautycommon.mask.BitmapSource;
import com.obvivex.libbeautycommon.util.FaceGeometry;
import com.obvivex.libbeautycommon.util.transform.CoordTransformer;
import com.obvivex.libmakeup.data.BrowParam;
import com.obvivex.libmakeup.data.ThemeParam;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements Adjustable through setIntensity and FaceDataHolder.OnDataChangeListener through
 * onFaceDataChanged; both only store state, which onDraw reads on the next frame.
 */
public class BrowFilter extends MakeupShader implements FaceDataHolder.OnDataChangeListener, Adjustable {


    /**
     * RGBA written to the colorRGBTexture uniform for both brow draws; it starts as opaque black,
     * and setOverlayColor replaces the whole array.
     */
    private float[] overlayColor = new float[]{0f, 0f, 0f, 1.0f};
    /**
     * Value of the mixCOEF uniform during the brow draws; setIntensity and setBlendAlpha overwrite
     * it with no range check, and onDraw uploads it on every frame.
     */
    private float blendAlpha = 0.6f;
    private int texCoord2Location;
    private int texCoordLocation;
    private int imageTextureLocation;
    private int mixCoefLocation, isOriginLocation, colorTextureLocation, colorTextureLocation2, imageTexture2Location;
    /**
     * Only applyIsOrigin reads this; onDraw writes isOrigin directly as 1 for the first draw and 0
     * for the brow draws.
     */
    private float originAlpha = 1.0f;
    private String filterName;
    private Context context;


    /**
     * Gives MakeupShader a vertex shader that passes position through unchanged and forwards both
     * texture coordinate attributes to varyings, together with filterName.
     */
    public BrowFilter(String filterName, Context context) {
        super("attribute vec4 position;\nattribute vec2 inputTextureCoordinate;\nattribute vec2 inputTextureCoordinate2;\nvarying vec2 textureCoordinate;\nvarying vec2 textureCoordinate2;\nvoid main(){\ntextureCoordinate=inputTextureCoordinate;\ntextureCoordinate2=inputTextureCoordinate2;\ngl_Position=position;\n}",
                filterName);
        this.filterName = filterName;
        this.context = context;
        // Fixed template points in unit coordinates: the four corners of the square plus the
        // midpoints of its y=0 and y=1 edges. setBrowGeometry uses them as the outer vertices of
        // both template meshes.
        unitOrigin = new float[]{0.f, 0.f};
        unitRight = new float[]{1.f, 0.f};
        unitCorner = new float[]{1.f, 1.f};
        unitTopLeft = new float[]{0.f, 1.f};
        unitTopMid = new float[]{0.5f, 0.f};
        unitBottomMid = new float[]{0.5f, 1.f};
        // A mask load is already queued in the constructor; onInit queues another, so the texture
        // is requested again on every init.
        setMaskSource(createMaskProvider());
    }


    @Override
    public void onInit() {
        super.onInit();
        mixCoefLocation = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
        colorTextureLocation = GLES20.glGetUniformLocation(getProgram(), "colorRGBTexture");
        isOriginLocation = GLES20.glGetUniformLocation(getProgram(), "isOrigin");
        colorTextureLocation2 = GLES20.glGetUniformLocation(getProgram(), "colorRGBTexture");
        texCoordLocation = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate");
        texCoord2Location = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
        imageTextureLocation = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture");
        imageTexture2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
        // The color upload is deferred through runOnDraw; onDraw rewrites colorRGBTexture before
        // each draw anyway, so this only sets a starting value.
        updateColorOnGlThread();

        // setFloatUniform pushes the current blendAlpha and originAlpha; onDraw overwrites both
        // uniforms per draw, so these are starting values as well.
        applyMixCoef();
        applyIsOrigin();
        setMaskSource(createMaskProvider());
    }


    /**
     * GL name of the mask texture, or -1 while none is loaded. TextureLoadTask is handed this
     * holder, releaseResources resets it to -1, and onDraw checks it on every frame. AtomicInteger
     * makes a value written on one thread visible on another.
     */
    private AtomicInteger maskTextureId = new AtomicInteger(-1);

    private volatile boolean pendingUpdate = false;


    /**
     * Renders with three draws. The first is a four-vertex strip using the caller's buffers and
     * the input texture; then come the left and right brow meshes of 30 vertices each, blended on
     * top. Each brow draw feeds three attributes: position from the transformed face mesh,
     * inputTextureCoordinate for the mask on unit 2, and inputTextureCoordinate2 for the input
     * frame on unit 3.
     */
    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(program);
        // Queued tasks run after glUseProgram, so any uniform a task sets lands on this program.
        runPendingTasks();


        Log.i("browfilter","changebrow draw  filterSourceTexture2.get():"+maskTextureId.get() );
        // With no mask texture, the method returns before any draw, including the first draw of
        // the input texture.
        if (maskTextureId.get() == -1) {

            return;
        }
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(error));
        }
        if (!initialized) {
            return;
        }
        // Depth testing is off for all three draws, so no triangle is rejected by depth; it is
        // turned back on at the end.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        // Settings for the first draw are mixCOEF 1, isOrigin 1 and opaque black; the brow draws
        // switch them to blendAlpha, 0 and overlayColor, which lets one shader program serve both
        // kinds of draw.
        GLES20.glUniform1f(mixCoefLocation, 1f);
        GLES20.glUniform1f(isOriginLocation, 1f);
        GLES20.glUniform4fv(colorTextureLocation, 1, new float[]{0, 0, 0, 1}, 0);
        // When textureId is -1, nothing is bound to unit 0, yet the draw below still runs.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(inputImageHandle, 0);
        }
        int error6 = GLES20.glGetError();
        if (error6 != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(error6));
        }
        ((Buffer) cubeBuffer).position(0);
        // Each attribute takes 2 floats per vertex, tightly packed (stride 0); both buffers are
        // rewound to position 0 first because GL reads from the buffer's current position.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
        GLES20.glEnableVertexAttribArray(positionHandle);
        ((Buffer) textureBuffer).position(0);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
        int error2 = GLES20.glGetError();
        if (error2 != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(error2));
        }
        // Blending is still off here, so these fragments replace the target's contents; the brow
        // draws that follow blend over them.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        // GL_ONE with GL_ONE_MINUS_SRC_ALPHA adds the brow color to the frame below, which is
        // scaled by one minus the brow alpha, so the fragment color is expected to carry its alpha
        // already multiplied in.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glUniform1f(mixCoefLocation, blendAlpha);
        GLES20.glUniform1f(isOriginLocation, 0f);
        GLES20.glUniform4fv(colorTextureLocation, 1, overlayColor, 0);
        // The mask goes to unit 2 under inputImageTexture and the input frame to unit 3 under
        // inputImageTexture2; unit 0 keeps its binding from the first draw.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId.get());
        GLES20.glUniform1i(imageTextureLocation, 2);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(imageTexture2Location, 3);

        // A new direct buffer in native byte order is built from each 60-float array on every
        // frame, because Android's glVertexAttribPointer with a client-side buffer requires direct
        // memory.
        FloatBuffer cubeBuffer6 = ByteBuffer.allocateDirect(texCoordsB.length * 4).
                order(ByteOrder.nativeOrder()).
                asFloatBuffer();
        ((Buffer) cubeBuffer6.put(texCoordsB)).position(0);
        // texCoordsB, built in computeMeshes from the left brow's face points, is the position
        // data for the left brow draw.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer6);
        GLES20.glEnableVertexAttribArray(positionHandle);

        FloatBuffer cubeBuffer5 = ByteBuffer.allocateDirect(vertexsA.length * 4).
                order(ByteOrder.nativeOrder()).
                asFloatBuffer();
        ((Buffer) cubeBuffer5.put(vertexsA)).position(0);
        // vertexsA holds the left template mesh in unit coordinates and is used here to sample the
        // mask.
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer5);
        GLES20.glEnableVertexAttribArray(texCoordLocation);

        FloatBuffer cubeBuffer3 = ByteBuffer.allocateDirect(vertexsB.length * 4).
                order(ByteOrder.nativeOrder()).
                asFloatBuffer();
        ((Buffer) cubeBuffer3.put(vertexsB)).position(0);
        // vertexsB is the left face mesh before CoordTransformer, with y turned into 1 − y; it is
        // used to sample the input frame.
        GLES20.glVertexAttribPointer(texCoord2Location, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer3);
        GLES20.glEnableVertexAttribArray(texCoord2Location);

        // 30 vertices, i.e. 60 floats per array, draw ten triangles; this count must match the
        // length of the mesh arrays.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 30);
        FloatBuffer cubeBuffer4 = ByteBuffer.allocateDirect(texCoordsC.length * 4).
                order(ByteOrder.nativeOrder()).
                asFloatBuffer();
        ((Buffer) cubeBuffer4.put(texCoordsC)).position(0);
        // Right brow: positions from texCoordsC, mask coordinates from texCoordsA (the flipped
        // right template) and frame coordinates from vertexsC.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer4);
        GLES20.glEnableVertexAttribArray(positionHandle);

        FloatBuffer cubeBuffer7 = ByteBuffer.allocateDirect(texCoordsA.length * 4).
                order(ByteOrder.nativeOrder()).
                asFloatBuffer();
        ((Buffer) cubeBuffer7.put(texCoordsA)).position(0);
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer7);
        GLES20.glEnableVertexAttribArray(texCoordLocation);

        FloatBuffer cubeBuffer8 = ByteBuffer.allocateDirect(vertexsC.length * 4).
                order(ByteOrder.nativeOrder()).
                asFloatBuffer();
        ((Buffer) cubeBuffer8.put(vertexsC)).position(0);
        GLES20.glVertexAttribPointer(texCoord2Location, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer8);
        GLES20.glEnableVertexAttribArray(texCoord2Location);

        // Same ten-triangle count as the left brow, with the blend mode, uniforms and texture
        // units left unchanged.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 30);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordLocation);
        GLES20.glDisableVertexAttribArray(texCoord2Location);
        // Blending goes back off and depth testing back on.
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);

        // Only the active unit, GL_TEXTURE3, is unbound here; units 0 and 2 keep their textures.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

    }


    /**
     * Adds nothing to MakeupShader.setOutputSize.
     */
    @Override
    public void setOutputSize(int w, int h) {
        super.setOutputSize(w, h);

    }

    /**
     * The Runnable reads the overlayColor field when it runs, not when it is queued, so a color
     * set in between is the one uploaded.
     */
    private void updateColorOnGlThread() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform4fv(colorTextureLocation, 1, overlayColor, 0);
            }
        });
    }

    /**
     * Both helpers push a field through setFloatUniform; onDraw writes these uniforms itself
     * before each draw, so they only set initial values.
     */
    private void applyIsOrigin() {
        setFloatUniform(isOriginLocation, originAlpha);
    }

    private void applyMixCoef() {
        setFloatUniform(mixCoefLocation, blendAlpha);
    }

    /**
     * No clamping; the value reaches mixCOEF on the next brow draw.
     */
    public void setBlendAlpha(float alpha) {
        blendAlpha = alpha;
    }

    /**
     * Keeps the caller's array itself, so later changes to its contents show in the next frame.
     * onDraw uploads four floats from it, so it must hold at least four.
     */
    public void setOverlayColor(float[] color) {
        overlayColor = color;

    }


    /**
     * Each call queues a new TextureLoadTask that targets maskTextureId; the provider is only
     * handed on here, and its getBitmap is not called in this method.
     */
    public void setMaskSource(BitmapSource provider) {
        runOnDraw(new TextureLoadTask(maskTextureId, provider, true));

    }

    /**
     * Deletes the mask texture and resets the id to -1, so onDraw draws nothing until another load
     * sets it; like any glDeleteTextures call, this needs the GL context current.
     */
    @Override
    public void releaseResources() {
        super.releaseResources();
        Log.i("browfilter","changebrow draw onDestroy" );
        if (maskTextureId.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{maskTextureId.get()}, 0);
            maskTextureId.set(-1);
        }
    }


    /**
     * Each getBitmap call reads the static CameraMakeupStatus selections at that moment. A brow
     * style index other than -1 wins; otherwise a selected theme supplies its eyebrow resource;
     * otherwise the result is null. A new resource loader is built for every call.
     */
    private BitmapSource createMaskProvider() {
        return new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                Bitmap result = null;
                if (CameraMakeupStatus.BrowStatus.styleIndex != -1) {
                    VallaMakeupResources vallaMakeupResources = new VallaMakeupResources(context);
                    result = vallaMakeupResources.getBitmap(CameraMakeupStatus.BrowStatus.styleIndex);
                } else if (CameraMakeupStatus.SmoothStatus.selected != -1) {
                    ThemeResourceLoader themeMakeupResources = new ThemeResourceLoader(context);
                    ThemeParam themeItemByID = themeMakeupResources.getThemeParam(CameraMakeupStatus.SmoothStatus.selected);
                    // A null theme, or one without an eyebrow entry, leaves the result null.
                    if (themeItemByID != null && themeItemByID.getEyebrows() != null) {
                        result = themeMakeupResources.getBitmap(CameraMakeupStatus.SmoothStatus.selected, themeItemByID.getEyebrows().getRes_name());
                    }
                }
                return result;
            }
        };
    }

    /**
     * progress becomes the blend coefficient without scaling, so 0.6 gives the same strength as
     * the default blendAlpha.
     */
    @Override
    public void setIntensity(float progress) {
        setBlendAlpha(progress);
    }

    /**
     * Rebuilds both brow meshes from the current frame's first face. The quad corners come from
     * landmark midpoints moved along two face directions, and the inner points 305 and 306 come
     * from the template offset of point 33 from 301, scaled and rotated to the face. Points
     * 301–306 are written into the shared FacePoints before setBrowGeometry is called.
     */
    @Override
    public void onFaceDataChanged(FaceDataHolder data) {
        // With no face, enabled is set to true, and the meshes from the last face stay in the
        // arrays.
        if (!data.hasFaces()) {
            this.enabled = true;
            return;
        }
        // A missing template, or one whose normalized 301 x is exactly 0, is rebuilt from the
        // stored BrowParam; this catches a param that was set while no face was visible.
        if ((normPos301 == null || normPos301[0] == 0) && browParam != null) {
            updateBrowParam(browParam);
        }
        // A template that is still missing means updateBrowParam has not yet got past its face
        // check, so nothing is computed.
        if (normPos301 == null) {
            return;
        }
        // Only the first face is used, and its FacePoints object is modified below: points 301–306
        // are stored into it.
        FacePoints facePoints = data.getFaces()[0].facePoints;
        browCenterA = new float[]{(facePoints.getPoint(35)[0] + facePoints.getPoint(65)[0]) / 2, (facePoints.getPoint(35)[1] + facePoints.getPoint(65)[1]) / 2};
        browCenterB = new float[]{(facePoints.getPoint(40)[0] + facePoints.getPoint(70)[0]) / 2, (facePoints.getPoint(40)[1] + facePoints.getPoint(70)[1]) / 2};

        // vectorForward runs from landmark 78 to 79 and vectorBrow from 49 to 43, both in
        // normalized coordinates; every quad corner is built by moving along these two directions.
        float[] vectorForward = new float[]{facePoints.getPoint(79)[0] - facePoints.getPoint(78)[0], (facePoints.getPoint(79)[1] - facePoints.getPoint(78)[1])};
        float[] vectorBrow = new float[]{facePoints.getPoint(43)[0] - facePoints.getPoint(49)[0], (facePoints.getPoint(43)[1] - facePoints.getPoint(49)[1])};
        // ac1 and ac2 read points 302 and 303, which are first set to this frame's midpoints.
        facePoints.setPoint(302, FaceGeometry.getMidpoint(facePoints.getPoint(37), facePoints.getPoint(67)));
        facePoints.setPoint(303, FaceGeometry.getMidpoint(facePoints.getPoint(38), facePoints.getPoint(68)));
        // ac1 and ac2 are copies, so the later setPoint calls on 302 and 303 do not change them.
        float[] ac1 = new float[]{facePoints.getPoint(302)[0], facePoints.getPoint(302)[1]};
        float[] ac2 = new float[]{facePoints.getPoint(303)[0], facePoints.getPoint(303)[1]};
        // ac3 lies a quarter of vectorForward ahead of the left inner midpoint, and ac4 a quarter
        // of it behind the right one.
        float[] ac3 = new float[]{ac1[0] + vectorForward[0] * 0.25f, (ac1[1] + vectorForward[1] * 0.25f)};
        float[] ac4 = new float[]{ac2[0] - vectorForward[0] * 0.25f, (ac2[1] - vectorForward[1] * 0.25f)};

        // Points are scaled to preview pixels before getTriangleHeight, so the result is in
        // pixels; the larger of the two sides, times 1.2, sets both the quad length and its
        // thickness below.
        float wida = FaceGeometry.getTriangleHeight(facePoints.getPoint(37)[0] * GlobalData.previewSize[0], facePoints.getPoint(37)[1] * GlobalData.previewSize[1], facePoints.getPoint(67)[0] * GlobalData.previewSize[0], facePoints.getPoint(67)[1] * GlobalData.previewSize[1], facePoints.getPoint(33)[0] * GlobalData.previewSize[0], facePoints.getPoint(33)[1] * GlobalData.previewSize[1]) * 1.2f;
        float widb = FaceGeometry.getTriangleHeight(facePoints.getPoint(38)[0] * GlobalData.previewSize[0], facePoints.getPoint(38)[1] * GlobalData.previewSize[1], facePoints.getPoint(68)[0] * GlobalData.previewSize[0], facePoints.getPoint(68)[1] * GlobalData.previewSize[1], facePoints.getPoint(42)[0] * GlobalData.previewSize[0], facePoints.getPoint(42)[1] * GlobalData.previewSize[1]) * 1.2f;
        float distiguidao = widb > wida ? widb : wida;
        // Pixel length of the 78–79 span, which makes rater a multiple of vectorForward. Example:
        // distiguidao 60 and distancefacei 120 give rater 0.5, so co1 lies half a vectorForward
        // back from ac3, and co4 half a vectorForward ahead of ac4.
        float distancefacei = FaceGeometry.getScaledDistance(facePoints.getPoint(78), facePoints.getPoint(79), GlobalData.previewSize[0], GlobalData.previewSize[1]);

        float rater = distiguidao / distancefacei;
        float[] co1 = new float[]{ac3[0] - rater * vectorForward[0], ac3[1] - rater * vectorForward[1]};
        float[] co4 = new float[]{ac4[0] + rater * vectorForward[0], ac4[1] + rater * vectorForward[1]};

        float distan4349 = FaceGeometry.getScaledDistance(facePoints.getPoint(43), facePoints.getPoint(49), GlobalData.previewSize[0], GlobalData.previewSize[1]);

        float distan4149 = distiguidao;

        // Evaluated left to right as ((distiguidao * 0.75) / distan4349) * 0.5. Example: 80 px and
        // 100 px give 0.3, so each corner sits 0.3 of vectorBrow on either side of its center
        // point.
        float maerdis = distan4149 * 0.75f / distan4349 * 0.5f;

        float[] co2 = new float[]{co1[0] + maerdis * vectorBrow[0], co1[1] + maerdis * vectorBrow[1]}; // 左眉坐上

        float[] co3 = new float[]{co1[0] - maerdis * vectorBrow[0], co1[1] - maerdis * vectorBrow[1]}; // 左眉坐下

        // co6/co5 flank ac3, and co10/co9 and co8/co7 flank ac4 and co4 in the same way. The left
        // quad is co2, co6, co5, co3 and the right one co10, co8, co7, co9, in the order passed to
        // setBrowGeometry.
        float[] co6 = new float[]{ac3[0] + maerdis * vectorBrow[0], ac3[1] + maerdis * vectorBrow[1]};

        float[] co5 = new float[]{ac3[0] - maerdis * vectorBrow[0], ac3[1] - maerdis * vectorBrow[1]};

        float[] co10 = new float[]{ac4[0] + maerdis * vectorBrow[0], ac4[1] + maerdis * vectorBrow[1]};

        float[] co9 = new float[]{ac4[0] - maerdis * vectorBrow[0], ac4[1] - maerdis * vectorBrow[1]};

        float[] co8 = new float[]{co4[0] + maerdis * vectorBrow[0], co4[1] + maerdis * vectorBrow[1]};

        float[] co7 = new float[]{co4[0] - maerdis * vectorBrow[0], co4[1] - maerdis * vectorBrow[1]};

        // Points 301–304 are set from the current frame; 302 and 303 get the same midpoints they
        // were given above.
        facePoints.setPoint(301, FaceGeometry.getMidpoint(facePoints.getPoint(34), facePoints.getPoint(64)));

        facePoints.setPoint(302, FaceGeometry.getMidpoint(facePoints.getPoint(37), facePoints.getPoint(67)));


        facePoints.setPoint(304, FaceGeometry.getMidpoint(facePoints.getPoint(41), facePoints.getPoint(71)));

        facePoints.setPoint(303, FaceGeometry.getMidpoint(facePoints.getPoint(38), facePoints.getPoint(68)));


        float[] point16 = facePoints.getPoint(16);


        float[] point43 = facePoints.getPoint(43);

        // getLineAngle receives the 16–43 line in preview pixels; its result goes through
        // toRadians below, so it is treated as degrees.
        double angle = FaceGeometry.getLineAngle(toPointF(point16), toPointF(point43));

        // distance32 and distance323 are measured on the face in pixels, while sq32 and sq323 are
        // measured on the template in its 200 × 150 frame.
        float distance32 = FaceGeometry.getScaledDistance(facePoints.getPoint(301), facePoints.getPoint(302), GlobalData.previewSize[0], GlobalData.previewSize[1]);
        float distance323 = FaceGeometry.getScaledDistance(facePoints.getPoint(301), facePoints.getPoint(33), GlobalData.previewSize[0], GlobalData.previewSize[1]);
        float sq32 = FaceGeometry.getScaledDistance(normPos301, normPos302, 200f, 150f);
        float sq323 = FaceGeometry.getScaledDistance(normPos301, normPos33, 200f, 150f);
        // rate contains distance323 / distance32, so f1 reduces to 1.5 * distance323 / sq323, the
        // face-to-template ratio of the 301–33 span. Example: 90 px on the face against 30
        // template units gives f1 = 4.5.
        float rate = sq32 / sq323 / (distance32 / distance323) * 1.5f;
        float f1 = (distance32 / sq32) * (rate);


        // f2 works out to f1 * sq45 / distance32, so the right offset is scaled by the ratio of
        // the face's right span 304–303 to its left span 301–302.
        float sq45 = FaceGeometry.getScaledDistance(facePoints.getPoint(304), facePoints.getPoint(303), GlobalData.previewSize[0], GlobalData.previewSize[1]);
        float f2 = (sq45 / sq32) * (rate);

        if (CameraConfig.isFrontCameraActive()) {

            // 200 - a*200 - (200 - b*200) reduces to (b - a)*200. So when
            // CameraConfig.isFrontCameraActive() is true, point 305 gets the horizontally mirrored
            // template offset and 306 the unmirrored one. The else branch swaps the two, and both
            // branches keep y as is.
            float[] p305 = new float[]{(200 - normPos33[0] * 200 - (200 - normPos301[0] * 200)) * f1, (normPos33[1] * 150 - normPos301[1] * 150) * f1};
            // The pixel offset is rotated by the face angle with the standard 2D rotation, divided
            // per axis by the preview size to return to normalized units, and added to point 301.
            p305 = new float[]{(float) (p305[0] * cosOf(toRadians((float) angle)) - p305[1] * sinOf(toRadians((float) angle))) / GlobalData.previewSize[0] + facePoints.getPoint(301)[0], (float) (p305[0] * sinOf(toRadians((float) angle)) + p305[1] * cosOf(toRadians((float) angle))) / GlobalData.previewSize[1] + facePoints.getPoint(301)[1]};
            facePoints.setPoint(305, p305);

            // Point 306 is built around point 304, with f2 in place of f1.
            float[] p306 = new float[]{(normPos33[0] - normPos301[0]) * 200 * f2, (normPos33[1] - normPos301[1]) * 150 * f2};
            p306 = new float[]{(float) (p306[0] * cosOf(toRadians((float) angle)) - p306[1] * sinOf(toRadians((float) angle))) / GlobalData.previewSize[0] + facePoints.getPoint(304)[0], (float) (p306[0] * sinOf(toRadians((float) angle)) + p306[1] * cosOf(toRadians((float) angle))) / GlobalData.previewSize[1] + facePoints.getPoint(304)[1]};
            facePoints.setPoint(306, p306);

        } else {

            float[] p305 = new float[]{(normPos33[0] * 200 - normPos301[0] * 200) * f1, (normPos33[1] * 150 - normPos301[1] * 150) * f1};
            p305 = new float[]{(float) (p305[0] * cosOf(toRadians((float) angle)) - p305[1] * sinOf(toRadians((float) angle))) / GlobalData.previewSize[0] + facePoints.getPoint(301)[0], (float) (p305[0] * sinOf(toRadians((float) angle)) + p305[1] * cosOf(toRadians((float) angle))) / GlobalData.previewSize[1] + facePoints.getPoint(301)[1]};
            facePoints.setPoint(305, p305);

            float[] p306 = new float[]{(200 - normPos33[0] * 200 - (200 - normPos301[0] * 200)) * f2, (normPos33[1] - normPos301[1]) * 150 * f2};
            p306 = new float[]{(float) (p306[0] * cosOf(toRadians((float) angle)) - p306[1] * sinOf(toRadians((float) angle))) / GlobalData.previewSize[0] + facePoints.getPoint(304)[0], (float) (p306[0] * sinOf(toRadians((float) angle)) + p306[1] * cosOf(toRadians((float) angle))) / GlobalData.previewSize[1] + facePoints.getPoint(304)[1]};
            facePoints.setPoint(306, p306);
        }


        // The setBrowGeometry arguments are the left quad plus 305, 301, 302; the right quad plus
        // 306, 304, 303; the six inner points; and the template points, with the last three
        // mirrored in x as 1 − x.
        setBrowGeometry(new float[]{co2[0], co2[1], co6[0], co6[1], co5[0], co5[1], co3[0], co3[1], facePoints.getPoint(305)[0], facePoints.getPoint(305)[1], facePoints.getPoint(301)[0], facePoints.getPoint(301)[1], facePoints.getPoint(302)[0], facePoints.getPoint(302)[1]},
                new float[]{co10[0], co10[1], co8[0], co8[1], co7[0], co7[1], co9[0], co9[1], facePoints.getPoint(306)[0], facePoints.getPoint(306)[1], facePoints.getPoint(304)[0], facePoints.getPoint(304)[1], facePoints.getPoint(303)[0], facePoints.getPoint(303)[1]},
                new float[]{facePoints.getPoint(305)[0], facePoints.getPoint(305)[1], facePoints.getPoint(301)[0], facePoints.getPoint(301)[1], facePoints.getPoint(302)[0], facePoints.getPoint(302)[1], facePoints.getPoint(306)[0], facePoints.getPoint(306)[1], facePoints.getPoint(304)[0], facePoints.getPoint(304)[1], facePoints.getPoint(303)[0], facePoints.getPoint(303)[1]},
                new float[]{normPos33[0], normPos33[1], normPos301[0], normPos301[1], normPos302[0], normPos302[1], 1 - normPos33[0], normPos33[1], 1 - normPos301[0], normPos301[1], (1 - normPos302[0]), normPos302[1]});

        // enabled is set to false only after the new meshes are in place.
        this.enabled = false;

    }



    /**
     * Last non-null parameter given to updateBrowParam; onFaceDataChanged retries with it while
     * the template is missing.
     */
    private BrowParam browParam;


    /**
     * Normalizes the template points of a BrowParam and seeds points 301–306 and both brow centers
     * from the current first face. It needs a face to finish; without one, only the parameter is
     * stored.
     */
    public void updateBrowParam(BrowParam browParam) {
        // A null argument is ignored, so the earlier parameter and template are kept.
        if (browParam == null) {
            return;
        }

        // The parameter is stored before the face check so that a later face event can finish the
        // setup.
        this.browParam = browParam;

        if (!FaceDataHolder.getInstance().hasFaces()) {
            return;
        }
        FacePoints facePoints = FaceDataHolder.getInstance().getFaces()[0].facePoints;
        // Template positions are given in a 200 × 150 frame, and dividing maps them into 0–1; for
        // example (50, 75) becomes (0.25, 0.5).
        normPos33 = new float[]{browParam.getPos33()[0] / 200.0f, browParam.getPos33()[1] / 150.0f};
        normPos301 = new float[]{browParam.getPos301()[0] / 200.0f, browParam.getPos301()[1] / 150.0f};
        normPos302 = new float[]{browParam.getPos302()[0] / 200.0f, browParam.getPos302()[1] / 150.0f};

        facePoints.setPoint(301, FaceGeometry.getMidpoint(facePoints.getPoint(34), facePoints.getPoint(64)));
        facePoints.setPoint(302, FaceGeometry.getMidpoint(facePoints.getPoint(37), facePoints.getPoint(67)));
        facePoints.setPoint(303, FaceGeometry.getMidpoint(facePoints.getPoint(38), facePoints.getPoint(68)));
        facePoints.setPoint(304, FaceGeometry.getMidpoint(facePoints.getPoint(41), facePoints.getPoint(71)));

        // scale relates the face's 301–302 span in pixels to the template's 301–302 span; scaleQ
        // puts the right span 304–303 over that same template span.
        float distance = FaceGeometry.getScaledDistance(facePoints.getPoint(301), facePoints.getPoint(302), GlobalData.previewSize[0], GlobalData.previewSize[1]);
        float distanceA = FaceGeometry.getPointDistance(browParam.getPos301(), browParam.getPos302());
        float scale = distance / distanceA;

        float distanceQ = FaceGeometry.getScaledDistance(facePoints.getPoint(304), facePoints.getPoint(303), GlobalData.previewSize[0], GlobalData.previewSize[1]);
        float scaleQ = distanceQ / distanceA;

        // The x offset reduces to pos301.x − pos33.x, i.e. mirrored. It is added to 301 in pixels
        // and divided back to normalized units; 306 uses the unmirrored offset around 304.
        // onFaceDataChanged recomputes both points whenever it gets past its early returns.
        facePoints.setPoint(305, new float[]{((200f - browParam.getPos33()[0] - (200f - browParam.getPos301()[0])) * scale + facePoints.getPoint(301)[0] * GlobalData.previewSize[0]) / GlobalData.previewSize[0],
                ((browParam.getPos33()[1] - browParam.getPos301()[1]) * scale + facePoints.getPoint(301)[1] * GlobalData.previewSize[1]) / GlobalData.previewSize[1]});

        facePoints.setPoint(306, new float[]{((browParam.getPos33()[0] - browParam.getPos301()[0]) * scaleQ + facePoints.getPoint(304)[0] * GlobalData.previewSize[0]) / GlobalData.previewSize[0],
                ((browParam.getPos33()[1] - browParam.getPos301()[1]) * scaleQ + facePoints.getPoint(304)[1] * GlobalData.previewSize[1]) / GlobalData.previewSize[1]});

        // Same brow-center formula as onFaceDataChanged, using landmark pairs 35/65 and 40/70.
        float[] newbrowCenterA = new float[]{(facePoints.getPoint(35)[0] + facePoints.getPoint(65)[0]) / 2, (facePoints.getPoint(35)[1] + facePoints.getPoint(65)[1]) / 2};
        float[] newbrowCenterB = new float[]{(facePoints.getPoint(40)[0] + facePoints.getPoint(70)[0]) / 2, (facePoints.getPoint(40)[1] + facePoints.getPoint(70)[1]) / 2};

        setBrowCenterA(newbrowCenterA);
        setBrowCenterB(newbrowCenterB);

    }
  /**
   * Float constant that toRadians uses for every rotation angle in onFaceDataChanged.
   */
  float  PI = 3.1415925f;


     /**
      * Computed as PI / (180 / degree): 90 gives PI / 2, and 0 gives PI / Infinity, which is 0, so
      * a zero angle needs no special case.
      */
     public float toRadians(float degree){

        return PI / (180.0f / degree);
     }


       /**
        * cosOf and sinOf widen the float radians to double for Math.cos and Math.sin; their
        * callers cast the products back to float.
        */
       public double cosOf(float angle){
        return Math.cos(angle);
     }


        public double sinOf(float angle){
        return Math.sin(angle);
     }


    // Scales a normalized point to preview pixels.
    public PointF toPointF(float[] p) {
        // Only the first two entries of p are read.
        return new PointF(p[0] * GlobalData.previewSize[0], p[1] * GlobalData.previewSize[1]);
    }



    /**
     * Set by setBrowGeometry: vertexSetA holds the left quad corners and vertexSetB the right
     * ones, as (x, y) pairs; only their first eight values are read.
     */
    float[] vertexSetA, vertexSetB;
    /**
     * Template meshes in unit coordinates, 30 vertices each, paired vertex for vertex with the
     * face meshes built in computeMeshes.
     */
    float[] triangleCoordsA, triangleCoordsB;


    float[] unitOrigin;
    float[] unitRight;
    float[] unitCorner;
    float[] unitTopLeft;
    float[] unitTopMid;
    float[] unitBottomMid;


    /**
     * Left quad corners copied from vertexSetA; the template mesh pairs anchor0 with (0,0),
     * anchor1 with (1,0), anchor2 with (1,1) and anchor3 with (0,1).
     */
    float[] anchor0, anchor1, anchor2, anchor3;
    /**
     * The six inner face points from textureSet. ctrlPoint0–2 pair with template points 33, 301
     * and 302 on the left; ctrlPoint3–5 pair with the mirrored normPos4–6 on the right.
     */
    float[] ctrlPoint0, ctrlPoint1, ctrlPoint2, ctrlPoint3, ctrlPoint4, ctrlPoint5;
    float[] normPos33, normPos301, normPos302, normPos4, normPos5, normPos6;  // 特征点的归一化的左边位置0-1之间的值


    /**
     * midpointA and midpointB are the centers of the left quad's anchor0–anchor1 and
     * anchor3–anchor2 edges, matched to template (0.5, 0) and (0.5, 1); midpointC and midpointD do
     * the same for the right quad.
     */
    float[] midpointA, midpointB;
    float[] midpointC, midpointD;


    float[] textureSet;
    float[] pointSetD;


    /**
     * Each mesh array holds 60 floats: 30 (x, y) vertices, i.e. ten triangles. onDraw feeds
     * texCoordsB and texCoordsC as positions, vertexsA and texCoordsA as mask coordinates, and
     * vertexsB and vertexsC as frame coordinates.
     */
    float[] vertexsA = new float[60];
    float[] texCoordsA = new float[60];  // 纹理坐标

    float[] vertexsB = new float[60];
    float[] texCoordsB = new float[60];

    float[] vertexsC = new float[60];
    float[] texCoordsC = new float[60];


    /**
     * Right quad corners from vertexSetB; before the right template is flipped, bPoint0 pairs with
     * (0,0), bPoint1 with (1,0), bPoint2 with (1,1) and bPoint3 with (0,1).
     */
    float[] bPoint0, bPoint1, bPoint2, bPoint3;

    /**
     * Needs vs and Bs with at least 8 floats, and ts and peopleBrow with at least 12. It copies
     * their points into fields, builds both template meshes from the unit points and the six
     * template points, fills vertexsA and texCoordsA, then has computeMeshes build the face side.
     */
    public void setBrowGeometry(float[] vs, float[] Bs, float[] ts, float[] peopleBrow) {
        this.vertexSetA = vs;
        this.vertexSetB = Bs;
        this.textureSet = ts;
        this.pointSetD = peopleBrow;


        this.anchor0 = new float[]{vertexSetA[0], vertexSetA[1]};
        this.anchor1 = new float[]{vertexSetA[2], vertexSetA[3]};
        this.anchor2 = new float[]{vertexSetA[4], vertexSetA[5]};
        this.anchor3 = new float[]{vertexSetA[6], vertexSetA[7]};
        // The edge midpoints give the face mesh vertices that match template points (0.5, 0) and
        // (0.5, 1).
        this.midpointA = FaceGeometry.getMidpoint(anchor0, anchor1);
        this.midpointB = FaceGeometry.getMidpoint(anchor3, anchor2);
        this.bPoint0 = new float[]{vertexSetB[0], vertexSetB[1]};
        this.bPoint1 = new float[]{vertexSetB[2], vertexSetB[3]};
        this.bPoint2 = new float[]{vertexSetB[4], vertexSetB[5]};
        this.bPoint3 = new float[]{vertexSetB[6], vertexSetB[7]};
        this.midpointC = FaceGeometry.getMidpoint(bPoint0, bPoint1);
        this.midpointD = FaceGeometry.getMidpoint(bPoint3, bPoint2);


        this.ctrlPoint0 = new float[]{textureSet[0], textureSet[1]};
        this.ctrlPoint1 = new float[]{textureSet[2], textureSet[3]};
        this.ctrlPoint2 = new float[]{textureSet[4], textureSet[5]};
        this.ctrlPoint3 = new float[]{textureSet[6], textureSet[7]};
        this.ctrlPoint4 = new float[]{textureSet[8], textureSet[9]};
        this.ctrlPoint5 = new float[]{textureSet[10], textureSet[11]};


        // normPos33–302 are overwritten from peopleBrow; onFaceDataChanged passes the values they
        // already hold, plus normPos4–6 as their copies mirrored in x.
        this.normPos33 = new float[]{pointSetD[0], pointSetD[1]};
        this.normPos301 = new float[]{pointSetD[2], pointSetD[3]};
        this.normPos302 = new float[]{pointSetD[4], pointSetD[5]};
        this.normPos4 = new float[]{pointSetD[6], pointSetD[7]};
        this.normPos5 = new float[]{pointSetD[8], pointSetD[9]};
        this.normPos6 = new float[]{pointSetD[10], pointSetD[11]};

        // Ten triangles tile the unit square around template points 33, 301 and 302. Their vertex
        // order must match vSDstBrowVectices in computeMeshes one for one, or each face triangle
        // would sample the wrong part of the mask.
        float[] triangleA = new float[]{
                unitOrigin[0], unitOrigin[1],
                unitTopLeft[0], unitTopLeft[1],
                normPos33[0], normPos33[1],
                unitOrigin[0], unitOrigin[1],
                normPos33[0], normPos33[1],
                normPos301[0], normPos301[1],
                unitOrigin[0], unitOrigin[1],
                normPos301[0], normPos301[1],
                unitTopMid[0], unitTopMid[1],
                normPos301[0], normPos301[1],
                normPos302[0], normPos302[1],
                unitTopMid[0], unitTopMid[1],
                unitTopMid[0], unitTopMid[1],
                normPos302[0], normPos302[1],
                unitRight[0], unitRight[1],
                normPos302[0], normPos302[1],
                unitCorner[0], unitCorner[1],
                unitRight[0], unitRight[1],
                unitBottomMid[0], unitBottomMid[1],
                unitCorner[0], unitCorner[1],
                normPos302[0], normPos302[1],
                normPos301[0], normPos301[1],
                unitBottomMid[0], unitBottomMid[1],
                normPos302[0], normPos302[1],
                normPos33[0], normPos33[1],
                unitBottomMid[0], unitBottomMid[1],
                normPos301[0], normPos301[1],
                unitTopLeft[0], unitTopLeft[1],
                unitBottomMid[0], unitBottomMid[1],
                normPos33[0], normPos33[1]
        };

        this.triangleCoordsA = triangleA;

        // The same tiling for the mirrored points normPos4–6, matched one for one with TCords.
        float[] triangleB = new float[]{
                unitRight[0], unitRight[1],
                unitCorner[0], unitCorner[1],
                normPos4[0], normPos4[1],
                unitRight[0], unitRight[1],
                normPos4[0], normPos4[1],
                normPos5[0], normPos5[1],
                unitRight[0], unitRight[1],
                normPos5[0], normPos5[1],
                unitTopMid[0], unitTopMid[1],
                normPos5[0], normPos5[1],
                normPos6[0], normPos6[1],
                unitTopMid[0], unitTopMid[1],
                unitTopMid[0], unitTopMid[1],
                normPos6[0], normPos6[1],
                unitOrigin[0], unitOrigin[1],
                unitOrigin[0], unitOrigin[1],
                unitTopLeft[0], unitTopLeft[1],
                normPos6[0], normPos6[1],
                unitTopLeft[0], unitTopLeft[1],
                unitBottomMid[0], unitBottomMid[1],
                normPos6[0], normPos6[1],
                normPos6[0], normPos6[1],
                unitBottomMid[0], unitBottomMid[1],
                normPos5[0], normPos5[1],
                unitBottomMid[0], unitBottomMid[1],
                normPos4[0], normPos4[1],
                normPos5[0], normPos5[1],
                unitBottomMid[0], unitBottomMid[1],
                unitCorner[0], unitCorner[1],
                normPos4[0], normPos4[1]
        };
        this.triangleCoordsB = triangleB;

        // Runs in place after triangleCoordsB has been stored, so the field holds the flipped
        // values too.
        FaceGeometry.flipCoordinates(triangleCoordsB, triangleCoordsB);

        // Copies 60 floats; both templates have exactly 30 vertices, which is the size of vertexsA
        // and texCoordsA.
        for (int i = 0; i < triangleCoordsA.length; i++) {
            this.vertexsA[i] = triangleCoordsA[i];
            this.texCoordsA[i] = triangleCoordsB[i];
        }
        // Must come after the field setup above, because computeMeshes reads the anchors,
        // midpoints, bPoints and ctrlPoints.
        computeMeshes();

    }


    /**
     * Builds the left face mesh from the anchors, ctrlPoint0–2 and midpointA/B, and the right one
     * from the bPoints, ctrlPoint3–5 and midpointC/D. Each then takes two forms: 1 − y for frame
     * coordinates, and CoordTransformer output with y negated for positions.
     */
    public void computeMeshes() { // 计算左眉毛和右眉毛的网格参数
        float[] vSDstBrowVectices = new float[60];  // 眉毛顶点坐标
        vSDstBrowVectices[0] = this.anchor0[0];
        vSDstBrowVectices[1] = this.anchor0[1];
        vSDstBrowVectices[2] = this.anchor3[0];
        vSDstBrowVectices[3] = this.anchor3[1];
        vSDstBrowVectices[4] = this.ctrlPoint0[0];
        vSDstBrowVectices[5] = this.ctrlPoint0[1];

        vSDstBrowVectices[6] = this.anchor0[0];
        vSDstBrowVectices[7] = this.anchor0[1];
        vSDstBrowVectices[8] = this.ctrlPoint0[0];
        vSDstBrowVectices[9] = this.ctrlPoint0[1];
        vSDstBrowVectices[10] = this.ctrlPoint1[0];
        vSDstBrowVectices[11] = this.ctrlPoint1[1];

        vSDstBrowVectices[12] = this.anchor0[0];
        vSDstBrowVectices[13] = this.anchor0[1];
        vSDstBrowVectices[14] = this.ctrlPoint1[0];
        vSDstBrowVectices[15] = this.ctrlPoint1[1];
        vSDstBrowVectices[16] = this.midpointA[0];
        vSDstBrowVectices[17] = this.midpointA[1];

        vSDstBrowVectices[18] = this.ctrlPoint1[0];
        vSDstBrowVectices[19] = this.ctrlPoint1[1];
        vSDstBrowVectices[20] = this.ctrlPoint2[0];
        vSDstBrowVectices[21] = this.ctrlPoint2[1];
        vSDstBrowVectices[22] = this.midpointA[0];
        vSDstBrowVectices[23] = this.midpointA[1];

        vSDstBrowVectices[24] = this.midpointA[0];
        vSDstBrowVectices[25] = this.midpointA[1];
        vSDstBrowVectices[26] = this.ctrlPoint2[0];
        vSDstBrowVectices[27] = this.ctrlPoint2[1];
        vSDstBrowVectices[28] = this.anchor1[0];
        vSDstBrowVectices[29] = this.anchor1[1];

        vSDstBrowVectices[30] = this.ctrlPoint2[0];
        vSDstBrowVectices[31] = this.ctrlPoint2[1];
        vSDstBrowVectices[32] = this.anchor2[0];
        vSDstBrowVectices[33] = this.anchor2[1];
        vSDstBrowVectices[34] = this.anchor1[0];
        vSDstBrowVectices[35] = this.anchor1[1];

        vSDstBrowVectices[36] = this.midpointB[0];
        vSDstBrowVectices[37] = this.midpointB[1];
        vSDstBrowVectices[38] = this.anchor2[0];
        vSDstBrowVectices[39] = this.anchor2[1];
        vSDstBrowVectices[40] = this.ctrlPoint2[0];
        vSDstBrowVectices[41] = this.ctrlPoint2[1];

        vSDstBrowVectices[42] = this.ctrlPoint1[0];
        vSDstBrowVectices[43] = this.ctrlPoint1[1];
        vSDstBrowVectices[44] = this.midpointB[0];
        vSDstBrowVectices[45] = this.midpointB[1];
        vSDstBrowVectices[46] = this.ctrlPoint2[0];
        vSDstBrowVectices[47] = this.ctrlPoint2[1];

        vSDstBrowVectices[48] = this.ctrlPoint0[0];
        vSDstBrowVectices[49] = this.ctrlPoint0[1];
        vSDstBrowVectices[50] = this.midpointB[0];
        vSDstBrowVectices[51] = this.midpointB[1];
        vSDstBrowVectices[52] = this.ctrlPoint1[0];
        vSDstBrowVectices[53] = this.ctrlPoint1[1];

        vSDstBrowVectices[54] = this.anchor3[0];
        vSDstBrowVectices[55] = this.anchor3[1];
        vSDstBrowVectices[56] = this.midpointB[0];
        vSDstBrowVectices[57] = this.midpointB[1];
        vSDstBrowVectices[58] = this.ctrlPoint0[0];
        vSDstBrowVectices[59] = this.ctrlPoint0[1];

        // TCords lists the right face mesh in the same triangle order as the right template in
        // setBrowGeometry.
        float[] TCords = new float[]{bPoint1[0], bPoint1[1], bPoint2[0], bPoint2[1], ctrlPoint3[0], ctrlPoint3[1],
                bPoint1[0], bPoint1[1], ctrlPoint3[0], ctrlPoint3[1], ctrlPoint4[0], ctrlPoint4[1],
                bPoint1[0], bPoint1[1], ctrlPoint4[0], ctrlPoint4[1], midpointC[0], midpointC[1],
                ctrlPoint4[0], ctrlPoint4[1], ctrlPoint5[0], ctrlPoint5[1], midpointC[0], midpointC[1],
                midpointC[0], midpointC[1], ctrlPoint5[0], ctrlPoint5[1], bPoint0[0], bPoint0[1],
                bPoint0[0], bPoint0[1], bPoint3[0], bPoint3[1], ctrlPoint5[0], ctrlPoint5[1],
                bPoint3[0], bPoint3[1], midpointD[0], midpointD[1], ctrlPoint5[0], ctrlPoint5[1],
                ctrlPoint5[0], ctrlPoint5[1], midpointD[0], midpointD[1], ctrlPoint4[0], ctrlPoint4[1],
                midpointD[0], midpointD[1], ctrlPoint3[0], ctrlPoint3[1], ctrlPoint4[0], ctrlPoint4[1],
                midpointD[0], midpointD[1], bPoint2[0], bPoint2[1], ctrlPoint3[0], ctrlPoint3[1]
        };
        // Odd indices are y values; for example, a face point at (0.4, 0.3) becomes (0.4, 0.7) in
        // vertexsB and vertexsC.
        for (int i = 0; i < 60; i++) {

            if (i % 2 == 1) {
                vertexsB[i] = 1 - vSDstBrowVectices[i];
                vertexsC[i] = 1 - TCords[i];
            } else {
                vertexsB[i] = vSDstBrowVectices[i];
                vertexsC[i] = TCords[i];
            }

        }

        // CoordTransformer writes 60 values from vertexsB into texCoordsB and from vertexsC into
        // texCoordsC; the y negation then runs on its output in place.
        CoordTransformer coordTransformer = new CoordTransformer();
        coordTransformer.transform(vertexsB, texCoordsB, 60);
        coordTransformer.transform(vertexsC, texCoordsC, 60);
        negateYCoords(texCoordsB, texCoordsB, 60);
        negateYCoords(texCoordsC, texCoordsC, 60);

    }

     /**
      * Copies even indices and negates odd ones; src and dest may be the same array because each
      * index reads only itself. For example, [0.2, 0.3] becomes [0.2, -0.3].
      */
     public void negateYCoords(float[] src, float[] dest, int length) {
        for (int i = 0; i < length; i++) {
            if (i % 2 == 1) {
                dest[i] = -src[i];
            } else {
                dest[i] = src[i];
            }
        }
    }

    float[] browCenterA, browCenterB;

    public void setBrowCenterA(float[] browCenterA) {
        this.browCenterA = browCenterA;
    }

    public void setBrowCenterB(float[] browCenterB) {
        this.browCenterB = browCenterB;
    }
}
