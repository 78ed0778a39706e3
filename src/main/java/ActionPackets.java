/**
 * Holder of the outgoing packet type that callers name under ActionPackets. Each id is a free one and each
 * size follows from what its sender writes: this project's own (README "Layouts").
 */
final class ActionPackets {
	/** Component option 8 (ResourceCache.dispatchAction): PacketBody.writeComponent's 6 bytes. */
	static LayoutHelper option8Packet = new LayoutHelper(74, 6);
}
