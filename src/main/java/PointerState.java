/**
 * The pointer y of the last sample GameTick encoded into the mouse-move packet (Flags.lastX holds
 * its x); a sample at the same position is skipped.
 */
final class PointerState {
	static int lastY;
}
