/**
 * A class of the program that is not in these files (client.java's qr): it holds a loading
 * text that client.updateLoading or the loading draw shows. Its words are in no file, so the text is empty.
 */
final class TexturesLoadedText {
	static LocalizedText text = new LocalizedText("", null, null, null);
}
