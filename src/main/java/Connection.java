/**
 * Holder of the incoming packet buffer (Inbound.buffer in CommandNode, ParticleState.inBuffer in
 * LoginController, Network.inBuffer in MapLoader). Its size covers the longest payload a two-byte
 * length can announce.
 */
final class Connection {
	static PacketBuffer inBuffer = new PacketBuffer(65536);
}
