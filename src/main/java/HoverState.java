/**
 * Holder of the index AssetCache.resetState sets to -1 unless ViewState.mode is 3; nothing reads
 * it.
 */
final class HoverState {
	static int index = -1;
}
