/**
 * Holder of the incoming packet type that callers name under RootPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class RootPackets {
	/** The root interface opened (CommandNode.processAction). */
	static ClientActions rootPacket = new ClientActions(90, 5);
}
