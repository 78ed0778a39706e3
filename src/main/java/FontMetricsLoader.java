/**
 * Reads a font's metrics file (FontMetrics) from the font archive (13), where each font is one
 * group: file 0 holds the metrics and the sprite archive's group of the same id holds the 256 glyph
 * images. Callers: PanelWindow (the loading font), LayoutManager.apply (the three fonts) and
 * CachedTile (a component's font).
 */
final class FontMetricsLoader {

	/** Glyphs in a font: one per cp1252 byte. */
	static final int GLYPH_COUNT = 256;

	/** The metrics file of group id, file 0; null while it is not loaded. */
	static final FontMetrics load(byte dummy, int id, Archive archive) {
		byte[] data = archive.getFile(id, -20334, 0);
		return data == null ? null : decode(data);
	}

	/** The metrics file of group, file; null while it is not loaded. */
	static final FontMetrics load(byte dummy, Archive archive, int file, int group) {
		byte[] data = archive.getFile(group, -20334, file);
		return data == null ? null : decode(data);
	}

	/**
	 * This project's own layout, FontMetrics' fields in their order: ascent, descent, baseHeight
	 * and height (unsigned bytes), the 256 advances (unsigned bytes), then a kerning pair count
	 * (unsigned short; 0 means no kerning table) and each pair's previous glyph, next glyph and
	 * adjustment (signed byte).
	 */
	static final FontMetrics decode(byte[] data) {
		ByteStream stream = new ByteStream(data);
		int ascent = stream.readUnsignedByte(255);
		int descent = stream.readUnsignedByte(255);
		int baseHeight = stream.readUnsignedByte(255);
		int height = stream.readUnsignedByte(255);
		byte[] widths = new byte[GLYPH_COUNT];
		for (int glyph = 0; glyph < GLYPH_COUNT; glyph++)
			widths[glyph] = stream.readByte((byte) 54);
		byte[][] kerning = null;
		int pairs = stream.readUnsignedShort(-13);
		if (pairs > 0) {
			kerning = new byte[GLYPH_COUNT][GLYPH_COUNT];
			for (int pair = 0; pair < pairs; pair++) {
				int previous = stream.readUnsignedByte(255);
				int next = stream.readUnsignedByte(255);
				kerning[previous][next] = stream.readByte((byte) 54);
			}
		}
		return new FontMetrics(widths, kerning, ascent, descent, baseHeight, height);
	}
}
