/**
 * Holder of a call counter that SoundMixer.handleEvent keeps for the packet of menu opcode 5.
 */
final class Option5Stats {
	static int option5Count;
}
