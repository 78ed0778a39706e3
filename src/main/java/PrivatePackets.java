/**
 * Holder of the incoming packet type that callers name under PrivatePackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class PrivatePackets {
	/** A private message received (CommandNode.processAction). */
	static ClientActions privateEchoPacket = new ClientActions(56, -1);
}
