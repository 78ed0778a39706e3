/**
 * Holder of the outgoing packet type that callers name under MenuPackets. Each id is a free one and each
 * size follows from what its sender writes: this project's own (README "Layouts").
 */
final class MenuPackets {
	/** Component option 7 (ResourceCache.dispatchAction): PacketBody.writeComponent's 6 bytes. */
	static LayoutHelper option7Packet = new LayoutHelper(73, 6);
}
