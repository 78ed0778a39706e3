/**
 * Holder of a call counter that SoundMixer.handleEvent keeps for the packet of menu opcode 57.
 */
final class Option57Stats {
	static int option57Count;
}
