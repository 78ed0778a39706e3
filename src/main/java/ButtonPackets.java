/**
 * Holder of the outgoing packet type that callers name under ButtonPackets. Each id is a free one and each
 * size follows from what its sender writes: this project's own (README "Layouts").
 */
final class ButtonPackets {
	/** Component option 10 (ResourceCache.dispatchAction): PacketBody.writeComponent's 6 bytes. */
	static LayoutHelper option10Packet = new LayoutHelper(79, 6);
}
