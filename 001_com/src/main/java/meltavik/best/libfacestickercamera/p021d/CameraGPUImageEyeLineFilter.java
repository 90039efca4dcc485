/*
 * Draws an eyeliner overlay: each frame copies the input texture full-screen, then blends a mask
 * texture over the left and right eye meshes from EyeCoordinateStorage. onInit finds the shader
 * uniforms and queues the uniform uploads and a TextureLoadTask, which fills the shared textureId
 * holder with a bitmap chosen by createMaskGenerator. onDraw runs the queued work first and draws
 * only once that holder is no longer -1. The draw reads mixCoef and colorRgb each frame, so
 * adjustRatio and setColorRgb need no separate upload; onFaceChanged refreshes the eye coordinates
 * and onDestroy frees the mask texture.
 */
package meltavik.best.libfacestickercamera.p021d;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.data.EyeCoordinateStorage;
import meltavik.best.libfacestickercamera.resource.p041f.CameraEyelinesRes;
import meltavik.best.libfacestickercamera.resource.p044i.CameraThemesRes;

import com.obvivex.libbeautycommon.d.FilterRatioAdjuster;
import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.p079c.SgFace;
import com.obvivex.libmakeup.data.ThemeParam;

import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class CameraGPUImageEyeLineFilter extends CameraGPUImageBeautyFilter implements SgFace.OnFaceChangeListener,FilterRatioAdjuster {
   

    /**
     * RGBA tint for the eye pass, sent on every draw; the frame pass sends opaque black instead.
     * The caller's array is kept by reference.
     */
    public float[] colorRgb = {0.90f, 0.10f, 0.20f,1.0f};
    public int colorRgbTextureLocation;

    /**
     * Eye-pass strength for mixCOEF, default 0.60 and replaced by adjustRatio; the frame pass
     * always sends 1.0.
     */
    private float mixCoef = 0.60f;
    private int mixCoefLocation;
    /**
     * Sent to isOrigin once at init, then overwritten by both passes of onDraw.
     */
    private  float originValue = 1.0f;
    private int isOriginLocation;
    /**
     * Mask texture name, -1 meaning none; shared with TextureLoadTask through loadMask and reset
     * by onDestroy.
     */
    private AtomicInteger textureId = new AtomicInteger(-1);
    private String sourceName;
    public Context context;



    public CameraGPUImageEyeLineFilter(String source,Context context)
    {
     
        // Only x and y are given per vertex, so z is 0 and w is 1. The fragment source must
        // declare mixCOEF, colorRGBTexture and isOrigin, or their locations are -1 and GL ignores
        // the uploads.
        super("attribute vec4 position;attribute vec4 inputTextureCoordinate;\n varying vec2 textureCoordinate;\n void main()\n{    gl_Position = vec4(position.xyz, 1.0);    textureCoordinate = inputTextureCoordinate.xy;\n}",source);
        sourceName = source;
        this.context = context;
    }


    @Override
    public void onInit() {
        super.onInit();
        mixCoefLocation = GLES20.glGetUniformLocation(getProgram(),"mixCOEF");
        colorRgbTextureLocation = GLES20.glGetUniformLocation(getProgram(),"colorRGBTexture");
        isOriginLocation = GLES20.glGetUniformLocation(getProgram(),"isOrigin");
        uploadColor();
        uploadMixCoef();
        uploadIsOrigin();

        // Nothing else in this class calls loadMask, so a new eyeline or theme selection needs
        // another call before the mask changes.
        loadMask(createMaskGenerator());
    }
    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        GLES20.glUseProgram(program);
        runPendingTasks();
        if(this.textureId.get() != -1 ) {

            int error = GLES20.glGetError();
            if (error != GLES20.GL_NO_ERROR) {
                Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(error));
            }
            if (initialized) {

                // first pass: draw the input frame unchanged
                GLES20.glDisable( GLES20.GL_DEPTH_TEST );


                // The frame pass uses mix 1, isOrigin 1 and black, so the eye settings do not
                // touch the plain copy.
                GLES20.glUniform1f(mixCoefLocation, 1.0f);
                GLES20.glUniform1f(isOriginLocation, 1.0f);
                float[] colorarray = {0.0f, 0.0f, 0.0f, 1.0f};
              
                GLES20.glUniform4fv(colorRgbTextureLocation, 1, colorarray, 0);
                // An input id of -1 skips the bind, leaving whatever unit 0 held.
                if (textureId != -1) {
                    GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                    GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

                    GLES20.glUniform1i(inputImageTextureLocation, 0);
                }

                error = GLES20.glGetError();
                if (error != GLES20.GL_NO_ERROR) {
                    Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(error));
                }


                // glVertexAttribPointer reads from the buffer's position, hence the rewind; four
                // vertices as a strip form the quad.
                cubeBuffer.position(0);
                GLES20.glVertexAttribPointer(positionAttrLocation, 2, GLES20.GL_FLOAT, false, 0, cubeBuffer);
                GLES20.glEnableVertexAttribArray(positionAttrLocation);
                textureBuffer.position(0);
                GLES20.glVertexAttribPointer(texCoordAttrLocation, 2, GLES20.GL_FLOAT, false, 0,textureBuffer);
                GLES20.glEnableVertexAttribArray(texCoordAttrLocation);

                error = GLES20.glGetError();
                if (error != GLES20.GL_NO_ERROR) {
                    Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(error));
                }



                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

                GLES20.glDisableVertexAttribArray(positionAttrLocation);
                GLES20.glDisableVertexAttribArray(texCoordAttrLocation);


                // second pass: blend the mask texture over each eye
                GLES20.glEnable(GLES20.GL_BLEND);
                // Premultiplied-alpha blend: for example, a mask texel with alpha 0.25 keeps 75%
                // of the frame under it and adds its own colour.
                GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);


                GLES20.glUniform1f(mixCoefLocation, mixCoef);

                GLES20.glUniform1f(isOriginLocation, 0.0f);
                
                GLES20.glUniform4fv(colorRgbTextureLocation, 1, colorRgb, 0);
           
                // Unit 2 holds the mask while unit 0 keeps the frame; the sampler is switched to
                // unit 2.
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.textureId.get());
                GLES20.glUniform1i(inputImageTextureLocation, 2);
                GLES20.glVertexAttribPointer(positionAttrLocation, 2, GLES20.GL_FLOAT, false, 0,
                        EyeCoordinateStorage.getLeftEyeNormalizedVertices());
                GLES20.glEnableVertexAttribArray(positionAttrLocation);
                GLES20.glVertexAttribPointer(texCoordAttrLocation, 2, GLES20.GL_FLOAT, false, 0,
                        EyeCoordinateStorage.getLeftEyeTexCoords());
                GLES20.glEnableVertexAttribArray(texCoordAttrLocation);
                // getPointCount() >> 1 vertices per eye; a count of 24 draws 12 vertices, or 4
                // triangles, and the right eye reuses it.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, (EyeCoordinateStorage.getPointCount() >> 1));
                GLES20.glVertexAttribPointer(positionAttrLocation, 2, GLES20.GL_FLOAT, false, 0,
                        EyeCoordinateStorage.getRightEyeNormalizedVertices());
                GLES20.glEnableVertexAttribArray(positionAttrLocation);
                GLES20.glVertexAttribPointer(texCoordAttrLocation, 2, GLES20.GL_FLOAT, false, 0,
                        EyeCoordinateStorage.getRightEyeTexCoords());
                GLES20.glEnableVertexAttribArray(texCoordAttrLocation);
                GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, (EyeCoordinateStorage.getPointCount() >> 1));
                GLES20.glDisableVertexAttribArray(positionAttrLocation);
                GLES20.glDisableVertexAttribArray(texCoordAttrLocation);
                GLES20.glDisable(GLES20.GL_BLEND);

                // Depth test ends enabled regardless of its earlier state; the unbind acts on unit
                // 2, still active here.
                GLES20.glEnable( GLES20.GL_DEPTH_TEST );
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);

            }
        }
    }

    @Override
    public void setFrameSize(int width, int height) {
        super.setFrameSize(width, height);
    }

    private void uploadColor()
    {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform4fv(colorRgbTextureLocation, 1, colorRgb, 0);
            }
        });
    }

    private void uploadIsOrigin()
    {
       setFloat(isOriginLocation,originValue);

    }

    private void uploadMixCoef()
    {

       setFloat(mixCoefLocation,mixCoef);

    }
    public void setMixCoef(float mixCoef)
    {
         this.mixCoef = mixCoef;
    }
    public void setColorRgb(float[] array)
    {
        this.colorRgb = array;
    }

    /**
     * Runs on the GL thread at the next onDraw, not at call time.
     */
    public void loadMask(BitmapGenerator generator) {
        runOnDraw(new TextureLoadTask(this.textureId, generator,true));
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The GL context must be current on this thread for the delete; the -1 reset stops later
        // draws and repeat deletes.
        if(textureId.get() != -1)
        {
            GLES20.glDeleteTextures(1, new int[]{
                    textureId.get()
            }, 0);
            textureId.set(-1);

        }
    }
    /**
     * Status is read each time the generator runs. EyeLineStatus takes priority over the
     * SmoothStatus theme. With neither selected, or with a theme lacking an eyeline entry, the
     * result is null.
     */
    private BitmapGenerator createMaskGenerator() {

        return new BitmapGenerator() {
            @Override
            public Bitmap generate() {



                if(CameraMakeupStatus.EyeLineStatus.selected != -1) {
                    CameraEyelinesRes eyelinesRes = new CameraEyelinesRes(CameraGPUImageEyeLineFilter.this.context);

                    return eyelinesRes.getBitmap(CameraMakeupStatus.EyeLineStatus.selected);
                }else
                {

                    if(CameraMakeupStatus.SmoothStatus.selected != -1) {
                        CameraThemesRes eyelinesRes = new CameraThemesRes(CameraGPUImageEyeLineFilter.this.context);


                        ThemeParam param = eyelinesRes.getThemeParam(CameraMakeupStatus.SmoothStatus.selected);
                        if (param == null) return null;
                        if (param.getEyeline() == null) return null;


                        // The bitmap comes from the theme by index and the eyeline entry's
                        // resource name.
                        Bitmap bitmap = eyelinesRes.loadBitmap(CameraMakeupStatus.SmoothStatus.selected, param.getEyeline().getRes_name());

                        return bitmap;
                    }
                }



                return null;
            }
        };

    }



    @Override
    public void adjustRatio(float ratio) {
        setMixCoef(ratio);

    }

    @Override
    public void onFaceChanged(SgFace sgFace) {
        if (!sgFace.hasFaces()) {
            enabled = true;
            return;
        }

        EyeCoordinateStorage.refresh();
        enabled = false;
    }
}
