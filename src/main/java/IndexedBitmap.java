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

	final void drawScaled(int x, int y, int areaWidth, int areaHeight, int blend, int argb, int mode) {
		this.drawArea(x, y, areaWidth, areaHeight, blend, argb, mode, null, null, 0, 0);
	}

	final void drawBlended(int x, int y, int blend, int argb, int mode) {
		this.drawArea(x, y, this.getPaddedWidth(), this.getPaddedHeight(), blend, argb, mode, null, null, 0, 0);
	}

	final void drawMasked(int x, int y, LoginConnector mask, int maskX, int maskY) {
		Crc32Table table = (Crc32Table) mask;
		this.drawArea(x, y, this.getPaddedWidth(), this.getPaddedHeight(), 0, 0, 1, table.valueTable, table.keyTable, maskX, maskY);
	}

	final void fillSpanRun(int blendMode, int spanMode) {
		this.fillQuad(blendMode, spanMode, null, null, 0, 0);
	}

	final void fillSpanWithTables(int[] valueTable, int[] keyTable, int tableX, int tableY) {
		this.fillQuad(0, 1, valueTable, keyTable, tableX, tableY);
	}
}
