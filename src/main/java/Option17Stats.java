/**
 * Holder of a call counter that SoundMixer.handleEvent keeps for the packet of menu opcode 17.
 */
final class Option17Stats {
	static int option17Count;
}
