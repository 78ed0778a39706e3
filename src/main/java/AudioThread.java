/**
 * The thread that keeps the sound outputs fed: every 10 ms it lets each registered SoundMixer mix
 * and write what its device has room for. SoundMixer.create registers the outputs (slot 0 the
 * music, slot 1 the sound effects); SoundMixer.shutdown removes them and stops the thread once
 * both slots are empty.
 */
final class AudioThread implements Runnable {
	/**
	 * The running thread, or null before the first output starts and after the last one stops.
	 */
	static AudioThread thread;

	/**
	 * The outputs fed, by slot.
	 */
	SoundMixer[] mixers = new SoundMixer[2];
	/**
	 * Set by shutdown to end the loop.
	 */
	volatile boolean stopRequested = false;
	/**
	 * True until the loop has ended.
	 */
	volatile boolean running = true;

	public final void run() {
		try {
			while (!this.stopRequested) {
				for (int slot = 0; slot < 2; slot++) {
					SoundMixer mixer = this.mixers[slot];
					if (mixer != null) {
						mixer.update(0);
					}
				}
				try {
					Thread.sleep(10L);
				} catch (InterruptedException e) {
					// woken early: go on with the next round
				}
			}
		} catch (Exception e) {
			ClientHelper.reportError(null, e, 125);
		} finally {
			this.running = false;
		}
	}
}
