/*
 * Holds map decoding state: the per-level height layers other code samples, fixed-point sine and
 * cosine tables, and an instance that reads a stream of tile opcodes into sector and scale.
 * readTiles reads opcodes until a zero byte and hands each one to readTileFlags. fillPlane writes
 * one column of ToolkitModel.pixelRows, and reset drops the shared state.
 */
import java.awt.Component;

final class MapDecoder {

	static int calls = 0;

	char sector;

	static ClientActions reader = new ClientActions(15, 8);

	/**
	 * Cleared to 0 by opcode 2.
	 */
	int scale = 1;

	static Component pendingComponent = null;
	static int readTileFlagsCalls;
	static int fillPlaneCalls;
	static int readTilesCalls;
	/**
	 * One height layer per level, indexed by level in EffectRenderer.addEffect; reset sets it to
	 * null.
	 */
	static HeightLayer[] tiles;
	static int[] sinTable = new int[16384];
	static int[] cosTable = new int[16384];

	static {
		// The angle step is 2π / 16384, so index 4096 is a quarter turn and sinTable[4096] is
		// 32768. Entries are sine and cosine scaled by 32768.
		double angle = 0.0003834951969714103D;
		for (int index = 0; index < 16384; index++) {
			sinTable[index] = (int) (32768.0D * Math.sin(index * angle));
			cosTable[index] = (int) (Math.cos(index * angle) * 32768.0D);
		}
	}

	/**
	 * Only kind 8 writes anything. Fills column with value for rows from the lower of start and
	 * end up to the higher one, exclusive. Start 5 and end 2 fill rows 2, 3 and 4, and equal
	 * bounds fill none.
	 */
	static final void fillPlane(int value, int start, int column, int kind, int end) {
		boolean flowFlag = client.unusedFlag != 0;
		try {
			fillPlaneCalls++;

			if (kind != 8)
				return;

			if (~end < ~start) {
				int row = start;
				int phase;
				if (flowFlag)
					phase = 0;
				else
					phase = 1;
				while (true) {
					if (phase != 0) {
						if (row >= end)
							return;
						phase = 0;
					} else {
						ToolkitModel.pixelRows[row][column] = value;
						row++;
						phase = 1;
					}
				}
			}

			int row = end;
			int phase;
			if (flowFlag)
				phase = 0;
			else
				phase = 1;
			while (true) {
				if (phase != 0) {
					if (row >= start)
						return;
					phase = 0;
				} else {
					ToolkitModel.pixelRows[row][column] = value;
					row++;
					phase = 1;
				}
			}
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer("tn.A(").append(value)
					.append(',').append(start).append(',').append(column)
					.append(',').append(kind).append(',').append(end).append(
							')').toString());
		}
	}

	/**
	 * Opcode 1 reads one byte and decodes it as a CP-1252 character into sector. Opcode 2 reads
	 * nothing and sets scale to 0. Other opcodes consume no bytes.
	 */
	private final void readTileFlags(int marker, int code, ByteStream buffer) {
		try {
			if (~code != -2) {
				if (~code == -3) {
					scale = 0;
					if (client.unusedFlag != 0)
						sector = NodeQueue.decodeCp1252(buffer.readByte((byte) 105), (byte) 0);
				}
			} else
				sector = NodeQueue.decodeCp1252(buffer.readByte((byte) 105), (byte) 0);
			readTileFlagsCalls++;

			if (marker == -30510)
				return;

			sinTable = null;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer("tn.B(").append(marker)
					.append(',').append(code).append(',').append(
							buffer != null ? "{...}" : "null").append(')')
					.toString());
		}
	}

	/**
	 * Reads unsigned opcode bytes until a zero one, passing each to readTileFlags with the marker
	 * that leaves sinTable in place.
	 */
	final void readTiles(ByteStream buffer, int capacity) {
		boolean flowFlag = client.unusedFlag != 0;
		try {
			readTilesCalls++;
			if (capacity != 16384)
				cosTable = null;
			do {
				int value = buffer.readUnsignedByte(-23121);
				if (~value == -1)
					return;
				readTileFlags(-30510, value, buffer);
			} while (!flowFlag);
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e, new StringBuffer("tn.D(").append(
					buffer != null ? "{...}" : "null").append(',').append(
					capacity).append(')').toString());
		}
	}

	/**
	 * Always drops the pending component and the height layers. Mode 12 also drops both trig
	 * tables and the shared reader.
	 */
	public static void reset(byte mode) {
		try {
			MapDecoder.pendingComponent = null;
			tiles = null;
			if (mode != 12)
				return;
			sinTable = null;
			reader = null;
			cosTable = null;
		} catch (RuntimeException e) {
			throw PacketBuffer.wrapError(e,
					new StringBuffer("tn.C(").append(mode).append(')').toString());
		}
	}

	public MapDecoder() {
	}
}
