/**
 * The software toolkit's font whose glyph images have no alpha channel and are not a bitmap font
 * (PixelRenderer.createMesh): every inked glyph pixel takes the text colour in full (as far as the
 * colour's own alpha lets it); drawing is AlphaFont's.
 */
final class OpaqueFont extends AlphaFont {

	OpaqueFont(PixelRenderer target, FontMetrics metrics, Sprite[] sprites, int[] widths, int[] heights) {
		super(target, metrics, sprites, widths, heights);
	}

	/** Full coverage on every inked pixel, whatever alpha the sprite has. */
	final byte[] coverage(Sprite sprite) {
		byte[] cover = new byte[sprite.pixels.length];
		for (int pixel = 0; pixel < cover.length; pixel++)
			if (sprite.pixels[pixel] != 0)
				cover[pixel] = (byte) -1;
		return cover;
	}
}
