/**
 * Holder of the incoming packet type that callers name under ChannelPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class ChannelPackets {
	/** The clan channel and its member list (CommandNode.processAction). */
	static ClientActions channelPacket = new ClientActions(71, -2);
}
