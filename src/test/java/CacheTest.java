/*
 * Writes group 3 ("box") of archive 7 with CacheWriter and lets UpdateServer serve the folder on a
 * loopback socket from a second thread. The client side does the handshake and then fetches the
 * master index, archive 7's index and the group through UpdateWorker. It then reads the files back
 * through an Archive whose loader returns only those fetched bytes.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.DataInputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import org.junit.Test;

public class CacheTest {

	/**
	 * A group the small world's packer writes comes back file for file through the client's
	 * Archive, from UpdateServer's replies to UpdateWorker: the master index, the archive's index
	 * and the group.
	 */
	@Test(timeout = 20000)
	public void packedGroupComesBackThroughTheUpdateServer() throws Exception {
		File folder = Files.createTempDirectory("cache").toFile();
		SmallWorld world = new SmallWorld();
		// Files 0 and 2 are stored by number and file 5 by the name "lid"; file 1 is left out, so
		// it must read as null.
		byte[][] files = { { 1, 2, 3 }, {}, { 4, 5 } };
		world.put(7, "box", 3, 0, files[0]);
		world.put(7, "box", 3, 2, files[1]);
		world.put(7, "box", 3, "lid", 5, files[2]);
		CacheWriter.write(world, folder);

		UpdateServer server = new UpdateServer(folder);
		// Port 0 takes a free port; a backlog of 1 suits the single client.
		try (ServerSocket listener = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket peer = listener.accept()) {
					DataInputStream in = new DataInputStream(peer.getInputStream());
					assertEquals(UpdateServer.HANDSHAKE, in.readUnsignedByte());
					server.serve(in, peer.getOutputStream());
				} catch (Exception ex) {
				}
			}).start();

			StateQueue stream = new StateQueue(new Socket(InetAddress.getLoopbackAddress(), listener.getLocalPort()), null);
			// One id byte plus the int 570 make the five bytes that the write sends.
			ByteStream handshake = new ByteStream(5);
			handshake.writeByte(LocLookup.update.id, true);
			handshake.writeInt(570, 0);
			stream.write(0, (byte) -35, 5, handshake.data);
			assertEquals(UpdateServer.OK, stream.readByte(true));
			UpdateWorker worker = new UpdateWorker();
			worker.setConnection(stream, false, false);

			ByteStream master = new ByteStream(Archive.unpack(fetch(worker, 255, 255, 0)));
			// Archive 255, group 255 is the master index, with eight bytes per archive, so archive
			// 7's entry starts at 56. Its first int goes to ArchiveIndex, and its second must
			// equal the index's checksum.
			master.position = 7 * 8;
			ArchiveIndex index = new ArchiveIndex(fetch(worker, 255, 7, 0), master.readInt(0));
			assertEquals(master.readInt(0), index.checksum);
			byte[] group = fetch(worker, 7, 3, 2);
			worker.close(0);

			// The loader hands out the fetched index and answers only group 3, so the Archive
			// reads nothing that was not served.
			Archive archive = new Archive(new BaseLoader() {
				ArchiveIndex getTrack(int dummy) {
					return index;
				}

				byte[] getData(int id, int option) {
					return id == 3 ? group : null;
				}

				int getStatus(int dummy, int id) {
					return 0;
				}
			}, true, 0);
			assertEquals(3, archive.getGroupId(-1, "box"));
			assertArrayEquals(new int[] { 0, 2, 5 }, archive.getFileIds(0, 3));
			assertArrayEquals(files[0], archive.getFile(3, -20334, 0));
			assertArrayEquals(files[1], archive.getFile(3, -20334, 2));
			assertArrayEquals(files[2], archive.getFile("box", 0, "lid"));
			assertNull(archive.getFile(3, -20334, 1));
		}
	}

	private static byte[] fetch(UpdateWorker worker, int archive, int group, int trailer) throws InterruptedException {
		UpdateRequest request = worker.request(archive, true, 31996, group, (byte) trailer);
		// Runs the worker every 5 ms until the reply is complete.
		while (request.pending) {
			worker.process(true);
			Thread.sleep(5);
		}
		return request.getData(0);
	}
}
