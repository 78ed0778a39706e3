/**
 * Holder of the drain step counter that AssetCache.flushPending keeps here.
 */
final class DrainCounter {
	static int count;
}
