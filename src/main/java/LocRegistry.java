/**
 * Holder of the game server connection (client.java ho.c; LocRegistry.stream in GameTick,
 * SocketHolder.socket in CommandNode).
 */
final class LocRegistry {
	static StateQueue connection;

	// call counters, zeroed by EntityDecoder2.resetState
	static int drawCounter;
}
