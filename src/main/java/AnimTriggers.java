/**
 * Holder of the incoming packet type that callers name under AnimTriggers. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class AnimTriggers {
	/** One own ground-item spawn update (OwnItemPackets.packet) (CommandNode.processAction). */
	static ClientActions forwardPacket = new ClientActions(93, 5);
}
