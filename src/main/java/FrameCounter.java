/**
 * The system update timer: the server's timer packet (CommandNode) sets it to the packet's value
 * times 30, and GameTick counts it down by one per update to 1, moving MapLoader.stamp on each
 * update while it runs so that the interfaces that show it are redrawn.
 */
final class FrameCounter {
	static int version;
}
