/**
 * A frame timer for the shell's loop. ItemLoader.createTimer gives a NanoTimer where the JVM
 * loads it and a FrameTimer (millisecond clock) otherwise. Times are in nanoseconds.
 */
abstract class TimerBase {

	/**
	 * The timer's current time in nanoseconds.
	 */
	abstract long getAccumulatedTime(byte check);

	/**
	 * Waits for the next frame when ahead, and returns the number of frames of frameRate
	 * milliseconds that have passed (1 to 10).
	 */
	abstract int consumeFrames(int check, int frameRate);

	/**
	 * Brings the timer back in step with the clock after a pause in the loop.
	 */
	abstract void reset(int check);

	// 5000 entity slots that the scene set-up (InputHandler.initWorld) makes with Metrics.counter
	// at 0; no file fills them yet.
	static GroundItem[] items;

	// call counters, zeroed by ParamTable.resetState
	static int applyCounter;
	static int clearCounter;
}
