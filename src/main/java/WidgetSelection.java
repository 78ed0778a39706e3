/**
 * Holder of the outgoing packet type that callers name under WidgetSelection. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class WidgetSelection {
	/** The outgoing packet type its senders name WidgetSelection.option30Packet. */
	static LayoutHelper option30Packet = new LayoutHelper(11, 3);
}
