/**
 * A class of the program that is not in these files (client.java's qc): e is set while the mouse
 * is over the world map component (client.processWidgets sets and clears it).
 */
final class qc {
	static boolean e;

	/** The statics reset of client.resetStatics; e is a flag, so there is nothing to drop. The flag is not used. */
	static final void a(boolean code) {
	}
}
