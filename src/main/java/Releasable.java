/**
 * A class of the program that is not in these files (client.java's vs): a loading text (its words
 * are in no file, so it is empty), and instance, an object that client.releaseGame releases and drops on
 * exit; no file makes one, so it stays null.
 */
abstract class Releasable {
	static LocalizedText loadingText = new LocalizedText("", null, null, null);
	static Releasable instance;

	/** Releases the object. */
	abstract void release(int code);

	/** The statics reset of client.resetStatics: drops the text and the object. The code is not used. */
	static final void reset(byte code) {
		loadingText = null;
		instance = null;
	}
}
