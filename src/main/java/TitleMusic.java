/**
 * A class of the program that is not in these files (client.java's ic): group is the title music's
 * group in the music archive, found by name in loading stage 50 (-1 when the archive has none).
 */
final class TitleMusic {
	static int group = -1;

	/** The statics reset of client.resetStatics; group is a number, so there is nothing to drop. The code is not used. */
	static final void clearStatics(int code) {
	}
}
