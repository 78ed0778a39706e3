import java.awt.Container;

/**
 * A class of the program that is not in these files (client.java's cb): lays the canvas out in
 * its window.
 */
final class CanvasLayout {
	/**
	 * Lays the canvas out to fill the window that holds it (the full-screen window, the frame or
	 * the applet), records its size in Skeleton.canvasWidth and canvasHeight and fits the
	 * toolkit's frame to it. The dummy is not
	 * used.
	 */
	static final void layout(byte dummy) {
		if (CachedTile.canvas == null) {
			return;
		}
		Container window = CachedTile.canvas.getParent();
		if (window != null) {
			window.validate();
		}
		Skeleton.canvasWidth = CachedTile.canvas.getWidth();
		Skeleton.canvasHeight = CachedTile.canvas.getHeight();
		if (StateManager.cachedModel != null && StateManager.cachedModel.g()) {
			StateManager.cachedModel.attachCanvas(CachedTile.canvas);
		}
	}

	/** The statics reset of client.resetStatics; this class has no statics to clear. The code is not used. */
	static final void clearStatics(byte code) {
	}
}
