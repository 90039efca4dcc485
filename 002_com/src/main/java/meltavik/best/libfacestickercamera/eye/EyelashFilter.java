/*
 * Draws the camera frame, then blends a tinted eyelash mask texture over both eyes with the same
 * shader program. onInit looks up the uniforms and queues the colour uniform through runOnDraw. It
 * also queues a TextureLoadTask that fills maskTextureId from a BitmapSource chosen from the
 * shared CameraMakeupStatus selection. Each onDraw first runs those queued tasks and draws nothing
 * until the mask id is no longer -1. Eye geometry comes from the static EyeCubeBuffers, which
 * onFaceDataChanged refreshes when faces are present. releaseResources deletes the mask and puts
 * the id back to -1.
 */
package meltavik.best.libfacestickercamera.eye;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.data.EyeCubeBuffers;
import meltavik.best.libfacestickercamera.resource.eyelash.EyelashMakeupResources;
import meltavik.best.libfacestickercamera.resource.theme.ThemeResourceLoader;

import com.obvivex.libbeautycommon.d.Adjustable;
import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.mask.BitmapSource;
import com.obvivex.libmakeup.data.ThemeParam;

import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Implements Adjustable so a generic intensity control drives mixCoef, and OnDataChangeListener so
 * face updates reach the shared eye buffers.
 */
public class EyelashFilter extends MakeupShader
		implements FaceDataHolder.OnDataChangeListener, Adjustable {

	private int mixCoefLocation;
	private int colorLocation;
	private int isOriginLocation;
	/**
	 * RGBA tint in 0..1 sent as colorRGBTexture only in the mask pass; the frame pass sends opaque
	 * black instead.
	 */
	private float color[] = { 0.9f, 0.1f,0.2f, 1.0f };
	/**
	 * Mask strength sent as mixCOEF in the mask pass; onDraw sends it every frame, so a new value
	 * from setMixCoef or setIntensity shows on the next draw.
	 */
	private float mixCoef = 0.6f;
	private float originValue = 1f;
	/**
	 * Holds -1 until the queued texture load has run, and again after releaseResources.
	 */
	private AtomicInteger maskTextureId = new AtomicInteger(-1);

    private volatile boolean ready = false;

	private String fragmentShader3;

	private Context context;
	public EyelashFilter(String fragmentShader,Context c) {
		// The vertex stage passes coordinates through; onDraw supplies two floats per vertex, so
		// position.z reads as 0 and w is forced to 1.
		super("attribute vec4 position;"
				+ "attribute vec4 inputTextureCoordinate;\n"
				+ " varying vec2 textureCoordinate;\n" + " void main()\n"
				+ "{" + "    gl_Position = vec4(position.xyz, 1.0);"
				+ "    textureCoordinate = inputTextureCoordinate.xy;" + "\n"
				+ "}", fragmentShader);
		fragmentShader3 = fragmentShader;
		context=c;
	}

	@Override
	public void onInit() {
		super.onInit();
		Log.i("jdoe", "CameraGPUImageEyeLashFilter  filterSourceTexture2.get() == -1");
		// A name the fragment shader lacks gives location -1, and GL ignores uniform calls on -1,
		// so that uniform just keeps its default.
		mixCoefLocation = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
		colorLocation = GLES20.glGetUniformLocation(getProgram(),
				"colorRGBTexture");
		isOriginLocation = GLES20.glGetUniformLocation(getProgram(),
				"isOrigin");

		// The colour setter goes through runOnDraw, so its glUniform call happens inside onDraw
		// after glUseProgram rather than here.
		setColorUniform();
		setMixCoefUniform();
		setOriginUniform();
		// Only queues the upload; maskTextureId stays -1, and onDraw draws nothing, until
		// runPendingTasks has run this task.
		setMask(createMaskSource());

	}

	@Override
	public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
		GLES20.glUseProgram(program);
		// Queued uniform setters and the mask upload run here, after glUseProgram, so uniform
		// calls reach this program on the thread that is drawing.
		runPendingTasks();
		// Until a mask exists this filter outputs nothing at all, not even the plain frame pass.
		if (this.maskTextureId.get() == -1) {
			Log.i("jdoe", "eyelash filterSourceTexture2.get() == -1");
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

		// Neutral values for the full-frame pass; the mask pass below overwrites all three, so the
		// shader sees different values per draw call.
		GLES20.glUniform1f(mixCoefLocation, 1.0f);
		GLES20.glUniform1f(isOriginLocation, 1.0f);
		GLES20.glUniform4fv(colorLocation, 1, new float[]{0.0f, 0.0f,0.0f, 1.0f}, 0);

		// With textureId -1 the sampler keeps whatever unit binding earlier draws left behind.
		if (textureId != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
			GLES20.glUniform1i(inputImageHandle, 0);
		}

		if ((errorCode = GLES20.glGetError()) != 0) {
		  Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(errorCode));
		}

		// glVertexAttribPointer reads from the buffer's current position, so the caller's buffers
		// are rewound first.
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

		// Four vertices in a strip give two triangles covering the whole output.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(positionHandle);
		GLES20.glDisableVertexAttribArray(texCoordHandle);

		// Second pass: blend the mask over each eye.
		GLES20.glEnable(GLES20.GL_BLEND);
		// Premultiplied blending: out = src + dst*(1 - srcA); a texel with alpha 0.25 and red 0.2
		// over a red of 0.8 gives 0.2 + 0.8*0.75 = 0.8.
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);


		GLES20.glUniform1f(mixCoefLocation, mixCoef);
		GLES20.glUniform1f(isOriginLocation, 0.0f);
		GLES20.glUniform4fv(colorLocation, 1, color, 0);

		// The mask goes on unit 2 and the same sampler is pointed there, leaving the frame texture
		// bound on unit 0.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId.get());
		GLES20.glUniform1i(inputImageHandle, 2);

		GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0,
				EyeCubeBuffers.getLeftEyeUvs());
		GLES20.glEnableVertexAttribArray(positionHandle);
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0,
				EyeCubeBuffers.getBaseCoords());
		GLES20.glEnableVertexAttribArray(texCoordHandle);

		// Vertex count is half of getCapacity(), matching two components per vertex; a capacity of
		// 24 gives 12 vertices, that is four triangles.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, EyeCubeBuffers.getCapacity() >> 1);


		GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0,
				EyeCubeBuffers.getRightEyeUvs());
		GLES20.glEnableVertexAttribArray(positionHandle);
		GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0,
				EyeCubeBuffers.getMirroredBaseCoords());
		GLES20.glEnableVertexAttribArray(texCoordHandle);

		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, EyeCubeBuffers.getCapacity() >> 1);

		GLES20.glDisableVertexAttribArray(positionHandle);
		GLES20.glDisableVertexAttribArray(texCoordHandle);

		// Blending is switched off and the depth test switched on whatever its earlier state, and
		// the mask is unbound from unit 2.
		GLES20.glDisable(GLES20.GL_BLEND);

		GLES20.glEnable(GLES20.GL_DEPTH_TEST);

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}

	@Override
	public void setOutputSize(int width, int height){
		super.setOutputSize(width, height);
	}

	/**
	 * The field is read when the task runs, so the colour current at the next onDraw is the one
	 * sent.
	 */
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
	 * Keeps the caller's array itself, so later edits show in the next mask pass; it needs at
	 * least four floats for glUniform4fv.
	 */
	public void setColor(float[] c) {
		color = c;
	}

	/**
	 * Each call queues another upload into the same maskTextureId; the work happens during the
	 * next onDraw.
	 */
	public void setMask(BitmapSource mask) {
		runOnDraw(new TextureLoadTask(this.maskTextureId, mask, true));
	}

	@Override
	public void releaseResources() {
		super.releaseResources();
		Log.i("jdoe", "eyelash onDestroy");
		// The guard makes a repeat call, or one before the upload ran, delete nothing; the reset
		// to -1 then stops onDraw from drawing.
		if (maskTextureId.get() != -1) {
			Log.i("jdoe", "eyelash onDestroy filterSourceTexture2  glDeleteTextures");
			GLES20.glDeleteTextures(1, new int[]{maskTextureId.get()}, 0);
			maskTextureId.set(-1);
		}
	}

	/**
	 * Chooses when getBitmap is called: a selected eyelash index wins. Otherwise, if a theme is
	 * selected and its ThemeParam has an eyelash entry, that theme bitmap is used. Otherwise it
	 * returns null.
	 */
	private BitmapSource createMaskSource(){
		return new BitmapSource() {
			@Override
			public Bitmap getBitmap() {
				Bitmap bitmap=null;
				if(CameraMakeupStatus.EyelashStatus.selectedIndex!=-1) {
					bitmap = new EyelashMakeupResources(context).getBitmap(CameraMakeupStatus.EyelashStatus.selectedIndex);

				} else {
					if(CameraMakeupStatus.SmoothStatus.selected!=-1){
						ThemeResourceLoader loader=new ThemeResourceLoader(context);
						ThemeParam statusData=loader.getThemeParam(CameraMakeupStatus.SmoothStatus.selected);
						if(statusData!=null && statusData.getEyelash()!=null){
							return  loader.getBitmap(CameraMakeupStatus.SmoothStatus.selected,statusData.getEyelash().getRes_name());
						}
					}
				}
				return bitmap;
			}
		};
	}


	@Override
	public void setIntensity(float n) {
		// Intensity maps straight onto mixCoef with no clamping.
		setMixCoef(n);
	}

	@Override
	public void onFaceDataChanged(FaceDataHolder faceDataHolder) {
		// With no faces the eye buffers are left as they were and only enabled is set to true.
		if(!faceDataHolder.hasFaces()){
			enabled = true;
			return;
		}
		// refresh() acts on the static EyeCubeBuffers that all three eye filters draw from, so one
		// face update changes the geometry for each of them.
		EyeCubeBuffers.refresh();
		enabled = false;
	}
}
