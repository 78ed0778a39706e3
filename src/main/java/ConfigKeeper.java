/**
 * A class of the program that is not in these files (client.java's og): a flag that client.setUpGame sets
 * for game 1 (no file reads it), and the archive that loading stage 110 hands it.
 */
final class ConfigKeeper {
	static boolean gameOne;
	static Archive archive;

	/** Loading stage 110: keeps the config archive. The flag is not used. */
	static final void keep(boolean flag, Archive config) {
		archive = config;
	}

	/** The statics reset of client.resetStatics: drops the archive. The code is not used. */
	static final void reset(int code) {
		archive = null;
	}
}
