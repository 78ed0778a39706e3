/**
 * Holder of a call counter that SoundMixer.handleEvent keeps for the packet of menu opcode 11.
 */
final class InitStats {
	static int initCount;
}
