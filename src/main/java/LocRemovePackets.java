/**
 * Holder of the region-update packet type that callers name under LocRemovePackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class LocRemovePackets {
	/** A loc removed (RenderHelper.dispatchEvent). */
	static StoredMessage packet = new StoredMessage(4, 2);
}
