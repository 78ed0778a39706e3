import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * The signlink's request path: a socket request to a loopback ServerSocket is served by the
 * signlink's thread and comes back with status 1 and a connected Socket.
 */
public class PlatformRequestTest {

	@Test(timeout = 10000)
	public void socketRequestConnectsToLoopbackServer() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
		Platform signlink = new Platform(null, 0, null, 0);
		try {
			DataEntry request = signlink.openSocket((byte) -71, server.getLocalPort(), "127.0.0.1");
			Socket accepted = server.accept();
			while (request.status == 0) {
				Thread.sleep(5L);
			}
			assertEquals(1, request.status);
			assertTrue(request.result instanceof Socket);
			Socket socket = (Socket) request.result;
			accepted.getOutputStream().write(42);
			assertEquals(42, socket.getInputStream().read());
			socket.close();
			accepted.close();
		} finally {
			signlink.close(true);
			server.close();
		}
	}
}
