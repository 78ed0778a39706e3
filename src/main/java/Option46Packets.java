/**
 * Holder of a call counter that SoundMixer.handleEvent keeps here for the packet of menu opcode
 * 1002. SoundMixer also names the packet type option46Packet under this class; that type is not
 * joined yet.
 */
final class Option46Packets {
	static int option1002Count;
}
