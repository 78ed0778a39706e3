/**
 * The time of the last click GameTick reported; the next click packet carries the time since it
 * in steps of 50.
 */
final class ClickState {
	static long lastTimestamp;
}
