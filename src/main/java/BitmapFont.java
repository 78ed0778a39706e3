/**
 * Draws glyphs from per-character byte masks into a PixelRenderer's int pixel array, first
 * trimming each glyph to the renderer's clip rectangle. The constructor fills parallel tables
 * indexed by char. drawChar then clips a glyph and either copies the colour or alpha-blends it
 * under nonzero mask bytes. drawStyledChar clips the same way, then further limits each row to a
 * span read from a Crc32Table gradient. Every row walker shares one convention: dstOffset steps
 * through the mask and srcOffset steps through the pixels.
 */
final class BitmapFont extends TextRenderer {

	/**
	 * Sets each pixel under a nonzero mask byte to color. The loop works four pixels per pass,
	 * then the width & 3 leftovers, with counters that run from negative up to zero. A width of 10
	 * gives two groups and two leftovers. srcStride then jumps to the next pixel row and dstStride
	 * to the next mask row.
	 */
	private final void drawMaskRow(byte[] mask, int[] pixels, int color, int dstOffset, int srcOffset, int width,
			int rows, int srcStride, int dstStride) {
		int groups = -(width >> 2);
		int remainder = -(width & 3);
		for (int row = -rows; row < 0; row++) {
			for (int group = groups; group < 0; group++) {
				if (mask[dstOffset++] != 0)
					pixels[srcOffset++] = color;
				else
					srcOffset++;
				if (mask[dstOffset++] != 0)
					pixels[srcOffset++] = color;
				else
					srcOffset++;
				if (mask[dstOffset++] != 0)
					pixels[srcOffset++] = color;
				else
					srcOffset++;
				if (mask[dstOffset++] != 0)
					pixels[srcOffset++] = color;
				else
					srcOffset++;
			}
			for (int index = remainder; index < 0; index++) {
				if (mask[dstOffset++] != 0)
					pixels[srcOffset++] = color;
				else
					srcOffset++;
			}
			srcOffset += srcStride;
			dstOffset += dstStride;
		}

	}

	/**
	 * Does the same span clipping as drawTintedSprite. Each covered pixel becomes color scaled by
	 * alpha plus the old pixel scaled by 255 - alpha.
	 */
	private final void drawAlphaSprite(byte[] mask, int[] pixels, int color, int dstOffset, int srcOffset, int width,
			int height, int dstStride, int srcStride, int maskWidth, int yOffset, int drawWidth, LoginConnector gradient,
			int xStart, int yStart) {
		Crc32Table linearGradient = (Crc32Table) gradient;
		int[] xPositions = linearGradient.valueTable;
		int[] yPositions = linearGradient.keyTable;
		int clippedX = maskWidth;
		int currentY = yOffset;
		if (yStart > currentY) {
			currentY = yStart;
			srcOffset += (yStart - yOffset) * target.stride;
			dstOffset += (yStart - yOffset) * drawWidth;
		}
		int endY = yStart + xPositions.length < yOffset + height ? yStart + xPositions.length : yOffset + height;
		int alpha = color >>> 24;
		int invAlpha = 255 - alpha;
		for (int row = currentY; row < endY; row++) {
			int startX = xPositions[row - yStart] + xStart;
			int spanWidth = yPositions[row - yStart];
			int remainingWidth = width;
			if (clippedX > startX) {
				int deltaX = clippedX - startX;
				if (deltaX >= spanWidth) {
					dstOffset += width + srcStride;
					srcOffset += width + dstStride;
					continue;
				}
				spanWidth -= deltaX;
			} else {
				int deltaX = startX - clippedX;
				if (deltaX >= remainingWidth) {
					dstOffset += width + srcStride;
					srcOffset += width + dstStride;
					continue;
				}
				dstOffset += deltaX;
				remainingWidth -= deltaX;
				srcOffset += deltaX;
			}
			int overflow = 0;
			if (remainingWidth < spanWidth)
				spanWidth = remainingWidth;
			else
				overflow = remainingWidth - spanWidth;
			for (int column = -spanWidth; column < 0; column++) {
				if (mask[dstOffset++] != 0) {
					// Red and blue are scaled together in one int and green alone, and masking
					// drops the low byte of each product. The >> 8 then divides by 256, so alpha
					// 128 turns a channel of 200 into 100.
					int blendedColor = ((color & 0xff00ff) * alpha & ~0xff00ff)
							+ ((color & 0xff00) * alpha & 0xff0000) >> 8;
					int original = pixels[srcOffset];
					original = ((original & 0xff00ff) * invAlpha & ~0xff00ff)
							+ ((original & 0xff00) * invAlpha & 0xff0000) >> 8;
					pixels[srcOffset++] = blendedColor + original;
				} else
					srcOffset++;
			}
			dstOffset += overflow + srcStride;
			srcOffset += overflow + dstStride;
		}

	}

	/**
	 * Blends like drawAlphaSprite, but over the whole clipped rectangle. The offset and stride
	 * roles match drawMaskRow.
	 */
	private final void drawAlphaMaskRow(byte[] mask, int[] colors, int color, int dstOffset, int srcOffset, int width,
			int rows, int srcStride, int dstStride) {
		int alpha = color >>> 24;
		int invAlpha = 255 - alpha;
		for (int row = -rows; row < 0; row++) {
			for (int column = -width; column < 0; column++) {
				if (mask[dstOffset++] != 0) {
					int srcColor = ((color & 0xff00ff) * alpha & ~0xff00ff)
							+ ((color & 0xff00) * alpha & 0xff0000) >> 8;
					int destColor = colors[srcOffset];
					destColor = ((destColor & 0xff00ff) * invAlpha & ~0xff00ff)
							+ ((destColor & 0xff00) * invAlpha & 0xff0000) >> 8;
					colors[srcOffset++] = srcColor + destColor;
				} else
					srcOffset++;
			}
			dstOffset += dstStride;
			srcOffset += srcStride;
		}

	}

	/**
	 * Places the glyph at its offsets and trims it to the clip rectangle. A top byte of 0xff
	 * copies the colour, any other nonzero top byte blends, and zero draws nothing.
	 */
	final void drawChar(char character, int x, int y, int color, boolean drawShadow) {
		int originalX = x + yOffsets[character];
		int originalY = y + xOffsets[character];
		int charWidth = glyphWidths[character];
		int charHeight = glyphHeights[character];
		int charStride = target.stride;
		int charOffset = originalX + originalY * charStride;
		// clipStride is the pixel skip from one row's end to the next row's start. clipWidth is
		// the mask skip, and srcStride is the mask start index.
		int clipStride = -charWidth + charStride;
		int clipWidth = 0;
		int srcStride = 0;
		if (originalY < target.clipTop) {
			// A top clip drops whole rows, width bytes each from the mask and stride each from the
			// pixels.
			int heightClip = -originalY + target.clipTop;
			charHeight -= heightClip;
			originalY = target.clipTop;
			srcStride += charWidth * heightClip;
			charOffset += charStride * heightClip;
		}
		if (originalY + charHeight > target.clipBottom)
			charHeight -= originalY + charHeight - target.clipBottom;
		// An 8-wide glyph 3 pixels left of clipLeft draws 5 columns, starts at mask index 3, skips
		// 3 mask bytes per row, and skips stride - 5 pixels per row.
		if (originalX < target.clipLeft) {
			int offset = target.clipLeft - originalX;
			charWidth -= offset;
			originalX = target.clipLeft;
			charOffset += offset;
			clipWidth += offset;
			srcStride += offset;
			clipStride += offset;
		}
		if (originalX + charWidth > target.clipRight) {
			int offset = -target.clipRight + (charWidth + originalX);
			charWidth -= offset;
			clipWidth += offset;
			clipStride += offset;
		}
		// A glyph that is fully clipped ends with a zero or negative size and is skipped.
		if (charWidth > 0 && charHeight > 0) {
			if ((color & 0xff000000) == 0xff000000)
				drawMaskRow(glyphMasks[character], target.pixels, color, srcStride, charOffset, charWidth, charHeight,
						clipStride, clipWidth);
			else if ((color & 0xff000000) != 0)
				drawAlphaMaskRow(glyphMasks[character], target.pixels, color, srcStride, charOffset, charWidth,
						charHeight, clipStride, clipWidth);
		}
	}

	private int[] glyphHeights;
	private int[] glyphWidths;
	private int[] xOffsets;
	private int[] yOffsets;
	private byte[][] glyphMasks;
	private PixelRenderer target;

	final void drawStyledChar(char character, int x, int y, int color, boolean drawShadow, LoginConnector gradient,
			int xStart, int yStart) {
		// Without a gradient this works as drawChar. Otherwise it passes the clipped x and y and
		// the full glyph width, so the span code can step across rows it skips.
		if (gradient == null) {
			drawChar(character, x, y, color, drawShadow);
			return;
		}
		int drawX = x + yOffsets[character];
		int drawY = y + xOffsets[character];
		int charWidth = glyphWidths[character];
		int charHeight = glyphHeights[character];
		int charStride = target.stride;
		int charOffset = drawX + drawY * charStride;
		int clipStride = -charWidth + charStride;
		int clipWidth = 0;
		int srcStride = 0;
		if (drawY < target.clipTop) {
			int topClip = -drawY + target.clipTop;
			charHeight -= topClip;
			drawY = target.clipTop;
			srcStride += charWidth * topClip;
			charOffset += charStride * topClip;
		}
		if (drawY + charHeight > target.clipBottom)
			charHeight -= drawY + charHeight - target.clipBottom;
		if (drawX < target.clipLeft) {
			int leftClip = -drawX + target.clipLeft;
			charWidth -= leftClip;
			drawX = target.clipLeft;
			srcStride += leftClip;
			charOffset += leftClip;
			clipWidth += leftClip;
			clipStride += leftClip;
		}
		if (drawX + charWidth > target.clipRight) {
			int rightClip = -target.clipRight + (drawX + charWidth);
			charWidth -= rightClip;
			clipWidth += rightClip;
			clipStride += rightClip;
		}
		if (charWidth > 0 && charHeight > 0)
			if ((color & 0xff000000) == 0xff000000)
				drawTintedSprite(glyphMasks[character], target.pixels, color, srcStride, charOffset, charWidth,
						charHeight, clipStride, clipWidth, drawX, drawY, glyphWidths[character], gradient, xStart,
						yStart);
			else
				drawAlphaSprite(glyphMasks[character], target.pixels, color, srcStride, charOffset, charWidth,
						charHeight, clipStride, clipWidth, drawX, drawY, glyphWidths[character], gradient, xStart,
						yStart);
	}

	/**
	 * The mask arrays are shared, not copied. xOffsets takes offsetY and yOffsets takes offsetX,
	 * and the draw methods add yOffsets to x, so each glyph lands at its sprite's own offsets.
	 */
	BitmapFont(PixelRenderer pixelRenderer, FontMetrics area, Sprite[] sprites, int[] widths, int[] heights) {
		super(pixelRenderer, area);
		target = pixelRenderer;
		glyphWidths = widths;
		glyphHeights = heights;
		glyphMasks = new byte[sprites.length][];
		xOffsets = new int[sprites.length];
		yOffsets = new int[sprites.length];
		for (int i = 0; i < sprites.length; i++) {
			glyphMasks[i] = sprites[i].pixels;
			xOffsets[i] = sprites[i].offsetY;
			yOffsets[i] = sprites[i].offsetX;
		}

	}

	private final void drawTintedSprite(byte[] mask, int[] pixels, int color, int dstOffset, int srcOffset, int width,
			int rows, int dstStride, int srcStride, int maskWidth, int yOffset, int drawWidth, LoginConnector gradient,
			int xStart, int yStart) {
		// gradient must be a Crc32Table. valueTable gives each row's start x relative to xStart
		// and keyTable gives its span width, both indexed from yStart.
		Crc32Table linearGradient = (Crc32Table) gradient;
		int[] xPositions = linearGradient.valueTable;
		int[] yPositions = linearGradient.keyTable;
		int currentY = yOffset;
		if (yStart > currentY) {
			currentY = yStart;
			srcOffset += (yStart - yOffset) * target.stride;
			dstOffset += (yStart - yOffset) * drawWidth;
		}
		// Rows run from the later of yOffset and yStart to the earlier of the glyph bottom and the
		// table end. Rows skipped above yStart advance the pixels by stride and the mask by the
		// full glyph width.
		int endY = yStart + xPositions.length < yOffset + rows ? yStart + xPositions.length : yOffset + rows;
		for (int row = currentY; row < endY; row++) {
			int startX = xPositions[row - yStart] + xStart;
			int spanWidth = yPositions[row - yStart];
			int remainingWidth = width;
			// Only the overlap of the glyph row and the span is drawn. Take drawX 10, width 8,
			// startX 13 and span 3: three columns are skipped, 3 pixels are drawn at x 13 to 15,
			// and an overflow of 2 is skipped.
			if (maskWidth > startX) {
				int deltaX = maskWidth - startX;
				// A span that ends before the glyph, or starts past it, skips the whole row by
				// width plus the row skips.
				if (deltaX >= spanWidth) {
					dstOffset += width + srcStride;
					srcOffset += width + dstStride;
					continue;
				}
				spanWidth -= deltaX;
			} else {
				int deltaX = startX - maskWidth;
				if (deltaX >= remainingWidth) {
					dstOffset += width + srcStride;
					srcOffset += width + dstStride;
					continue;
				}
				dstOffset += deltaX;
				remainingWidth -= deltaX;
				srcOffset += deltaX;
			}
			int overflow = 0;
			if (remainingWidth < spanWidth)
				spanWidth = remainingWidth;
			else
				overflow = remainingWidth - spanWidth;
			for (int column = 0; column < spanWidth; column++) {
				if (mask[dstOffset++] != 0)
					pixels[srcOffset++] = color;
				else
					srcOffset++;
			}
			dstOffset += overflow + srcStride;
			srcOffset += overflow + dstStride;
		}
	}
}
