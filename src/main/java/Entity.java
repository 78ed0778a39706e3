/**
 * Holder of a call counter that SoundMixer.handleEvent keeps here for the packet of menu opcode 6.
 */
final class Entity {
	static int frameCounter;
}
