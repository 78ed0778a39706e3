/**
 * Holder of a value ItemDefinition.resetState (which no file calls) set to 1; no file reads it.
 */
final class UiState {
	static int mode;
}
