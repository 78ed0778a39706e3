/**
 * Holder of the call counters that SoundMixer.handleEvent keeps for the packet of menu opcode 58 (loadCalls) and GameUpdater keeps for its asset reload (reloadCount).
 */
final class LoadStats {
	static int loadCalls;
	static int reloadCount;
}
