/*
 * Draws a camera frame and then tints both eyes: a full-screen pass copies the input texture, and
 * when a face is detected, two blended triangle passes (one per eye) mix in an eye mask and a
 * colour bitmap. onInit looks up the shader handles and queues both bitmaps for upload through
 * runOnDraw. onDraw runs the queued tasks and draws nothing until the mask texture id is set. Eye
 * geometry and anchor points come from EyeCoordinateStorage, which onFaceChanged refreshes
 * whenever SgFace reports faces. setMixCoef, adjustRatio and setSizeRatio only store values that
 * the next onDraw uploads, and onDestroy frees both textures.
 */
package meltavik.best.libfacestickercamera.p021d;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.data.EyeCoordinateStorage;
import meltavik.best.libfacestickercamera.resource.eyecontact2.CameraEyeContactRes;
import meltavik.best.libfacestickercamera.resource.p044i.CameraThemesRes;

import com.obvivex.libbeautycommon.d.FilterRatioAdjuster;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.p079c.SgFace;
import com.obvivex.libbeautycommon.util.BitmapUtil;
import com.obvivex.libmakeup.data.ThemeParam;

import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

public class CameraGPUImageEyeContactFilter extends
		CameraGPUImageBeautyFilter implements SgFace.OnFaceChangeListener, FilterRatioAdjuster {

	private String fragmentShader8;

	private int mixCoefHandle;
	private int isOriginHandle;

	private float[] defaultColor = new float[] { 0.9f, 0.1f, 0.2f, 1.0f };
	/**
	 * Strength of the eye overlay, sent as mixCOEF for the eye passes only; the full-frame pass
	 * always uses 1. adjustRatio writes this field.
	 */
	private float mixCoef = 0.6f;
	private float isOriginValue = 1.0f;
	/**
	 * Zero until setSizeRatio is called, and uploaded to the sizeRatio uniform on every frame that
	 * has a face.
	 */
	private float sizeRatio;

	private int sizeRatioHandle;

	private int textureSizeHandle;
	private int eyeCenterHandle;
	private int eyeCorner1Handle;
	private int eyeCorner2Handle;

	private int positionHandle;
	private int textureCoordHandle;
	private int textureCoord2Handle;

	private int imageTextureHandle;
	private int imageTexture2Handle;
	private int imageTexture3Handle;

	/**
	 * Both ids hold -1 while no texture exists. The load tasks, onDraw and onDestroy all share
	 * them through these AtomicIntegers.
	 */
	private AtomicInteger maskTextureId1 = new AtomicInteger(-1);// mask
	private AtomicInteger maskTextureId2 = new AtomicInteger(-1);// color

	private int reservedIndex1 = 0;
	private int reservedIndex2 = 0;

	public Context context;

	/**
	 * The fixed vertex shader passes textureCoordinate and textureCoordinate2 through, and the
	 * caller supplies the fragment shader. Any uniform that shader lacks gets location -1, and GL
	 * ignores uploads to that location.
	 */
	public CameraGPUImageEyeContactFilter(String _fragmentShader8, Context context) {
		super("attribute vec4 position;\nattribute vec2 inputTextureCoordinate;\nattribute vec2 inputTextureCoordinate2;\nattribute vec2 inputTextureCoordinate3;\nvarying vec2 textureCoordinate;\nvarying vec2 textureCoordinate2;\nvoid main(){\ntextureCoordinate=inputTextureCoordinate;\ntextureCoordinate2=inputTextureCoordinate2;\ngl_Position=position;\n}",
				_fragmentShader8);
		fragmentShader8 = _fragmentShader8;
		this.context = context;
	}

	@Override
	public void onInit() {
		// Lookups come after super.onInit so that getProgram already names the program built from
		// both shaders.
		super.onInit();
		mixCoefHandle = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
		isOriginHandle = GLES20.glGetUniformLocation(getProgram(), "isOrigin");
		sizeRatioHandle = GLES20.glGetUniformLocation(getProgram(), "sizeRatio");
		textureSizeHandle = GLES20.glGetUniformLocation(getProgram(), "textureSize");
		eyeCenterHandle = GLES20.glGetUniformLocation(getProgram(), "eyeCenter");
		eyeCorner1Handle = GLES20.glGetUniformLocation(getProgram(), "eyeCorner1");
		eyeCorner2Handle = GLES20.glGetUniformLocation(getProgram(), "eyeCorner2");

		positionHandle = GLES20.glGetAttribLocation(getProgram(), "position");
		textureCoordHandle = GLES20.glGetAttribLocation(getProgram(),
				"inputTextureCoordinate");
		textureCoord2Handle = GLES20.glGetAttribLocation(getProgram(),
				"inputTextureCoordinate2");
		imageTextureHandle = GLES20.glGetUniformLocation(getProgram(),
				"inputImageTexture");
		imageTexture2Handle = GLES20.glGetUniformLocation(getProgram(),
				"inputImageTexture2");
		imageTexture3Handle = GLES20.glGetUniformLocation(getProgram(),
				"inputImageTexture3");

		// These early uploads do not last: onDraw sets mixCOEF and isOrigin again before each
		// pass.
		applyMixCoef();
		applyIsOrigin();

		// Both loads are only queued here. Until the mask task stores an id in maskTextureId1,
		// onDraw returns before drawing anything.
		setEyeMaskGenerator(createEyeMaskGenerator());// 眼睛遮罩
		setEyeColorGenerator(createEyeColorGenerator());// 眼睛颜色
	}

	@Override
	public void onDraw(int textureId, FloatBuffer mVertBuffer,
			FloatBuffer mTextureBuffer) {

		// With no face this filter draws only the pass-through image this frame.
		boolean hasFace = SgFace.getInstance().getFaces() != null
				&& SgFace.getInstance().getFaces().length > 0;

		GLES20.glUseProgram(program);
		// Pending tasks run after glUseProgram and before the -1 test, so a mask load queued in
		// onInit can supply its id on this same frame.
		runPendingTasks();

		if (maskTextureId1.get() == -1) {
			return;
		}
		// GL errors are only logged, tagged 1 to 3 by stage, and drawing carries on.
		int error = GLES20.glGetError();
		if (error != 0) {
			Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(error));
		}

		if (!initialized) {
			return;
		}

		GLES20.glDisable(GLES20.GL_DEPTH_TEST);
		// Pass one uses mixCOEF 1 and isOrigin 1 to draw the input frame as a four-vertex strip
		// over mVertBuffer.
		GLES20.glUniform1f(mixCoefHandle, 1.f);
		GLES20.glUniform1f(isOriginHandle, 1.f);
		// When textureId is -1, unit 0 keeps whatever texture was bound to it before.
		if (textureId != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
			GLES20.glUniform1i(imageTextureHandle, 0);
		}
		error = GLES20.glGetError();
		if (error != 0) {
			Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(error));
		}
		// Both buffers are rewound because the Java-buffer form of glVertexAttribPointer reads
		// from the buffer's current position.
		mVertBuffer.position(0);
		GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false,
				0, mVertBuffer);
		GLES20.glEnableVertexAttribArray(positionHandle);
		mTextureBuffer.position(0);
		GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT,
				false, 0, mTextureBuffer);
		GLES20.glEnableVertexAttribArray(textureCoordHandle);
		error = GLES20.glGetError();
		if (error != 0) {
			Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(error));
		}
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

		GLES20.glDisableVertexAttribArray(positionHandle);
		GLES20.glDisableVertexAttribArray(textureCoordHandle);

		// With no face the method returns after the plain pass, and blending is never enabled.
		if (!hasFace) {
			return;
		}

		// Premultiplied-alpha blending gives result = src + dst × (1 − srcAlpha). For example,
		// where an eye pass writes alpha 0.3, the frame underneath keeps 70% of its value.
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		// Pass two uses the stored mixCoef (0.6 unless changed, or the last adjustRatio value)
		// with isOrigin 0.
		GLES20.glUniform1f(mixCoefHandle, mixCoef);
		GLES20.glUniform1f(isOriginHandle, 0.0f);
		GLES20.glUniform1f(sizeRatioHandle, sizeRatio);
		FacePoints facePoints = SgFace.getInstance().getFaces()[0].facePoints;

		// Left-eye anchors: points 74, 52 and 55 go to eyeCenter, eyeCorner1 and eyeCorner2. The
		// right eye later reuses the same three uniforms with other points.
		FloatBuffer center = EyeCoordinateStorage.getPoint74Buffer();
		FloatBuffer corner1 = EyeCoordinateStorage.getPoint52Buffer();
		FloatBuffer corner2 = EyeCoordinateStorage.getPoint55Buffer();

		GLES20.glUniform2fv(eyeCenterHandle, 1, center);
		GLES20.glUniform2fv(eyeCorner1Handle, 1, corner1);
		GLES20.glUniform2fv(eyeCorner2Handle, 1, corner2);

		// The mask goes on unit 2 and the colour on unit 3, while unit 0 still holds the frame
		// from pass one.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId1.get()); // 加载眼睛遮罩
		GLES20.glUniform1i(imageTexture2Handle, 2);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, maskTextureId2.get()); // 加载眼睛颜色

		GLES20.glUniform1i(imageTexture3Handle, 3);

		GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false,
				0, EyeCoordinateStorage.getLeftEyeNormalizedVertices());
		GLES20.glEnableVertexAttribArray(positionHandle);
		GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT,
				false, 0, EyeCoordinateStorage.getLeftEyeVertices());
		GLES20.glEnableVertexAttribArray(textureCoordHandle);
		GLES20.glVertexAttribPointer(textureCoord2Handle, 2, GLES20.GL_FLOAT,
				false, 0, EyeCoordinateStorage.getLeftEyeTexCoords());
		GLES20.glEnableVertexAttribArray(textureCoord2Handle);

		// Shifting getPointCount right by one halves it: a count of 36 draws 18 vertices, which is
		// 6 triangles.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, EyeCoordinateStorage.getPointCount() >> 1);

		// ***************gl右眼******************
		center = EyeCoordinateStorage.getPoint77Buffer();
		// The right eye swaps only the anchor uniforms and the vertex arrays; textures, blend
		// state, mixCOEF and sizeRatio carry over from the left pass.
		corner1 = EyeCoordinateStorage.getPoint58Buffer();
		corner2 = EyeCoordinateStorage.getPoint61Buffer();

		GLES20.glUniform2fv(eyeCenterHandle, 1, center);
		GLES20.glUniform2fv(eyeCorner1Handle, 1, corner1);
		GLES20.glUniform2fv(eyeCorner2Handle, 1, corner2);

		GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false,
				0, EyeCoordinateStorage.getRightEyeNormalizedVertices());
		GLES20.glEnableVertexAttribArray(positionHandle);
		GLES20.glVertexAttribPointer(textureCoordHandle, 2, GLES20.GL_FLOAT,
				false, 0, EyeCoordinateStorage.getRightEyeVertices());
		GLES20.glEnableVertexAttribArray(textureCoordHandle);
		GLES20.glVertexAttribPointer(textureCoord2Handle, 2, GLES20.GL_FLOAT,
				false, 0, EyeCoordinateStorage.getRightEyeTexCoords());
		GLES20.glEnableVertexAttribArray(textureCoord2Handle);

		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, EyeCoordinateStorage.getPointCount() >> 1);

		GLES20.glDisableVertexAttribArray(positionHandle);
		GLES20.glDisableVertexAttribArray(textureCoordHandle);
		GLES20.glDisableVertexAttribArray(textureCoord2Handle);

		// 恢复混合和深度测试
		GLES20.glDisable(GLES20.GL_BLEND);
		// On exit, blending is off and depth test is on, whatever their state was on entry.
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);

		// This unbinds unit 3, the last unit made active above.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
	}

	@Override
	public void setFrameSize(int width, int height) {
		super.setFrameSize(width, height);
		// The frame size goes to textureSize as floats; for example, 720 by 1280 becomes (720.0,
		// 1280.0).
		setFloatVec2(textureSizeHandle, new float[] { width, height });
	}

	private void applyIsOrigin() {
		setFloat(isOriginHandle, isOriginValue);
	}

	private void applyMixCoef() {
		setFloat(mixCoefHandle, mixCoef);
	}

	/**
	 * The value is stored only; the shader sees it at the next onDraw that has a face.
	 */
	public void setMixCoef(float coef) {
		mixCoef = coef;
	}

	public void setSizeRatio(float sizeRatio) {
		this.sizeRatio = sizeRatio;
	}

	public void setEyeMaskGenerator(BitmapGenerator generator) {
		// The task is handed the same AtomicInteger that onDraw tests, so the id it stores is what
		// lets drawing start.
		runOnDraw(new TextureLoadTask(maskTextureId1, generator, true));
	}

	public void setEyeColorGenerator(BitmapGenerator generator) {
		runOnDraw(new TextureLoadTask(maskTextureId2, generator, true));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Each id is reset to -1 after deletion, so a repeated onDestroy deletes nothing and
		// onDraw returns early.
		if (maskTextureId1.get() != -1) {
			GLES20.glDeleteTextures(1, new int[] { maskTextureId1.get() }, 0);
			maskTextureId1.set(-1);
		}

		if (maskTextureId2.get() != -1) {
			GLES20.glDeleteTextures(1, new int[] { maskTextureId2.get() }, 0);
			maskTextureId2.set(-1);
		}
	}

	private BitmapGenerator createEyeMaskGenerator() {
		return new BitmapGenerator() {
			@Override
			public Bitmap generate() {
				// The mask bitmap is read from the app assets each time the generator runs.
				return BitmapUtil.loadAssetBitmap(context.getResources(),
						"mask/eye_mask.png");
			}
		};
	}

	/**
	 * A selection from CameraMakeupStatus.EyeContactStatus wins over the theme eye colour. The result is
	 * null when neither is selected or the theme has no eye colour.
	 */
	private BitmapGenerator createEyeColorGenerator() {
		return new BitmapGenerator() {
			@Override
			public Bitmap generate() {

				//优先级：眼睛>眼影
				Bitmap bitmap=null;
				if (CameraMakeupStatus.EyeContactStatus.styleIndex != -1)
				{
					// 是眼睛
					CameraEyeContactRes eyeContact = new CameraEyeContactRes(
							context);

					// The style index is passed unchanged to getBitmap on a freshly created
					// CameraEyeContactRes.
					bitmap = eyeContact
							.getBitmap(CameraMakeupStatus.EyeContactStatus.styleIndex);
				} 

				else if (CameraMakeupStatus.SmoothStatus.selected != -1) {
					// 眼影
					CameraThemesRes themeRers = new CameraThemesRes(context);
					ThemeParam param = themeRers
							.getThemeParam(CameraMakeupStatus.SmoothStatus.selected);
					if (param != null && param.getEyecolor() != null) {
						bitmap = themeRers.loadBitmap(
								CameraMakeupStatus.SmoothStatus.selected,
								param.getEyecolor().getRes_name());
					}

				}
				
				return bitmap;
			}
		};
	}

	@Override
	public void adjustRatio(float ratio) {
		// The ratio becomes mixCoef directly; for example, 0.4 gives the eye passes mixCOEF 0.4
		// from the next frame on.
		setMixCoef(ratio);
	}

	@Override
	public void onFaceChanged(SgFace face) {
		// With no face, EyeCoordinateStorage keeps its previous geometry. onDraw tests SgFace
		// itself rather than noFace.
		if (!face.hasFaces()) {
			noFace = true;
			return;
		}
		// Eye geometry is refreshed only for updates that contain faces, and before noFace is
		// cleared.
		EyeCoordinateStorage.refresh();

		noFace = false;
	}
}
