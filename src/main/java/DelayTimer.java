/**
 * The display mode a toolkit switch waits for: ImageCache.flushPending rebuilds the display with
 * it (MonoRowCache.reloadState) when it is above 0 and sets it back to -1. Nothing asks for a
 * switch yet.
 */
final class DelayTimer {
	static int pendingId = -1;
}
