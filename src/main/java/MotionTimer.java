/**
 * The time of the last pointer sample GameTick encoded into the mouse-move packet; the next
 * record's delay counts from it in steps of 20.
 */
final class MotionTimer {
	static long lastTime;
}
