/**
 * A number formatter that can be plugged in (WorldListState.worldList); StateManager.formatValue
 * falls back to the decimal form when none is set or it returns null.
 */
interface WorldList {
	String format(int[] args, long value, byte check, int context);
}
