/**
 * Measures how long a host takes to answer: the title screen measures each world of the world
 * list in turn (LoginController.assignObjectIds stores the result as WorldEntry.latency), and
 * the game tick measures the game host every 30 seconds and sends the result to the server
 * (GameTick.updateGameTick). Only one lookup of each kind runs at a time; its caller polls
 * HostLookup.result, which stays -1 until the lookup ends. Other files call the instance
 * Sprite2.resolver and the method request.
 */
final class HostResolver {
	static HostResolver instance = new HostResolver();

	/** The world-list lookup in flight (LoginController's PendingLookup.current). */
	static HostLookup worldLookup;
	/** The clock time (ClockSource.now) before which no new game-host lookup starts (GameTick's Cursor.retryAt). */
	static long nextLookupAt;

	/**
	 * Starts a lookup of host on a thread of its own and returns it at once. Both callers pass
	 * 28982 as the first argument, which is not used.
	 */
	final HostLookup lookup(int dummy, String host) {
		HostLookup lookup = new HostLookup(host);
		Thread thread = new Thread(lookup);
		thread.setDaemon(true);
		thread.start();
		return lookup;
	}
}
