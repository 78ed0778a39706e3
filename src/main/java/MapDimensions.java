/**
 * Animation frame set: its frames (faceGroups), each posing against a frame base (CacheHolder).
 * Animation frame words name a set in their high 16 bits and a frame of it in their low 16 bits;
 * SceneRenderer3 draws a frame through faceGroups.
 */
final class MapDimensions {
	static Archive frameArchive;
	static Archive baseArchive;
	// Frame sets by set id belong in SharedState.pendingBuffer (100 entries; their loader is not
	// written), the cache the sequence loader clears (SceneRenderer2.resetCaches), releases
	// (LoginController.refreshAll) and prunes (TileRenderer2.flushBuffers) beside its sequence
	// cache LayerRenderer.objectCache.

	FaceGroup[] faceGroups;

	// How frame sets and bases lie in their archives, and the frame file layout, are in no file.

	/**
	 * Tells whether frame changes a part's alpha. The second argument is not used.
	 */
	final boolean modifiesAlpha(int frame, byte dummy) {
		return faceGroups[frame].modifiesAlpha;
	}

	/**
	 * Tells whether frame changes a part's colour. The first argument is not used.
	 */
	final boolean modifiesColors(int dummy, int frame) {
		return faceGroups[frame].modifiesColors;
	}

	/**
	 * The statics reset of client.d (client.java's uh.a): drops archive 1 (uh.c). The flag is not used.
	 */
	static final void clearBaseArchive(boolean code) {
		baseArchive = null;
	}
}
