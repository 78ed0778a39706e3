/**
 * Holder of the incoming packet type that callers name under OpcodeState. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class OpcodeState {
	/** A camera place (CommandNode.processAction). */
	static ClientActions placePacket = new ClientActions(117, 6);
}
