/**
 * The host-name lookup that CommandNode's lookup packet (CommandBuffer.lookupPacket) starts on the
 * signlink (Platform.entry). Nothing reads its result yet.
 */
final class HintNames {
	static DataEntry name;
}
