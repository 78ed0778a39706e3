/**
 * Holder of the incoming packet type that callers name under OverlayPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class OverlayPackets {
	/** The minimap flag (CommandNode.processAction). */
	static ClientActions overlayPacket = new ClientActions(107, 3);
}
