/**
 * Holder of the incoming packet type that callers name under RegionPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class RegionPackets {
	/** The base tile and plane of the region updates that follow (CommandNode.processAction). */
	static ClientActions basePacket = new ClientActions(10, 4);
}
