import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * A varp packet that the stand-in game server writes goes through CommandNode.processAction,
 * keyed by the same ISAAC words on both sides, and sets the client's variable.
 */
public class PacketDispatchTest {
	@Test(timeout = 20000)
	public void varpPacketReachesClientVars() throws Exception {
		int[] seeds = { 11, 22, 33, 44 };
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
			try (Socket peer = server.accept()) {
				GameServer game = new GameServer("a", new IsaacRandom(seeds.clone()), new IsaacRandom(seeds.clone()), null, peer.getOutputStream());
				game.sendVarp(7, 123456);
				Connection.inBuffer.setKeys(seeds.clone(), -118);
				LocRegistry.connection = new StateQueue(socket, null);
				ClientVars.values = new int[16];
				ClientVars.baseValues = new int[16];
				while (!CommandNode.processAction(1)) {
					Thread.sleep(10);
				}
				assertEquals(123456, ClientVars.values[7]);
				assertEquals(123456, ClientVars.baseValues[7]);
			}
		}
	}
}
