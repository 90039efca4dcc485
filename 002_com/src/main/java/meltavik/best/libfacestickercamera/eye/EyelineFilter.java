/*
 * Renders eyeline makeup in two passes: the input frame over the whole output, then a tinted mask
 * blended over the left and right eye regions. onInit gets the uniform locations, queues the
 * colour uniform, and queues a TextureLoadTask that fills maskTextureId. The mask bitmap comes
 * from the eyeline selection or the selected theme. onDraw runs that queue first and skips all
 * drawing while the id is -1. Vertex data for the eyes comes from the static EyeCubeBuffers,
 * refreshed by onFaceDataChanged. releaseResources frees the mask texture and resets the id.
 */
package meltavik.best.libfacestickercamera.eye;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.data.EyeCubeBuffers;
import meltavik.best.libfacestickercamera.resource.eyeline.EyelineMakeupResources;
import meltavik.best.libfacestickercamera.resource.theme.ThemeResourceLoader;

import com.obvivex.libbeautycommon.d.Adjustable;
import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.mask.BitmapSource;
import com.obvivex.libmakeup.data.ThemeParam;

import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class EyelineFilter extends MakeupShader
		implements FaceDataHolder.OnDataChangeListener ,Adjustable {

	private int mixCoefLocation;
	private int colorLocation;
	private int isOriginLocation;
	/**
	 * Tint for the mask pass as RGBA in 0..1; replaced by setColor, sent again every frame.
	 */
	private float[] color = { 0.9f, 0.1f,0.2f, 1.0f };
	/**
	 * Default strength until setIntensity or setMixCoef supplies another; onDraw reads it on each
	 * frame.
	 */
	private float mixCoef = 0.6f;
	private float originValue = 1f;
	/**
	 * -1 means no mask texture: before the queued upload has run and after releaseResources.
	 */
	private AtomicInteger maskTextureId = new AtomicInteger(-1);
	private String fragmentShader4;
	private Context context;

	public EyelineFilter(String fragmentShader,Context c) {
		// Two floats per vertex are supplied, so z is 0 and w is fixed at 1 in gl_Position.
		super("attribute vec4 position;"
				+ "attribute vec4 inputTextureCoordinate;\n"
				+ " varying vec2 textureCoordinate;\n" + " void main()\n"
				+ "{" + "    gl_Position = vec4(position.xyz, 1.0);"
				+ "    textureCoordinate = inputTextureCoordinate.xy;" + "\n"
				+ "}", fragmentShader);
		fragmentShader4 = fragmentShader;
		context=c;
	}

	@Override
	public void onInit() {
		super.onInit();
		mixCoefLocation = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
		colorLocation = GLES20.glGetUniformLocation(getProgram(),
				"colorRGBTexture");
		isOriginLocation = GLES20.glGetUniformLocation(getProgram(),
				"isOrigin");

		// setColorUniform is queued with runOnDraw and so only reaches GL inside the next onDraw.
		setColorUniform();
		setMixCoefUniform();
		setOriginUniform();
		// The upload is deferred; until runPendingTasks runs it, maskTextureId is -1 and nothing
		// is drawn.
		setMask(createMaskSource());
	}

	@Override
	public void onDraw(int textureId, FloatBuffer cubeBuffer,
                                  FloatBuffer textureBuffer) {
		GLES20.glUseProgram(program);
		// Runs queued setters and the mask upload while this program is current.
		runPendingTasks();
		// Returning here also skips the frame pass, so no output comes from this filter until the
		// mask is ready.
		if (this.maskTextureId.get() == -1) {
			return;
		}

		int errorCode;
		if ((errorCode = GLES20.glGetError()) != 0) {
		   Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(errorCode));
		}

		if(!initialized){
			return;
		}

		// First pass: draw the input frame unchanged.
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);

		// Values for the frame pass; each is set again before the mask pass.
		GLES20.glUniform1f(mixCoefLocation, 1.0f);
		GLES20.glUniform1f(isOriginLocation, 1.0f);
		GLES20.glUniform4fv(colorLocation, 1, new float[]{0.0f, 0.0f,0.0f, 1.0f}, 0);

		if (textureId != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
			GLES20.glUniform1i(inputImageHandle, 0);
		}

		if ((errorCode = GLES20.glGetError()) != 0) {
		  Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(errorCode));
		}

		// Rewound because GL reads vertex data from each buffer's current position.
		cubeBuffer.position(0);
		GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false,
				0, cubeBuffer);
		GLES20.glEnableVertexAttribArray(positionHandle);
		textureBuffer.position(0);
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false,
				0, textureBuffer);
		GLES20.glEnableVertexAttribArray(texCoordHandle);

		if ((errorCode = GLES20.glGetError()) != 0) {
		  Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(errorCode));
		}

		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(positionHandle);
		GLES20.glDisableVertexAttribArray(texCoordHandle);

		// Second pass: blend the mask over each eye.
		GLES20.glEnable(GLES20.GL_BLEND);
		// src + dst*(1 - srcA): a mask texel with alpha 0 adds its colour and keeps the frame
		// fully; alpha 1 replaces it.
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		GLES20.glUniform1f(mixCoefLocation, mixCoef);
		GLES20.glUniform1f(isOriginLocation, 0.0f);
		GLES20.glUniform4fv(colorLocation, 1, color, 0);

		// Unit 2 holds the mask so the frame's binding on unit 0 is left alone.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId.get());
		GLES20.glUniform1i(inputImageHandle, 2);

		GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0,
				EyeCubeBuffers.getLeftEyeUvs());
		GLES20.glEnableVertexAttribArray(positionHandle);
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0,
				EyeCubeBuffers.getBaseCoords());
		GLES20.glEnableVertexAttribArray(texCoordHandle);

		// getCapacity() halved gives the vertex count for two-float vertices, e.g. 36 floats make
		// 18 vertices and six triangles.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, EyeCubeBuffers.getCapacity() >> 1);


		GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0,
				EyeCubeBuffers.getRightEyeUvs());
		GLES20.glEnableVertexAttribArray(positionHandle);
		// The right eye samples the mirrored grid, so its mask is a horizontal mirror of the left
		// one.
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0,
				EyeCubeBuffers.getMirroredBaseCoords());
		GLES20.glEnableVertexAttribArray(texCoordHandle);

		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, EyeCubeBuffers.getCapacity() >> 1);


		GLES20.glDisableVertexAttribArray(positionHandle);
		GLES20.glDisableVertexAttribArray(texCoordHandle);

		// State reset for later draws: no blending, depth test enabled, and no texture on unit 2.
		GLES20.glDisable(GLES20.GL_BLEND);

		GLES20.glEnable(GLES20.GL_DEPTH_TEST);

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}

	@Override
	public void setOutputSize(int width, int height){
		super.setOutputSize(width, height);
	}

	private void setColorUniform() {
		runOnDraw(new Runnable() {

			@Override
			public void run() {
				GLES20.glUniform4fv(colorLocation, 1, color, 0);
			}
		});
	}

	private void setOriginUniform() {
		setFloatUniform(isOriginLocation, originValue);
	}

	private void setMixCoefUniform() {
		setFloatUniform(mixCoefLocation, mixCoef);
	}


	public void setMixCoef(float mix) {
		mixCoef = mix;
	}

	/**
	 * Stores the caller's array without copying; it must hold four floats or glUniform4fv throws.
	 */
	public void setColor(float[] c) {
		color = c;
	}

	/**
	 * Another call queues another upload task into the same id holder.
	 */
	public void setMask(BitmapSource mask) {
		runOnDraw(new TextureLoadTask(maskTextureId, mask, true));
	}

	@Override
	public void releaseResources() {
		super.releaseResources();
		// Deletes only a live texture id, then sets -1 so onDraw stops and a second release does
		// nothing.
		if (maskTextureId.get() != -1) {
			GLES20.glDeleteTextures(1, new int[]{maskTextureId.get()}, 0);
			maskTextureId.set(-1);
		}
	}

	/**
	 * Resolved at getBitmap time: an eyeline choice first, else the eyeline entry of the selected
	 * theme, else null when neither is set.
	 */
	private BitmapSource createMaskSource(){
		return new BitmapSource() {
			@Override
			public Bitmap getBitmap() {
				Bitmap bitmap=null;
				if(CameraMakeupStatus.EyeLineStatus.selected!=-1) {
					bitmap = new EyelineMakeupResources(context).getBitmap(CameraMakeupStatus.EyeLineStatus.selected);
				} else {
					if(CameraMakeupStatus.SmoothStatus.selected!=-1){
						ThemeResourceLoader loader=new ThemeResourceLoader(context);
						ThemeParam statusData=loader.getThemeParam(CameraMakeupStatus.SmoothStatus.selected);
						if(statusData!=null && statusData.getEyeline()!=null){
							return  loader.getBitmap(CameraMakeupStatus.SmoothStatus.selected,statusData.getEyeline().getRes_name());
						}
					}
				}
				return bitmap;
			}
		};
	}

	@Override
	public void setIntensity(float n) {
		// Intensity becomes mixCoef directly, unclamped.
		setMixCoef(n);
	}

	@Override
	public void onFaceDataChanged(FaceDataHolder faceDataHolder) {
		// No faces: enabled becomes true and the eye buffers are not refreshed.
		if(!faceDataHolder.hasFaces()){
			enabled = true;
			return;
		}
		// Refreshes the static buffers shared with the eyelash and eyeshadow filters.
		EyeCubeBuffers.refresh();
		enabled = false;
	}
}
