/*
 * Applies a nose-shadow effect by blending with a mask texture built from the current source
 * bitmap, with its strength set through a ratio uniform. The mask is rebuilt from a new generator
 * whenever face points update and whenever the filter is copied. The ratio is kept in a field so
 * onInit can apply it once the uniform location is known.
 */
package com.obvivex.libmakeup.b;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.obvivex.libbeautycommon.d.FacePointsUpdate;
import com.obvivex.libbeautycommon.d.FilterRatioAdjuster;
import com.obvivex.libbeautycommon.d.GPUImageBeautyTwoInputFilter;
import com.obvivex.libbeautycommon.data.BmpData;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.mask.NoseShadowMaskGenerator;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

public class GPUImageNoseShadowFilter extends GPUImageBeautyTwoInputFilter implements FacePointsUpdate, FilterRatioAdjuster {

	private int ratioLocation;

	private float ratio;

	private String shaderSource;

	public GPUImageNoseShadowFilter(String shader) {
		super(shader);
		this.shaderSource = shader;
	}

	@Override
	public void onInit() {
		super.onInit();

		ratioLocation = GLES20.glGetUniformLocation(getProgram(), "ratio");
		setRatio(ratio);
	}

	public void setRatio(float newValue) {
		this.ratio = newValue;
		setFloat(ratioLocation, ratio);
	}

	@Override
	public GPUImageFilter copyFilter() {
		GPUImageNoseShadowFilter result = new GPUImageNoseShadowFilter(shaderSource);
		result.setRatio(ratio);
		result.setBitmap(createMaskGenerator(), true);
		return result;
	}

	private BitmapGenerator createMaskGenerator() {
		return new BitmapGenerator() {

			@Override
			public Bitmap generate() {
				// Works on a mutable ARGB_4444 copy of BmpData.sSrcBmp, so the shared source
				// bitmap is not handed to the mask generator.
				NoseShadowMaskGenerator maskGenerator = new NoseShadowMaskGenerator(BmpData.sSrcBmp.copy(Bitmap.Config.ARGB_4444, true));
				return maskGenerator.generate();
			}
		};
	}



	@Override
	public void adjustRatio(float newRatio) {
		setRatio(newRatio);
	}

	@Override
	public void updateFacePoints(FacePoints facePoints, int index) {
		// The points and index are not read; only a new mask is requested.
		this.setBitmap(createMaskGenerator(), true);
	}
}
