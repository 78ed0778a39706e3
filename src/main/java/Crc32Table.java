/**
 * Keeps a key table and a value table per instance, stored by reference from the constructor, next
 * to static state shared by all callers. The static initializer builds the 256-entry CRC-32 lookup
 * table once. It also sets a 14-int scratch array and a starting ClientActions packet. clearState
 * drops the static references. flush counts each call in lockCount and then calls releaseMarked
 * while holding GameState.stateLock.
 */
final class Crc32Table extends LoginConnector {
	public static void clearState(int param1) {
		try {
			stringVarPacket = null;
			slots = null;
			crcTable = null;
			scratchArray = null;
			pendingHandle = null;
			if (param1 == 0) {
				return;
			}
			pendingHandle = null;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "lb.H(" + param1 + ')');
		}
	}

	Crc32Table(int i, int j, int[] values, int[] keys) {
		try {
			// The arrays are kept by reference, not copied; the two int arguments appear only in
			// the error message.
			this.keyTable = keys;
			this.valueTable = values;
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "lb.<init>(" + i + ',' + j + ',' + (values != null ? "{...}" : "null") + ',' + (keys != null ? "{...}" : "null") + ')');
		}
	}

    int[] keyTable;
    int[] valueTable;


	static int[] scratchArray;
	static int bufferIndex;

    static int[] crcTable = new int[256];

    static ColorPalette[] slots = new ColorPalette[4];
	static AudioResampler pendingHandle;
	static ClientActions stringVarPacket;

	final static void flush(int param) {
		try {
			lockCount++;
			synchronized (GameState.stateLock) {
				if (param != 2198) slots = null;
				GameState.stateLock.releaseMarked((byte) -100);
			}
		} catch (RuntimeException ex) {
			throw PacketBuffer.wrapError(ex, "lb.I(" + param + ')');
		}
	}

	static int lockCount;

	static {
		scratchArray = new int[14];
		bufferIndex = 0;
        // Each entry is the reflected CRC-32 value of byte n: eight right shifts, XORing in
        // polynomial 0xEDB88320 whenever the bit shifted out was 1; for n = 1 only the first shift
        // drops a 1, giving 0x77073096.
        for(int n = 0; n < 256; n++) {
            int remainder = n;
            for(int k = 0; k < 8; k++) {
                if((remainder & 1) == 1) remainder = 0xEDB88320 ^ remainder >>> 1;
                else remainder >>>= 1;
            }
            crcTable[n] = remainder;
        }

		stringVarPacket = new ClientActions(11, -1);
	}
}
