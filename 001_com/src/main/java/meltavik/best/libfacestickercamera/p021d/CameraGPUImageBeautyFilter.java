/*
 * Base for the camera GPU beauty filters: it passes its shaders to GPUDrawFilter and holds a
 * noFace flag for subclasses. Its nested TextureLoadTask uploads a bitmap as a GL texture into a
 * shared AtomicInteger handle, so a filter can queue the task and read the handle later. Because
 * the task calls GLES20, it has to run on a thread where the GL context is current.
 */
package meltavik.best.libfacestickercamera.p021d;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.obvivex.libbeautycommon.d.GPUDrawFilter;
import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.util.TextureUtil;

import java.util.concurrent.atomic.AtomicInteger;

public class CameraGPUImageBeautyFilter extends GPUDrawFilter {

    /** Set by the face-driven filters while no face is found. */
    protected boolean noFace;

    public CameraGPUImageBeautyFilter(String vertexShader, String fragmentShader)
    {
        super(vertexShader, fragmentShader);
    }

	// Uploads the generated bitmap as a texture, replacing any texture already held in textureId (-1 = none yet).
	protected static class TextureLoadTask implements Runnable
	{
		/**
		 * Shared with the owning filter, which reads the id after the task has run.
		 */
		private AtomicInteger textureId;
		private BitmapGenerator bitmapGenerator;
		private Bitmap bitmap;
		private boolean flipVertical = false;

		public TextureLoadTask(AtomicInteger textureHandle, BitmapGenerator generator, boolean flipVertical)
		{
			textureId = textureHandle;
			bitmapGenerator = generator;
			this.flipVertical = flipVertical;
		}

		@Override
		public void run()
		{
			Bitmap bitmap;
			// The generator is used when present; otherwise the bitmap field is used.
			if (bitmapGenerator != null)
			{
				bitmap = bitmapGenerator.generate();
			}else {
				bitmap = this.bitmap;
			}

			if (textureId.get() == -1)
			{
				if (bitmap != null && !bitmap.isRecycled())
				{
					if (flipVertical)
					{
						textureId.set(TextureUtil.loadTexture(bitmap, -1, true));
					}
					else
					{
						textureId.set(TextureUtil.loadTexture(bitmap, -1, false));
					}
				}
			}
			else
			{
				// The old texture is deleted before the new one is loaded, so replacing the image
				// leaves no stale texture; a null or recycled bitmap keeps the old id.
				if (bitmap != null && !bitmap.isRecycled())
				{
					int[] textures = new int[1];
					textures[0] = textureId.get();
					GLES20.glDeleteTextures(1, textures, 0);

					if (flipVertical)
					{
						textureId.set(TextureUtil.loadTexture(bitmap, -1, true));
					}
					else
					{
						textureId.set(TextureUtil.loadTexture(bitmap, -1, false));
					}
				}
			}
		}
	}
}
