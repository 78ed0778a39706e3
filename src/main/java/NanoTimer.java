/**
 * The frame timer on System.nanoTime, loaded by name in ItemLoader.createTimer; FrameTimer is
 * the one used when this class cannot be loaded.
 */
final class NanoTimer extends TimerBase {

	private long nextFrameTime = System.nanoTime();

	final long getAccumulatedTime(byte check) {
		return System.nanoTime();
	}

	/**
	 * The JVM's nanosecond clock without a timer instance: client.java's frame draw takes the time
	 * since its previous call from it (its kc.a). The dummy is not used.
	 */
	static final long now(byte dummy) {
		return System.nanoTime();
	}

	/**
	 * Like FrameTimer.consumeFrames: when behind, it counts at most 10 frames and drops the rest
	 * of the backlog; when ahead, it sleeps until the next frame is due and returns 1.
	 */
	final int consumeFrames(int check, int frameRate) {
		long nanosPerFrame = 1000000L * (long) frameRate;
		long waitNs = this.nextFrameTime - System.nanoTime();
		if (waitNs > 0L) {
			AmountQueue.push(waitNs / 1000000L, (byte) 98);
		}
		long now = System.nanoTime();
		int frames = 0;
		do {
			frames++;
			this.nextFrameTime += nanosPerFrame;
		} while (frames < 10 && this.nextFrameTime < now);
		if (this.nextFrameTime < now) {
			this.nextFrameTime = now;
		}
		return frames;
	}

	/**
	 * A backlog of frames is dropped: the next frame is due now.
	 */
	final void reset(int check) {
		long now = System.nanoTime();
		if (this.nextFrameTime < now) {
			this.nextFrameTime = now;
		}
	}
}
