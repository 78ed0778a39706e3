/**
 * A software sprite without transparency (PixelRenderer.createImage for a sprite with no alpha,
 * createIndexedImage and grabImage when every pixel is opaque): width by height RGB pixels, of
 * which colour 0 is not drawn.
 */
final class OpaqueBitmap extends QuadRenderer {
	private int[] pixels;

	OpaqueBitmap(PixelRenderer target, int[] pixels, int width, int height) {
		super(target, width, height);
		this.pixels = pixels;
	}

	// Copies width by height pixels from argb, rows scanWidth apart from offset.
	OpaqueBitmap(PixelRenderer target, int[] argb, int offset, int scanWidth, int width, int height) {
		super(target, width, height);
		this.pixels = new int[width * height];
		for (int row = 0; row < height; row++)
			System.arraycopy(argb, offset + row * scanWidth, this.pixels, row * width, width);
	}

	// Copies target pixels into this sprite as grabImage does, without clipping.
	final void copyArea(int x, int y, int width, int height, int srcX, int srcY) {
		copyFromTarget(this.pixels, x, y, width, height, srcX, srcY);
	}

	// Colour 0 stays transparent, as in the sprites these are made from.
	final int texel(int index) {
		int rgb = this.pixels[index];
		return rgb == 0 ? 0 : 0xff000000 | rgb;
	}
}
