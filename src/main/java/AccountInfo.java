/**
 * Holder of the outgoing packet type that callers name under AccountInfo. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class AccountInfo {
	/** The outgoing packet type its senders name AccountInfo.option15Packet. */
	static LayoutHelper option15Packet = new LayoutHelper(6, 3);
}
