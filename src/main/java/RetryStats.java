/**
 * Holder of a call counter that SoundMixer.handleEvent keeps for the packet of menu opcode 12.
 */
final class RetryStats {
	static int retries;
}
