/**
 * The carried weight (CommandNode's weight packet, WeightPackets.weightPacket). Nothing reads it
 * yet.
 */
final class NpcEntity {
	static int weight;
}
