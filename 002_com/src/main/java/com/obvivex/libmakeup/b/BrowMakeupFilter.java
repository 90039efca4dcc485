/*
 * Draws eyebrow makeup on a face image in two passes. The first pass copies the input texture as a
 * full quad. The second pass blends brow geometry over it with a second shader program that
 * samples a brow mask, a shadowed copy of the source photo and two brow bitmaps. updateFacePoints
 * and adjustBrow turn face landmarks into a quad around each brow and pass them to
 * updateBrowPoints. That method pairs 30 face points with 30 points in the brow image's unit
 * square, and computeTextureCoords converts the face side into vertex positions. Texture uploads
 * and some uniform writes are queued with runOnDraw and take effect only when draw runs pending
 * tasks, and initFlag makes the first draw after a landmark update rebuild the coordinates.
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
import com.obvivex.libbeautycommon.mask.FaceShadowEffect;
import com.obvivex.libbeautycommon.util.FaceGeometry;
import com.obvivex.libbeautycommon.util.RawResourceReader;
import com.obvivex.libbeautycommon.util.TextureUtil;
import com.obvivex.libbeautycommon.util.transform.CoordTransformer;
import com.obvivex.libmakeup.R;
import com.obvivex.libmakeup.adapter2.BrowProvider;
import com.obvivex.libmakeup.adapter2.ThemeProvider;
import com.obvivex.libmakeup.data.BrowOriData;
import com.obvivex.libmakeup.data.BrowParam;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.data.ThemeParam;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * updateFacePoints comes from FacePointsAware and setIntensity from Adjustable; both feed the same
 * brow geometry and blend strength that draw uses.
 */
public class BrowMakeupFilter extends TextureFilter implements FacePointsAware
        , Adjustable
{
    /**
     * Used to read the shader sources, to build the brow and theme providers, and handed to each
     * copy made by copyFilter.
     */
    private Context context;
    /**
     * Attribute and uniform locations in programId, the second program, filled in onInit; GL
     * returns -1 for a name the shader does not use.
     */
    private int positionLoc;
    //纹理
    private int texCoordLoc;
    private int texCoord2Loc;
    private int texCoord3Loc;
    private int maskTextureLoc;
    private int maskTexture2Loc;
    private int maskTexture3Loc;
    private int maskTexture4Loc;
    private int mixCoefLoc;
    private int mixCoefBlurLoc;
    private int colorLoc;
    private int isOriginLoc;
    /**
     * RGBA sent to colorRGBTexture on every blended draw; setColor replaces this reference instead
     * of copying values into it.
     */
    private float[] color = new float[]{0.9f, 0.1f, 0.2f, 1.0f};
    /**
     * Sent as mixCOEF on every draw; setIntensity also writes it.
     */
    private float mixAlpha = 0.7f;
    private float blurAlpha = 0.0f;
    /**
     * Written to isOrigin only through updateOriginUniform at init; the blended pass in draw
     * always sends 0 instead.
     */
    private float originValue = 1.0f;
    /**
     * Input arrays kept so copyFilter can rebuild the same geometry; only the first 8 floats of
     * basePoints and pointsB and the first 12 of pointsC and textureRect are read.
     */
    float[] basePoints;
    float[] pointsB;
    float[] pointsC;
    float[] textureRect;
    /**
     * Corners of the left brow quad in face space, paired in the triangle lists with unit-square
     * corners: anchor1 with (0,0), anchor2 with (1,0), anchor3 with (1,1), anchor4 with (0,1).
     */
    float[] anchor1;
    float[] anchor2;
    float[] anchor3;
    float[] anchor4;
    /**
     * Corners of the right brow quad, paired the same way: B1 with (0,0), B2 with (1,0), B3 with
     * (1,1), B4 with (0,1).
     */
    float[] anchorB1;
    float[] anchorB2;
    float[] anchorB3;
    float[] anchorB4;
    /**
     * Brow landmarks in face space; C1 to C3 pair with textureRect points D1 to D3 for the left
     * brow, and C4 to C6 pair with D4 to D6 for the right.
     */
    float[] anchorC1;
    float[] anchorC2;
    float[] anchorC3;
    float[] anchorC4;
    float[] anchorC6;
    float[] anchorC5;
    /**
     * Edge midpoints of the quads: centerA (anchor1,anchor2) and centerC (B1,B2) pair with
     * (0.5,0), and centerB (anchor4,anchor3) and centerD (B4,B3) pair with (0.5,1).
     */
    float[] centerA;
    float[] centerB;
    float[] centerC;
    float[] centerD;
    /**
     * Fixed points of the brow image's unit square used as outer vertices of the triangle lists.
     */
    float[] unitZero = {0.0f, 0.0f};
    float[] unitRight = {1.0f, 0.0f};
    float[] unitTopRight = {1.0f, 1.0f};
    float[] unitTop = {0.0f, 1.0f};
    float[] unitMid = {0.5f, 0.0f};
    float[] unitMidTop = {0.5f, 1.0f};
    /**
     * Brow landmark positions inside the brow image's unit square, copied from textureRect.
     */
    float[] anchorD1;
    float[] anchorD2;
    float[] anchorD3;
    float[] anchorD4;
    float[] anchorD5;
    float[] anchorD6;
    /**
     * Brow-image coordinates for the 30 vertices of each side, fed to inputTextureCoordinate;
     * vertices2 is passed through FaceGeometry.convertPoints after it is built.
     */
    float[] vertices1;
    float[] vertices2;
    /**
     * texCoords hold the 30 face-space points matching vertices1 and vertices2 index by index, fed
     * to inputTextureCoordinate2; the Flip arrays are their CoordTransformer output and feed the
     * position attribute. 60 floats means 30 vertices, or 10 triangles, per side.
     */
    float[] texCoords1 = new float[60];//纹理
    float[] texCoordsFlip1 = new float[60];//顶点

    float[] texCoords2 = new float[60];//纹理
    float[] texCoordsFlip2 = new float[60];//顶点


    /**
     * GL texture ids for the four extra samplers, -1 meaning none; draw does nothing while
     * browMaskTexture is -1, and onDestroy deletes the textures and resets the ids to -1.
     */
    private AtomicInteger browMaskTexture = new AtomicInteger(-1);
    private AtomicInteger browImageTexture = new AtomicInteger(-1);
    private AtomicInteger browColorMaskTexture = new AtomicInteger(-1);
    private AtomicInteger browColorImageTexture = new AtomicInteger(-1);

    /**
     * Last bitmaps handed to setBrowImage and setBrowColorImage, kept so onInit and copyFilter can
     * queue them again.
     */
    private Bitmap browBitmap;
    private Bitmap browColorBitmap;
    /**
     * Cleared by updateFacePoints; while false, the next draw rebuilds the texture coordinates
     * before rendering.
     */
    private boolean initFlag = false;

    /**
     * Program for the blended brow pass; mGLProgId from the superclass holds the pass-through
     * program built from the constructor's inline shaders.
     */
    private int programId = -1;

    /**
     * Read in the constructor, which needs no GL context, and compiled in onInit.
     */
    private String vertexShaderSrc;
    private String fragmentShaderSrc;

    /**
     * The inline shaders given to the superclass only copy inputImageTexture to the output; they
     * run in the first pass of draw.
     */
    public BrowMakeupFilter(Context context) {
        super("attribute vec4 position;attribute vec4 inputTextureCoordinate;\n" +
                " varying vec2 textureCoordinate;\n" +
                " void main()\n" +
                "{" +
                "    gl_Position = vec4(position.xyz, 1.0);" +
                "    textureCoordinate = inputTextureCoordinate.xy;" +
                "\n}", "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}");
        this.context = context;

        vertexShaderSrc = RawResourceReader.readText(this.context,R.raw.change_brow_vertex);
      fragmentShaderSrc = RawResourceReader.readText(this.context,R.raw.changebrow_fragment_shader);
    }

    @Override
    public void onInit() {
        // The superclass sets up the pass-through program first; the brow program is then compiled
        // from the raw resources read earlier.
        super.onInit();
        programId = TextureUtil.loadProgram(vertexShaderSrc ,fragmentShaderSrc);

        //顶点
        positionLoc = GLES20.glGetAttribLocation(programId, "position");
        //纹理
        texCoordLoc = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate");
        //纹理
        texCoord2Loc = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate2");
        //纹理
        texCoord3Loc = GLES20.glGetAttribLocation(programId, "inputTextureCoordinate3");
        //uniform
        maskTextureLoc = GLES20.glGetUniformLocation(programId, "inputImageTexture");
        maskTexture2Loc = GLES20.glGetUniformLocation(programId, "inputImageTexture2");
        maskTexture3Loc = GLES20.glGetUniformLocation(programId, "inputImageTexture3");
        maskTexture4Loc = GLES20.glGetUniformLocation(programId, "inputImageTexture4");

        mixCoefLoc = GLES20.glGetUniformLocation(programId, "mixCOEF");
        mixCoefBlurLoc = GLES20.glGetUniformLocation(programId, "mixCOEFBlur");
        colorLoc = GLES20.glGetUniformLocation(programId, "colorRGBTexture");
        isOriginLoc = GLES20.glGetUniformLocation(programId, "isOrigin");

        // These only queue or set uniform values; draw writes mixCOEF, mixCOEFBlur, isOrigin and
        // colorRGBTexture again on every frame after switching to programId.
        updateColorUniform(); //颜色
        updateMixUniform();
        updateBlurUniform();
        updateOriginUniform();
        // Each texture is queued as a TextureLoader task that runs in the next draw. browBitmap
        // and browColorBitmap are still null here unless the setters ran before onInit.
        setBrowMask(createBrowMask());
        setBrowImage(browBitmap);
        setBrowColorMask(createSourceMask());
        setBrowColorImage(browColorBitmap);
    }


    @Override
    public void draw(int textureId, FloatBuffer vertexBuffer, FloatBuffer texCoordBuffer) {

        // The first draw after construction or after updateFacePoints rebuilds texCoordsFlip1 and
        // texCoordsFlip2 from the current anchors.
        if (!initFlag) {
            initFlag = true;
            try {
                // computeTextureCoords reads anchor1 and the other anchors, so before any
                // updateBrowPoints call it throws and the frame is skipped; initFlag is already
                // true then, so no rebuild happens until updateFacePoints clears it.
                computeTextureCoords();
            } catch (Exception e) {
                return;
            }

            if (vertices1 == null || vertices2 == null) {
                return;
            }
        }
        // Queued texture loads and uniform writes run here, while the pass-through program is
        // current.
        GLES20.glUseProgram(mGLProgId);
        runPendingOnDrawTasks();

        // With no brow mask loaded, even the copy of the input is skipped.
        if (browMaskTexture.get() == -1) {
            return;
        }

        // GL errors are only logged, tagged 1 to 3 by the stage where they were checked; drawing
        // continues.
        int err = GLES20.glGetError();
        if (err != 0) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(err));
        }

        // mIsInitialized comes from the superclass, so a frame before its init draws nothing.
        if (!mIsInitialized) {
            return;
        }
        //画带有纹理的顶点图片
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);

        // This pass binds textureId to unit 0; when textureId is -1, nothing is bound.
        if (textureId != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }


        err = GLES20.glGetError();
        if (err != 0) {
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(err));
        }

        // glVertexAttribPointer reads from the buffer's current position, so both caller buffers
        // are rewound first; each vertex has 2 floats.
        vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT,
                false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);


        texCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate,
                2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

        err = GLES20.glGetError();
        if (err != 0) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(err));
        }

        // Four vertices as a strip draw the caller's quad, putting the unchanged input under the
        // brow layer.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

        //画具有mask效果顶点图片
        GLES20.glEnable(GLES20.GL_BLEND);//启用混合功能
        // Premultiplied-alpha over: output = src + dst * (1 - srcAlpha). For example, a brow pixel
        // with alpha 0.6 keeps 40% of the copied input pixel beneath it.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // Tasks queued after the first run are executed here with programId current.
        GLES20.glUseProgram(programId);
        runPendingOnDrawTasks();
        if (browMaskTexture.get() == -1) {
            return;
        }
        // Uniforms come straight from the fields on every frame, so setter changes show up on the
        // next draw even if their queued writes ran under the other program; isOrigin is always 0
        // for this pass.
        GLES20.glUniform1f(mixCoefLoc, mixAlpha);
        GLES20.glUniform1f(mixCoefBlurLoc, blurAlpha);
        GLES20.glUniform1f(isOriginLoc, 0.0f);
        GLES20.glUniform4fv(colorLoc, 1, color, 0);

        // 输入纹理坐标y不为正时，顶点y坐标取反
        float[] modidyTexCoordsFlip1 = new float[texCoordsFlip1.length];
        // get(1) is the y of the caller's first texture coordinate. If it is positive, positions
        // are used as they are; otherwise every y is negated. Example: with a first texcoord
        // (0,0), a position (0.2,0.4) becomes (0.2,-0.4).
        if (texCoordBuffer.get(1) > 0) {
            // The bound is vertices1.length, which matches texCoordsFlip1.length because both hold
            // 60 floats.
            for (int i = 0; i < vertices1.length; i++) {
                modidyTexCoordsFlip1[i] = texCoordsFlip1[i];
            }
        } else {
            for (int i = 0; i < vertices1.length; i++) {
                if (i % 2 == 1) {
                    modidyTexCoordsFlip1[i] = -texCoordsFlip1[i];
                } else {
                    modidyTexCoordsFlip1[i] = texCoordsFlip1[i];
                }
            }
        }
        // Same y rule for the right brow, using the same get(1) test.
        float[] modidyTexCoordsFlip2 = new float[texCoordsFlip2.length];
        if (texCoordBuffer.get(1) > 0) {
            for (int i = 0; i < vertices2.length; i++) {
                modidyTexCoordsFlip2[i] = texCoordsFlip2[i];
            }
        } else {
            for (int i = 0; i < vertices2.length; i++) {
                if (i % 2 == 1) {
                    modidyTexCoordsFlip2[i] = -texCoordsFlip2[i];
                } else {
                    modidyTexCoordsFlip2[i] = texCoordsFlip2[i];
                }
            }
        }

        // Unit 0 holds the input image, so the brow samplers use units 2, 4, 5 and 6: brow mask,
        // shadowed source, brow image and brow color image, in that order.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, browMaskTexture.get());
        GLES20.glUniform1i(maskTextureLoc, 2);
        // 绑定第二个 mask 纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, browColorMaskTexture.get());
        GLES20.glUniform1i(maskTexture2Loc, 4);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE5);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, browImageTexture.get());//绑定纹理
        GLES20.glUniform1i(maskTexture3Loc, 5); //将纹理图片传递成功到着色器中


        GLES20.glActiveTexture(GLES20.GL_TEXTURE6);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, browColorImageTexture.get());//绑定纹理
        GLES20.glUniform1i(maskTexture4Loc, 6); //将纹理图片传递成功到着色器中


        // Client-side vertex arrays need direct buffers in native byte order (4 bytes per float);
        // these are allocated again on every frame.
        FloatBuffer vertexBuffer1 = ByteBuffer.allocateDirect(modidyTexCoordsFlip1.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        vertexBuffer1.put(modidyTexCoordsFlip1).position(0);
        // The transformed face points, possibly y-flipped, become the vertex positions of the left
        // brow.
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer1);
        GLES20.glEnableVertexAttribArray(positionLoc);


        FloatBuffer texCoordBuffer1 = ByteBuffer.allocateDirect(vertices1.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        texCoordBuffer1.put(vertices1).position(0);
        // The left vertices1 coordinates, set in the brow image's unit square, feed
        // inputTextureCoordinate.
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer1);
        GLES20.glEnableVertexAttribArray(texCoordLoc);


        //第二个纹理--不变的纹理
        FloatBuffer texCoordBuffer3 = ByteBuffer.allocateDirect(texCoords1.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        texCoordBuffer3.put(texCoords1).position(0);
        // The untransformed face points feed inputTextureCoordinate2.
        GLES20.glVertexAttribPointer(texCoord2Loc, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer3);
        GLES20.glEnableVertexAttribArray(texCoord2Loc);


        // 60 floats / 2 = 30 vertices, drawn as 10 separate triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, modidyTexCoordsFlip1.length / 2);


        // The right brow reuses the same attribute locations, so each pointer is re-specified
        // before the second draw call.
        FloatBuffer vertexBuffer2 = ByteBuffer.allocateDirect(modidyTexCoordsFlip2.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        vertexBuffer2.put(modidyTexCoordsFlip2).position(0);
        GLES20.glVertexAttribPointer(positionLoc, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer2);
        GLES20.glEnableVertexAttribArray(positionLoc);


        FloatBuffer texCoordBuffer2 = ByteBuffer.allocateDirect(vertices2.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        texCoordBuffer2.put(vertices2).position(0);
        GLES20.glVertexAttribPointer(texCoordLoc, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer2);
        GLES20.glEnableVertexAttribArray(texCoordLoc);


        //第二个纹理--不变的纹理
        FloatBuffer texCoordBuffer4 = ByteBuffer.allocateDirect(texCoords2.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        texCoordBuffer4.put(texCoords2).position(0);
        GLES20.glVertexAttribPointer(texCoord2Loc, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer4);
        GLES20.glEnableVertexAttribArray(texCoord2Loc);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, modidyTexCoordsFlip2.length / 2);


        // Restores the state this pass changed: attributes off, blending off, depth test back on.
        // The unbind affects only the active unit, which is still unit 6.
        GLES20.glDisableVertexAttribArray(positionLoc);
        GLES20.glDisableVertexAttribArray(texCoordLoc);
        GLES20.glDisableVertexAttribArray(texCoord2Loc);
        //关闭混合效果
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    /**
     * Only delegates; the brow geometry does not depend on the output size.
     */
    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
    }

    /**
     * The queued task reads the color field when it runs, so a setColor before the next draw
     * replaces the value that is sent.
     */
    private void updateColorUniform() {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform4fv(colorLoc, 1, color, 0);
            }
        });

    }

    /**
     * setFloat is inherited; each of these helpers forwards one field to its uniform location.
     */
    private void updateOriginUniform() {
        setFloat(isOriginLoc, originValue);
    }

    private void updateMixUniform() {
        setFloat(mixCoefLoc, mixAlpha);
    }

    private void updateBlurUniform() {
        setFloat(mixCoefBlurLoc, blurAlpha);
    }

    /**
     * The field change alone reaches the screen, since draw sends mixAlpha every frame.
     */
    public void setMixAlpha(float alpha) {
        mixAlpha = alpha;
        updateMixUniform();
    }

    public void setBlurAlpha(float alpha) {
        blurAlpha = alpha;
        updateBlurUniform();
    }

    /**
     * The caller's array is kept by reference, so later changes to it reach colorRGBTexture
     * without another setColor call.
     */
    public void setColor(float[] color) {
        this.color = color;
        updateColorUniform(); //设置颜色
    }


    //设置眉毛遮罩
    public void setBrowMask(BitmapSource source) {
        runOnDraw(new TextureLoader(browMaskTexture, source, true));
    }

    //设置眉毛图片
    public void setBrowImage(Bitmap bitmap) {
        browBitmap = bitmap;
        runOnDraw(new TextureLoader(browImageTexture, bitmap, false));
    }

    //设置眉毛颜色遮罩
    public void setBrowColorMask(BitmapSource source) {
        runOnDraw(new TextureLoader(browColorMaskTexture, source, true));
    }

    //设置眉毛颜色图片
    public void setBrowColorImage(Bitmap bitmap) {
        browColorBitmap = bitmap;
        runOnDraw(new TextureLoader(browColorImageTexture, bitmap, false));
    }

    /**
     * Requires basePoints and pointsB with at least 8 floats and pointsC and textureRect with at
     * least 12. Anchors and midpoints are split out, the two triangle lists in brow-image space
     * are built, and the face-side coordinates are then recomputed.
     */
    public void updateBrowPoints(float[] basePoints, float[] pointsB, float[] pointsC,
                                 float[] textureRect) {
        this.basePoints = basePoints;
        this.pointsB = pointsB;
        this.pointsC = pointsC;
        this.textureRect = textureRect;
        anchor1 = new float[]{basePoints[0], basePoints[1]};
        anchor2 = new float[]{basePoints[2], basePoints[3]};
        anchor3 = new float[]{basePoints[4], basePoints[5]};
        anchor4 = new float[]{basePoints[6], basePoints[7]};
        // Midpoints of the top and bottom quad edges split each quad, so the triangles fan around
        // the brow landmarks instead of stretching across the whole quad.
        centerA = FaceGeometry.getMidpoint(anchor1, anchor2);
        centerB = FaceGeometry.getMidpoint(anchor4, anchor3);

        anchorB1 = new float[]{pointsB[0], pointsB[1]};
        anchorB2 = new float[]{pointsB[2], pointsB[3]};
        anchorB3 = new float[]{pointsB[4], pointsB[5]};
        anchorB4 = new float[]{pointsB[6], pointsB[7]};
        centerC = FaceGeometry.getMidpoint(anchorB1, anchorB2);
        centerD = FaceGeometry.getMidpoint(anchorB4, anchorB3);

        anchorC1 = new float[]{pointsC[0], pointsC[1]};
        anchorC2 = new float[]{pointsC[2], pointsC[3]};
        anchorC3 = new float[]{pointsC[4], pointsC[5]};
        anchorC4 = new float[]{pointsC[6], pointsC[7]};
        anchorC5 = new float[]{pointsC[8], pointsC[9]};
        anchorC6 = new float[]{pointsC[10], pointsC[11]};

        anchorD1 = new float[]{textureRect[0], textureRect[1]};
        anchorD2 = new float[]{textureRect[2], textureRect[3]};
        anchorD3 = new float[]{textureRect[4], textureRect[5]};
        anchorD4 = new float[]{textureRect[6], textureRect[7]};
        anchorD5 = new float[]{textureRect[8], textureRect[9]};
        anchorD6 = new float[]{textureRect[10], textureRect[11]};
        // Vertex i here pairs with vertex i of texCoords1. For example, the first triangle
        // (0,0),(0,1),D1 maps onto anchor1, anchor4, C1.
        vertices1 = new float[]{
                unitZero[0], unitZero[1], unitTop[0], unitTop[1], anchorD1[0], anchorD1[1], unitZero[0], unitZero[1], anchorD1[0], anchorD1[1], anchorD2[0], anchorD2[1], unitZero[0], unitZero[1], anchorD2[0], anchorD2[1],
                unitMid[0], unitMid[1], anchorD2[0], anchorD2[1], anchorD3[0], anchorD3[1], unitMid[0], unitMid[1], unitMid[0], unitMid[1], anchorD3[0], anchorD3[1], unitRight[0], unitRight[1], anchorD3[0], anchorD3[1],
                unitTopRight[0], unitTopRight[1], unitRight[0], unitRight[1], unitMidTop[0], unitMidTop[1], unitTopRight[0], unitTopRight[1], anchorD3[0], anchorD3[1], anchorD2[0], anchorD2[1], unitMidTop[0], unitMidTop[1],
                anchorD3[0], anchorD3[1], anchorD1[0], anchorD1[1], unitMidTop[0], unitMidTop[1], anchorD2[0], anchorD2[1], unitTop[0], unitTop[1], unitMidTop[0], unitMidTop[1], anchorD1[0], anchorD1[1]};
        vertices2 = new float[]{
                unitRight[0], unitRight[1], unitTopRight[0], unitTopRight[1], anchorD4[0], anchorD4[1], unitRight[0], unitRight[1], anchorD4[0], anchorD4[1], anchorD5[0], anchorD5[1], unitRight[0], unitRight[1], anchorD5[0], anchorD5[1],
                unitMid[0], unitMid[1], anchorD5[0], anchorD5[1], anchorD6[0], anchorD6[1], unitMid[0], unitMid[1], unitMid[0], unitMid[1], anchorD6[0], anchorD6[1], unitZero[0], unitZero[1], unitZero[0], unitZero[1],
                unitTop[0], unitTop[1], anchorD6[0], anchorD6[1], unitTop[0], unitTop[1], unitMidTop[0], unitMidTop[1], anchorD6[0], anchorD6[1], anchorD6[0], anchorD6[1], unitMidTop[0], unitMidTop[1], anchorD5[0],
                anchorD5[1], unitMidTop[0], unitMidTop[1], anchorD4[0], anchorD4[1], anchorD5[0], anchorD5[1], unitMidTop[0], unitMidTop[1], unitTopRight[0], unitTopRight[1], anchorD4[0], anchorD4[1]};
        // Only the right list is passed through convertPoints, in place, after its pairing with
        // texCoords2 is laid out.
        FaceGeometry.convertPoints(vertices2, vertices2);
        computeTextureCoords();
    }

    /**
     * Rebuilds both brow quads for a chosen brow style. It measures from stored origin points,
     * places the style's three control points with computeFaceLandmarks, writes the results into
     * the current face's points and then calls updateBrowPoints.
     */
    public void adjustBrow(BrowParam browParam) {
        FacePoints facePoints = FaceDataHolder.getInstance().getCurrentFace().facePoints;
        // cp17Pos is the vector from point 78 to point 79 and sets the direction along the brows;
        // map10Pos, from 49 to 43, sets the direction across them.
        final float[] cp17Pos = new float[]{facePoints.getPoint(79)[0] - facePoints.getPoint(78)[0], facePoints.getPoint(79)[1] - facePoints.getPoint(78)[1]};
        final float[] map10Pos = new float[]{facePoints.getPoint(43)[0] - facePoints.getPoint(49)[0], facePoints.getPoint(43)[1] - facePoints.getPoint(49)[1]};
        final float[] pos302 = BrowOriData.origin_pos302;
        final float[] pos303 = BrowOriData.origin_pos303;
        // The near quad edges start a quarter of cp17Pos outward from the origin 302 and 303
        // positions. Those are read from BrowOriData because this method overwrites 302 and 303,
        // so repeated calls do not build on each other.
        float[] cpOriPos37 = new float[]{pos302[0] + cp17Pos[0] * 0.25f, pos302[1] + cp17Pos[1] * 0.25f};
        float[] cpOriPos38 = new float[]{pos303[0] - cp17Pos[0] * 0.25f, pos303[1] - cp17Pos[1] * 0.25f};
        // Each brow length is a triangle height in pixels with 20% added; the longer of the two is
        // used for both sides.
        float brow_length = FaceGeometry.getTriangleHeight(facePoints.getPoint(37)[0] * BmpData.sBmpWidth,
                facePoints.getPoint(37)[1] * BmpData.sBmpHeight,
                facePoints.getPoint(67)[0] * BmpData.sBmpWidth,
                facePoints.getPoint(67)[1] * BmpData.sBmpHeight,
                BrowOriData.origin_pos33[0] * BmpData.sBmpWidth,
                BrowOriData.origin_pos33[1] * BmpData.sBmpHeight) * 1.20f;

        float brow_length_1 = FaceGeometry.getTriangleHeight(facePoints.getPoint(38)[0] * BmpData.sBmpWidth,
                facePoints.getPoint(38)[1] * BmpData.sBmpHeight,
                facePoints.getPoint(68)[0] * BmpData.sBmpWidth,
                facePoints.getPoint(68)[1] * BmpData.sBmpHeight,
                BrowOriData.origin_pos42[0] * BmpData.sBmpWidth,
                BrowOriData.origin_pos42[1] * BmpData.sBmpHeight) * 1.20f;

        Log.i("alexbbb", "brow_length :" + brow_length);
        if (brow_length_1 > brow_length) {
            brow_length = brow_length_1;
        }
        float bridgeDis = FaceGeometry.getScaledDistance(facePoints.getPoint(78), facePoints.getPoint(79), BmpData.sBmpWidth, BmpData.sBmpHeight);
        // ratio gives brow_length in units of the 78 to 79 distance. For example, 120 / 40 gives
        // 3, so each far point lies 3 * cp17Pos beyond its near point.
        float ratio = brow_length / bridgeDis;
        float[] cpleftFarPos = new float[]{cpOriPos37[0] - cp17Pos[0] * ratio, cpOriPos37[1] - cp17Pos[1] * ratio};
        float[] cpRightFarPos = new float[]{cpOriPos38[0] + cp17Pos[0] * ratio, cpOriPos38[1] + cp17Pos[1] * ratio};
        //脸宽度
        float face_width = FaceGeometry.getScaledDistance(facePoints.getPoint(43), facePoints.getPoint(49), BmpData.sBmpWidth, BmpData.sBmpHeight);
        // Evaluated left to right as ((brow_length * 0.75) / face_width) * 0.5. For example, 120
        // and 300 give 0.15, so each quad spans 0.15 * map10Pos to each side of its centre line.
        float ratioH = brow_length * 0.75f / face_width * 0.5f;
        float[] cpleftFar1Pos = new float[]{cpleftFarPos[0] + map10Pos[0] * ratioH, cpleftFarPos[1] + map10Pos[1] * ratioH};
        float[] cpleftFar2Pos = new float[]{cpleftFarPos[0] - map10Pos[0] * ratioH, cpleftFarPos[1] - map10Pos[1] * ratioH};
        float[] cpleftNear1Pos = new float[]{cpOriPos37[0] + map10Pos[0] * ratioH, cpOriPos37[1] + map10Pos[1] * ratioH};
        float[] cpleftNear2Pos = new float[]{cpOriPos37[0] - map10Pos[0] * ratioH, cpOriPos37[1] - map10Pos[1] * ratioH};
        float[] cpRightNear1Pos = new float[]{cpOriPos38[0] + map10Pos[0] * ratioH, cpOriPos38[1] + map10Pos[1] * ratioH};
        float[] cpRightNear2Pos = new float[]{cpOriPos38[0] - map10Pos[0] * ratioH, cpOriPos38[1] - map10Pos[1] * ratioH};
        float[] cpRightFar1Pos = new float[]{cpRightFarPos[0] + map10Pos[0] * ratioH, cpRightFarPos[1] + map10Pos[1] * ratioH};
        float[] cpRightFar2Pos = new float[]{cpRightFarPos[0] - map10Pos[0] * ratioH, cpRightFarPos[1] - map10Pos[1] * ratioH};

        // The style's control points are divided by 200 in x and 150 in y; the same values,
        // mirrored, become textureRect below.
        float[] cp33Pos = new float[]{browParam.getPos33()[0] / 200.0f, browParam.getPos33()[1] / 150.0f};
        float[] cp301Pos = new float[]{browParam.getPos301()[0] / 200.0f, browParam.getPos301()[1] / 150.0f};
        float[] cp302Pos = new float[]{browParam.getPos302()[0] / 200.0f, browParam.getPos302()[1] / 150.0f};

        // The first six results are the placed control points, in the order 33, 301, 302, 42, 304,
        // 303.
        List<float[]> list = FaceGeometry.computeFaceLandmarks(cpleftFar1Pos, cpleftNear1Pos, cpleftNear2Pos, cpleftFar2Pos, cpRightNear1Pos, cpRightFar1Pos, cpRightFar2Pos, cpRightNear2Pos,
                cp33Pos, cp301Pos, cp302Pos, BmpData.sBmpWidth, BmpData.sBmpHeight);

        final float[] cp33Pos1 = list.get(0);
        final float[] cp301Pos1 = list.get(1);
        final float[] cp302Pos1 = list.get(2);
        final float[] cp42Pos1 = list.get(3);
        final float[] cp304Pos = list.get(4);
        final float[] cp303Pos = list.get(5);


        // These writes change the shared face data, which later updateFacePoints calls read as
        // their live points.
        facePoints.setPoint(33, cp33Pos1);
        facePoints.setPoint(301, cp301Pos1);
        facePoints.setPoint(302, cp302Pos1);
        facePoints.setPoint(42, cp42Pos1);
        facePoints.setPoint(304, cp304Pos);
        facePoints.setPoint(303, cp303Pos);

        // The anchors in basePoints and pointsB reread the points just written, so they equal the
        // first six results of computeFaceLandmarks.
        updateBrowPoints(
                // basePoints
                new float[]{
                        // 1-4
                        cpleftFar1Pos[0], cpleftFar1Pos[1],
                        cpleftNear1Pos[0], cpleftNear1Pos[1],
                        cpleftNear2Pos[0], cpleftNear2Pos[1],
                        cpleftFar2Pos[0], cpleftFar2Pos[1],
                        // anchor
                        facePoints.getPoint(33)[0], facePoints.getPoint(33)[1],
                        facePoints.getPoint(301)[0], facePoints.getPoint(301)[1],
                        facePoints.getPoint(302)[0], facePoints.getPoint(302)[1]
                },
                // pointsB
                new float[]{
                        // 1-4
                        cpRightFar1Pos[0], cpRightFar1Pos[1],
                        cpRightNear1Pos[0], cpRightNear1Pos[1],
                        cpRightNear2Pos[0], cpRightNear2Pos[1],
                        cpRightFar2Pos[0], cpRightFar2Pos[1],
                        // anchor
                        facePoints.getPoint(42)[0], facePoints.getPoint(42)[1],
                        facePoints.getPoint(304)[0], facePoints.getPoint(304)[1],
                        facePoints.getPoint(303)[0], facePoints.getPoint(303)[1]
                },
                // pointsC
                new float[]{
                        // anchor
                        list.get(0)[0], list.get(0)[1],
                        list.get(1)[0], list.get(1)[1],
                        list.get(2)[0], list.get(2)[1],
                        list.get(3)[0], list.get(3)[1],
                        list.get(4)[0], list.get(4)[1],
                        list.get(5)[0], list.get(5)[1]
                },
                // textureRect
                new float[]{
                        cp33Pos[0], cp33Pos[1],
                        cp301Pos[0], cp301Pos[1],
                        cp302Pos[0], cp302Pos[1],
                        1f - cp33Pos[0], cp33Pos[1],
                        1f - cp301Pos[0], cp301Pos[1],
                        1f - cp302Pos[0], cp302Pos[1]
                }
        );
    }

    /**
     * Builds an independent filter with the same geometry, blend values, color and bitmaps; its
     * textures are uploaded again when the copy first draws.
     */
    @Override
    public GPUImageFilter copyFilter() {
        BrowMakeupFilter filter = new BrowMakeupFilter(context);
        // The four point arrays are passed by reference and shared with this filter;
        // updateBrowPoints throws if they are still null.
        filter.updateBrowPoints(basePoints, pointsB, pointsC, textureRect);
        float[] flip1 = new float[60];
        float[] flip2 = new float[60];
        // The position arrays are recomputed into new arrays, so the copy's texCoordsFlip arrays
        // are not the ones this filter uses.
        CoordTransformer transformer = new CoordTransformer(BmpData.sBmpWidth, BmpData.sBmpHeight);
        transformer.transform(texCoords1, flip1);
        transformer.transform(texCoords2, flip2);
        filter.setTextureCoords(flip1, flip2);
        filter.setMixAlpha(mixAlpha);
        filter.setBlurAlpha(blurAlpha);
        filter.setColor(color);
        // New mask sources are created, so the brow choice and the shadowed source are read again
        // when the copy loads them.
        filter.setBrowMask(createBrowMask());
        filter.setBrowImage(browBitmap);
        filter.setBrowColorMask(createSourceMask());
        filter.setBrowColorImage(browColorBitmap);
        return filter;
    }

    /**
     * Replaces the position arrays draw uses until the next computeTextureCoords call writes into
     * them again.
     */
    private void setTextureCoords(float[] flip1, float[] flip2) {
        this.texCoordsFlip1 = flip1;
        this.texCoordsFlip2 = flip2;
    }

    /**
     * Builds the 30 face-space points per side in the order vertices1 and vertices2 expect, then
     * writes their transformed form into the Flip arrays. Throws if the anchors are not yet set.
     */
    private void computeTextureCoords() {
        texCoords1 = new float[]{
                anchor1[0], anchor1[1], anchor4[0], anchor4[1], anchorC1[0], anchorC1[1], anchor1[0], anchor1[1], anchorC1[0],
                anchorC1[1], anchorC2[0], anchorC2[1], anchor1[0], anchor1[1], anchorC2[0], anchorC2[1], centerA[0], centerA[1],
                anchorC2[0], anchorC2[1], anchorC3[0], anchorC3[1], centerA[0], centerA[1], centerA[0], centerA[1], anchorC3[0], anchorC3[1],
                anchor2[0], anchor2[1], anchorC3[0], anchorC3[1], anchor3[0], anchor3[1], anchor2[0], anchor2[1], centerB[0], centerB[1],
                anchor3[0], anchor3[1], anchorC3[0], anchorC3[1], anchorC2[0], anchorC2[1], centerB[0], centerB[1], anchorC3[0], anchorC3[1],
                anchorC1[0], anchorC1[1], centerB[0], centerB[1], anchorC2[0], anchorC2[1], anchor4[0], anchor4[1], centerB[0], centerB[1], anchorC1[0], anchorC1[1]
        };
        texCoords2 = new float[]{
                anchorB2[0], anchorB2[1], anchorB3[0], anchorB3[1], anchorC4[0], anchorC4[1], anchorB2[0], anchorB2[1], anchorC4[0],
                anchorC4[1], anchorC5[0], anchorC5[1], anchorB2[0], anchorB2[1], anchorC5[0], anchorC5[1], centerC[0], centerC[1], anchorC5[0],
                anchorC5[1], anchorC6[0], anchorC6[1], centerC[0], centerC[1], centerC[0], centerC[1], anchorC6[0], anchorC6[1], anchorB1[0],
                anchorB1[1], anchorB1[0], anchorB1[1], anchorB4[0], anchorB4[1], anchorC6[0], anchorC6[1], anchorB4[0], anchorB4[1], centerD[0], centerD[1],
                anchorC6[0], anchorC6[1], anchorC6[0], anchorC6[1], centerD[0], centerD[1], anchorC5[0], anchorC5[1], centerD[0], centerD[1], anchorC4[0], anchorC4[1],
                anchorC5[0], anchorC5[1], centerD[0], centerD[1], anchorB3[0], anchorB3[1], anchorC4[0], anchorC4[1]
        };
        // The transform writes into the existing Flip arrays, so those must hold at least as many
        // floats as the texCoords arrays (60).
        CoordTransformer transformer = new CoordTransformer(BmpData.sBmpWidth, BmpData.sBmpHeight);
        transformer.transform(texCoords1, texCoordsFlip1);
        transformer.transform(texCoords2, texCoordsFlip2);
    }

    /**
     * After the base cleanup, each texture still held is deleted and its id reset to -1, which
     * keeps draw from drawing again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (browMaskTexture.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{
                    browMaskTexture.get()
            }, 0);
            browMaskTexture.set(-1);
        }
        if (browImageTexture.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{
                    browImageTexture.get()
            }, 0);
            browImageTexture.set(-1);
        }

        if (browColorMaskTexture.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{
                    browColorMaskTexture.get()
            }, 0);
            browColorMaskTexture.set(-1);
        }
        if (browColorImageTexture.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{
                    browColorImageTexture.get()
            }, 0);
            browColorImageTexture.set(-1);
        }
    }

    /**
     * Picks the brow mask when the texture loader asks for it.
     */
    private BitmapSource createBrowMask() {
        return new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                Bitmap browBitmap = null;
                // A selected single brow takes precedence over a theme; with neither selected, or
                // a theme without eyebrows, the result is null.
                if (MakeupStatus.BrowStatus.sCurSelectBrowPos != -1) {
                    BrowProvider provider = new BrowProvider(context);
                    browBitmap = provider.getBitmap(MakeupStatus.BrowStatus.sCurSelectBrowPos);
                } else if (MakeupStatus.ThemeStatus.sCurSelectThemePos != -1) {
                    ThemeProvider themeProvider = new ThemeProvider(context);
                    ThemeParam param = themeProvider.getParam(MakeupStatus.ThemeStatus.sCurSelectThemePos);
                    if (param != null && param.getEyebrows() != null) {
                        browBitmap = themeProvider.loadBitmap(MakeupStatus.ThemeStatus.sCurSelectThemePos, param.getEyebrows().getRes_name());
                    }
                }
                return browBitmap;
            }
        };
    }

    /**
     * Builds the second mask from the current source photo.
     */
    private BitmapSource createSourceMask() {
        return new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                // FaceShadowEffect gets a mutable ARGB_4444 copy, so BmpData.sSrcBmp itself is
                // left untouched.
                Bitmap mCBitmap = BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_4444, true);
                return new FaceShadowEffect(mCBitmap).getBitmap();
            }
        };
    }

    /**
     * Same quad construction as adjustBrow, but measured from the live points 302, 303, 33 and 42,
     * and it keeps the current textureRect.
     */
    @Override
    public void updateFacePoints(FacePoints points, int index) {
        // Cleared first, so the next draw rebuilds the coordinates even if this method returns
        // early.
        initFlag = false;
        final float[] cp17Pos = new float[]{points.getPoint(79)[0] - points.getPoint(78)[0], points.getPoint(79)[1] - points.getPoint(78)[1]};
        final float[] map10Pos = new float[]{points.getPoint(43)[0] - points.getPoint(49)[0], points.getPoint(43)[1] - points.getPoint(49)[1]};
        final float[] pos302 = points.getPoint(302);
        final float[] pos303 = points.getPoint(303);
        float[] cpOriPos37 = new float[]{pos302[0] + cp17Pos[0] * 0.25f, pos302[1] + cp17Pos[1] * 0.25f};
        float[] cpOriPos38 = new float[]{pos303[0] - cp17Pos[0] * 0.25f, pos303[1] - cp17Pos[1] * 0.25f};
        // Without a usable source bitmap the geometry is left as it was; the already-cleared
        // initFlag still makes the next draw rebuild from the old anchors.
        if (BmpData.sSrcBmp == null || BmpData.sSrcBmp.isRecycled()) {
            return;
        }

        // Unlike adjustBrow, the brow length uses the live points 33 and 42 as the triangle apex.
        float brow_length = FaceGeometry.getTriangleHeight(points.getPoint(37)[0] * BmpData.sBmpWidth,
                points.getPoint(37)[1] * BmpData.sBmpHeight,
                points.getPoint(67)[0] * BmpData.sBmpWidth,
                points.getPoint(67)[1] * BmpData.sBmpHeight,
                points.getPoint(33)[0] * BmpData.sBmpWidth,
                points.getPoint(33)[1] * BmpData.sBmpHeight) * 1.20f;
        float brow_length_1 = FaceGeometry.getTriangleHeight(points.getPoint(38)[0] * BmpData.sBmpWidth,
                points.getPoint(38)[1] * BmpData.sBmpHeight,
                points.getPoint(68)[0] * BmpData.sBmpWidth,
                points.getPoint(68)[1] * BmpData.sBmpHeight,
                points.getPoint(42)[0] * BmpData.sBmpWidth,
                points.getPoint(42)[1] * BmpData.sBmpHeight) * 1.20f;
        if (brow_length_1 > brow_length) {
            brow_length = brow_length_1;
        }
        float bridgeDis = FaceGeometry.getScaledDistance(points.getPoint(78), points.getPoint(79), BmpData.sBmpWidth, BmpData.sBmpHeight);
        float ratio = brow_length / bridgeDis;
        float[] cpleftFarPos = new float[]{cpOriPos37[0] - cp17Pos[0] * ratio, cpOriPos37[1] - cp17Pos[1] * ratio};
        float[] cpRightFarPos = new float[]{cpOriPos38[0] + cp17Pos[0] * ratio, cpOriPos38[1] + cp17Pos[1] * ratio};
        //脸宽度
        float face_width = FaceGeometry.getScaledDistance(points.getPoint(43), points.getPoint(49), BmpData.sBmpWidth, BmpData.sBmpHeight);

        float ratioH = brow_length * 0.75f / face_width * 0.5f;
        Log.i("alexbug","ratioH:"+ratioH);
        float[] cpleftFar1Pos = new float[]{cpleftFarPos[0] + map10Pos[0] * ratioH, cpleftFarPos[1] + map10Pos[1] * ratioH};
        float[] cpleftFar2Pos = new float[]{cpleftFarPos[0] - map10Pos[0] * ratioH, cpleftFarPos[1] - map10Pos[1] * ratioH};
        float[] cpleftNear1Pos = new float[]{cpOriPos37[0] + map10Pos[0] * ratioH, cpOriPos37[1] + map10Pos[1] * ratioH};
        float[] cpleftNear2Pos = new float[]{cpOriPos37[0] - map10Pos[0] * ratioH, cpOriPos37[1] - map10Pos[1] * ratioH};
        float[] cpRightNear1Pos = new float[]{cpOriPos38[0] + map10Pos[0] * ratioH, cpOriPos38[1] + map10Pos[1] * ratioH};
        float[] cpRightNear2Pos = new float[]{cpOriPos38[0] - map10Pos[0] * ratioH, cpOriPos38[1] - map10Pos[1] * ratioH};
        float[] cpRightFar1Pos = new float[]{cpRightFarPos[0] + map10Pos[0] * ratioH, cpRightFarPos[1] + map10Pos[1] * ratioH};
        float[] cpRightFar2Pos = new float[]{cpRightFarPos[0] - map10Pos[0] * ratioH, cpRightFarPos[1] - map10Pos[1] * ratioH};

        // textureRect is reused from the last adjustBrow or updateBrowPoints call;
        // updateBrowPoints indexes it, so one of those must have run first.
        updateBrowPoints(
                // basePoints
                new float[]{
                        // 1-4
                        cpleftFar1Pos[0], cpleftFar1Pos[1],
                        cpleftNear1Pos[0], cpleftNear1Pos[1],
                        cpleftNear2Pos[0], cpleftNear2Pos[1],
                        cpleftFar2Pos[0], cpleftFar2Pos[1],
                        // anchor
                        points.getPoint(33)[0], points.getPoint(33)[1],
                        points.getPoint(301)[0], points.getPoint(301)[1],
                        points.getPoint(302)[0], points.getPoint(302)[1]
                },
                // pointsB
                new float[]{
                        // 1-4
                        cpRightFar1Pos[0], cpRightFar1Pos[1],
                        cpRightNear1Pos[0], cpRightNear1Pos[1],
                        cpRightNear2Pos[0], cpRightNear2Pos[1],
                        cpRightFar2Pos[0], cpRightFar2Pos[1],
                        // anchor
                        points.getPoint(42)[0], points.getPoint(42)[1],
                        points.getPoint(304)[0], points.getPoint(304)[1],
                        points.getPoint(303)[0], points.getPoint(303)[1]
                },
                // pointsC
                new float[]{
                        // anchor
                        points.getPoint(33)[0], points.getPoint(33)[1],
                        points.getPoint(301)[0], points.getPoint(301)[1],
                        points.getPoint(302)[0], points.getPoint(302)[1],
                        points.getPoint(42)[0], points.getPoint(42)[1],
                        points.getPoint(304)[0], points.getPoint(304)[1],
                        points.getPoint(303)[0], points.getPoint(303)[1]
                },
                // textureRect
                textureRect
        );
    }

    /**
     * These getters return the live anchor arrays, not copies; each updateBrowPoints call replaces
     * them with new arrays.
     */
    public float[] getAnchor1() {
        return anchor1;
    }

    public float[] getAnchor2() {
        return anchor2;
    }

    public float[] getAnchor3() {
        return anchor3;
    }

    public float[] getAnchor4() {
        return anchor4;
    }

    public float[] getAnchorB1() {
        return anchorB1;
    }

    public float[] getAnchorB2() {
        return anchorB2;
    }

    public float[] getAnchorB3() {
        return anchorB3;
    }

    public float[] getAnchorB4() {
        return anchorB4;
    }

    /**
     * Intensity maps directly to the blend coefficient mixCOEF.
     */
    @Override
    public void setIntensity(float v) {
        setMixAlpha(v);
    }
}
