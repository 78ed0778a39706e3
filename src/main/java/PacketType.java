/**
 * Holder of the outgoing packet type that callers name under PacketType. Each id is a free one and each
 * size follows from what its sender writes: this project's own (README "Layouts").
 */
final class PacketType {
	/** Component option 1 (ResourceCache.dispatchAction): PacketBody.writeComponent's 6 bytes. */
	static LayoutHelper option1Packet = new LayoutHelper(84, 6);
}
