import java.net.InetAddress;

/**
 * One lookup of HostResolver: result is -1 while it runs, then the milliseconds the host took to
 * be resolved and to answer (capped at 32767, since GameTick sends it as a short). A host that
 * cannot be reached gives the time spent until it failed.
 */
final class HostLookup implements Runnable {
	private final String host;
	volatile int result = -1;

	HostLookup(String host) {
		this.host = host;
	}

	public final void run() {
		long start = System.currentTimeMillis();
		try {
			InetAddress.getByName(host).isReachable(5000);
		} catch (Exception e) {
			// the time until the failure is the result
		}
		long elapsed = System.currentTimeMillis() - start;
		if (elapsed > 32767L) {
			elapsed = 32767L;
		}
		result = (int) elapsed;
	}
}
