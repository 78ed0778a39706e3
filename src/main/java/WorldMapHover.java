/**
 * A class of the program that is not in these files (client.java's qc): active is set while the mouse
 * is over the world map component (client.processWidgets sets and clears it).
 */
final class WorldMapHover {
	static boolean active;

	/** The statics reset of client.resetStatics; active is a flag, so there is nothing to drop. The flag is not used. */
	static final void reset(boolean code) {
	}
}
