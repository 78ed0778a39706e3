/**
 * Holder of the outgoing packet type that callers name under InputPackets. Each id is a free one and each
 * size follows from what its sender writes: this project's own (README "Layouts").
 */
final class InputPackets {
	/** Component option 5 (ResourceCache.dispatchAction): PacketBody.writeComponent's 6 bytes. */
	static LayoutHelper option5Packet = new LayoutHelper(71, 6);
}
