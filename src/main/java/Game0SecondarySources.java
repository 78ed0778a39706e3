/**
 * A class of the program that is not in these files (client.java's gj): game 0's secondary source
 * colours of the player's five recolourable parts (client.setUpGame puts them in LoadingScreen.palette).
 * The colours are packed HSL; no file gives their values, so they are this project's own.
 */
final class Game0SecondarySources {
	static short[] colours = {4160, 12352, 20544, 28736, -28608};

	/** The statics reset of client.resetStatics: drops the colours. The code is not used. */
	static final void clearStatics(int code) {
		colours = null;
	}
}
