/**
 * Holder of the incoming packet type that callers name under FilterOverrides. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class FilterOverrides {
	/** A setting value (CommandNode.processAction). */
	static ClientActions settingPacket = new ClientActions(92, 2);
}
