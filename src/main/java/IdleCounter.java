/**
 * Ticks since GameTick last wrote the outgoing buffer to the game connection: a write zeroes it,
 * and past 50 GameTick queues the idle packet (FormattedText.idlePacket) on every tick.
 */
final class IdleCounter {
	static int ticks;
}
