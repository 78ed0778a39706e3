final class TransformSampler {
	/** The bzip2 block buffer that Bzip2Decompressor keeps between blocks. */
	static int[] cachedBuffer;

	/**
	 * Draws a cubic Bezier curve in colour from (startX, startY) through the control points
	 * (control1X, control1Y) and (control2X, control2Y) to (endX, endY) as 32 connected lines,
	 * with the unclipped FormattedText.drawLine. ClanMessages.drawClipped calls it when every point
	 * lies inside the clip rectangle, and ObjectCache.subdivideTriangle (the same curve drawn with
	 * clipped lines) otherwise. The curve is the one subdivideTriangle draws: P(t) = start +
	 * linear*t + quad*t^2 + cubic*t^3 with t fixed point (4096 is 1) in steps of 128; control
	 * points on the end points give one straight line. The dummy is -1 as ClanMessages passes it.
	 */
	static final void subdivideCurve(int startX, int control1Y, int endX, int control1X, int dummy, int colour, int control2Y, int control2X, int startY, int endY) {
		if (control1X == startX && control1Y == startY && control2X == endX && control2Y == endY) {
			FormattedText.drawLine(endX, startY, endY, colour, 0, startX);
			return;
		}
		int curX = startX;
		int curY = startY;
		int cubicX = 3 * control1X - startX - 3 * control2X + endX;
		int cubicY = -3 * control2Y + endY + 3 * control1Y - startY;
		int quadX = 3 * startX + 3 * control2X - 6 * control1X;
		int quadY = 3 * startY - 6 * control1Y + 3 * control2Y;
		int linearX = 3 * control1X - 3 * startX;
		int linearY = 3 * control1Y - 3 * startY;
		for (int t = 128; t <= 4096; t += 128) {
			int tSq = t * t >> 12;
			int tCube = tSq * t >> 12;
			int nextX = startX + (linearX * t + cubicX * tCube + quadX * tSq >> 12);
			int nextY = startY + (linearY * t + quadY * tSq + cubicY * tCube >> 12);
			FormattedText.drawLine(nextX, curY, nextY, colour, 0, curX);
			curX = nextX;
			curY = nextY;
		}
	}
}
