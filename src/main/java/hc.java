/**
 * A class of the program that is not in these files (client.java's hc): t is set when loading
 * reaches its last stages (170); the next frame then starts the title music (Camera3.playTitleMusic), which clears
 * it.
 */
final class hc {
	static boolean t;
	/** The config archive that loading stage 110 hands over. */
	static Archive archive;

	/** Loading stage 110: keeps the config archive. The dummy is not used. */
	static final void a(int dummy, Archive config) {
		archive = config;
	}

	/** The statics reset of client.resetStatics: drops the archive. The code is not used. */
	static final void b(byte code) {
		archive = null;
	}
}
