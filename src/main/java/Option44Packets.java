/**
 * Holder of a call counter that SoundMixer.handleEvent keeps here for the packet of menu opcode
 * 13. SoundMixer also names the packet type option44Packet under this class; that type is not
 * joined yet.
 */
final class Option44Packets {
	/** The outgoing packet type its senders name Option44Packets.option44Packet. */
	static LayoutHelper option44Packet = new LayoutHelper(26, 7);
	static int option13Count;
}
