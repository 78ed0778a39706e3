/**
 * The texture of an OpenGL sprite (ScalableSprite) or clip mask (TextureHolder): width by height
 * pixels with the image's top row at t = scaleV, so that it draws the right way up. scaleU and
 * scaleV are where the image ends in texture coordinates: 1 for a 2D texture, the size in pixels
 * for a rectangle texture (34037). A tiled texture has power-of-two sides and repeats
 * (GL_REPEAT), so one quad can cover an area; others are drawn tile by tile.
 */
final class Texture extends Texture2D {
	float scaleU;
	float scaleV;
	boolean tiled;

	private void setScale() {
		if (target == 34037) {
			scaleU = (float) width;
			scaleV = (float) height;
		} else {
			scaleU = 1.0F;
			scaleV = 1.0F;
		}
		tiled = target != 34037 && (width & width - 1) == 0 && (height & height - 1) == 0;
		setWrap(tiled, tiled);
	}

	/**
	 * A texture of target copied from the current framebuffer's area at (x, y), top-left origin,
	 * width by height pixels. Pixel transfer scale and bias set by the caller apply.
	 */
	static final Texture create(int x, int target, int width, RenderContext context, int y, int height) {
		Texture texture = new Texture(context, target, x, y, width, height);
		texture.setScale();
		return texture;
	}

	/**
	 * A 2D texture of width by height ARGB pixels, given top row first from offset.
	 */
	static final Texture create(int offset, int height, boolean mipmap, int width, RenderContext context, int[] pixels) {
		int[] image = pixels;
		if (offset != 0) {
			image = new int[width * height];
			System.arraycopy(pixels, offset, image, 0, width * height);
		}
		Texture texture = new Texture(context, 3553, 6408, width, height, mipmap, image, true);
		texture.setScale();
		return texture;
	}

	private Texture(RenderContext context, int target, int srcX, int srcY, int width, int height) {
		super(context, target, srcX, srcY, width, height);
	}

	private Texture(RenderContext context, int target, int internalFormat, int width, int height, boolean mipmap, int[] data, boolean flip) {
		super(context, target, internalFormat, width, height, mipmap, data, flip);
	}
}
