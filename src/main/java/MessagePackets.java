/**
 * Holder of the region-update packet type that callers name under MessagePackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class MessagePackets {
	/** A text shown over a tile (RenderHelper.dispatchEvent). */
	static StoredMessage packet = new StoredMessage(8, -1);
}
