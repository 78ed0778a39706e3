/**
 * Holder of the incoming packet type that callers name under SlotPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class SlotPackets {
	/** The option mask of a range of component slots (CommandNode.processAction). */
	static ClientActions slotRangePacket = new ClientActions(116, 12);
}
