/**
 * One animation frame: the transform slots of its base (holder) that it sets, in ascending slot
 * order, with their x, y and z values (coordA, coordB, coordD). coordC names the origin slot to
 * apply before a slot, or -1; flags bits 1 and 2 stop tweening into or out of a slot.
 */
final class FaceGroup {
	CacheHolder holder;
	int count;
	short[] indices;
	short[] coordA;
	short[] coordB;
	short[] coordC;
	short[] coordD;
	byte[] flags;
	boolean modifiesAlpha = false;
	boolean modifiesColors = false;

	/**
	 * Decodes a frame file: the base id (2 bytes, read by the caller), the slot count, one
	 * attribute byte per slot, then the values of the slots that have any. Bits 1, 2 and 4 of an
	 * attribute say which of x, y and z follow; a missing value is 0, or 128 for a scale slot.
	 */
	FaceGroup(byte[] data, CacheHolder base) {
		holder = base;
		ByteStream head = new ByteStream(data);
		ByteStream body = new ByteStream(data);
		head.position = 2;
		int slots = head.readUnsignedByte(255);
		body.position = head.position + slots;
		short[] slotIndices = new short[slots];
		short[] xs = new short[slots];
		short[] ys = new short[slots];
		short[] origins = new short[slots];
		short[] zs = new short[slots];
		byte[] slotFlags = new byte[slots];
		int last = -1;
		int n = 0;
		for (int i = 0; i < slots; i++) {
			int attributes = head.readUnsignedByte(255);
			if (attributes <= 0) {
				continue;
			}
			int type = base.faceTypes[i];
			origins[n] = -1;
			// A slot that is not an origin applies the nearest origin slot above it that lies
			// after the previous slot set.
			if (type != 0) {
				for (int j = i - 1; j > last; j--) {
					if (base.faceTypes[j] == 0) {
						origins[n] = (short) j;
						break;
					}
				}
			}
			slotIndices[n] = (short) i;
			short neutral = 0;
			if (type == 3) {
				neutral = 128;
			}
			xs[n] = (attributes & 1) != 0 ? (short) readSignedSmart(body) : neutral;
			ys[n] = (attributes & 2) != 0 ? (short) readSignedSmart(body) : neutral;
			zs[n] = (attributes & 4) != 0 ? (short) readSignedSmart(body) : neutral;
			slotFlags[n] = (byte) (attributes >>> 3 & 3);
			if (type == 5) {
				modifiesAlpha = true;
			}
			if (type == 7) {
				modifiesColors = true;
			}
			last = i;
			n++;
		}
		count = n;
		indices = new short[n];
		coordA = new short[n];
		coordB = new short[n];
		coordC = new short[n];
		coordD = new short[n];
		flags = new byte[n];
		System.arraycopy(slotIndices, 0, indices, 0, n);
		System.arraycopy(xs, 0, coordA, 0, n);
		System.arraycopy(ys, 0, coordB, 0, n);
		System.arraycopy(origins, 0, coordC, 0, n);
		System.arraycopy(zs, 0, coordD, 0, n);
		System.arraycopy(slotFlags, 0, flags, 0, n);
	}

	/**
	 * A value of one byte (-64 to 63) when the first byte is below 128, else of two bytes (-16384
	 * to 16383).
	 */
	private static int readSignedSmart(ByteStream stream) {
		int peek = stream.data[stream.position] & 0xff;
		if (peek < 128) {
			return stream.readUnsignedByte(255) - 64;
		}
		return stream.readUnsignedShort(-117) - 49152;
	}
}
