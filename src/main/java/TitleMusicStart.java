/**
 * A class of the program that is not in these files (client.java's hc): pending is set when loading
 * reaches its last stages (170); the next frame then starts the title music (CameraYaw.playTitleMusic), which clears
 * it.
 */
final class TitleMusicStart {
	static boolean pending;
	/** The config archive that loading stage 110 hands over. */
	static Archive archive;

	/** Loading stage 110: keeps the config archive. The dummy is not used. */
	static final void keepArchive(int dummy, Archive config) {
		archive = config;
	}

	/** The statics reset of client.resetStatics: drops the archive. The code is not used. */
	static final void clearStatics(byte code) {
		archive = null;
	}
}
