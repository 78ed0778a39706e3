/**
 * Decodes a definition from a byte stream: readValues reads opcode bytes until a zero and hands
 * each to readEntry, which fills defaultValue, mode or values. The static helpers stand apart:
 * selectTables swaps MapLoader's and MapDecoder's tile arrays, computeValue rescales a packed
 * value's low seven bits, and reset drops tableCache.
 */
final class ConfigReader {
	// The last focus state sent to the server: GameTick sends RenderCache.focusPacket with 1 or 0
	// whenever SharedStateBase.listenerFlag differs from it.
	static boolean active;


	int[] values;

	int mode;

	static Transform tableCache;

	// Sky boxes read so far, by id (BezierShape.loadSprite reads them from group 29 of the
	// config archive and keeps each one here, found or not).
	static ObjectCache cache = new ObjectCache(64);

	int defaultValue;

	/**
	 * A 0 opcode ends the block. When i is below 68, defaultValue starts at 51 and an opcode 1 in
	 * the stream overrides it. Passing 7 makes readEntry's divisor (74 - 7) / 37 equal 1.
	 */
	final void readValues(int i, int tag, ByteStream ra) {
		int flag = client.unusedFlag;
		try {
			if (i < 68)
				defaultValue = 51;
			do {
				int opcode = ra.readUnsignedByte(255);
				if (opcode == 0) {
					break;
				}
				readEntry(7, opcode, tag, ra);
			} while (flag == 0);
			decodeCount++;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(
					runtimeexception,
					("si.D(" + i + ',' + tag + ','
							+ (ra != null ? "{...}" : "null") + ')'));
		}
	}

	static boolean loaded = true;

	/**
	 * The mode parameter is the opcode and shadows the field. Opcode 1 reads defaultValue, 3 reads
	 * this.mode, and 2 reads a count byte then that many unsigned shorts into values. Any other
	 * opcode reads nothing.
	 */
	private final void readEntry(int i, int mode, int tag, ByteStream ra) {
		int flag = client.unusedFlag;
		try {
			parseCount++;
			if (~mode == -2) {
				this.defaultValue = ra.readUnsignedShort(-65);
				if (flag == 0) {
					// Throws when (74 - i) / 37 is zero.
					int divisorCheck = 24 / ((74 - i) / 37);
					return;
				}
			}
			if (~mode != -3) {
				if (mode != 3) {
					int divisorCheck = 24 / ((74 - i) / 37);
					return;
				}
				this.mode = ra.readUnsignedByte(255);
				if (flag == 0) {
					int divisorCheck = 24 / ((74 - i) / 37);
					return;
				}
			}
			this.values = (new int[ra.readUnsignedByte(255)]);
			int index = 0;
			boolean checkBound = flag == 0;
			while (true) {
				if (checkBound) {
					if (~index <= ~this.values.length)
						break;
					checkBound = false;
				} else {
					this.values[index] = ra.readUnsignedShort(-81);
					index++;
					checkBound = true;
				}
			}
			int divisorCheck = 24 / ((74 - i) / 37);
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(
					runtimeexception,
					(("si.C(" + i + ',' + mode + ',' + tag)
							+ ',' + (ra != null ? "{...}" : "null") + ')'));
		}
	}

	public ConfigReader() {
		defaultValue = -1;
		mode = -1;
	}

	static int tableCount = 0;

	static int readCount;

	static int parseCount;

	public static void reset(byte i) {
		try {
			ConfigReader.tableCache = null;
			if (i < -31) {
				return;
			}
			ConfigReader.tableCount = 39;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(runtimeexception,
					("si.A(" + i + ')'));
		}
	}

	static int initCount;

	static int decodeCount;

	/**
	 * planeCount follows the length of whichever regionTiles array was chosen.
	 */
	static final void selectTables(boolean i) {
		if (i) {
			MapLoader.regionTiles = AnimatedWall.tileGrid;
			MapDecoder.tiles = MapRegionLoader2.tileObjectCache;
		} else {
			MapLoader.regionTiles = StaticObject.tileGrid;
			MapDecoder.tiles = ObjectDefinition.sharedLayers;
		}
		MapLoader.planeCount = MapLoader.regionTiles.length;
	}

	/**
	 * A k of -1 returns j clamped to 2..126. Otherwise the bits above the low seven are kept and
	 * the low seven become (k & 127) * j >> 7, clamped to 2..126: k = 300 and j = 64 give 22 + 256
	 * = 278.
	 */
	final static int computeValue(int i, int j, int k) {
		int flag = client.unusedFlag;
		try {
			initCount++;
			if (k == -2)
				return 12345678;
			if (~k == 0) {
				if (j >= 2) {
					if (j <= 126)
						return j;
					j = 126;
					if (flag == 0)
						return j;
				}
				j = 2;
				return j;
			}
			int scaled = (k & 127) * j >> 7;
			if (i <= 96)
				computeValue(2, -42, 78);
			if (~scaled > -3) {
				scaled = 2;
				if (flag == 0)
					return scaled + (65408 & k);
			}
			if (~scaled < -127)
				scaled = 126;
			return (65408 & k) + scaled;
		} catch (RuntimeException runtimeexception) {
			throw PacketBuffer.wrapError(
					runtimeexception,
					(("si.B(" + i + ',' + j + ',' + k) + ')'));
		}
	}

	// call counters, zeroed by ParamTable.resetState
	static int fetchCounter;
}
