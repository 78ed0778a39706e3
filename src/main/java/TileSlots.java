/**
 * A table of 50 byte arrays that client.setUpGame makes only when modewhat is not 0 (client.java's mi.eb);
 * StateManager.update empties its slots under the same test. No file shows what fills them.
 */
final class TileSlots {
	static byte[][] slots;

	/**
	 * The statics reset of client.resetStatics (client.java's mi.e): drops the slots (mi.eb). The code is not used.
	 */
	static final void clearSlots(byte code) {
		slots = null;
	}
}
