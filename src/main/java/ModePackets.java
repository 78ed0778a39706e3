/**
 * Holder of the incoming packet type that callers name under ModePackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class ModePackets {
	/** The instanced map region (its chunk list) (CommandNode.processAction). */
	static ClientActions enablePacket = new ClientActions(22, -2);
}
