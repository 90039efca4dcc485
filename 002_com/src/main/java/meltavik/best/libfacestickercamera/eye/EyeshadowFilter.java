/*
 * Draws the input frame and then blends an eyeshadow mask over each eye. Its shader takes two
 * texture coordinate sets, so each eye draw can sample the frame on unit 0 at eye coordinates and
 * the mask on unit 2 at grid coordinates. onInit gets uniform and attribute locations and queues
 * the mask upload through runOnDraw. onDraw runs the queue and draws only once maskTextureId is
 * set. The mask is picked from the shared vignette or theme selection, the eye geometry comes from
 * the static EyeCubeBuffers refreshed by onFaceDataChanged, and releaseResources deletes the
 * texture.
 */
package meltavik.best.libfacestickercamera.eye;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.data.EyeCubeBuffers;
import meltavik.best.libfacestickercamera.resource.eyeshadow.EyeshadowMakeupResources;
import meltavik.best.libfacestickercamera.resource.theme.ThemeResourceLoader;

import com.obvivex.libbeautycommon.d.Adjustable;
import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.mask.BitmapSource;
import com.obvivex.libmakeup.data.ThemeParam;

import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class EyeshadowFilter extends MakeupShader
		implements FaceDataHolder.OnDataChangeListener,Adjustable {

	/**
	 * Location of singleStepOffset; setOutputSize sends one texel's size in texture coordinates to
	 * it.
	 */
	private int singleStepOffsetLocation;
	private int mixCoefLocation;
	/**
	 * This shader has two coordinate attributes, so each is looked up by name and onDraw uses
	 * these instead of texCoordHandle.
	 */
	private int inputTextureCoordinateLocation;
	private int inputTextureCoordinate2Location;
	private int inputImageTextureLocation;
	private int inputImageTexture2Location;
	private int isOriginLocation;
	/**
	 * Mask strength for the mask pass; no colour uniform exists in this filter.
	 */
	private float mixCoef = 0.6f;
	private float originValue = 1f;
	/**
	 * -1 until the mask is uploaded and after releaseResources. onDraw draws nothing while it is -1.
	 */
	private AtomicInteger maskTextureId = new AtomicInteger(-1);

	private volatile boolean ready = false;

	private String fragmentShader5;
	private Context context;
	public EyeshadowFilter(String fragmengShader,Context c) {
		// Both coordinate sets go to the fragment stage unchanged; position is used as given, so
		// the two supplied floats leave z at 0 and w at 1.
		super("attribute vec4 position;\n"
				+ "attribute vec2 inputTextureCoordinate;\n"
				+ "attribute vec2 inputTextureCoordinate2;\n"
				+ "varying vec2 textureCoordinate;\n"
				+ "varying vec2 textureCoordinate2;\n" + "void main(){\n"
				+ "textureCoordinate=inputTextureCoordinate;\n"
				+ "textureCoordinate2=inputTextureCoordinate2;\n"
				+ "gl_Position=position;\n" + "}", fragmengShader);
		fragmentShader5 = fragmengShader;
		context=c;
	}

	@Override
	public void onInit() {
		super.onInit();
		singleStepOffsetLocation = GLES20.glGetUniformLocation(getProgram(),
				"singleStepOffset");
		mixCoefLocation = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
		isOriginLocation = GLES20.glGetUniformLocation(getProgram(),
				"isOrigin");
		// glGetAttribLocation returns -1 for an attribute the shader does not use, and GL ignores
		// enable and pointer calls on -1.
		inputTextureCoordinateLocation = GLES20.glGetAttribLocation(
				getProgram(), "inputTextureCoordinate");
		inputTextureCoordinate2Location = GLES20.glGetAttribLocation(
				getProgram(), "inputTextureCoordinate2");
		inputImageTextureLocation = GLES20.glGetUniformLocation(getProgram(),
				"inputImageTexture");
		inputImageTexture2Location = GLES20.glGetUniformLocation(getProgram(),
				"inputImageTexture2");

		setMixCoefUniform();
		setOriginUniform();
        // Queued, not immediate: the id stays -1 and onDraw returns early until the upload task
        // has run.
        setMask(createMaskSource());
	}

	@Override
	public void onDraw(int textureId, FloatBuffer cubeBuffer,
                                  FloatBuffer textureBuffer) {
		GLES20.glUseProgram(program);
		// The queued mask upload and uniform setters run here, while this program is current.
		runPendingTasks();

		// With no mask the frame pass is skipped too, so this filter produces nothing.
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

		// Frame-pass values; both are replaced before the eye draws.
		GLES20.glUniform1f(mixCoefLocation, 1.0f);
		GLES20.glUniform1f(isOriginLocation, 1.0f);

		// The frame stays bound on unit 0 into the eye pass, where the sampler set here can still
		// read it.
		if (textureId != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
			GLES20.glUniform1i(inputImageHandle, 0);
		}

		if ((errorCode = GLES20.glGetError()) != 0) {
		  Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(errorCode));
		}

		// Rewound since attribute pointers read from the buffer's current position.
		cubeBuffer.position(0);
		GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false,
				0, cubeBuffer);
		GLES20.glEnableVertexAttribArray(positionHandle);
		textureBuffer.position(0);
		// The frame pass feeds only the first coordinate set; the second attribute stays disabled.
		GLES20.glVertexAttribPointer(inputTextureCoordinateLocation, 2, GLES20.GL_FLOAT, false,
				0, textureBuffer);
		GLES20.glEnableVertexAttribArray(inputTextureCoordinateLocation);

		if ((errorCode = GLES20.glGetError()) != 0) {
		  Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(errorCode));
		}

		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(positionHandle);
		GLES20.glDisableVertexAttribArray(inputTextureCoordinateLocation);

		// Second pass: blend the mask over each eye.
		GLES20.glEnable(GLES20.GL_BLEND);
		// Premultiplied blend out = src + dst*(1 - srcA); with srcA 0.5 and src 0.3 over 0.6 the
		// result is 0.3 + 0.3 = 0.6.
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		GLES20.glUniform1f(mixCoefLocation, mixCoef);
		GLES20.glUniform1f(isOriginLocation, 0.0f);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId.get());
		// The mask sampler points at unit 2 and the frame sampler is left on unit 0, so both
		// textures are available to the eye draws.
		GLES20.glUniform1i(inputImageTexture2Location, 2);

		GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0,
				EyeCubeBuffers.getLeftEyeUvs());
		GLES20.glEnableVertexAttribArray(positionHandle);
		// First coordinates come from the left-eye vertex buffer, pointing the frame lookup at the
		// eye region, while the second set maps the mask grid.
		GLES20.glVertexAttribPointer(inputTextureCoordinateLocation, 2, GLES20.GL_FLOAT, false, 0,
				EyeCubeBuffers.getLeftEyeVertices());
		GLES20.glEnableVertexAttribArray(inputTextureCoordinateLocation);
		GLES20.glVertexAttribPointer(inputTextureCoordinate2Location, 2, GLES20.GL_FLOAT, false, 0,
				EyeCubeBuffers.getBaseCoords());
		GLES20.glEnableVertexAttribArray(inputTextureCoordinate2Location);

		// Half of getCapacity() is the vertex count at two floats per vertex: 48 floats give 24
		// vertices, that is eight triangles.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, EyeCubeBuffers.getCapacity() >> 1);


		GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 0,
				EyeCubeBuffers.getRightEyeUvs());
		GLES20.glEnableVertexAttribArray(positionHandle);
		GLES20.glVertexAttribPointer(inputTextureCoordinateLocation, 2, GLES20.GL_FLOAT, false, 0,
				EyeCubeBuffers.getRightEyeVertices());
		GLES20.glEnableVertexAttribArray(inputTextureCoordinateLocation);
		// The mirrored grid flips the mask for the right eye.
		GLES20.glVertexAttribPointer(inputTextureCoordinate2Location, 2, GLES20.GL_FLOAT, false, 0,
				EyeCubeBuffers.getMirroredBaseCoords());
		GLES20.glEnableVertexAttribArray(inputTextureCoordinate2Location);


		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, EyeCubeBuffers.getCapacity() >> 1);

		// All three attributes enabled for the eye draws are disabled again.
		GLES20.glDisableVertexAttribArray(positionHandle);
		GLES20.glDisableVertexAttribArray(inputTextureCoordinateLocation);
		GLES20.glDisableVertexAttribArray(inputTextureCoordinate2Location);


		// Blending is turned off and the depth test on regardless of how they were before, then
		// unit 2 is unbound.
		GLES20.glDisable(GLES20.GL_BLEND);

		GLES20.glEnable(GLES20.GL_DEPTH_TEST);

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}

	@Override
	public void setOutputSize(int width, int height){
		super.setOutputSize(width, height);
		// One texel step in texture space: 720x1280 gives about (0.00139, 0.00078). A zero size
		// gives Infinity, since this is float division and does not throw.
		setFloatVec2Uniform(singleStepOffsetLocation, new float[]{1f/width, 1f/height});
	}

	private void setOriginUniform() {
		setFloatUniform(isOriginLocation, originValue);
	}

	private void setMixCoefUniform() {
		setFloatUniform(mixCoefLocation, mixCoef);
	}


	public void setMixCoef(float mixCoef) {
		this.mixCoef = mixCoef;
	}

	public void setMask(BitmapSource mask) {
		// Each call queues a fresh upload into the same id holder; it runs on the next onDraw.
		runOnDraw(new TextureLoadTask(this.maskTextureId, mask, true));
	}

	@Override
	public void releaseResources() {
		super.releaseResources();
		// Only a live id is deleted; the reset to -1 makes later onDraw calls return early and
		// repeat releases harmless.
		if (maskTextureId.get() != -1) {
			GLES20.glDeleteTextures(1, new int[]{maskTextureId.get()}, 0);
			maskTextureId.set(-1);
		}
	}

	/**
	 * Picked when getBitmap is called: a VignetteStatus selection first. Otherwise the eyeshadow
	 * resource of the selected theme is used when its ThemeParam has one. Otherwise null.
	 */
	private BitmapSource createMaskSource(){
		return new BitmapSource() {
			@Override
			public Bitmap getBitmap() {
				Bitmap bitmap=null;
				if(CameraMakeupStatus.VignetteStatus.selected!=-1) {
					bitmap = new EyeshadowMakeupResources(context).getBitmap(CameraMakeupStatus.VignetteStatus.selected);
				} else {
					if(CameraMakeupStatus.SmoothStatus.selected!=-1){
						ThemeResourceLoader loader=new ThemeResourceLoader(context);
						ThemeParam statusData=loader.getThemeParam(CameraMakeupStatus.SmoothStatus.selected);
						if(statusData!=null && statusData.getEyeshadow()!=null){
							return  loader.getBitmap(CameraMakeupStatus.SmoothStatus.selected,statusData.getEyeshadow().getRes_name());
						}
					}
				}
				return bitmap;
			}
		};
	}


	@Override
	public void setIntensity(float n) {
		// The intensity value is stored as mixCoef without clamping.
		setMixCoef(n);
	}


	@Override
	public void onFaceDataChanged(FaceDataHolder faceDataHolder) {
		// No faces: only enabled is set, and the last eye geometry stays in the shared buffers.
		if(!faceDataHolder.hasFaces()){
			enabled = true;
			return;
		}
		// The static buffers refreshed here are the same ones the eyelash and eyeline filters draw
		// from.
		EyeCubeBuffers.refresh();
		enabled = false;
	}

}
