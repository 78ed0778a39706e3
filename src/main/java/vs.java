/**
 * A class of the program that is not in these files (client.java's vs): a loading text (its words
 * are in no file, so it is empty), and k, an object that client.releaseGame releases (a) and drops on exit;
 * no file makes one, so it stays null.
 */
abstract class vs {
	static LocalizedText i = new LocalizedText("", null, null, null);
	static vs k;

	/** Releases the object. */
	abstract void a(int code);

	/** The statics reset of client.resetStatics: drops the text and the object. The code is not used. */
	static final void a(byte code) {
		i = null;
		k = null;
	}
}
