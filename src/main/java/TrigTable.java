/**
 * Sine and cosine of the 16384 angle steps of a turn, as floats from -1 to 1 (MapDecoder holds the
 * same tables as ints scaled by 32768). Matrix4 builds its rotations from these.
 */
final class TrigTable {
	static float[] sine = new float[16384];
	static float[] cosine = new float[16384];

	static {
		double step = 2.0 * Math.PI / 16384.0;
		for (int index = 0; index < 16384; index++) {
			sine[index] = (float) Math.sin(index * step);
			cosine[index] = (float) Math.cos(index * step);
		}
	}

	/**
	 * Draws a vertical line in colour at column x from row y0 to row y1, both ends included, into
	 * the 2D raster (rows SceneRenderer3.tileHeights), without clipping: FormattedText.drawLine
	 * hands it the lines whose two ends share their x. The ends may come in either order. The
	 * third argument is a constant (32768) of the caller.
	 */
	static final void drawSpan(int y0, int x, int dummy, int y1, int colour) {
		int start = y0 < y1 ? y0 : y1;
		int end = y0 < y1 ? y1 : y0;
		for (int y = start; y <= end; y++) {
			SceneRenderer3.tileHeights[y][x] = colour;
		}
	}
}
