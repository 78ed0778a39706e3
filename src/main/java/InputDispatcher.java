/**
 * Holder of the input record the other version's in-game frame (AssetCache.processFrame) hands on
 * after clearing it; no file shows what reads it.
 */
final class InputDispatcher {
	static InputState dispatched;

	static final void dispatch(int check, InputState state) {
		dispatched = state;
	}
}
