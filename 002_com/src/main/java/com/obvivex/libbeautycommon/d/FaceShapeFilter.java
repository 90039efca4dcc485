/*
 * Feeds a caller-supplied fragment shader with face landmark positions and four shaping ratios,
 * drawn through a fixed passthrough vertex shader. Landmarks arrive through onFaceDataChanged, and
 * each point picked by pointIndices is uploaded as a vec2 uniform named "location" plus its slot
 * number. The ratio setters store their value and upload it only once a uniform location is known.
 * onInit looks up those locations and re-uploads the stored ratios, so values set before the
 * program exists still reach the shader.
 */
package com.obvivex.libbeautycommon.d;

import android.opengl.GLES30;
import android.util.Log;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.face.FaceDataHolder;
import com.obvivex.libbeautycommon.face.FaceInfo;
import com.obvivex.libbeautycommon.util.FaceGeometry;

public class FaceShapeFilter extends GlFilter implements FaceDataHolder.OnDataChangeListener {
	private int[] pointLocations;
	private int[] pointIndices;

	private float faceRatio;
	private float eyeRatio;
	private float shortFaceRatio;
	private float slimNoseRatio;

	private int faceCount;

	/**
	 * A location stays -1 until onInit runs, and glGetUniformLocation also returns -1 when the
	 * shader does not declare that uniform; the setters treat both cases the same.
	 */
	private int faceRatioLocation = -1;
	private int eyeRatioLocation = -1;
	private int shortFaceRatioLocation = -1;
	private int slimNoseRatioLocation = -1;

	private boolean pending = false;

	public FaceShapeFilter(String fragmentShader, int maxFaceNumber) {
		super("attribute vec4 position;\n" + "attribute vec4 inputTextureCoordinate;\n" + " \n" + "varying vec2 textureCoordinate;\n"
				+ " \n" + "void main()\n" + "{\n" + "    gl_Position = position;\n" + "    textureCoordinate = inputTextureCoordinate.xy;\n"
				+ "}", fragmentShader);
		// One uniform slot is made per face, but the slots are indexed by position in
		// pointIndices, so maxFaceNumber must be at least the number of chosen landmarks for
		// setPointLocation to upload anything.
		pointLocations = new int[maxFaceNumber];
	}

	@Override
	public void onInit() {
		super.onInit();
		for (int i = 0; i < pointLocations.length; ++i) {
			pointLocations[i] = GLES30.glGetUniformLocation(getProgram(), "location" + i);
		}
		faceRatioLocation = GLES30.glGetUniformLocation(getProgram(), "face_ratio");
		eyeRatioLocation = GLES30.glGetUniformLocation(getProgram(), "eye_ratio");
		shortFaceRatioLocation = GLES30.glGetUniformLocation(getProgram(), "shortface_ratio");
		slimNoseRatioLocation = GLES30.glGetUniformLocation(getProgram(), "slimNose_ratio");
		uploadEyeRatio(eyeRatio);
		uploadSlimNoseRatio(slimNoseRatio);
		uploadShortFaceRatio(shortFaceRatio);
		uploadFaceRatio(faceRatio);
	}

	public void setPointLocation(int idx, float[] values) {
		if (pointLocations == null || pointLocations.length < pointIndices.length) {
			return;
		}
		// y is flipped into texture space
		float[] newValues = new float[2];
		newValues[0] = values[0];
		newValues[1] = 1.0f - values[1];
		setFloatVec2Uniform(pointLocations[idx], newValues);
	}

	public void setPointIndices(int[] indices) {
		pointIndices = indices;
	}

	@Override
	public void onFaceDataChanged(FaceDataHolder holder) {
		if (!holder.hasFaces()) {
			enabled = true;
			return;
		}
		// With faces present, faceCount is recorded even when no landmark indices are set, though
		// no points are then uploaded.
		enabled = false;
		faceCount = holder.getFaces().length;
		if (pointIndices == null || pointIndices.length <= 0)
			return;
		FaceInfo[] faces = holder.getFaces();

		for (FaceInfo faceInfo : faces) {

			FacePoints points = faceInfo.facePoints;
			for (int i = 0; i < pointIndices.length; ++i) {
				setPointLocation(i, points.getPoint(pointIndices[i]));
			}

		}
	}

	public void setFaceRatio(int progress) {
		faceRatio = FaceGeometry.interpolate(progress, 0.0f, 1.0f);
		if (faceRatioLocation > -1)
			setFloatUniform(faceRatioLocation, faceRatio);
	}

	public void setEyeRatio(int progress) {
		eyeRatio = FaceGeometry.interpolate(progress, 0.0f, 1.0f);
		if (eyeRatioLocation > -1)
			setFloatUniform(eyeRatioLocation, eyeRatio);
	}

	public void setShortFaceRatio(int progress) {
		// The bounds run from 0.5 down to -0.5, the reverse order of the other ratios.
		shortFaceRatio = FaceGeometry.interpolate(progress, 0.5f, -0.5f);
		Log.i("seekbar", "setShortFaceRatio  shortFaceRatio:" + shortFaceRatio);
		if (shortFaceRatioLocation > -1)
			setFloatUniform(shortFaceRatioLocation, shortFaceRatio);
	}

	public void setSlimNoseRatio(int progress) {
		float originRatio = FaceGeometry.interpolate(progress, 0.0f, 1.0f);
		// This scales the interpolated value by 0.2, so an interpolated 1.0 is uploaded as 0.2.
		slimNoseRatio = originRatio * 0.2f;
		if (slimNoseRatioLocation > -1)
			setFloatUniform(slimNoseRatioLocation, slimNoseRatio);
	}

	/**
	 * Unlike the setters, these upload the given value without storing it, so a later onInit
	 * restores the stored field instead.
	 */
	public void uploadFaceRatio(float ratio) {
		if (faceRatioLocation > -1) {
			setFloatUniform(faceRatioLocation, ratio);
		}
	}

	public void uploadEyeRatio(float ratio) {
		if (eyeRatioLocation > -1) {
			setFloatUniform(eyeRatioLocation, ratio);
		}
	}

	public void uploadShortFaceRatio(float ratio) {
		if (shortFaceRatioLocation > -1) {
			setFloatUniform(shortFaceRatioLocation, ratio);
		}
	}

	public void uploadSlimNoseRatio(float ratio) {
		if (slimNoseRatioLocation > -1) {
			setFloatUniform(slimNoseRatioLocation, ratio);
		}
	}

}
