/**
 * Holder of the game server connection (client.java ho.c; LocRegistry.stream in GameTick,
 * SocketHolder.socket in CommandNode).
 */
final class LocRegistry {
	static StateQueue connection;
}
