/**
 * Holder of the secondary step counter that AssetCache.flushPending keeps here.
 */
final class PendingCounter {
	static int count;
}
