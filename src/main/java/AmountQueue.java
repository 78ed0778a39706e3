/**
 * The sleep behind SceneUtils.queueAmount (client.java's pe.a): push waits the given number of
 * milliseconds on the calling thread. An interrupt ends the wait early and is not reported.
 */
final class AmountQueue {

	static int pushCount;

	/**
	 * Callers pass 98, 126 or 122 as the check.
	 */
	static final void push(long millis, byte check) {
		pushCount++;
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}
}
