/**
 * Holder of a call counter that SoundMixer.handleEvent keeps for the packet of menu opcode 1010.
 */
final class Option1010Stats {
	static int option1010Count;
}
