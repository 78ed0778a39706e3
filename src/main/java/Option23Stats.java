/**
 * Holder of a call counter that SoundMixer.handleEvent keeps for the packet of menu opcode 23.
 */
final class Option23Stats {
	static int option23Count;
}
