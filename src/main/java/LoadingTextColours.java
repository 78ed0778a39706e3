import java.awt.Color;

/**
 * A class of the program that is not in these files (client.java's qg): the loading text colour
 * of each game (colours, indexed by client.colourId).
 */
final class LoadingTextColours {
	static Color[] colours = {Color.white, Color.white};

	/** The statics reset of client.resetStatics: drops the colours. The code is not used. */
	static final void reset(int code) {
		colours = null;
	}
}
