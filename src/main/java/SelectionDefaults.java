/**
 * Holder of the selection the other version's in-game frame (AssetCache.processFrame) applies when
 * SelectionSource has none.
 */
final class SelectionDefaults {
	static int fallback;
}
