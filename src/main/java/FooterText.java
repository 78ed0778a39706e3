/**
 * The last text of MapTileProcessor.resetUiState's status packet. Its words are in no file, so it
 * is empty.
 */
final class FooterText {
	static String value = "";
}
