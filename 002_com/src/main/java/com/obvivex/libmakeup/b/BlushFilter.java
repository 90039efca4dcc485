/*
 * Draws a blush effect in two passes on one GL program. First it copies the input texture to the
 * output, then it blends a color through a mask texture onto two face quads: one uses the mask as
 * it is, the other uses mirrored texture coordinates. Quad corners arrive through setQuadCorners,
 * are expanded into two-triangle vertex lists and mapped by a CoordTransformer sized from BmpData,
 * and draw reads the mapped arrays. The mask bitmap is chosen from the static makeup selection
 * state and loaded by a task queued for the draw thread. While the mask id is still -1, draw
 * renders nothing.
 */
package com.obvivex.libmakeup.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.obvivex.libbeautycommon.d.Adjustable;
import com.obvivex.libbeautycommon.d.TextureFilter;
import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.mask.BitmapSource;
import com.obvivex.libbeautycommon.util.transform.CoordTransformer;
import com.obvivex.libbeautycommon.util.FaceGeometry;
import com.obvivex.libmakeup.adapter2.BlushResProvider;
import com.obvivex.libmakeup.adapter2.ThemeProvider;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.data.ThemeParam;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

/**
 * 画腮红滤镜,两张图片包括原图和mask图，分两个批次绘制
 */
public class BlushFilter extends TextureFilter implements Adjustable {
    /**
     * RGBA sent to colorRGBTexture during the blended pass; setBlushColor replaces the reference,
     * so the caller's array is used as is.
     */
    private float[] blushColor = new float[]{0.9f, 0.1f, 0.2f, 1.0f};//腮红颜色
    /**
     * Sent as mixturePercent in the blended pass; setIntensity also writes here.
     */
    private float blushStrength = 0.5f;//腮红混合强度
    /**
     * Only assigned here, so onInit always sends 1.0 as isOrigin; draw then sets isOrigin itself
     * for each pass.
     */
    private float originValue = 1.0f;
    private int mixturePercentHandle;
    private int isOriginHandle;
    private int colorRGBTextureHandle;
    /**
     * Corners of the first quad, split from setQuadCorners input, each an x,y pair.
     */
    float[] srcCorner0;
    float[] srcCorner1;
    float[] srcCorner2;
    float[] srcCorner3;
    /**
     * Corners of the second quad, which draw pairs with flippedTexCoords.
     */
    float[] dstCorner0;
    float[] dstCorner1;
    float[] dstCorner2;
    float[] dstCorner3;
    /**
     * The 8-float arrays last given to setQuadCorners, kept by reference so copyFilter can pass
     * them on.
     */
    float[] srcCoords;
    float[] dstCoords;
    // 0 1 -- 3 0
    // | |    | |
    // 3 2 -- 2 1
    // 左下角为0点－为笛卡尔坐标系的0点,右上角为2点
    float[] unitCorner0 = {0, 0f};
    float[] unitCorner1 = {1f, 0f};
    float[] unitCorner2 = {1f, 1f};
    float[] unitCorner3 = {0, 1f};
    /**
     * The same corners with u swapped between 0 and 1, so the second quad samples the mask
     * mirrored left to right.
     */
    float[] flippedCorner0 = {1f, 0f};
    float[] flippedCorner1 = {0, 0f};
    float[] flippedCorner2 = {0, 1f};
    float[] flippedCorner3 = {1f, 1f};
    //原始绘制的texture坐标
    float[] unitTexCoords = {
            unitCorner0[0], unitCorner0[1], unitCorner1[0], unitCorner1[1], unitCorner2[0], unitCorner2[1],
            unitCorner0[0], unitCorner0[1], unitCorner2[0], unitCorner2[1], unitCorner3[0], unitCorner3[1],
    };
    //翻转后绘制的texture坐标
    float[] flippedTexCoords = {
            flippedCorner0[0], flippedCorner0[1], flippedCorner1[0], flippedCorner1[1], flippedCorner2[0], flippedCorner2[1],
            flippedCorner0[0], flippedCorner0[1], flippedCorner2[0], flippedCorner2[1], flippedCorner3[0], flippedCorner3[1],
    };
    /**
     * Triangle list for the first quad before mapping: 6 x,y vertices in corner order 0,1,2 then
     * 0,2,3, rebuilt by updateVertices.
     */
    float[] srcVertices = new float[12];
    /**
     * CoordTransformer output for srcVertices; draw reads these, negating y when the incoming
     * texture buffer is flipped.
     */
    float[] srcMappedCoords = new float[12];
    float[] dstVertices = new float[12];
    float[] dstMappedCoords = new float[12];
    /**
     * GL id of the mask texture, shared with the TextureLoader task queued by setMaskProvider; -1
     * means no mask and makes draw skip the frame.
     */
    private AtomicInteger maskTextureId = new AtomicInteger(-1);
    private String name;
    private Context context;

    /**
     * The vertex shader forwards position and texture coordinate unchanged, with no transform
     * matrix. flipCoordinates gets the same array as source and destination, so the mirrored
     * coordinates are changed in place once per instance, and each copy made by copyFilter does
     * this again in its own constructor.
     */
    public BlushFilter(String name, Context context) {
        super("attribute vec4 position;" +
                "attribute vec4 inputTextureCoordinate;\n" +
                " varying vec2 textureCoordinate;\n" +
                " void main()\n" +
                "{" +
                "    gl_Position = vec4(position.xyz, 1.0);" +
                "    textureCoordinate = inputTextureCoordinate.xy;\n" +
                "}", name);
        this.name = name;
        this.context = context;
        FaceGeometry.flipCoordinates(flippedTexCoords, flippedTexCoords);
    }


    @Override
    public void onInit() {
        super.onInit();

        // Handles are looked up only after super.onInit has built the program; the three calls
        // below then send the current field values.
        mixturePercentHandle = GLES20.glGetUniformLocation(getProgram(), "mixturePercent");
        colorRGBTextureHandle = GLES20.glGetUniformLocation(getProgram(), "colorRGBTexture");
        isOriginHandle = GLES20.glGetUniformLocation(getProgram(), "isOrigin");

        uploadBlushColor();
        applyStrength();
        applyOriginFlag();

        // Queues the mask load at init time so that the first draw, which runs pending tasks, can
        // pick it up.
        setMaskProvider(createBlushMask());
    }

    @Override
    public void draw(int tex, FloatBuffer gLVertexBuffer, FloatBuffer gLTextureBuffer) {
        GLES20.glUseProgram(mGLProgId);
        // Pending tasks, including any TextureLoader queued by setMaskProvider, run before the -1
        // check below.
        runPendingOnDrawTasks();

        // With no mask texture nothing is drawn, not even the original image.
        if (maskTextureId.get() == -1) {
            return;
        }

        int error = 0;
        error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(error));
        }

        if (!mIsInitialized) {
            return;
        }

        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        //绘制原始场景图
        GLES20.glUniform1f(mixturePercentHandle, 1.0f);
        GLES20.glUniform1f(isOriginHandle, 1.0f);
        float[] r = {0f, 0f, 0f, 1f};
        GLES20.glUniform4fv(colorRGBTextureHandle, 1, r, 0);
        // A tex of -1 skips binding and leaves unit 0 as it was.
        if (tex != -1) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tex);
            GLES20.glUniform1i(mGLUniformTexture, 0);
        }
        error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(error));
        }
        gLVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, gLVertexBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        gLTextureBuffer.position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false,
                0, gLTextureBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(error));
        }
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

        // The second pass blends over the first as result = src + dst * (1 - srcAlpha); for
        // example, a source alpha of 0.25 keeps 75% of the pixel beneath.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        // 是绘制涂色图
        GLES20.glUniform1f(mixturePercentHandle, blushStrength);
        GLES20.glUniform1f(isOriginHandle, 0.0f);
        GLES20.glUniform4fv(colorRGBTextureHandle, 1, blushColor, 0);

        // The second float of the texture buffer is the v of the first texture coordinate. When it
        // is not positive, the buffers count as vertically flipped and every odd index (y) is
        // negated; for example, mapped (0.2, 0.5) becomes (0.2, -0.5).
        float[] verticesV = new float[srcMappedCoords.length];
        if (gLTextureBuffer.get(1) > 0) {
            for (int i = 0; i < unitTexCoords.length; i++) {
                verticesV[i] = srcMappedCoords[i];
            }
        } else {
            for (int i = 0; i < unitTexCoords.length; i++) {
                if (i % 2 == 1) {
                    verticesV[i] = -srcMappedCoords[i];
                } else {
                    verticesV[i] = srcMappedCoords[i];
                }
            }

        }

        // Same flip rule for the second quad's mapped coordinates.
        float[] verticesV2 = new float[dstMappedCoords.length];
        if (gLTextureBuffer.get(1) > 0) {
            for (int i = 0; i < flippedTexCoords.length; i++) {
                verticesV2[i] = dstMappedCoords[i];
            }
        } else {
            for (int i = 0; i < flippedTexCoords.length; i++) {
                if (i % 2 == 1) {
                    verticesV2[i] = -dstMappedCoords[i];
                } else {
                    verticesV2[i] = dstMappedCoords[i];
                }
            }

        }
        // 绑定mask图片的纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
        // The mask goes on unit 2 and the same sampler uniform is pointed at it, so this pass
        // samples the mask instead of the input image.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId.get());
        GLES20.glUniform1i(mGLUniformTexture, 2);


        // 构建坐标
        FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(verticesV.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // glVertexAttribPointer reads from this direct, native-order buffer; position is reset to
        // 0 after put so reading starts at the first float.
        vertexBuffer.put(verticesV).position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);

        // 构建纹理坐标
        FloatBuffer textureBuffer = ByteBuffer.allocateDirect(unitTexCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        // The first quad uses the unmirrored unit texture coordinates.
        textureBuffer.put(unitTexCoords).position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20
                .GL_FLOAT, false, 0, textureBuffer);

        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

        // 12 floats / 2 = 6 vertices, the two triangles of the first quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, verticesV.length / 2);


        FloatBuffer vertexBuffer2 = ByteBuffer.allocateDirect(verticesV2.length * 4).
                order(ByteOrder.nativeOrder()).
                asFloatBuffer();
        // The second quad repeats the steps with dstMappedCoords and the mirrored texture
        // coordinates.
        vertexBuffer2.put(verticesV2).position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0, vertexBuffer2);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        FloatBuffer textureBuffer2 = ByteBuffer.allocateDirect(flippedTexCoords.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        textureBuffer2.put(flippedTexCoords).position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0, textureBuffer2);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, verticesV2.length/2);

        // Depth test is re-enabled even if it was off before this draw, and texture unit 2 stays
        // active with nothing bound.
        GLES20.glDisableVertexAttribArray(mGLAttribPosition);
        GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);
        GLES20.glDisable(GLES20.GL_BLEND);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }


    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        super.onOutputSizeChanged(width, height);
    }

    /**
     * The task reads blushColor when it runs, not when it is queued, so the latest color set
     * before the next draw is used.
     */
    private void uploadBlushColor() {
        runOnDraw(new Runnable() {
            public void run() {
                GLES20.glUniform4fv(colorRGBTextureHandle, 1, blushColor, 0);
            }
        });
    }

    private void applyOriginFlag() {
        setFloat(isOriginHandle, originValue);
    }

    private void applyStrength() {
        setFloat(mixturePercentHandle, blushStrength);
    }

    /**
     * 设置腮红混合强度
     *
     * @param percent 强度
     */
    public void setBlushStrength(float percent) {
        // Stored for the blended pass and for copyFilter, then sent to mixturePercent.
        this.blushStrength = percent;
        applyStrength();
    }

    /**
     * Keeps the caller's array; later changes to it show up in the next draw, because draw reads
     * this field.
     */
    public void setBlushColor(float[] blushColor) {
        this.blushColor = blushColor;
        uploadBlushColor();
    }


    public void setMaskProvider(BitmapSource provider) {
        // The flag given to TextureLoader is always true here; each call queues a new load that
        // uses the same id holder.
        runOnDraw(new TextureLoader(maskTextureId, provider, true));
    }

    // 当前使用的两个三角形图形
    public void setQuadCorners(float[] srcPoints, float[] dstPoints) {
        // Needs at least 8 floats per array, four x,y corners in order 0..3; fewer throws
        // ArrayIndexOutOfBoundsException. Vertices and mapped coordinates are rebuilt at once,
        // using the BmpData size current at this call.
        this.srcCoords = srcPoints;
        this.dstCoords = dstPoints;
        srcCorner0 = new float[]{srcPoints[0], srcPoints[1]};
        srcCorner1 = new float[]{srcPoints[2], srcPoints[3]};
        srcCorner2 = new float[]{srcPoints[4], srcPoints[5]};
        srcCorner3 = new float[]{srcPoints[6], srcPoints[7]};

        dstCorner0 = new float[]{dstPoints[0], dstPoints[1]};
        dstCorner1 = new float[]{dstPoints[2], dstPoints[3]};
        dstCorner2 = new float[]{dstPoints[4], dstPoints[5]};
        dstCorner3 = new float[]{dstPoints[6], dstPoints[7]};
        updateVertices();
    }

    @Override
    public GPUImageFilter copyFilter() {
        // The copy gets the same corner arrays by reference, then mapped coordinates computed from
        // this filter's vertex lists, which replace the ones its setQuadCorners just computed. The
        // color array is shared, and the mask source is new but reads the same static selection.
        BlushFilter filter = new BlushFilter(name, context);
        filter.setQuadCorners(srcCoords, dstCoords);//设置两个矩形四个角点
        // 12 floats each: 6 mapped x,y pairs per quad.
        float[] w = new float[12];
        float[] h = new float[12];
        CoordTransformer transformer = new CoordTransformer(BmpData.sBmpWidth, BmpData.sBmpHeight);
        transformer.transform(srcVertices, w);
        transformer.transform(dstVertices, h);
        filter.setMappedCoords(w, h);
        filter.setBlushStrength(blushStrength);
        filter.setBlushColor(blushColor);

        BitmapSource maskProvider = createBlushMask();
        filter.setMaskProvider(maskProvider); //单独设置mask Image源，如果没有设置mask请commit掉此代码

        return filter;
    }

    @Override
    public void setIntensity(float value) {
        setBlushStrength(value);
    }

    /**
     * Replaces both arrays by reference, so later updateVertices calls write into these new
     * arrays.
     */
    private void setMappedCoords(float[] srcMappedCoords2, float[] dstMappedCoords2) {
        this.srcMappedCoords = srcMappedCoords2;
        this.dstMappedCoords = dstMappedCoords2;

    }

    /**
     * Triangles 0,1,2 and 0,2,3 together cover a quad whose corners run around its edge. Both
     * lists are then mapped by a CoordTransformer built from BmpData.sBmpWidth and sBmpHeight.
     */
    private void updateVertices() {
        /*
         3 0 -- 3 2
          |    | |
         2 1 -- 0 1
         */

        srcVertices = new float[]{
                srcCorner0[0], srcCorner0[1],
                srcCorner1[0], srcCorner1[1],
                srcCorner2[0], srcCorner2[1],
                srcCorner0[0], srcCorner0[1],
                srcCorner2[0], srcCorner2[1],
                srcCorner3[0], srcCorner3[1],
        };
        dstVertices = new float[]{
                dstCorner0[0], dstCorner0[1],
                dstCorner1[0], dstCorner1[1],
                dstCorner2[0], dstCorner2[1],
                dstCorner0[0], dstCorner0[1],
                dstCorner2[0], dstCorner2[1],
                dstCorner3[0], dstCorner3[1],
        };
        CoordTransformer transformer = new CoordTransformer(BmpData.sBmpWidth, BmpData.sBmpHeight);
        transformer.transform(srcVertices, srcMappedCoords);
        transformer.transform(dstVertices, dstMappedCoords);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Deletes the mask texture and resets the id, so a later draw returns early instead of
        // sampling a deleted texture.
        if (maskTextureId.get() != -1) {
            GLES20.glDeleteTextures(1, new int[]{maskTextureId.get()}, 0);
            maskTextureId.set(-1);
        }
    }

    /**
     * 获取腮红图
     *
     * @return BitmapSource
     */
    private BitmapSource createBlushMask() {
        // The selection is read when getBitmap is called, not when this source is created.
        return new BitmapSource() {
            @Override
            public Bitmap getBitmap() {
                Bitmap mask = null;
                // A selected blush (index not -1) wins over a theme; with neither, or with a theme
                // that has no blush entry, the result is null.
                if (MakeupStatus.BlushStatus.sCurSelectBlushPos != -1) {
                    mask = new BlushResProvider(context).getBitmap(MakeupStatus.BlushStatus.sCurSelectBlushPos);
                } else if (MakeupStatus.ThemeStatus.sCurSelectThemePos != -1) {
                    ThemeProvider themeProvider = new ThemeProvider(context);
                    ThemeParam themeParam = themeProvider.getParam(MakeupStatus.ThemeStatus.sCurSelectThemePos);
                    if (themeParam != null && themeParam.getBlush() != null) {
                        mask = themeProvider.loadBitmap(MakeupStatus.ThemeStatus.sCurSelectThemePos, themeParam.getBlush().getRes_name());
                    }
                }
                return mask;
            }
        };
    }

}
