/**
 * The timed queue of per-tick updates that StateManager.obtainPacket reads after GameTick.pathQueue:
 * each QueuedUpdate waits in it until its due time (the second key, age, without its top bit, which
 * marks a node as ready to hand out). No file shows what fills it, so it stays empty.
 */
final class PacketSource {
	static PathQueue freePackets = new PathQueue();
}
