/**
 * Holder of a call counter that SoundMixer.handleEvent keeps for the packet of menu opcode 4.
 */
final class Option4Stats {
	static int option4Count;
}
