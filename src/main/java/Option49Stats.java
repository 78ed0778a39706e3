/**
 * Holder of a call counter that SoundMixer.handleEvent keeps for the packet of menu opcode 49.
 */
final class Option49Stats {
	static int option49Count;
}
