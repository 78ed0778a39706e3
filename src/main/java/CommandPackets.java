/**
 * Holder of the incoming packet type that callers name under CommandPackets. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class CommandPackets {
	/** One loc model-ready update (PlayerList.settingPacket) (CommandNode.processAction). */
	static ClientActions forwardPacket = new ClientActions(19, 3);
}
