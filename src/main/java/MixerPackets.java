/**
 * Holder of the incoming packet type that callers name under MixerPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class MixerPackets {
	/** The map marker (CommandNode.processAction). */
	static ClientActions mapMarkerPacket = new ClientActions(38, 4);
}
