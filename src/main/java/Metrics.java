/**
 * Holder of the count of TimerBase.items in use, which the scene set-up (InputHandler.initWorld)
 * zeroes when it makes the array; no file fills the array yet.
 */
final class Metrics {
	static int counter;
}
