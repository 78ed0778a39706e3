/**
 * Holder of the region-update packet type that callers name under OwnItemPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class OwnItemPackets {
	/** A ground item added (RenderHelper.dispatchEvent). */
	static StoredMessage packet = new StoredMessage(12, 5);
}
