/*
 * A stand-in for the login server (outside the client), on the same ports as the update server
 * (StandInServer reads the first byte of a connection and hands the rest here). It answers the
 * world-list request of LoginConnector.performLogin and the login and reconnect of
 * LoginController.runLoginStep, in the layouts those readers and writers give (ids in LocLookup,
 * the world list in NamedEntry.readDefinitions and Rasterizer.verify, the login reply body in
 * Options.decode). A good login or reconnect goes on to GameServer.play with the ISAAC pair keyed
 * from the login block's seeds, as the client keys its own.
 */

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.zip.CRC32;

final class LoginServer {

	/**
	 * The private exponent of the test key whose public half the client holds (GlobalData.rsaKey,
	 * Objects.rsaModulus): a 512-bit key made for this stand-in (small enough that the
	 * encrypted block of MonoRowCache.sendLoginPacket fits the 128-byte buffer the first commit gives it).
	 */
	private static final BigInteger PRIVATE_EXPONENT = new BigInteger("2801654024135293725025102516093646308805248128783983424117906026211964973893750919914246326084517302680411039601517554768432873354500761942816372185577393");

	/** The status byte that lets the client go on (after the handshake and the world-list request). */
	static final int OK = 0;
	/** The login replies LoginController reads: a good login, a good reconnect, and the refusal. */
	static final int LOGIN_OK = 2;
	static final int RECONNECT_OK = 15;
	/** The refusal of a wrong name or password: the reply the client itself sets for an empty one. */
	static final int REFUSED = 3;
	/** The first int of the login block (LoginController writes 570). */
	static final int CLIENT_VERSION = 570;
	/** The player index the login reply gives the client (PlayerList.localIndex). */
	static final int LOCAL_INDEX = 1;
	/** Where the player stands after a reconnect (the small world's start, RegionBuilder). */
	static final int START_PLANE = 0;

	/** The worlds of the list: two, both on this machine. */
	static final int FIRST_WORLD = 1;
	static final int[] WORLD_FLAGS = {0, WorldEntry.FLAGGED};
	static final int[] WORLD_POPULATIONS = {1, 0};
	static final String HOST = "127.0.0.1";

	private static final ThreadLocal<Boolean> reconnecting = ThreadLocal.withInitial(() -> false);

	private final String password;
	private final SecureRandom random = new SecureRandom();

	LoginServer(String password) {
		this.password = password;
	}

	/**
	 * True while GameServer.play runs for a reconnect on this thread: the client is still in the
	 * game then, so the first packet is a plain one rather than the login's region packet with the
	 * login reply body (writePlayer) at its head.
	 */
	static boolean reconnecting() {
		return reconnecting.get();
	}

	/** Serves one connection whose first byte (opcode) has been read. */
	void serve(int opcode, DataInputStream in, OutputStream out) throws IOException {
		if (opcode == LocLookup.worldList.id) {
			out.write(worldListReply(in.readInt()));
			out.flush();
			return;
		}
		if (opcode != LocLookup.handshake.id)
			return;
		LoginBlock block = handshake(in, out);
		String name = block != null ? GameUtils.decodeName(true, block.name) : null;
		if (name == null || !password.equals(block.password)) {
			out.write(REFUSED);
			out.flush();
			return;
		}
		int[] keys = block.seeds.clone();
		IsaacRandom inKey = new IsaacRandom(keys.clone());
		for (int i = 0; i < 4; i++)
			keys[i] += 50;
		IsaacRandom outKey = new IsaacRandom(keys);
		boolean reconnect = block.type == LocLookup.reconnect.id;
		ByteStream answer = new ByteStream(64);
		if (reconnect) {
			answer.writeByte(RECONNECT_OK, true);
			answer.writeShort(4, 0);
			writePlayer(answer, START_PLANE, RegionBuilder.START_X, RegionBuilder.START_Y);
		} else {
			// The ten bytes of LoginController state 8: rank, tick, zap flag, flagged, restricted,
			// initialized, the player index (short), zap override, member.
			answer.writeByte(LOGIN_OK, true);
			for (int i = 0; i < 6; i++)
				answer.writeByte(0, true);
			answer.writeShort(LOCAL_INDEX, 0);
			answer.writeByte(0, true);
			answer.writeByte(1, true);
		}
		out.write(answer.data, 0, answer.position);
		out.flush();
		reconnecting.set(reconnect);
		GameServer.play(name, inKey, outKey, in, out);
	}

	/**
	 * The rest of the handshake after its first byte: the name-hash byte, the reply (status 0 and
	 * the 8-byte server seed), then the login block (readBlock).
	 */
	LoginBlock handshake(DataInputStream in, OutputStream out) throws IOException {
		in.readUnsignedByte(); // bits 16..20 of the name hash
		long serverSeed = random.nextLong();
		ByteStream reply = new ByteStream(9);
		reply.writeByte(OK, true);
		reply.writeLong(serverSeed, (byte) 0);
		out.write(reply.data, 0, reply.position);
		out.flush();
		return readBlock(in, serverSeed);
	}

	/**
	 * Writes the login reply body that Options.decode reads: the player's plane and absolute tile
	 * as 30 bits, plane << 28 | x << 14 | y, most significant first (4 bytes).
	 */
	static void writePlayer(ByteStream out, int plane, int x, int y) {
		out.writeInt(((plane << 28) + (x << 14) + y) << 2, 0);
	}

	/** What a login block holds (LoginController state 3). */
	static final class LoginBlock {
		int type;
		int[] seeds = new int[4];
		long name;
		String password;
	}

	/**
	 * Reads a login block as LoginController state 3 writes it: the type byte, its length, the
	 * client's details, the 29 index checksums and the RSA block (byte 10, the four seeds, the name
	 * in base 37 and the password). Null when the version, the block or the seeds do not match.
	 */
	static LoginBlock readBlock(DataInputStream in, long serverSeed) throws IOException {
		LoginBlock block = new LoginBlock();
		block.type = in.readUnsignedByte();
		byte[] data = new byte[in.readUnsignedShort()];
		in.readFully(data);
		ByteStream stream = new ByteStream(data);
		if (stream.readInt(0) != CLIENT_VERSION)
			return null;
		stream.position += 1 + 1 + 2 + 2 + 1 + 24; // client type, window mode, canvas size, antialiasing, random seed
		stream.readString(0); // settings
		stream.position += 4 + 4 + 2 + 29 * 4; // affiliate, packed settings, session flags, checksums
		byte[] encrypted = new byte[stream.readUnsignedByte(255)];
		stream.readRawBytes(0, encrypted, 0, encrypted.length);
		ByteStream plain = new ByteStream(new BigInteger(encrypted).modPow(PRIVATE_EXPONENT, Objects.rsaModulus).toByteArray());
		if (plain.readUnsignedByte(255) != 10)
			return null;
		for (int i = 0; i < 4; i++)
			block.seeds[i] = plain.readInt(0);
		if (block.seeds[2] != (int) (serverSeed >> 32) || block.seeds[3] != (int) serverSeed)
			return null;
		block.name = plain.readLong((byte) 0);
		block.password = plain.readString(0);
		return block;
	}

	/**
	 * The world-list reply (LoginConnector.performLogin): status 0, the payload length as a short,
	 * then the payload Rasterizer.verify reads, with the full list when the checksum the client
	 * sent is not this list's.
	 */
	static byte[] worldListReply(int heldChecksum) {
		ByteStream list = new ByteStream(1024);
		list.writeByte(1, true); // one region, whose label is empty (no file gives one)
		list.writeByte(0, true);
		list.writeString(0, "");
		list.writeByte(FIRST_WORLD, true);
		list.writeByte(FIRST_WORLD + WORLD_FLAGS.length - 1, true);
		list.writeByte(WORLD_FLAGS.length, true);
		for (int slot = 0; slot < WORLD_FLAGS.length; slot++) {
			list.writeByte(slot, true);
			list.writeShort(0, 0); // region 0
			list.writeInt(WORLD_FLAGS[slot], 0);
			list.writeString(0, "-");
			list.writeString(0, HOST);
		}
		CRC32 crc = new CRC32();
		crc.update(list.data, 0, list.position);
		int checksum = (int) crc.getValue();
		list.writeInt(checksum, 0);
		ByteStream payload = new ByteStream(1024);
		if (heldChecksum != checksum) {
			payload.writeByte(1, true);
			payload.writeBytes((byte) 0, 0, list.data, list.position);
		} else {
			payload.writeByte(0, true);
		}
		for (int slot = 0; slot < WORLD_POPULATIONS.length; slot++) {
			payload.writeByte(slot, true);
			payload.writeShort(WORLD_POPULATIONS[slot], 0);
		}
		ByteStream reply = new ByteStream(3 + payload.position);
		reply.writeByte(OK, true);
		reply.writeShort(payload.position, 0);
		reply.writeBytes((byte) 0, 0, payload.data, payload.position);
		return reply.data;
	}
}
