/**
 * A software sprite with per-pixel alpha (PixelRenderer.createImage for a sprite with alpha,
 * createIndexedImage and grabImage when some pixel is translucent): width by height ARGB pixels.
 */
final class AlphaBitmap extends QuadRenderer {
	private int[] pixels;

	AlphaBitmap(PixelRenderer target, int[] pixels, int width, int height) {
		super(target, width, height);
		this.pixels = pixels;
	}

	// Copies width by height pixels from argb, rows scanWidth apart from offset.
	AlphaBitmap(PixelRenderer target, int[] argb, int offset, int scanWidth, int width, int height) {
		super(target, width, height);
		this.pixels = new int[width * height];
		for (int row = 0; row < height; row++)
			System.arraycopy(argb, offset + row * scanWidth, this.pixels, row * width, width);
	}

	// Copies target pixels into this sprite as grabImage does, without clipping.
	final void copyArea(int x, int y, int width, int height, int srcX, int srcY) {
		copyFromTarget(this.pixels, x, y, width, height, srcX, srcY);
	}

	final int texel(int index) {
		return this.pixels[index];
	}
}
