/**
 * Holder of a call counter that SoundMixer.handleEvent keeps for the packet of menu opcode 30.
 */
final class CountStats {
	static int countCount;
}
