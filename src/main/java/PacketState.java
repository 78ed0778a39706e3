/**
 * Holder of the length of the incoming packet being read (FrameInfo.size in CommandNode,
 * PacketInfo.length in Region2): -1 and -2 while a one- or two-byte length is still to come.
 */
final class PacketState {
	static int length;
	/**
	 * The types of the last three packets read, newest first (CommandNode.processAction shifts them
	 * down before each packet is handled); an unknown packet reports their opcodes.
	 */
	static ClientActions lastAction;
	static ClientActions previousAction;
	static ClientActions oldestAction;
}
