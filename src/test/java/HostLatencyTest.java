import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import org.junit.Test;

public class HostLatencyTest {
	@Test(timeout = 15000)
	public void aLookupIsPendingUntilItsHostHasAnswered() throws Exception {
		HostLookup lookup = HostResolver.instance.lookup(28982, InetAddress.getLoopbackAddress().getHostAddress());
		// The caller polls result each tick; -1 means the lookup is still running.
		while (lookup.result == -1) {
			Thread.sleep(5);
		}
		assertTrue(lookup.result >= 0 && lookup.result <= 32767);
	}
}
