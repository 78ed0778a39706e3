/**
 * Holder of a call counter that SoundMixer.handleEvent keeps for the packet of menu opcode 48.
 */
final class Option48Stats {
	static int option48Count;
}
