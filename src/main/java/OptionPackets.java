/**
 * Holder of the incoming packet type that callers name under OptionPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class OptionPackets {
	/** A player menu option set (CommandNode.processAction). */
	static ClientActions optionPacket = new ClientActions(85, -1);
}
