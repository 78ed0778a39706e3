/**
 * The software toolkit's font whose glyph images carry an alpha channel (PixelRenderer.createMesh
 * makes it when a glyph sprite has one): each glyph pixel blends the text colour into the target
 * by the pixel's alpha times the colour's own alpha (its top byte; 0 counts as opaque, as the
 * colours TextRenderer passes without one). OpaqueFont is the same for glyphs without alpha.
 */
class AlphaFont extends TextRenderer {
	private PixelRenderer target;
	private int[] glyphWidths;
	private int[] glyphHeights;
	private int[] offsetX;
	private int[] offsetY;
	/** Each glyph's coverage, 0 to 255 a pixel, row by row. */
	private byte[][] coverage;

	AlphaFont(PixelRenderer target, FontMetrics metrics, Sprite[] sprites, int[] widths, int[] heights) {
		super(target, metrics);
		this.target = target;
		this.glyphWidths = widths;
		this.glyphHeights = heights;
		this.offsetX = new int[sprites.length];
		this.offsetY = new int[sprites.length];
		this.coverage = new byte[sprites.length][];
		for (int glyph = 0; glyph < sprites.length; glyph++) {
			this.offsetX[glyph] = sprites[glyph].offsetX;
			this.offsetY[glyph] = sprites[glyph].offsetY;
			this.coverage[glyph] = coverage(sprites[glyph]);
		}
	}

	/** A glyph's coverage: its alpha where a pixel is inked (palette index not 0). */
	byte[] coverage(Sprite sprite) {
		byte[] cover = new byte[sprite.pixels.length];
		for (int pixel = 0; pixel < cover.length; pixel++)
			if (sprite.pixels[pixel] != 0)
				cover[pixel] = sprite.alpha == null ? (byte) -1 : sprite.alpha[pixel];
		return cover;
	}

	final void drawChar(char c, int x, int y, int color, boolean shadow) {
		drawGlyph(c, x, y, color, null, 0, 0);
	}

	/**
	 * Like drawChar, within the scanline mask (a Crc32Table: row starts and widths from yStart,
	 * relative to xStart) when there is one.
	 */
	final void drawStyledChar(char c, int x, int y, int color, boolean shadow, LoginConnector mask, int xStart, int yStart) {
		drawGlyph(c, x, y, color, (Crc32Table) mask, xStart, yStart);
	}

	private void drawGlyph(char c, int x, int y, int color, Crc32Table mask, int xStart, int yStart) {
		int alpha = color >>> 24;
		if (alpha == 0)
			alpha = 255;
		int width = this.glyphWidths[c];
		int height = this.glyphHeights[c];
		int left = x + this.offsetX[c];
		int top = y + this.offsetY[c];
		byte[] cover = this.coverage[c];
		int[] pixels = this.target.pixels;
		for (int row = 0; row < height; row++) {
			int py = top + row;
			if (py < this.target.clipTop || py >= this.target.clipBottom)
				continue;
			int from = this.target.clipLeft;
			int to = this.target.clipRight;
			if (mask != null) {
				int maskRow = py - yStart;
				if (maskRow < 0 || maskRow >= mask.valueTable.length)
					continue;
				from = Math.max(from, xStart + mask.valueTable[maskRow]);
				to = Math.min(to, xStart + mask.valueTable[maskRow] + mask.keyTable[maskRow]);
			}
			for (int column = 0; column < width; column++) {
				int px = left + column;
				int a = (cover[column + row * width] & 0xff) * alpha / 255;
				if (px < from || px >= to || a == 0)
					continue;
				int index = px + py * this.target.stride;
				int under = pixels[index];
				int rb = ((color >> 16 & 0xff) * a + (under >> 16 & 0xff) * (255 - a)) / 255 << 16
						| ((color & 0xff) * a + (under & 0xff) * (255 - a)) / 255;
				int g = ((color & 0xff00) * a + (under & 0xff00) * (255 - a)) / 255 & 0xff00;
				pixels[index] = rb | g;
			}
		}
	}
}
