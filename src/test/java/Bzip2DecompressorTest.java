/*
 * Checks that Bzip2Decompressor.decompress gives back data that Commons Compress's
 * BZip2CompressorOutputStream packed. compress cuts the stream header off to make the input, and
 * roundTrip decodes that input into a buffer exactly as long as the plain data. It then checks
 * both the returned count and every byte.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Random;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.Test;

public class Bzip2DecompressorTest {
	/** The cache stores bzip2 data without the four header bytes "BZh1". */
	private static byte[] compress(byte[] plain) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Block size 1 means blocks of 100,000 bytes, which the second test needs; the stream then
		// starts with "BZh1", so cutting four bytes leaves the first block.
		try (BZip2CompressorOutputStream bz = new BZip2CompressorOutputStream(out, 1)) {
			bz.write(plain);
		}
		byte[] packed = out.toByteArray();
		return Arrays.copyOfRange(packed, 4, packed.length);
	}

	private static void roundTrip(byte[] plain) throws Exception {
		byte[] output = new byte[plain.length];
		assertEquals(plain.length, Bzip2Decompressor.decompress(output, plain.length, compress(plain), 0, 0));
		assertArrayEquals(plain, output);
	}

	@Test
	public void decompressGivesBackWhatBzip2Compressed() throws Exception {
		byte[] plain = new byte[5000];
		// The fixed seed makes every run use the same bytes, drawn from an 18-character text.
		Random random = new Random(7);
		for (int i = 0; i < plain.length; i++) {
			plain[i] = (byte) "archive index 255 ".charAt(random.nextInt(18));
		}
		roundTrip(plain);
	}

	@Test
	public void longRunsAndSeveralBlocksComeBackWhole() throws Exception {
		// Runs of one byte use the run-length path; more than 100,000 bytes need a second block.
		byte[] plain = new byte[250000];
		for (int i = 0; i < plain.length; i++) {
			// Every seventh thousand is a run of 'z', e.g. 0..999 and 7000..7999, and the rest
			// vary: i = 1000 gives 31000 >> 3 = 3875, stored as the byte 35.
			plain[i] = (byte) ((i / 1000) % 7 == 0 ? 'z' : i * 31 >> 3);
		}
		roundTrip(plain);
	}
}
