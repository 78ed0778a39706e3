/**
 * Holder of a call counter that SoundMixer.handleEvent keeps for the packet of menu opcode 1009.
 */
final class AudioThreadHolder {
	static int option1009Count;
}
