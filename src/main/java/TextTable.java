/**
 * active: the text that ToneOscillator prints before a name that matches no player in view. No
 * file gives its words, so it is empty.
 */
final class TextTable {
	static LocalizedText active = new LocalizedText("", null, null, null);
}
