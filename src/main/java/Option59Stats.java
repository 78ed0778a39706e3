/**
 * Holder of a call counter that SoundMixer.handleEvent keeps for the packet of menu opcode 59.
 */
final class Option59Stats {
	static int option59Count;
}
