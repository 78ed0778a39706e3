/**
 * Holder of the outgoing packet type that callers name under ActorPath. Each id is a free one and each
 * size follows from what its sender writes: this project's own (README "Layouts").
 */
final class ActorPath {
	/** Component option 2 (ResourceCache.dispatchAction): PacketBody.writeComponent's 6 bytes. */
	static LayoutHelper option2Packet = new LayoutHelper(67, 6);
}
