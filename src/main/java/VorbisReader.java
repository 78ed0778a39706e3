/**
 * The Vorbis bit reader: one packet at a time, bits taken least significant first from each byte,
 * as the Vorbis specification packs them. The setup header's codebooks are kept here, where
 * ResidueDecoder and Codebook read them; BitstreamHeader (the mapping) reads its fields through
 * the same statics.
 */
final class VorbisReader {
	/**
	 * The packet being read.
	 */
	static byte[] data;
	/**
	 * Index of the byte that holds the next bit.
	 */
	static int bytePosition;
	/**
	 * Bit within that byte, 0 to 7, counted from the least significant.
	 */
	static int bitPosition;
	/**
	 * The codebooks of the setup header, in their order there; residues and floors name them by
	 * index.
	 */
	static Codebook[] codebooks;

	/**
	 * Starts reading the packet in buffer at offset, at its first bit.
	 */
	static final void setBuffer(byte[] buffer, int offset) {
		data = buffer;
		bytePosition = offset;
		bitPosition = 0;
	}

	/**
	 * Reads one bit.
	 */
	static final int readBit() {
		int bit = data[bytePosition] >> bitPosition & 1;
		bitPosition++;
		bytePosition += bitPosition >> 3;
		bitPosition &= 7;
		return bit;
	}

	/**
	 * Reads count bits, 0 to 32, the first one read being the lowest of the result. For example,
	 * the bytes 0x34 0x12 read as 16 bits give 0x1234.
	 */
	static final int readBits(int count) {
		int value = 0;
		int shift = 0;
		while (count >= 8 - bitPosition) {
			int taken = 8 - bitPosition;
			int mask = (1 << taken) - 1;
			value += (data[bytePosition] >> bitPosition & mask) << shift;
			bitPosition = 0;
			bytePosition++;
			shift += taken;
			count -= taken;
		}
		if (count > 0) {
			int mask = (1 << count) - 1;
			value += (data[bytePosition] >> bitPosition & mask) << shift;
			bitPosition += count;
		}
		return value;
	}

	/**
	 * Reads the codebook section that opens the setup header: a count less one in 8 bits, then
	 * that many codebooks. The reader must stand at the count.
	 */
	static final void readCodebooks() {
		int count = readBits(8) + 1;
		codebooks = new Codebook[count];
		for (int index = 0; index < count; index++) {
			codebooks[index] = new Codebook();
		}
	}

	/**
	 * Decodes the 32-bit float format of the setup header: 21-bit mantissa, 10-bit exponent biased
	 * by 788, and a sign bit.
	 */
	static final float unpackFloat(int packed) {
		int mantissa = packed & 0x1fffff;
		int sign = packed & 0x80000000;
		int exponent = (packed & 0x7fe00000) >> 21;
		if (sign != 0) {
			mantissa = -mantissa;
		}
		return (float) ((double) mantissa * Math.pow(2.0D, (double) (exponent - 788)));
	}
}
