/**
 * The world this client runs on (client.java's world argument or worldid parameter; its ports
 * are 40000 and 50000 plus it); CommandNode sorts friends on this world first.
 */
final class ValuePackets {
	static int currentWorld;
}
