/**
 * Holder of the incoming packet type that callers name under TimerPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class TimerPackets {
	/** The system update timer (CommandNode.processAction). */
	static ClientActions timerPacket = new ClientActions(58, 2);
}
