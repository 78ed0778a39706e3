/**
 * A software sprite of palette indices (PixelRenderer.createImage for an indexed sprite without
 * alpha): width by height indices into its own copy of the palette; index 0 is not drawn.
 */
final class IndexedBitmap extends QuadRenderer {
	private byte[] indices;
	private int[] palette;

	IndexedBitmap(PixelRenderer target, byte[] indices, int[] palette, int width, int height) {
		super(target, width, height);
		this.indices = indices;
		this.palette = palette;
	}

	// Palette indices cannot take the target's RGB pixels; toolkits make copy targets with
	// createIndexedImage or grabImage, never of this kind.
	final void copyArea(int x, int y, int width, int height, int srcX, int srcY) {
		throw new UnsupportedOperationException();
	}

	final int texel(int index) {
		int colour = this.indices[index] & 255;
		return colour == 0 ? 0 : 0xff000000 | this.palette[colour];
	}
}
