/**
 * The pointer position of the last sample GameTick encoded into the mouse-move packet; a sample at
 * the same position is skipped.
 */
final class PointerState {
	static int lastX;
	static int lastY;
}
