import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class StateQueueTest {
	@Test(timeout = 20000)
	public void writesReachTheServerAndRepliesAreRead() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
			try (Socket peer = server.accept()) {
				StateQueue stream = new StateQueue(socket, null);
				byte[] request = { 9, 15, 0, 0, 2, 58, 7 };
				// Only the five bytes from offset 1 are sent, as client.java sends its handshake.
				stream.write(1, (byte) -35, 5, request);
				byte[] received = new byte[5];
				new DataInputStream(peer.getInputStream()).readFully(received);
				assertArrayEquals(new byte[] { 15, 0, 0, 2, 58 }, received);

				OutputStream reply = peer.getOutputStream();
				reply.write(new byte[] { 0, 1, 2, 3, (byte) 200 });
				reply.flush();
				assertEquals(0, stream.readByte(true));
				byte[] rest = new byte[6];
				stream.read((byte) -128, 2, 3, rest);
				assertArrayEquals(new byte[] { 0, 0, 1, 2, 3, 0 }, rest);
				while (stream.available(false) < 1) {
					Thread.sleep(5);
				}
				assertEquals(200, stream.readByte(true));

				// Bytes queued just before close still go out, then the server sees the end.
				stream.write(0, (byte) -35, 2, new byte[] { 4, 5 });
				stream.close(true);
				InputStream in = peer.getInputStream();
				assertEquals(4, in.read());
				assertEquals(5, in.read());
				assertEquals(-1, in.read());
				assertEquals(0, stream.available(false));
			}
		}
	}

	@Test(timeout = 20000)
	public void aServerThatGoesIsReportedAsAnIOException() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
			server.accept().close();
			StateQueue stream = new StateQueue(socket, null);
			// The game thread polls and sends as GameTick does; a failed send must come back from
			// a later write (ConnectionState sets resetFlag on it), never as a broken read.
			boolean lost = false;
			while (!lost) {
				try {
					stream.available(false);
					stream.write(0, (byte) -35, 2, new byte[] { 1, 2 });
				} catch (java.io.IOException e) {
					lost = true;
				}
				Thread.sleep(5);
			}
			stream.close(true);
			assertEquals(0, stream.available(false));
		}
	}
}
