/**
 * A class of the program that is not in these files (client.java's dp): a loading text of stage
 * 160 (its words are in no file, so it is empty) and the config archive that loading stage 110
 * hands it; no file reads the archive here.
 */
final class dp {
	static LocalizedText n = new LocalizedText("", null, null, null);
	static Archive archive;

	/** Loading stage 110: keeps the config archive. The dummy is not used. */
	static final void a(Archive config, int dummy) {
		archive = config;
	}

	/** The statics reset of client.resetStatics: drops the text and the archive. The code is not used. */
	static final void d(int code) {
		n = null;
		archive = null;
	}
}
