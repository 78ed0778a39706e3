/**
 * Holder of the game server connection (client.java ho.c; LocRegistry.stream in GameTick,
 * SocketHolder.socket in CommandNode).
 */
final class LocRegistry {
	static StateQueue connection;
	/** A node queue ParamTable.resetState empties (there LocRegistry.entries); no file fills it. */
	static NodeQueue entries = new NodeQueue();
	/**
	 * The x step from a straight wall into its tile by rotation (0 west side, 1 north, 2 east, 3
	 * south; Sound.offsetY holds the z steps): SceneLocLoader.placeLocation moves a wall
	 * decoration (loc type 5) off the wall by it times the wall's scaleHint.
	 */
	static int[] offsetX = {1, 0, -1, 0};

	// call counters, zeroed by ParamTable.resetState
	static int drawCounter;

	/**
	 * The statics reset of client.resetStatics (client.java's ho.a): drops the connection. The code is not used.
	 */
	static final void clearConnection(int code) {
		connection = null;
	}
}
