/**
 * Statics GameTick keeps here: the pointer x of the last encoded mouse-move sample (with
 * PointerState.lastY), and five counters it steps on every in-game tick.
 */
final class Flags {
	static int lastX;
	static int[] counters = new int[5];
}
