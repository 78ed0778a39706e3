/**
 * Holder of a call counter that SoundMixer.handleEvent keeps for the packet of menu opcode 50.
 */
final class Option50Stats {
	static int option50Count;
}
