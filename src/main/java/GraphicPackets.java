/**
 * Holder of the incoming packet type that callers name under GraphicPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class GraphicPackets {
	/** A spot animation on a tile or mob (CommandNode.processAction). */
	static ClientActions graphicPacket = new ClientActions(115, 10);
}
