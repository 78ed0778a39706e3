/**
 * Holder of the incoming packet type that callers name under Registry. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class Registry {
	/** The music track (its id, 65535 for none) with its volume and delay (CommandNode.processAction). */
	static ClientActions musicPacket = new ClientActions(29, 4);
}
