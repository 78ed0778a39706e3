/**
 * The static 2D raster: the clip rectangle that the span and shape helpers clamp to. The rows of
 * the pixel buffer are ToolkitModel.pixelRows (one int[] per row) and the top clip row is
 * ClientState.clipTop; all clip bounds are inclusive.
 */
final class Raster {

	/**
	 * Leftmost column that may be drawn.
	 */
	static int clipLeft = 0;
	/**
	 * Rightmost column that may be drawn.
	 */
	static int clipRight = 0;
	/**
	 * Lowest row that may be drawn.
	 */
	static int clipBottom = 0;
	static int spanCount;
	/**
	 * Scratch row of half-widths for MonoRowCache.drawFilledCircle: the inner disc's half-width at
	 * each row offset from the centre, 0 to the radius.
	 */
	static int[] halfWidths;

	/**
	 * Makes halfWidths hold at least radius + 1 entries (one for each row offset 0 to radius),
	 * keeping the array when it is already long enough. The second argument is not used.
	 */
	static final void prepareHalfWidths(int radius, boolean dummy) {
		if (halfWidths == null || halfWidths.length < radius + 1)
			halfWidths = new int[radius + 1];
	}

	/**
	 * Sets pixels[start] to pixels[end], both included, to colour. The callers pass the end before
	 * the start and clamp both to the clip columns; an end before the start draws nothing. The
	 * first argument is a constant (124 to 127) of the callers.
	 */
	/**
	 * fillSpan with the start first and the row last, as ScreenController's ellipse fill calls it
	 * (check (byte) 115).
	 */
	static final void fillSpan(byte check, int start, int end, int colour, int[] pixels) {
		fillSpan(check, pixels, end, colour, start);
	}

	static final void fillSpan(int check, int[] pixels, int end, int colour, int start) {
		spanCount++;
		for (int x = start; x <= end; x++) {
			pixels[x] = colour;
		}
	}
}
