/**
 * Holder of a call counter that SoundMixer.handleEvent keeps for the packet of menu opcode 19.
 */
final class ClearStats {
	static int clearCallCountB;
}
