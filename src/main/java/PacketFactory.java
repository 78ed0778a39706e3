/**
 * Holder of a call counter that SoundMixer.handleEvent keeps for the packet of menu opcode 3.
 */
final class PacketFactory {
	static int resetCount;
}
