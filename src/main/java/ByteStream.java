import java.math.BigInteger;

/**
 * Byte buffer over data, read and written at position. Multi-byte values are big-endian unless the
 * name says otherwise (LE = little-endian). The int or byte or boolean argument that most methods
 * take is the caller's dummy constant; it is accepted and not used.
 *
 * The packet variants follow the usual scheme: Add stores value + 128 in the byte (reads subtract
 * 128), Neg stores -value, Sub stores 128 - value. Which variant each packet field uses is only
 * known from the callers' names, so the choice of transform per method is the callers' reading.
 */
class ByteStream {
	byte[] data;
	int position;

	ByteStream(int size) {
		data = new byte[size];
		position = 0;
	}

	ByteStream(byte[] data) {
		this.data = data;
		position = 0;
	}

	// Reads.

	final int readUnsignedByte(int dummy) {
		return data[position++] & 0xff;
	}

	final int readUnsignedByte(boolean dummy) {
		return readUnsignedByte(0);
	}

	final byte readByte(byte dummy) {
		return data[position++];
	}

	final int readUnsignedByteAdd(byte dummy) {
		return data[position++] - 128 & 0xff;
	}

	final int readUnsignedByteAdd(int dummy) {
		return readUnsignedByteAdd((byte) 0);
	}

	final int readUnsignedByteNeg(byte dummy) {
		return -data[position++] & 0xff;
	}

	final int readUnsignedByteNeg(boolean dummy) {
		return readUnsignedByteNeg((byte) 0);
	}

	final int readUnsignedByteSub(int dummy) {
		return 128 - data[position++] & 0xff;
	}

	final byte readByteAdded(int dummy) {
		return (byte) (data[position++] - 128);
	}

	final byte readByteNegated(int dummy) {
		return (byte) -data[position++];
	}

	final byte readByteSubtracted(int dummy) {
		return (byte) (128 - data[position++]);
	}

	final int readUnsignedShort(int dummy) {
		position += 2;
		return (data[position - 2] & 0xff) << 8 | data[position - 1] & 0xff;
	}

	final int readUnsignedShort(boolean dummy) {
		return readUnsignedShort(0);
	}

	/**
	 * Signed: 0xFFFF gives -1.
	 */
	final int readShort(byte dummy) {
		position += 2;
		int value = (data[position - 2] & 0xff) << 8 | data[position - 1] & 0xff;
		if (value > 32767) {
			value -= 65536;
		}
		return value;
	}

	final int readShort(int dummy) {
		return readShort((byte) 0);
	}

	final int readUnsignedShortLE(int dummy) {
		position += 2;
		return (data[position - 1] & 0xff) << 8 | data[position - 2] & 0xff;
	}

	final int readUnsignedShortLE(byte dummy) {
		return readUnsignedShortLE(0);
	}

	final int readUnsignedShortAdd(int dummy) {
		position += 2;
		return (data[position - 2] & 0xff) << 8 | data[position - 1] - 128 & 0xff;
	}

	final int readUnsignedShortAddLE(int dummy) {
		position += 2;
		return (data[position - 1] & 0xff) << 8 | data[position - 2] - 128 & 0xff;
	}

	final int readUnsignedShortAddLE(byte dummy) {
		return readUnsignedShortAddLE(0);
	}

	final int readMedium(byte dummy) {
		position += 3;
		return (data[position - 3] & 0xff) << 16 | (data[position - 2] & 0xff) << 8 | data[position - 1] & 0xff;
	}

	final int readInt(int dummy) {
		position += 4;
		return (data[position - 4] & 0xff) << 24 | (data[position - 3] & 0xff) << 16
				| (data[position - 2] & 0xff) << 8 | data[position - 1] & 0xff;
	}

	final int readInt(boolean dummy) {
		return readInt(0);
	}

	final int readIntLE(int dummy) {
		position += 4;
		return (data[position - 1] & 0xff) << 24 | (data[position - 2] & 0xff) << 16
				| (data[position - 3] & 0xff) << 8 | data[position - 4] & 0xff;
	}

	/**
	 * Middle-endian: bytes b0 b1 b2 b3 give b1 b0 b3 b2, high to low.
	 */
	final int readIntME(int dummy) {
		position += 4;
		return (data[position - 3] & 0xff) << 24 | (data[position - 4] & 0xff) << 16
				| (data[position - 1] & 0xff) << 8 | data[position - 2] & 0xff;
	}

	final int readIntME(byte dummy) {
		return readIntME(0);
	}

	/**
	 * Inverse middle-endian: bytes b0 b1 b2 b3 give b2 b3 b0 b1, high to low.
	 */
	final int readIntInv(int dummy) {
		position += 4;
		return (data[position - 2] & 0xff) << 24 | (data[position - 1] & 0xff) << 16
				| (data[position - 4] & 0xff) << 8 | data[position - 3] & 0xff;
	}

	final long readLong(byte dummy) {
		long high = readInt(0) & 0xffffffffL;
		long low = readInt(0) & 0xffffffffL;
		return (high << 32) + low;
	}

	/**
	 * A big-endian value of bytes bytes (1 to 8).
	 */
	final long getValue(int bytes, byte dummy) {
		bytes--;
		if (bytes < 0 || bytes > 7) {
			throw new IllegalArgumentException();
		}
		long value = 0L;
		for (int shift = bytes * 8; shift >= 0; shift -= 8) {
			value |= (data[position++] & 0xffL) << shift;
		}
		return value;
	}

	/**
	 * One byte for 0..127, otherwise two bytes holding value + 32768 (up to 32767).
	 */
	final int readSmart(boolean dummy) {
		int peek = data[position] & 0xff;
		if (peek < 128) {
			return readUnsignedByte(255);
		}
		return readUnsignedShort(-1) - 32768;
	}

	/**
	 * A music patch's note id (MusicTrack, Skeleton): 0 for no sample, else 1 plus the sample id
	 * shifted left by 2, with bit 0 choosing a Vorbis sample over a synthesized sound effect and
	 * bit 1 a looping one. The argument is not used.
	 */
	final int readPatchId(int dummy) {
		// This project's own layout: 7 bits a byte, most significant first, the top bit set on
		// every byte but the last.
		int value = 0;
		int part;
		do {
			part = readUnsignedByte(255);
			value = value << 7 | part & 0x7f;
		} while (part >= 128);
		return value;
	}

	/**
	 * Smarts of 32767 carry on into the next one, so values of any size can be read.
	 */
	final int readExtendedSmart(byte dummy) {
		int value = 0;
		int part = readSmart(true);
		while (part == 32767) {
			value += 32767;
			part = readSmart(true);
		}
		return value + part;
	}

	/**
	 * Characters up to a 0 byte, which is skipped. Bytes are cp1252.
	 */
	final String readString(int dummy) {
		int start = position;
		while (data[position++] != 0) {
		}
		int length = position - start - 1;
		if (length == 0) {
			return "";
		}
		return NodeQueue.decodeString(dummy, data, length, start);
	}

	final void readRawBytes(int dummy, byte[] dest, int offset, int length) {
		for (int i = offset; i < offset + length; i++) {
			dest[i] = data[position++];
		}
	}

	/**
	 * Fills dest[offset .. offset + length) from its last slot back to its first.
	 */
	final void readBytesReversed(byte[] dest, int length, int dummy, int offset) {
		for (int i = offset + length - 1; i >= offset; i--) {
			dest[i] = data[position++];
		}
	}

	/**
	 * Steps back over the int that ends the block and compares it with the CRC-32 of everything
	 * before it, from data[0]. Position ends where it started.
	 */
	final boolean verifyBlock(boolean dummy) {
		position -= 4;
		int crc = -1;
		for (int i = 0; i < position; i++) {
			crc = crc >>> 8 ^ Crc32Table.crcTable[(crc ^ data[i]) & 0xff];
		}
		crc = ~crc;
		int stored = readInt(0);
		return stored == crc;
	}

	// Writes.

	final void writeByte(int value, boolean dummy) {
		data[position++] = (byte) value;
	}

	final void writeByte(boolean dummy, int value) {
		data[position++] = (byte) value;
	}

	final void writeByteAdded(int value, int dummy) {
		data[position++] = (byte) (value + 128);
	}

	final void writeByteNegated(int dummy, int value) {
		data[position++] = (byte) -value;
	}

	final void writeByteSubtracted(boolean dummy, int value) {
		data[position++] = (byte) (128 - value);
	}

	final void writeShort(int value, int dummy) {
		data[position++] = (byte) (value >> 8);
		data[position++] = (byte) value;
	}

	final void writeShort(byte dummy, int value) {
		writeShort(value, 0);
	}

	final void writeShort(boolean dummy, int value) {
		writeShort(value, 0);
	}

	final void writeShortLE(int value, int dummy) {
		data[position++] = (byte) value;
		data[position++] = (byte) (value >> 8);
	}

	final void writeShortLittle(byte dummy, int value) {
		writeShortLE(value, 0);
	}

	final void writeShortAdd(int value, byte dummy) {
		data[position++] = (byte) (value >> 8);
		data[position++] = (byte) (value + 128);
	}

	final void writeShortAdd(boolean dummy, int value) {
		writeShortAdd(value, (byte) 0);
	}

	final void writeShortLittleAdd(int value, int dummy) {
		data[position++] = (byte) (value + 128);
		data[position++] = (byte) (value >> 8);
	}

	final void writeInt(int value, int dummy) {
		data[position++] = (byte) (value >> 24);
		data[position++] = (byte) (value >> 16);
		data[position++] = (byte) (value >> 8);
		data[position++] = (byte) value;
	}

	final void writeInt(int value, byte dummy) {
		writeInt(value, 0);
	}

	final void writeIntLE(int value, int dummy) {
		data[position++] = (byte) value;
		data[position++] = (byte) (value >> 8);
		data[position++] = (byte) (value >> 16);
		data[position++] = (byte) (value >> 24);
	}

	/**
	 * The byte order readIntME reads.
	 */
	final void writeIntMiddle(int dummy, int value) {
		data[position++] = (byte) (value >> 16);
		data[position++] = (byte) (value >> 24);
		data[position++] = (byte) value;
		data[position++] = (byte) (value >> 8);
	}

	/**
	 * The byte order readIntInv reads.
	 */
	final void writeIntInverse(int dummy, int value) {
		data[position++] = (byte) (value >> 8);
		data[position++] = (byte) value;
		data[position++] = (byte) (value >> 24);
		data[position++] = (byte) (value >> 16);
	}

	final void writeLong(long value, byte dummy) {
		writeInt((int) (value >> 32), 0);
		writeInt((int) value, 0);
	}

	/**
	 * The low bytes bytes (1 to 8) of value, big-endian.
	 */
	final void setValue(int bytes, byte dummy, long value) {
		bytes--;
		if (bytes < 0 || bytes > 7) {
			throw new IllegalArgumentException();
		}
		for (int shift = bytes * 8; shift >= 0; shift -= 8) {
			data[position++] = (byte) (value >> shift);
		}
	}

	final void writeFloat(int dummy, float value) {
		writeInt(Float.floatToRawIntBits(value), 0);
	}

	final void writeFloatLE(float value, int dummy) {
		writeIntLE(Float.floatToRawIntBits(value), 0);
	}

	/**
	 * The smart form readSmart reads: one byte below 128, else two bytes of value + 32768.
	 */
	final void writeLength(int value, boolean dummy) {
		if (value >= 0 && value < 128) {
			writeByte(value, true);
		} else {
			writeShort(value + 32768, 0);
		}
	}

	/**
	 * Stores length in the placeholder byte that precedes the last length bytes written.
	 */
	final void writeSize(int length, int dummy) {
		data[position - length - 1] = (byte) length;
	}

	/**
	 * cp1252 bytes, then a 0 byte. Characters cp1252 cannot hold become '?'.
	 */
	final void writeString(int dummy, String text) {
		int length = text.length();
		for (int i = 0; i < length; i++) {
			char c = text.charAt(i);
			if (c > 0 && c < 128 || c >= 160 && c <= 255) {
				data[position++] = (byte) c;
				continue;
			}
			int code = '?';
			for (int b = 128; b < 160; b++) {
				if (NodeQueue.decodeCp1252((byte) b, (byte) -106) == c) {
					code = b;
					break;
				}
			}
			data[position++] = (byte) code;
		}
		data[position++] = 0;
	}

	/**
	 * Copies source[offset .. offset + length) in.
	 */
	final void writeBytes(byte dummy, int offset, byte[] source, int length) {
		for (int i = offset; i < offset + length; i++) {
			data[position++] = source[i];
		}
	}

	final void writeBytes(byte dummy, byte[] source, int offset, int length) {
		writeBytes(dummy, offset, source, length);
	}

	/**
	 * Replaces the bytes written so far (from data[0]) with their RSA form: a length byte, then
	 * (value ^ exponent) mod modulus as a signed big-endian number.
	 */
	final void rsaEncrypt(BigInteger exponent, int dummy, BigInteger modulus) {
		int length = position;
		position = 0;
		byte[] plain = new byte[length];
		readRawBytes(0, plain, 0, length);
		byte[] encrypted = new BigInteger(plain).modPow(exponent, modulus).toByteArray();
		position = 0;
		writeByte(encrypted.length, true);
		writeBytes((byte) 0, 0, encrypted, encrypted.length);
	}

	// Statics the program keeps in this class.

	/**
	 * Sprite group that NodeCache loads into CacheEntry.loadedSprites.
	 */
	static int spriteGroup;

	/**
	 * Set by ImageCache while the scene context holds anything.
	 */
	static boolean hasScene;

	/**
	 * World map x at the start of a drag (client.java).
	 */
	static int dragStartX;

	// Call counters, zeroed by ParamTable.resetState.
	static int applyBuildCounter;
	static int attachBuildCounter;
	static int attachCounter;
	static int bindCounter;
	static int buildBuildCounter;
	static int checkBuildCounter;
	static int checkCounter;
	static int clearBuildCounter;
	static int decodeCounter;
	static int drawBuildCounter;
	static int emitBuildCounter;
	static int encodeBuildCounter;
	static int encodeCounter;
	static int expandCounter;
	static int extractBuildCounter;
	static int extractCounter;
	static int fetchBuildCounter;
	static int flushBuildCounter;
	static int flushCounter;
	static int grabBuildCounter;
	static int growCounter;
	static int handleBuildCounter;
	static int hashCounter;
	static int initBuildCounter;
	static int insertCounter;
	static int joinBuildCounter;
	static int jumpCounter;
	static int killCounter;
	static int loadBuildCounter;
	static int lookupCounter;
	static int markBuildCounter;
	static int mergeCounter;
	static int nextCounter;
	static int notifyAltCounter;
	static int offsetCounter;
	static int openBuildCounter;
	static int openCounter;
	static int parseBuildCounter;
	static int parseCounter;
	static int pushCounter;
	static int queryCounter;
	static int queueCounter;
	static int readBuildCounter;
	static int readCounter;
	static int resetCounter;
	static int sendBuildCounter;
	static int sendCounter;
	static int sortCounter;
	static int testCounter;
	static int tickBuildCounter;
	static int tickCounter;
	static int unpackCounter;
	static int updateAltCounter;
	static int updateBuildCounter;
	static int validateBuildCounter;
	static int validateCounter;
	static int visitCounter;
	static int wrapCounter;
	static int writeBuildCounter;
	static int yankCounter;
	static int yieldBuildCounter;
	static int yieldCounter;
	static int zipCounter;
	static int zoomBuildCounter;
	static int zoomCounter;

	/** The config archive that loading stage 110 hands to ByteStream (client.java's ef.a); no file reads it. */
	static Archive configArchive;

	/** Loading stage 110 (client.java's ef.a): keeps the config archive. The dummy is not used. */
	static final void keepConfigArchive(byte dummy, Archive config) {
		configArchive = config;
	}

	/** writeString under the name MapTileProcessor.resetUiState calls it by. The flag is not used. */
	final void appendText(String text, boolean dummy) {
		writeString(0, text);
	}

	/** writeInt under the name MapTileProcessor.resetUiState calls it by. The dummy is not used. */
	final void appendValue(int value, int dummy) {
		writeInt(value, 0);
	}
}
