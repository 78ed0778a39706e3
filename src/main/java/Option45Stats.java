/**
 * Holder of a call counter that SoundMixer.handleEvent keeps for the packet of menu opcode 45.
 */
final class Option45Stats {
	static int option45Count;
}
