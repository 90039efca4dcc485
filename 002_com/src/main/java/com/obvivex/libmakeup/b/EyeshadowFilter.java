/*
 * Renders eyeshadow over an input texture in two stages per frame. A full-quad pass draws the
 * input with mix 1, isOrigin 1 and black colour. Once a mask texture exists, the mask is blended
 * over each eye through five triangles. Their screen positions come from face landmarks and their
 * texture coordinates from fixed template points. updateFacePoints turns landmarks into lid
 * contours and marks the geometry stale, and draw rebuilds it lazily on the GL thread, so
 * setEyePoints and setLidPoints must both have supplied points before the first draw. The mask
 * bitmap is picked from the static makeup selection and uploaded through the runOnDraw queue.
 */
package com.obvivex.libmakeup.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.util.Log;

import com.obvivex.libbeautycommon.d.Adjustable;
import com.obvivex.libbeautycommon.d.FacePointsAware;
import com.obvivex.libbeautycommon.d.TextureFilter;
import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.mask.BitmapSource;
import com.obvivex.libbeautycommon.util.FaceGeometry;
import com.obvivex.libbeautycommon.util.transform.CoordTransformer;
import com.obvivex.libmakeup.adapter2.EyelidResAdapter;
import com.obvivex.libmakeup.adapter2.ThemeProvider;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.data.ThemeParam;
import com.obvivex.libmakeup.hint.FacePointAdjuster;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class EyeshadowFilter extends TextureFilter implements FacePointsAware, Adjustable {

	/**
	 * RGBA colour sent to colorRGBTexture for the eye pass; setShadowColor stores the caller's
	 * array itself, so later edits to that array change the colour.
	 */
	private float[] shadowColor = new float[]{0.9f, 0.1f, 0.2f, 1};
	/**
	 * Strength uploaded to mixCOEF for the eye pass only, since the source pass always uses 1.0;
	 * setIntensity writes it unchanged.
	 */
	private float mixCoef = 0.5f;
	/**
	 * Queued for isOrigin at init, but draw itself sets isOrigin to 1 for the source pass and 0
	 * for the eye pass every frame.
	 */
	private float originFlag = 1f;

	private int mixCoefLocation;
	private int shadowColorLocation;
	private int isOriginLocation;


	/**
	 * Landmark pairs from setEyePoints, read only at indices 0 and 1; the A arrays feed the
	 * left-lid triangles and the B arrays the right-lid ones in buildDrawCoords.
	 */
	private float[] innerPointsA;
	private float[] innerPointsB;
	private float[] anchorPointsA;
	private float[] anchorPointsB;

	private float[] centerPointA;
	private float[] centerPointB;

	private float[] outerPointA;
	private float[] outerPointB;

	/**
	 * Smoothed lid contours; setLidPoints samples them at points 0, 4 and 8.
	 */
	private float[] leftPoints;//左眼睑
	private float[] rightPoints;//右眼睑

	//渲染区域三角形变量
	float[] leftStartPoint;//左眼睑起点
	/**
	 * The six points are fresh two-float copies made in setLidPoints, so editing the contour
	 * arrays afterwards does not move them.
	 */
	float[] leftMidPoint;//左眼睑中点
	float[] leftEndPoint;//左眼睑终点
	float[] rightStartPoint;
	float[] rightMidPoint;
	float[] rightEndPoint;


	/**
	 * Corners of the unit mask texture; with the six points below they form the template the mask
	 * is sampled from.
	 */
	private float[] originCorner = new float[]{0, 0};
	private float[] cornerX = new float[]{1, 0};
	private float[] cornerY = new float[]{0, 1};
	private float[] cornerXY = new float[]{1, 1};

	/**
	 * Template lid points in mask texture space. Field initialisers run in textual order, so these
	 * exist when triangleCoordsA/B copy them, and changing them afterwards has no effect on
	 * drawing.
	 */
	private float[] topLeftPoint = new float[]{0.31777778f, 0.47833332f};
	private float[] topMidPoint = new float[]{0.5088889f, 0.35f};
	private float[] topRightPoint = new float[]{0.70111114f, 0.47833332f};
	float[] bottomLeftPoint = new float[]{0.29888886f, 0.47833332f};
	float[] bottomMidPoint = new float[]{0.4911111f, 0.35f};
	float[] bottomRightPoint = new float[]{0.68222225f, 0.47833332f};


	/**
	 * Texture coordinates paired vertex by vertex with triangleVerticesA: 15 vertices drawn as
	 * GL_TRIANGLES, so taken three at a time. The last five entries therefore form (origin,
	 * topLeft, cornerY) and (cornerX, topRight, cornerXY), matching the face triangles (outer,
	 * start, inner) and (center, end, anchor). Each template point always meets the same landmark,
	 * e.g. origin with outerPointA and cornerX with centerPointA.
	 */
	float[] triangleCoordsA ={
            originCorner[0], originCorner[1],
            topLeftPoint[0], topLeftPoint[1],
            topMidPoint[0], topMidPoint[1],

            originCorner[0], originCorner[1],
            topMidPoint[0], topMidPoint[1],
            cornerX[0], cornerX[1],

            cornerX[0], cornerX[1],
            topMidPoint[0], topMidPoint[1],
            topRightPoint[0], topRightPoint[1],

            originCorner[0], originCorner[1],
            topLeftPoint[0], topLeftPoint[1],
            cornerY[0], cornerY[1],
            cornerX[0], cornerX[1],

            topRightPoint[0], topRightPoint[1],
            cornerXY[0], cornerXY[1],
    };

	/**
	 * Same layout for the right lid using the bottom template points, and the constructor passes
	 * it through FaceGeometry.flipCoordinates in place; here origin pairs with centerPointB and
	 * cornerX with outerPointB.
	 */
	float[]triangleCoordsB={
			originCorner[0], originCorner[1],
			bottomLeftPoint[0], bottomLeftPoint[1],
			bottomMidPoint[0], bottomMidPoint[1],

			originCorner[0], originCorner[1],
			bottomMidPoint[0], bottomMidPoint[1],
			cornerX[0], cornerX[1],

			cornerX[0], cornerX[1],
			bottomMidPoint[0], bottomMidPoint[1],
			bottomRightPoint[0], bottomRightPoint[1],

			originCorner[0], originCorner[1],
			bottomLeftPoint[0], bottomLeftPoint[1],
			cornerY[0], cornerY[1],
			cornerX[0], cornerX[1],

			bottomRightPoint[0], bottomRightPoint[1],
			cornerXY[0], cornerXY[1],
	};



	/**
	 * Landmark positions before transformation, 30 floats for 15 vertices; copyFilter transforms
	 * these again for the copy.
	 */
	float[] triangleVerticesA=new float[30];
	/**
	 * Positions actually drawn, filled in place by CoordTransformer; draw reads 30 entries, so any
	 * replacement array must hold at least 30.
	 */
	float[] drawCoordsA =new float[30];


	float[] triangleVerticesB=new float[30];
	float[] drawCoordsB =new float[30];


	/**
	 * Mask texture name, -1 while none; the same AtomicInteger is handed to the loader queued by
	 * setMask and read by draw and onDestroy.
	 */
	private AtomicInteger textureId = new AtomicInteger(-1);
	private Context context;


	/**
	 * Inverted sense: false means the drawn coordinates are stale and the next draw rebuilds them.
	 * draw sets it true before rebuilding, and updateFacePoints sets it false.
	 */
	private boolean needsRebuild = false;
	private String filterName;

	public EyeshadowFilter(String name, Context context) {
		// Only the vertex stage is given here: it passes positions through with w forced to 1 and
		// forwards the texture coordinate unchanged.
		super("attribute vec4 position;attribute vec4 inputTextureCoordinate;\n" +
				" varying vec2 textureCoordinate;\n" +
				" void main()\n" +
				"{" +
				"    gl_Position = vec4(position.xyz, 1.0);" +
				"    textureCoordinate = inputTextureCoordinate.xy;\n" +
				"}", name);
		filterName = name;
		this.context = context;
        // Same array as input and output, so each instance changes its right-lid template in place
        // once.
        FaceGeometry.flipCoordinates(triangleCoordsB, triangleCoordsB);

	}

	@Override
	public void onInit() {
		super.onInit();
		// Locations are read once per program; the three update calls after them queue uploads
		// that run on the next draw.
		mixCoefLocation = GLES20.glGetUniformLocation(getProgram(), "mixCOEF");
		shadowColorLocation = GLES20.glGetUniformLocation(getProgram(), "colorRGBTexture");
		isOriginLocation = GLES20.glGetUniformLocation(getProgram(), "isOrigin");

		updateColorUniform();
		updateMixUniform();
		updateOriginUniform();

		// Queues a mask load on every init; the provider reads the current makeup selection only
		// when the loader runs.
		setMask(createMaskProvider());
	}

	@Override
	public void draw(int textureID, FloatBuffer glCubeBuffer, FloatBuffer glTextureBuffer) {

		// The rebuild comes before the initialisation check, so points must exist even for a draw
		// that returns early; if setEyePoints or setLidPoints was never called, buildDrawCoords
		// reads null arrays.
		if (!needsRebuild) {
			needsRebuild = true;
			buildDrawCoords();
		}

		GLES20.glUseProgram(mGLProgId);
		// Tasks queued by setMask and the uniform setters run here, before the -1 check that skips
		// the eye pass while no mask texture exists.
		runPendingOnDrawTasks();

		int err = GLES20.glGetError();
		if (err != 0) {
			Log.e("GLES", "1 glGetError: 0x" + Integer.toHexString(err));
		}

		if (!mIsInitialized) {
			return;
		}
		// Depth testing is switched back on only at the end of the eye pass; the return at the
		// missing-mask check leaves it off.
		GLES20.glDisable(GLES20.GL_DEPTH_TEST);

		// Source pass: mix 1, isOrigin 1 and black colour; the eye pass sets its own values
		// further down.
		GLES20.glUniform1f(mixCoefLocation, 1.0f);
        GLES20.glUniform1f(isOriginLocation, 1.0f);
        GLES20.glUniform4fv(shadowColorLocation, 1, new float[]{0, 0, 0, 1}, 0);

		// A textureID of -1 skips both the bind and the sampler setting, leaving unit 0 and the
		// uniform as they were.
		if (textureID != -1) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);
			GLES20.glUniform1i(mGLUniformTexture, 0);
		}

		err = GLES20.glGetError();
		if (err != 0) {
			Log.e("GLES", "2 glGetError: 0x" + Integer.toHexString(err));
		}
		glCubeBuffer.position(0);
		GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0,
				glCubeBuffer);
		GLES20.glEnableVertexAttribArray(mGLAttribPosition);
		glTextureBuffer.position(0);
		GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
				glTextureBuffer);
		GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
		err = GLES20.glGetError();
		if (err != 0) {
			Log.e("GLES", "3 glGetError: 0x" + Integer.toHexString(err));
		}
		// Four vertices of two floats each, matching the size 2 given to both pointers above.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(mGLAttribPosition);
		GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

		// While there is no mask texture, only the full-screen source pass is drawn.
		if (textureId.get() == -1) {
			return;
		}

		// GL_ONE with GL_ONE_MINUS_SRC_ALPHA composites premultiplied-alpha output over the source
		// pass.
		GLES20.glEnable(GLES20.GL_BLEND);
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		GLES20.glUniform1f(mixCoefLocation, mixCoef);
        GLES20.glUniform1f(isOriginLocation, 0.0f);
        GLES20.glUniform4fv(shadowColorLocation, 1, shadowColor, 0);


		// 纹理坐标y方向为负时翻转顶点的y坐标
		float[] textureCoordinate = new float[drawCoordsA.length];
        // get(1) is the v of the first texture vertex. At 0 or below, every odd (y) entry is
        // negated, so (0.2, 0.4) becomes (0.2, -0.4); above 0 the coordinates are used as built.
        if (glTextureBuffer.get(1)>0.0f) {
            for (int i = 0; i < triangleCoordsA.length; i++) {
                textureCoordinate[i] = drawCoordsA[i];
            }
        } else {
            for (int i = 0; i < triangleCoordsA.length; i++) {
                if (i % 2 == 1) {
                    textureCoordinate[i] = -drawCoordsA[i];
                } else {
                    textureCoordinate[i] = drawCoordsA[i];
                }
            }
        }
        float[] textureCoordinateB = new float[this.drawCoordsB.length];
        if (glTextureBuffer.get(1)>0.0f) {
            for (int i = 0; i < triangleCoordsB.length; i++) {
                textureCoordinateB[i] = this.drawCoordsB[i];
            }
        } else {
            for (int i = 0; i < triangleCoordsB.length; i++) {
                if (i % 2 == 1) {
                    textureCoordinateB[i] = -this.drawCoordsB[i];
                } else {
                    textureCoordinateB[i] = this.drawCoordsB[i];
                }
            }
        }

		// The mask goes on unit 2 and the shared sampler uniform is pointed there, replacing unit
		// 0 from the source pass.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,  textureId.get());
		GLES20.glUniform1i(mGLUniformTexture, 2);

		FloatBuffer textureCoordinateBuffer = ByteBuffer.allocateDirect(textureCoordinate.length * 4)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		textureCoordinateBuffer.put(textureCoordinate).position(0);
		// Positions come from the face coordinates and texture coordinates from the template, so
		// the mask's fixed triangles are stretched onto the landmarks.
		GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0,
				textureCoordinateBuffer);
		GLES20.glEnableVertexAttribArray(mGLAttribPosition);
		FloatBuffer textureTriangleBuffer = ByteBuffer.allocateDirect(triangleCoordsA.length * 4)
				.order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		textureTriangleBuffer.put(triangleCoordsA).position(0);
		GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
				textureTriangleBuffer);
		GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
		// 15 vertices, five triangles for the left lid.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, textureCoordinate.length / 2);



        // Right lid: same steps with its own buffers, while the blend state, uniforms and mask
        // binding from the left-lid draw still apply.
        FloatBuffer textureCoordinateBuffer2 = ByteBuffer.allocateDirect(textureCoordinateB.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        textureCoordinateBuffer2.put(textureCoordinateB).position(0);
        GLES20.glVertexAttribPointer(mGLAttribPosition, 2, GLES20.GL_FLOAT, false, 0,
                textureCoordinateBuffer2);
        GLES20.glEnableVertexAttribArray(mGLAttribPosition);
        FloatBuffer textureTriangleBuffer2 = ByteBuffer.allocateDirect(triangleCoordsB.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();
        textureTriangleBuffer2.put(triangleCoordsB).position(0);
        GLES20.glVertexAttribPointer(mGLAttribTextureCoordinate, 2, GLES20.GL_FLOAT, false, 0,
                textureTriangleBuffer2);
        GLES20.glEnableVertexAttribArray(mGLAttribTextureCoordinate);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, textureCoordinateB.length / 2);


		GLES20.glDisableVertexAttribArray(mGLAttribPosition);
		GLES20.glDisableVertexAttribArray(mGLAttribTextureCoordinate);

		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glEnable(GLES20.GL_DEPTH_TEST);
		// Unbinds unit 2, which is still the active unit.
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, GLES20.GL_NONE);
	}


	@Override
	public void onOutputSizeChanged(final int width, final int height) {
		super.onOutputSizeChanged(width, height);
	}

	/**
	 * The runnable reads shadowColor when it runs, not when queued, so two quick setShadowColor
	 * calls both upload the latest array.
	 */
	private void updateColorUniform() {
		runOnDraw(new Runnable() {
			@Override
			public void run() {
				GLES20.glUniform4fv(shadowColorLocation, 1, shadowColor, 0);
			}
		});
	}

	private void updateOriginUniform() {
		setFloat(isOriginLocation, originFlag);
	}

	private void updateMixUniform() {
		setFloat(mixCoefLocation, mixCoef);
	}


	/**
	 * Stores the references as given. Nothing is rebuilt until needsRebuild is false again, which
	 * at this point only updateFacePoints does.
	 */
	public void setEyePoints(
			float[] innerPointsA,
			float[] innerPointsB,

			float[] anchorPointsA,
			float[] anchorPointsB,

			float[] centerPointA,
			float[] centerPointB,

			float[] outerPointA,
			float[] outerPointB
	) {
		this.innerPointsA = innerPointsA;
		this.innerPointsB = innerPointsB;

		this.anchorPointsA = anchorPointsA;
		this.anchorPointsB = anchorPointsB;

		this.centerPointA = centerPointA;
		this.centerPointB = centerPointB;

		this.outerPointA = outerPointA;
		this.outerPointB = outerPointB;
	}

	public void setLidPoints(
			float[] leftPoints,//左眼睑
			float[] rightPoints//右眼睑
	) {
		// Each contour needs at least 18 floats (9 points); entries 0, 8 and 16 give points 0, 4
		// and 8 as start, middle and end.
		this.leftPoints = leftPoints;
		this.rightPoints = rightPoints;

		leftStartPoint = new float[]{leftPoints[0], leftPoints[1]};
		leftMidPoint = new float[]{leftPoints[8], leftPoints[9]};
		leftEndPoint = new float[]{leftPoints[16], leftPoints[17]};

		rightStartPoint = new float[]{rightPoints[0], rightPoints[1]};
		rightMidPoint = new float[]{rightPoints[8], rightPoints[9]};
		rightEndPoint = new float[]{rightPoints[16], rightPoints[17]};
	}

	/**
	 * draw uploads the mixCoef field itself before the eye pass, so the field is what takes
	 * effect.
	 */
	public void setMixCoef(float mixCoef) {
		this.mixCoef = mixCoef;
		updateMixUniform();
	}

	public void setShadowColor(float[] shadowColor) {
		this.shadowColor = shadowColor;
		updateColorUniform();
	}

	public void setMask(BitmapSource maskProvider) {
		// Loading is deferred to the GL thread; the loader gets the flag true and the same
		// AtomicInteger that draw checks.
		runOnDraw(new TextureLoader(textureId, maskProvider, true));
	}

	@Override
	public GPUImageFilter copyFilter() {

		// Built from the static BmpData size at copy time.
		CoordTransformer coordTransformer = new CoordTransformer(BmpData.sBmpWidth, BmpData.sBmpHeight);

        // The copy is handed this filter's point arrays, not copies of them.
        EyeshadowFilter newFilter=new EyeshadowFilter(filterName, this.context);
        newFilter.setEyePoints(
				innerPointsA, innerPointsB,
                anchorPointsA, anchorPointsB,
                centerPointA, centerPointB,
                outerPointA, outerPointB);
		newFilter.setLidPoints(leftPoints,rightPoints);


        float[] outA = new float[30];
        float[] outB = new float[30];

        // If this filter has never drawn, triangleVerticesA is still all zeros, so these outputs
        // are too. The copy's needsRebuild starts false, so its first draw rebuilds from the
        // shared points into these same arrays.
        coordTransformer.transform(triangleVerticesA, outA);
        coordTransformer.transform(triangleVerticesB, outB);
        newFilter.setTriangleCoords(outA, outB);

		newFilter.setMixCoef(this.mixCoef);
		newFilter.setShadowColor(this.shadowColor);
		// A fresh provider, so the copy's mask follows the makeup selection at the time its own
		// loader runs.
		newFilter.setMask(createMaskProvider());
		return newFilter;
	}

    private void setTriangleCoords( float[] instanceFlipOut,float[] instanceFlipOut2) {
        drawCoordsA =instanceFlipOut;

        drawCoordsB=instanceFlipOut2;
    }

	/**
	 * Gathers 15 landmark vertices per eye in the order of triangleCoordsA/B and maps them into
	 * drawCoordsA/B in place; a new transformer per call picks up the current BmpData size.
	 */
	private void buildDrawCoords() {

		CoordTransformer coordTransformer = new CoordTransformer(BmpData.sBmpWidth, BmpData.sBmpHeight);

		triangleVerticesA = new float[] {
			outerPointA[0], outerPointA[1],
			leftStartPoint[0],leftStartPoint[1],
			leftMidPoint[0], leftMidPoint[1],

			outerPointA[0], outerPointA[1],
			leftMidPoint[0], leftMidPoint[1],
			centerPointA[0], centerPointA[1],

			centerPointA[0], centerPointA[1],
			leftMidPoint[0], leftMidPoint[1],
			leftEndPoint[0], leftEndPoint[1],

			outerPointA[0], outerPointA[1],
			leftStartPoint[0],leftStartPoint[1],
			innerPointsA[0] , innerPointsA[1],
			centerPointA[0] , centerPointA[1],

			leftEndPoint[0], leftEndPoint[1],
			anchorPointsA[0], anchorPointsA[1]
		};
		coordTransformer.transform(triangleVerticesA, drawCoordsA);

		// Right eye swaps the roles of center and outer: centerPointB pairs with the template
		// origin, matching triangleCoordsB.
		triangleVerticesB = new float[] {
			centerPointB[0], centerPointB[1],
			rightStartPoint[0], rightStartPoint[1],
			rightMidPoint[0], rightMidPoint[1],

			centerPointB[0], centerPointB[1],
			rightMidPoint[0], rightMidPoint[1],
			outerPointB[0], outerPointB[1],

			outerPointB[0], outerPointB[1],
			rightMidPoint[0], rightMidPoint[1],
			rightEndPoint[0], rightEndPoint[1],

			centerPointB[0], centerPointB[1],
			rightStartPoint[0], rightStartPoint[1],
			anchorPointsB[0], anchorPointsB[1],
			outerPointB[0], outerPointB[1],

			rightEndPoint[0], rightEndPoint[1],
			innerPointsB[0], innerPointsB[1]
		};
		coordTransformer.transform(triangleVerticesB, drawCoordsB);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resetting to -1 makes any later draw skip the eye pass until a new mask is loaded.
		if (textureId.get() != -1) {
			GLES20.glDeleteTextures(1, new int[]{textureId.get()}, 0);
			textureId.set(-1);
		}
	}

	/**
	 * Eyelid selection wins over theme selection, and a new adapter or provider is made on each
	 * getBitmap call. Returns null when neither is selected (-1), or the theme has no param or no
	 * eyelid entry.
	 */
	private BitmapSource createMaskProvider() {
		return new BitmapSource() {
			@Override
			public Bitmap getBitmap() {
				Bitmap bitmap = null;
				if (MakeupStatus.EyeLidStatus.sCurSelectEyelidPos != -1) {
					EyelidResAdapter adapter = new EyelidResAdapter(context);
					bitmap = adapter.getBitmap(MakeupStatus.EyeLidStatus.sCurSelectEyelidPos);
				} else if (MakeupStatus.ThemeStatus.sCurSelectThemePos != -1) {
					ThemeProvider mThemeProvider = new ThemeProvider(context);
					ThemeParam param = mThemeProvider.getParam(MakeupStatus.ThemeStatus.sCurSelectThemePos);
					if (param != null) {
						if (param.getEyelid() != null) {
							String name = param.getEyelid().getRes_name();
							bitmap = mThemeProvider.loadBitmap(MakeupStatus.ThemeStatus.sCurSelectThemePos, name);
						}
					}
				}
				return bitmap;
			}
		};
	}

	@Override
	public void updateFacePoints(FacePoints facePoints, int textureWidth) {

		// Nothing is taken from this call; the reads below see facePoints as it stands after it.
		FacePointAdjuster facePointAdjuster=new FacePointAdjuster();
		facePointAdjuster.adjustFacePoints(facePoints,textureWidth);

		float x52=facePoints.getPoint(52)[0];
		float x104=facePoints.getPoint(104)[0];
		float y52=facePoints.getPoint(52)[1];
		float y104=facePoints.getPoint(104)[1];

		float x61=facePoints.getPoint(61)[0];
		float x105=facePoints.getPoint(105)[0];
		float y61=facePoints.getPoint(61)[1];
		float y105=facePoints.getPoint(105)[1];

		//以104/105点为中心缩放各点
		float k=0.98f;
		// k pulls points 2% toward the centre, while points 52 and 61 use k*r = 1.274 and move
		// outward. Example: at 10 px from point 104, point 53 ends 9.8 px away and point 52 ends
		// 12.74 px away.
		float r=1.3f;
		float[] arr = {

				(x52-x104)*k*r+x104,
				(y52-y104)*k*r+y104,
				(facePoints.getPoint(53)[0]-x104)*k+x104,
				(facePoints.getPoint(53)[1]-y104)*k+y104,
				(facePoints.getPoint(72)[0]-x104)*k+x104,
				(facePoints.getPoint(72)[1]-y104)*k+y104,
				(facePoints.getPoint(54)[0]-x104)*k+x104,
				(facePoints.getPoint(54)[1]-y104)*k+y104,
				(facePoints.getPoint(55)[0]-x104)*k+x104,
				(facePoints.getPoint(55)[1]-y104)*k+y104,
				(facePoints.getPoint(56)[0]-x104)*k+x104,
				(facePoints.getPoint(56)[1]-y104)*k+y104,
				(facePoints.getPoint(73)[0]-x104)*k+x104,
				(facePoints.getPoint(73)[1]-y104)*k+y104,
				(facePoints.getPoint(57)[0]-x104)*k+x104,
				(facePoints.getPoint(57)[1]-y104)*k+y104,
		};

		// Right contour around point 105 in the order 58, 59, 75, 60, 61, 62, 76, 63; the outward
		// point 61 is the fifth entry here, while in arr point 52 is the first.
		float[] arr1={
				(facePoints.getPoint(58)[0]-x105)*k+x105,
				(facePoints.getPoint(58)[1]-y105)*k+y105,
				(facePoints.getPoint(59)[0]-x105)*k+x105,
				(facePoints.getPoint(59)[1]-y105)*k+y105,
				(facePoints.getPoint(75)[0]-x105)*k+x105,
				(facePoints.getPoint(75)[1]-y105)*k+y105,
				(facePoints.getPoint(60)[0]-x105)*k+x105,
				(facePoints.getPoint(60)[1]-y105)*k+y105,
				(x61-x105)*k*r+x105,
				(y61-y105)*k*r+y105,
				(facePoints.getPoint(62)[0]-x105)*k+x105,
				(facePoints.getPoint(62)[1]-y105)*k+y105,
				(facePoints.getPoint(76)[0]-x105)*k+x105,
				(facePoints.getPoint(76)[1]-y105)*k+y105,
				(facePoints.getPoint(63)[0]-x105)*k+x105,
				(facePoints.getPoint(63)[1]-y105)*k+y105,
		};

		// Each array holds eight points before smoothing, and setLidPoints needs nine points from
		// each smoothed result.
		setLidPoints(FaceGeometry.smoothContour(arr),FaceGeometry.smoothContour(arr1));
		// Marks the coordinates stale so the next draw rebuilds them, once the new points are in
		// place, so a draw meanwhile can't mark them built from the old ones.
		needsRebuild = false;

	}

	@Override
	public void setIntensity(float progress) {
		// progress is used as-is, with no clamping.
		setMixCoef(progress);
	}
}
