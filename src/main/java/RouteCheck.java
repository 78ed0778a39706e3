/**
 * The rectangle test of the route search (VisibleTable.checkTile in PathQueue).
 */
final class RouteCheck {

	/**
	 * Whether the srcWidth by srcHeight rectangle at (x, y) overlaps the destWidth by destHeight
	 * rectangle at (destX, destY).
	 */
	static final boolean reachedArea(int dummy, int destWidth, int y, int srcHeight, int destY, int srcWidth, int x, int destX, int destHeight) {
		if (x >= destX + destWidth || destX >= x + srcWidth)
			return false;
		if (y >= destY + destHeight || destY >= y + srcHeight)
			return false;
		return true;
	}
}
