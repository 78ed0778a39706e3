/**
 * Holder of the length of the incoming packet being read (FrameInfo.size in CommandNode,
 * PacketInfo.length in Region2): -1 and -2 while a one- or two-byte length is still to come.
 */
final class PacketState {
	static int length;
}
