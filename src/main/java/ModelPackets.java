/**
 * Holder of the incoming packet types that callers name under ModelPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class ModelPackets {
	/** A component's animation (CommandNode.processAction). */
	static ClientActions modelColorPacket = new ClientActions(64, 8);

	/** The map region (CommandNode.processAction). */
	static ClientActions disablePacket = new ClientActions(108, -2);
}
