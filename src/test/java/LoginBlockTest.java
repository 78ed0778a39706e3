/*
 * Drives LoginController.runLoginStep against a LoginServer over a loopback socket. The server
 * thread reads the handshake and login block while the test thread steps the client. The block
 * must decode into the name, password and seeds the client used, and those seeds must key the same
 * cipher as the client's outgoing one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.Test;

/**
 * The login block that LoginController writes, read back by the login stand-in (LoginServer).
 */
public class LoginBlockTest {
	@Test(timeout = 20000)
	public void loginBlockReadsBackIntoNamePasswordAndSeeds() throws Exception {
		// Archives with no index yet send checksum 0.
		BaseLoader none = new BaseLoader() {
			ArchiveIndex getTrack(int dummy) { return null; }
			byte[] getData(int id, int option) { return null; }
			int getStatus(int dummy, int id) { return 0; }
		};
		// One Archive over the empty loader is shared by all these holders.
		CommandNode.frameArchive = MapDimensions.baseArchive = BlurEffect.configArchive = Dialog.archive = ByteGrid.archive
				= MapBuilder.mapArchive = Interface.archive = SpriteSequence.modelArchive = ClientSettings.archive
				= ArchiveHolder.archive = Tile.huffmanArchive = ChildModel.archive = ObjectCache.scriptArchive = CollisionCheck.archive
				= MapBuilder.sampleArchive = SceneView.patchArchive = SceneContext.archive = BlurEffect.secondaryArchive
				= ResourceLinks.archive = ResourceStore.archive = GameThread.sequenceArchive = GameShell.spotAnimArchive
				= ItemLoader.archive = MapRegionLoader.worldMapArchive = SoundStore.archive = SceneSettings.archiveLoader
				= ChatStore.archive = EasedAngle.particleArchive = Panel.defaultsArchive = new Archive(none, false, 0);
		// Port 0 takes any free loopback port, with a backlog of one for the single client.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			Socket socket = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
			Socket peer = server.accept();
			DataInputStream in = new DataInputStream(peer.getInputStream());
			// The server runs on its own thread because it blocks on reads while this thread runs
			// the client's login steps.
			FutureTask<LoginServer.LoginBlock> reader = new FutureTask<>(new Callable<LoginServer.LoginBlock>() {
				public LoginServer.LoginBlock call() throws Exception {
					// The first byte the client sends is the handshake opcode, read here before
					// the server handles the rest.
					assertEquals(LocLookup.handshake.id, in.readUnsignedByte());
					return new LoginServer("secret").handshake(in, peer.getOutputStream());
				}
			});
			new Thread(reader).start();

			LoginController.sessionKey = "tester";
			LoginController.password = "secret";
			DataEntry request = new DataEntry();
			// A request with status 1 and the socket as its result stands for a connection that is
			// already open.
			request.result = socket;
			request.status = 1;
			LoginController.socketRequest = request;
			// The login step counter starts at 2; the loop steps the client until the counter
			// reaches 4, sleeping so the server can answer.
			BaseScene.spareCounter = 2;
			while (BaseScene.spareCounter != 4) {
				LoginController.runLoginStep(1);
				Thread.sleep(5);
			}
			LoginServer.LoginBlock block = reader.get();
			assertNotNull(block);
			assertEquals(LocLookup.newLogin.id, block.type);
			assertEquals(StoredMessage.encodeName("tester", (byte) 51), block.name);
			assertEquals("secret", block.password);
			// The client's outgoing cipher was keyed from the same seeds.
			IsaacRandom inKey = new IsaacRandom(block.seeds.clone());
			ClientState.textBuffer.position = 0;
			// writeByte adds the next cipher word to each byte. Subtracting the same word from a
			// cipher keyed with the same seeds and masking with 0xff gives the byte back; for
			// example, 77 written with a word ending in 10 is stored as 87.
			ClientState.textBuffer.writeByte(77, 0);
			ClientState.textBuffer.writeByte(200, 0);
			assertEquals(77, ClientState.textBuffer.data[0] - inKey.nextWord((byte) -39) & 0xff);
			assertEquals(200, ClientState.textBuffer.data[1] - inKey.nextWord((byte) -39) & 0xff);
			peer.close();
			LocRegistry.connection.close(true);
		}
	}
}
