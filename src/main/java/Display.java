/**
 * Holder of the incoming packet types and region-update packet types that callers name under Display. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class Display {
	/** The music jingle (a track id, 65535 for none, and its delay) (CommandNode.processAction). */
	static ClientActions modelPacket = new ClientActions(25, 4);

	/** A ground item removed (RenderHelper.dispatchEvent). */
	static StoredMessage tileBuffer = new StoredMessage(14, 3);
}
