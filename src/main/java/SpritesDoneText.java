/**
 * A class of the program that is not in these files (client.java's et): it holds a loading
 * text that client.updateLoading or the loading draw shows. Its words are in no file, so the text is empty.
 */
final class SpritesDoneText {
	static LocalizedText text = new LocalizedText("", null, null, null);

	/** The statics reset of client.resetStatics: drops the text. The code is not used. */
	static final void clearStatics(int code) {
		text = null;
	}
}
