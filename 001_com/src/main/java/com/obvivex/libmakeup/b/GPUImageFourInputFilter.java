/*
 * Extends a GPU filter with three extra image inputs, bound to texture units 2, 3 and 4, each with
 * its own texture-coordinate attribute and sampler uniform in the shader. The second input comes
 * from a bitmap, and the third and fourth come from generators that produce a bitmap on demand.
 * Each setter stores its source and defers the GL upload through runOnDraw. onInit looks up the
 * shader locations and replays any stored sources, onDrawArraysPre binds the textures and
 * coordinate buffers before every draw, and onDestroy deletes the textures. The texture ids are
 * shared between these steps, with -1 marking an input that has no texture.
 */
package com.obvivex.libmakeup.b;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.util.TextureUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;
import org.obvivex.lib.filter.gpu.util.Rotation;
import org.obvivex.lib.filter.gpu.util.TextureRotationUtil;

public class GPUImageFourInputFilter extends GPUImageFilter {
	/**
	 * Shader locations for the extra inputs, looked up by name in onInit; the shader must declare
	 * inputTextureCoordinateN attributes and inputImageTextureN samplers for N = 2, 3 and 4.
	 */
	public int textureCoordinate2Location;
	public int textureImage2Location;
	public int textureCoordinate3Location;
	public int textureImage3Location;

	public int textureCoordinate4Location;
	public int textureImage4Location;

	// -1 means no texture has been loaded yet
	public int textureId2 = -1;
	public int textureId3 = -1;
	public int textureId4 = -1;
	/**
	 * Direct, native-order buffers of 2D texture coordinates, one per extra input, rebuilt by
	 * initCoordBuffers and rewound before each draw.
	 */
	private ByteBuffer coordBuffer2;
	private ByteBuffer coordBuffer3;
	private ByteBuffer coordBuffer4;

	/**
	 * Sources are kept so onInit can upload them again; the generators are asked for a new bitmap
	 * each time their upload runs.
	 */
	private Bitmap bitmap2;
	private BitmapGenerator bitmapGenerator3;
	private BitmapGenerator bitmapGenerator4;

	public GPUImageFourInputFilter(String vertexShader, String fragmentShader) {
		super(vertexShader, fragmentShader);
		// Starts with unrotated, unflipped coordinates so the buffers are already filled when
		// onDrawArraysPre first runs.
		initCoordBuffers(Rotation.NORMAL, false, false);
	}

	@Override
	public void onInit() {
		super.onInit();

		// Locations only exist once super.onInit has built the program, so they are read here
		// rather than in the constructor.
		textureCoordinate2Location = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate2");
		textureImage2Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture2");
		GLES20.glEnableVertexAttribArray(textureCoordinate2Location);
		// Replays a bitmap that was set before initialisation, passing false for recycle, while
		// the generator replays below pass true.
		if (bitmap2 != null) {
			setBitmap2(bitmap2, false);
		}

		textureCoordinate3Location = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate3");
		textureImage3Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture3");
		GLES20.glEnableVertexAttribArray(textureCoordinate3Location);
		if (bitmapGenerator3 != null) {
			setBitmapGenerator3(bitmapGenerator3, true);
		}

		textureCoordinate4Location = GLES20.glGetAttribLocation(getProgram(), "inputTextureCoordinate4");
		textureImage4Location = GLES20.glGetUniformLocation(getProgram(), "inputImageTexture4");
		GLES20.glEnableVertexAttribArray(textureCoordinate4Location);
		if (bitmapGenerator4 != null) {
			setBitmapGenerator4(bitmapGenerator4, true);
		}
	}

	/**
	 * Stores the bitmap now and uploads it later on the drawing thread. A first load selects unit
	 * 2 and creates a texture, while a later load deletes the old texture before loading the new
	 * one. A null or recycled bitmap leaves the current id, or -1, in place.
	 */
	public void setBitmap2(final Bitmap bitmap, final boolean recycle) {
		this.bitmap2 = bitmap;
		runOnDraw(new Runnable() {
			public void run() {
				if (textureId2 == -1) {
					GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
					if (bitmap != null && !bitmap.isRecycled()) {
						textureId2 = TextureUtil.loadTexture(bitmap, -1, recycle);
					}
				} else {
					if (bitmap != null && !bitmap.isRecycled()) {
						GLES20.glDeleteTextures(1, new int[] { textureId2 }, 0);
						textureId2 = TextureUtil.loadTexture(bitmap, -1, recycle);
					}
				}

			}
		});
	}

	public void setBitmapGenerator3(final BitmapGenerator generator, final boolean recycle) {
		this.bitmapGenerator3 = generator;
		runOnDraw(new Runnable() {
			public void run() {
				// A fresh bitmap is requested from the generator on every run, so each call to
				// this setter yields a newly generated image.
				Bitmap bitmap = generator.generate();
				if (textureId3 == -1) {
					GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
					if (bitmap != null && !bitmap.isRecycled()) {
						textureId3 = TextureUtil.loadTexture(bitmap, -1, recycle);
					}
				} else {
					if (bitmap != null && !bitmap.isRecycled()) {
						GLES20.glDeleteTextures(1, new int[] { textureId3 }, 0);
						textureId3 = TextureUtil.loadTexture(bitmap, -1, recycle);
					}
				}
			}
		});
	}

	public void setBitmapGenerator4(final BitmapGenerator generator, final boolean recycle) {
		this.bitmapGenerator4 = generator;
		runOnDraw(new Runnable() {
			public void run() {
				Bitmap bitmap = generator.generate();
				if (textureId4 == -1) {
					GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
					if (bitmap != null && !bitmap.isRecycled()) {
						textureId4 = TextureUtil.loadTexture(bitmap, -1, recycle);
					}
				} else {
					if (bitmap != null && !bitmap.isRecycled()) {
						GLES20.glDeleteTextures(1, new int[] { textureId4 }, 0);
						textureId4 = TextureUtil.loadTexture(bitmap, -1, recycle);
					}
				}
			}
		});
	}

	/**
	 * Deletes each loaded texture and sets its id back to -1, so a later setter or onInit takes
	 * the first-load path instead of deleting an old id.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (textureId2 != -1) {
			GLES20.glDeleteTextures(1, new int[] { textureId2 }, 0);
			textureId2 = -1;
		}
		if (textureId3 != -1) {
			GLES20.glDeleteTextures(1, new int[] { textureId3 }, 0);
			textureId3 = -1;
		}
		if (textureId4 != -1) {
			GLES20.glDeleteTextures(1, new int[] { textureId4 }, 0);
			textureId4 = -1;
		}
	}

	@Override
	public void onDrawArraysPre() {
		GLES20.glEnableVertexAttribArray(textureCoordinate2Location);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId2);
		// The sampler uniform takes the unit number, 2 here, matching the unit made active just
		// above.
		GLES20.glUniform1i(textureImage2Location, 2);

		GLES20.glEnableVertexAttribArray(textureCoordinate3Location);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE3);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId3);
		GLES20.glUniform1i(textureImage3Location, 3);

		GLES20.glEnableVertexAttribArray(textureCoordinate4Location);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE4);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId4);
		GLES20.glUniform1i(textureImage4Location, 4);

		// Rewinds each ByteBuffer so GL reads from the first float; filling went through the
		// separate float views, whose positions are independent of these.
		coordBuffer2.position(0);
		coordBuffer3.position(0);
		coordBuffer4.position(0);

		// Each vertex takes 2 floats, and stride 0 means the pairs are packed with no gap between
		// them.
		GLES20.glVertexAttribPointer(textureCoordinate2Location, 2, GLES20.GL_FLOAT, false, 0, coordBuffer2);
		GLES20.glVertexAttribPointer(textureCoordinate3Location, 2, GLES20.GL_FLOAT, false, 0, coordBuffer3);
		GLES20.glVertexAttribPointer(textureCoordinate4Location, 2, GLES20.GL_FLOAT, false, 0, coordBuffer4);
	}

	/**
	 * Builds the three buffers from identical coordinates for the given rotation and flips; the
	 * new buffers are used from the next onDrawArraysPre on.
	 */
	public void initCoordBuffers(Rotation rotation, boolean flipHorizontal, boolean flipVertical) {
		// Second texture
		float[] rotatedTex = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
		// Each float takes four bytes, so 8 floats would need 32 bytes; native byte order is used
		// so GL reads the floats as they were written.
		ByteBuffer tempCoordBuffer = ByteBuffer.allocateDirect(rotatedTex.length * 4).order(ByteOrder.nativeOrder());
		FloatBuffer coordFloatBuffer = tempCoordBuffer.asFloatBuffer();
		coordFloatBuffer.put(rotatedTex);
		// flip sets the float view's limit to the number of floats written and moves its position
		// back to 0.
		coordFloatBuffer.flip();
		coordBuffer2 = tempCoordBuffer;
		// Third texture
		rotatedTex = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
		tempCoordBuffer = ByteBuffer.allocateDirect(rotatedTex.length * 4).order(ByteOrder.nativeOrder());
		coordFloatBuffer = tempCoordBuffer.asFloatBuffer();
		coordFloatBuffer.put(rotatedTex);
		coordFloatBuffer.flip();
		coordBuffer3 = tempCoordBuffer;
		// Fourth texture
		rotatedTex = TextureRotationUtil.getRotation(rotation, flipHorizontal, flipVertical);
		tempCoordBuffer = ByteBuffer.allocateDirect(rotatedTex.length * 4).order(ByteOrder.nativeOrder());
		coordFloatBuffer = tempCoordBuffer.asFloatBuffer();
		coordFloatBuffer.put(rotatedTex);
		coordFloatBuffer.flip();
		coordBuffer4 = tempCoordBuffer;
	}
}
