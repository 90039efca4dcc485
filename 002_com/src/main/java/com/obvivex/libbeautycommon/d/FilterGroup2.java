package com.obvivex.libbeautycommon.d;

import android.opengl.GLES30;

import com.opengl.util.debug.GlErrorChecker;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

/**
 * Runs its filters in list order, each drawing into its own framebuffer and texture; the
 * framebuffers and textures arrays are indexed like the filter list.
 */
public class FilterGroup2 extends GlFilter {
	private boolean initialized2 = false;
	private boolean enabled2 = false;
	private boolean ready = false;

	public static final float[] TEXTURE_COORDS ={
		0.0f,  0.0f,
		1.0f,  0.0f,
		0.0f,  1.0f,
		1.0f,  1.0f,
	};
	public static final float[] FLIPPED_TEXTURE_COORDS = {
		1.0f, 1.0f,
		0.0f, 1.0f,
		1.0f, 0.0f,
		0.0f, 0.0f,
	};
	private boolean flipped = false;
	private boolean needsRebuild = true;
	protected final List<GlFilter> filters;
	private int[] framebuffers;
	private int[] textures;
	protected FloatBuffer textureBuffer = createFloatBuffer(TEXTURE_COORDS);
	protected FloatBuffer flippedTextureBuffer = createFloatBuffer(FLIPPED_TEXTURE_COORDS);

	public FilterGroup2(List<GlFilter> filters) {
		this.filters = filters;

	}

	@Override
	public void onInit() {
		super.onInit();
		GlErrorChecker.checkGlError( "group onInit before");
		if (this.filters != null) {
			synchronized (filters) {
				for (int i = 0; i < this.filters.size(); i++) {
					this.filters.get(i).init();
				}
			}
		}
		GlErrorChecker.checkGlError( "group onInit");
	}

	/**
	 * Releases all framebuffers and destroys every filter of the group.
	 */
	@Override
	public void releaseResources() {
		deleteFramebuffers();
		if (this.filters != null) {
			synchronized (filters) {
				for (int i = 0; i < this.filters.size(); i++) {
					if (this.filters.get(i) != null) {
						this.filters.get(i).destroy();
					}
				}
			}
		}
		super.releaseResources();
	}

	@Override
	public void setStrength(float strength) {
		this.strength = strength;
	}

	/**
	 * Deletes the textures and framebuffers.
	 */
	private void deleteFramebuffers() {
		if (this.textures != null) {
			GLES30.glDeleteTextures(this.textures.length, this.textures, 0);
			this.textures = null;
		}
		if (framebuffers != null) {
			GLES30.glDeleteFramebuffers(this.framebuffers.length, this.framebuffers, 0);
			this.framebuffers = null;
		}
	}

	@Override
	public void setInputSize(int width, int height) {
		super.setOutputSize(width,height);
		// With no filters no framebuffers are built, and render then returns its input texture
		// unchanged.
		if (this.filters.size() <= 0) {
			return;
		}
		int l=this.filters.size();
		for(int i=0;i<l;i++)
			this.filters.get(i).setOutputSize(width,height);

		// initFramebuffers only allocates when the arrays are null, so the old ones must be
		// deleted first or a size change would keep textures of the old size.
		releaseBuffers();
		// Set before initFramebuffers because createFramebuffersInRange sizes every texture from
		// outputWidth and outputHeight.
		outputHeight = height;
		outputWidth = width;
		initFramebuffers(width, height);

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setFrameSize(int width, int height) {

	}


	/**
	 * Does nothing while framebuffers exist; the arrays are sized to the filter count at this
	 * moment, so filters added later get no slot until the buffers are released and rebuilt.
	 */
	public void initFramebuffers(int width, int height) {
		final int count=this.filters.size();
		if (this.framebuffers == null) {
			this.framebuffers = new int[count];
			this.textures = new int[count];
			createFramebuffersInRange(0, count);
		}
	}

	public static FloatBuffer createFloatBuffer(final float[] coords) {
		// Direct buffer in native byte order so GL can read it, 4 bytes per float: the 8
		// coordinates here take 32 bytes.
		ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer fb = bb.asFloatBuffer();
		fb.put(coords);
		// Rewound so the first read starts at the first coordinate.
		fb.position(0);
		return fb;
	}


	/**
	 * Draws each filter into its own framebuffer, feeding the result
	 * texture of one filter into the next.
	 *
	 * @return the texture holding the final result
	 */
	public int render(int previousTexture, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
		// Pending tasks run before the list is read, so a queued replaceFilterOfType takes effect
		// in this frame.
		runPendingTasks();
		if (this.framebuffers == null || this.textures == null || this.filters.size() <= 0) {
			return previousTexture;
		}

		final int filtersCount = this.filters.size();
		if (this.framebuffers.length != filtersCount) {
			releaseBuffers();
			initFramebuffers(outputWidth, outputHeight);
		}
		int texture = previousTexture;
		GLES30.glViewport(0, 0, outputWidth, outputHeight);
		for (int index = 0; index < filtersCount; index++) {
			GlFilter filter = this.filters.get(index);
			if (!filter.enabled){

				GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, framebuffers[index]);
				GLES30.glClearColor(0, 0, 0, 0);
				filter.onDraw(texture, vertexBuffer, textureBuffer);
				// This step's output texture becomes the next step's input; if no filter draws,
				// the original previousTexture is returned.
				texture = this.textures[index];
				GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
			}
		}

		return texture;
	}

	private void createFramebuffersInRange(int startIndex, int endIndex) {
		for (int i = startIndex; i < endIndex; i++) {
			GLES30.glGenFramebuffers(1, this.framebuffers, i);
			GLES30.glGenTextures(1, this.textures, i);
			GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, this.textures[i]);
			// Null data allocates storage without uploading pixels; the content comes from drawing
			// into the attached framebuffer.
			GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, outputWidth, outputHeight, 0, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, null);
			GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MAG_FILTER,
					GLES30.GL_LINEAR);
			GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_MIN_FILTER,
					GLES30.GL_LINEAR);
			// This is necessary for non-power-of-two textures
			GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
			GLES30.glTexParameterf(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);

			GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, this.framebuffers[i]);
			GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D,
					this.textures[i], 0);

			// Unbound so later GL calls neither change this texture nor draw into this
			// framebuffer.
			GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
			GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
		}
	}

	/**
	 * Should be called in case of size change to ensure
	 * the framebuffers are recreated to match the new size.
	 */
	public void releaseBuffers() {//  清空帧缓存
		if (this.textures != null) {
			GLES30.glDeleteTextures(this.textures.length, this.textures, 0);
			this.textures = null;
		}
		if (framebuffers != null) {
			GLES30.glDeleteFramebuffers(this.framebuffers.length, this.framebuffers, 0);
			this.framebuffers = null;
		}
	}

	/**
	 * @return the filters
	 */
	public List<GlFilter> getFilters() {
		return this.filters;
	}


	/**
	 * Adds the given filter to the {@link List} of filters.
	 *
	 * @param filter the filter to be added.
	 */
	public void addFilter(final GlFilter filter) {
		// -1 falls into the append branch of addFilterAt.
		this.addFilterAt(filter, -1);
	}

	/**
	 * Adds the given filter to the {@link List} of filters
	 * at the specified index.
	 * @param filter The filter to be added
	 * @param index the index at which to insert the filter.
	 *        If out of range, add it to the end of the list.
	 */
	public void addFilterAt(final GlFilter filter, int index) {
		if (this.filters == null || filter == null) {
			return;
		}

		synchronized (this.filters) {
			if (index < 0 || index >= this.filters.size()) {
				this.filters.add(filter);
			} else {
				this.filters.add(index, filter);
			}
		}
	}

	/**
	 * Removes the given filter from the {@link List} of filters.
	 *
	 * @param filter the filter to be removed.
	 */
	public void removeFilter(final GlFilter filter) {
		if (this.filters != null) {
			synchronized (this.filters) {
				// Same monitor as removeFilterAt, which re-enters it without blocking.
				int index = this.filters.indexOf(filter);
				if (index >= 0) {
					this.removeFilterAt(index);
				}
			}
		}
	}

	/** The index should be in the range [0, filters.size) */
	public void removeFilterAt(final int index) {
		if (this.filters == null) {
			return;
		}
		synchronized (this.filters) {
			if (index >= 0 && index < this.filters.size()) {
				// The removed filter is destroyed; pollFilterAt removes one and leaves it usable.
				GlFilter filter = this.filters.remove(index);
				if (filter != null) {
					filter.destroy();
				}
			}
		}
	}

	/**
	 * Takes the filter out without destroying it and returns it, or null when it is not in the
	 * list.
	 */
	public GlFilter pollFilter(final GlFilter filter) {
		if (this.filters != null) {
			synchronized (this.filters) {
				int index = this.filters.indexOf(filter);
				if (index >= 0) {
					return this.pollFilterAt(index);
				}
			}
		}
		return null;
	}

	/** The index should be in the range [0, filters.size()). */
	public GlFilter pollFilterAt(final int index) {
		if (this.filters == null) {
			return null;
		}
		synchronized (this.filters) {
			if (index >= 0 && index < this.filters.size()) {
				return this.filters.remove(index);
			}
		}
		return null;
	}

	public void setEnabled(boolean enabled){
		this.enabled2=enabled;
	}
	/**
	 * Removes all filters from the filter group.
	 */
	public void clearFilters() {
		if (this.filters != null) {
			for (GlFilter filter : this.filters) {
				filter.destroy();
			}
			this.filters.clear();
		}
		releaseBuffers();
	}

	/**
	 * Replaces the first filter that is an instance of the given class type with the given filter.
	 *
	 * @param filter the new filter
	 * @param filterClass the class type of the filter to be replaced
	 */
	public void replaceFilterOfType(final GlFilter filter, final Class<? extends GlFilter> filterClass) {
		// Deferred through runOnDraw rather than applied at once; only the first matching filter
		// is replaced, and nothing changes if none matches.
		runOnDraw(new Runnable() {
			@Override
			public void run() {
				List<GlFilter> filterList = FilterGroup2.this.filters;
				for (int i = 0; i < filterList.size(); ++i) {
					if (filterClass.isInstance(filterList.get(i))) {
						GlFilter removeFilter = filterList.get(i);
						filterList.set(i, filter);
						filter.init();
						filter.setOutputSize(FilterGroup2.this.outputWidth, FilterGroup2.this.outputHeight);
						filter.setFrameSize(FilterGroup2.this.originalWidth, FilterGroup2.this.originalHeight);
						// Skips destroy when the new filter is the one already at that index.
						if (removeFilter != null && removeFilter != filter){
							removeFilter.destroy();
						}
						return;
					}
				}
			}
		});
	}


}
