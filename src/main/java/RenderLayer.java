import jaggl.opengl;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * The base of the OpenGL textures (Texture2D, Texture3D, TextureCube, TextureObject): one GL
 * texture name of a target (GL_TEXTURE_2D 3553, GL_TEXTURE_3D 32879, GL_TEXTURE_CUBE_MAP 34067,
 * GL_TEXTURE_1D 3552, rectangle 34037) and an internal format. The texels it holds are added to
 * context.textureMemory once storage is allocated, and taken off again when it is released.
 */
abstract class RenderLayer {
	// The top of the 3D game view on the canvas (ClientHelper.buildMenu); the game-view draw, in no
	// file, sets it.
	static int originY;
	RenderContext context;
	int target;
	int internalFormat;
	int textureId;
	// Texel count, as the subclasses pass it up (width times height, times depth for 3D).
	private int texelCount;
	private boolean mipmapped;
	private boolean allocated;
	private boolean linear;

	RenderLayer(RenderContext context, int target, int internalFormat, int texelCount, boolean mipmapped) {
		this.context = context;
		this.target = target;
		this.internalFormat = internalFormat;
		this.texelCount = texelCount;
		this.mipmapped = mipmapped;
		this.textureId = context.createTextureId();
	}

	// Bytes that texelCount texels take, a full mipmap chain counting a third more.
	private int memorySize() {
		int bytes = texelCount * bytesPerPixel(baseFormat(internalFormat));
		return mipmapped ? bytes * 4 / 3 : bytes;
	}

	/**
	 * Records that storage exists (or no longer does), keeping context.textureMemory in step.
	 */
	final void setAllocated(boolean allocated) {
		if (allocated != this.allocated) {
			context.textureMemory += allocated ? memorySize() : -memorySize();
			this.allocated = allocated;
		}
	}

	/**
	 * Records whether a full mipmap chain was uploaded; storage is allocated either way.
	 */
	final void setMipmapped(boolean mipmapped) {
		if (allocated) {
			setAllocated(false);
		}
		this.mipmapped = mipmapped;
		setAllocated(true);
	}

	/**
	 * Linear or nearest filtering (GL_LINEAR 9729, GL_NEAREST 9728); a mipmapped texture minifies
	 * through its levels (GL_LINEAR_MIPMAP_LINEAR 9987, GL_NEAREST_MIPMAP_NEAREST 9984).
	 */
	final void setFiltering(boolean linear) {
		this.linear = linear;
		opengl gl = context.gl;
		context.bindTexture(this);
		gl.glTexParameteri(target, 10241, mipmapped ? (linear ? 9987 : 9984) : (linear ? 9729 : 9728));
		gl.glTexParameteri(target, 10240, linear ? 9729 : 9728);
	}

	/**
	 * Frees the GL texture through the context; the memory counter drops by its size.
	 */
	final void release() {
		if (textureId > 0) {
			setAllocated(false);
			context.releaseTexture(textureId);
			textureId = 0;
		}
	}

	protected final void finalize() throws Throwable {
		release();
		super.finalize();
	}

	/**
	 * The pixel format that matches an internal format, for uploads without data: GL_ALPHA 6406,
	 * GL_LUMINANCE 6409, GL_LUMINANCE_ALPHA 6410, GL_RGB 6407, GL_RGBA 6408, GL_DEPTH_COMPONENT
	 * 6402. Sized formats fall back to their base.
	 */
	static final int baseFormat(int internalFormat) {
		switch (internalFormat) {
		case 6406:
		case 32828:
			return 6406;
		case 6409:
		case 32832:
			return 6409;
		case 6410:
		case 32840:
			return 6410;
		case 6407:
		case 32849:
		case 34837:
			return 6407;
		case 6402:
		case 33189:
		case 33190:
			return 6402;
		default:
			return 6408;
		}
	}

	/**
	 * Bytes per pixel of a pixel format with byte components.
	 */
	static final int bytesPerPixel(int format) {
		switch (format) {
		case 6406:
		case 6409:
		case 6402:
			return 1;
		case 6410:
			return 2;
		case 6407:
		case 32992:
			return 3;
		default:
			return 4;
		}
	}

	/**
	 * Uploads level 0 and every smaller level down to 1x1, each level a 2x2 box average of the one
	 * above. Pixels are packed ints (one per texel, four byte channels).
	 */
	static final void buildMipmaps(opengl gl, int target, int internalFormat, int width, int height, int format, int type, int[] data) {
		int level = 0;
		for (;;) {
			gl.glTexImage2D(target, level, internalFormat, width, height, 0, format, type, IntBuffer.wrap(data));
			if (width <= 1 && height <= 1) {
				return;
			}
			int w = width > 1 ? width >> 1 : 1;
			int h = height > 1 ? height >> 1 : 1;
			int[] next = new int[w * h];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int x0 = x * width / w;
					int y0 = y * height / h;
					int x1 = width > 1 ? x0 + 1 : x0;
					int y1 = height > 1 ? y0 + 1 : y0;
					int p0 = data[y0 * width + x0];
					int p1 = data[y0 * width + x1];
					int p2 = data[y1 * width + x0];
					int p3 = data[y1 * width + x1];
					int value = 0;
					for (int shift = 0; shift < 32; shift += 8) {
						int sum = (p0 >>> shift & 255) + (p1 >>> shift & 255) + (p2 >>> shift & 255) + (p3 >>> shift & 255);
						value |= (sum >> 2) << shift;
					}
					next[y * w + x] = value;
				}
			}
			data = next;
			width = w;
			height = h;
			level++;
		}
	}

	/**
	 * As for ints, with float components (GL_FLOAT 5126), as many per texel as the format has.
	 */
	static final void buildMipmaps(opengl gl, int target, int internalFormat, int width, int height, int format, float[] data) {
		int components = bytesPerPixel(format);
		int level = 0;
		for (;;) {
			gl.glTexImage2D(target, level, internalFormat, width, height, 0, format, 5126, FloatBuffer.wrap(data));
			if (width <= 1 && height <= 1) {
				return;
			}
			int w = width > 1 ? width >> 1 : 1;
			int h = height > 1 ? height >> 1 : 1;
			float[] next = new float[w * h * components];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int x0 = x * width / w;
					int y0 = y * height / h;
					int x1 = width > 1 ? x0 + 1 : x0;
					int y1 = height > 1 ? y0 + 1 : y0;
					for (int c = 0; c < components; c++) {
						float sum = data[(y0 * width + x0) * components + c] + data[(y0 * width + x1) * components + c] + data[(y1 * width + x0) * components + c] + data[(y1 * width + x1) * components + c];
						next[(y * w + x) * components + c] = sum * 0.25F;
					}
				}
			}
			data = next;
			width = w;
			height = h;
			level++;
		}
	}

	/**
	 * As for ints, with unsigned byte components (GL_UNSIGNED_BYTE 5121).
	 */
	static final void buildMipmaps(opengl gl, int target, int internalFormat, int width, int height, int format, byte[] data) {
		int components = bytesPerPixel(format);
		int level = 0;
		for (;;) {
			gl.glTexImage2D(target, level, internalFormat, width, height, 0, format, 5121, ByteBuffer.wrap(data));
			if (width <= 1 && height <= 1) {
				return;
			}
			int w = width > 1 ? width >> 1 : 1;
			int h = height > 1 ? height >> 1 : 1;
			byte[] next = new byte[w * h * components];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int x0 = x * width / w;
					int y0 = y * height / h;
					int x1 = width > 1 ? x0 + 1 : x0;
					int y1 = height > 1 ? y0 + 1 : y0;
					for (int c = 0; c < components; c++) {
						int sum = (data[(y0 * width + x0) * components + c] & 255) + (data[(y0 * width + x1) * components + c] & 255) + (data[(y1 * width + x0) * components + c] & 255) + (data[(y1 * width + x1) * components + c] & 255);
						next[(y * w + x) * components + c] = (byte) (sum >> 2);
					}
				}
			}
			data = next;
			width = w;
			height = h;
			level++;
		}
	}
}
