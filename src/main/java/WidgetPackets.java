/**
 * Holder of the outgoing packet type that callers name under WidgetPackets. Each id is a free one and each
 * size follows from what its sender writes: this project's own (README "Layouts").
 */
final class WidgetPackets {
	/** Component option 9 (ResourceCache.dispatchAction): PacketBody.writeComponent's 6 bytes. */
	static LayoutHelper option9Packet = new LayoutHelper(76, 6);
}
