/**
 * Holder of the incoming packet type that callers name under ClosePackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class ClosePackets {
	/** A sub-interface closed (CommandNode.processAction). */
	static ClientActions closePacket = new ClientActions(41, 6);
}
