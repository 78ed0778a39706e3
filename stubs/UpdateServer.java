/*
 * A stand-in for the update server (outside the client): after the handshake it serves each group
 * the client asks for from the folder CacheWriter wrote, in the layouts of UpdateWorker (request,
 * status and reply) and client.updateJs5Connection (handshake).
 */

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

final class UpdateServer {

	/** The first byte of the client's update connection (LocLookup.update, which the client sends). */
	static final int HANDSHAKE = LocLookup.update.id;
	/** The number the client sends after it: client.updateJs5Connection writes 570. */
	static final int CLIENT_VERSION = 570;
	/** The handshake's replies client.updateJs5Connection reads: 0 goes on, 6 is "out of date". */
	static final int OK = 0;
	static final int OUT_OF_DATE = 6;

	private final File cacheFolder;

	UpdateServer(File cacheFolder) {
		this.cacheFolder = cacheFolder;
	}

	/** Serves one connection whose handshake byte has been read, until the client closes it. */
	void serve(DataInputStream in, OutputStream out) throws IOException {
		if (in.readInt() != CLIENT_VERSION) {
			out.write(OUT_OF_DATE);
			return;
		}

		out.write(OK);
		out.flush();
		while (true) {
			int kind = in.readUnsignedByte();
			if (kind == UpdateWorker.LOGGED_IN || kind == UpdateWorker.LOGGED_OUT) {
				continue;
			}

			if (kind != UpdateWorker.URGENT && kind != UpdateWorker.PREFETCH) {
				throw new IOException("update request kind " + kind);
			}

			int archive = in.readUnsignedByte();
			int group = in.readInt();
			System.out.println("stand-in update: " + archive + "/" + group);
			byte[] container = Files.readAllBytes(new File(cacheFolder, archive + "/" + group).toPath());
			ByteStream reply = new ByteStream(UpdateWorker.REPLY_HEADER + container.length);
			reply.writeByte(archive, true);
			reply.writeInt(group, 0);
			reply.writeInt(container.length, 0);
			reply.writeBytes((byte) 0, 0, container, container.length);
			out.write(reply.data);
			out.flush();
		}
	}
}
