/**
 * Holds statics that other files keep under this name.
 */
final class Timers {
	// Game ticks since the last packet was read: CommandNode.processAction zeroes it, GameTick counts
	// it up and treats more than 750 as a lost connection.
	static int idleCycles;
	// Five counters GameTick steps by one on every in-game tick.
	static int[] counters = new int[5];
	// Five slots the server sets together (CommandNode's five-value slot packet): whether the slot
	// is on, and its four values in the packet's order. No file reads them yet; they share the
	// five slots of counters above.
	static boolean[] enabledFlags = new boolean[5];
	static int[] types = new int[5];
	static int[] speeds = new int[5];
	static int[] ranges = new int[5];
	static int[] values = new int[5];

	/**
	 * Sets counter index of the five per-tick counters (CommandNode's counter packet,
	 * ValuePackets.valuePacket). The dummy is not used.
	 */
	static final void applyValue(byte dummy, int index, int value) {
		counters[index] = value;
	}
}
