/**
 * The first text of MapTileProcessor.resetUiState's status packet. Its words are in no file, so it
 * is empty.
 */
final class TextSource {
	static String value = "";

	/** The text. The dummy is not used. */
	static final String get(byte dummy) {
		return value;
	}
}
