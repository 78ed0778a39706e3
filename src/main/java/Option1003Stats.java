/**
 * Holder of a call counter that SoundMixer.handleEvent keeps for the packet of menu opcode 1003.
 */
final class Option1003Stats {
	static int option1003Count;
}
