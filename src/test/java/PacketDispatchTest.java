/*
 * Two loopback tests feed bytes into a StateQueue on the client end of a connected socket pair and
 * call CommandNode.processAction every 10 ms until it returns true. The first has GameServer write
 * a varp packet under ISAAC ciphers seeded like the client's inbound buffer. The second writes a
 * bare clan member packet body after setting the pending packet and its length by hand.
 */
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
				// Each IsaacRandom and the inbound buffer get their own clone of the seeds, so no
				// two of them share one array.
				Connection.inBuffer.setKeys(seeds.clone(), -118);
				LocRegistry.connection = new StateQueue(socket, null);
				// Fresh arrays with room for index 7; checking both shows that the packet sets the
				// base value as well as the live one.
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

	/** A member packet that comes after the channel was left starts a new member list. */
	@Test(timeout = 20000)
	public void memberPacketAfterLeavingTheChannelAddsTheMember() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
			try (Socket peer = server.accept()) {
				ByteStream body = new ByteStream(32);
				body.writeString(0, "ann");
				body.writeByte(0, true);
				body.writeShort(1, 0);
				body.writeByte(0, true);
				body.writeString(0, "one");
				peer.getOutputStream().write(body.data, 0, body.position);
				LocRegistry.connection = new StateQueue(socket, null);
				// A null list with a count of 0 is the channel-left state that the packet must
				// start a new list from.
				ClanChat.members = null;
				ClanChat.memberCount = 0;
				SceneHelper.activeScene = new Player();
				// The packet and its length are set directly, so only the body bytes go over the
				// socket.
				ClientHelper.activeRequest = ClanPackets.memberPacket;
				PacketState.length = body.position;
				while (!CommandNode.processAction(1)) {
					Thread.sleep(10);
				}
				assertEquals(1, ClanChat.memberCount);
				assertEquals("ann", ClanChat.members[0].displayName);
			}
		}
	}
}
