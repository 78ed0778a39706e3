/**
 * Holder of a call counter that SoundMixer.handleEvent keeps for the packet of menu opcode 44.
 */
final class TickStats {
	static int tickCount;
}
