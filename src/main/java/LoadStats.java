/**
 * Holder of the call counter that GameUpdater keeps for its asset reload (reloadCount). The
 * counter of the packet of menu opcode 58 is LandscapeCache.loadCalls (ToneOscillator counts the
 * same packet there, and ParamTable resets it).
 */
final class LoadStats {
	static int reloadCount;
}
