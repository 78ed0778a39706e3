/**
 * Holder of the outgoing packet type that callers name under InstrumentRegistry. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class InstrumentRegistry {
	/** The outgoing packet type its senders name InstrumentRegistry.option1009Packet. */
	static LayoutHelper option1009Packet = new LayoutHelper(16, 2);
}
