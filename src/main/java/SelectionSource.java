/**
 * Holder of the selection the other version's in-game frame (AssetCache.processFrame) applies at
 * the end of a frame, -1 for none (then SelectionDefaults.fallback applies); no file sets it.
 */
final class SelectionSource {
	static int selection = -1;

	static final int current(byte check) {
		return selection;
	}
}
