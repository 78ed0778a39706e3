/**
 * A font's metrics: the advance of each of the 256 cp1252 glyphs, the kerning between glyph
 * pairs, and the vertical measures. ascent and descent bound a line above and below its
 * baseline, baseHeight is how far the baseline lies below the top of a glyph image (TextRenderer
 * draws glyphs from y - baseHeight), and height is the line height the console steps by.
 * Markup is measured as TextRenderer draws it: tags are skipped, lt/gt/nbsp/shy/times/euro/
 * copy/reg count as their one character, img=N counts the width of image N and breaks kerning.
 * The callers (TextRenderer, BitmapFont, PixelRenderer.createMesh, PanelWindow, CachedTile,
 * LoadingScreen) show no byte layout of the font file, so the metrics are built from arrays.
 */
final class FontMetrics {

	int ascent;
	int descent;
	int baseHeight;
	int height;
	private byte[] charWidths;
	private byte[][] kerningTable;

	/**
	 * charWidths holds 256 advances (read unsigned). kerningTable, when not null, is indexed
	 * [previous][next] and holds the signed adjustment added between the two glyphs.
	 */
	FontMetrics(byte[] charWidths, byte[][] kerningTable, int ascent, int descent, int baseHeight,
			int height) {
		this.charWidths = charWidths;
		this.kerningTable = kerningTable;
		this.ascent = ascent;
		this.descent = descent;
		this.baseHeight = baseHeight;
		this.height = height;
	}

	final int charWidth(int dummy, char c) {
		return charWidths[c] & 0xff;
	}

	final int kerning(int dummy, int previous, int c) {
		if (kerningTable == null)
			return 0;
		return kerningTable[previous][c];
	}

	/**
	 * The width of text as drawn, without images (an img= tag counts 0).
	 */
	final int stringWidth(int dummy, String text) {
		return stringWidth(text, null);
	}

	/**
	 * The width of text as drawn with images for its img= tags (SceneSettings.measureTextWidth
	 * sizes a menu row with TextRenderer.images). The byte is a dummy; its caller passes -55.
	 */
	final int stringWidth(String text, Bitmap[] images, byte dummy) {
		return stringWidth(text, images);
	}

	private final int stringWidth(String text, Bitmap[] images) {
		if (text == null)
			return 0;
		int width = 0;
		int tagStart = -1;
		int previousChar = -1;
		int length = text.length();
		for (int i = 0; i < length; i++) {
			char c = (char) (CharMapper.encode(text.charAt(i), (byte) -59) & 0xff);
			if (c == '<') {
				tagStart = i;
				continue;
			}
			if (c == '>' && tagStart != -1) {
				String tag = text.substring(tagStart + 1, i);
				tagStart = -1;
				int entity = entityChar(tag);
				if (entity == -1) {
					if (tag.startsWith("img=")) {
						width += imageWidth(tag, images);
						previousChar = -1;
					}
					continue;
				}
				c = (char) entity;
			}
			if (tagStart == -1) {
				if (previousChar != -1)
					width += kerning(-125, previousChar, c);
				width += charWidth(-9664, c);
				previousChar = c;
			}
		}
		return width;
	}

	/**
	 * The cp1252 byte an entity tag stands for, or -1 for any other tag.
	 */
	private static final int entityChar(String tag) {
		if (tag.equals("lt"))
			return '<';
		if (tag.equals("gt"))
			return '>';
		if (tag.equals("nbsp"))
			return 0xa0;
		if (tag.equals("shy"))
			return 0xad;
		if (tag.equals("times"))
			return 0xd7;
		if (tag.equals("euro"))
			return 0x80;
		if (tag.equals("copy"))
			return 0xa9;
		if (tag.equals("reg"))
			return 0xae;
		return -1;
	}

	private static final int imageWidth(String tag, Bitmap[] images) {
		if (images == null)
			return 0;
		try {
			return images[LongIndexSorter.hashName(tag.substring(4), (byte) 127)].getWidth();
		} catch (Exception exception) {
			// a malformed image tag is skipped, as when drawn
			return 0;
		}
	}

	/**
	 * Splits text into lines and returns their count; lines receives them. A <br> tag ends a line
	 * (the tag stays at its end, so the line's style is reset when drawn). With widths not null a
	 * line also ends at its last space once it grows wider than widths[line] (the last entry
	 * serves all further lines); that space is dropped. A word wider than the line stays whole.
	 */
	final int splitLines(int[] widths, Bitmap[] images, byte dummy, String text, String[] lines) {
		if (text == null)
			return 0;
		int lineCount = 0;
		int lineStart = 0;
		int width = 0;
		int lastSpace = -1;
		int widthAtSpace = 0;
		int tagStart = -1;
		int previousChar = -1;
		int length = text.length();
		for (int i = 0; i < length; i++) {
			char c = (char) (CharMapper.encode(text.charAt(i), (byte) -59) & 0xff);
			if (c == '<') {
				tagStart = i;
				continue;
			}
			if (c == '>' && tagStart != -1) {
				String tag = text.substring(tagStart + 1, i);
				tagStart = -1;
				int entity = entityChar(tag);
				if (entity == -1) {
					if (tag.equals("br")) {
						lines[lineCount++] = text.substring(lineStart, i + 1);
						lineStart = i + 1;
						width = 0;
						lastSpace = -1;
						previousChar = -1;
					} else if (tag.startsWith("img=")) {
						width += imageWidth(tag, images);
						previousChar = -1;
					}
					continue;
				}
				c = (char) entity;
			}
			if (tagStart != -1)
				continue;
			if (previousChar != -1)
				width += kerning(-125, previousChar, c);
			width += charWidth(-9664, c);
			previousChar = c;
			if (c == ' ') {
				lastSpace = i;
				widthAtSpace = width;
			}
			if (widths != null && lastSpace != -1
					&& width > widths[lineCount < widths.length ? lineCount : widths.length - 1]) {
				lines[lineCount++] = text.substring(lineStart, lastSpace);
				lineStart = lastSpace + 1;
				width -= widthAtSpace;
				lastSpace = -1;
			}
		}
		if (lineStart < length)
			lines[lineCount++] = text.substring(lineStart);
		return lineCount;
	}
}
