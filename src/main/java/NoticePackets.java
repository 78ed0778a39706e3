/**
 * Holder of the incoming packet type that callers name under NoticePackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class NoticePackets {
	/** The interfaces refreshed (CommandNode.processAction). */
	static ClientActions refreshPacket = new ClientActions(70, 2);

	/**
	 * The two values of CommandNode's place packet (OpcodeState.placePacket), kept by place.
	 * Nothing reads them yet.
	 */
	static int placeX;
	static int placeY;

	/** Keeps first and second; the dummy and the zero are not used. */
	static final void place(int dummy, int zero, int first, int second) {
		placeX = first;
		placeY = second;
	}
}
