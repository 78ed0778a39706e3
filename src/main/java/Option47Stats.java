/**
 * Holder of a call counter that SoundMixer.handleEvent keeps for the packet of menu opcode 47.
 */
final class Option47Stats {
	static int option47Count;
}
