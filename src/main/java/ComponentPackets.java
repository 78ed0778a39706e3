/**
 * Holder of the outgoing packet types that callers name under ComponentPackets. Each id is a free one and each
 * size follows from what its sender writes: this project's own (README "Layouts").
 */
final class ComponentPackets {
	/** Component option 4 (ResourceCache.dispatchAction): PacketBody.writeComponent's 6 bytes. */
	static LayoutHelper option4Packet = new LayoutHelper(70, 6);
	/** Component option 6 (ResourceCache.dispatchAction): PacketBody.writeComponent's 6 bytes. */
	static LayoutHelper option6Packet = new LayoutHelper(80, 6);
}
