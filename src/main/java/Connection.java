import java.io.IOException;

/**
 * Holder of the incoming packet buffer (Inbound.buffer in CommandNode, ParticleState.inBuffer in
 * LoginController, Network.inBuffer in MapLoader). Its size covers the longest payload a two-byte
 * length can announce.
 */
final class Connection {
	/** The camera shake (CommandNode.processAction). */
	static ClientActions settingPacket = new ClientActions(119, 8);
	static PacketBuffer inBuffer = new PacketBuffer(65536);

	/**
	 * Reads and handles one incoming packet (CommandNode.processAction); false while no whole
	 * packet has arrived. GameTick calls it up to 100 times a tick. A read that fails is handled as
	 * a lost connection.
	 */
	static final boolean readPacket(int dummy) {
		try {
			return CommandNode.processAction(1);
		} catch (IOException e) {
			ResourceStore.handleConnectionLost(dummy);
			return false;
		}
	}
}
