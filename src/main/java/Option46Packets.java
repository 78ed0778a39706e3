/**
 * Holder of a call counter that SoundMixer.handleEvent keeps here for the packet of menu opcode
 * 1002. SoundMixer also names the packet type option46Packet under this class; that type is not
 * joined yet.
 */
final class Option46Packets {
	/** The outgoing packet type its senders name Option46Packets.option46Packet. */
	static LayoutHelper option46Packet = new LayoutHelper(13, 7);
	static int option1002Count;
}
