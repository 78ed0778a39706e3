/**
 * Holder of a call counter that PanelWindow.resetState keeps here.
 */
final class Counters {
	static int resetCount;
}
