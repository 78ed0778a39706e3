/**
 * Holder of the incoming packet type that callers name under UpdatePackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class UpdatePackets {
	/** The reflection checks (CommandNode.processAction). */
	static ClientActions bulkPacket = new ClientActions(23, -1);
}
