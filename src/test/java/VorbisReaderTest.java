import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;

import org.junit.Test;

/**
 * Reads a hand-packed Vorbis setup fragment through VorbisReader: a codebook with a lookup table,
 * codes decoded with it, and a mapping header (BitstreamHeader).
 */
public class VorbisReaderTest {
	/** Packs values least significant bit first, as Vorbis does. */
	private static final class Bits {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();
		private int current;
		private int used;

		Bits put(int value, int count) {
			for (int i = 0; i < count; i++) {
				current |= (value >>> i & 1) << used;
				if (++used == 8) {
					out.write(current);
					current = 0;
					used = 0;
				}
			}
			return this;
		}

		byte[] bytes() {
			byte[] data = out.toByteArray();
			byte[] padded = new byte[data.length + 4];
			System.arraycopy(data, 0, padded, 0, data.length);
			if (used > 0) {
				padded[data.length] = (byte) current;
			}
			return padded;
		}
	}

	@Test
	public void readsBitsLowFirst() {
		VorbisReader.setBuffer(new byte[] {0x34, 0x12, (byte) 0x81}, 0);
		assertEquals(0x1234, VorbisReader.readBits(16));
		assertEquals(1, VorbisReader.readBit());
		assertEquals(0, VorbisReader.readBits(6));
		assertEquals(1, VorbisReader.readBit());
	}

	@Test
	public void decodesCodebookWithLookup() {
		Bits bits = new Bits();
		bits.put(0, 8); // one codebook
		bits.put(0x564342, 24).put(2, 16).put(4, 24);
		bits.put(0, 1).put(0, 1); // not ordered, not sparse
		for (int i = 0; i < 4; i++) {
			bits.put(1, 5); // length 2
		}
		bits.put(1, 4); // lookup type 1
		bits.put(788 << 21, 32); // minimum 0
		bits.put(788 << 21 | 1, 32); // delta 1
		bits.put(0, 4).put(0, 1); // 1-bit values, no sequence
		bits.put(0, 1).put(1, 1); // multiplicands 0 and 1
		// entry 2 is code 10, entry 1 is code 01, entry 3 is code 11 (first bit read is the highest)
		bits.put(1, 1).put(0, 1);
		bits.put(0, 1).put(1, 1);
		bits.put(1, 1).put(1, 1);
		VorbisReader.setBuffer(bits.bytes(), 0);
		VorbisReader.readCodebooks();
		Codebook book = VorbisReader.codebooks[0];
		assertEquals(2, book.dimensions);
		assertEquals(4, book.entries);
		assertEquals(2, book.decodeScalar());
		assertArrayEquals(new float[] {1.0F, 0.0F}, book.decodeVector(), 0.0F);
		assertArrayEquals(new float[] {1.0F, 1.0F}, book.decodeVector(), 0.0F);
	}

	@Test
	public void readsMappingHeader() {
		Bits bits = new Bits();
		bits.put(0, 16);
		bits.put(1, 1).put(1, 4); // two channels
		bits.put(0, 1); // no coupling
		bits.put(0, 2);
		bits.put(3, 4); // offset
		bits.put(0, 8).put(5, 8).put(6, 8);
		bits.put(0, 8).put(7, 8).put(9, 8);
		VorbisReader.setBuffer(bits.bytes(), 0);
		BitstreamHeader header = new BitstreamHeader();
		assertEquals(2, header.channelCount);
		assertEquals(3, header.offset);
		assertArrayEquals(new int[] {5, 7}, header.values);
		assertArrayEquals(new int[] {6, 9}, header.flags);
	}
}
