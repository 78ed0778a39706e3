/**
 * Holder of the incoming packet type that callers name under ModelUpdates. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class ModelUpdates {
	/** A sub-interface opened on a component (CommandNode.processAction). */
	static ClientActions modelPacket = new ClientActions(72, 9);
}
