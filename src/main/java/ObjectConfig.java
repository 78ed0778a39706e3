/**
 * Holder of the incoming packet type that callers name under ObjectConfig. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class ObjectConfig {
	/** A varbit set, value as an int (CommandNode.processAction, Library3D.setPaletteColor). */
	static ClientActions varbitPacket = new ClientActions(5, 6);
}
