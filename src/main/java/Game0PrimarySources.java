/**
 * A class of the program that is not in these files (client.java's jm): game 0's primary source
 * colours of the player's five recolourable parts (client.setUpGame puts them in ModelCache3.shortBuffer;
 * game 1 uses MidiVoice.colorTable), and leaving full screen. The colours are packed HSL; no
 * file gives their values, so they are this project's own.
 */
final class Game0PrimarySources {
	static short[] colours = {960, 957, -21568, -21571, 22464};

	/** Leaves full screen: the full-screen window is closed. The other arguments are not used. */
	static final void leaveFullScreen(java.awt.Frame fullScreen, int dummy, Platform signlink) {
		fullScreen.setVisible(false);
		fullScreen.dispose();
	}

	/** The statics reset of client.resetStatics: drops the colours. The code is not used. */
	static final void clearStatics(int code) {
		colours = null;
	}
}
