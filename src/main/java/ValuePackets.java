/**
 * The world this client runs on (client.java's world argument or worldid parameter; its ports
 * are 40000 and 50000 plus it); CommandNode sorts friends on this world first.
 */
final class ValuePackets {
	/** One of the five per-tick counters set (CommandNode.processAction). */
	static ClientActions valuePacket = new ClientActions(81, 7);
	static int currentWorld;
}
