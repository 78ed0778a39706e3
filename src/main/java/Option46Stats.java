/**
 * Holder of a call counter that SoundMixer.handleEvent keeps for the packet of menu opcode 46.
 */
final class Option46Stats {
	static int option46Count;
}
