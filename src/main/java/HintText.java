/** The second number of MapTileProcessor.resetUiState's status packet; no file sets it. */
final class HintText {
	static int value;
}
