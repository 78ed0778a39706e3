/**
 * Holder of the value ItemLoader.resetTimers (ViewportScene.resetGlobals in the other version)
 * sets to 100; no file reads it.
 */
final class TimerState {
	static int lifetime;
}
