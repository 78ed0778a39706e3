/**
 * A class of the program that is not in these files (client.java's ve): a colour that client.setUpGame
 * sets to white (16777215) for game 1; no file reads it.
 */
final class ThemeColour {
	static int colour;

	/** The statics reset of client.resetStatics; colour is a number, so there is nothing to drop. The flag is not used. */
	static final void reset(boolean code) {
	}
}
