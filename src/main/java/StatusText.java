/**
 * Holder of the incoming packet type that callers name under StatusText. Each id is a free one and each
 * size follows from what its handler reads or its sender writes: this project's own (README "Layouts").
 */
final class StatusText {
	/** One tile text update (MessagePackets.packet) (CommandNode.processAction). */
	static ClientActions forwardPacket = new ClientActions(99, -1);

	/**
	 * The status text of CommandNode's status packet (RenderUtil.statusTextPacket), or
	 * HintState.defaultMessage when the packet is empty. Nothing draws it yet.
	 */
	static String message;

	/** The first number of MapTileProcessor.resetUiState's status packet; no file sets it. */
	static int primary;
}
