/**
 * A class of the program that is not in these files (client.java's ve): a colour that client.setUpGame
 * sets to white (16777215) for game 1; no file reads it.
 */
final class ve {
	static int h;

	/** The statics reset of client.resetStatics; h is a number, so there is nothing to drop. The flag is not used. */
	static final void a(boolean code) {
	}
}
