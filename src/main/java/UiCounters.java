/**
 * Holder of a call counter that MapTileProcessor.resetUiState keeps here.
 */
final class UiCounters {
	static int resetCount;
}
