/**
 * Holds call counters that ParamTable.resetState zeroes, of a part of the program that is not in
 * these files. Other files use this name for statics of their own that are not joined here.
 */
final class Handler {
	/**
	 * Whether a placed map element (PixelRenderer2.updateWidgets) lies in the world-map box that
	 * starts at (x, y) and has ViewUpdater's size: its screen point is the window's widthHint and
	 * frameIndex, as MapRegion places it and ClientActions.drawMenu draws it. The first argument is
	 * a dummy (-19168 at the one call).
	 */
	static final boolean canHandle(int dummy, SceneContext context, FrameInfo frame, int x, int y, PanelWindow window) {
		return window.widthHint >= x && window.widthHint < x + ViewUpdater.width && window.frameIndex >= y && window.frameIndex < y + ViewUpdater.height;
	}
	// The mode TextureGenerator compares Buffer.mode with before drawing the mouse-over text; no
	// file sets it.
	static int activeMode;
	/** A node queue ParamTable.resetState empties; no file fills it. */
	static NodeQueue queue = new NodeQueue();
	static int notifyCounter;
	static int checkCounter;
	static int growCounter;
	static int parseCounter;
	static int validateCounter;
	static int markCounter;
	static int readAltCounter;
	static int decodeCounter;
	static int yieldCounter;
	static int updateCounter;
	static int insertCounter;
	static int queryCounter;
	static int hashCounter;
	static int flushCounter;
	static int openCounter;
	static int encodeCounter;
}
