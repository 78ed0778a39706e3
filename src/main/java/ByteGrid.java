/**
 * A string value in a definition's param table (opcode 249), stored under its param id.
 */
final class ByteGrid extends Node {
	/** Cache archive 4 (client.java em.u); the login block sends its checksum. */
	static Archive archive;
	// The viewport component (content type MinimapConfig.minimapType) drawn this frame and its screen position (HeightLayer.color,
	// Panel.order): client.java sets them in its component loop through
	// Actor.setRenderContext, the game tick clears them to null, -1, -1.
	static CachedTile cachedTile;
	String text;

	// call counters, zeroed by ParamTable.resetState
	static int extractCounter;
	static int readCounter;
	static int sendCounter;
	static int tickCounter;
	static int validateCounter;
	static int writeCounter;

	ByteGrid(String text) {
		this.text = text;
	}

	/** Frames of one sprite group, as NodeCache.loadArrays loads them at loading stage 120; no file reads them yet. */
	static Bitmap[] loadedSprites;

	/**
	 * The statics reset of client.resetStatics (client.java's em.b): drops archive 4 (em.u). The code is not used.
	 */
	static final void clearArchive(byte code) {
		archive = null;
	}
}
