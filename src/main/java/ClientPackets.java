/**
 * Holder of the outgoing packet type that callers name under ClientPackets. Each id is a free one and each
 * size follows from what its sender writes: this project's own (README "Layouts").
 */
final class ClientPackets {
	/** Component option 3 (ResourceCache.dispatchAction): PacketBody.writeComponent's 6 bytes. */
	static LayoutHelper option3Packet = new LayoutHelper(69, 6);
}
