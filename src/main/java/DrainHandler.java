/**
 * Holder of the drain step of AssetCache.flushPending (after DrainCounter counts it). No file shows
 * what it drains, so it counts the drains.
 */
final class DrainHandler {
	static int drains;

	static final void drain(int check) {
		drains++;
	}
}
