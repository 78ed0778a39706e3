/**
 * Holder of a value ObjectDefinition2.resetState (which no file calls) set to 1; no file reads it.
 */
final class UiState {
	static int mode;
}
