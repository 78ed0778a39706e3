/**
 * Holds statics that other files keep under this name.
 */
final class Timers {
	// Game ticks since the last packet was read: CommandNode.processAction zeroes it, GameTick counts
	// it up and treats more than 750 as a lost connection.
	static int idleCycles;
	// Five counters GameTick steps by one on every in-game tick.
	static int[] counters = new int[5];
}
