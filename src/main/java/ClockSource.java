/**
 * The millisecond clock (client.java's bc.a). It follows System.currentTimeMillis but never runs
 * backward: when the system clock is set back, the step is added to an offset, so timestamps
 * taken before the change still compare correctly with later ones.
 */
final class ClockSource {

	private static long lastSystemTime;
	private static long offset;
	static int readCount;

	/**
	 * Every caller passes -27580 (GameTick as mode ^ 0x6bd3).
	 */
	static final synchronized long now(int check) {
		readCount++;
		long systemTime = System.currentTimeMillis();
		if (systemTime < lastSystemTime) {
			offset += lastSystemTime - systemTime;
		}
		lastSystemTime = systemTime;
		return systemTime + offset;
	}
}
